/*
 * Writes a message to the file passed as the first task argument, on a background thread,
 * replacing any previous contents. A null file does nothing, and write errors are printed and then
 * ignored.
 */
package com.ds.daisi.async;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ExitLoginMessageTask extends AsyncTask<File, Void, Void> {
    private String message;

    public ExitLoginMessageTask(String message) {
        this.message = message;
    }

    @Override
    protected Void doInBackground(File... params) {
        File file = params[0];
        FileOutputStream fos = null;
        if (file != null) {
            try {
                fos = new FileOutputStream(file);
                // Converts the message to bytes with the platform's default charset.
                fos.write(message.getBytes());
                fos.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }
}

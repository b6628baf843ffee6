/*
 * Appends an error message to the file passed as the first task argument, on a background thread.
 * On the first run, while the "network_file_is_exist" flag is false, it also stores in the
 * "user_message" preferences a timestamp seven days ahead and sets the flag, so later runs keep
 * that original deadline.
 */
package com.ds.daisi.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NetworkReqMessageTask extends AsyncTask<File, Void, Void> {
    private String errorMessage;
    private SharedPreferences sharedPreferences;

    public NetworkReqMessageTask(String message, Context mContext) {
        this.errorMessage = message;
        sharedPreferences = mContext.getSharedPreferences("user_message", Context.MODE_PRIVATE);
    }

    @Override
    protected Void doInBackground(File... params) {
        File file = params[0];
        // With no file, the task returns before touching preferences.
        if (file == null) {
            return null;
        }
        FileOutputStream fos = null;
        boolean mFlag = sharedPreferences.getBoolean("network_file_is_exist", false);
        if (mFlag == false) {
            long timeMillis = System.currentTimeMillis();
            // 7 * 24 * 60 * 60 * 1000 is 604,800,000 ms, which fits in an int, so the deadline is
            // now plus seven days.
            sharedPreferences.edit().putLong("save_network_message",
                    7 * 24 * 60 * 60 * 1000 + timeMillis).commit();
            sharedPreferences.edit().putBoolean("network_file_is_exist", true).commit();
        }
        try {
            // Opens the file in append mode, so each message is added after the earlier ones.
            fos = new FileOutputStream(file, true);
            fos.write(errorMessage.getBytes());
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Logger.e("FileNotFoundException:" + e.getMessage() + "\t," + e.toString());

        } catch (IOException e) {
            e.printStackTrace();
            Logger.e("IOException:" + e.getMessage() + "\t," + e.toString());

        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}

/*
 * Records uncaught exceptions to a crash file, then hands them to the handler that was installed
 * before this one. init registers the singleton as the default handler and remembers the previous
 * one; the application passed in must be an AppContext, since saveCrashLog casts to it to find the
 * log directory. uncaughtException writes the file first and chains afterward.
 */
package com.ds.daisi.log;

import android.content.Context;

import com.ds.daisi.AppContext;
import com.ds.daisi.util.FileUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 未捕获异常处理：把堆栈写到日志目录下的 crash-时间.txt，再交给原来的处理器
 */
public class AppCrashHandler implements Thread.UncaughtExceptionHandler {

    private static AppCrashHandler instance;

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    private AppCrashHandler() {
    }

    public static synchronized AppCrashHandler getInstance() {
        if (instance == null) {
            instance = new AppCrashHandler();
        }
        return instance;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        //重复 init 时不把自己当作原处理器
        if (current != this) {
            mDefaultHandler = current;
            // From here on, every thread without its own handler reports to this object.
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // The file is written before chaining, so it exists even if the previous handler ends the
        // process.
        saveCrashLog(thread, ex);
        if (mDefaultHandler != null) {
            // With no previous handler, the exception stops here after being logged.
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }

    private void saveCrashLog(Thread thread, Throwable ex) {
        PrintWriter writer = null;
        try {
            String dir = ((AppContext) mContext).PATH_PACKAGENAME_LOG;
            // mkdirs leaves an existing directory as it is.
            new File(dir).mkdirs();
            // A timestamp to the second in the name keeps crash files ordered by time when sorted
            // by name.
            String time = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault()).format(new Date());
            writer = new PrintWriter(new FileWriter(FileUtils.makePath(dir, "crash-" + time + ".txt")));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                writer.close();
            }
        }
    }
}

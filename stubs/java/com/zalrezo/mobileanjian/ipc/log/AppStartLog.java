// Stand-in for the script engine client library's cloud log (com.zalrezo.mobileanjian.ipc.log): commit writes to android.util.Log.
package com.zalrezo.mobileanjian.ipc.log;

import android.content.Context;
import android.util.Log;

public class AppStartLog {

    private final Context context;

    public AppStartLog(Context context) {
        this.context = context;
    }

    public void commit() {
        Log.i("AppStartLog", "app started: " + context.getPackageName());
    }
}

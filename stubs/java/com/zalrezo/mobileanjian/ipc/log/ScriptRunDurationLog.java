// Stand-in for the script engine client library's cloud log (com.zalrezo.mobileanjian.ipc.log): commit writes to android.util.Log.
package com.zalrezo.mobileanjian.ipc.log;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

public class ScriptRunDurationLog {

    private long scriptStartTime;

    public ScriptRunDurationLog(Context context) {
    }

    public ScriptRunDurationLog setScriptStartTime(long scriptStartTime) {
        this.scriptStartTime = scriptStartTime;
        return this;
    }

    public void commit() {
        Log.i("ScriptRunDurationLog", "script ran " + (SystemClock.uptimeMillis() - scriptStartTime) + " ms");
    }
}

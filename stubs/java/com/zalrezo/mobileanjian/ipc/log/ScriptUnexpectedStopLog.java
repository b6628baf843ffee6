// Stand-in for the script engine client library's cloud log (com.zalrezo.mobileanjian.ipc.log): commit writes to android.util.Log.
package com.zalrezo.mobileanjian.ipc.log;

import android.content.Context;
import android.util.Log;

public class ScriptUnexpectedStopLog {

    private int mqmCode;
    private String extraLog;

    public ScriptUnexpectedStopLog(Context context) {
    }

    public ScriptUnexpectedStopLog setMqmCode(int mqmCode) {
        this.mqmCode = mqmCode;
        return this;
    }

    public ScriptUnexpectedStopLog setExtraLog(String extraLog) {
        this.extraLog = extraLog;
        return this;
    }

    public void commit() {
        Log.w("ScriptUnexpectedStopLog", "script stopped unexpectedly, code " + mqmCode + ": " + extraLog);
    }
}

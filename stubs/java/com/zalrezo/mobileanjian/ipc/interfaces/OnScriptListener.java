// Stand-in for the script engine client library (com.zalrezo.mobileanjian.ipc): script state callbacks.
package com.zalrezo.mobileanjian.ipc.interfaces;

public interface OnScriptListener {

    void onStartScript();

    void onScriptIsRunning();

    void onStopScript(int returnCode, String msg);

    void onUpdateControlBarPos(float radio, int lock);

    void onPause();

    void onResume();
}

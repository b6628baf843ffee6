// Stand-in for the script engine client library (com.zalrezo.mobileanjian.ipc): key events from the engine.
package com.zalrezo.mobileanjian.ipc.interfaces;

public interface OnKeyEventListener {

    void onKeyEvent(int keyCode);
}

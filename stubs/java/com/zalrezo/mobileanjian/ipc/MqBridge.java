// Stand-in for the script engine client library (com.zalrezo.mobileanjian.ipc): the engine is not rebuilt;
// init keeps the app id, version and key listener.
package com.zalrezo.mobileanjian.ipc;

import android.content.Context;

import com.zalrezo.mobileanjian.ipc.interfaces.OnKeyEventListener;

public class MqBridge {

    private static OnKeyEventListener keyEventListener;

    public static void init(Context context, boolean debug, String appId, String version, OnKeyEventListener listener) {
        keyEventListener = listener;
    }
}

// Stand-in for the script engine client library (com.zalrezo.mobileanjian.ipc): no script is executed; the runner
// keeps the started/paused state and calls the OnScriptListener back as the engine would.
package com.zalrezo.mobileanjian.ipc;

import com.zalrezo.mobileanjian.ipc.interfaces.OnScriptListener;
import com.zalrezo.mobileanjian.ipc.stuff.Script4Run;

public class MqRunner {

    private static MqRunner instance;

    private Script4Run script;
    private OnScriptListener listener;
    private boolean started;
    private boolean paused;

    public static synchronized MqRunner getInstance() {
        if (instance == null) {
            instance = new MqRunner();
        }
        return instance;
    }

    public MqRunner setScript(Script4Run script) {
        this.script = script;
        return this;
    }

    public MqRunner setOnScriptListener(OnScriptListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        started = true;
        paused = false;
        if (listener != null) listener.onStartScript();
    }

    public void stop() {
        if (!started) return;
        started = false;
        paused = false;
        if (listener != null) listener.onStopScript(0, "stopped");
    }

    public void pause() {
        if (!started || paused) return;
        paused = true;
        if (listener != null) listener.onPause();
    }

    public void resume() {
        if (!started || !paused) return;
        paused = false;
        if (listener != null) listener.onResume();
    }

    public boolean isScriptStarted() {
        return started;
    }
}

// Replacement for the Logger library (com.orhanobut.logger 1.x), which no registry here serves:
// writes to android.util.Log under the tag given to init(tag) while the level is FULL.
package com.orhanobut.logger;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Logger {

    private static final Settings settings = new Settings();
    private static String tag = "Logger";

    private Logger() {
    }

    public static Settings init(String tag) {
        Logger.tag = tag;
        return settings;
    }

    public static void e(String message) {
        if (settings.logLevel == LogLevel.FULL) {
            Log.e(tag, String.valueOf(message));
        }
    }

    /** Logs a JSON object or array indented; any other text is logged as it is. */
    public static void json(String json) {
        if (settings.logLevel != LogLevel.FULL) {
            return;
        }
        String text = String.valueOf(json).trim();
        try {
            if (text.startsWith("{")) {
                text = new JSONObject(text).toString(2);
            } else if (text.startsWith("[")) {
                text = new JSONArray(text).toString(2);
            }
        } catch (JSONException e) {
            // not valid JSON: log the raw text
        }
        Log.d(tag, text);
    }

    public static final class Settings {
        private LogLevel logLevel = LogLevel.FULL;

        public Settings setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }
    }
}

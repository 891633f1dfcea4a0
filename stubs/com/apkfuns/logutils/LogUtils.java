// Stand-in for LogUtils of the com.apkfuns.logutils library (not served here): the one-argument
// i/w/e calls the SDK makes, written to android.util.Log and, when log-to-file is enabled, to the
// configured file through the configured engine.
package com.apkfuns.logutils;

import android.util.Log;

public final class LogUtils {
    private static final String TAG = "LogUtils";
    private static final Log2FileConfig CONFIG = new Log2FileConfig();

    private LogUtils() {
    }

    public static Log2FileConfig getLog2FileConfig() {
        return CONFIG;
    }

    public static void i(Object msg) {
        Log.i(TAG, String.valueOf(msg));
        CONFIG.write("I", msg);
    }

    public static void w(Object msg) {
        Log.w(TAG, String.valueOf(msg));
        CONFIG.write("W", msg);
    }

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
        CONFIG.write("E", msg);
    }
}

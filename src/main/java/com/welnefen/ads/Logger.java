/*
 * Static wrappers over android.util.Log that write under the tag "ST" and print nothing unless the
 * public enabled flag is true, which it is not by default.
 */
package com.welnefen.ads;

import android.util.Log;

/**
 * sdk log相关
 */
class Logger {
    public static boolean enabled;

    public static void info(String message) {
        if (isEnabled()) {
            Log.i("ST", message);
        }
    }

    /**
     * This overload logs at warning level, with the stack trace, despite its name.
     */
    public static void info(String msg, Throwable tr) {
        if (isEnabled()) {
            Log.w("ST", msg, tr);
        }
    }

    private static boolean isEnabled() {
        return enabled;
    }

    public static void warn(String message) {
        if (isEnabled()) {
            Log.w("ST", message);
        }
    }

    public static void error(String msg, Throwable tr) {
        if (isEnabled()) {
            Log.e("ST", msg, tr);
        }
    }

    public static void error(String message) {
        if (isEnabled()) {
            Log.e("ST", message);
        }
    }
}

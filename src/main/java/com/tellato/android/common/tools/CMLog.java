/*
 * Wraps android.util.Log behind one static switch. Each method writes at its level only while
 * loggerEnabled is true, and setLoggerEnabled changes this for every caller in the process.
 */
package com.tellato.android.common.tools;

import android.util.Log;

/**
 * Writes to the Android log while enabled.
 */
public class CMLog {
    private static boolean loggerEnabled = true;

    public static void setLoggerEnabled(boolean enabled) {
        loggerEnabled = enabled;
    }

    public static void i(String tag, String message) {
        if (loggerEnabled) Log.i(tag, message);
    }

    public static void w(String tag, String message) {
        if (loggerEnabled) Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        if (loggerEnabled) Log.e(tag, message);
    }

    public static void e(String tag, String message, Throwable t) {
        if (loggerEnabled) Log.e(tag, message, t);
    }
}

package com.tellato.android.ads;

import android.util.Log;

/**
 * The ads library's log, under the tag "CCLog".
 */
public class CCLog {
    private static final String TAG = "CCLog";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void e(String message, Throwable t) {
        Log.e(TAG, message, t);
    }
}

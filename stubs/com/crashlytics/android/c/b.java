package com.crashlytics.android.c;

import android.util.Log;

/**
 * Stand-in for the second analytics service (not served), under the name Anayltics imports: it
 * records each event, with its name and values, in the log under the tag "Answers".
 */
public class b {
    public static final String TAG = "Answers";
    private static final b INSTANCE = new b();

    public static b o() {
        return INSTANCE;
    }

    public void a(m event) {
        StringBuilder values = new StringBuilder();
        for (java.util.Map.Entry<String, String> value : event.values.entrySet()) {
            values.append(' ').append(value.getKey()).append('=').append(value.getValue());
        }
        Log.i(TAG, "event " + event.name + values);
    }
}

package com.crashlytics.android.answers;

import android.util.Log;

/**
 * Stand-in for Crashlytics Answers, the second analytics service (not served): it records each
 * event, with its name and values, in the log under the tag "Answers".
 */
public class Answers {
    public static final String TAG = "Answers";
    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        StringBuilder values = new StringBuilder();
        for (java.util.Map.Entry<String, String> value : event.values.entrySet()) {
            values.append(' ').append(value.getKey()).append('=').append(value.getValue());
        }
        Log.i(TAG, "event " + event.name + values);
    }
}

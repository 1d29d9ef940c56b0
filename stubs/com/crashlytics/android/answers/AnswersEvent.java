package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for Answers' event values (not served): putCustomAttribute adds one. */
public abstract class AnswersEvent<T extends AnswersEvent<T>> {
    final Map<String, String> values = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T putCustomAttribute(String key, String value) {
        values.put(key, value);
        return (T) this;
    }
}

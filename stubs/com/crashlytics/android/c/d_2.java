package com.crashlytics.android.c;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the second analytics service's event values (not served): a(key, value) adds one. */
public abstract class d_2<T extends d_2<T>> {
    final Map<String, String> values = new LinkedHashMap<>();

    @SuppressWarnings("unchecked")
    public T a(String key, String value) {
        values.put(key, value);
        return (T) this;
    }
}

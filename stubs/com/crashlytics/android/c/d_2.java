package com.crashlytics.android.c;

/** Stand-in (skeleton) for the second analytics service's event builder; filled by the launch flow issue. */
public abstract class d_2<T extends d_2<T>> {
    public T a(String key, String value) {
        return null;
    }
}

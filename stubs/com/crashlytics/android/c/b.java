package com.crashlytics.android.c;

/** Stand-in (skeleton) for the second analytics service; filled by the launch flow issue. */
public class b {
    private static final b INSTANCE = new b();

    public static b o() {
        return INSTANCE;
    }

    public void a(m event) {
    }
}

package com.crashlytics.android.c;

/** Stand-in (skeleton) for the second analytics service's event; filled by the launch flow issue. */
public class m extends d_2<m> {
    public m(String name) {
    }
}

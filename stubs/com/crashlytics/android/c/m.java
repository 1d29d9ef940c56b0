package com.crashlytics.android.c;

/** Stand-in for the second analytics service's event (not served): an event made from its name. */
public class m extends d_2<m> {
    final String name;

    public m(String name) {
        this.name = name;
    }
}

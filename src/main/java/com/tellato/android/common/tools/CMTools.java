package com.tellato.android.common.tools;

import android.content.Context;

/** Skeleton: filled by the launch flow issue. */
public class CMTools {
    public static void init(Context context) {
    }

    public static boolean isCMTestDevice(Context context) {
        return false;
    }
}

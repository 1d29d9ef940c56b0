package com.tellato.android.common.tools;

import android.content.Context;
import android.provider.Settings;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashSet;
import java.util.Set;

/**
 * Tells the developers' test devices apart by the MD5 hash of their ANDROID_ID.
 */
public class CMTools {
    private static final String TAG = "CMTools";
    /** MD5 hashes (32 upper-case hex digits) of the test devices' ANDROID_IDs. */
    public static final Set<String> TEST_DEVICE_IDS = new HashSet<>();

    /** Logs this device's hash, the value to add to TEST_DEVICE_IDS to mark it a test device. */
    public static void init(Context context) {
        CMLog.i(TAG, "Device id hash: " + getDeviceIdHash(context));
    }

    public static boolean isCMTestDevice(Context context) {
        return TEST_DEVICE_IDS.contains(getDeviceIdHash(context));
    }

    public static String getDeviceIdHash(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            return null;
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(androidId.getBytes());
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}

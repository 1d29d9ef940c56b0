/*
 * Draws random floats and signs, clamps values to a range, and converts angles.
 */
package org.andengine.util.math;

import java.util.Random;

/** Stand-in for AndEngine's MathUtils (not served): random numbers, clamping and angles. */
public final class MathUtils {
    private static final Random RANDOM = new Random();

    private MathUtils() {
    }

    public static float random(float pMin, float pMax) {
        return pMin + RANDOM.nextFloat() * (pMax - pMin);
    }

    public static int randomSign() {
        return RANDOM.nextBoolean() ? 1 : -1;
    }

    public static int bringToBounds(int pMin, int pMax, int pValue) {
        return Math.max(pMin, Math.min(pMax, pValue));
    }

    public static float bringToBounds(float pMin, float pMax, float pValue) {
        return Math.max(pMin, Math.min(pMax, pValue));
    }

    public static float atan2(float pY, float pX) {
        return (float) Math.atan2(pY, pX);
    }

    public static float radToDeg(float pRad) {
        return (float) Math.toDegrees(pRad);
    }
}

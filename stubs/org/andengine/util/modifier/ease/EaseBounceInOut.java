package org.andengine.util.modifier.ease;

/** Stand-in for AndEngine's EaseBounceInOut (not served): bounces away from the start and into the end. */
public class EaseBounceInOut implements IEaseFunction {
    private static final EaseBounceInOut INSTANCE = new EaseBounceInOut();

    public static EaseBounceInOut getInstance() {
        return INSTANCE;
    }

    public float getPercentage(float pSecondsElapsed, float pDuration) {
        float t = pSecondsElapsed / pDuration;
        return t < 0.5f ? 0.5f * (1 - bounceOut(1 - 2 * t)) : 0.5f + 0.5f * bounceOut(2 * t - 1);
    }

    /** Falls from 0 to 1 with three rebounds of shrinking height. */
    private static float bounceOut(float t) {
        if (t < 1 / 2.75f) return 7.5625f * t * t;
        if (t < 2 / 2.75f) return 7.5625f * (t -= 1.5f / 2.75f) * t + 0.75f;
        if (t < 2.5f / 2.75f) return 7.5625f * (t -= 2.25f / 2.75f) * t + 0.9375f;
        return 7.5625f * (t -= 2.625f / 2.75f) * t + 0.984375f;
    }
}

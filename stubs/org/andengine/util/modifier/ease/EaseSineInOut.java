package org.andengine.util.modifier.ease;

/** Stand-in for AndEngine's EaseSineInOut (not served): half a cosine wave, slow at both ends. */
public class EaseSineInOut implements IEaseFunction {
    private static final EaseSineInOut INSTANCE = new EaseSineInOut();

    public static EaseSineInOut getInstance() {
        return INSTANCE;
    }

    public float getPercentage(float pSecondsElapsed, float pDuration) {
        return (float) (0.5 * (1 - Math.cos(Math.PI * pSecondsElapsed / pDuration)));
    }
}

package org.andengine.util.modifier.ease;

/** Stand-in for AndEngine's IEaseFunction (not served): maps elapsed time to eased progress, 0 to 1. */
public interface IEaseFunction {
    float getPercentage(float pSecondsElapsed, float pDuration);
}

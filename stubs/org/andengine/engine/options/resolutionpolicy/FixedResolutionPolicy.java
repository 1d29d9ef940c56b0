package org.andengine.engine.options.resolutionpolicy;

/** Stand-in for AndEngine's FixedResolutionPolicy (not served): a fixed render size in pixels (nothing is rendered here). */
public class FixedResolutionPolicy {
    private final int mWidth;
    private final int mHeight;

    public FixedResolutionPolicy(int pWidth, int pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }
}

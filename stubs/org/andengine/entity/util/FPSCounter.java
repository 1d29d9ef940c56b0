package org.andengine.entity.util;

import org.andengine.engine.handler.IUpdateHandler;

/** Stand-in for AndEngine's FPSCounter (not served): counts engine ticks per second. */
public class FPSCounter implements IUpdateHandler {
    private int mFrames;
    private float mSeconds;

    public void onUpdate(float pSecondsElapsed) {
        mFrames++;
        mSeconds += pSecondsElapsed;
    }

    public void reset() {
        mFrames = 0;
        mSeconds = 0;
    }
}

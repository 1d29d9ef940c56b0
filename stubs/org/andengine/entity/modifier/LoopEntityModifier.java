package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's LoopEntityModifier (not served): runs its modifier pLoopCount times,
 * carrying left-over time into the next round; a count of -1 repeats forever.
 */
public class LoopEntityModifier implements IEntityModifier {
    private final IEntityModifier mModifier;
    private final int mLoopCount;
    private int mLoop;
    private boolean mFinished;
    private boolean mAutoUnregisterWhenFinished = true;

    public LoopEntityModifier(IEntityModifier pModifier, int pLoopCount) {
        mModifier = pModifier;
        mLoopCount = pLoopCount;
    }

    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) return 0;
        float left = pSecondsElapsed;
        while (!mFinished) {
            float used = mModifier.onUpdate(left, pItem);
            left -= used;
            if (!mModifier.isFinished()) break;
            mLoop++;
            if (mLoopCount != -1 && mLoop >= mLoopCount) {
                mFinished = true;
            } else {
                mModifier.reset();
                // A round that takes no time would repeat without end within one update.
                if (used <= 0) break;
            }
        }
        return pSecondsElapsed - left;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void reset() {
        mModifier.reset();
        mLoop = 0;
        mFinished = false;
    }

    public boolean isAutoUnregisterWhenFinished() {
        return mAutoUnregisterWhenFinished;
    }

    public void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished) {
        mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
    }
}

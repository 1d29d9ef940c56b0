package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's SequenceEntityModifier (not served): runs its parts in order, handing the
 * time one part leaves over to the next.
 */
public class SequenceEntityModifier implements IEntityModifier {
    private final IEntityModifier[] mModifiers;
    private int mCurrent;
    private boolean mFinished;
    private boolean mAutoUnregisterWhenFinished = true;

    public SequenceEntityModifier(IEntityModifier... pModifiers) {
        // An empty array is kept and fails on the first update with an index error; AndEngine's
        // constructor rejects it with IllegalArgumentException.
        mModifiers = pModifiers;
    }

    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) return 0;
        float left = pSecondsElapsed;
        while (!mFinished) {
            IEntityModifier current = mModifiers[mCurrent];
            left -= current.onUpdate(left, pItem);
            if (!current.isFinished()) break;
            if (++mCurrent == mModifiers.length) mFinished = true;
        }
        return pSecondsElapsed - left;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void reset() {
        for (IEntityModifier modifier : mModifiers) modifier.reset();
        mCurrent = 0;
        mFinished = false;
    }

    public boolean isAutoUnregisterWhenFinished() {
        return mAutoUnregisterWhenFinished;
    }

    public void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished) {
        mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
    }
}

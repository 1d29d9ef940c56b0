package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's SequenceEntityModifier (not served): runs its parts in order, handing the
 * time one part leaves over to the next, and tells its listener when it starts and finishes.
 */
public class SequenceEntityModifier implements IEntityModifier {
    private final IEntityModifierListener mListener;
    private final IEntityModifier[] mModifiers;
    private int mCurrent;
    private boolean mStarted;
    private boolean mFinished;
    private boolean mAutoUnregisterWhenFinished = true;

    public SequenceEntityModifier(IEntityModifier... pModifiers) {
        this(null, pModifiers);
    }

    public SequenceEntityModifier(IEntityModifierListener pListener, IEntityModifier... pModifiers) {
        mListener = pListener;
        mModifiers = pModifiers;
    }

    public float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) return 0;
        if (!mStarted) {
            mStarted = true;
            if (mListener != null) mListener.onModifierStarted(this, pItem);
        }
        float left = pSecondsElapsed;
        while (!mFinished) {
            IEntityModifier current = mModifiers[mCurrent];
            left -= current.onUpdate(left, pItem);
            if (!current.isFinished()) break;
            if (++mCurrent == mModifiers.length) {
                mFinished = true;
                if (mListener != null) mListener.onModifierFinished(this, pItem);
            }
        }
        return pSecondsElapsed - left;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void reset() {
        for (IEntityModifier modifier : mModifiers) modifier.reset();
        mCurrent = 0;
        mStarted = false;
        mFinished = false;
    }

    public boolean isAutoUnregisterWhenFinished() {
        return mAutoUnregisterWhenFinished;
    }

    public void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished) {
        mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
    }
}

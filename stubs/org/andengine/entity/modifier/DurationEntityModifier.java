package org.andengine.entity.modifier;

import java.util.ArrayList;

import org.andengine.entity.IEntity;

/**
 * Stand-in for AndEngine's DurationEntityModifier (not served): runs for mDuration seconds,
 * initializing once, updating with the elapsed time and telling its listeners when it starts and
 * finishes.
 */
public abstract class DurationEntityModifier implements IEntityModifier {
    protected final float mDuration;
    private float mSecondsElapsed;
    private boolean mStarted;
    private boolean mFinished;
    private boolean mAutoUnregisterWhenFinished = true;
    private final ArrayList<IEntityModifierListener> mListeners = new ArrayList<>();

    public DurationEntityModifier(float pDuration) {
        this(pDuration, null);
    }

    public DurationEntityModifier(float pDuration, IEntityModifierListener pListener) {
        mDuration = pDuration;
        if (pListener != null) mListeners.add(pListener);
    }

    public void addModifierListener(IEntityModifierListener pListener) {
        // A null listener is stored here and throws once the modifier starts, where AndEngine's
        // addModifierListener skips null.
        mListeners.add(pListener);
    }

    public float getSecondsElapsed() {
        return mSecondsElapsed;
    }

    public boolean isFinished() {
        return mFinished;
    }

    public boolean isAutoUnregisterWhenFinished() {
        return mAutoUnregisterWhenFinished;
    }

    public void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished) {
        mAutoUnregisterWhenFinished = pAutoUnregisterWhenFinished;
    }

    public void reset() {
        mSecondsElapsed = 0;
        mStarted = false;
        mFinished = false;
    }

    public abstract IEntityModifier deepCopy();

    protected abstract void onManagedInitialize(IEntity pItem);

    protected abstract void onManagedUpdate(float pSecondsElapsed, IEntity pItem);

    public final float onUpdate(float pSecondsElapsed, IEntity pItem) {
        if (mFinished) return 0;
        if (!mStarted) {
            mStarted = true;
            onManagedInitialize(pItem);
            for (IEntityModifierListener listener : new ArrayList<>(mListeners)) listener.onModifierStarted(this, pItem);
        }
        float used = Math.max(0, Math.min(pSecondsElapsed, mDuration - mSecondsElapsed));
        mSecondsElapsed += used;
        onManagedUpdate(used, pItem);
        if (mSecondsElapsed >= mDuration) {
            mFinished = true;
            for (IEntityModifierListener listener : new ArrayList<>(mListeners)) listener.onModifierFinished(this, pItem);
        }
        return used;
    }
}

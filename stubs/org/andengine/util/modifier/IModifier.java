package org.andengine.util.modifier;

/** Stand-in for AndEngine's IModifier (not served): something that changes an item over time. */
public interface IModifier<T> {
    /** Advances by up to pSecondsElapsed and returns the seconds it used; less once it finishes. */
    float onUpdate(float pSecondsElapsed, T pItem);

    boolean isFinished();

    void reset();

    boolean isAutoUnregisterWhenFinished();

    void setAutoUnregisterWhenFinished(boolean pAutoUnregisterWhenFinished);
}

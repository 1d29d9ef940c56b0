package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/** Stand-in for AndEngine's MoveXModifier (not served): moves x from one value to another through an ease function. */
public class MoveXModifier extends DurationEntityModifier {
    private final float mFromX;
    private final float mToX;
    private final IEaseFunction mEaseFunction;

    /**
     * Unlike AndEngine's MoveXModifier, no constructor here defaults to linear easing when no ease
     * function is given.
     */
    public MoveXModifier(float pDuration, float pFromX, float pToX, IEaseFunction pEaseFunction) {
        super(pDuration);
        mFromX = pFromX;
        mToX = pToX;
        mEaseFunction = pEaseFunction;
    }

    @Override
    public IEntityModifier deepCopy() {
        return new MoveXModifier(mDuration, mFromX, mToX, mEaseFunction);
    }

    @Override
    protected void onManagedInitialize(IEntity pItem) {
        pItem.setX(mFromX);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
        pItem.setX(mFromX + (mToX - mFromX) * mEaseFunction.getPercentage(getSecondsElapsed(), mDuration));
    }
}

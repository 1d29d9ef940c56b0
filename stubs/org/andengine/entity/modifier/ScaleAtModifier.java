package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's ScaleAtModifier (not served): scales linearly around a given centre. */
public class ScaleAtModifier extends DurationEntityModifier {
    private final float mFromScaleX;
    private final float mToScaleX;
    private final float mFromScaleY;
    private final float mToScaleY;
    private final float mScaleCenterX;
    private final float mScaleCenterY;

    public ScaleAtModifier(float pDuration, float pFromScaleX, float pToScaleX, float pFromScaleY, float pToScaleY,
            float pScaleCenterX, float pScaleCenterY) {
        super(pDuration);
        mFromScaleX = pFromScaleX;
        mToScaleX = pToScaleX;
        mFromScaleY = pFromScaleY;
        mToScaleY = pToScaleY;
        mScaleCenterX = pScaleCenterX;
        mScaleCenterY = pScaleCenterY;
    }

    @Override
    public IEntityModifier deepCopy() {
        return new ScaleAtModifier(mDuration, mFromScaleX, mToScaleX, mFromScaleY, mToScaleY, mScaleCenterX, mScaleCenterY);
    }

    @Override
    protected void onManagedInitialize(IEntity pItem) {
        pItem.setScaleCenter(mScaleCenterX, mScaleCenterY);
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
        // Always linear: AndEngine's ScaleAtModifier can take an ease function for this fraction,
        // which this stub has no way to pass.
        float p = mDuration > 0 ? getSecondsElapsed() / mDuration : 1f;
        pItem.setScale(mFromScaleX + (mToScaleX - mFromScaleX) * p, mFromScaleY + (mToScaleY - mFromScaleY) * p);
    }
}

package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Stand-in for AndEngine's DelayModifier (not served): waits its duration and changes nothing. */
public class DelayModifier extends DurationEntityModifier {
    public DelayModifier(float pDuration) {
        super(pDuration);
    }

    @Override
    public IEntityModifier deepCopy() {
        return new DelayModifier(mDuration);
    }

    @Override
    protected void onManagedInitialize(IEntity pItem) {
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed, IEntity pItem) {
    }
}

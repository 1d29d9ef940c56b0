package org.andengine.entity.modifier;

/**
 * Stand-in for AndEngine's CardinalSplineMoveModifier (not served): only its type is named here, as
 * the return type of PathFollowModifier.deepCopy(), which does the spline moving itself.
 */
public abstract class CardinalSplineMoveModifier extends DurationEntityModifier {
    protected CardinalSplineMoveModifier(float pDuration) {
        super(pDuration);
    }
}

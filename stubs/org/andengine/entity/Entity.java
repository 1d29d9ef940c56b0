package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;

/**
 * Stand-in for AndEngine's Entity (not served): position, scale around a centre, rotation, alpha,
 * visibility and children; each update runs its update handlers, its modifiers, then its children.
 */
public class Entity implements IEntity {
    protected float mX;
    protected float mY;
    private float mScaleX = 1f;
    private float mScaleY = 1f;
    private float mScaleCenterX;
    private float mScaleCenterY;
    private float mRotation;
    private float mAlpha = 1f;
    private boolean mVisible = true;
    private Entity mParent;
    private final ArrayList<Entity> mChildren = new ArrayList<>();
    private final ArrayList<IEntityModifier> mModifiers = new ArrayList<>();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();

    public Entity() {
    }

    public Entity(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    public float getX() { return mX; }

    public float getY() { return mY; }

    public void setX(float pX) { mX = pX; }

    public void setPosition(float pX, float pY) {
        mX = pX;
        mY = pY;
    }

    public float getScaleX() { return mScaleX; }

    public void setScaleX(float pScaleX) { mScaleX = pScaleX; }

    public void setScale(float pScale) { setScale(pScale, pScale); }

    public void setScale(float pScaleX, float pScaleY) {
        mScaleX = pScaleX;
        mScaleY = pScaleY;
    }

    public void setScaleCenter(float pScaleCenterX, float pScaleCenterY) {
        mScaleCenterX = pScaleCenterX;
        mScaleCenterY = pScaleCenterY;
    }

    public float getRotation() { return mRotation; }

    public void setRotation(float pRotation) { mRotation = pRotation; }

    public float getAlpha() { return mAlpha; }

    public void setAlpha(float pAlpha) { mAlpha = pAlpha; }

    public boolean isVisible() { return mVisible; }

    public void setVisible(boolean pVisible) { mVisible = pVisible; }

    /** Releases what the entity holds for drawing; there is no GL here, so nothing to release. */
    public void dispose() { }

    public void attachChild(IEntity pEntity) {
        // Any old parent is quietly left first; AndEngine's Entity throws IllegalStateException
        // for a child that already has one.
        Entity child = (Entity) pEntity;
        child.detachSelf();
        mChildren.add(child);
        child.mParent = this;
    }

    public boolean detachSelf() {
        if (mParent == null) return false;
        mParent.mChildren.remove(this);
        mParent = null;
        return true;
    }

    public void detachChildren() {
        for (Entity child : mChildren) child.mParent = null;
        mChildren.clear();
    }

    public int getChildCount() { return mChildren.size(); }

    public Entity getChildByIndex(int pIndex) { return mChildren.get(pIndex); }

    public void registerUpdateHandler(IUpdateHandler pHandler) { mUpdateHandlers.add(pHandler); }

    public boolean unregisterUpdateHandler(IUpdateHandler pHandler) { return mUpdateHandlers.remove(pHandler); }

    public void registerEntityModifier(IEntityModifier pModifier) { mModifiers.add(pModifier); }

    public void clearEntityModifiers() { mModifiers.clear(); }

    /** Shows the entity again and restores its rotation and scale. */
    public void reset() {
        // Alpha and children are left as they are; AndEngine's reset also restores the colour and
        // resets children and modifiers.
        mVisible = true;
        mRotation = 0;
        mScaleX = 1f;
        mScaleY = 1f;
    }

    /** One tick: update handlers, then modifiers, then children; each list may change meanwhile. */
    public void onUpdate(float pSecondsElapsed) {
        for (IUpdateHandler handler : new ArrayList<>(mUpdateHandlers)) {
            handler.onUpdate(pSecondsElapsed);
        }
        for (IEntityModifier modifier : new ArrayList<>(mModifiers)) {
            if (!mModifiers.contains(modifier)) continue;
            modifier.onUpdate(pSecondsElapsed, this);
            if (modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) mModifiers.remove(modifier);
        }
        // This hook drives nothing else, whereas AndEngine's onManagedUpdate itself runs
        // modifiers, handlers and children, so an override skipping super stops them there but not
        // here.
        onManagedUpdate(pSecondsElapsed);
        for (Entity child : new ArrayList<>(mChildren)) {
            child.onUpdate(pSecondsElapsed);
        }
    }

    /** Hook for subclasses that change with time themselves. */
    protected void onManagedUpdate(float pSecondsElapsed) {
    }
}

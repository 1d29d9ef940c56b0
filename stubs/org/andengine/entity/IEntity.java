package org.andengine.entity;

/** Stand-in for AndEngine's IEntity (not served): what modifiers and parents call on an entity. */
public interface IEntity {
    float getX();

    float getY();

    void setX(float pX);

    void setPosition(float pX, float pY);

    float getScaleX();

    void setScaleX(float pScaleX);

    void setScale(float pScaleX, float pScaleY);

    void setScaleCenter(float pScaleCenterX, float pScaleCenterY);

    void setRotation(float pRotation);

    void attachChild(IEntity pEntity);
}

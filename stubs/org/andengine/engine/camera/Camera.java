package org.andengine.engine.camera;

/** Stand-in for AndEngine's Camera (not served): the part of the scene shown, moved by its centre. */
public class Camera {
    private float mXMin;
    private float mYMin;
    private final float mWidth;
    private final float mHeight;
    private boolean mResizeOnSurfaceSizeChanged;

    public Camera(float pX, float pY, float pWidth, float pHeight) {
        mXMin = pX;
        mYMin = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public float getCenterX() {
        return mXMin + mWidth / 2;
    }

    public float getCenterY() {
        return mYMin + mHeight / 2;
    }

    public void setCenter(float pCenterX, float pCenterY) {
        mXMin = pCenterX - mWidth / 2;
        mYMin = pCenterY - mHeight / 2;
    }

    /**
     * Only stored and never read; AndEngine's Camera resizes itself to a changed surface when this
     * is set.
     */
    public void setResizeOnSurfaceSizeChanged(boolean pResizeOnSurfaceSizeChanged) {
        mResizeOnSurfaceSizeChanged = pResizeOnSurfaceSizeChanged;
    }
}

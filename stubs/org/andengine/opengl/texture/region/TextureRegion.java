package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** Stand-in for AndEngine's TextureRegion (not served): a rectangle of an atlas. */
public class TextureRegion {
    private final BitmapTextureAtlas mTexture;
    /**
     * Fixed at construction; AndEngine's TextureRegion can be moved with setTexturePosition.
     */
    private final float mX;
    private final float mY;
    private final float mWidth;
    private final float mHeight;

    public TextureRegion(BitmapTextureAtlas pTexture, float pX, float pY, float pWidth, float pHeight) {
        mTexture = pTexture;
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public BitmapTextureAtlas getTexture() {
        return mTexture;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }
}

package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** Stand-in for AndEngine's TiledTextureRegion (not served): an image cut into equal frames; its size is one frame's. */
public class TiledTextureRegion extends TextureRegion {
    private final int mTileCount;

    public TiledTextureRegion(BitmapTextureAtlas pTexture, float pWidth, float pHeight, int pColumns, int pRows) {
        super(pTexture, 0, 0, pWidth / pColumns, pHeight / pRows);
        mTileCount = pColumns * pRows;
    }

    public int getTileCount() {
        return mTileCount;
    }
}

package org.andengine.opengl.texture.atlas.bitmap;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/** Stand-in for AndEngine's BitmapTextureAtlas (not served): records the images placed into it, in order (no GL). */
public class BitmapTextureAtlas {
    private final TextureManager mTextureManager;
    private final int mWidth;
    private final int mHeight;
    protected final ArrayList<IBitmapTextureAtlasSource> mSources = new ArrayList<>();

    public BitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
        mTextureManager = pTextureManager;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public void addTextureAtlasSource(IBitmapTextureAtlasSource pSource) {
        mSources.add(pSource);
    }

    /** The images placed so far; a later one is drawn over an earlier one at the same place. */
    public List<IBitmapTextureAtlasSource> getTextureAtlasSources() {
        return mSources;
    }

    public void load() {
        mTextureManager.loadTexture(this);
    }
}

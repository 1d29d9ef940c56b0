package org.andengine.opengl.texture.atlas.bitmap.source;

import android.content.Context;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/** Stand-in for AndEngine's AssetBitmapTextureAtlasSource (not served): an asset image, of which only the size is read. */
public class AssetBitmapTextureAtlasSource implements IBitmapTextureAtlasSource {
    private final String mAssetPath;
    private final int mWidth;
    private final int mHeight;

    public AssetBitmapTextureAtlasSource(Context pContext, String pAssetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = pContext.getAssets().open(pAssetPath)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // Throws here; AndEngine's source logs an unreadable asset and goes on with whatever
            // size was read.
            throw new IllegalArgumentException("Cannot read asset " + pAssetPath, e);
        }
        mAssetPath = pAssetPath;
        mWidth = options.outWidth;
        mHeight = options.outHeight;
    }

    public int getTextureWidth() {
        return mWidth;
    }

    public int getTextureHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return mAssetPath;
    }
}

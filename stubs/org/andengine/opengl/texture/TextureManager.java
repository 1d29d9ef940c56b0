package org.andengine.opengl.texture;

import java.util.HashSet;
import java.util.Set;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/** Stand-in for AndEngine's TextureManager (not served): keeps the set of loaded atlases (no GL). */
public class TextureManager {
    private final Set<BitmapTextureAtlas> mLoaded = new HashSet<>();

    public void loadTexture(BitmapTextureAtlas pTexture) {
        mLoaded.add(pTexture);
    }
}

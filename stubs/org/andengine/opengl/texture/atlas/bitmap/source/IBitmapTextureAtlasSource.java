package org.andengine.opengl.texture.atlas.bitmap.source;

/** Stand-in for AndEngine's IBitmapTextureAtlasSource (not served): an image placed into an atlas. */
public interface IBitmapTextureAtlasSource {
    int getTextureWidth();

    int getTextureHeight();
}

package org.andengine.opengl.texture;

/** Stand-in for AndEngine's TextureOptions (not served): how a texture is filtered; nothing is drawn here. */
public class TextureOptions {
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions();

    private TextureOptions() {
    }
}

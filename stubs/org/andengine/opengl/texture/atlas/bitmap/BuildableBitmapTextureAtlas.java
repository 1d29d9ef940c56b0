package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;

/** Stand-in for AndEngine's BuildableBitmapTextureAtlas (not served): an atlas whose images a builder packs. */
public class BuildableBitmapTextureAtlas extends BitmapTextureAtlas {
    public BuildableBitmapTextureAtlas(TextureManager pTextureManager, int pWidth, int pHeight, TextureOptions pTextureOptions) {
        super(pTextureManager, pWidth, pHeight, pTextureOptions);
    }

    /**
     * Unlike AndEngine's build, returns nothing instead of the atlas and throws no
     * TextureAtlasBuilderException.
     */
    public void build(BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas> pBuilder) {
        pBuilder.build(this, mSources);
    }
}

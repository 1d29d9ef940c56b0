package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.List;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

/**
 * Stand-in for AndEngine's BlackPawnTextureAtlasBuilder (not served): packs the sources, largest
 * first, into a binary tree of free rectangles, and fails when one does not fit the atlas.
 */
public class BlackPawnTextureAtlasBuilder<S extends IBitmapTextureAtlasSource, A extends BitmapTextureAtlas> {
    private final int mBorderSpacing;
    private final int mSourceSpacing;
    private final int mSourcePadding;

    public BlackPawnTextureAtlasBuilder(int pBorderSpacing, int pSourceSpacing, int pSourcePadding) {
        mBorderSpacing = pBorderSpacing;
        mSourceSpacing = pSourceSpacing;
        mSourcePadding = pSourcePadding;
    }

    public void build(A pAtlas, List<S> pSources) {
        List<S> sorted = new ArrayList<>(pSources);
        // Sorts by area; AndEngine's builder sorts by width, then height, so which sets of images
        // fit can differ.
        sorted.sort((a, b) -> b.getTextureWidth() * b.getTextureHeight() - a.getTextureWidth() * a.getTextureHeight());
        Node root = new Node(pAtlas.getWidth() - 2 * mBorderSpacing + mSourceSpacing, pAtlas.getHeight() - 2 * mBorderSpacing + mSourceSpacing);
        for (S source : sorted) {
            int w = source.getTextureWidth() + 2 * mSourcePadding + mSourceSpacing;
            int h = source.getTextureHeight() + 2 * mSourcePadding + mSourceSpacing;
            // AndEngine's builder throws the checked TextureAtlasBuilderException here and reports
            // each source's packed position; this stub keeps none.
            if (!root.insert(w, h)) throw new IllegalStateException(source + " does not fit the " + pAtlas.getWidth() + "x" + pAtlas.getHeight() + " atlas");
        }
    }

    private static class Node {
        private final int mWidth;
        private final int mHeight;
        private Node mFirst;
        private Node mSecond;
        private boolean mUsed;

        Node(int pWidth, int pHeight) {
            mWidth = pWidth;
            mHeight = pHeight;
        }

        boolean insert(int w, int h) {
            if (mFirst != null) return mFirst.insert(w, h) || mSecond.insert(w, h);
            if (mUsed || w > mWidth || h > mHeight) return false;
            if (w == mWidth && h == mHeight) return mUsed = true;
            if (mWidth - w > mHeight - h) {
                mFirst = new Node(w, mHeight);
                mSecond = new Node(mWidth - w, mHeight);
            } else {
                mFirst = new Node(mWidth, h);
                mSecond = new Node(mWidth, mHeight - h);
            }
            return mFirst.insert(w, h);
        }
    }
}

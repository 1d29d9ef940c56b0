package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Stand-in for AndEngine's AnimatedSprite (not served): a sprite that cycles its tiled region's frames. */
public class AnimatedSprite extends Sprite {
    private final int mTileCount;
    private long mFrameDurationMillis;
    private float mAnimationSeconds;
    private int mCurrentTileIndex;

    public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion, VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
        mTileCount = pTiledTextureRegion.getTileCount();
    }

    /** Shows each frame in turn for pFrameDurationEach milliseconds, over and over. */
    public void animate(long pFrameDurationEach) {
        mFrameDurationMillis = pFrameDurationEach;
        mAnimationSeconds = 0;
        mCurrentTileIndex = 0;
    }

    public int getCurrentTileIndex() {
        return mCurrentTileIndex;
    }

    @Override
    protected void onManagedUpdate(float pSecondsElapsed) {
        if (mFrameDurationMillis <= 0) return;
        mAnimationSeconds += pSecondsElapsed;
        mCurrentTileIndex = (int) ((long) (mAnimationSeconds * 1000) / mFrameDurationMillis % mTileCount);
    }
}

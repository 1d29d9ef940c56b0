package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Stand-in for AndEngine's Engine (not served): once started, ticks on the main thread at a steady
 * rate, running its update handlers and then the scene with the seconds since the last tick.
 */
public class Engine {
    private static final long TICK_MILLIS = 16;
    private final TextureManager mTextureManager = new TextureManager();
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTick = this::onTick;
    private Scene mScene;
    private boolean mRunning;
    private long mLastTickMillis;

    /**
     * The options are ignored, whereas AndEngine's Engine keeps them, with their camera.
     */
    public Engine(EngineOptions pEngineOptions) {
    }

    public TextureManager getTextureManager() {
        return mTextureManager;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public void registerUpdateHandler(IUpdateHandler pHandler) {
        mUpdateHandlers.add(pHandler);
    }

    /** Runs the runnable on the thread that ticks, between two ticks. */
    public void runOnUpdateThread(Runnable pRunnable) {
        mHandler.post(pRunnable);
    }

    public void setScene(Scene pScene) {
        mScene = pScene;
    }

    public void start() {
        if (mRunning) return;
        mRunning = true;
        mLastTickMillis = SystemClock.uptimeMillis();
        // Ticks run on the main thread every 16 ms, not on AndEngine's own update thread, so
        // runOnUpdateThread here just posts there.
        mHandler.postDelayed(mTick, TICK_MILLIS);
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    private void onTick() {
        long now = SystemClock.uptimeMillis();
        float seconds = (now - mLastTickMillis) / 1000f;
        mLastTickMillis = now;
        for (IUpdateHandler handler : new ArrayList<>(mUpdateHandlers)) handler.onUpdate(seconds);
        if (mScene != null) mScene.onUpdate(seconds);
        mHandler.postDelayed(mTick, TICK_MILLIS);
    }
}

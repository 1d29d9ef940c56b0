/*
 * Runs each startup step inside the callback of the step before it, so a game that never calls a
 * callback halts startup at that point. Checked exceptions from these steps come back wrapped in
 * RuntimeException. Becoming visible starts mEngine and becoming hidden stops it.
 */
package org.andengine.extension.ui.livewallpaper;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.util.GLState;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.ui.IGameInterface;

/**
 * Stand-in for AndEngine's BaseLiveWallpaperService (not served): a WallpaperService whose engine,
 * when created, builds the game (options, mEngine, resources, scene, populate, through their
 * callbacks) and passes on visibility, offsets and surface size; no GL and no drawing.
 */
public abstract class BaseLiveWallpaperService extends WallpaperService implements IGameInterface {
    protected org.andengine.engine.Engine mEngine;
    private final GLState mGLState = new GLState();

    @Override
    public Engine onCreateEngine() {
        return new LiveWallpaperEngine();
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mEngine.getVertexBufferObjectManager();
    }

    public TextureManager getTextureManager() {
        return mEngine.getTextureManager();
    }

    @Override
    public void onResumeGame() {
        mEngine.start();
    }

    @Override
    public void onPauseGame() {
        mEngine.stop();
    }

    protected void onResume() {
        onResumeGame();
    }

    protected void onPause() {
        onPauseGame();
    }

    protected void onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset, int pYPixelOffset) {
    }

    public void onSurfaceChanged(GLState pGLState, int pWidth, int pHeight) {
    }

    private void onCreateGame() throws Exception {
        mEngine = new org.andengine.engine.Engine(onCreateEngineOptions());
        onCreateResources(() -> run(() -> onCreateScene(scene -> {
            mEngine.setScene(scene);
            run(() -> onPopulateScene(scene, () -> { }));
        })));
    }

    private interface Step {
        void run() throws Exception;
    }

    private static void run(Step pStep) {
        try {
            pStep.run();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public class LiveWallpaperEngine extends Engine {
        @Override
        public void onCreate(SurfaceHolder pSurfaceHolder) {
            super.onCreate(pSurfaceHolder);
            run(BaseLiveWallpaperService.this::onCreateGame);
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder pHolder, int pFormat, int pWidth, int pHeight) {
            super.onSurfaceChanged(pHolder, pFormat, pWidth, pHeight);
            BaseLiveWallpaperService.this.onSurfaceChanged(mGLState, pWidth, pHeight);
        }

        @Override
        public void onVisibilityChanged(boolean pVisible) {
            if (pVisible) {
                BaseLiveWallpaperService.this.onResume();
            } else {
                BaseLiveWallpaperService.this.onPause();
            }
        }

        @Override
        public void onOffsetsChanged(float pXOffset, float pYOffset, float pXOffsetStep, float pYOffsetStep, int pXPixelOffset, int pYPixelOffset) {
            BaseLiveWallpaperService.this.onOffsetsChanged(pXOffset, pYOffset, pXOffsetStep, pYOffsetStep, pXPixelOffset, pYPixelOffset);
        }
    }
}

package org.andengine.engine.options;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.options.resolutionpolicy.FixedResolutionPolicy;

/** Stand-in for AndEngine's EngineOptions (not served): what the game asks of the engine. */
public class EngineOptions {
    private final boolean mFullscreen;
    private final ScreenOrientation mScreenOrientation;
    private final FixedResolutionPolicy mResolutionPolicy;
    private final Camera mCamera;

    /**
     * Stored without getters, unlike AndEngine's EngineOptions, which offers getCamera and others.
     */
    public EngineOptions(boolean pFullscreen, ScreenOrientation pScreenOrientation, FixedResolutionPolicy pResolutionPolicy, Camera pCamera) {
        mFullscreen = pFullscreen;
        mScreenOrientation = pScreenOrientation;
        mResolutionPolicy = pResolutionPolicy;
        mCamera = pCamera;
    }
}

package org.andengine.opengl.util;

/** Stand-in for AndEngine's GLState (not served): the GL state handed to onSurfaceChanged; there is no GL here. */
public class GLState {
}

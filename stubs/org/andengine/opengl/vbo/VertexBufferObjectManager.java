package org.andengine.opengl.vbo;

/** Stand-in for AndEngine's VertexBufferObjectManager (not served): owner of the sprites' vertex buffers; there is no GL here. */
public class VertexBufferObjectManager {
}

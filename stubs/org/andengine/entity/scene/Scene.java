package org.andengine.entity.scene;

import org.andengine.entity.Entity;

/** Stand-in for AndEngine's Scene (not served): the root entity that the engine updates each tick. */
public class Scene extends Entity {
}

/*
 * Drives one fish that keeps crossing the scene on a fresh random curve: a frame-animated body
 * with a tail sprite attached as a child. setDepth starts the cycle with a depth-based delay, and
 * scheduleSwim clears the entity and queues a delay followed by a PathFollowModifier from
 * buildPath. When that path ends, cycleListener hides the fish and schedules the next crossing
 * half a second later. direction is drawn once in the constructor, so a fish swims the same way on
 * every crossing.
 */
package pl.dalmevia.livewallpaper.aquarium.free;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineInOut;

public class AnimatedFish extends AnimatedSprite {
  private float scaleFactor = 1f;

  /**
   * Added to the path modifier, not to the delay before it, so the fish turns visible only when
   * the path starts moving and hides as soon as the path ends.
   */
  IEntityModifier.IEntityModifierListener cycleListener = new IEntityModifier.IEntityModifierListener() {

    @Override
    public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
      setVisible(true);
    }

    @Override
    public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
      setVisible(false);
      reset();
      scheduleSwim(0.5f);
    }
  };

  private final Point startPoint;
  private final Point endPoint;
  private Range durationRange;
  private Range pathXRange;
  private Range yRange;
  private final float yOffsetRange;
  private int depth;
  private Sprite tailSprite;
  private int direction;


  public AnimatedFish(TextureRegion tailRegion, TiledTextureRegion bodyRegion,
      AquariumLiveWalpaper aquarium, Point start, Point end, Range durationRange, Range xRange,
      Range yRange, float sizeFactor, boolean flipX) {
    super(xRange.min, yRange.min, bodyRegion, aquarium
        .getVertexBufferObjectManager());
    this.startPoint = start;
    this.endPoint = end;
    this.durationRange = durationRange;
    this.pathXRange = xRange;
    this.yRange = yRange;
    // Vertical span allowed within one path. With yRange 100..300 and sizeFactor 0.25, the span
    // is 50.
    yOffsetRange = (yRange.max - yRange.min) * sizeFactor;

    // Child coordinates are relative to the fish, so the tail sits one body width left of start.x
    // and moves, scales and rotates with the body.
    tailSprite =
        new Sprite(-bodyRegion.getWidth() + start.x, start.y, tailRegion, aquarium
            .getVertexBufferObjectManager());
    attachChild(tailSprite);
    // Cycles the tiled body frames at 500 ms per frame.
    animate(500);
    // randomSign gives -1 or +1; -1 makes buildPath run the x points in reverse and makes
    // PathFollowModifier mirror the sprite instead of rotating it.
    direction = MathUtils.randomSign();
  }

  /**
   * Restarts the swim cycle: waits delay seconds, then follows a newly built path. Called from
   * setDepth and from cycleListener after each crossing.
   */
  private void scheduleSwim(float delay) {
    reset();
    tailSprite.reset();
    // Drops any path still registered before adding the new one.
    clearEntityModifiers();
    this.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay),
        buildPath()));
    setScale(scaleFactor * depth);
    // Deeper fish are drawn smaller: depth 3 gives 1.1 - 0.3 = 0.8 times scaleFactor.
    setScale(scaleFactor * (1.1f - depth * 0.1f));
  }

  /**
   * Takes effect at the next scheduleSwim, since scale is only applied there.
   */
  public void setScaleFactor(float scale) {
    this.scaleFactor = scale;
  }

  /**
   * The constructor registers no path, so the fish does not move until this is called.
   */
  public void setDepth(int depth) {
    this.depth = depth;
    // The first swim is staggered by depth. durationRange.min = 10 with depth 3 waits 6 s.
    scheduleSwim(durationRange.min * depth * 0.2f);
  }

  private IEntityModifier buildPath() {
    List<Float> points = new ArrayList<Float>();
    List<Float> depths = new ArrayList<Float>();
    final float xRange = pathXRange.max - pathXRange.min;

    // Splits the range into six steps, and each x point gets up to a fifth of a step of forward
    // jitter. With pathXRange 0..600 the points fall near 0, 100, ..., 500, each up to 20 further
    // right.
    final float xMargin = xRange / 6f;

    // get entry and exit depths
    float entranceDepth = MathUtils.random(yRange.min, yRange.max - yOffsetRange);
    float exitDepth = entranceDepth + yOffsetRange;

    int pointIndex = 0;
    // Adds points two at a time with one shared depth, which gives three level stretches joined by
    // curves. Six points clear the four-point minimum of ControlPoints.
    while (pointIndex < 6) {
      points.add(pathXRange.min + pointIndex * xMargin
          + MathUtils.random(0, xMargin / 5));
      float segmentDepth = MathUtils.random(entranceDepth, exitDepth);
      depths.add(segmentDepth);
      pointIndex++;
      points.add(pathXRange.min + pointIndex * xMargin
          + MathUtils.random(0, xMargin / 5));
      depths.add(segmentDepth);
      pointIndex++;
    }
    // Only the x list is reversed, so the depth pairs keep their order while the fish travels from
    // the high end of the range to the low end.
    if (direction < 0) {
      Collections.reverse(points);
    }

    final PathFollowModifier.ControlPoints controlPoints = new PathFollowModifier.ControlPoints(
        points.size(), 0);

    for (int i = 0; i < points.size(); i++) {
      controlPoints.setPoint(i, points.get(i), depths.get(i));
    }

    // A forward fish tilts to follow the curve, and a reversed one is mirrored with no rotation.
    boolean faceForward = direction >= 0;
    PathFollowModifier mod =
        new PathFollowModifier(MathUtils.random(durationRange.min,
            durationRange.max), controlPoints, EaseSineInOut.getInstance(), faceForward);
    // The finished path removes itself from the fish, and the listener added next starts the
    // following crossing.
    mod.setAutoUnregisterWhenFinished(true);
    mod.addModifierListener(cycleListener);
    return mod;
  }
}

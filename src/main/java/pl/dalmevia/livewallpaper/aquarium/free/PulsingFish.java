/*
 * Drives a fish sprite with a pulsing tail child that crosses the scene on random spline paths. A
 * caller starts it with scheduleSwim(depth), which sizes the fish and starts an endless tail
 * pulse. After a two-second delay, it queues a PathFollowModifier. When a path ends, cycleListener
 * hides the fish and calls scheduleSwim again with the stored depth, so each crossing gets a new
 * path and a fresh pulse.
 */
package pl.dalmevia.livewallpaper.aquarium.free;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.ScaleAtModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseSineInOut;

public class PulsingFish extends Sprite {
  private float scaleFactor = 1f;

  /**
   * Added to the path modifier only, so visibility follows the path: the fish shows when the path
   * starts after the delay and hides when it ends.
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

      scheduleSwim(depth);
    }
  };
  /**
   * Public and read again by every buildPath call, so a change applies from the next crossing.
   */
  public Range durationRange;
  public Range pathXRange;
  public Range yRange;
  private float depth;
  private Sprite tailSprite;
  private int direction;

  public PulsingFish(TextureRegion mainRegion,
      TextureRegion tailRegion,
      AquariumLiveWalpaper aquarium,
      Point start,
      Range durationRange,
      Range xRange,
      Range yRange,
      boolean flipX) {
    super(xRange.min, yRange.min, mainRegion, aquarium
        .getVertexBufferObjectManager());
    this.durationRange = durationRange;
    this.pathXRange = xRange;
    this.yRange = yRange;
    // The tail's right edge lands on start.x in the fish's coordinates, and as a child it follows
    // the fish's position, scale and rotation.
    tailSprite =
        new Sprite(-tailRegion.getWidth() + start.x, start.y, tailRegion, aquarium
            .getVertexBufferObjectManager());
    // Fixed for the lifetime of the fish; -1 reverses the x points and mirrors the sprite.
    direction = MathUtils.randomSign();

    attachChild(tailSprite);
  }

  public void scheduleSwim(float depth) {
    reset();

    this.depth = depth;
    tailSprite.reset();
    // Both the fish and the tail are cleared, so the previous endless tail loop does not run
    // alongside the new one.
    clearEntityModifiers();
    tailSprite.clearEntityModifiers();

    // duration of one tail pulse; deeper fish pulse faster
    float pulseDuration = 0.3f-depth*0.02f;
    // Each loop takes the tail's x scale from its value at this point down to 0.75, then out to
    // 1.25, pivoting on the tail's right-edge midpoint. A loop count of -1 repeats it without end.
    IEntityModifier tailScale =
        new SequenceEntityModifier(new DelayModifier(2f), new LoopEntityModifier(new SequenceEntityModifier(
            new ScaleAtModifier(pulseDuration, tailSprite.getScaleX(), 0.75f, 1f, 1f, tailSprite.getWidth(), tailSprite.getHeight()/2),
            new SequenceEntityModifier(new ScaleAtModifier(pulseDuration, 0.75f, 1.25f, 1f, 1f, tailSprite.getWidth(), tailSprite.getHeight()/2)))
            , -1));

    tailSprite.registerEntityModifier(tailScale);
    // Uses the same 2 s delay as the tail pulse, so the fish starts moving when the tail starts
    // pulsing.
    this.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(2f), buildPath()));

    // Before scaleFactor, depth 1 gives 1.1 and depth 2 gives 0.9.
    float scale = 1.3f - depth * 0.2f;
    setScale(scaleFactor * scale);
  }

  /**
   * Takes effect at the next scheduleSwim, since scale is only applied there.
   */
  public void setScaleFactor(float scale) {
    this.scaleFactor = scale;
  }

  private IEntityModifier buildPath() {
    List<Float> points = new ArrayList<Float>();
    List<Float> depths = new ArrayList<Float>();
    int pointCount = 10;
    final float xRange = pathXRange.max - pathXRange.min;

    // Ten steps across the range with ±1% jitter. With pathXRange 0..1000 the points sit near 0,
    // 100, ..., 900, each within 10 of that.
    final float xMargin = xRange / pointCount;
    final float xJitter = xRange / 100;

    int pointIndex = 0;
    // Points are added in pairs that share a random y from the full yRange, giving five level
    // stretches at independent heights.
    while (pointIndex < pointCount) {
      points.add(pathXRange.min + pointIndex * xMargin
          + MathUtils.random(-xJitter, +xJitter));
      float segmentDepth = MathUtils.random(yRange.min, yRange.max);
      depths.add(segmentDepth);
      pointIndex++;
      points.add(pathXRange.min + pointIndex * xMargin
          + MathUtils.random(-xJitter, +xJitter));
      depths.add(segmentDepth);
      pointIndex++;
    }
    // Only x is reversed, so the depth pairs keep their order.
    if (direction < 0) {
      Collections.reverse(points);
    }

    final PathFollowModifier.ControlPoints controlPoints = new PathFollowModifier.ControlPoints(
        points.size(), 0);

    for (int i = 0; i < points.size(); i++) {
      controlPoints.setPoint(i, points.get(i), depths.get(i));
    }

    boolean faceForward = direction >= 0;
    PathFollowModifier mod =
        new PathFollowModifier(MathUtils.random(durationRange.min,
            durationRange.max), controlPoints, EaseSineInOut.getInstance(), faceForward);
    // The finished path removes itself, and the listener then schedules the next crossing.
    mod.setAutoUnregisterWhenFinished(true);
    mod.addModifierListener(cycleListener);
    return mod;
  }
}

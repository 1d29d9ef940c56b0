/*
 * Drives a fish made of a main sprite with two child sprites, a tail and a second body part, each
 * pulsing its width in an endless loop while the fish crosses the scene on random spline paths.
 * setDepth starts the first crossing after a depth-based delay. scheduleSwim resets all three
 * sprites, restarts both pulses, and queues a delay followed by a PathFollowModifier from
 * buildPath. When the path ends, cycleListener hides the fish and schedules the next crossing half
 * a second later.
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

public class TwinFish extends Sprite {
  private float scaleFactor = 1f;

  /**
   * Listens on the path modifier only, so the fish appears when the path starts after its delay
   * and hides when the path ends.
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
  /**
   * Height of the band each path stays inside, fixed at construction.
   */
  private final float yOffsetRange;
  private int depth;
  private Sprite tailSprite;
  private Sprite bodySprite;
  private int direction;

  public TwinFish(TextureRegion mainRegion,
      TextureRegion tailRegion,
      TextureRegion bodyRegion,
      AquariumLiveWalpaper aquarium, Point start, Point end, Range durationRange,
      Range xRange, Range yRange, float sizeFactor, boolean flipX) {
    super(xRange.min, yRange.min, mainRegion, aquarium
        .getVertexBufferObjectManager());
    this.startPoint = start;
    this.endPoint = end;
    this.durationRange = durationRange;
    this.pathXRange = xRange;
    this.yRange = yRange;
    // Vertical span allowed within one path. With yRange 100..300 and sizeFactor 0.25, the span
    // is 50.
    yOffsetRange = (yRange.max - yRange.min) * sizeFactor;

    // The tail's right edge sits at start.x in the fish's coordinates, while the second part is
    // placed at end; as children, both follow the fish's transform.
    tailSprite =
        new Sprite(-tailRegion.getWidth() + start.x, start.y, tailRegion, aquarium
            .getVertexBufferObjectManager());
    attachChild(tailSprite);

    bodySprite = new Sprite(end.x, end.y, bodyRegion, aquarium.getVertexBufferObjectManager());
    direction = MathUtils.randomSign();
    attachChild(bodySprite);
  }

  private void scheduleSwim(float delay) {
    reset();
    // All three sprites are reset and cleared, so loops from the previous crossing do not stack
    // with the new ones.
    bodySprite.reset();
    tailSprite.reset();
    clearEntityModifiers();
    bodySprite.clearEntityModifiers();
    tailSprite.clearEntityModifiers();

    // Both parts start 1.25 wide, the value each loop's second half ends on, so every cycle starts
    // from the width the previous cycle ended at.
    tailSprite.setScaleX(1.25f);
    bodySprite.setScaleX(1.25f);

    // The tail takes 1 s each way between 1.25 and 0.75 wide, pivoting on its right-edge midpoint,
    // so one pulse lasts 2 s; -1 loops it without end.
    LoopEntityModifier tailScale =
        new LoopEntityModifier(new SequenceEntityModifier(
            new ScaleAtModifier(1f, tailSprite.getScaleX(), 0.75f, 1f, 1f, tailSprite.getWidth(), tailSprite.getHeight()/2),
            new ScaleAtModifier(1f, 0.75f, 1.25f, 1f, 1f, tailSprite.getWidth(), tailSprite.getHeight()/2)),
            -1);

    tailSprite.registerEntityModifier(tailScale);
    // The second part pulses 0.7 s each way, 1.4 s per cycle, so it drifts in and out of step with
    // the tail. Its start width is read from the tail, which is also 1.25 at this point.
    LoopEntityModifier bodyScale =
        new LoopEntityModifier(new SequenceEntityModifier(
            new ScaleAtModifier(0.7f, tailSprite.getScaleX(), 0.75f, 1f, 1f, bodySprite.getWidth(), bodySprite.getHeight()/2),
            new ScaleAtModifier(0.7f, 0.75f, 1.25f, 1f, 1f, bodySprite.getWidth(), bodySprite.getHeight()/2)),
            -1);
    bodySprite.registerEntityModifier(bodyScale);
    // The path follows the delay, which is 0.5 s after each crossing and longer when setDepth
    // starts the first one.
    this.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(delay), buildPath()));
    setScale(scaleFactor * depth);
    // Deeper fish are drawn smaller: depth 3 gives 0.8 times scaleFactor.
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

    // Six steps, with forward jitter of up to a fifth of a step. pathXRange 0..600 gives points
    // near 0, 100, ..., 500, each up to 20 further right.
    final float xMargin = xRange / 6f;

    // get entry and exit depths
    float entranceDepth = MathUtils.random(yRange.min, yRange.max - yOffsetRange);
    // The entry is drawn so that entry plus yOffsetRange stays inside yRange. With yRange 100..300
    // and a span of 50, the entry falls in 100..250, and every depth stays inside that 50-wide
    // band.
    float exitDepth = entranceDepth + yOffsetRange;

    int pointIndex = 0;
    // Pairs of points share a depth, which gives three level stretches; six points meet the
    // ControlPoints minimum of four.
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
    // Reversing only x runs the path from the high end of the range to the low end, with the depth
    // pairs unchanged.
    if (direction < 0) {
      Collections.reverse(points);
    }

    final PathFollowModifier.ControlPoints controlPoints = new PathFollowModifier.ControlPoints(
        points.size(), 0);

    for (int i = 0; i < points.size(); i++) {
      controlPoints.setPoint(i, points.get(i), depths.get(i));
    }

    // A forward fish tilts along the curve, and a reversed one is mirrored instead.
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

/*
 * Moves an entity along a cardinal spline through fixed control points over a set duration, with
 * easing applied to the progress. On each update, elapsed time becomes an eased fraction, which
 * selects a segment and its four neighbouring points. Hermite weights blend those points, and the
 * entity is placed at the result. The entity is then tilted toward its motion, limited to 45
 * degrees from level, or mirrored when faceForward is false.
 */
package pl.dalmevia.livewallpaper.aquarium.free;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.CardinalSplineMoveModifier;
import org.andengine.entity.modifier.DurationEntityModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.ease.IEaseFunction;

public class PathFollowModifier extends DurationEntityModifier {
  private final IEaseFunction easeFunction;
  private final ControlPoints points;

  private final int segmentCount;
  private final float segmentLength;

  private boolean faceForward = true;

  /**
   * Builds with no listener; callers attach listeners afterwards with addModifierListener.
   */
  public PathFollowModifier(final float duration, ControlPoints controlPoints, IEaseFunction easeFunction, boolean faceForward) {
    this(duration, controlPoints, null, easeFunction);
    this.faceForward = faceForward;
  }

  public PathFollowModifier(final float pDuration, final ControlPoints controlPoints, final IEntityModifier.IEntityModifierListener pEntityModifierListener, final IEaseFunction easeFunction) {
    super(pDuration, pEntityModifierListener);
    this.points = controlPoints;
    this.easeFunction = easeFunction;
    // ControlPoints rejects fewer than four points, so segmentCount is at least 3 and this
    // division never divides by zero.
    this.segmentCount = controlPoints.getPointCount() - 1;
    this.segmentLength = 1f / segmentCount;
  }

  @Override
  public CardinalSplineMoveModifier deepCopy() {
    return null;
  }

  @Override
  protected void onManagedInitialize(IEntity pItem) {
  }

  @Override
  public void reset() {
    super.reset();
  }

  @Override
  protected void onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
    final float factor = easeFunction.getPercentage(getSecondsElapsed(), mDuration);

    // The end case places the last frame on the final point. With 6 points, segmentLength is 0.2,
    // and factor 0.5 gives seg 2, which uses points 1 to 4 with t = 0.5.
    final int seg = factor == 1f ? this.segmentCount : (int) (factor / segmentLength);
    // Pick the 4 control points around the current segment
    final int segInd0 = MathUtils.bringToBounds(0, this.segmentCount, seg - 1);
    final float x0 = points.xs[segInd0];
    final float y0 = points.ys[segInd0];
    final int segInd1 = MathUtils.bringToBounds(0, this.segmentCount, seg);
    final float x1 = points.xs[segInd1];
    final float y1 = points.ys[segInd1];
    final int segInd2 = MathUtils.bringToBounds(0, this.segmentCount, seg + 1);
    final float x2 = points.xs[segInd2];
    final float y2 = points.ys[segInd2];
    final int segInd3 = MathUtils.bringToBounds(0, this.segmentCount, seg + 2);
    final float x3 = points.xs[segInd3];
    final float y3 = points.ys[segInd3];
    // Calculate factors
    final float t = (factor - seg * segmentLength) / segmentLength;
    final float tt = t * t;
    final float ttt = tt * t;
    // Tension 0, which every fish class here passes, gives c = 0.5, the Catmull-Rom case; tension
    // 1 gives zero tangents.
    float c = (1f - points.tension) / 2f;

    // These are expanded Hermite weights with tangents c·(p2−p0) and c·(p3−p1). At t = 0 the
    // position is exactly point 1, and at t = 1 it is point 2, so segments join without gaps.
    final float b0 = c * (-ttt + 2f * tt - t);
    final float b1 = c * (-ttt + tt) + (2f * ttt - 3f * tt + 1f);
    final float b2 = c * (ttt - 2f * tt + t) + (-2f * ttt + 3f * tt);
    final float b3 = c * (ttt - tt);

    // Calculate new Xs & Ys
    final float localX = x0 * b0 + x1 * b1 + x2 * b2 + x3 * b3;
    final float localY = y0 * b0 + y1 * b1 + y2 * b2 + y3 * b3;

    // determine angle
    final float oldX = pEntity.getX();
    final float oldY = pEntity.getY();
    // translate
    pEntity.setPosition(localX, localY);

    // The delta points backward along the motion, which is why 180 degrees is added to the angle
    // below.
    float deltaY = oldY - localY;
    final float deltaX = oldX - localX;

    float angle = MathUtils.atan2(deltaY, deltaX);
    float rotation = 0;

    // A forward-facing entity rotates to follow the curve; when it moves toward smaller x, its
    // rotation is held within 45 degrees of 180.
    if (faceForward) {
      if (deltaX < 0) {
        // fish is going right
        rotation = 180 + MathUtils.radToDeg(angle);
        // Moving toward larger x yields a rotation in (0, 90) or (270, 360], and both sides are
        // capped at 45 degrees of tilt. For y growing by 1 per 10 in x, atan2(-1, -10) ≈ -174.3°,
        // so rotation ≈ 5.7°.
        if (rotation < 90) {
          rotation = Math.min(45f, rotation);
        } else {
          rotation = Math.max(315f, rotation);
        }
      } else {
        // fish is going left
        rotation = MathUtils.bringToBounds(135f, 225f, 180 + MathUtils.radToDeg(angle));
      }
    } else {
      // Travel the other way mirrors the sprite instead, keeping its size, and rotation stays 0.
      pEntity.setScaleX(-Math.abs(pEntity.getScaleX()));
    }

    pEntity.setRotation(rotation);
  }

  /**
   * Parallel x and y arrays whose length is fixed at construction; setPoint fills one index, and
   * an index outside 0..count-1 throws.
   */
  public static class ControlPoints {
    private final float[] xs;
    private final float[] ys;
    final float tension;

    public ControlPoints(int pointCount, float tension) {
      if (pointCount < 4) throw new IllegalArgumentException("A " + ControlPoints.class.getSimpleName() + " needs at least 4 control points.");
      this.tension = tension;
      this.xs = new float[pointCount];
      this.ys = new float[pointCount];
    }

    public int getPointCount() {
      return xs.length;
    }

    public void setPoint(int index, float x, float y) {
      xs[index] = x;
      ys[index] = y;
    }
  }
}

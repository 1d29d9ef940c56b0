/*
 * Checks PathFollowModifier on a bare Entity with a linear ease: a delay then a path in sequence,
 * with position and finish count, then the tilt limit and mirroring chosen by the last constructor
 * argument.
 */
package pl.dalmevia.livewallpaper.aquarium.free;

import static org.junit.Assert.assertEquals;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.IEaseFunction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PathFollowModifierTest {
    /**
     * Maps elapsed time straight to the fraction done, so position depends only on time over the 3
     * s duration.
     */
    private static final IEaseFunction LINEAR = (elapsed, duration) -> elapsed / duration;

    /**
     * Four points with x at 0, 100, 200 and 300 and y at i * dy; a dy of 0 gives a flat path, a
     * large dy a steep dive.
     */
    private static PathFollowModifier.ControlPoints points(float dy) {
        PathFollowModifier.ControlPoints points = new PathFollowModifier.ControlPoints(4, 0);
        for (int i = 0; i < 4; i++) points.setPoint(i, i * 100f, i * dy);
        return points;
    }

    @Test
    public void followsTheSplineAfterItsDelayAndReportsTheEnd() {
        final int[] finished = {0};
        IEntityModifier.IEntityModifierListener listener = new IEntityModifier.IEntityModifierListener() {
            public void onModifierStarted(IModifier<IEntity> m, IEntity item) {
            }

            public void onModifierFinished(IModifier<IEntity> m, IEntity item) {
                finished[0]++;
            }
        };
        Entity fish = new Entity();
        // The modifier removes itself once finished and reports to the counting listener.
        PathFollowModifier path = new PathFollowModifier(3f, points(0), LINEAR, true);
        path.setAutoUnregisterWhenFinished(true);
        path.addModifierListener(listener);
        fish.registerEntityModifier(new SequenceEntityModifier(new DelayModifier(1f), path));

        // Still inside the 1 s delay, so the path has not begun and x stays 0.
        fish.onUpdate(0.5f);
        assertEquals(0f, fish.getX(), 0);
        // 0.5 s left over from the delay goes to the path: 1/6 of it, halfway through segment 0,
        // where the Catmull-Rom weights give 100 * 0.5625 - 200 * 0.0625.
        fish.onUpdate(1f);
        assertEquals(43.75f, fish.getX(), 0.001f);
        assertEquals(0, finished[0]);
        // Far more time than is left: x ends on the last point, 300, and the finish is reported
        // exactly once.
        fish.onUpdate(10f);
        assertEquals(300f, fish.getX(), 0.01f);
        assertEquals(1, finished[0]);

        // Heading right and steeply down tilts at most 45 degrees; facing away mirrors instead,
        // keeping the fish's size.
        Entity diver = new Entity();
        // Each segment drops 400 while moving 100 across, far steeper than 45 degrees, so the
        // rotation is capped there.
        diver.registerEntityModifier(new PathFollowModifier(3f, points(400), LINEAR, true));
        diver.onUpdate(1.5f);
        assertEquals(45f, diver.getRotation(), 0);
        Entity mirrored = new Entity();
        mirrored.setScale(0.8f);
        // With false the fish does not rotate; it flips by negating its x scale and keeps the 0.8
        // size.
        mirrored.registerEntityModifier(new PathFollowModifier(3f, points(0), LINEAR, false));
        mirrored.onUpdate(1.5f);
        assertEquals(0f, mirrored.getRotation(), 0);
        assertEquals(-0.8f, mirrored.getScaleX(), 0);
        // A further update keeps the scale at -0.8 rather than flipping it back.
        mirrored.onUpdate(0.5f);
        assertEquals(-0.8f, mirrored.getScaleX(), 0);
    }
}

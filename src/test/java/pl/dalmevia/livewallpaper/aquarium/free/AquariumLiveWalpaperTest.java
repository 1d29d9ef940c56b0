/*
 * Drives AquariumLiveWalpaper's engine through the calls a wallpaper host makes, then advances the
 * main looper clock to run its ticks. start sets the display size as resource qualifiers before
 * building the service, so every tier and camera decision sees that size. The scene's children are
 * fixed layers in a known order, which the index constants name. Tests check how saved preferences
 * build the layers, motion while visible and its pause when hidden, single scheduling of each
 * swim, live preference changes, camera panning and the asset tier chosen per display.
 */
package pl.dalmevia.livewallpaper.aquarium.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.util.modifier.IModifier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import pl.dalmevia.livewallpaper.aquarium.free.utils.PreferencesHelper;

/** Drives the wallpaper service the way the wallpaper host does. */
@RunWith(RobolectricTestRunner.class)
public class AquariumLiveWalpaperTest {
    /**
     * Indexes of the scene's child layers, from back (background) to front (animated fish).
     */
    private static final int BG = 0, BEAM1 = 1, BACK = 2, BUBBLES = 3, FRONT = 4, BEAM2 = 5, ANIMATED = 6;
    private AquariumLiveWalpaper service;
    private WallpaperService.Engine engine;
    private SurfaceHolder holder;

    /**
     * The same preference file the wallpaper reads, so values written here are what it uses at
     * start and while running.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PreferencesHelper.PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * With mdpi, dp equals px, so w and h match the surface size passed to onSurfaceChanged. The
     * order create, onCreate, onSurfaceChanged, then visible follows the host, and visibility is
     * what starts the ticks.
     */
    private void start(int w, int h) {
        RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp-mdpi");
        service = Robolectric.buildService(AquariumLiveWalpaper.class).create().get();
        engine = service.onCreateEngine();
        holder = new SurfaceView(service).getHolder();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
        engine.onVisibilityChanged(true);
    }

    /**
     * Layers are found by position only, so a change in the scene's child order breaks every
     * lookup here.
     */
    private Entity layer(int i) {
        return service.scene.getChildByIndex(i);
    }

    /**
     * The background sprite's last atlas source prints as its asset path, for example
     * "high/bg_3.jpg", showing both tier and background number.
     */
    private String background() {
        List<IBitmapTextureAtlasSource> sources = ((Sprite) layer(BG)).getTextureRegion().getTexture().getTextureAtlasSources();
        return sources.get(sources.size() - 1).toString();
    }

    /**
     * Advances the paused main looper by millis and runs every task due in that time; the tests
     * rely on engine ticks being posted there.
     */
    private static void run(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Snapshot of each child's x and y, in child order.
     */
    private static List<float[]> positions(Entity layer) {
        List<float[]> out = new ArrayList<>();
        for (int i = 0; i < layer.getChildCount(); i++) out.add(new float[] {layer.getChildByIndex(i).getX(), layer.getChildByIndex(i).getY()});
        return out;
    }

    /**
     * Counts children whose position changed since the snapshot, matched by index. It needs the
     * layer to still have at least as many children, in the same order.
     */
    private static int moved(List<float[]> before, Entity layer) {
        int n = 0;
        for (int i = 0; i < before.size(); i++) {
            Entity e = layer.getChildByIndex(i);
            if (before.get(i)[0] != e.getX() || before.get(i)[1] != e.getY()) n++;
        }
        return n;
    }

    /**
     * The expected counts are written as the default plus or minus the change the saved fish
     * counts make.
     */
    @Test
    public void buildsLayerStackFromSavedSettings() {
        // Three fish counts and background 3 are saved before start, so the first build already
        // uses them.
        prefs().edit().putInt("fishCount3", 0).putInt("fishCount28", 2).putInt("fishCount17", 4).putInt("background", 3).commit();
        start(1080, 1920);

        assertEquals(7, service.scene.getChildCount());
        // The background sprite is 1280 wide, the world width the camera pans across.
        assertEquals(1280f, ((Sprite) layer(BG)).getWidth(), 0);
        assertEquals("high/bg_3.jpg", background());
        assertEquals(1, layer(BEAM1).getChildCount());
        assertEquals(14 + 3, layer(BACK).getChildCount());
        assertTrue(layer(BACK).getChildByIndex(0) instanceof PulsingFish);
        assertEquals(20, layer(BUBBLES).getChildCount());
        assertEquals(15 - 1, layer(FRONT).getChildCount());
        assertEquals(1, layer(BEAM2).getChildCount());
        assertEquals(2, layer(ANIMATED).getChildCount());
        assertTrue(layer(ANIMATED).getChildByIndex(0) instanceof AnimatedFish);
    }

    /**
     * Moves for 2.6 s visible, freezes for 3 s hidden, then checks that a pulsing fish keeps
     * swimming long after it becomes visible again.
     */
    @Test
    public void ticksWhileVisibleAndStopsWhenHidden() {
        start(1080, 1920);
        List<float[]> back = positions(layer(BACK)), front = positions(layer(FRONT)), bubbles = positions(layer(BUBBLES));
        float beam = layer(BEAM2).getChildByIndex(0).getX();
        AnimatedSprite animated = (AnimatedSprite) layer(ANIMATED).getChildByIndex(0);
        // 2.6 s is long enough for all 14 back and 15 front fish to move and for the animated fish
        // to reach its second tile.
        run(2600);
        assertEquals(14, moved(back, layer(BACK)));
        assertEquals(15, moved(front, layer(FRONT)));
        assertTrue(moved(bubbles, layer(BUBBLES)) > 0);
        assertNotEquals(beam, layer(BEAM2).getChildByIndex(0).getX(), 0);
        assertEquals(1, animated.getCurrentTileIndex());

        // Hidden: the snapshots taken after this call must not change over 3 s of looper time.
        engine.onVisibilityChanged(false);
        back = positions(layer(BACK));
        bubbles = positions(layer(BUBBLES));
        run(3000);
        assertEquals(0, moved(back, layer(BACK)));
        assertEquals(0, moved(bubbles, layer(BUBBLES)));

        // Visible again: a pulsing fish (2 s wait, 7 s path) is still swimming after several paths.
        engine.onVisibilityChanged(true);
        run(30000);
        back = positions(layer(BACK));
        run(1000);
        assertTrue(layer(BACK).getChildByIndex(0) instanceof PulsingFish);
        // Only the first back child, the pulsing fish, is compared: it must have moved in that
        // last second.
        assertEquals(1, moved(back.subList(0, 1), layer(BACK)));
    }

    /** Wraps a fish's swim listener so each finished swim records the time it ended. */
    private static IEntityModifier.IEntityModifierListener recording(final IEntityModifier.IEntityModifierListener swim, final List<Long> ends) {
        // Both callbacks are passed on to the original listener, so the fish keeps its own
        // behaviour; only the timestamps are added.
        return new IEntityModifier.IEntityModifierListener() {
            public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
                swim.onModifierStarted(pModifier, pItem);
            }

            public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
                // The time is taken before delegating, so every finished swim is recorded even if
                // the original listener schedules the next one.
                ends.add(SystemClock.uptimeMillis());
                swim.onModifierFinished(pModifier, pItem);
            }
        };
    }

    @Test
    public void eachSwimEndsOnceAndSchedulesOneNextSwim() {
        start(1080, 1920);
        List<Long> pulsingEnds = new ArrayList<>(), twinEnds = new ArrayList<>(), animatedEnds = new ArrayList<>();
        PulsingFish pulsing = (PulsingFish) layer(BACK).getChildByIndex(0);
        pulsing.cycleListener = recording(pulsing.cycleListener, pulsingEnds);
        pulsing.scheduleSwim(1);
        TwinFish twin = (TwinFish) layer(FRONT).getChildByIndex(0);
        twin.cycleListener = recording(twin.cycleListener, twinEnds);
        twin.setDepth(0);
        AnimatedFish animated = (AnimatedFish) layer(ANIMATED).getChildByIndex(0);
        animated.cycleListener = recording(animated.cycleListener, animatedEnds);
        animated.setDepth(0);

        // 260 s of looper time covers many swims for each fish.
        run(260000);
        for (List<Long> ends : Arrays.asList(pulsingEnds, twinEnds, animatedEnds)) {
            assertTrue(ends.size() > 0);
            // A set the same size as the list means no two swims of one fish ended at the same
            // instant; a swim scheduled twice would end twice on one tick.
            assertEquals(ends.size(), new HashSet<>(ends).size());
        }
    }

    /**
     * Preference writes made while the wallpaper runs must change the scene without a restart.
     */
    @Test
    public void appliesPreferenceChangesWhileRunning() {
        start(1080, 1920);
        run(1000);

        // Background 8 moves the running swarm's emitter and keeps its 20 bubbles.
        // Changes reach the scene on the engine's thread, between two ticks.
        prefs().edit().putInt("background", 8).commit();
        run(100);
        assertEquals("high/bg_8.jpg", background());
        assertEquals(20, layer(BUBBLES).getChildCount());
        // Positions are checked within 5 units, because the bubbles are already moving away from
        // the emitter.
        assertEquals(781.25f - 4, layer(BUBBLES).getChildByIndex(0).getX(), 5f);
        assertEquals(931.25f - 4, layer(BUBBLES).getChildByIndex(0).getY(), 5f);

        prefs().edit().putInt("fishCount20", 3).putInt("fishCount29", 0).putBoolean("godRay", false)
                .putBoolean("bubbles", false).putInt("background", 5).commit();
        // run(0) advances no time and only runs tasks already due, which is enough for the change
        // to be applied.
        run(0);
        assertEquals(14 + 2, layer(BACK).getChildCount());
        assertEquals(15 - 1, layer(FRONT).getChildCount());
        assertEquals(0, layer(BEAM1).getChildCount());
        assertEquals(0, layer(BEAM2).getChildCount());
        assertEquals(0, layer(BUBBLES).getChildCount());
        assertEquals("high/bg_5.jpg", background());

        // Turning the god ray and bubbles back on restores one beam and the full swarm of 20.
        prefs().edit().putBoolean("godRay", true).putBoolean("bubbles", true).commit();
        run(0);
        assertEquals(1, layer(BEAM1).getChildCount());
        assertEquals(20, layer(BUBBLES).getChildCount());
    }

    /**
     * Camera width is 1200 * 1080 / 1920 = 675 for this portrait display.
     */
    @Test
    public void offsetsPanTheCameraAndSurfaceChangesRecentre() {
        start(1080, 1920);
        // Camera 675 wide: offset 0 shows the left edge, 1 the right edge.
        engine.onOffsetsChanged(0f, 0, 0.25f, 0, 0, 0);
        // Offset 0 puts the centre half a camera width from the left: 675 / 2 = 337.5.
        assertEquals(337.5f, service.camera.getCenterX(), 0.001f);
        // 680 = 1280 - 600 places the 1200-high camera's lower edge at 1280.
        assertEquals(680f, service.camera.getCenterY(), 0.001f);
        engine.onOffsetsChanged(1f, 0, 0.25f, 0, 0, 0);
        assertEquals(1280f - 337.5f, service.camera.getCenterX(), 0.001f);

        // Rotating to landscape recentres the camera vertically for the new 675-high view.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1920, 1080);
        assertEquals(1280 - 337 - 213, service.camera.getCenterY(), 0.001f);
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
        // Back in portrait with offset 0.5, the centre is the middle of the 1280-wide background.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 1920);
        assertEquals(640f, service.camera.getCenterX(), 0.001f);
        assertEquals(680f, service.camera.getCenterY(), 0.001f);
    }

    /**
     * The longer side maps to 1200 camera units and the shorter side scales with it, cut to whole
     * units: 1200 * 320 / 481 = 798.3 gives 798, and 1200 * 600 / 1024 = 703.1 gives 703.
     */
    @Test
    public void assetTierAndCameraFollowTheDisplay() {
        // The sizes come in pairs either side of the tier limits: a longer side of 480 against
        // 481, and 1023 against 1024.
        start(480, 320);
        assertEquals("low/bg_1.jpg", background());
        assertEquals(1200f, service.camera.getWidth(), 0);
        assertEquals(800f, service.camera.getHeight(), 0);
        start(320, 481);
        assertEquals("medium/bg_1.jpg", background());
        assertEquals(798f, service.camera.getWidth(), 0);
        start(1023, 600);
        assertEquals("medium/bg_1.jpg", background());
        start(600, 1024);
        assertEquals("high/bg_1.jpg", background());
        assertEquals(703f, service.camera.getWidth(), 0);
        assertEquals(1200f, service.camera.getHeight(), 0);
        // Every tier's textures were packed into their atlases without an error.
        assertEquals(0, ShadowLog.getLogsForTag("Ohoho").size());
    }
}

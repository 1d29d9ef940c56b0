/*
 * Drives one wallpaper engine through a scripted lifetime and prints the scene between steps. It
 * creates the service and engine, gives the engine a surface of the requested size and shows it,
 * writes new settings to the preferences file, pans across offsets, swaps and restores the surface
 * size, then hides it. dump() reads the layers through the service's camera and scene fields.
 * lastPositions carries each entity's position from one dump to the next, so moved() can tell
 * which entities changed. Time passes only through run(), which advances the main looper clock.
 */
package start;

import android.content.Context;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.IdentityHashMap;
import java.util.Map;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import pl.dalmevia.livewallpaper.aquarium.free.AquariumLiveWalpaper;
import pl.dalmevia.livewallpaper.aquarium.free.utils.PreferencesHelper;

/**
 * Starts the live wallpaper as the wallpaper host does (service, engine, surface, visible, offsets),
 * lets it run, changes its settings, and prints what the scene holds. Display: -Ddisplay=WxH.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperStart {
    /**
     * Keyed by identity, so each entity keeps its own entry whatever its equals() does. It holds
     * the x and y seen at the last dump that looked at the entity.
     */
    private final Map<Entity, float[]> lastPositions = new IdentityHashMap<>();
    private AquariumLiveWalpaper service;

    @Test
    public void start() {
        // Sends all Robolectric log output to standard output as it is written.
        ShadowLog.stream = System.out;
        // The display defaults to 1080x1920. A value without an "x" makes size[1] throw
        // ArrayIndexOutOfBoundsException.
        String[] size = System.getProperty("display", "1080x1920").split("x");
        int w = Integer.parseInt(size[0]), h = Integer.parseInt(size[1]);
        // At mdpi one dp is one pixel, so these dp qualifiers give a configuration of exactly w by
        // h pixels.
        RuntimeEnvironment.setQualifiers("w" + w + "dp-h" + h + "dp-mdpi");
        service = Robolectric.buildService(AquariumLiveWalpaper.class).create().get();
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = new SurfaceView(service).getHolder();
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
        engine.onVisibilityChanged(true);
        // An x offset of 0.5 with a step of 0.25 puts the wallpaper on the middle one of five
        // pages (0, 0.25, 0.5, 0.75, 1).
        engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 0, 0);
        dump("created, display " + w + "x" + h);
        run(4);
        dump("after 4 s visible");

        // commit() writes synchronously before run(1) gives the wallpaper a second of clock to
        // react to the new values.
        service.getSharedPreferences(PreferencesHelper.PREFS_NAME, Context.MODE_PRIVATE).edit().putInt("fishCount20", 3)
                .putBoolean("godRay", false).putBoolean("bubbles", false).putInt("background", 5).commit();
        run(1);
        dump("after writing fishCount20=3, godRay=false, bubbles=false, background=5");

        // Offsets 0 and 1 show where the camera centre goes on the first page and on the last
        // page.
        for (float offset : new float[] {0f, 1f}) {
            engine.onOffsetsChanged(offset, 0, 0.25f, 0, 0, 0);
            System.out.println("offset " + offset + " -> camera centre " + centre());
        }
        // Swaps width and height, as a rotation would, then restores them, printing the camera
        // centre after each change.
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, h, w);
        System.out.println("surface " + h + "x" + w + " -> camera centre " + centre());
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
        System.out.println("surface " + w + "x" + h + " -> camera centre " + centre());

        // The dumps after hiding show, through their moved counts, whether entities still change
        // position while the wallpaper is not visible.
        engine.onVisibilityChanged(false);
        dump("hidden");
        run(3);
        dump("after 3 s hidden");
    }

    private static void run(int seconds) {
        // Advances the looper clock by the whole span in one go, with no real time passing.
        ShadowLooper.idleMainLooper(seconds * 1000L, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private String centre() {
        return "(" + service.camera.getCenterX() + ", " + service.camera.getCenterY() + ")";
    }

    /**
     * Prints one line per child of the scene and tells layer kinds apart by shape. A Sprite layer
     * is the background, and a layer with no children is printed as empty. A layer whose first
     * child is exactly a Sprite with three children is a beam, one whose first child is exactly a
     * Sprite is bubbles, and anything else is read as fish.
     */
    private void dump(String title) {
        System.out.println("== " + title + " ==");
        System.out.println("camera " + (int) service.camera.getWidth() + "x" + (int) service.camera.getHeight() + " centre " + centre());
        for (int i = 0; i < service.scene.getChildCount(); i++) {
            Entity layer = service.scene.getChildByIndex(i);
            StringBuilder line = new StringBuilder("layer " + i + " ");
            if (layer instanceof Sprite) {
                Sprite bg = (Sprite) layer;
                line.append("background sprite ").append((int) bg.getWidth()).append("x").append((int) bg.getHeight())
                        .append(", atlas holds ").append(bg.getTextureRegion().getTexture().getTextureAtlasSources());
            } else if (layer.getChildCount() == 0) {
                line.append("(empty)");
            } else if (layer.getChildByIndex(0).getClass() == Sprite.class && layer.getChildByIndex(0).getChildCount() == 3) {
                Entity beam = layer.getChildByIndex(0);
                line.append(layer.getChildCount()).append(" beam (sprite + 3 parts) x=").append(beam.getX()).append(" rotation=").append(beam.getRotation());
            } else if (layer.getChildByIndex(0).getClass() == Sprite.class) {
                int shown = 0;
                for (int k = 0; k < layer.getChildCount(); k++) if (layer.getChildByIndex(k).isVisible()) shown++;
                Entity first = layer.getChildByIndex(0);
                line.append(layer.getChildCount()).append(" bubbles, ").append(shown).append(" shown, moved ").append(moved(layer))
                        .append(", first at ").append(pos(first)).append(" alpha ").append(String.format("%.2f", first.getAlpha()));
            } else {
                line.append(layer.getChildCount()).append(" fish, moved ").append(moved(layer)).append(":");
                for (int k = 0; k < layer.getChildCount(); k++) {
                    Entity fish = layer.getChildByIndex(k);
                    // Each fish prints its class name without "Fish", its rounded position, an "h"
                    // when hidden, and the current frame for animated ones.
                    line.append(' ').append(fish.getClass().getSimpleName().replace("Fish", "")).append(pos(fish)).append(fish.isVisible() ? "" : "h");
                    if (fish instanceof AnimatedSprite) line.append(" frame ").append(((AnimatedSprite) fish).getCurrentTileIndex());
                }
            }
            System.out.println(line);
        }
    }

    /** How many of the layer's children seen at the last dump stand elsewhere now, of how many. */
    private String moved(Entity layer) {
        // put() returns the previous position and stores the current one in the same step, so a
        // child seen for the first time counts toward neither number. For example, 5 fish all seen
        // before, of which 2 moved, give 2/5.
        int moved = 0, seen = 0;
        for (int k = 0; k < layer.getChildCount(); k++) {
            Entity e = layer.getChildByIndex(k);
            float[] last = lastPositions.put(e, new float[] {e.getX(), e.getY()});
            if (last != null) seen++;
            if (last != null && (last[0] != e.getX() || last[1] != e.getY())) moved++;
        }
        return moved + "/" + seen;
    }

    /**
     * Rounds to whole pixels, so sub-pixel drift still counts in moved() but does not show in the
     * printed position.
     */
    private static String pos(Entity e) {
        return "(" + Math.round(e.getX()) + "," + Math.round(e.getY()) + ")";
    }
}

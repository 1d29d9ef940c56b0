/*
 * Runs an animated aquarium as an AndEngine live wallpaper. It sizes a camera over a 1280 by 1280
 * scene, loads one of three asset tiers by screen size, and stacks a background, two light-ray
 * layers, a bubble layer and three fish layers into one scene. The engine calls
 * onCreateEngineOptions, onCreateResources and onCreateScene in that order, and each relies on
 * fields the one before it set: screen size, then scale factors and texture regions, then the
 * scene. loadSettings reads the settings once while the scene is built, and
 * onSharedPreferenceChanged applies later edits by rebuilding fish, toggling rays or bubbles, or
 * swapping the background region. Home-screen swipes and surface changes pan the camera across the
 * scene.
 */
package pl.dalmevia.livewallpaper.aquarium.free;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.util.Log;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.engine.options.ScreenOrientation;
import org.andengine.engine.options.resolutionpolicy.FixedResolutionPolicy;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.util.FPSCounter;
import org.andengine.extension.ui.livewallpaper.BaseLiveWallpaperService;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.opengl.util.GLState;
import org.andengine.ui.IGameInterface;
import org.andengine.util.modifier.ease.EaseBounceInOut;

import pl.dalmevia.livewallpaper.aquarium.free.utils.PreferencesHelper;

/**
 * The service is also its own preference listener. It registers itself in onCreateEngineOptions,
 * and onSharedPreferenceChanged posts its work to mEngine, so the engine must exist before any
 * change is handled.
 */
public class AquariumLiveWalpaper extends BaseLiveWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Short side of the fixed render resolution in scene units, recomputed in
     * onCreateEngineOptions as designHeight times the short screen side over the long side.
     * Because the field is static, the last value computed is shared by every instance of the
     * class.
     */
    public static int scaledWidth = 768;
    /**
     * Long side of the render resolution in scene units. The portrait camera is this tall, and the
     * camera code centres it at 1280 minus half this value, so it covers y 80 to 1280 of the
     * background.
     */
    public static int designHeight = 1200;
    public Scene scene;
    public Camera camera;
    /**
     * Prefix for the per-species count keys. Species i is stored under this prefix followed by i,
     * from fishCount0 to fishCount29, and onSharedPreferenceChanged matches these names exactly.
     */
    public static String PREF_FISH_COUNT = "fishCount";
    public static String PREF_GOD_RAY = "godRay";
    public static String PREF_BUBBLES = "bubbles";
    public static String PREF_BACKGROUND = "background";
    private ScreenOrientation orientation;
    private EngineOptions engineOptions;
    private BitmapTextureAtlas backgroundAtlas;
    private BuildableBitmapTextureAtlas fishAtlas;
    private BuildableBitmapTextureAtlas lightAtlas;
    private BuildableBitmapTextureAtlas fishAtlas2;
    private TextureRegion backgroundRegion;
    private Sprite backgroundSprite;
    private TextureRegion lightTexture;
    private TextureRegion bubbleTexture;
    private Sprite lightSprite1;
    private Sprite lightSprite2;
    private int topInset;
    /**
     * Layers attached to the scene in onCreateScene, where their attach order fixes the draw
     * order. The rebuild methods only empty and refill their own layers, so that order never
     * changes afterwards.
     */
    private Entity lightLayer1 = new Entity();
    private Entity fishLayerBack = new Entity();
    private Entity bubbleLayer = new Entity();
    private Entity fishLayerFront = new Entity();
    private Entity lightLayer2 = new Entity();
    private Entity tiledFishLayer = new Entity();
    /**
     * Both stay at -1 until onCreateEngineOptions reads the display metrics. onCreateResources
     * picks the asset tier from the larger of the two, so it depends on that earlier call.
     */
    private int screenWidth = -1;
    private int screenHeight = -1;
    private int textureSize;
    /**
     * Indexed by species from 0 to 29, in the same order as fishCounts. onCreateResources fills
     * them. It sets no third region for species 1 and no second or third region for species 28,
     * which use PulsingFish and the tiled region instead.
     */
    private TextureRegion[] fishTextures1 = new TextureRegion[30];
    private TextureRegion[] fishTextures2 = new TextureRegion[30];
    private TextureRegion[] fishTextures3 = new TextureRegion[30];
    /**
     * Region split into 1 column and 2 rows, which gives two tiles. Only the AnimatedFish species
     * 28 uses it.
     */
    TiledTextureRegion fishTiledRegion;
    /**
     * Starts true so that the first onResume goes through to onResumeGame. onPause sets it again
     * so the next resume does the same.
     */
    private boolean paused = true;
    /**
     * Number of fish to build per species. loadSettings fills every entry with a default of 1, and
     * a later change to one key falls back to 5. createFishes loops from 0 to each entry, so a
     * zero or negative count builds none of that species.
     */
    public int[] fishCounts = new int[30];
    /**
     * Last horizontal home-screen offset, kept so that onSurfaceChanged can recentre the camera at
     * the same pan position without waiting for a new offset event.
     */
    private float scrollOffset;
    /**
     * Set by setBackground, including for indexes with no image of their own. updateBubbles uses
     * it to choose the emitter point.
     */
    private int backgroundIndex;
    /**
     * These three defaults are the medium-tier values. Only onCreateResources changes them, so
     * they must be set before createFishes or updateBubbles read them.
     */
    private float fishScale = 1.0f;
    private float pointScale = 1.0f;
    private float bubbleScale = 1.0f;
    /**
     * Null while bubbles are off or before updateBubbles first runs. updateBubbles uses null to
     * mean that no swarm is attached.
     */
    private BubbleSwarm bubbleSystem;
    /**
     * Created once and kept across toggles, so disabling and re-enabling bubbles registers this
     * same handler object again.
     */
    private IUpdateHandler bubbleUpdateHandler;
    private boolean godRayEnabled;
    private boolean bubblesEnabled;
    private final FPSCounter fpsCounter = new FPSCounter();
    

    /**
     * Empties the three fish layers, then builds fishCounts[i] fish of each species i and attaches
     * them to the back, front or tiled layer. Calling it again replaces every fish rather than
     * adding more. Each species gets fixed constructor values: Point offsets divided by
     * pointScale, then Range values. One Range is an x span from twice the texture width left of 0
     * to 1580 plus one width. For a 100-wide texture that span is -200 to 1680, beyond both edges
     * of the 1280-wide background. The texture arrays must already be filled by onCreateResources.
     */
    private void createFishes() {
        fishLayerBack.detachChildren();
        fishLayerFront.detachChildren();
        tiledFishLayer.detachChildren();

        // Species 0 goes to the front layer. setDepth receives the loop index, so the fish of one
        // species get 0, 1, 2 and so on.
        for (int i = 0; i < fishCounts[0]; i++) {
            // Point values are divided by pointScale and cast to int, which truncates. In the high
            // tier pointScale is 0.7, so 10/0.7 = 14.28 becomes 14 and 77/0.7 gives 110. In the
            // low tier 1.455 gives 6 and 52.
            TwinFish fish = new TwinFish(fishTextures1[0], fishTextures2[0], fishTextures3[0], this,
                    new Point((int) (10f / pointScale), 0),
                    new Point((int) (10f / pointScale), (int) (77f / pointScale)),
                    new Range(17f, 30f),
                    new Range(-fishTextures1[0].getWidth() * 2f, 1580f + fishTextures1[0].getWidth()),
                    new Range(500f, 900f),
                    0.2f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);
        }

        for (int i = 0; i < fishCounts[1]; i++) {

            // This is the only loop that checks its regions. When either one is null it skips that
            // fish and the loop carries on, so the species simply gets fewer fish.
            if (fishTextures1[1] == null || fishTextures2[1] == null) continue;
            // The index staggers each pulsing fish: its x span shifts 10 times i to the left and
            // its y span shifts by 5 times i. For i = 3 the x span moves 30 left and the y span
            // becomes 515 to 585.
            int x = i * 10;
            int y = i * 5;
            PulsingFish pFish = new PulsingFish(fishTextures1[1], fishTextures2[1], this,
                    new Point((int) (2f / pointScale), (int) (fishTextures1[1].getHeight() - fishTextures2[1].getHeight())),
                    new Range(7f, 7.02f),
                    new Range(-fishTextures1[1].getWidth() * 2f - x, 1580f - x + fishTextures1[1].getWidth()),
                    new Range(500f + y, 570f + y),
                    true);
            pFish.setScaleFactor(fishScale);
            // Pulsing fish pass their index to scheduleSwim instead of setDepth, so position in
            // the loop drives their swim schedule.
            pFish.scheduleSwim(i);
            fishLayerBack.attachChild(pFish);

        }


        // Species 2 joins the back layer. Back-layer fish draw behind the bubbles and the front
        // fish, and in front of the first light layer.
        for (int i = 0; i < fishCounts[2]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[2], fishTextures2[2], fishTextures3[2], this,
                    new Point((int) (10f / pointScale), 0),
                    new Point((int) (18f / pointScale), (int) (12f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[2].getWidth() * 2f, 1580f + fishTextures1[2].getWidth()),
                    new Range(300f, 700f),
                    0.2f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerBack.attachChild(fish);

        }


        for (int i = 0; i < fishCounts[3]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[3], fishTextures2[3], fishTextures3[3], this,
                    new Point((int) (4f / pointScale), (int) (4f / pointScale)),
                    new Point((int) (20f / pointScale), (int) (31f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[3].getWidth() * 2f, 1580f + fishTextures1[3].getWidth()),
                    new Range(100f, 900f),
                    0.3f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[4]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[4], fishTextures2[4], fishTextures3[4], this,
                    new Point((int) (3f / pointScale), 0),
                    new Point((int) (10f / pointScale), (int) (15f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[4].getWidth() * 2f, 1580f + fishTextures1[4].getWidth()),
                    new Range(300f, 650f),
                    0.2f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerBack.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[5]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[5], fishTextures2[5], fishTextures3[5], this,
                    new Point((int) (4f / pointScale), 0),
                    new Point((int) (17f / pointScale), (int) (42f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[5].getWidth() * 2f, 1580f + fishTextures1[5].getWidth()),
                    new Range(150f, 400f),
                    0.3f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }


        for (int i = 0; i < fishCounts[6]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[6], fishTextures2[6], fishTextures3[6], this,
                    new Point((int) (10f / pointScale), 0),
                    new Point((int) (20f / pointScale), (int) (72f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[6].getWidth() * 2f, 1580f + fishTextures1[6].getWidth()),
                    new Range(100f, 500f),
                    0.2f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerBack.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[7]; i++) {

            // Negative offsets are also truncated toward zero. At pointScale 0.7, -32/0.7 = -45.7
            // becomes -45, not -46, and -14/0.7 becomes -20.
            TwinFish fish = new TwinFish(fishTextures1[7], fishTextures2[7], fishTextures3[7], this,
                    new Point((int) (5f / pointScale), (int) (-32f / pointScale)),
                    new Point((int) (-14f / pointScale), (int) (60f / pointScale)),
                    new Range(10f, 25f),
                    new Range(-fishTextures1[7].getWidth() * 2f, 1580f + fishTextures1[7].getWidth()),
                    new Range(300f, 500f),
                    0.2f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }


        for (int i = 0; i < fishCounts[8]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[8], fishTextures2[8], fishTextures3[8], this,
                    new Point((int) (4f / pointScale), (int) (4f / pointScale)),
                    new Point((int) (15f / pointScale), (int) (80f / pointScale)),
                    new Range(10f, 18f),
                    new Range(-fishTextures1[8].getWidth() * 2f, 1580f + fishTextures1[8].getWidth()),
                    new Range(300f, 600f),
                    0.2f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerBack.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[9]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[9], fishTextures2[9], fishTextures3[9], this,
                    new Point((int) (4f / pointScale), (int) (23f / pointScale)),
                    new Point((int) (59f / pointScale), (int) (51f / pointScale)),
                    new Range(5f, 19f),
                    new Range(-fishTextures1[9].getWidth() * 2f, 1580f + fishTextures1[9].getWidth()),
                    new Range(100f, 650f),
                    0.2f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[10]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[10], fishTextures2[10], fishTextures3[10], this,
                    new Point((int) (2f / pointScale), (int) (2f / pointScale)),
                    new Point((int) (27f / pointScale), (int) (37f / pointScale)),
                    new Range(25f, 35f),
                    new Range(-fishTextures1[10].getWidth() * 2f, 1580f + fishTextures1[10].getWidth()),
                    new Range(300f, 700f),
                    0.2f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerBack.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[11]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[11], fishTextures2[11], fishTextures3[11], this,
                    new Point((int) (3.f / pointScale), 0),
                    new Point((int) (19f / pointScale), (int) (24f / pointScale)),
                    new Range(15f, 22f),
                    new Range(-fishTextures1[11].getWidth() * 2f, 1580f + fishTextures1[11].getWidth()),
                    new Range(200f, 900f),
                    0.2f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[12]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[12], fishTextures2[12], fishTextures3[12], this,
                    new Point((int) (3f / pointScale), (int) (12f / pointScale)),
                    new Point((int) (59f / pointScale), (int) (28f / pointScale)),
                    new Range(20f, 30f),
                    new Range(-fishTextures1[12].getWidth() * 2f, 1580f + fishTextures1[12].getWidth()),
                    new Range(300f, 700f),
                    0.2f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerBack.attachChild(fish);

        }


        for (int i = 0; i < fishCounts[13]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[13], fishTextures2[13], fishTextures3[13], this,
                    new Point((int) (4f / pointScale), 0),
                    new Point((int) (27f / pointScale), (int) (30f / pointScale)),
                    new Range(25f, 40f),
                    new Range(-fishTextures1[13].getWidth() * 2f, 1580f + fishTextures1[13].getWidth()),
                    new Range(800f, 1000f),
                    0.2f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }


        // Species 14 repeats the pulsing pattern of species 1 without the null check, with y spans
        // starting at 600 plus 5 times i. For i = 2 that gives 610 to 680.
        for (int i = 0; i < fishCounts[14]; i++) {
            int x = i * 10;
            int y = i * 5;
            PulsingFish pFish = new PulsingFish(fishTextures1[14], fishTextures2[14], this,
                    new Point((int) (2f / pointScale), (int) (fishTextures1[14].getHeight() - fishTextures2[14].getHeight())),
                    new Range(8f, 8.02f),
                    new Range(-fishTextures1[14].getWidth() * 2f - x, 1580f - x + fishTextures1[14].getWidth()),
                    new Range(600f + y, 670f + y),
                    true);

            pFish.setScaleFactor(fishScale);
            pFish.scheduleSwim(i);
            fishLayerBack.attachChild(pFish);

        }


        for (int i = 0; i < fishCounts[15]; i++) {

            // Species 15 uses fishAtlas2 regions, and its third region is the empty.png image
            // loaded in onCreateResources.
            TwinFish fish = new TwinFish(fishTextures1[15], fishTextures2[15], fishTextures3[15], this,
                    new Point((int) (8f / pointScale), (int) (6f / pointScale)),
                    new Point((int) (50f / pointScale), (int) (65f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[15].getWidth() * 2f, 1580f + fishTextures1[15].getWidth()),
                    new Range(150f, 1000f),
                    0.4f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[16]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[16], fishTextures2[16], fishTextures3[16], this,
                    new Point((int) (12f / pointScale), (int) (-2f / pointScale)),
                    new Point((int) (24f / pointScale), (int) (50f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[16].getWidth() * 2f, 1580f + fishTextures1[16].getWidth()),
                    new Range(200f, 900f),
                    0.2f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[17]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[17], fishTextures2[17], fishTextures3[17], this,
                    new Point((int) (7f / pointScale), (int) (20f / pointScale)),
                    new Point((int) (17f / pointScale), (int) (42f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[17].getWidth() * 2f, 1580f + fishTextures1[17].getWidth()),
                    new Range(500f, 800f),
                    0.3f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerBack.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[18]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[18], fishTextures2[18], fishTextures3[18], this,
                    new Point((int) (6f / pointScale), (int) (-2f / pointScale)),
                    new Point((int) (17f / pointScale), (int) (42f / pointScale)),
                    new Range(35f, 40f),
                    new Range(-fishTextures1[18].getWidth() * 2f, 1580f + fishTextures1[18].getWidth()),
                    new Range(150f, 400f),
                    0.3f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[19]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[19], fishTextures2[19], fishTextures3[19], this,
                    new Point((int) (6f / pointScale), (int) (15f / pointScale)),
                    new Point((int) (17f / pointScale), (int) (42f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[19].getWidth() * 2f, 1580f + fishTextures1[19].getWidth()),
                    new Range(150f, 400f),
                    0.3f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerBack.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[20]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[20], fishTextures2[20], fishTextures3[20], this,
                    new Point((int) (12f / pointScale), 0),
                    new Point((int) (17f / pointScale), (int) (42f / pointScale)),
                    new Range(10f, 25f),
                    new Range(-fishTextures1[20].getWidth() * 2f, 1580f + fishTextures1[20].getWidth()),
                    new Range(100f, 900f),
                    0.5f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerBack.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[21]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[21], fishTextures2[21], fishTextures3[21], this,
                    new Point((int) (15f / pointScale), (int) (6f / pointScale)),
                    new Point((int) (29f / pointScale), (int) (92f / pointScale)),
                    new Range(30f, 50f),
                    new Range(-fishTextures1[21].getWidth() * 2f, 1580f + fishTextures1[21].getWidth()),
                    new Range(100f, 800f),
                    0.3f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[22]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[22], fishTextures2[22], fishTextures3[22], this,
                    new Point((int) (8f / pointScale), (int) (-5f / pointScale)),
                    new Point((int) (17f / pointScale), (int) (42f / pointScale)),
                    new Range(25f, 50f),
                    new Range(-fishTextures1[22].getWidth() * 2f, 1580f + fishTextures1[22].getWidth()),
                    new Range(100f, 800f),
                    0.3f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerBack.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[23]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[23], fishTextures2[23], fishTextures3[23], this,
                    new Point((int) (12f / pointScale), (int) (1f / pointScale)),
                    new Point((int) (17f / pointScale), (int) (18f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[23].getWidth() * 2f, 1580f + fishTextures1[23].getWidth()),
                    new Range(150f, 400f),
                    0.3f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[24]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[24], fishTextures2[24], fishTextures3[24], this,
                    new Point((int) (12f / pointScale), 0),
                    new Point((int) (27f / pointScale), (int) (42f / pointScale)),
                    new Range(10f, 20f),
                    new Range(-fishTextures1[24].getWidth() * 2f, 1580f + fishTextures1[24].getWidth()),
                    new Range(150f, 400f),
                    0.3f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerBack.attachChild(fish);

        }


        for (int i = 0; i < fishCounts[25]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[25], fishTextures2[25], fishTextures3[25], this,
                    new Point((int) (6f / pointScale), (int) (-15f / pointScale)),
                    new Point((int) (17f / pointScale), (int) (42f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[25].getWidth() * 2f, 1580f + fishTextures1[25].getWidth()),
                    new Range(150f, 400f),
                    0.3f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[26]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[26], fishTextures2[26], fishTextures3[26], this,
                    new Point((int) (6f / pointScale), (int) (1f / pointScale)),
                    new Point((int) (17f / pointScale), (int) (42f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[26].getWidth() * 2f, 1580f + fishTextures1[26].getWidth()),
                    new Range(150f, 0f),
                    0.3f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerBack.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[27]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[27], fishTextures2[27], fishTextures3[27], this,
                    new Point((int) (8f / pointScale), (int) (1f / pointScale)),
                    new Point((int) (17f / pointScale), (int) (42f / pointScale)),
                    new Range(15f, 30f),
                    new Range(-fishTextures1[27].getWidth() * 2f, 1580f + fishTextures1[27].getWidth()),
                    new Range(150f, 800f),
                    0.1f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }

        // Species 28 is built from one plain region plus the two-tile region. Its fish go to
        // tiledFishLayer, which is attached last in onCreateScene, so they draw above every other
        // layer, the second light layer included.
        for (int i = 0; i < fishCounts[28]; i++) {

            // Its 150 to 250 span is several times wider than the matching span of any other
            // species.
            AnimatedFish fish = new AnimatedFish(fishTextures1[28], fishTiledRegion, this,
                    new Point((int) (15f / pointScale), (int) (6f / pointScale)),
                    new Point((int) (17f / pointScale), (int) (62f / pointScale)),
                    new Range(150f, 250f),
                    new Range(-fishTextures1[28].getWidth() * 2f, 1580f + fishTextures1[28].getWidth()),
                    new Range(250f, 700f),
                    0.8f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            tiledFishLayer.attachChild(fish);

        }

        for (int i = 0; i < fishCounts[29]; i++) {

            TwinFish fish = new TwinFish(fishTextures1[29], fishTextures2[29], fishTextures3[29], this,
                    new Point((int) (13f / pointScale), (int) (16f / pointScale)),
                    new Point((int) (17f / pointScale), (int) (42f / pointScale)),
                    new Range(5f, 30f),
                    new Range(-fishTextures1[29].getWidth() * 2f, 1580f + fishTextures1[29].getWidth()),
                    new Range(150f, 800f),
                    0.5f, true);

            fish.setScaleFactor(fishScale);
            fish.setDepth(i);
            fishLayerFront.attachChild(fish);

        }
    }

    /**
     * Shows or removes the two animated ray groups according to godRayEnabled. Enabling builds new
     * sprites from lightTexture; disabling empties both light layers and disposes the sprites.
     * Each group is a parent sprite with three child copies, so moving or rotating the parent
     * carries its children. Any exception inside is caught and dropped, so a failure here leaves
     * the fish and bubbles running.
     */
    private void updateLights() {

        try {
            if (godRayEnabled) {


                // The first group starts at x 100, raised above y 0 by a third of the texture
                // width.
                lightSprite1 = new Sprite(100f, -lightTexture.getWidth() / 3f, lightTexture, getVertexBufferObjectManager());


                // Loops without end (count -1): 37 s out to x plus 200 and 37 s back, a 74 s cycle
                // with bounce easing. The end values are read before the modifier runs, so they
                // are 100 and 300.
                lightSprite1.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                        new MoveXModifier(37f, lightSprite1.getX(), lightSprite1.getX() + 200f, EaseBounceInOut.getInstance()),
                        new MoveXModifier(37f, lightSprite1.getX() + 200f, lightSprite1.getX(), EaseBounceInOut.getInstance())
                ), -1));
                // Child positions are relative to lightSprite1. This copy sits 1.8 texture widths
                // to its left and 5 units higher, stretched 2 times wide and 0.7 times high.
                Sprite part1 = new Sprite(-lightTexture.getWidth() * 1.8f, -lightTexture.getWidth() / 3f - 5, lightTexture, getVertexBufferObjectManager());
                part1.setScale(2f, 0.7f);
                lightSprite1.attachChild(part1);

                // The next two copies sit one and two texture widths to the right, 15 units above
                // the parent's own y offset, and are stretched vertically by 1.5. The third is
                // also 1.7 times wide.
                Sprite part2 = new Sprite(lightTexture.getWidth(), -lightTexture.getWidth() / 3f - 15f, lightTexture, getVertexBufferObjectManager());
                part2.setScale(0.7f, 1.5f);
                lightSprite1.attachChild(part2);

                Sprite part3 = new Sprite(lightTexture.getWidth() * 2, -lightTexture.getWidth() / 3f - 15f, lightTexture, getVertexBufferObjectManager());
                part3.setScale(1.7f, 1.5f);
                lightSprite1.attachChild(part3);


                // The 15 degree turn is applied to the parent, so all three children tilt with it
                // and keep their spacing along the slant.
                lightSprite1.setRotation(15f);

                // lightLayer1 draws just above the background and behind all fish. The second
                // group goes to lightLayer2, which sits above the front fish.
                lightLayer1.attachChild(lightSprite1);


                // The second group sits at x 250, but its first modifier starts it at 450 and
                // moves it back to 250 over 63 s, then out again over 61 s. That 124 s cycle keeps
                // it drifting out of step with the first group's 74 s cycle.
                lightSprite2 = new Sprite(250f, -lightTexture.getWidth() / 3f, lightTexture, getVertexBufferObjectManager());

                lightSprite2.registerEntityModifier(new LoopEntityModifier(new SequenceEntityModifier(
                        new MoveXModifier(63f, lightSprite2.getX() + 200f, lightSprite2.getX(), EaseBounceInOut.getInstance()),
                        new MoveXModifier(61f, lightSprite2.getX(), lightSprite2.getX() + 200f, EaseBounceInOut.getInstance())
                ), -1));
                Sprite part1t = new Sprite(-lightTexture.getWidth() * 1.8f, -lightTexture.getWidth() / 3f - 5f, lightTexture, getVertexBufferObjectManager());
                part1t.setScale(2f, 0.7f);
                lightSprite2.attachChild(part1t);

                Sprite part2t = new Sprite(lightTexture.getWidth(), -lightTexture.getWidth() / 3f - 15f, lightTexture, getVertexBufferObjectManager());
                part2t.setScale(0.7f, 1.5f);
                lightSprite2.attachChild(part2t);

                Sprite part3t = new Sprite(lightTexture.getWidth() * 2, -lightTexture.getWidth() / 3f - 15f, lightTexture, getVertexBufferObjectManager());
                part3t.setScale(1.7f, 1.5f);
                lightSprite2.attachChild(part3t);

                lightSprite2.setRotation(15f);
                lightLayer2.attachChild(lightSprite2);

            } else {

                // Emptying the layers first stops both groups from drawing at once. The detachSelf
                // calls below then find the sprites already detached.
                lightLayer1.detachChildren();
                lightLayer2.detachChildren();

                // Each group is stopped, disposed and detached only when it exists, so a disable
                // before any enable does nothing beyond emptying the layers.
                if (lightSprite1 != null) {
                    lightSprite1.clearEntityModifiers();
                    lightSprite1.dispose();
                    lightSprite1.detachSelf();

                }
                if (lightSprite2 != null) {
                    lightSprite2.clearEntityModifiers();
                    lightSprite2.dispose();
                    lightSprite2.detachSelf();

                }

                // Clearing both fields lets a later enable build fresh sprites, and the null
                // checks above skip these sprites on the next disable.
                lightSprite2 = null;
                lightSprite1 = null;
            }
        } catch (Exception ex) {
            // light rays are decorative; errors while toggling them are ignored
        }


    }

    /**
     * Creates or tears down the bubble swarm to match bubblesEnabled. It only acts on a change of
     * state: enabling with a swarm present, or disabling with none, does nothing. It needs scene,
     * bubbleTexture and backgroundIndex, so it runs after onCreateResources and after the scene
     * exists.
     */
    public void updateBubbles() {

        if (bubblesEnabled) {
            if (bubbleSystem == null) {
                bubbleSystem = new BubbleSwarm();
                // the emitter position depends on the selected background
                switch (backgroundIndex) {
                    case 1:
                        bubbleSystem.createBubbles(680.625f - bubbleTexture.getWidth() / 2f, 761.25f - bubbleTexture.getHeight() / 2f, 20, bubbleTexture, getVertexBufferObjectManager(), bubbleLayer, bubbleScale);
                        break;
                    case 2:
                        bubbleSystem.createBubbles(737.5f - bubbleTexture.getWidth() / 2f, 832.5f - bubbleTexture.getHeight() / 2f, 20, bubbleTexture, getVertexBufferObjectManager(), bubbleLayer, bubbleScale);
                        break;
                    case 3:
                        bubbleSystem.createBubbles(637.5f - bubbleTexture.getWidth() / 2f, 756.25f - bubbleTexture.getHeight() / 2f, 20, bubbleTexture, getVertexBufferObjectManager(), bubbleLayer, bubbleScale);
                        break;
                    case 4:
                        bubbleSystem.createBubbles(637.5f - bubbleTexture.getWidth() / 2f, 756.25f - bubbleTexture.getHeight() / 2f, 20, bubbleTexture, getVertexBufferObjectManager(), bubbleLayer, bubbleScale);
                        break;
                    case 5:
                        bubbleSystem.createBubbles(137.5f - bubbleTexture.getWidth() / 2f, 881.25f - bubbleTexture.getHeight() / 2f, 20, bubbleTexture, getVertexBufferObjectManager(), bubbleLayer, bubbleScale);
                        break;
                    case 6:
                        bubbleSystem.createBubbles(637.5f - bubbleTexture.getWidth() / 2f, 931.25f - bubbleTexture.getHeight() / 2f, 20, bubbleTexture, getVertexBufferObjectManager(), bubbleLayer, bubbleScale);
                        break;
                    case 7:
                        bubbleSystem.createBubbles(262.5f - bubbleTexture.getWidth() / 2f, 818.75f - bubbleTexture.getHeight() / 2f, 20, bubbleTexture, getVertexBufferObjectManager(), bubbleLayer, bubbleScale);
                        break;
                    case 8:
                        bubbleSystem.createBubbles(781.25f - bubbleTexture.getWidth() / 2f, 931.25f - bubbleTexture.getHeight() / 2f, 20, bubbleTexture, getVertexBufferObjectManager(), bubbleLayer, bubbleScale);
                        break;
                    case 9:
                        bubbleSystem.createBubbles(562.5f - bubbleTexture.getWidth() / 2f, 881.25f - bubbleTexture.getHeight() / 2f, 20, bubbleTexture, getVertexBufferObjectManager(), bubbleLayer, bubbleScale);
                        break;
                    case 10:
                        bubbleSystem.createBubbles(313.75f - bubbleTexture.getWidth() / 2f, 881.25f - bubbleTexture.getHeight() / 2f, 20, bubbleTexture, getVertexBufferObjectManager(), bubbleLayer, bubbleScale);
                        break;

                }
                // The anonymous handler reads the bubbleSystem field on every call, not a captured
                // copy, so it follows whichever swarm is current after a toggle.
                if (bubbleUpdateHandler == null)
                    bubbleUpdateHandler = new IUpdateHandler() {
                        @Override
                        public void onUpdate(float pSecondsElapsed) {
                            bubbleSystem.updateBubbles();
                        }

                        @Override
                        public void reset() {
                            bubbleSystem.resetBubbles();
                        }
                    };

                // Registered on the scene rather than the engine, so bubbles move only while the
                // scene is updated.
                scene.registerUpdateHandler(bubbleUpdateHandler);
            }
        } else {
            if (bubbleSystem != null) {
                // The handler is unregistered first and the field is cleared before removeBubbles
                // runs on the local copy, so nothing reaches the swarm through this class while it
                // is being removed.
                scene.unregisterUpdateHandler(bubbleUpdateHandler);
                BubbleSwarm bSwarm = bubbleSystem;
                bubbleSystem = null;
                bSwarm.removeBubbles();
            }
        }
    }

    /**
     * Derives the fixed render resolution and the camera from the display size. The long screen
     * side maps to designHeight (1200) units and the short side to scaledWidth in proportion,
     * using integer division. A 1080x1920 portrait screen gives 1200*1080/1920 = 675, so the
     * camera is 675 by 1200; the same screen in landscape gives 1200 by 675. It also registers the
     * preference listener, so any change from here on reaches onSharedPreferenceChanged.
     */
    @Override
    public EngineOptions onCreateEngineOptions() {

        screenHeight = getResources().getDisplayMetrics().heightPixels;
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // topInset is 0, so the subtractions in the camera sizes below leave them unchanged.
        topInset = 0;
        if (screenWidth > screenHeight) {
            scaledWidth = (designHeight * screenHeight) / screenWidth;

            camera = new Camera(0, 0, designHeight, scaledWidth - topInset);

            orientation = ScreenOrientation.LANDSCAPE_FIXED;
        } else {
            scaledWidth = (designHeight * screenWidth) / screenHeight;

            camera = new Camera(0, 0, scaledWidth, designHeight - topInset);

            orientation = ScreenOrientation.PORTRAIT_FIXED;
        }
        camera.setResizeOnSurfaceSizeChanged(true);

        // The resolution policy is scaledWidth by designHeight whatever the orientation, while the
        // camera swaps its sides in landscape. The first argument requests full screen.
        engineOptions = new EngineOptions(true, orientation,
                new FixedResolutionPolicy(scaledWidth, designHeight),
                camera);

        SharedPreferences prefs = getSharedPreferences(PreferencesHelper.PREFS_NAME, Context.MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);

        return engineOptions;

    }

    /**
     * Chooses an asset folder and scale factors from the longer screen side, then creates every
     * texture region before building and loading the atlases. Regions must be added before build,
     * because the builder packs the regions it already holds. The finish callback runs even when
     * building or loading throws, so scene creation goes ahead either way.
     */
    @Override
    public void onCreateResources(IGameInterface.OnCreateResourcesCallback pOnCreateResourcesCallback) throws Exception {
        // asset quality and scale factors follow the larger screen dimension
        float longSide = 0f;
        if (screenWidth > screenHeight)
            longSide = screenWidth;
        else
            longSide = screenHeight;
        // Tier examples: a long side of 480 uses low with 512 textures, 800 uses medium with 1024
        // textures, and 1024 or 1920 uses high with 2048 textures. Because the middle test is a
        // strict less-than, exactly 1024 falls into high.
        if (longSide <= 480) {
            textureSize = 512;
            fishScale = 1.5f;

            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("low/");
            pointScale = 1.455f;
            bubbleScale = 2.0f;
        } else if (longSide > 480 && longSide < 1024) {
            textureSize = 1024;
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("medium/");
            fishScale = 1.0f;


        } else {
            textureSize = 2048;
            BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("high/");
            fishScale = 0.75f;
            bubbleScale = 0.5f;
            pointScale = 0.7f;
        }
        // A plain atlas: setBackground places its region at 0,0 by hand instead of through a
        // builder. It is loaded in the try block below after that first region exists.
        backgroundAtlas = new BitmapTextureAtlas(getTextureManager(), textureSize, textureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        // Loads the saved background, defaulting to 1. backgroundAtlas was created on the line
        // above, so the null guard in setBackground passes here.
        setBackground(PreferencesHelper.getInt(this, AquariumLiveWalpaper.PREF_BACKGROUND, 1));

        // Three buildable atlases, each textureSize square. Species 0 to 14 go in fishAtlas,
        // species 15 to 29 in fishAtlas2, and the ray and bubble images in lightAtlas.
        fishAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), textureSize, textureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        lightAtlas = new BuildableBitmapTextureAtlas(getTextureManager(), textureSize, textureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
        fishAtlas2 = new BuildableBitmapTextureAtlas(getTextureManager(), textureSize, textureSize, TextureOptions.BILINEAR_PREMULTIPLYALPHA);

        fishTextures1[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_1_1.png");
        fishTextures2[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_1_2.png");
        fishTextures3[0] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_1_3.png");

        fishTextures1[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_2_1.png");
        fishTextures2[1] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_2_2.png");

        fishTextures1[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_3_1.png");
        fishTextures2[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_3_2.png");
        fishTextures3[2] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_3_3.png");

        fishTextures1[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_4_1.png");
        fishTextures2[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_4_2.png");
        fishTextures3[3] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_4_3.png");

        fishTextures1[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_5_1.png");
        fishTextures2[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_5_2.png");
        fishTextures3[4] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_5_3.png");

        fishTextures1[5] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_6_1.png");
        fishTextures2[5] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_6_2.png");
        fishTextures3[5] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_6_3.png");

        fishTextures1[6] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_7_1.png");
        fishTextures2[6] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_7_2.png");
        fishTextures3[6] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_7_3.png");

        fishTextures1[7] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_8_1.png");
        fishTextures2[7] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_8_2.png");
        fishTextures3[7] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_8_3.png");

        fishTextures1[8] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_9_1.png");
        fishTextures2[8] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_9_2.png");
        fishTextures3[8] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_9_3.png");

        fishTextures1[9] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_10_1.png");
        fishTextures2[9] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_10_2.png");
        fishTextures3[9] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_10_3.png");

        fishTextures1[10] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_11_1.png");
        fishTextures2[10] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_11_2.png");
        fishTextures3[10] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_11_3.png");

        fishTextures1[11] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_12_1.png");
        fishTextures2[11] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_12_2.png");
        fishTextures3[11] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_12_3.png");

        fishTextures1[12] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_13_1.png");
        fishTextures2[12] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_13_2.png");
        fishTextures3[12] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_13_3.png");

        fishTextures1[13] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_14_1.png");
        fishTextures2[13] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_14_2.png");
        fishTextures3[13] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_14_3.png");

        fishTextures1[14] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_15_1.png");
        fishTextures2[14] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_15_2.png");
        fishTextures3[14] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas, this, "fish_15_2.png");

        fishTextures1[15] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_16_1.png");
        fishTextures2[15] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_16_2.png");
        // Several later species load empty.png as their third region, so every TwinFish species
        // receives three non-null regions.
        fishTextures3[15] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "empty.png");

        fishTextures1[16] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_17_1.png");
        fishTextures2[16] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_17_2.png");
        fishTextures3[16] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_17_3.png");

        fishTextures1[17] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_18_1.png");
        fishTextures2[17] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_18_2.png");
        fishTextures3[17] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "empty.png");

        fishTextures1[18] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_19_1.png");
        fishTextures2[18] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_19_2.png");
        fishTextures3[18] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_19_3.png");

        fishTextures1[19] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_20_1.png");
        fishTextures2[19] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_20_2.png");
        fishTextures3[19] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "empty.png");

        fishTextures1[20] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_21_1.png");
        fishTextures2[20] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_21_2.png");
        fishTextures3[20] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_21_3.png");

        fishTextures1[21] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_22_1.png");
        fishTextures2[21] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_22_2.png");
        fishTextures3[21] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_22_3.png");

        fishTextures1[22] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_23_1.png");
        fishTextures2[22] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_23_2.png");
        fishTextures3[22] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "empty.png");

        fishTextures1[23] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_24_1.png");
        fishTextures2[23] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_24_2.png");
        fishTextures3[23] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_24_3.png");

        fishTextures1[24] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_25_1.png");
        fishTextures2[24] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_25_2.png");
        fishTextures3[24] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_25_3.png");

        fishTextures1[25] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_26_1.png");
        fishTextures2[25] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_26_2.png");
        fishTextures3[25] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "empty.png");

        fishTextures1[26] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_27_1.png");
        fishTextures2[26] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_27_2.png");
        fishTextures3[26] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "empty.png");

        fishTextures1[27] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_28_1.png");
        fishTextures2[27] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_28_2.png");
        fishTextures3[27] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "empty.png");

        fishTextures1[28] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_29_3.png");
        // Tiled as 1 column by 2 rows, giving two tiles from one image for the AnimatedFish
        // frames.
        fishTiledRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(this.fishAtlas2, this, "fish_29_1.png", 1, 2);


        fishTextures1[29] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_30_1.png");
        fishTextures2[29] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "fish_30_2.png");
        fishTextures3[29] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.fishAtlas2, this, "empty.png");


        lightTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.lightAtlas, this, "light2.png");
        bubbleTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.lightAtlas, this, "bubble.png");

        try {

            // The builder arguments are border spacing 0, source spacing 0 and padding 1. build
            // throws when the regions do not fit the textureSize square, and the catch then skips
            // every build and load that follows it in this block.
            this.fishAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
            this.fishAtlas.load();

            this.lightAtlas.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
            this.lightAtlas.load();

            this.fishAtlas2.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
            this.fishAtlas2.load();

            backgroundAtlas.load();
        } catch (final Exception e) {
            Log.v("Ohoho", "Error Load Texture");
        }

        // Signalled after the catch, so the engine moves on to onCreateScene even if some atlas
        // failed to load.
        pOnCreateResourcesCallback.onCreateResourcesFinished();

    }

    /**
     * Stacks the layers in draw order, then fills them from the saved settings. loadSettings must
     * come before createFishes, updateLights and updateBubbles, because they read fishCounts and
     * the two flags. updateBubbles also needs scene to be set so it can register its handler.
     */
    @Override
    public void onCreateScene(IGameInterface.OnCreateSceneCallback pOnCreateSceneCallback) throws Exception {

        scene = new Scene();
        backgroundSprite = new Sprite(0, 0, backgroundRegion, getVertexBufferObjectManager());
        // Forced to 1280 by 1280 whatever the asset tier's image size, so every position in this
        // class is expressed in that one 1280-unit space.
        backgroundSprite.setSize(1280, 1280);

        // Children draw in attach order: background, rays behind, back fish, bubbles, front fish,
        // rays in front, then the tiled fish on top.
        scene.attachChild(backgroundSprite);
        scene.attachChild(lightLayer1);
        scene.attachChild(fishLayerBack);
        scene.attachChild(bubbleLayer);
        scene.attachChild(fishLayerFront);
        scene.attachChild(lightLayer2);
        scene.attachChild(tiledFishLayer);
        loadSettings();
        createFishes();
        updateLights();
        updateBubbles();

        pOnCreateSceneCallback.onCreateSceneFinished(scene);
        // The FPS counter is added to the engine only after the scene is handed over, so it counts
        // frames of the finished scene.
        this.mEngine.registerUpdateHandler(this.fpsCounter);

    }

    /**
     * Pans the camera so that offset 0 shows the left edge of the 1280-wide scene and offset 1
     * shows the right edge. With a 675-wide camera the centre runs from 337.5 to 337.5 + 605 =
     * 942.5. In landscape the camera is 1200 wide, so the pan covers only 80 units.
     */
    @Override
    protected void onOffsetsChanged(final float xOffset, final float yOffset, final float xOffsetStep, final float yOffsetStep, final int xPixelOffset, final int yPixelOffset) {

        // pan the camera across the 1280px wide scene with the home screen offset
        this.scrollOffset = xOffset;
        if (orientation == ScreenOrientation.PORTRAIT_FIXED) {
            // Portrait center y is 1280 - 600 = 680, so a 1200-high camera covers the bottom of
            // the background.
            camera.setCenter(camera.getWidth() / 2f + (1280f - camera.getWidth()) * scrollOffset, 1280 - designHeight / 2);
        } else {
            // In landscape the y centre uses integer division: with scaledWidth 675 it is 1280 -
            // 337 - 213 = 730, so the 675-high view covers roughly y 392 to 1067.
            camera.setCenter(camera.getWidth() / 2f + (1280f - camera.getWidth()) * scrollOffset, 1280 - scaledWidth / 2 - 213);

        }
    }


    @Override
    protected void onPause() {
        // Marks the service paused so that the next onResume passes through to onResumeGame again.
        super.onPause();
        this.paused = true;
    }


    @Override
    public void onPauseGame() {
        super.onPauseGame();

    }

    /**
     * Calls back at once with nothing to add, since onCreateScene has already attached every layer
     * and filled it.
     */
    @Override
    public void onPopulateScene(final Scene pScene, final IGameInterface.OnPopulateSceneCallback pOnPopulateSceneCallback) throws Exception {
        pOnPopulateSceneCallback.onPopulateSceneFinished();
    }

    /**
     * Calls onResumeGame only after a pause or at first start. onResumeGame checks the same flag
     * under the same lock, so repeated resumes reach super.onResumeGame once until the next
     * onPause.
     */
    @Override
    protected synchronized void onResume() {
        if (this.paused) {
            this.onResumeGame();
        }
    }

    @Override
    public synchronized void onResumeGame() {
        // Returning early keeps a second resume call from reaching the engine's resume while the
        // game is already running.
        if (!this.paused) {
            return;
        }

        super.onResumeGame();

        this.paused = false;
    }


    /**
     * Applies a single preference change while the wallpaper runs. A fish count change updates
     * that species' count and rebuilds all fish. The change runs on the engine's update thread, so
     * the scene is never changed while it updates.
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences prefs, final String key) {
        mEngine.runOnUpdateThread(new Runnable() {
            @Override
            public void run() {

                // Each candidate key is compared by exact equality, so fishCount1 does not match
                // fishCount10, and keys naming species outside 0 to 29 change nothing. A missing
                // value falls back to 5, not the 1 used by loadSettings.
                if (key.startsWith(PREF_FISH_COUNT)) {
                    for (int i = 0; i < 30; i++) {
                        if ((PREF_FISH_COUNT + i).equals(key)) {

                            fishCounts[i] = prefs.getInt(key, 5);
                            // Rebuilds every species, not only the one that changed, because
                            // createFishes always empties and refills all three fish layers.
                            createFishes();
                        }
                    }

                } else if (key.equals(PREF_GOD_RAY)) {
                    godRayEnabled = prefs.getBoolean(key, true);

                    updateLights();


                } else if (key.equals(PREF_BUBBLES)) {
                    bubblesEnabled = prefs.getBoolean(key, true);
                    updateBubbles();
                } else if (key.equals(PREF_BACKGROUND)) {
                    // Swaps backgroundRegion and, when a swarm exists, moves its emitter to the
                    // point for the new background.
                    setBackground(prefs.getInt(key, 1));
                }
            }
        });
    }

    /**
     * Recomputes the orientation from the new surface size and recentres the camera with the same
     * formulas as onOffsetsChanged, using the stored scrollOffset. scaledWidth and the camera size
     * are not recomputed here, so the centre comes from the values set in onCreateEngineOptions.
     */
    @Override
    public void onSurfaceChanged(GLState pGLState, int pWidth, int pHeight) {
        if (pWidth > pHeight) {
            orientation = ScreenOrientation.LANDSCAPE_FIXED;
        } else {
            orientation = ScreenOrientation.PORTRAIT_FIXED;

        }
        if (orientation == ScreenOrientation.PORTRAIT_FIXED) {
            camera.setCenter(camera.getWidth() / 2f + (1280f - camera.getWidth()) * scrollOffset, 1280 - designHeight / 2);
        } else {
            camera.setCenter(camera.getWidth() / 2f + (1280f - camera.getWidth()) * scrollOffset, 1280 - scaledWidth / 2 - 213);

        }
    }

    /**
     * Loads the chosen background image into backgroundAtlas at position 0,0 and stores the result
     * in backgroundRegion. Index 10, index 11 and any index outside 1 to 11 all load bg_10.jpg. It
     * returns at once if called before onCreateResources has created the atlas.
     */
    public void setBackground(int index) {
        if (backgroundAtlas == null) return;
        switch (index) {
            case 1:
                backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this, "bg_1.jpg", 0, 0);
                break;
            case 2:
                backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this, "bg_2.jpg", 0, 0);
                break;
            case 3:
                backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this, "bg_3.jpg", 0, 0);
                break;
            case 4:
                backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this, "bg_4.jpg", 0, 0);
                break;
            case 5:
                backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this, "bg_5.jpg", 0, 0);
                break;
            case 6:
                backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this, "bg_6.jpg", 0, 0);
                break;
            case 7:
                backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this, "bg_7.jpg", 0, 0);
                break;
            case 8:
                backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this, "bg_8.jpg", 0, 0);
                break;
            case 9:
                backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this, "bg_9.jpg", 0, 0);
                break;
            case 10:
                backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this, "bg_10.jpg", 0, 0);
                break;
            case 11:
                backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this, "bg_10.jpg", 0, 0);
                break;
            default:
                backgroundRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.backgroundAtlas, this, "bg_10.jpg", 0, 0);
                break;
        }
        // Stored even for indexes without their own image. updateBubbles then skips createBubbles
        // for any value above 10.
        backgroundIndex = index;
        // Uses the same emitter points as updateBubbles, half a bubble texture up and left of each
        // point. Indexes above 10 leave the emitter where it was.
        if (bubbleSystem != null) {

            switch (index) {
                case 1:
                    bubbleSystem.setEmitterPosition(680.625f - bubbleTexture.getWidth() / 2f, 761.25f - bubbleTexture.getHeight() / 2f);
                    break;
                case 2:
                    bubbleSystem.setEmitterPosition(737.5f - bubbleTexture.getWidth() / 2f, 832.5f - bubbleTexture.getHeight() / 2f);
                    break;
                case 3:
                    bubbleSystem.setEmitterPosition(637.5f - bubbleTexture.getWidth() / 2f, 756.25f - bubbleTexture.getHeight() / 2f);
                    break;
                case 4:
                    bubbleSystem.setEmitterPosition(637.5f - bubbleTexture.getWidth() / 2f, 756.25f - bubbleTexture.getHeight() / 2f);
                    break;
                case 5:
                    bubbleSystem.setEmitterPosition(137.5f - bubbleTexture.getWidth() / 2f, 881.25f - bubbleTexture.getHeight() / 2f);
                    break;
                case 6:
                    bubbleSystem.setEmitterPosition(637.5f - bubbleTexture.getWidth() / 2f, 931.25f - bubbleTexture.getHeight() / 2f);
                    break;
                case 7:
                    bubbleSystem.setEmitterPosition(262.5f - bubbleTexture.getWidth() / 2f, 818.75f - bubbleTexture.getHeight() / 2f);
                    break;
                case 8:
                    bubbleSystem.setEmitterPosition(781.25f - bubbleTexture.getWidth() / 2f, 931.25f - bubbleTexture.getHeight() / 2f);
                    break;
                case 9:
                    bubbleSystem.setEmitterPosition(562.5f - bubbleTexture.getWidth() / 2f, 881.25f - bubbleTexture.getHeight() / 2f);
                    break;
                case 10:
                    bubbleSystem.setEmitterPosition(313.75f - bubbleTexture.getWidth() / 2f, 881.25f - bubbleTexture.getHeight() / 2f);
                    break;

            }
        }
    }

    /**
     * Reads every species count with a default of 1, and both effects default to on. It only fills
     * fields; createFishes, updateLights and updateBubbles must run afterwards for the scene to
     * reflect them.
     */
    public void loadSettings() {
        for (int i = 0; i < 30; i++) {
            fishCounts[i] = PreferencesHelper.getInt(this, PREF_FISH_COUNT + i, 1);
        }

        godRayEnabled = PreferencesHelper.getBoolean(this, PREF_GOD_RAY, true);
        bubblesEnabled = PreferencesHelper.getBoolean(this, PREF_BUBBLES, true);
    }
}

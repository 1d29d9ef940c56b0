/*
 * Robolectric tests of the shared helpers. They check that analytics calls show up in the log
 * output, and that guarded calls stay silent on a test device. They cover bitmap loading from
 * assets with and without the cache and with scaling, bitmap writing and reading with EXIF
 * rotation and sampling, and a subclass of the old splash activity. Native graphics mode gives
 * bitmaps real pixel data, so colours and encoded bytes can be checked.
 */
package com.tellato.android.common.tools;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ExifInterface;
import android.os.Bundle;
import android.provider.Settings;

import com.tellato.android.common.activities.BaseSplashScreenActivityOld;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import pl.dalmevia.livewallpaper.aquarium.free.activities.LauncherActivity;
import pl.dalmevia.livewallpaper.aquarium.free.utils.EventTracker;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonToolsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Counts entries under both analytics tags, so zero means neither service received anything.
     */
    private static int logCount() {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").size() + ShadowLog.getLogsForTag("Answers").size();
    }

    @Test
    public void analyticsReachTheServicesAndGuardedCallsSkipTestDevices() {
        // Gives the device a fixed ANDROID_ID before any analytics call or device id hash reads
        // it.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        EventTracker.trackPurchase(app, "no_ads");
        Anayltics.logCrossPromoSendReward(app);
        assertEquals("event purchase content_type=no_ads", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
        assertEquals("event crosspromo_sb_send app=" + app.getPackageName() + " content_type=crosspromo_sb",
                ShadowLog.getLogsForTag("FirebaseAnalytics").get(1).msg);
        assertEquals("event CrossPromoSB event=send_reward", ShadowLog.getLogsForTag("Answers").get(0).msg);

        // Clears the log so the checks below see only calls made as a test device.
        ShadowLog.clear();
        // Marks this device as a test device. The finally block empties the static list again so
        // other tests are not affected.
        CMTools.TEST_DEVICE_IDS.add(CMTools.getDeviceIdHash(app));
        try {
            assertTrue(CMTools.isCMTestDevice(app));
            Anayltics.logAppOpen(app);
            Anayltics.logEnterGDPRView(app);
            Anayltics.logCrossPromoViewClick(app);
            // The three guarded calls log nothing, while logError below still reaches Answers on a
            // test device.
            assertEquals(0, logCount());
            Anayltics.logError(app, "no_fill");
            assertEquals("event Ads errors event=no_fill", ShadowLog.getLogsForTag("Answers").get(0).msg);
        } finally {
            CMTools.TEST_DEVICE_IDS.clear();
        }
    }

    @Test
    public void bitmapsFromAssets() {
        Bitmap cached = BitmapTools.getBitmapFromAsset(app, "bitmap_sample.png");
        assertEquals(40, cached.getWidth());
        assertEquals(20, cached.getHeight());
        assertEquals(Color.rgb(0, 150, 136), cached.getPixel(5, 5));
        // assertSame shows that a second call returns the cached instance, while the NoCache
        // variant decodes a new one.
        assertSame(cached, BitmapTools.getBitmapFromAsset(app, "bitmap_sample.png"));
        Bitmap uncached = BitmapTools.getBitmapFromAssetNoCache(app, "bitmap_sample.png");
        assertNotSame(cached, uncached);
        assertEquals(40, uncached.getWidth());
        Bitmap scaled = BitmapTools.getBitmapFromAsset(app, "bitmap_sample.png", 10, 5);
        assertEquals(10, scaled.getWidth());
        assertEquals(5, scaled.getHeight());
        Tools.Dimension size = BitmapTools.getBitmapSizeFromAsset(app, "bitmap_sample.png");
        assertEquals(40, size.width);
        assertEquals(20, size.height);
        // A missing asset yields null rather than an exception.
        assertNull(BitmapTools.getBitmapSizeFromAsset(app, "missing.png"));
    }

    @Test
    public void bitmapsFromFiles() throws Exception {
        Bitmap source = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.rgb(200, 40, 40));
        File file = new File(app.getCacheDir(), "saved.jpg");
        BitmapTools.bitmapToFile(source, file.getPath());
        byte[] bytes = Files.readAllBytes(file.toPath());
        // The first two bytes are the JPEG start-of-image marker, so bitmapToFile writes JPEG.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        Bitmap decoded = BitmapTools.fileToBitmap(file.getPath());
        assertEquals(80, decoded.getWidth());
        assertEquals(40, decoded.getHeight());
        // fileToBitmap returns null for a missing file.
        assertNull(BitmapTools.fileToBitmap(new File(app.getCacheDir(), "missing.jpg").getPath()));

        ExifInterface exif = new ExifInterface(file.getPath());
        // A 90-degree EXIF rotation swaps the sides, so the 80x40 image loads as 40x80 and still
        // fits the 100x100 bounds.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        Bitmap turned = BitmapTools.getBitmapFromExternalFile(app, file.getPath(), 100, 100);
        assertEquals(40, turned.getWidth());
        assertEquals(80, turned.getHeight());
        // 40 high over 20 gives 2, but 80 / 2 is still wider than 20, so the width gives 4.
        Bitmap sampled = BitmapTools.getBitmapFromExternalFile(app, file.getPath(), 20, 20);
        // A sample size of 4 turns 80x40 into 20x10, and the rotation then makes it 10x20.
        assertEquals(10, sampled.getWidth());
        assertEquals(20, sampled.getHeight());
    }

    /**
     * Its onCreate calls startMainActivity() straight after the base class, so building the
     * activity is enough to queue the launcher start.
     */
    public static class OldSplash extends BaseSplashScreenActivityOld {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            startMainActivity();
        }

        @Override
        protected void startMainActivity() {
            startActivity(new Intent(this, LauncherActivity.class));
            finish();
        }
    }

    @Test
    public void oldSplashSubclassStartsItsMainActivity() {
        OldSplash splash = Robolectric.buildActivity(OldSplash.class).setup().get();
        // setup() has run onCreate, so the launcher intent is already in the started-activity
        // queue.
        assertEquals(LauncherActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}

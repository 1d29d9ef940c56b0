/*
 * Robolectric tests of the ad flow as seen from LauncherActivity: the banner and the links to
 * other apps, and the offerwall that holds back the wallpaper preview until it is closed. They
 * also cover what happens with no usable interstitial or after the home key, and the premium case.
 * AdsWrapper.nets is a static list shared across tests, so it is cleared before each one, and a
 * test that needs a specific network list clears it again after launcher() has run. Time passes
 * through settle(), which keeps the looper clock and real time in step.
 */
package com.tellato.android.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellato.android.ads.interstitials.ShowInterstital;
import com.tellato.android.common.view.AnimatedSquaresView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import pl.dalmevia.livewallpaper.aquarium.free.R;
import pl.dalmevia.livewallpaper.aquarium.free.activities.CrosspromoActivity;
import pl.dalmevia.livewallpaper.aquarium.free.activities.LauncherActivity;

@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {

    /**
     * Runs before every test because nets is static and would otherwise keep the networks the
     * launcher added in an earlier test.
     */
    @Before
    public void clearNetworks() {
        AdsWrapper.nets.clear();
    }

    /** Lets the clock run in step with real time, so AsyncTasks and timers both progress. */
    static void settle(int millis) throws InterruptedException {
        // millis is split into 50 ms steps, dropping any remainder. For example, settle(120) runs
        // two steps, 100 ms.
        for (int i = 0; i < millis / 50; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static LauncherActivity launcher() throws InterruptedException {
        // One second after setup gives the launcher time to load its banner and start its ad
        // networks before a test acts on it.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        settle(1000);
        return launcher;
    }

    private static void assertWallpaperPreview(Intent intent) {
        assertNotNull(intent);
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The preview intent must name the wallpaper service through the live wallpaper component
        // extra.
        ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals("pl.dalmevia.livewallpaper.aquarium.free.AquariumLiveWalpaper", wallpaper.getClassName());
    }

    @Test
    public void launcherShowsBannerAndOpensOtherApps() throws Exception {
        LauncherActivity launcher = launcher();
        RelativeLayout banner = launcher.findViewById(R.id.bannerContainer);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", ((TextView) banner.getChildAt(0)).getText().toString());

        // Each button's intent is read from the started-activity queue right after its click, so
        // the intents are checked one at a time in click order.
        launcher.findViewById(R.id.buttonViewMyOtherApps).performClick();
        Intent other = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(launcher.getString(R.string.url_more_other_apps), other.getDataString());

        launcher.findViewById(R.id.buttonMoreFreeApps).performClick();
        Intent more = shadowOf(launcher).getNextStartedActivity();
        assertEquals(CrosspromoActivity.class.getName(), more.getComponent().getClassName());
        // The cross-promotion activity is built from the started intent by hand, since started
        // intents are only queued here.
        CrosspromoActivity crosspromo = Robolectric.buildActivity(CrosspromoActivity.class, more).setup().get();
        crosspromo.findViewById(R.id.buttonCloseAds).performClick();
        assertTrue(crosspromo.isFinishing());

        launcher.onBackPressed();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void setWallpaperShowsOfferwallWhoseCloseOpensThePreview() throws Exception {
        LauncherActivity launcher = launcher();
        // Polls up to 50 times at 100 ms, about five seconds, until the first network reports an
        // available ad.
        for (int i = 0; i < 50 && !AdsWrapper.nets.get(0).isAvailable(); i++) {
            settle(100);
        }
        assertTrue("the offerwall loads its ads", AdsWrapper.nets.get(0).isAvailable());

        launcher.findViewById(R.id.buttonSetWallpaper).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The loading dialog's highlighted square must change within 400 ms, which shows the
        // animation runs.
        AnimatedSquaresView squares = loading.findViewById(R.id.animated_squares);
        int before = squares.getHighlighted();
        settle(400);
        assertNotEquals("the squares animate while loading", before, squares.getHighlighted());

        // By 2.4 s after the tap the loading dialog is gone and the offerwall is up. The preview
        // starts only once the offerwall is closed.
        settle(2000);
        assertFalse(loading.isShowing());
        assertNull("the action waits for the offerwall", shadowOf(launcher).getNextStartedActivity());
        Dialog offerwall = ShadowDialog.getLatestDialog();
        assertTrue(offerwall.isShowing());
        offerwall.findViewById(R.id.buttonCloseAds).performClick();
        assertWallpaperPreview(shadowOf(launcher).getNextStartedActivity());
        assertFalse(offerwall.isShowing());
    }

    @Test
    public void actionRunsAtOnceWithNoInterstitialAndNotAfterHome() throws Exception {
        LauncherActivity launcher = launcher();
        // With no networks the action runs inside the call itself, so the counter is already 1 on
        // return.
        AdsWrapper.nets.clear();
        final int[] actions = {0};
        AdsWrapper.loadInterstitialWithAction(launcher, () -> actions[0]++);
        assertEquals(1, actions[0]);

        // A network that never has an ad. With it in the list, the tap leaves the action pending
        // instead of running it at once, which is what lets the home key cancel it.
        ShowInterstital unavailable = new ShowInterstital() {
            public boolean show(android.app.Activity act) { return false; }
            public boolean showWithAction(android.app.Activity act, ActionAdListener l, AdDisplayListener... d) { return false; }
            public boolean isAvailable() { return false; }
        };
        AdsWrapper.nets.add(unavailable);
        launcher.findViewById(R.id.buttonSetWallpaper).performClick();
        // The home key sends ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey". After this
        // broadcast the pending action must not run.
        launcher.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        settle(2500);
        assertNull("home cancels the pending action", shadowOf(launcher).getNextStartedActivity());

        // A second tap without the home key runs the action within 2.5 s and opens the preview.
        launcher.findViewById(R.id.buttonSetWallpaper).performClick();
        settle(2500);
        assertWallpaperPreview(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void premiumLoadsNoBannerAndShowsNoInterstitial() throws Exception {
        LauncherActivity first = launcher();
        // Premium is saved through one launcher and read by a second, new launcher, so the setting
        // must outlive the instance that wrote it.
        new AdsManager(first).savePremium(first, true);
        AdsWrapper.nets.clear();

        LauncherActivity launcher = launcher();
        // A premium launcher adds no network, so nets stays empty after the clear above.
        assertTrue("no interstitial network for premium", AdsWrapper.nets.isEmpty());
        assertEquals(0, ((RelativeLayout) launcher.findViewById(R.id.bannerContainer)).getChildCount());
        launcher.findViewById(R.id.buttonSetWallpaper).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        settle(2500);
        assertWallpaperPreview(shadowOf(launcher).getNextStartedActivity());
        // The latest dialog is still the loading one, so no interstitial dialog followed it.
        assertEquals("only the loading dialog was shown", loading, ShadowDialog.getLatestDialog());
    }
}

/*
 * Tests how SplashActivity routes after its delay: to GdprActivity when consent is unknown and the
 * user is in the EEA, otherwise to LauncherActivity. It also covers how the consent screen's
 * result is handled, and how home, recent-apps and back cancel the pending start while resume
 * schedules it again. Launch extras are checked as well. Looper time is advanced by hand, and
 * analytics are read back from ShadowLog tags.
 */
package pl.dalmevia.livewallpaper.aquarium.free.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.tellato.android.ads.gdpr.GdprActivity;
import com.tellato.android.cm_libs.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import pl.dalmevia.livewallpaper.aquarium.free.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class LaunchFlowTest {
    /**
     * Consent status is read from and stored on this application through ConsentInformation.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Advances the looper clock, then takes the next started intent; this consumes it, and it is
     * null if nothing started.
     */
    private static Intent startedAfter(Activity activity, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Compares component class names, so the check holds whatever the intent's action or extras.
     */
    private static void assertStarts(Class<?> expected, Intent intent) {
        assertNotNull(intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /**
     * The system sends ACTION_CLOSE_SYSTEM_DIALOGS with a "reason" extra when home or recent apps
     * is pressed; idling delivers it to the splash's receiver.
     */
    private void homeBroadcast(String reason) {
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins every message for the tag, one per line, so the assertions can search the whole log
     * with contains.
     */
    private static String log(String tag) {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) all.append(item.msg).append('\n');
        return all.toString();
    }

    @Test
    public void unknownConsentInEeaGoesThroughConsentScreenToLauncher() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Nothing starts within 2.9 s; the next 100 ms, reaching 3 s, triggers the consent screen.
        assertNull(startedAfter(splash, 2900));
        Intent consent = startedAfter(splash, 100);
        assertStarts(GdprActivity.class, consent);

        GdprActivity gdpr = Robolectric.buildActivity(GdprActivity.class, consent).setup().get();
        // Choosing non-personalized ads stores that status, returns RESULT_OK and finishes the
        // consent screen.
        gdpr.findViewById(R.id.buttonNonPersonalized).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gdpr).getResultCode());
        assertTrue(gdpr.isFinishing());
        assertEquals(ConsentStatus.NON_PERSONALIZED, ConsentInformation.getInstance(app).getConsentStatus());
        assertTrue(log("FirebaseAnalytics").contains("event enter_gdpr_screen"));
        assertTrue(log("Answers").contains("event GDPR consent=NON_PERSONALIZED"));

        // Only RESULT_OK from the consent screen continues.
        shadowOf(splash).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        // Only now does the splash start the launcher and finish itself.
        shadowOf(splash).receiveResult(consent, Activity.RESULT_OK, null);
        assertStarts(LauncherActivity.class, shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void storedStatusOrOutsideEeaGoesStraightToLauncher() {
        ConsentInformation consent = ConsentInformation.getInstance(app);
        // A stored status skips the consent screen even inside the EEA.
        consent.setConsentStatus(ConsentStatus.PERSONALIZED);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertStarts(LauncherActivity.class, startedAfter(splash, 3000));
        assertTrue(splash.isFinishing());

        consent.setConsentStatus(ConsentStatus.UNKNOWN);
        // Unknown status outside the EEA also goes straight to the launcher.
        consent.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_NOT_EEA);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertStarts(LauncherActivity.class, startedAfter(splash, 3000));
    }

    @Test
    public void homeAndBackCancelThePendingStartAndResumeSchedulesItAgain() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        // "homekey" cancels the pending start, so nothing opens after 3 s.
        homeBroadcast("homekey");
        assertNull(startedAfter(controller.get(), 3000));
        // Pausing and resuming schedules the start again, so the next broadcast is tested against
        // a live timer.
        controller.pause().resume();
        homeBroadcast("recentapps");
        assertNull(startedAfter(controller.get(), 3000));
        controller.pause().resume();
        // "dream" is not one of the cancelling reasons, so the consent screen still opens.
        homeBroadcast("dream");
        assertStarts(GdprActivity.class, startedAfter(controller.get(), 3000));

        SplashActivity other = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back cancels the start on a separate splash instance.
        other.onBackPressed();
        assertNull(startedAfter(other, 3000));
    }

    @Test
    public void launchExtrasSetTestPushAndTrackNotificationClick() {
        // "testPush" saves the test-push flag, and "notification" logs a notification-click event.
        Intent push = new Intent(app, SplashActivity.class).putExtra("testPush", "1").putExtra("notification", "1");
        Robolectric.buildActivity(SplashActivity.class, push).setup();
        assertTrue(PreferencesHelper.getBoolean(app, "is_test_push", false));
        assertTrue(log("FirebaseAnalytics").contains("event push_notification_click content_type=push_notification_click"));

        ShadowLog.clear();
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The default passed is true, so false means a plain launch stores false rather than
        // leaving the flag unset.
        assertFalse(PreferencesHelper.getBoolean(app, "is_test_push", true));
        assertEquals("", log("FirebaseAnalytics"));
    }

    @Test
    public void launcherConsentIconOpensConsentScreen() {
        // The consent icon on the launcher reopens the consent screen at any time.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        launcher.findViewById(R.id.gdpr_icon).performClick();
        assertStarts(GdprActivity.class, shadowOf(launcher).getNextStartedActivity());
    }
}

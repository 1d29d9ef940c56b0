/*
 * Shows the splash screen, waits three seconds after each resume, refreshes GDPR consent, then
 * opens either the consent screen or LauncherActivity. The handler field also marks which
 * scheduled start is current: back and home presses clear it, and callbacks from an older schedule
 * see a different value and give up. onCreate also starts the home-button watcher, creates the ads
 * manager and records push-related launch extras.
 */
package pl.dalmevia.livewallpaper.aquarium.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tellato.android.ads.AdsManager;
import com.tellato.android.ads.gdpr.GdprActivity;
import com.tellato.android.ads.gdpr.GdprHelper;
import com.tellato.android.ads.homewatcher.HomeWatcher;
import com.tellato.android.ads.homewatcher.OnHomePressedListener;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.common.tools.CMTools;
import com.google.ads.consent.ConsentStatus;

import pl.dalmevia.livewallpaper.aquarium.free.R;
import pl.dalmevia.livewallpaper.aquarium.free.StoreConfig;
import pl.dalmevia.livewallpaper.aquarium.free.utils.EventTracker;
import pl.dalmevia.livewallpaper.aquarium.free.utils.PreferencesHelper;

public class SplashActivity extends AppCompatActivity implements StoreConfig, OnHomePressedListener {
    @BindView(R.id.splash_background)
    RelativeLayout splash_background;

    private HomeWatcher homeWatcher;
    private Handler handler;
    private AdsManager adsManager;

    private static final int CONSENT_REQUEST_CODE = 1;

    /**
     * finish removes the splash, so Back from the launcher does not return to it.
     */
    private void startLauncher() {
        startActivity(new Intent(this, LauncherActivity.class));
        finish();
    }

    /**
     * Removing callbacks stops a delay that has not fired yet. Nulling the handler lets the next
     * resume schedule again: after a home press during the wait, returning starts a fresh
     * three-second wait.
     */
    private void cancelPendingStart() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }

    // After the splash delay, ask for GDPR consent when required, otherwise open the launcher.
    private void scheduleConsentCheck() {
        // The handler is kept after the runnable fires, so coming back from the consent screen
        // does not schedule a second check.
        if (handler == null) {
            final Handler pending = handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GdprHelper.updateConsentStatus(SplashActivity.this, new GdprHelper.OnRequestConsentCallback() {

                        @Override
                        public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                            // A start cancelled, or scheduled again, while the update ran is
                            // dropped.
                            if (pending != handler) return;
                            // The consent screen opens only when isEEATeritory is true and the
                            // status is UNKNOWN; any other case goes straight to the launcher.
                            if (GdprHelper.isEEATeritory(SplashActivity.this) && ConsentStatus.UNKNOWN.equals(consentStatus)) {
                                showGdprConsent();
                            } else {
                                startLauncher();
                            }
                        }

                        @Override
                        public void onFailedToUpdateConsentInfo(String reason) {
                            // When consent info cannot be updated, the launcher opens without
                            // asking for consent.
                            if (pending != handler) return;
                            startLauncher();
                        }
                    });
                }
            }, 3000);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result leaves the splash open with nothing scheduled, because the handler is
        // still held.
        if (requestCode == CONSENT_REQUEST_CODE && resultCode == GdprActivity.RESULT_OK) {
            startLauncher();
        }
    }

    @Override
    public void onBackPressed() {
        cancelPendingStart();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_splashscreen);
        ButterKnife.bind(this);

        homeWatcher = new HomeWatcher(this);
        homeWatcher.setOnHomePressedListener(this);
        homeWatcher.startWatch();
        CMLog.setLoggerEnabled(false);
        CMTools.init(this);
        adsManager = new AdsManager(this);

        // Reset on every create and set again only when the launch intent carries "testPush"; a
        // "notification" extra is tracked as a push click.
        PreferencesHelper.putBoolean(this, "is_test_push", false);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("testPush")) {
                PreferencesHelper.putBoolean(this, "is_test_push", true);
                Log.d("MessagingReceiver", "testPush");
            }
            if (extras.containsKey("notification")) {
                EventTracker.trackEvent(this, "push_notification_click");
            }
        }
    }

    @Override
    public void onDestroy() {
        adsManager.onDestroy(this);
        homeWatcher.stopWatch();
        super.onDestroy();
    }

    @Override
    public void onHomeLongPressed() {
        cancelPendingStart();
    }

    @Override
    public void onHomePressed() {
        cancelPendingStart();
    }

    @Override
    protected void onPause() {
        adsManager.onPause(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsManager.onResume(this);
        scheduleConsentCheck();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void showGdprConsent() {
        startActivityForResult(new Intent(this, GdprActivity.class), CONSENT_REQUEST_CODE);
    }
}

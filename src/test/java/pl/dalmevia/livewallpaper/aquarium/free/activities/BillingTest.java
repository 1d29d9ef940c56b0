/*
 * Tests LauncherActivity's billing with the test BillingClient, whose offered product details are
 * set through setSkuDetailsForTest and cleared after each test. Purchases are built as "no_ads"
 * JSON with an optional SHA1withRSA signature in Base64. premium counts as true only when the
 * saved "premium-account" flag and the activity's premiumEnabled are both set, and the tests check
 * that flag, toasts, analytics logs, the ad banner and the connection state.
 */
package pl.dalmevia.livewallpaper.aquarium.free.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.RelativeLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import pl.dalmevia.livewallpaper.aquarium.free.R;
import pl.dalmevia.livewallpaper.aquarium.free.billing.BillingManager;
import pl.dalmevia.livewallpaper.aquarium.free.utils.PreferencesHelper;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    /**
     * A null key gives an empty signature; otherwise the UTF-8 bytes of the JSON are signed and
     * the result is Base64-encoded.
     */
    private static List<Purchase> noAds(PrivateKey key) throws Exception {
        String json = "{\"productId\":\"no_ads\"}";
        String signature = "";
        if (key != null) {
            Signature s = Signature.getInstance("SHA1withRSA");
            s.initSign(key);
            s.update(json.getBytes(StandardCharsets.UTF_8));
            signature = Base64.getEncoder().encodeToString(s.sign());
        }
        return Collections.singletonList(new Purchase(json, signature));
    }

    private static LauncherActivity launch() {
        // The idle lets the billing setup that starts with the activity deliver its callbacks
        // before the test looks at the manager.
        LauncherActivity a = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return a;
    }

    /**
     * The saved flag and the in-memory flag must agree, so either side missing counts as not
     * premium.
     */
    private static boolean premium(LauncherActivity a) {
        return PreferencesHelper.getBoolean(a, "premium-account", false) && a.premiumEnabled;
    }

    @After
    public void offerNothing() {
        BillingClient.setSkuDetailsForTest();
    }

    @Test
    public void setupCachesTheOfferedProductDetails() throws Exception {
        // The price string is passed through unchanged from the offered details.
        BillingClient.setSkuDetailsForTest(new SkuDetails("{\"productId\":\"no_ads\",\"price\":\"4,99 zł\"}"));
        assertEquals("4,99 zł", launch().billingManager.getSkuDetailsMap().get("no_ads").getPrice());
    }

    @Test
    public void ownedNoAdsTurnsPremiumOnOnce() throws Exception {
        LauncherActivity a = launch();
        assertFalse(premium(a));
        a.onInventoryQueried(BillingClient.BillingResponse.OK, noAds(null));
        a.onInventoryQueried(BillingClient.BillingResponse.OK, noAds(null));
        assertTrue(premium(a));
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("No ads activated!", ShadowToast.getTextOfLatestToast());
        // A second launch reads the saved flag and places no ad in the banner container.
        RelativeLayout banner = launch().findViewById(R.id.bannerContainer);
        assertEquals("the ads stop", 0, banner.getChildCount());
    }

    @Test
    public void newNoAdsPurchaseIsTrackedAndTurnsPremiumOn() throws Exception {
        LauncherActivity a = launch();
        // A purchase reported to the activity also logs a purchase event with content type no_ads
        // to analytics.
        a.onPurchasesUpdated(noAds(null));
        assertTrue(premium(a));
        assertEquals("No ads activated!", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("purchase content_type=no_ads"));
    }

    @Test
    public void onlyPurchasesSignedWithTheGivenKeyPass() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
        g.initialize(1024);
        KeyPair right = g.generateKeyPair();
        KeyPair other = g.generateKeyPair();
        LauncherActivity a = launch();
        // The app's own placeholder key lets nothing pass.
        a.billingManager.onPurchasesUpdated(BillingClient.BillingResponse.OK, noAds(right.getPrivate()));
        // The manager is given the right public key as Base64 of its encoded (X.509) form.
        BillingManager m = new BillingManager(a, Base64.getEncoder().encodeToString(right.getPublic().getEncoded()), a);
        // Signed with the other private key, the purchase fails the check and premium stays off.
        m.onPurchasesUpdated(BillingClient.BillingResponse.OK, noAds(other.getPrivate()));
        assertFalse(premium(a));
        // The same purchase signed with the matching private key passes and turns premium on.
        m.onPurchasesUpdated(BillingClient.BillingResponse.OK, noAds(right.getPrivate()));
        assertTrue(premium(a));
    }

    @Test
    public void destroyEndsTheConnection() {
        ActivityController<LauncherActivity> c = Robolectric.buildActivity(LauncherActivity.class).setup();
        BillingManager m = c.get().billingManager;
        c.destroy();
        int[] code = {0};
        m.querySkuDetailsAsync(BillingClient.SkuType.INAPP, Collections.singletonList("no_ads"), (r, l) -> code[0] = r);
        shadowOf(getMainLooper()).idle();
        assertEquals(BillingClient.BillingResponse.SERVICE_DISCONNECTED, code[0]);
    }
}

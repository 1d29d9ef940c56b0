/*
 * Runs the cross-promotion ad code in Robolectric against a local CrossPromoServer that answers
 * from a temporary copy of the stub JSON data and images. setUp starts the server on a free port
 * and points the "crosspromo.root" system property at it. It also makes AsyncTask background work
 * run inline, so a test only has to idle the main looper for onPostExecute. The tests drive
 * DownloadAdsTask into a ListView, a PreferenceCategory or a plain callback, and SendReferralTask,
 * then check titles, listener events, started intents and the download events the server recorded.
 * Saved ad state in the "CROSSPROMO_STATE" preferences carries over between calls within a test,
 * and ageSavedAds rewrites it to simulate elapsed time.
 */
package com.tellato.android.crosspromo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.appspot.cross_promotions.crosspromo.model.AppClickRequest;
import com.appspot.cross_promotions.server.CrossPromoServer;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.components.CrossLinkPreference;
import com.tellato.android.crosspromo.domain.LinkedAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {
    /**
     * Sent as appName in every click event, and used as the top-level key of the promotion data
     * JSON.
     */
    static final String APP = "pl.dalmevia.livewallpaper.aquarium.free";
    /**
     * Replacing DATE with NEWER in the data text is how the tests make the server's promotion look
     * newer than the saved one.
     */
    static final String DATE = "2026-12-01T10:00:00.000Z";
    static final String NEWER = "2026-12-02T10:00:00.000Z";
    /**
     * The server answers from this file, and the tests rely on each new request seeing whatever
     * writeData last wrote, without a restart.
     */
    Path dataFile;
    /**
     * The unmodified stub text, kept so the tests can build variants with String.replace and
     * restore the original.
     */
    String data;
    CrossPromoServer server;
    Activity activity;
    /**
     * Collects listener events as "view <title>" or "click <title>" so the assertions can look
     * them up by text.
     */
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own directory, so a data file rewritten by one test never reaches
        // another.
        Path dir = Files.createTempDirectory("crosspromo");
        Files.createDirectories(dir.resolve("images"));
        for (String image : new String[]{"koi_pond.png", "jellyfish.png"}) {
            Files.copy(Paths.get("stubs/crosspromo/images", image), dir.resolve("images").resolve(image));
        }
        // The stub is read as UTF-8 and written back the same way, so the copy matches the stub
        // byte for byte.
        data = new String(Files.readAllBytes(Paths.get("stubs/crosspromo/crosspromo.json")), "UTF-8");
        dataFile = dir.resolve("crosspromo.json");
        Files.write(dataFile, data.getBytes("UTF-8"));
        // Port 0 lets the server take any free port; getPort returns the real one for the URLs
        // below.
        server = new CrossPromoServer(0, dataFile);
        server.start();
        // Must be set before any task runs, and set again whenever the server is restarted,
        // because the port changes with each start.
        System.setProperty("crosspromo.root", "http://127.0.0.1:" + server.getPort() + "/_ah/api/");
        // AsyncTasks run their background part in execute(); onPostExecute waits for idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Serves as the Context for every task, and its shadow records the intents that clicks
        // start.
        activity = Robolectric.setupActivity(Activity.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Runs all pending main-looper work, which is where the tasks' onPostExecute delivers results
     * to views and callbacks.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the launcher task into a fresh ListView with both listeners attached, then measures and
     * lays it out at 480 by 800. Without the layout the ListView has no child rows, and getChildAt
     * would return null.
     */
    ListView launcherList() {
        ListView listView = new ListView(activity);
        activity.setContentView(listView);
        DownloadAdsTask task = new DownloadAdsTask(listView, activity, AdLocations.launcher);
        task.setOnCrossClickListener(ad -> heard.add("click " + ad.getTitle()));
        task.setOnCrossViewListener(ad -> heard.add("view " + ad.getTitle()));
        task.execute();
        idle();
        // EXACTLY specs fix the size, so the rows created depend only on the adapter and the row
        // height.
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 800);
        return listView;
    }

    /**
     * Reads row i's title from its inflated view, so it works only after launcherList has laid the
     * list out.
     */
    static String title(ListView listView, int i) {
        return ((TextView) listView.getChildAt(i).findViewById(R.id.crossPromoTitle)).getText().toString();
    }

    /**
     * Uses the callback form of DownloadAdsTask; the list fills during idle(), in the order the
     * ads arrive.
     */
    List<String> titles(Context context, AdLocations location) {
        List<String> titles = new ArrayList<>();
        new DownloadAdsTask(context, location, ads -> {
            for (LinkedAd ad : ads) titles.add(ad.getTitle());
        }).execute();
        idle();
        return titles;
    }

    /**
     * Overwrites the served data in place; the next request to the running server sees it.
     */
    void writeData(String json) throws Exception {
        Files.write(dataFile, json.getBytes("UTF-8"));
    }

    /** Moves the saved download date of the launcher ads past the 5 minutes. */
    void ageSavedAds() {
        // Needs a launcher download to have happened first: with nothing saved, Gson turns "" into
        // null and the setter below throws.
        SharedPreferences prefs = activity.getSharedPreferences("CROSSPROMO_STATE", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        DownloadAdsTask.SavedState state = gson.fromJson(prefs.getString("launcher", ""), DownloadAdsTask.SavedState.class);
        // Six minutes back, one minute past the five-minute window in which saved ads are reused.
        state.setLastDownloadDate(new Date(System.currentTimeMillis() - 6 * 60 * 1000));
        // commit writes synchronously, so the next task reads the aged date.
        prefs.edit().putString("launcher", gson.toJson(state)).commit();
    }

    /**
     * Full launcher path: rows from server data, view events, a network preview image, and a tap
     * that opens the store and reports the click.
     */
    @Test
    public void launcherShowsServerAdsAndTapOpensLinkAndSendsClick() throws Exception {
        ListView listView = launcherList();
        // The stub data holds two launcher promotions, and the list shows them in server order.
        assertEquals(2, listView.getCount());
        assertEquals("Koi Pond", title(listView, 0));
        assertEquals("Jellyfish", title(listView, 1));
        // View events fire as the rows are bound during layout, one for each visible ad.
        assertTrue(heard.contains("view Koi Pond") && heard.contains("view Jellyfish"));
        // the preview image comes from the server through Picasso, whose dispatcher batches
        // its answers on the looper clock
        ImageView image = (ImageView) listView.getChildAt(0).findViewById(R.id.crossPromoImage);
        // Up to 100 rounds of 50 ms real sleep (about 5 s) let the image download finish on real
        // threads. Each round then advances the looper clock 100 ms so the batched result is
        // delivered.
        for (int i = 0; i < 100 && image.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertNotNull(image.getDrawable());

        // Position 0 selects the Koi Pond row, which fires the click listener, starts the market
        // intent and sends the referral.
        listView.performItemClick(listView.getChildAt(0), 0, 0);
        assertTrue(heard.contains("click Koi Pond"));
        assertEquals("market://details?id=pl.dalmevia.livewallpaper.koipond",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // Exactly one event: binding rows and loading images send nothing to the server, only the
        // tap does.
        assertEquals(1, server.getDownloadEvents().size());
        JsonObject event = server.getDownloadEvents().get(0);
        assertEquals(APP, event.get("appName").getAsString());
        assertEquals("pl.dalmevia.livewallpaper.koipond", event.get("clickedAppName").getAsString());
        assertEquals("launcher-promo-1", event.get("crossPromoKeyString").getAsString());
        // alternativeImage carries the ad's image URL on the local server, so its port must match
        // this run's server.
        assertEquals("http://127.0.0.1:" + server.getPort() + "/images/koi_pond.png",
                event.get("alternativeImage").getAsString());
    }

    /**
     * Same ads placed into a preference hierarchy instead of a list.
     */
    @Test
    public void preferenceCategoryLeavesOutSkippedAdsAndClickActsLikeTap() {
        // The PreferenceManager constructor is not public, so it is called through reflection to
        // get a manager that can create a screen.
        PreferenceManager manager = ReflectionHelpers.callConstructor(PreferenceManager.class,
                ClassParameter.from(Context.class, activity));
        PreferenceScreen screen = manager.createPreferenceScreen(activity);
        PreferenceCategory category = new PreferenceCategory(activity);
        screen.addPreference(category);
        // With this int array the category ends up with a single preference, Koi Pond, while the
        // launcher list shows two ads.
        DownloadAdsTask task = new DownloadAdsTask(category, activity, AdLocations.offerwall, new int[]{0});
        task.setOnCrossClickListener(ad -> heard.add("click " + ad.getTitle()));
        task.setOnCrossViewListener(ad -> heard.add("view " + ad.getTitle()));
        task.execute();
        idle();

        assertEquals(1, category.getPreferenceCount());
        CrossLinkPreference preference = (CrossLinkPreference) category.getPreference(0);
        assertEquals("Koi Pond", preference.getTitle());
        // Inflating the preference's view binds the ad, and that binding is what fires the view
        // event.
        View view = preference.getView(null, null);
        assertEquals("Koi Pond", ((TextView) view.findViewById(R.id.crossPromoTitle)).getText().toString());
        assertTrue(heard.contains("view Koi Pond"));
        // onClick is protected on Preference, hence the reflective call; it must behave like a
        // list tap.
        ReflectionHelpers.callInstanceMethod(preference, "onClick");
        assertTrue(heard.contains("click Koi Pond"));
        assertEquals("market://details?id=pl.dalmevia.livewallpaper.koipond",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // The click is reported with the offerwall promotion's key, not the launcher one.
        assertEquals("offerwall-promo-1", server.getDownloadEvents().get(0).get("crossPromoKeyString").getAsString());
    }

    /**
     * Three sends: online with the server up, offline, and online with the server stopped.
     */
    @Test
    public void referralIsSentOnlyWithNetworkAndFailureIsLogged() {
        // The same request object is reused for all three sends.
        AppClickRequest request = new AppClickRequest().setAppName(APP).setClickedAppName("x");
        new SendReferralTask(activity, request).execute();
        idle();
        assertEquals("x", server.getDownloadEvents().get(0).get("clickedAppName").getAsString());

        // Both Wi-Fi and mobile are disconnected, so the task sends nothing and the server still
        // has one event.
        network(false);
        new SendReferralTask(activity, request).execute();
        idle();
        assertEquals(1, server.getDownloadEvents().size());

        network(true);
        // The network is back but nothing listens on the port, so the send fails and is logged
        // under the "CCLog" tag.
        server.stop();
        new SendReferralTask(activity, request).execute();
        idle();
        assertTrue(ShadowLog.getLogsForTag("CCLog").stream()
                .anyMatch(log -> log.msg.equals("Failed to send download event.")));
    }

    /**
     * Sets Wi-Fi and mobile to the same state, so whichever network the code checks reports it.
     */
    void network(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Each ShadowNetworkInfo uses the matching type constant, is marked available, and is
        // CONNECTED or DISCONNECTED in both its detailed and coarse state.
        for (int type : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            shadowOf(cm).setNetworkInfo(type, connected
                    ? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED)
                    : ShadowNetworkInfo.newInstance(DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
    }

    /**
     * Covers the three caching cases: a fresh save, an old save with an unchanged date, and an old
     * save with a newer date.
     */
    @Test
    public void savedAdsWithinFiveMinutesAndUnchangedPromotionNewerPromotionDownloaded() throws Exception {
        // The first call downloads and saves the ads along with the download time.
        assertEquals(List.of("Koi Pond", "Jellyfish"), titles(activity, AdLocations.launcher));
        // within 5 minutes the saved ads are shown without asking the server
        server.stop();
        assertEquals(List.of("Koi Pond", "Jellyfish"), titles(activity, AdLocations.launcher));

        // A new server gets a new port, so the root property is pointed at it again.
        server = new CrossPromoServer(0, dataFile);
        server.start();
        System.setProperty("crosspromo.root", "http://127.0.0.1:" + server.getPort() + "/_ah/api/");
        // past 5 minutes, same modification date: the saved ads stay
        writeData(data.replace("Koi Pond", "Angelfish"));
        // Aging is needed here; otherwise the five-minute rule alone would explain the unchanged
        // titles.
        ageSavedAds();
        assertEquals(List.of("Koi Pond", "Jellyfish"), titles(activity, AdLocations.launcher));
        // past 5 minutes, newer promotion: downloaded whole and saved with the new download date
        writeData(data.replace("Koi Pond", "Angelfish").replace(DATE, NEWER));
        assertEquals(List.of("Angelfish", "Jellyfish"), titles(activity, AdLocations.launcher));
        // Stopping the server shows the new ads were saved, because the fresh date keeps them
        // inside the five-minute window.
        server.stop();
        assertEquals(List.of("Angelfish", "Jellyfish"), titles(activity, AdLocations.launcher));
    }

    /**
     * Three failure cases fall back to the bundled ads rather than the old saved download: an
     * empty answer, a refused app, and no network.
     */
    @Test
    public void bundledAdsOnEmptyAnswerFailureAndNoNetworkNotTheStaleSavedAds() throws Exception {
        // Titles of the ads bundled with the app, shown when no usable download exists.
        List<String> bundled = List.of("Aquarium Pro", "Reef Clock");
        assertEquals(List.of("Koi Pond", "Jellyfish"), titles(activity, AdLocations.launcher));
        ageSavedAds();
        // The date is newer and the promotion list is emptied, so the answer replaces the saved
        // ads with nothing and the bundled ones appear.
        JsonObject json = JsonParser.parseString(data.replace(DATE, NEWER)).getAsJsonObject();
        json.getAsJsonObject(APP).getAsJsonObject("launcher").add("appPromotions", new JsonArray());
        writeData(json.toString());
        assertEquals(bundled, titles(activity, AdLocations.launcher));
        // the server refuses an app it has no promotion for
        writeData("{}");
        assertEquals(bundled, titles(activity, AdLocations.launcher));
        writeData(data);
        // The data is valid again, but with no network the bundled ads still show.
        network(false);
        assertEquals(bundled, titles(activity, AdLocations.launcher));

        network(true);
        // The server is unreachable while the network reports connected; the list view path falls
        // back to the bundled ads too.
        server.stop();
        ListView listView = launcherList();
        assertEquals("Aquarium Pro", title(listView, 0));
        ImageView image = (ImageView) listView.getChildAt(1).findViewById(R.id.crossPromoImage);
        // Bundled ads take their image from a drawable resource, not from the network.
        assertEquals(R.drawable.ad_reef_clock, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}

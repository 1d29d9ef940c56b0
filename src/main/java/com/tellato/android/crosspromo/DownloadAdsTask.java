/*
 * Fetches cross-promotion ads for one ad location and delivers them to a ListView, a
 * PreferenceCategory or an AdsLoadedListener. doInBackground first reads a per-location JSON
 * snapshot from shared preferences and reuses it if it was downloaded under five minutes ago.
 * Otherwise, when a connection and an API client exist, a metadata call compares modification
 * dates to decide between keeping the snapshot and downloading and saving a fresh list. If that
 * leaves nothing, the ads bundled in resource arrays are used. onPostExecute then binds the list
 * on the UI thread to whichever target the constructor supplied, checking the ListView before the
 * preference category.
 */
package com.tellato.android.crosspromo;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceCategory;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.appspot.cross_promotions.crosspromo.CrossPromotionsAPI;
import com.appspot.cross_promotions.crosspromo.model.AppPromotion;
import com.appspot.cross_promotions.crosspromo.model.CrossPromo;
import com.tellato.android.cm_libs.R;
import com.tellato.android.common.tools.CMLog;
import com.tellato.android.crosspromo.components.CrossLinkPreference;
import com.tellato.android.crosspromo.domain.LinkedAd;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.json.gson.GsonFactory;
import com.google.common.primitives.Ints;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class responsible for downloading the cross promo Ads and displaying them
 * onto the ListView,PreferenceScreen or intercepting them and notifying the
 * caller
 *
 */
public class DownloadAdsTask extends AsyncTask<Void, LinkedAd, List<LinkedAd>>
        implements CrossPromoConst {
    /**
     * Read on the background thread (preferences, resources, connectivity) and on the UI thread
     * (adapter, preferences, activity launch).
     */
    Context context;
    CrossPromotionsAPI crossPromotionsAPI;
    ListView listViewFreeApps = null;
    PreferenceCategory preferenceScreen = null;
    /**
     * 60 * 1000 = 60,000 ms; divides raw Date differences in getSignedDiffInMinutes.
     */
    private static final long MILLISECS_PER_MINUTE = 60 * 1000;
    OnCrossClickListener onCrossClickListener = null;
    OnCrossViewListener onCrossViewListener = null;
    Typeface typeFace = null;
    Integer adLayout = null;
    AdsLoadedListener adsLoadedListener = null;
    /**
     * Every constructor overwrites this; getValue() is both the shared-preferences key of the
     * cached state and the location argument of both API calls.
     */
    AdLocations adLocations = AdLocations.launcher;
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, the exact gap between two Date.UTC midnights.
     */
    private static final long MILLISECS_PER_DAY = 24 * 60 * 60 * 1000;
    /**
     * Zero-based indices into the loaded ad list that onPostExecute leaves out of the preference
     * category; null adds every ad, and it is ignored on the ListView path.
     */
    private int[] skipped = null;
    String TAG = "CrossPromo";

    /**
     * Constructor
     *
     * @param listViewFreeApps
     * @param context
     */
    public DownloadAdsTask(ListView listViewFreeApps, Context context,
                           AdLocations adLocations) {
        this.listViewFreeApps = listViewFreeApps;
        this.context = context;
        this.adLocations = adLocations;
        // Each constructor ends with init(), so the API client is built (or left null on failure)
        // before the task is executed.
        init();
    }

    /**
     * As the ListView constructor above, plus a typeface handed to the adapter.
     */
    public DownloadAdsTask(ListView listViewFreeApps, Context context,
                           AdLocations adLocations,
                           Typeface typeFace) {
        this.listViewFreeApps = listViewFreeApps;
        this.context = context;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        init();
    }

    /**
     * adLayout is passed unchanged to the adapter; null leaves the choice of layout to AdAdapter.
     */
    public DownloadAdsTask(ListView listViewFreeApps, Context context,
                           AdLocations adLocations,
                           Typeface typeFace, Integer adLayout) {
        this.listViewFreeApps = listViewFreeApps;
        this.context = context;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.adLayout = adLayout;
        init();
    }

    /**
     * Preference-screen target; skipPosition entries are compared against list positions, not ad
     * sequence numbers.
     */
    public DownloadAdsTask(PreferenceCategory preferenceScreen, Context context,
                           AdLocations adLocations, int[] skipPosition) {
        this.context = context;
        this.preferenceScreen = preferenceScreen;
        this.adLocations = adLocations;
        this.skipped = skipPosition;
        init();
    }

    public DownloadAdsTask(PreferenceCategory preferenceScreen, Context context,
                           AdLocations adLocations, Typeface typeFace, int[] skipPosition) {
        this.context = context;
        this.preferenceScreen = preferenceScreen;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.skipped = skipPosition;
        init();
    }

    public DownloadAdsTask(PreferenceCategory preferenceScreen, Context context,
                           AdLocations adLocations, Typeface typeFace, Integer adLayout, int[] skipPosition) {
        this.context = context;
        this.preferenceScreen = preferenceScreen;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.adLayout = adLayout;
        this.skipped = skipPosition;
        init();
    }

    public DownloadAdsTask(PreferenceCategory preferenceScreen, Context context,
                           AdLocations adLocations) {
        this.context = context;
        this.preferenceScreen = preferenceScreen;
        this.adLocations = adLocations;
        init();
    }

    public DownloadAdsTask(PreferenceCategory preferenceScreen, Context context,
                           AdLocations adLocations, Typeface typeFace) {
        this.context = context;
        this.preferenceScreen = preferenceScreen;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        init();
    }

    public DownloadAdsTask(PreferenceCategory preferenceScreen, Context context,
                           AdLocations adLocations, Typeface typeFace,
                           Integer adLayout) {
        this.context = context;
        this.preferenceScreen = preferenceScreen;
        this.adLocations = adLocations;
        this.typeFace = typeFace;
        this.adLayout = adLayout;
        init();
    }

    /**
     * No view target: the list reaches the caller only through adsLoadedListener, which
     * doInBackground calls on the background thread, not the UI thread.
     */
    public DownloadAdsTask(Context context, AdLocations adLocations, AdsLoadedListener adsLoadedListener) {
        this.context = context;
        this.adLocations = adLocations;
        this.adsLoadedListener = adsLoadedListener;
        init();
    }

    /**
     * With no target and no listener, running the task only refreshes or reads the cached state in
     * shared preferences.
     */
    public DownloadAdsTask(Context context, AdLocations adLocations) {
        this.context = context;
        this.adLocations = adLocations;
        init();
    }

    /**
     * Returns the UTC midnight of the given date in milliseconds.
     *
     * @param date
     * @return the milliseconds of the day start
     */
    private static long getDateToLong(Date date) {
        // getYear() is already years since 1900, which is what Date.UTC expects; the fields come
        // from the local time zone but are read as UTC, giving midnight of the local calendar day.
        return Date.UTC(date.getYear(), date.getMonth(), date.getDate(), 0, 0, 0);
    }

    /**
     * Returns the number of days between dateStart and dateEnd.
     * Negative values indicate that dateEnd happens before dateStart.
     *
     * @param dateStart
     * @param dateEnd
     * @return the number of days from dateStart to dateEnd
     */
    public static int getSignedDiffInDays(Date dateStart, Date dateEnd) {
        long dateEndLong = getDateToLong(dateEnd);
        long dateStartLong = getDateToLong(dateStart);
        long diff = dateEndLong - dateStartLong;
        // Both values are whole midnights, so the division is exact and counts calendar days:
        // local 1 Mar 23:50 to 2 Mar 00:10 gives 1 although only 20 minutes passed.
        return (int) (diff / MILLISECS_PER_DAY);
    }

    /**
     * @param dateStart
     * @param dateEnd
     * @return the number of minutes by which dateStart is after dateEnd
     */
    public static int getSignedDiffInMinutes(Date dateStart, Date dateEnd) {
        // Integer division truncates toward zero, so 4 min 59 s gives 4; the result is negative
        // when dateStart is earlier than dateEnd.
        return (int) ((dateStart.getTime() - dateEnd.getTime())
                / MILLISECS_PER_MINUTE);
    }

    /**
     * Returns the number of days between dateStart and dateEnd.
     *
     * @param dateStart
     * @param dateEnd
     * @return the absolute number of days between dateStart and dateEnd
     */
    public static int getUnsignedDiffInDays(Date dateStart, Date dateEnd) {
        // Same calendar-day count as getSignedDiffInDays, without the direction.
        return Math.abs(getSignedDiffInDays(dateStart, dateEnd));
    }

    /**
     * Initialize the CrossPromo api.
     */
    private void init() {
        // The null initializer is replaced just below by one that sets the timeouts.
        CrossPromotionsAPI.Builder builder = new CrossPromotionsAPI.Builder(
                AndroidHttp.newCompatibleTransport(), new GsonFactory(), null);
        try {
            crossPromotionsAPI = builder
                    .setHttpRequestInitializer(new HttpRequestInitializer() {
                        @Override
                        public void initialize(HttpRequest request)
                                throws IOException {
                            // Connect and read each allow 5000 ms, so a slow server cannot hold
                            // the background thread indefinitely on one stage.
                            request.setConnectTimeout(5000);
                            request.setReadTimeout(5000);
                        }
                    }).build();
        } catch (Throwable t) {
            // Any Throwable leaves crossPromotionsAPI null; doInBackground checks for that and
            // goes straight to the bundled ads.
            CMLog.w(TAG, "Error initializing cross promo api: " + t.getLocalizedMessage());

        }
    }

    /**
     * Checks if network is available
     *
     * @param context
     * @return true if wifi or mobile is available
     */
    private boolean isNetAvailable(Context context) {
        try {
            ConnectivityManager cmgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only the wifi and mobile types are checked.
            NetworkInfo wifiInfo = cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileInfo = cmgr
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            if (wifiInfo.isConnected() || mobileInfo.isConnected()) {
                return true;
            }
        } catch (Exception e) {
            // A null NetworkInfo or any other exception is logged and reported as no network.
            CMLog.e(TAG, "Error checking connection", e);
        }

        return false;
    }

    /**
     * Loads the saved cross promo state from the storage.
     *
     * @return the saved state, or null if there is none or it is unreadable
     */
    protected SavedState deserialiseAds() {
        SharedPreferences preferences;
        SavedState savedState = null;
        try {
            Gson gson = new GsonBuilder().create();
            preferences = context.getSharedPreferences(
                    "CROSSPROMO_STATE", Context.MODE_PRIVATE);
            // With no entry stored, Gson returns null for the empty default, so the method returns
            // null and callers fall back.
            String savedStateJson = preferences.getString(adLocations.getValue(), "");
            savedState = gson.fromJson(savedStateJson, SavedState.class);
        } catch (Exception exception) {
            // Unparseable JSON is removed so later reads stop failing on it; null is still
            // returned.
            preferences = context.getSharedPreferences(
                    "CROSSPROMO_STATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove(adLocations.getValue());
            editor.apply();
            CMLog.e(TAG, "Failed to deserialise ads.", exception);

        }
        return savedState;
    }


    public OnCrossClickListener getOnCrossClickListener() {
        return onCrossClickListener;
    }


    public OnCrossViewListener getOnCrossViewListener() {
        return onCrossViewListener;
    }

    /**
     * Loads cross promo ads from the saved state, or from the local resources.
     *
     * @return the list of ads
     */
    public List<LinkedAd> loadLocalAds() {
        List<LinkedAd> linkedAds;
        // load ads from shared prefs
        SavedState savedState = deserialiseAds();
        if (savedState != null) {
            // The saved list is returned regardless of its age, unlike the five-minute check in
            // doInBackground.
            linkedAds = savedState.getAds();
        } else {
            linkedAds = new ArrayList<>();
            // The five arrays are read in parallel by index; adsImages drives the loop, so the
            // others must be at least as long.
            TypedArray linksArray = context.getResources().obtainTypedArray(
                    R.array.adsLinks);
            TypedArray titlesArray = context.getResources().obtainTypedArray(
                    R.array.adsTitles);
            TypedArray imagesArray = context.getResources().obtainTypedArray(
                    R.array.adsImages);
            TypedArray namesArray = context.getResources().obtainTypedArray(
                    R.array.adsNames);
            TypedArray gaArray = context.getResources().obtainTypedArray(
                    R.array.adsGA);
            for (int i = 0; i < imagesArray.length(); i++) {
                int resImage = imagesArray.getResourceId(i, -1);
                String clickLink = linksArray.getString(i);
                String title = titlesArray.getString(i);
                String name = namesArray.getString(i);
                String ga = gaArray.getString(i);
                // Builds an android.resource URI from the drawable's entry name so the bundled
                // image can be loaded like a remote one.
                String uriImage = "android.resource://" + context.getPackageName() + "/drawable/" + context.getResources().getResourceEntryName(resImage);

                // The GA template's "action_to_make" placeholder is replaced twice to produce the
                // view and click event ids; the key string is null for bundled ads.
                LinkedAd link = new LinkedAd(i, uriImage, clickLink, title, resImage, name, ga.replaceAll("action_to_make", "view"), ga.replaceAll("action_to_make", "click"),  null, context.getPackageName());

                linkedAds.add(link);
            }
            // TypedArrays must be recycled once read.
            imagesArray.recycle();
            titlesArray.recycle();
            linksArray.recycle();
            namesArray.recycle();
            gaArray.recycle();
            CMLog.i(TAG, "No saved local ads. Returning default ads.");
        }
        return linkedAds;
    }

    /**
     * Saves the CM ads (including GA tags) to local storage
     *
     * @param localCMAds
     * @param lastDownloadDate
     * @param lastModificationDate
     */
    protected void serialiseAds(List<LinkedAd> localCMAds,
                                Date lastDownloadDate, Date lastModificationDate) {
        // serializeNulls keeps null fields in the JSON instead of dropping them.
        Gson gson = new GsonBuilder().serializeNulls().create();
        // An empty list is never stored, so a download that yields nothing leaves the previous
        // snapshot in place.
        if (localCMAds.size() > 0) {
            SavedState state = new SavedState(localCMAds, lastDownloadDate);
            state.setLastModificationDate(lastModificationDate);
            CMLog.i(TAG, "Last modificaiton date: " + lastDownloadDate);
            CMLog.i(TAG, "Storing: " + localCMAds.size() + " local CM ads");
            SharedPreferences preferences = context.getSharedPreferences(
                    "CROSSPROMO_STATE", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            String savedStateJson = gson.toJson(state);
            // Overwrites the previous state for this location only; apply() writes asynchronously.
            editor.putString(adLocations.getValue(), savedStateJson);
            editor.apply();
        }
    }

    /**
     * OnClickListener interface handler
     *
     * @param onCrossClickListener
     */
    public void setOnCrossClickListener(OnCrossClickListener onCrossClickListener) {
        this.onCrossClickListener = onCrossClickListener;
    }


    /**
     * OnViewListener interface handler
     *
     * @param onCrossViewListener
     */
    public void setOnCrossViewListener(OnCrossViewListener onCrossViewListener) {
        this.onCrossViewListener = onCrossViewListener;
    }


    /**
     * Processing performed in the background
     */
    @Override
    protected List<LinkedAd> doInBackground(Void... params) {
        // Filled either by the network download or by the bundled fallback, then returned to
        // onPostExecute.
        List<LinkedAd> linkedadsList = new ArrayList<>();
        // get the cross promo tags pointing to the current app .
        String appid = context.getPackageName();
        // get the cached cross promotion info
        SavedState onDiskCrossState = deserialiseAds();
        // if downloaded within the last 5 minutes use local cross promo
        if (onDiskCrossState != null
                && onDiskCrossState.getLastDownloadDate() != null
                && getSignedDiffInMinutes(new Date(),
                onDiskCrossState.getLastDownloadDate()) < 5) {

            // Example: downloaded at 10:00:00, now 10:04:59 gives 4, so the cache is used; at
            // 10:05:00 it gives 5 and the network path runs.
            CMLog.i(TAG, "Cross promotion from local cache");

            //Interceptor interface handler
            if (onDiskCrossState.getAds().size() > 0 && adsLoadedListener != null) {
                // The listener is only notified for a non-empty list, and on the background
                // thread.
                adsLoadedListener.onAdLoaded(onDiskCrossState.getAds());
            }

            return onDiskCrossState.getAds();
        }
        // check if network is available
        if ((isNetAvailable(context)) && (crossPromotionsAPI != null)) {
            // The cheap metadata call runs first so the full promotion list is fetched only when
            // the server's data is newer.
            try {
                // check this is the most recent cross?
                CrossPromo crossPromoMetaData = crossPromotionsAPI
                        .takeCrossPromoMetadataForApp(appid, adLocations.getValue()).execute();
                // if there is some cross promotion cached
                if ((onDiskCrossState != null)
                        && (onDiskCrossState.getLastDownloadDate() != null)
                        && !onDiskCrossState.getLastModificationDate().before(
                        new Date(crossPromoMetaData
                                .getLastModificationDate().getValue()))) {
                    // The snapshot is kept when its stored modification date is not before the
                    // server's; e.g. both 12:00 keeps it, a server date of 12:30 forces a
                    // download. The download date is not rewritten here, so the five-minute window
                    // is not renewed.
                    CMLog.i(TAG, "Cross remains the same");

                    //Interceptor interface handler
                    if (onDiskCrossState.getAds().size() > 0 && adsLoadedListener != null) {
                        adsLoadedListener.onAdLoaded(onDiskCrossState.getAds());
                    }

                    return onDiskCrossState.getAds();
                }
                CMLog.i(TAG, "Update cross promotion from network: " + appid);
                // Full download of the promotion list for this app and location.
                CrossPromo responsePromo = crossPromotionsAPI
                        .takeCrossPromoForApp(appid, adLocations.getValue()).execute();
                for (AppPromotion appPromotion : responsePromo.getAppPromotions()) {

                    // delete all the images in the folder
                    String sdDir = android.os.Environment.getExternalStorageDirectory().getPath();

                    // On every iteration the external crosspromo directory is created if absent,
                    // otherwise each file in it is deleted; nothing in this method writes files
                    // there.
                    try {

                        File crosspromoDirectory =
                                new File(sdDir + "/crosspromo");

                        if (!crosspromoDirectory.exists()) {
                            crosspromoDirectory.mkdirs();

                        } else {
                            File[] files = crosspromoDirectory.listFiles();
                            for (File file : files) {
                                file.delete(); //Delete each file
                            }
                        }
                    } catch (Exception e) {
                        CMLog.e(TAG, "Failed to list files", e);
                    }

                    // Remote ads carry the sequence number as id, the preview image URL, the
                    // download URL, no resource id, the server's event ids and the response key
                    // string.
                    LinkedAd linkedad = new LinkedAd(
                            appPromotion.getSequenceNo(), appPromotion
                            .getApp().getPreviewImageURL(),
                            appPromotion.getApp().getAppDownloadURL(), appPromotion
                            .getApp().getTitle(), null,
                            appPromotion.getApp().getName(), appPromotion.getAdViewEventId(), appPromotion.getAdClickEventId(),
                            responsePromo.getKeyString(), appid);
                    // If an exception is thrown mid-loop, the ads added so far stay in the list,
                    // are not saved, and the bundled fallback is skipped because the list is not
                    // empty.
                    linkedadsList.add(linkedad);
                }
                // serialise with lastupdatedate
                serialiseAds(
                        linkedadsList,
                        new Date(),
                        new Date(responsePromo
                                .getLastModificationDate().getValue()));
            } catch (Exception e) {
                // Any failure from the metadata call onward is logged and the code continues to
                // the fallback check.
                Log.e(TAG, "Failed to download Cross Promo", e);
            }
        }
        // fall back to the ads bundled in the resources
        if (linkedadsList.size() == 0) {
            TypedArray linksArray = context.getResources().obtainTypedArray(
                    R.array.adsLinks);
            TypedArray titlesArray = context.getResources().obtainTypedArray(
                    R.array.adsTitles);
            TypedArray imagesArray = context.getResources().obtainTypedArray(
                    R.array.adsImages);
            TypedArray namesArray = context.getResources().obtainTypedArray(
                    R.array.adsNames);
            TypedArray gaArray = context.getResources().obtainTypedArray(
                    R.array.adsGA);
            for (int i = 0; i < imagesArray.length(); i++) {
                int resImage = imagesArray.getResourceId(i, -1);
                String clickLink = linksArray.getString(i);
                String title = titlesArray.getString(i);
                String name = namesArray.getString(i);
                String ga = gaArray.getString(i);
                // Unlike loadLocalAds, bundled ads here have no image URI, only the drawable
                // resource id.
                LinkedAd link = new LinkedAd(i, null, clickLink, title, resImage, name, ga.replaceAll("action_to_make", "view"), ga.replaceAll("action_to_make", "click"),  null, appid);
                linkedadsList.add(link);
            }
            linksArray.recycle();
            titlesArray.recycle();
            imagesArray.recycle();
            namesArray.recycle();
            gaArray.recycle();
            CMLog.i(TAG, "Total ads from local cache: " + linkedadsList.size());
        }

        // Interceptor interface handler
        if (linkedadsList.size() > 0 && adsLoadedListener != null) {
            // Notified once with the final list, again only when it is non-empty.
            adsLoadedListener.onAdLoaded(linkedadsList);
        }

        return linkedadsList;
    }

    /**
     * Processing performed in the UI thread after the background processing
     */
    @Override
    protected void onPostExecute(List<LinkedAd> linkedadsList) {
        // put it into array adapter
        if (listViewFreeApps != null) {

            // The adapter receives the same listeners, typeface and layout that
            // CrossLinkPreference gets on the preference path.
            AdAdapter adapter = new AdAdapter(context, linkedadsList);
            adapter.setOnCrossClickListener(onCrossClickListener);
            adapter.setOnCrossViewListener(onCrossViewListener);
            adapter.setTypeFace(typeFace);
            adapter.setAdLayout(adLayout);
            listViewFreeApps.setAdapter(adapter);
            // A tap notifies the click listener, then opens the ad link with ACTION_VIEW, then
            // reports the click through ClickAdsTask; an exception in any step, such as no
            // activity for the URI, skips the steps after it.
            listViewFreeApps
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {

                            // get the adapter and then click on it
                            LinkedAd linkedad = (LinkedAd) listViewFreeApps.getItemAtPosition(position);
                            // getItemAtPosition can return null, and then the tap is ignored.
                            if (linkedad != null) {
                                CMLog.i(TAG, "Linkedad: " + linkedad);
                                try {
                                    if (onCrossClickListener != null) {
                                        onCrossClickListener.onItemClick(linkedad);
                                    }
                                    Intent downloadIntent = new Intent(
                                            Intent.ACTION_VIEW,
                                            Uri.parse(linkedad.getLink()));
                                    context.startActivity(downloadIntent);

                                    // send the referred data to the server
                                    new ClickAdsTask(context, linkedad).execute();

                                } catch (Exception e) {
                                    CMLog.e(TAG, "Failed to launch cross promo", e);
                                }
                            }

                        }
                    });
            // The adapter is new, so this only asks the list to redraw.
            adapter.notifyDataSetChanged();
        }
        // add the ads as preferences, leaving out the skipped positions
        else if (preferenceScreen != null) {
            // Example: skipped {0, 2} with four ads adds only ads 1 and 3; each Ints.contains call
            // scans the skipped array linearly.
            if (skipped != null) {
                for (int i = 0; i < linkedadsList.size(); i++) {
                    if (!Ints.contains(skipped, i)) {
                        CrossLinkPreference p = new CrossLinkPreference(context, linkedadsList.get(i));
                        p.setOnCrossClickListener(onCrossClickListener);
                        p.setOnCrossViewListener(onCrossViewListener);
                        p.setAdLayout(adLayout);
                        p.setTypeFace(typeFace);
                        preferenceScreen.addPreference(p);
                    }
                }
            } else {
                // Without skipped positions every ad is appended in list order.
                for (LinkedAd linkedad : linkedadsList) {
                    CrossLinkPreference p = new CrossLinkPreference(context, linkedad);
                    p.setOnCrossClickListener(onCrossClickListener);
                    p.setOnCrossViewListener(onCrossViewListener);
                    p.setAdLayout(adLayout);
                    p.setTypeFace(typeFace);
                    preferenceScreen.addPreference(p);
                }
            }
        }
        CMLog.i(TAG, "Cross promo Finished !");
    }

    /**
     * Gson serialises this shape into the per-location preference entry and restores it from
     * there.
     */
    protected static class SavedState {
        List<LinkedAd> ads;
        Date lastDownloadDate;

        Date lastModificationDate;

        public List<LinkedAd> getAds() {
            return ads;
        }

        public Date getLastDownloadDate() {
            return lastDownloadDate;
        }

        public Date getLastModificationDate() {
            return lastModificationDate;
        }

        public void setAds(List<LinkedAd> ads) {
            this.ads = ads;
        }

        public void setLastDownloadDate(Date lastDownloadDate) {
            this.lastDownloadDate = lastDownloadDate;
        }

        public void setLastModificationDate(Date lastModificationDate) {
            this.lastModificationDate = lastModificationDate;
        }

        /**
         * Gson uses this no-argument constructor when restoring the state.
         */
        private SavedState() {
            // this constructor is needed for json deserialisation
        }

        /**
         * lastModificationDate is set separately by serialiseAds right after construction.
         */
        private SavedState(List<LinkedAd> ads, Date lastDownloadDate) {
            this.ads = ads;
            this.lastDownloadDate = lastDownloadDate;
        }
    }

}

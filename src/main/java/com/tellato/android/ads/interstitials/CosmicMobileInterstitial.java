/*
 * Shows a full-screen list of cross-promotion ads as an interstitial, once an offerwall ad load
 * has been reported. The constructor starts a download task with this object as its
 * AdsLoadedListener, and onAdLoaded sets the shared available flag. The three show methods check
 * that flag before calling showCosmicMobileAd, which builds the dialog. Each returns true only
 * when the flag is set. Closing the dialog by its button or the back key runs the optional action
 * listener, then the optional end listener, and then dismisses it.
 */
package com.tellato.android.ads.interstitials;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.AdDisplayListener;
import com.tellato.android.ads.CCLog;
import com.tellato.android.ads.EndAdListener;
import com.tellato.android.cm_libs.R;
import com.tellato.android.crosspromo.AdLocations;
import com.tellato.android.crosspromo.AdsLoadedListener;
import com.tellato.android.crosspromo.DownloadAdsTask;
import com.tellato.android.crosspromo.OnCrossClickListener;
import com.tellato.android.crosspromo.OnCrossViewListener;
import com.tellato.android.crosspromo.domain.LinkedAd;

import java.util.List;

public class CosmicMobileInterstitial implements ShowInterstital, ShowInterstitalEnd, AdsLoadedListener {

    /**
     * Only onAdLoaded writes this, and nothing in this class sets it back to false. After one
     * reported load, every later show call builds a dialog.
     */
    boolean available = false;

    public CosmicMobileInterstitial(Context ctx) {
        // Passes this as the load listener, so availability depends on the task later calling
        // onAdLoaded.
        new DownloadAdsTask(ctx, AdLocations.offerwall, this).execute();
        CCLog.i("CosmicMobileInterstitial");
    }

    @Override
    public boolean show(final Activity act) {
        CCLog.i("CosmicMobileInterstitial show interstitial: " + available);
        if (available) {
            // No display listeners are passed, so the varargs array is empty and onShow notifies
            // no one.
            showCosmicMobileAd(act, null, null);
            // True means only that ads had loaded. If the activity is null or finishing, nothing
            // is shown, but this still returns true.
            return true;
        }
        return false;
    }

    @Override
    public boolean showWithAction(Activity act, ActionAdListener actionAdListener, AdDisplayListener... adDisplayListener) {
        CCLog.i("CosmicMobileInterstitial showWithAction: " + available);
        if (available) {
            // The caller's display listeners each get adDisplayed once the dialog is actually on
            // screen.
            showCosmicMobileAd(act, actionAdListener, null, adDisplayListener);
            return true;
        }
        return false;
    }

    @Override
    public boolean showEnd(Activity act, EndAdListener endAdListener) {
        CCLog.i("CosmicMobileInterstitial showEnd: " + available);
        if (available) {
            // The end listener fires when the user closes the dialog, not when it opens.
            showCosmicMobileAd(act, null, endAdListener);
            return true;
        }
        return false;
    }

    @Override
    public boolean isAvailable() {
        CCLog.i("CosmicMobileInterstitial available:" + available);
        return available;
    }


    private void showCosmicMobileAd(final Activity act, final ActionAdListener actionAdListener, final EndAdListener endAdListener, final AdDisplayListener... adDisplayListeners) {
        // A null or finishing activity is skipped without any callback, so the listeners passed in
        // are then never called.
        if (act != null && !act.isFinishing()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(act, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
            LayoutInflater inflater = act.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.layout_crosspromo_ad, null);
            ListView listView = dialogView.findViewById(R.id.listViewFreeApps);
            Button closeButton = dialogView.findViewById(R.id.buttonCloseAds);
            builder.setView(dialogView);
            final AlertDialog alertDialog = builder.create();
            // This is a second task, separate from the constructor's load, bound to the dialog's
            // list view for the same offerwall location.
            DownloadAdsTask task = new DownloadAdsTask(listView, act, AdLocations.offerwall);
            task.setOnCrossClickListener(new OnCrossClickListener() {
                @Override
                public void onItemClick(LinkedAd ad) {
                }
            });
            task.setOnCrossViewListener(new OnCrossViewListener() {
                @Override
                public void onItemView(LinkedAd ad) {
                }
            });
            task.execute();
            // Runs the action listener first, then the end listener, then dismisses. Either
            // listener may be null.
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionAdListener != null) {
                        actionAdListener.startAction();
                    }
                    if (endAdListener != null) {
                        endAdListener.onClick();
                    }
                    alertDialog.dismiss();
                }
            });
            alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back closes the dialog with the same callback order as the close button.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (actionAdListener != null) {
                            actionAdListener.startAction();
                        }
                        if (endAdListener != null) {
                            endAdListener.onClick();
                        }
                        alertDialog.dismiss();
                    }
                    // Returns true for every key, so the dialog consumes all key events, not only
                    // back.
                    return true;
                }
            });
            alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // When called from show or showEnd, this array is empty and the loop does
                    // nothing.
                    for (AdDisplayListener l : adDisplayListeners) {
                        l.adDisplayed();
                    }
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onAdLoaded(List<LinkedAd> ads) {
        CCLog.i("CosmicMobileInterstitial loaded ads: " + ads.size());
        // Any reported load marks the interstitial available, even when the list is empty (size
        // 0).
        available = true;

    }

}

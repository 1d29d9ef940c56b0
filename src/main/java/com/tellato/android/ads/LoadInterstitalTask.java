/*
 * Shows a loading dialog, polls the ad networks in the background for about a second, then either
 * shows an interstitial or runs the caller's action directly. The constructor starts a HomeWatcher
 * that reports home presses back to this task. onPreExecute shows the dialog and starts a
 * 1.5-second timer while doInBackground polls. Whichever of the timer, onPostExecute or
 * onCancelled reaches fireTheAd first triggers the ad, and the adFired flag turns later calls into
 * no-ops. A home press sets that flag first, so the ad is skipped and only the dialog is
 * dismissed.
 */
package com.tellato.android.ads;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import androidx.appcompat.app.AppCompatDialog;

import com.tellato.android.ads.homewatcher.HomeWatcher;
import com.tellato.android.ads.homewatcher.OnHomePressedListener;
import com.tellato.android.ads.interstitials.ShowInterstital;
import com.tellato.android.cm_libs.R;
import com.tellato.android.common.view.AnimatedSquaresView;
import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

public class LoadInterstitalTask extends AsyncTask<Void, Integer, Void> implements
    OnHomePressedListener {

  private Activity activity;
  private HomeWatcher homeWatcher;
  /**
   * Set by the first fireTheAd call or by a home press; once true, fireTheAd does nothing, so the
   * ad or action runs at most once.
   */
  private boolean adFired;
  private ActionAdListener actionAdListener;
  private AppCompatDialog progressDialog;
  /**
   * When false, fireTheAd skips the interstitial and calls the listener's startAction directly.
   */
  private boolean showInterstitial;

  public LoadInterstitalTask(Activity activity, ActionAdListener actionAdListener,
      boolean showInterstitial) {
    this.activity = activity;
    this.actionAdListener = actionAdListener;
    this.showInterstitial = showInterstitial;
    // Watching starts here and is stopped in either fireTheAd or cancelOnHomePress.
    homeWatcher = new HomeWatcher(activity);
    homeWatcher.setOnHomePressedListener(this);
    homeWatcher.startWatch();
    CCLog.i("LoadInterstitalTask executed");
  }

  // Counts the available interstitial networks on the UI thread and waits for the result.
  private int checkInterstitialAvailibility() {
    final AtomicInteger total = new AtomicInteger(0);
    final Semaphore mutex = new Semaphore(0);
    // A snapshot is taken so the UI-thread loop iterates a fixed list.
    final List<ShowInterstital> list = ImmutableList.copyOf(AdsWrapper.nets);
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        for (ShowInterstital showInterstital : list) {
          if (showInterstital.isAvailable()) {
            total.incrementAndGet();
          }
        }
        // Released only after the whole loop, so the acquire below returns with the final count.
        mutex.release();
      }
    });
    try {
      // Blocks the calling thread until the UI-thread count has finished.
      mutex.acquire();
    } catch (InterruptedException e) {
      CCLog.e("LoadInterstitalTask " + e.getMessage());
    }

    return total.get();
  }

  private void fireTheAd() {
    if (!adFired) {
      CCLog.i("LoadInterstitalTask fireTheAd");
      adFired = true;
      try {
        if (progressDialog != null) {
          progressDialog.dismiss();
        }
        homeWatcher.stopWatch();
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            if (actionAdListener != null) {
              if (showInterstitial) {
                AdsWrapper.loadInterstitialWithAction(activity, actionAdListener);
              } else {
                actionAdListener.startAction();
              }
            }
          }

        });
      } catch (Exception e) {
        CCLog.e("Failed to dismiss or show dialog.");
      }
    }
  }

  private void cancelOnHomePress() {
    CCLog.i("LoadInterstitalTask home pressed");
    // Setting the flag without running the rest of fireTheAd stops the pending timer or
    // onPostExecute from showing the ad.
    adFired = true;
    homeWatcher.stopWatch();
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }

  @Override
  public void onHomeLongPressed() {
    cancelOnHomePress();
  }

  @Override
  public void onHomePressed() {
    cancelOnHomePress();
  }

  @Override
  protected void onPreExecute() {
    try {
      if (activity != null && !activity.isFinishing()) {
        progressDialog = new AppCompatDialog(activity);
        progressDialog.setContentView(R.layout.loading_dialog);
        progressDialog.setCancelable(false);
        progressDialog.show();
        ((AnimatedSquaresView) progressDialog.findViewById(R.id.animated_squares)).runAnimation(0);
        CCLog.i("LoadInterstitalTask dialog shown");
      }
    } catch (Exception ex) {
      CCLog.e("Failed to show dialog." + ex);
    }
    // The interval equals the total time, so onFinish is what matters; it fires the ad after 1.5 s
    // even if polling is still running.
    new CountDownTimer(1500, 1500) {

      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
        CCLog.i("LoadInterstitalTask status: " + getStatus());
        fireTheAd();
      }
    }.start();
  }

  // Polls the ad networks until enough interstitials are available or the attempts run out.
  @Override
  protected Void doInBackground(Void... params) {
    try {
      int total = 4;
      CCLog.i("LoadInterstitalTask total: " + total);
      int counter = 0;
      while (true) {
        Thread.sleep(200);
        counter++;
        int available = checkInterstitialAvailibility();
        // If more than total networks are ready, the counter jumps past the limit; e.g. 6
        // available gives counter 6, which is more than 4, so the loop ends at once. Otherwise the
        // counter reaches 5 on the fifth 200 ms pass.
        if (available > total) {
          counter = available;
        }
        CCLog.i("LoadInterstitalTask counter:" + counter);
        CCLog.i("LoadInterstitalTask available:" + available);
        if (counter > total) {
          break;
        }
      }
    } catch (InterruptedException ex) {
      CCLog.e("LoadInterstitalTask " + ex.getMessage());
    }
    return null;
  }

  @Override
  protected void onCancelled(Void result) {
    super.onCancelled(result);
    // Cancellation still shows the ad or runs the action, unless a home press already set adFired.
    fireTheAd();
  }

  @Override
  protected void onPostExecute(Void result) {
    CCLog.i("LoadInterstitalTask onPostExecuted");
    fireTheAd();
  }

  @Override
  protected void onProgressUpdate(Integer... values) {
  }
}

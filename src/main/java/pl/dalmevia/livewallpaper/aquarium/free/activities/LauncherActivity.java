/*
 * Main screen shown after the splash. It binds its views, fills the cross-promotion list, loads a
 * banner and adds the GDPR icon. One button opens the other-apps URL and another opens
 * CrosspromoActivity. The set-wallpaper button, bound by annotation, shows an interstitial through
 * the ads manager and then opens the system live wallpaper preview for this package's wallpaper
 * component.
 */
package pl.dalmevia.livewallpaper.aquarium.free.activities;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellato.android.ads.ActionAdListener;
import com.tellato.android.ads.gdpr.GdprHelper;

import pl.dalmevia.livewallpaper.aquarium.free.R;

public class LauncherActivity extends BaseAdsActivity {

    @BindView(R.id.listViewFreeApps)
    ListView listViewFreeApps;

    @BindView(R.id.buttonMoreFreeApps)
    Button buttonMoreFreeAppsLauncher;

    @BindView(R.id.buttonViewMyOtherApps)
    Button buttonViewMyOtherApps;

    @BindView(R.id.bannerContainer)
    RelativeLayout bannerContainer;


    @Override
    public void onBackPressed() {
        Log.d("aqua", "On back pressed...");
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        ButterKnife.bind(this);

        buttonViewMyOtherApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(getString(R.string.url_more_other_apps));
            }
        });
        buttonMoreFreeAppsLauncher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LauncherActivity.this, CrosspromoActivity.class));
            }
        });

        loadCrossPromo(listViewFreeApps);
        loadBannerAd(bannerContainer);
        GdprHelper.addGdprIcon(this);
    }

    /**
     * The wallpaper request runs inside startAction, the callback given to showInterstitial,
     * rather than directly in the click.
     */
    @OnClick(R.id.buttonSetWallpaper)
    public void setWallpaper(View v) {
        adsManager.showInterstitial(this, new ActionAdListener() {
            @Override
            public void startAction() {
                try {
                    // The class name is a fixed string and has to match the wallpaper component in
                    // this package for the preview to show it.
                    ComponentName componentName = new ComponentName(getPackageName(), "pl.dalmevia.livewallpaper.aquarium.free.AquariumLiveWalpaper");
                    Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, componentName);
                    startActivity(intent);
                } catch (Exception e) {
                    Log.w("aqua", "Failed to start activity: " + e.getMessage());
                    try {
                        Intent intent = new Intent();
                        intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                        startActivity(intent);
                        Toast.makeText(getApplicationContext(), "Choose " + getString(getApplicationInfo().labelRes) + " in the list to start the Live Wallpaper", Toast.LENGTH_LONG).show();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }
}

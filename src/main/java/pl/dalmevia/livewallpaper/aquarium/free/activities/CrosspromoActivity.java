/*
 * Shows the cross-promotion list with a close button that finishes the screen. Views are bound
 * after the layout is set, then the base class's loadCrossPromo fills the list.
 */
package pl.dalmevia.livewallpaper.aquarium.free.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import pl.dalmevia.livewallpaper.aquarium.free.R;

public class CrosspromoActivity extends BaseAdsActivity {

    @BindView(R.id.listViewFreeApps)
    ListView listViewFreeApps;

    @BindView(R.id.buttonCloseAds)
    Button buttonCloseAds;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crosspromo);
        // Must follow setContentView and come before the listener setup, because the bound fields
        // stay null until this call.
        ButterKnife.bind(this);

        buttonCloseAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadCrossPromo(listViewFreeApps);
    }
}

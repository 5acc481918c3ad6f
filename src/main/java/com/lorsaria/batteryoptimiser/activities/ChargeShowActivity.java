/*
 * Shows seven bundled wallpapers in a two-column grid. Tapping one opens DemoActivity with that
 * wallpaper's drawable id as an extra. Banner and interstitial ads load only when ad consent is
 * stored. Interstitials show on back navigation and on alternate wallpaper openings. The launch
 * extra read in onCreate decides whether back returns to MainActivity or does the normal back
 * action.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.adapter.WallpaperAdapter;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.models.Wallpaper;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.utils.AdBannerLoader;

import java.util.ArrayList;

public class ChargeShowActivity extends BaseBatteryActivity implements CompletionCallback {
    @BindView(R.id.rvAllBackGrounds)
    RecyclerView rvAllBackGrounds;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    WallpaperAdapter adapter;
    ArrayList<Object> wallpapers = new ArrayList<>();
    public int columns = 4;
    /**
     * Stays empty when the activity was started without the intent_id extra.
     */
    String source = "";
    /**
     * Starting at 2 makes the first opening show an ad. 2 is even, so it is reset to 0, the ad
     * shows, and it becomes 1. The second opening is odd, so no ad shows and it becomes 2. The
     * third opening shows an ad again.
     */
    int clickCount = 2;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_charge_show;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because onAdSettingsChanged and loadWallpapers use rlAds and
        // rvAllBackGrounds.
        ButterKnife.bind(this);
        readLaunchSource();
        onAdSettingsChanged();
        loadWallpapers();
    }

    private void loadWallpapers() {
        wallpapers.add(new Wallpaper("Deep night", R.drawable.wallpaper_0));
        wallpapers.add(new Wallpaper("Texture 1", R.drawable.wallpaper_1));
        wallpapers.add(new Wallpaper("Heritage", R.drawable.wallpaper_2));
        wallpapers.add(new Wallpaper("Texture 2", R.drawable.wallpaper_3));
        wallpapers.add(new Wallpaper("Nature", R.drawable.wallpaper_4));
        wallpapers.add(new Wallpaper("Sea", R.drawable.wallpaper_5));
        wallpapers.add(new Wallpaper("Rose", R.drawable.wallpaper_6));
        // The anonymous subclass sends each tapped wallpaper's drawable id to openDemo.
        adapter = new WallpaperAdapter(wallpapers, this) {
            @Override
            public void onWallpaperClick(int pos, Wallpaper wallpaper) {
                openDemo(wallpaper.getDrawableId());
            }
        };
        rvAllBackGrounds.setLayoutManager(new GridLayoutManager(this, 2));
        rvAllBackGrounds.setHasFixedSize(true);
        rvAllBackGrounds.setAdapter(adapter);
    }

    private void openDemo(int drawableId) {
        Intent demo = new Intent(this, DemoActivity.class);
        // DemoActivity reads this same key to set its background and to save the choice.
        demo.putExtra(getString(R.string.shared_image_to_back), drawableId);
        startActivity(demo);
        // ad only on every second opening
        if (clickCount % 2 == 0) {
            clickCount = 0;
            AdBannerLoader.showInterstitialAd(this);
        }
        clickCount++;
    }

    private void readLaunchSource() {
        Intent intent = getIntent();
        if (intent.hasExtra(getString(R.string.intent_id))) {
            source = intent.getStringExtra(getString(R.string.intent_id));
        }
    }

    @Override
    public void onBackPressed() {
        // An empty source means there was no launch extra, so the default back action runs.
        if (!source.equals("")) {
            if (source.equals(getString(R.string.pass_from_charge_show))) {
               returnToMainActivity();
            } else {
                AdBannerLoader.showInterstitialAd(this);
                super.onBackPressed();
            }
        } else {
            AdBannerLoader.showInterstitialAd(this);
            super.onBackPressed();
        }
    }

    private void returnToMainActivity() {
        Intent i = new Intent(this, MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
        AdBannerLoader.showInterstitialAd(this);
    }

    @Override
    public void onAdSettingsChanged() {
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdBannerLoader.loadBannerAd(rlAds, this);
            AdBannerLoader.loadInterstitialAd(this);
        } else {
            rlAds.setVisibility(View.GONE);
        }
    }

}

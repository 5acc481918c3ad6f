/*
 * Shows an exit confirmation screen with up to four promoted apps taken from stored ad data.
 * loadAds parses the JSON kept by AdDataStore with Gson and takes the ads of the first category.
 * showAds then picks distinct random indexes into that list, loads each logo and name into a slot,
 * and sets which rows are visible. The chosen indexes stay in fields, so a click on a slot opens
 * the URL of the ad it shows. Ads load in onCreate, again on every onResume, and when adLoad
 * reports success.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.datalayers.model.AdDataResponse;
import com.lorsaria.batteryoptimiser.datalayers.model.AdsOfThisCategory;
import com.lorsaria.batteryoptimiser.datalayers.serverad.OnAdLoaded;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.utils.AdDataStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExitActivity extends BaseBatteryActivity implements OnAdLoaded {
    @BindView(R.id.btnYes)
    AppCompatButton btnYes;
    @BindView(R.id.btnNo)
    AppCompatButton btnNo;
    @BindView(R.id.rlContent)
    RelativeLayout rlContent;
    @BindView(R.id.rlExitActivityRoot)
    RelativeLayout rlExitActivityRoot;
    @BindView(R.id.rlPolicy)
    RelativeLayout rlPolicy;
    @BindView(R.id.ivAds1)
    ImageView ivAds1;
    @BindView(R.id.tvAds1)
    TextView tvAds1;
    @BindView(R.id.llAds1)
    LinearLayout llAds1;
    @BindView(R.id.ivAds2)
    ImageView ivAds2;
    @BindView(R.id.tvAds2)
    TextView tvAds2;
    @BindView(R.id.llAds2)
    LinearLayout llAds2;
    @BindView(R.id.llHorizontal1)
    LinearLayout llHorizontal1;
    @BindView(R.id.ivAds3)
    ImageView ivAds3;
    @BindView(R.id.tvAds3)
    TextView tvAds3;
    @BindView(R.id.llAds3)
    LinearLayout llAds3;
    @BindView(R.id.ivAds4)
    ImageView ivAds4;
    @BindView(R.id.tvAds4)
    TextView tvAds4;
    @BindView(R.id.llAds4)
    LinearLayout llAds4;
    @BindView(R.id.llHorizontal2)
    LinearLayout llHorizontal2;
    @BindView(R.id.rlAdLayout)
    RelativeLayout rlAdLayout;
    /**
     * One Animation instance per slot, so each icon runs its own copy of the same zoom.
     */
    Animation zoomAnim1, zoomAnim2, zoomAnim3, zoomAnim4;
    /**
     * Starts empty; while it is empty, slot clicks do nothing and showAds hides the ad area.
     */
    List<AdsOfThisCategory> adsOfCategory = new ArrayList<>();
    /**
     * The list positions shown in slots 1 to 4, read by onViewClicked. With only two ads, slots 3
     * and 4 are not refilled and their indexes keep earlier values, starting at 0.
     */
    int adIndex1, adIndex2, adIndex3, adIndex4;
    AdDataResponse adResponse;

    /**
     * override method for get layout id.
     */
    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_exit;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        return null;
    }

    /**
     * Sets up the full-screen window, loads the ad animations and shows the ads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this call comes ahead
        // of super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Makes the window fill the screen in both directions.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        zoomAnim1 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnim2 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnim3 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        zoomAnim4 = AnimationUtils.loadAnimation(this, R.anim.ad_zoom);
        loadAds();
    }

    /**
     * Reads the stored ad data, or requests it when none is stored,
     * then shows the ads.
     */
    private void loadAds() {
        String data = AdDataStore.getAdDataJson(ExitActivity.this);
        // With nothing stored, adsOfCategory keeps whatever it already holds, and showAds below
        // still runs on that list.
        if (TextUtils.isEmpty(data)) {
            fetchConsentAndShowDialog(this);
        } else {
            adResponse = new Gson().fromJson(data, AdDataResponse.class);
            // Only the first category's ads are used.
            adsOfCategory = adResponse.getData().get(0).getAdsOfThisCategory();
        }

        showAds();
    }

    /**
     * Click event
     * onViewClicked on
     * btnYes
     * btnNo
     * llAds1 - llAds4
     * rlPolicy
     */
    @OnClick({R.id.btnYes, R.id.btnNo, R.id.llAds1, R.id.llAds2, R.id.llAds3, R.id.llAds4,R.id.rlPolicy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnYes:
                // Yes closes every activity in the task that shares this affinity; No closes only
                // this screen.
                finishAffinity();
                break;
            case R.id.btnNo:
                finish();
                break;
            case R.id.llAds1:
                // The guard skips slot clicks while no ads are loaded; otherwise the index stored
                // by showAds picks the ad to open.
                if (adsOfCategory.size() > 0) {
                    openUrl(adsOfCategory.get(adIndex1).getPlayStoreUrl());
                }
                break;
            case R.id.llAds2:
                if (adsOfCategory.size() > 0) {
                    openUrl(adsOfCategory.get(adIndex2).getPlayStoreUrl());
                }
                break;
            case R.id.llAds3:
                if (adsOfCategory.size() > 0) {
                    openUrl(adsOfCategory.get(adIndex3).getPlayStoreUrl());
                }
                break;
            case R.id.llAds4:
                if (adsOfCategory.size() > 0) {
                    openUrl(adsOfCategory.get(adIndex4).getPlayStoreUrl());
                }
                break;
            case R.id.rlPolicy:
                openPrivacyPolicy();
                break;
            default:
                break;
        }
    }

    /**
     * Reloads the ads on resume.
     */
    @Override
    protected void onResume() {
        // Runs before super.onResume, and each resume draws a new random set of ads.
        loadAds();
        super.onResume();
    }

    /**
     * Handles onBackPressed event of activity.
     */
    @Override
    public void onBackPressed() {
        // Back behaves like No and closes only this screen.
        finish();
    }

    /**
     * Fills the ad slots with distinct random ads and shows the rows that have them.
     */
    public void showAds() {
        rlAdLayout.setVisibility(View.VISIBLE);
        // With fewer than two ads no slot is filled. At two or more, slots 1 and 2 get distinct
        // ads, and slots 3 and 4 are filled only when more than three ads exist.
        if (adsOfCategory.size() >= 2) {
            adIndex1 = randomAdIndex();
            AdDataStore.loadAdLogoAndName(ivAds1, adsOfCategory.get(adIndex1).getAppLogo(), adsOfCategory.get(adIndex1).getAppName(), tvAds1, this);
            adIndex2 = randomAdIndex();
            // The redraw loop ends because at least two indexes exist. In the same way, the size >
            // 3 test lets the loops for slots 3 and 4 always find an unused index.
            while (adIndex1 == adIndex2) {
                adIndex2 = randomAdIndex();
            }
            AdDataStore.loadAdLogoAndName(ivAds2, adsOfCategory.get(adIndex2).getAppLogo(), adsOfCategory.get(adIndex2).getAppName(), tvAds2, this);

        }
        if (adsOfCategory.size() > 3) {
            adIndex3 = randomAdIndex();
            while (adIndex1 == adIndex3 || adIndex2 == adIndex3) {
                adIndex3 = randomAdIndex();
            }
            AdDataStore.loadAdLogoAndName(ivAds3, adsOfCategory.get(adIndex3).getAppLogo(), adsOfCategory.get(adIndex3).getAppName(), tvAds3, this);


            adIndex4 = randomAdIndex();
            while (adIndex1 == adIndex4 || adIndex2 == adIndex4 || adIndex3 == adIndex4) {
                adIndex4 = randomAdIndex();
            }
            AdDataStore.loadAdLogoAndName(ivAds4, adsOfCategory.get(adIndex4).getAppLogo(), adsOfCategory.get(adIndex4).getAppName(), tvAds4, this);
        }
        // Four or more ads show both rows, and exactly two show only the first row.
        if (adsOfCategory.size() > 3) {
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.VISIBLE);
        } else if (adsOfCategory.size() == 2) {
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.GONE);
        } else {
            rlAdLayout.setVisibility(View.GONE);
            llHorizontal1.setVisibility(View.VISIBLE);
            llHorizontal2.setVisibility(View.GONE);
        }


        // The zoom starts on all four icons, whether or not their slots were filled.
        ivAds1.startAnimation(zoomAnim1);
        ivAds4.startAnimation(zoomAnim4);
        ivAds2.startAnimation(zoomAnim2);
        ivAds3.startAnimation(zoomAnim3);

    }

    /**
     * Returns a random index into the ad list.
     */
    public int randomAdIndex() {
        int min = 0;
        int max = adsOfCategory.size() - 1;
        Random r = new Random();
        // max is size - 1, so this is nextInt(size) and yields 0 to size - 1; for example, 5 ads
        // give 0 to 4. An empty list would make nextInt(0) throw, so it is called only after the
        // size checks.
        int randomIndex = r.nextInt(max - min + 1) + min;
        return randomIndex;
    }

    /**
     * @param url Play Store url of the advertised app, opened in a viewer.
     */
    private void openUrl(String url) {
        // A null or empty URL does nothing. Any exception from parsing or starting the viewer is
        // swallowed, so a URL no app can open leaves the screen as is.
        if (!TextUtils.isEmpty(url)) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Opens the privacy policy screen.
     */
    private void openPrivacyPolicy() {
        // adResponse is set only after stored ad data has been parsed; before that the row does
        // nothing.
        if (adResponse != null) {
            Intent intent = new Intent(this, PrivacyPolicyActivity.class);
            // The privacy URL is passed to PrivacyPolicyActivity under the "url" extra.
            intent.putExtra("url", adResponse.getPrivacyUrl());
            startActivityDefault(intent);
        }
    }

    @Override
    public void adLoad(boolean isLoad) {
        // rlAdLayout is null before binding and after unbind, so the reload runs only while the
        // views are bound, and only for stored ads: a failed load would fetch again at once.
        if (isLoad && rlAdLayout != null) {
            loadAds();
        }
    }
}

/*
 * Shows battery readings held in fields of BaseBatteryActivity (health, temperature, level,
 * voltage, capacity, technology), plus ads when consent is set. onResume posts refreshRunnable to
 * run 700 ms later and copy those fields into the text views once. onDestroy removes a post still
 * waiting. onAdSettingsChanged loads a banner and an interstitial when consent is set and hides
 * the banner area otherwise.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.utils.AdBannerLoader;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

public class BatteryInformationActivity extends BaseBatteryActivity implements CompletionCallback{

    Runnable refreshRunnable;
    @BindView(R.id.cvToolbar)
    CardView cvToolbar;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.ivFullPower)
    ImageView ivFullPower;
    @BindView(R.id.ivHealthStatus)
    ImageView ivHealthStatus;
    @BindView(R.id.ivLevel)
    ImageView ivLevel;
    @BindView(R.id.ivTemp)
    ImageView ivTemp;
    @BindView(R.id.ivVoltage)
    ImageView ivVoltage;
    @BindView(R.id.tvFullPower)
    CustomTextView tvFullPower;
    @BindView(R.id.tvHealthStatus)
    CustomTextView tvHealthStatus;
    @BindView(R.id.tvLevel)
    CustomTextView tvLevel;
    @BindView(R.id.tvTechnology)
    CustomTextView tvTechnology;
    @BindView(R.id.tvTemp)
    CustomTextView tvTemp;
    @BindView(R.id.tvVoltage)
    CustomTextView tvVoltage;

    Handler handler = new Handler();


    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_battery_information;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before onAdSettingsChanged because it reads rlAds.
        ButterKnife.bind(this);
        onAdSettingsChanged();
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // Only tvHealthStatus is checked; the other views are taken as bound along with
                // it.
                if (tvHealthStatus != null){
                    tvHealthStatus.setText(batteryHealth);
                    // The numeric readings are joined with their unit text, so a field that is
                    // still null shows as the text null.
                    tvTemp.setText(batteryTemperature + getString(R.string.degree));
                    tvLevel.setText(batteryLevel + " %");
                    tvVoltage.setText(batteryVoltage + " V");
                    tvFullPower.setText(batteryCapacity + " mAh");
                    tvTechnology.setText(batteryTechnology);
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
            // One refresh per resume, not a repeating update; the delay gives the base class time
            // to fill the battery fields.
            handler.postDelayed(refreshRunnable, 700);
    }


    @Override
    public void onBackPressed() {
        // Shows the interstitial before the default back action.
        AdBannerLoader.showInterstitialAd(this);
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null)
            handler.removeCallbacks(refreshRunnable);
    }

    @Override
    public void onAdSettingsChanged() {
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdBannerLoader.loadBannerAd(rlAds, this);
            AdBannerLoader.loadInterstitialAd(this);
        }else {
            // Without consent the banner area is hidden and no ad loads.
            rlAds.setVisibility(View.GONE);
        }
    }
}

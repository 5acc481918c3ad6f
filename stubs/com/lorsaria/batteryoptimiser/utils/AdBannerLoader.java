/*
 * Banner loading drops the container's children for one grey "Ad" label; null containers are
 * skipped.
 */
package com.lorsaria.batteryoptimiser.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner and interstitial loader, which can't be had here. A banner
 * is a plain placeholder in the given container; interstitials show nothing.
 */
public class AdBannerLoader {

    public static void loadBannerAd(ViewGroup container, Activity activity) {
        if (container == null) {
            return;
        }
        TextView placeholder = new TextView(activity);
        placeholder.setText("Ad");
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setTextColor(Color.BLACK);
        placeholder.setBackgroundColor(Color.LTGRAY);
        container.removeAllViews();
        container.addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        container.setVisibility(View.VISIBLE);
    }

    public static void loadInterstitialAd(Activity activity) {
    }

    public static void showInterstitialAd(Activity activity) {
    }
}

/*
 * Saves the raw ad server JSON under one AppPref key and returns an empty string when nothing was
 * saved. It also puts an ad's logo into an ImageView through Glide and sets the ad's name.
 */
package com.lorsaria.batteryoptimiser.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;

/**
 * Keeps the last ad server response as JSON and shows an ad's logo and name.
 */
public class AdDataStore {
    private static final String AD_DATA_KEY = "AD_DATA_JSON";

    public static String getAdDataJson(Context context) {
        return AppPref.getInstance(context).getValue(AD_DATA_KEY, "");
    }

    public static void saveAdDataJson(Context context, String json) {
        AppPref.getInstance(context).setValue(AD_DATA_KEY, json);
    }

    public static void loadAdLogoAndName(ImageView imageView, String logoUrl, String name, TextView textView, Context context) {
        // Glide fetches the image in the background and sets it once ready, while the name is set
        // at once.
        Glide.with(context).load(logoUrl).into(imageView);
        textView.setText(name);
    }
}

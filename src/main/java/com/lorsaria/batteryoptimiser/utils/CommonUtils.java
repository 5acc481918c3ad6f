/*
 * Thin entry points for the settings screen. The connectivity check and the store page are passed
 * to PermissionUtils, sharing goes through a system chooser of ACTION_SEND text handlers, and the
 * app details settings screen opens for a result.
 */
package com.lorsaria.batteryoptimiser.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Rate, share and settings shortcuts of the settings screen.
 */
public class CommonUtils {

    public static boolean isOnline(Context context) {
        return PermissionUtils.isInternetAvailable(context);
    }

    public static void rateApp(Activity activity) {
        PermissionUtils.openPlayStore(activity);
    }

    public static void shareApp(Activity activity, String message) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, message);
        activity.startActivity(Intent.createChooser(share, "Share via"));
    }

    public static void openAppSettings(Activity activity, int requestCode) {
        // Uri.fromParts builds a package URI for this app's own package, which points the details
        // screen at this app; the outcome arrives in onActivityResult under requestCode.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}

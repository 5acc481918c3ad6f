/*
 * Builds AlertDialogs for an ad, for a missing connection and for an available update, and drives
 * the update check. The check needs a connection, reads the installed package info and asks
 * StoreVersionChecker, whose main-thread answer opens the update dialog or shows a toast. Each
 * button handler dismisses its dialog before running the caller's action. Dialog text is fixed
 * English rather than string resources.
 */
package com.lorsaria.batteryoptimiser.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.datalayers.model.AdsOfThisCategory;
import com.lorsaria.batteryoptimiser.updates.StoreVersionChecker;

/**
 * The dialogs of the ad, update and offline cases.
 */
public class AdDialogUtils {

    /**
     * An ad's logo and name; the install button runs onInstall and closes the dialog.
     */
    public static void showAdDialog(Activity activity, AdsOfThisCategory ad, final View.OnClickListener onInstall) {
        // Inflated with a null parent because AlertDialog supplies its own container.
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_ad, null);
        AdDataStore.loadAdLogoAndName((ImageView) view.findViewById(R.id.ivAdLogo), ad.getAppLogo(), ad.getAppName(),
                (TextView) view.findViewById(R.id.tvAdName), activity);
        // The dialog is shown first because the install listener below needs this reference to
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(activity).setView(view).show();
        view.findViewById(R.id.btnInstall).setOnClickListener(v -> {
            dialog.dismiss();
            onInstall.onClick(v);
        });
    }

    public static void showNoInternetDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("No internet")
                .setMessage("Please check your internet connection and try again.")
                .setPositiveButton("OK", null)
                .show();
    }

    public static void showUpdateDialog(Activity activity, String storeVersion, final View.OnClickListener onUpdate) {
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Update available")
                .setMessage("Version " + storeVersion + " is available in the store.")
                .setPositiveButton("Update", null)
                .setNegativeButton("Later", null)
                .show();
        // getButton returns the button only after show(). A listener set directly on the button
        // replaces the dialog's automatic dismiss, so dismiss is called by hand.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            onUpdate.onClick(v);
        });
    }

    /**
     * Asks the store for the published version and offers the update when it is newer.
     */
    public static void checkForUpdate(final Activity activity) {
        // When offline, the dialog is shown and no request is made.
        if (!PermissionUtils.isInternetAvailable(activity)) {
            showNoInternetDialog(activity);
            return;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, packageInfo stays null; checkStoreVersion then returns without
            // a callback, and the user sees nothing.
            e.printStackTrace();
        }
        new StoreVersionChecker(activity).checkStoreVersion(packageInfo, (forceUpdate, storeVersion, storeDate, isPublish) -> {
            // Reached only when the store returned a version; a failed request shows neither a
            // dialog nor a toast.
            if (isPublish) {
                showUpdateDialog(activity, storeVersion, v -> PermissionUtils.openPlayStore(activity));
            } else {
                // Also shown when the store's version is equal to or older than the installed one.
                Toast.makeText(activity, "You have the latest version", Toast.LENGTH_SHORT).show();
            }
        });
    }
}

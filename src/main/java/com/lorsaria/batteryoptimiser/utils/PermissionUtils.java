/*
 * Static helpers that the screens and services call for runtime, overlay, usage-access and
 * accessibility permissions, for opening the matching settings screens, and for notifications,
 * connectivity and formatting. The rationale check, the runtime request and the permission dialog
 * are instance methods, reached through the lazily built singleton. Settings screens open with
 * startActivityForResult, so the caller gets the outcome in onActivityResult under its own request
 * code and then checks again with the matching has or is method. The two action strings link the
 * accessibility service, the boost screen and the floating view.
 */
package com.lorsaria.batteryoptimiser.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.activities.SplashActivity;
import com.lorsaria.batteryoptimiser.models.AppInfo;
import com.lorsaria.batteryoptimiser.service.FloatingViewService;
import com.lorsaria.batteryoptimiser.service.ForceStopAccessibilityService;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission checks and requests, settings screens, notifications and small helpers shared by the
 * screens and services.
 */
public class PermissionUtils {
    /**
     * Sent by ForceStopAccessibilityService after each app is stopped; BoostAppsActivity moves on.
     */
    public static final String FORCE_STOP_ACTION = "com.lorsaria.batteryoptimiser.FORCE_STOP_ACTION";
    /**
     * Sent with FORCE_STOP_ACTION; FloatingViewService shows the next icon.
     */
    public static final String ACTION_APP_STOPPED = "com.lorsaria.batteryoptimiser.ACTION_APP_STOPPED";
    /**
     * Created on the first getInstance call; it has no fields, so one shared object serves every
     * caller.
     */
    private static PermissionUtils instance;

    public static PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    /**
     * Returns false at the first permission that is not granted, so every one must be granted; an
     * empty array gives true.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when no explanation is due any more: the user refused for good, so only a message is
     * left to show.
     */
    public static boolean checkPermissions(Activity activity, String[] permissions) {
        // True when no permission in the array wants a rationale;
        // shouldShowRequestPermissionRationale is false both before the first request and after a
        // permanent refusal, so both cases give true here.
        return !getInstance().shouldShowRationale(activity, permissions);
    }

    public boolean shouldShowRationale(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    public void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public void showPermissionDialog(Activity activity, String title, String message, final View.OnClickListener onAllow, final View.OnClickListener onDeny) {
        // The buttons get null listeners here and their real ones after show(), because getButton
        // returns null until the dialog is shown; a View click listener also skips the dialog's
        // automatic dismiss, which is why each one calls dismiss itself.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("Allow", null)
                .setNegativeButton("Deny", null)
                .show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            dialog.dismiss();
            // onAllow and onDeny must not be null; each runs after the dialog has closed.
            onAllow.onClick(v);
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(v -> {
            dialog.dismiss();
            onDeny.onClick(v);
        });
    }

    /**
     * Installed apps that are not system apps and can be launched, this app left out.
     */
    public static List<AppInfo> getInstalledApps(PackageManager packageManager, Context context) {
        List<AppInfo> apps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            // Updated system apps keep FLAG_SYSTEM, so they are left out too; an app with no
            // launch intent can't be opened and is skipped.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
                    && !info.packageName.equals(context.getPackageName())
                    && packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                // The list is in the package manager's order, unsorted.
                apps.add(new AppInfo(info.loadLabel(packageManager).toString(), info.loadIcon(packageManager), info.packageName));
            }
        }
        return apps;
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        // The setting lists enabled services as package/class entries separated by colons, so this
        // app's entry is matched as a substring using the full class name; a null setting means no
        // service is enabled.
        String service = context.getPackageName() + "/" + ForceStopAccessibilityService.class.getName();
        return enabled != null && enabled.contains(service);
    }

    public static void openAccessibilitySettings(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS), requestCode);
    }

    public static boolean hasOverlayPermission(Context context) {
        // Before API 23 the overlay permission is granted at install time, so no runtime check is
        // needed.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public static void requestOverlayPermission(Activity activity, int requestCode) {
        // The package data opens this app's own overlay toggle instead of the full list of apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, requestCode);
    }

    public static void requestOverlayPermission(Context context, Activity activity, int requestCode) {
        requestOverlayPermission(activity, requestCode);
    }

    /**
     * Asks again for the overlay permission that the cleaning run needs.
     */
    public static void requestPermissions(Context context, Activity activity, int requestCode) {
        requestOverlayPermission(activity, requestCode);
    }

    public static void startFloatingService(Context context) {
        // Calling startService on a service that is already running delivers another
        // onStartCommand; it does not create a second instance.
        context.startService(new Intent(context, FloatingViewService.class));
    }

    /**
     * A duration as "1 h 05 min", or "42 min" under an hour.
     */
    public static String formatDuration(long ms) {
        // Integer division drops the seconds. For example, 3,900,000 ms is 65 minutes and prints
        // as "1 h 05 min", while 59,999 ms prints as "0 min".
        long minutes = ms / 60000;
        if (minutes < 60) {
            return minutes + " min";
        }
        return String.format("%d h %02d min", minutes / 60, minutes % 60);
    }

    /**
     * The wallpaper dimmed, so that the white text drawn over it stays readable.
     */
    public static Bitmap transformBitmap(Bitmap bitmap, Context context) {
        // copy leaves the caller's bitmap unchanged and returns a mutable one, which Canvas needs;
        // drawColor with alpha 140 of 255 lays black at about 55% over every pixel.
        Bitmap dimmed = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(dimmed).drawColor(Color.argb(140, 0, 0, 0));
        return dimmed;
    }

    /**
     * Explains why usage access is needed; the button opens the usage access settings for a result
     * with requestCode.
     */
    public static void showUsagePermissionDialog(Context context, final Activity activity, final int requestCode, String title, String message, boolean cancelable) {
        // The Allow button closes the dialog and sends the usage-access settings result back under
        // requestCode; Cancel only closes the dialog.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("Allow", (dialog, which) ->
                        activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), requestCode))
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static Intent getNotificationIntent(Context context) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets this intent start from a context that is not an activity; CLEAR_TOP closes
        // any screens above a SplashActivity that is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public static void showNotification(Context context, String channelId, int id, String title, String description, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist from API 26; creating a channel that already exists
            // keeps the user's settings for it, so doing this on every call only refreshes its
            // name.
            manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // id is also the PendingIntent request code, so a later notification with the same id
        // reuses the earlier PendingIntent and FLAG_UPDATE_CURRENT updates its extras, while
        // notify with that id replaces the shown notification.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and the absence of an active network both give false.
        NetworkInfo networkInfo = manager == null ? null : manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Opens this app's store page, in the store app or else in a browser.
     */
    public static void openPlayStore(Context context) {
        String packageName = context.getPackageName();
        try {
            // The market scheme opens the store app; if no app can handle it,
            // ActivityNotFoundException sends the user to the store's web page instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}

/*
 * Shows a full-screen overlay listing the apps whose comma-separated package names are stored in
 * AppPref under "appSelected", in a four-column grid, with the first app's icon animating in. When
 * an icon's slide-in animation ends, the head entry is removed from selectedApps and the grid is
 * refreshed. Each ACTION_APP_STOPPED broadcast starts this for the new head, so the list shrinks
 * by one per stop. The close button sets BoostAppsActivity.stopRequested and tears the overlay
 * down two seconds later. selectedApps is shared by the adapter, both animation listeners and the
 * receiver, all of which run on the main thread.
 */
package com.lorsaria.batteryoptimiser.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.adapter.SelectedAppsAdapter;
import com.lorsaria.batteryoptimiser.activities.BoostAppsActivity;
import com.lorsaria.batteryoptimiser.models.AppInfo;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;

import java.util.ArrayList;

public class FloatingViewService extends Service {

    private WindowManager windowManager;
    private View floatingView;
    private WindowManager.LayoutParams layoutParams;
    private final ArrayList<AppInfo> selectedApps = new ArrayList<>();
    private ImageView appIconView;
    private ImageView closeView;
    private RecyclerView recyclerView;
    private SelectedAppsAdapter adapter;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PermissionUtils.ACTION_APP_STOPPED);
        // Receivers run on the main thread like onCreate, so no broadcast is handled until the
        // views below are set up.
        registerReceiver(iconCycleReceiver, intentFilter);
        // Inflated without a parent; its size and window type come from layoutParams when it is
        // added to the WindowManager.
        floatingView = LayoutInflater.from(this).inflate(R.layout.view_forced_stopped_per, null);
        // Covers the whole screen; FLAG_NOT_FOCUSABLE leaves key input to the window behind, and
        // TRANSLUCENT allows see-through areas.
        layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                // From Android 8 an app's overlay window must be TYPE_APPLICATION_OVERLAY.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        String storedStringPkgNames = AppPref.getInstance(getApplicationContext()).getValue("appSelected", "");
        // An empty stored string splits into one empty name, which gives an entry with a null icon
        // and the name "???"; trailing commas add no entries.
        String[] arrValues = storedStringPkgNames.split(",");
        for (String value : arrValues) {
            AppInfo appInfo = new AppInfo();
            appInfo.setIcon(getAppIcon(value));
            appInfo.setPackageName(value);
            appInfo.setName(getAppName(value));
            selectedApps.add(appInfo);
        }
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        appIconView = floatingView.findViewById(R.id.ivAppIconToDrp);
        closeView = floatingView.findViewById(R.id.ivCloseService);
        recyclerView = floatingView.findViewById(R.id.rvAllSelectedApps);
        adapter = new SelectedAppsAdapter(selectedApps, getBaseContext());
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // split always returns at least one element, so the list has an item 0 here.
        appIconView.setImageDrawable(selectedApps.get(0).getIcon());
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        appIconView.clearAnimation();
        appIconView.startAnimation(animation);
        // The listener is set after the animation starts; it is still called at the animation's
        // end.
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (selectedApps.size() > 0) {
                    selectedApps.remove(0);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tells BoostAppsActivity to stop through this static flag; the overlay stays
                // visible for 2000 ms before being removed and the service stopped.
                BoostAppsActivity.stopRequested = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        removeFloatingView();
                        stopSelf();
                    }
                }, 2000);
            }
        });
        addFloatingView();
    }

    private String getAppName(String packageName) {
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = getPackageManager().getApplicationInfo(packageName, 0);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // "???" stands in when the package is not installed.
        return (String) (applicationInfo != null ? getPackageManager().getApplicationLabel(applicationInfo) : "???");
    }

    private Drawable getAppIcon(String packageName) {
        Drawable icon = null;
        try {
            icon = getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Null when the package is not found; setImageDrawable(null) then shows no icon.
        return icon;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Not recreated by the system if its process is killed.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(iconCycleReceiver);
        removeFloatingView();
        super.onDestroy();
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    private void removeFloatingView() {
        try {
            // Failures are ignored, so a second removal after the close button, from onDestroy,
            // does nothing.
            windowManager.removeView(floatingView);
        } catch (Exception ignore) {
        }
    }

    private void addFloatingView() {
        try {
            // A failure to add the window, for example without overlay permission, is ignored and
            // the service keeps running with no visible view.
            windowManager.addView(floatingView, layoutParams);
        } catch (Exception ignore) {
        }
    }

    BroadcastReceiver iconCycleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each ACTION_APP_STOPPED broadcast animates in the next head icon and removes that
            // entry when the animation ends. Broadcasts arriving after the list is empty do
            // nothing. Clearing a running animation ends it, and its end removes its own head,
            // so that comes before the next head is picked.
            appIconView.clearAnimation();
            if (selectedApps.size() > 0) {
                // Loads the icon again from the package manager rather than using the one stored
                // in the AppInfo.
                appIconView.setImageDrawable(getAppIcon(selectedApps.get(0).getPackageName()));
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_in_from_bottom);
                // Rewinds the freshly loaded animation before it starts, so it plays from its
                // first frame.
                animation.reset();
                appIconView.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (selectedApps.size() > 0) {
                            selectedApps.remove(0);
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    };
}

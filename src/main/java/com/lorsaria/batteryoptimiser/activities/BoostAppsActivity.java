/*
 * Lists apps to stop, lets the user pick them, and walks each picked app's system details page in
 * turn. On create, LoadAppsTask builds the list off the main thread, preselects every entry and
 * then fills the RecyclerView. Tapping optimise checks the overlay and accessibility permissions
 * before startForceStop opens the first page. Each FORCE_STOP_ACTION broadcast then schedules the
 * next page until the index reaches the selection size. The static stopRequested flag, set by back
 * press and by the helper's interrupt callbacks, ends the run early.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.adapter.AppListAdapter;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.models.AppInfo;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.service.FloatingViewService;
import com.lorsaria.batteryoptimiser.service.ForceStopAccessibilityService;
import com.lorsaria.batteryoptimiser.utils.AdBannerLoader;
import com.lorsaria.batteryoptimiser.utils.ForceStopHelper;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

public class BoostAppsActivity extends BaseBatteryActivity implements CompletionCallback {

    AsyncTask loadTask;
    Runnable updateTempRunnable;
    @BindView(R.id.ivBatteryColling)
    ImageView ivBatteryColling;
    @BindView(R.id.rlBatteryCoolerMain)
    RelativeLayout rlBatteryCoolerMain;
    @BindView(R.id.rvPowerDrainingApps)
    RecyclerView rvPowerDrainingApps;
    @BindView(R.id.tvNoAppFound)
    CustomTextView tvNoAppFound;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    @BindView(R.id.rlTemp)
    RelativeLayout rlTemp;

    @BindView(R.id.tvOptimize)
    CustomTextView tvOptimize;
    @BindView(R.id.tvTemp)
    CustomTextView tvTemp;

    AppPref appPref;

    @BindView(R.id.cbSelectAll)

    AppCompatCheckBox cbSelectAll;
    @BindView(R.id.cvTemp)
    CardView cvTemp;
    @BindView(R.id.cvToolbar)
    CardView cvToolbar;
    Handler tempHandler = new Handler();
    AppListAdapter appAdapter;
    /**
     * Reset to 0 on each onCreate; being static, it is shared by every instance of this activity.
     */
    public static int counter;

    /**
     * Both request codes are compile-time constants, so onActivityResult can use them as case
     * labels; the details pages use 100, which matches neither case.
     */
    private final int accessibilityRequestCode = 64;
    private final int overlayRequestCode = 0;
    /**
     * Keys are list positions of checked apps; its size alone decides whether the select-all box
     * is shown.
     */
    private Map<Integer, Boolean> selectedItems = new HashMap<>();
    ProgressDialog progressDialog;
    private List<AppInfo> apps = new ArrayList<>();
    private ForceStopHelper forceStopHelper;
    boolean forceStopping = false;
    /**
     * Index into selectedApps of the next details page to open. startForceStop resets it to 0, and
     * openNextAppSettings advances it after each launch.
     */
    private int appIndex = 0;
    boolean ignoreCheckChange = false;

    private List<AppInfo> whitelistedApps = new ArrayList<>();
    private List<AppInfo> runningApps = new ArrayList<>();
    private List<AppInfo> selectedApps = new ArrayList<>();
    /**
     * Static and volatile so that the receiver, the delayed runnable and the helper callbacks all
     * see the same stop request; onCreate and endRun reset it to false.
     */
    public static volatile boolean stopRequested = false;
    Handler receiverHandler = new Handler();
    /**
     * Opens the next details page. The receiver posts it 500 ms after each broadcast; a stop
     * requested in between keeps it from opening.
     */
    Runnable openSettingsRunnable = new Runnable() {
        @Override
        public void run() {
            if (!stopRequested) {
                openNextAppSettings();
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_battery_cooler;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAdSettingsChanged();
        appPref = AppPref.getInstance(this);

        setupForceStopHelper();

        // A stop left over from an earlier run would otherwise make onResume finish this new
        // screen at once.
        stopRequested = false;
        updateTempRunnable = new Runnable() {
            @Override
            public void run() {
                if (tvTemp != null) {
                    // batteryTemperature comes from the base activity and stays null until a
                    // reading exists, so a placeholder is shown until then.
                    if (batteryTemperature == null) tvTemp.setText("Evaluating..");
                    else
                        tvTemp.setText(batteryTemperature + getString(R.string.degree));
                }

            }
        };

        IntentFilter forceStopFilter = new IntentFilter();
        forceStopFilter.addAction(PermissionUtils.FORCE_STOP_ACTION);
        // Registered here and unregistered in onDestroy, so broadcasts are handled for the whole
        // life of the activity, including while the details pages cover it.
        registerReceiver(forceStopReceiver, forceStopFilter);

        setupSelectAllListener();

        // Only the system language is kept, with no country, and it is written into this
        // activity's resource configuration so that later string lookups use it.
        Locale locale = new Locale(Resources.getSystem().getConfiguration().locale.getLanguage());

        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        configuration.locale = locale;
        resources.updateConfiguration(configuration, displayMetrics);

        counter = 0;
        rlBatteryCoolerMain.setVisibility(View.VISIBLE);
        // The dialog is not cancelable and stays up until LoadAppsTask finishes or onDestroy
        // dismisses it.
        showProgressDialog("Please wait a few moments..");

        loadTask = new LoadAppsTask().execute();


    }

    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // These run on a background thread and replace the activity's list fields, so the UI
            // must not read them until onPostExecute.
            runningApps = getRunningApps();
            whitelistedApps = PermissionUtils.getInstalledApps(getPackageManager(), BoostAppsActivity.this);
            apps = mergeAppLists(runningApps, whitelistedApps);
            for (AppInfo appInfo : apps) {
                selectedApps.add(appInfo);
                // Every loaded app starts selected, so both selectedApps and selectedItems begin
                // with one entry per list item.
                selectedItems.put(apps.indexOf(appInfo), true);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onLoadFinished(aVoid);
        }

        protected void onLoadFinished(Void result) {
            if (progressDialog.isShowing()) {
                progressDialog.cancel();
            }
            setupAdapter();


        }
    }

    // Method to merge both lists


    public List<AppInfo> mergeAppLists(List<AppInfo> a, List<AppInfo> b) {

        // Copies a, removes from b each entry whose name equals an entry of a ignoring case, and
        // then appends the first min(number, b.size()) remaining entries of b. This mutates the
        // caller's list b. number is 1 to 4 when a is non-empty, and 1 to 6 otherwise, because
        // nextInt returns 0 to bound-1 and a 0 is raised to 1. For example, with 3 running apps,
        // 10 installed apps left after the name filter and number 3, the result holds 6 apps.
        List<AppInfo> temp = new ArrayList<>();
        if (a.size() > 0) {
            int number = new Random().nextInt(5);
            if (number == 0) {
                number = 1;
            }
            for (AppInfo i : a) {
                temp.add(i);
            }
            if (b.size() > 0) {
                for (int i = 0; i < a.size(); i++) {
                    String name = a.get(i).getName();
                    for (int j = 0; j < b.size(); j++) {
                        if (b.get(j).getName().equalsIgnoreCase(name)) {
                            // After a removal, the entry that shifts into index j is not compared
                            // against the same name on this pass.
                            b.remove(j);
                        }
                    }
                }
                if (b.size() > 0) {
                    if (number < b.size()) {
                        for (int i = 0; i < number; i++) {
                            temp.add(b.get(i));
                        }
                    } else {
                        for (int i = 0; i < b.size(); i++) {
                            temp.add(b.get(i));
                        }
                    }
                }
            }

        } else {
            int number = new Random().nextInt(7);
            if (number == 0) {
                number = 1;
            }
            if (b.size() > 0) {
                if (number < b.size()) {
                    for (int i = 0; i < number; i++) {
                        temp.add(b.get(i));
                    }
                } else {
                    for (int i = 0; i < b.size(); i++) {
                        temp.add(b.get(i));
                    }
                }
            }
        }
        return temp;
    }

    private void setupAdapter() {

        appAdapter = new AppListAdapter(apps, BoostAppsActivity.this) {
            @Override
            public void onItemChecked(int position, boolean isChecked, AppInfo app) {
                // The row's checked state is written back to the model first, so the all-enabled
                // scan below sees the new value.
                apps.get(position).setEnabled(isChecked);
                boolean isSelect = true;
                for (AppInfo a : apps) {
                    if (!a.isEnabled()) {
                        isSelect = false;
                    }
                }
                // Set before setChecked so that, if the box flips from checked to unchecked, the
                // select-all listener consumes this flag instead of deselecting every app.
                // CompoundButton notifies only on a real change, so when the box is already
                // unchecked the flag stays set until the next listener call.
                ignoreCheckChange = true;
                if (isChecked) {
                    selectedItems.put(position, true);
                    selectedApps.add(app);
                } else {
                    selectedItems.remove(position);
                    selectedApps.remove(app);
                }
                // When every row is enabled, this checks the box. If that is a change, the
                // listener rebuilds selectedApps and selectedItems from the full list.
                cbSelectAll.setChecked(isSelect);
                updateSelectAllBox();
            }
        };

        // An empty result shows the no-apps text, but the empty adapter is still attached.
        if (apps.size() == 0 && tvNoAppFound != null) {
            tvNoAppFound.setVisibility(View.VISIBLE);
            tvNoAppFound.setText(R.string.no_apps_found_alert);
        }


        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());

        if (rvPowerDrainingApps != null) {
            rvPowerDrainingApps.setLayoutManager(layoutManager);
            rvPowerDrainingApps.setItemAnimator(new DefaultItemAnimator());
            rvPowerDrainingApps.setAdapter(appAdapter);
        }


    }

    private void updateSelectAllBox() {
        if (selectedItems.size() > 0) {
            cbSelectAll.setVisibility(View.VISIBLE);
        } else {
            // Unchecking here with ignoreCheckChange false lets the listener run its deselect-all
            // branch, which only repeats the removals already made.
            cbSelectAll.setVisibility(View.GONE);
            cbSelectAll.setChecked(false);
        }
    }

    // Opens the next selected app's settings page until all selected apps are handled or stopping is requested
    private BroadcastReceiver forceStopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // appIndex was already advanced past the last opened page, so equality means every
            // selected app has had its page opened.
            if (appIndex == selectedApps.size() || stopRequested) {
                forceStopping = false;
                endRun();
            } else if (!stopRequested) {
                // The 500 ms delay runs on the main thread, and openSettingsRunnable checks
                // stopRequested again when it fires.
                receiverHandler.postDelayed(openSettingsRunnable, 500);
            } else {
                receiverHandler.removeCallbacks(openSettingsRunnable);
            }
        }
    };

    private void endRun() {
        // Clears the flags first so that onResume and later runs start clean. The one-second delay
        // before stopping the overlay service and finishing lets the last page settle.
        ForceStopAccessibilityService.forceStopActive = false;
        stopRequested = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopFloatingService();
                finish();
            }
        }, 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The text is refreshed once, 700 ms after each resume, not repeatedly.
        tempHandler.postDelayed(updateTempRunnable, 700);
        if (tvOptimize != null) {
            tvOptimize.setEnabled(true);
        }
        ForceStopAccessibilityService.forceStopActive = false;
        // Finishes when a stop was requested while the details pages were in front, for example by
        // the helper's interrupt callbacks.
        if (stopRequested) {
            stopFloatingService();
            finish();
            stopRequested = false;
        }

    }


    // Opens the system details page of the next selected app
    private void openNextAppSettings() {
        // Precondition: appIndex is below selectedApps.size(). startForceStop and the receiver
        // both check this before calling.
        ForceStopAccessibilityService.forceStopActive = true;
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package-scheme URI selects which app's details page the settings activity shows.
        intent.setData(Uri.fromParts("package", selectedApps.get(appIndex).getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 100);
        appIndex++;
    }


    @Override
    public void onBackPressed() {
        // A running overlay service means a run is in progress, so back stops it instead of just
        // navigating.
        if (isServiceRunning(FloatingViewService.class)) {
            stopRequested = true;
            stopFloatingService();
            ForceStopAccessibilityService.forceStopActive = false;
            // When the screen was opened from the battery cooler notification, MainActivity is
            // started before this activity finishes, in both branches.
            if (getString(R.string.from_battery_cooler_notification).equals(getIntent().getStringExtra(getString(R.string.intent_id)))) {
                openMainActivity();
            }
            finish();
        } else {
            if (getIntent().hasExtra(getString(R.string.intent_id))) {
                if (getIntent().getStringExtra(getString(R.string.intent_id)).equals(getString(R.string.from_battery_cooler_notification))) {
                    openMainActivity();
                    finish();
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }

        }
    }


    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    private void startFloatingService() {
        Intent intent = new Intent(this, FloatingViewService.class);
        startService(intent);
    }

    private void stopFloatingService() {
        stopService(new Intent(this, FloatingViewService.class));
    }

    public boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The service is matched by fully qualified class name against every running service the
        // system reports.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(forceStopReceiver);
        // cancel(true) keeps onPostExecute from running on a destroyed activity if the load is
        // still going, so the progress dialog is dismissed here.
        if (loadTask!=null){
            loadTask.cancel(true);
        }
        progressDialog.dismiss();
        super.onDestroy();

    }


    public List<AppInfo> getRunningApps() {
        List<AppInfo> runningApps = new ArrayList<>();
        List<ApplicationInfo> packages = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = getPackageManager();
        // Only apps without FLAG_SYSTEM are considered, and a service is reported only if its
        // package is one of them.
        List<ApplicationInfo> allPackages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
        for (int i = 0; i < allPackages.size(); i++) {
            if ((allPackages.get(i).flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                packages.add(allPackages.get(i));
            }
        }
        // At most 20 running services are inspected, so apps whose services fall outside that set
        // are not listed.
        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(20);
        for (ActivityManager.RunningServiceInfo serviceInfo : serviceList) {
            for (int x = 0; x < packages.size(); x++) {
                if (serviceInfo.service.getPackageName().equals(packages.get(x).packageName)) {
                    final String appLabel = packages.get(x).loadLabel(this.activityContext.getPackageManager()).toString();
                    if (appLabel != null) {
                        boolean exist = false;
                        for (int j = 0; j < runningApps.size(); j++) {
                            // Deduplicates by label ignoring case, since one app can run several
                            // services and two packages can share a label.
                            if (runningApps.get(j).getName().equalsIgnoreCase(appLabel)) {
                                exist = true;
                            }
                        }
                        // This app's own label is excluded so it never appears in the list.
                        if (!exist && !appLabel.equalsIgnoreCase(this.activityContext.getString(R.string.app_name))) {
                            // x is the index in the filtered package list, not in allPackages.
                            runningApps.add(new AppInfo(x, appLabel, packages.get(x).packageName, packages.get(x).loadIcon(this.activityContext.getPackageManager()), true));
                        }
                    }
                }
            }
        }

        return runningApps;

    }

    @Override
    public void onAdSettingsChanged() {
        // Ads load only after consent has been recorded; otherwise the ad container is hidden.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdBannerLoader.loadBannerAd(rlAds, this);
            AdBannerLoader.loadInterstitialAd(this);
        } else {
            rlAds.setVisibility(View.GONE);
        }
    }

    public void showProgressDialog(String message) {
        // Each call creates a new dialog and overwrites the field, so onDestroy dismisses only the
        // latest one.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.show();
    }

    public void checkPermissionsAndStart() {
        // Overlay permission is checked first, and only on API 23 and later; older versions go
        // straight to the accessibility check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                PermissionUtils.requestOverlayPermission(this, this, overlayRequestCode);
            } else if (!PermissionUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
                PermissionUtils.openAccessibilitySettings(this, accessibilityRequestCode);
            } else {
                startForceStop();
            }
        } else {
            if (!PermissionUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
                PermissionUtils.openAccessibilitySettings(this, accessibilityRequestCode);
            } else {
                startForceStop();
            }
        }

    }

    private void startForceStop() {
        try {
            // Any exception from startWatch is caught, and the run continues without the watcher.
            forceStopHelper.startWatch();
        } catch (Exception e) {

        }
        String appSelected = "";
        for (int i = 0; i < selectedApps.size(); i++) {
            // Builds a comma-joined package list with a trailing comma, for example "a.one,b.two,"
            // for two apps, stored under appSelected.
            appSelected = appSelected + selectedApps.get(i).getPackageName() + ",";
        }
        if (selectedApps.size() == 0) {
            Toast.makeText(this, "No App is Selected !", Toast.LENGTH_SHORT).show();
        } else {
            AppPref pref = AppPref.getInstance(getApplicationContext());
            pref.setValue("appSelected", appSelected);
            // Each run restarts from the first selected app.
            appIndex = 0;
            if (!isServiceRunning(FloatingViewService.class)) {
                startFloatingService();
            }
            forceStopping = true;
            Log.e("forcestopappmethod", "call");
            openNextAppSettings();
        }

    }

    private void setupForceStopHelper() {
        forceStopHelper = new ForceStopHelper(this);
        forceStopHelper.setListener(new ForceStopHelper.ForceStopListener() {
            @Override
            public void onInterrupt() {
                // Both callbacks do the same thing: the flag stops the next scheduled page from
                // opening, and the next receiver broadcast or onResume ends the run.
                stopRequested = true;
                try {
                    stopFloatingService();
                    forceStopHelper.stopWatch();
                } catch (Exception e) {

                }
            }

            @Override
            public void onLongInterrupt() {
                stopRequested = true;
                try {
                    stopFloatingService();
                    forceStopHelper.stopWatch();
                } catch (Exception e) {

                }
            }
        });
    }

    @OnClick({R.id.tvOptimize})
    public void onViewClicked() {
        checkPermissionsAndStart();
    }

    private void setupSelectAllListener() {
        cbSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ignoreCheckChange = false;
                    // Rebuilt from scratch so that no app is counted twice in selectedApps.
                    selectedApps.clear();
                    selectedItems.clear();
                    for (AppInfo app : apps) {
                        // indexOf returns the first equal element, so each position comes from the
                        // list lookup, not from a loop counter.
                        int position = apps.indexOf(app);
                        apps.get(position).setEnabled(true);
                        selectedItems.put(position, true);
                        selectedApps.add(app);
                        appAdapter.notifyDataSetChanged();
                    }

                    updateSelectAllBox();
                } else {
                    // A set flag means the uncheck came from onItemChecked after a single row
                    // changed, so the other selections are kept and only the flag is consumed.
                    if (!ignoreCheckChange) {
                        for (AppInfo app : apps) {
                            int position = apps.indexOf(app);
                            apps.get(position).setEnabled(false);
                            selectedItems.remove(position);
                            selectedApps.remove(app);
                            appAdapter.notifyDataSetChanged();
                        }
                        updateSelectAllBox();
                    } else {
                        ignoreCheckChange = false;
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Once overlay permission is granted, the accessibility step is requested next. The
            // user then has to tap optimise again to start.
            case overlayRequestCode:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.canDrawOverlays(this)) {
                        requestAccessibilityPermission();
                    } else {
                        showLongToast(getString(R.string.overlay_permission_msg), true);
                    }
                }
                break;
            case accessibilityRequestCode:
                if (PermissionUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
                    // Blocks the main thread for one second before re-enabling the button;
                    // starting the run is still left to the next tap.
                    SystemClock.sleep(1000);
                    tvOptimize.setEnabled(true);
                } else {
                    showLongToast(getString(R.string.accessibility_permission_required_msg), true);
                }
                break;
        }
    }

    private void requestAccessibilityPermission() {
        // If accessibility is already enabled, nothing opens here and the user starts the run from
        // the optimise button.
        if (!PermissionUtils.isAccessibilityServiceEnabled(getApplicationContext())) {
            PermissionUtils.openAccessibilitySettings(this, accessibilityRequestCode);
        }
    }
}

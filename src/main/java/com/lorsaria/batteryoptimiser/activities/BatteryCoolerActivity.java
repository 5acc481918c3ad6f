/*
 * Lists apps that have running services, plus a random few other launcher apps, and then walks the
 * user through the checked ones. A click on the optimise button runs startOptimizing. It copies
 * the checked entries into selectedApps, covers the screen with an overlay that animates each
 * pending app's icon on a 3-second timer, and opens the system app-details screen for the first
 * selected app. Each return from a details screen (request code 100) opens the next one after 500
 * ms, until currentIndex passes the end of selectedApps. The optimizing flag blocks back and
 * re-enabling the button during a run, and cancelled stops the timer chain once the activity is
 * destroyed.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.CircleProgress;
import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.adapter.AppListAdapter;
import com.lorsaria.batteryoptimiser.adapter.SelectedAppsAdapter;
import com.lorsaria.batteryoptimiser.application.BaseApplication;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.models.AppInfo;
import com.lorsaria.batteryoptimiser.service.FloatingViewService;
import com.lorsaria.batteryoptimiser.utils.AdBannerLoader;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BatteryCoolerActivity extends BaseBatteryActivity implements CompletionCallback {

    /**
     * Static, so it is shared by every instance of this activity; setupAppList and resetState
     * reset it to 0 and the select-all box sets it to 0 or the full list size.
     */
    public static int selectedCount = 0;
    @BindView(R.id.cbSelectAll)
    AppCompatCheckBox cbSelectAll;
    @BindView(R.id.cvTemp)
    CardView cvTemp;
    @BindView(R.id.rlBatteryCoolerMain)
    RelativeLayout rlBatteryCoolerMain;
    @BindView(R.id.rlTemp)
    RelativeLayout rlTemp;
    @BindView(R.id.rvPowerDrainingApps)
    RecyclerView rvPowerDrainingApps;
    @BindView(R.id.tvNoAppFound)
    CustomTextView tvNoAppFound;
    @BindView(R.id.tvOptimize)
    CustomTextView tvOptimize;
    @BindView(R.id.tvTemp)
    CustomTextView tvTemp;
    AppPref appPref;
    AppListAdapter appAdapter;
    /**
     * Backs the on-screen list; AppListAdapter receives this same list, and each entry's isEnabled
     * flag is what startOptimizing treats as checked.
     */
    ArrayList<AppInfo> allApps = new ArrayList<>();
    /**
     * Snapshot of the checked entries taken when a run starts; currentIndex walks it to open one
     * details screen per app.
     */
    private List<AppInfo> selectedApps = new ArrayList<>();
    /**
     * Queue shown in the overlay; each finished slide-in removes its head, and an empty queue at
     * the end of a timer cycle ends the run.
     */
    private List<AppInfo> pendingApps = new ArrayList<>();
    /**
     * Index of the next app whose details screen opens; openForceStopSettings advances it before
     * launching, so on return it equals the number of screens opened so far.
     */
    private int currentIndex;
    /**
     * Set only in onDestroy; checked by the timer's onFinish and on request-code-100 results so
     * that no further step starts after destruction.
     */
    private boolean cancelled;
    /**
     * True from showOverlay until the run completes, fails to add the overlay or restarts via the
     * splash screen.
     */
    boolean optimizing;

    WindowManager windowManager;
    ViewGroup overlayContainer;
    CircleProgress progressView;
    ImageView appIconView;
    RecyclerView selectedAppsView;
    SelectedAppsAdapter selectedAdapter;

    /**
     * Gets every package that passes the duplicate-label check, including this app's own package,
     * which allApps leaves out.
     */
    ArrayList<String> packageNames = new ArrayList<>();
    String currentLabel;
    Handler handler = new Handler();
    Runnable tempUpdater;
    ObjectAnimator colorAnim;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_battery_cooler;
    }

    /**
     * Hands this activity to the base class as its CompletionCallback; its onAdSettingsChanged
     * below loads the interstitial once consent is set.
     */
    @Override
    protected CompletionCallback getConsentListener() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onAdSettingsChanged();
        appPref = AppPref.getInstance(this);

        blinkTextColor(tvOptimize);
        // Copies batteryTemperature from the base class into tvTemp once per post, and shows a
        // placeholder while that field is still null.
        tempUpdater = new Runnable() {
            @Override
            public void run() {
                if (tvTemp != null) {
                    if (batteryTemperature == null) {
                        tvTemp.setText("Evaluating..");
                    } else {
                        tvTemp.setText(batteryTemperature + getString(R.string.degree));
                    }
                }
            }
        };
        setupAppList();
    }

    /**
     * Below API 23 the overlay permission is granted at install, so only Marshmallow and later ask
     * Settings.canDrawOverlays.
     */
    private boolean hasOverlayPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 700 ms delay gives the base class time to fill in the battery fields before the
        // single refresh. The button stays off while a run is active, so a return from a details
        // screen can't start a second run.
        handler.postDelayed(tempUpdater, 700);
        if (tvOptimize != null && !optimizing) {
            tvOptimize.setEnabled(true);
        }
    }


    /**
     * Fills allApps first, then wraps that same list in the adapter, so the adapter shows exactly
     * what loadPowerDrainingApps gathered.
     */
    private void setupAppList() {
        selectedCount=0;
         loadPowerDrainingApps();
        appAdapter = new AppListAdapter(allApps, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvPowerDrainingApps.setLayoutManager(mLayoutManager);
        rvPowerDrainingApps.setHasFixedSize(true);
        rvPowerDrainingApps.setAdapter(appAdapter);
        // With no entries the list stays empty and the message view says no apps were found.
        if (allApps.size() == 0) {
            tvNoAppFound.setVisibility(View.VISIBLE);
            tvNoAppFound.setText(R.string.no_apps_found);
        } else {
            tvNoAppFound.setVisibility(View.GONE);
        }
        cbSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isChecked already holds the state after this click, so a checked box means
                // select all.
                if (cbSelectAll.isChecked()) {
                    appAdapter.selectAll();
                    selectedCount = allApps.size();
                } else {
                    appAdapter.deselectAll();
                    selectedCount = 0;
                }

                updateSelectedCount(selectedCount);
            }
        });
    }


    List<ActivityManager.RunningServiceInfo> runningServices;
    ActivityManager activityManager;
    /**
     * Only ever appended to, never cleared, so a second load call would add every launcher entry
     * again; allApps still de-duplicates by label.
     */
    List<ResolveInfo> launchableApps = new ArrayList<>();

    /**
     * Two passes feed allApps. The first adds the launcher entry of every package that owns one of
     * the running services. The second adds between one and six more launcher apps chosen from a
     * random start. Both passes skip labels already listed and this app's own package.
     */
    public void loadPowerDrainingApps() {
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> availableActivities = getPackageManager().queryIntentActivities(mainIntent, 0);
        for (int i = 0; i < availableActivities.size(); i++) {
            launchableApps.add(availableActivities.get(i));
        }
        // Returns at most 20 entries; from Android 8 the platform returns only the calling app's
        // own services here.
        runningServices = activityManager.getRunningServices(20);
        for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServices) {
            for (int k = 0; k < launchableApps.size(); k++) {
                if (runningServiceInfo.service.getPackageName().equals(launchableApps.get(k).activityInfo.packageName)) {
                    currentLabel = launchableApps.get(k).loadLabel(getPackageManager()).toString();
                    if (currentLabel != null) {
                        boolean alreadyListed = false;
                        for (int n = 0; n < allApps.size(); n++) {
                            // Labels match case-insensitively, so two packages with the same label
                            // keep only the first one found.
                            if (allApps.get(n).name.equalsIgnoreCase(currentLabel)) {
                                alreadyListed = true;
                            }
                        }
                        if (!alreadyListed) {
                            packageNames.add(launchableApps.get(k).activityInfo.packageName);
                            if (!launchableApps.get(k).activityInfo.packageName.equalsIgnoreCase(getPackageName())) {
                                allApps.add(new AppInfo(currentLabel, launchableApps.get(k).loadIcon(getPackageManager()), launchableApps.get(k).activityInfo.packageName));
                            }
                        }
                    }
                }
            }
        }

        // Also list a random handful of other launcher apps
        Random rand = new Random();
        // nextInt(7) gives 0..6 and 0 becomes 1, so extraApps is 1..6, with 1 twice as likely as
        // each other value.
        int extraApps = rand.nextInt(7);
        if (extraApps == 0) {
            extraApps = 1;
        }
        // nextInt needs a positive bound, so this expects at least one launcher entry. A 0 becomes
        // 1, so the scan never starts at the first entry, and with a single entry the loop below
        // does not run.
        int startIndex = rand.nextInt(launchableApps.size());
        if (startIndex == 0) {
            startIndex = 1;
        }
        int addedCount = 0;
        for (int k = startIndex; k < launchableApps.size(); k++) {
            // addedCount counts only labels that were not already present. Example: extraApps=3 and
            // startIndex=5 scan from index 5 until three new labels are found or the list ends.
            // Duplicates do not count.
            if (addedCount != extraApps) {
                currentLabel = launchableApps.get(k).loadLabel(getPackageManager()).toString();
                if (currentLabel != null) {
                    boolean alreadyListed = false;
                    for (int n = 0; n < allApps.size(); n++) {
                        if (allApps.get(n).name.equalsIgnoreCase(currentLabel)) {
                            alreadyListed = true;
                        }
                    }
                    if (!alreadyListed) {
                        packageNames.add(launchableApps.get(k).activityInfo.packageName);
                        if (!launchableApps.get(k).activityInfo.packageName.equalsIgnoreCase(getPackageName())) {
                            allApps.add(new AppInfo(currentLabel, launchableApps.get(k).loadIcon(getPackageManager()), launchableApps.get(k).activityInfo.packageName));
                        }

                        // Counts a new label even when it is this app's own and was left out of
                        // allApps.
                        addedCount++;
                    }
                }
            }else{
                break;
            }
        }
    }


    /**
     * Gates on overlay permission first (request code 64), then rebuilds selectedApps from the
     * checked entries. An empty list disables the button and no checked entry shows a toast.
     * Otherwise it shows the overlay and opens the first details screen.
     */
    private void startOptimizing() {
        cancelled = false;

        if (!PermissionUtils.hasOverlayPermission(getApplicationContext())) {
            optimizing = false;
            PermissionUtils.requestOverlayPermission(this, 64);
        } else {
            if (selectedApps.size() > 0) {
                optimizing = false;
                selectedApps.clear();
            }
            if (allApps.size() == 0) {
                optimizing = false;
                tvOptimize.setEnabled(false);
            } else {
                for (int i = 0; i < allApps.size(); i++) {
                    AppInfo appInfo = allApps.get(i);
                    if (appInfo.isEnabled())
                        selectedApps.add(appInfo);
                }
                if (selectedApps.size() == 0) {
                    optimizing = false;
                    Toast.makeText(this, "Please Select App First !", Toast.LENGTH_SHORT).show();
                } else {
                    currentIndex = 0;
                    // A second permission check that uses the local helper; a denial here asks
                    // through request code 2 instead.
                    if (hasOverlayPermission()) {
                        // The overlay goes up before the first details screen opens;
                        // openForceStopSettings then reads selectedApps at index 0.
                        showOverlay();
                        openForceStopSettings();
                    } else {
                        optimizing = false;
                        PermissionUtils.requestPermissions(this, this,2);
                    }
                }
            }
        }
    }

    private void showOverlay() {
        optimizing = true;
        PermissionUtils.startFloatingService(this);
        tvOptimize.setEnabled(false);
        // The overlay adapter below shows this queue, so it starts as a copy of the current
        // selection.
        pendingApps.addAll(selectedApps);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        // From Android 8 an app's overlay window must be TYPE_APPLICATION_OVERLAY.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
        // FLAG_NOT_FOCUSABLE keeps key input, back included, going to the window beneath the
        // overlay.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;


        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        overlayContainer = (ViewGroup) inflater.inflate(R.layout.view_forced_stopped, null);
        progressView = overlayContainer.findViewById(R.id.circularProgress);
        appIconView = overlayContainer.findViewById(R.id.ivAppIconToDrp);
        appIconView.setImageResource(R.drawable.ic_menu);

        selectedAppsView = overlayContainer.findViewById(R.id.rvAllSelectedApps);
        // The cast holds because pendingApps is created as an ArrayList; the adapter shares the
        // list, so removals show after notifyDataSetChanged.
        selectedAdapter = new SelectedAppsAdapter((ArrayList<AppInfo>) pendingApps, this);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        selectedAppsView.setLayoutManager(staggeredGridLayoutManager);
        selectedAppsView.setHasFixedSize(true);
        selectedAppsView.setAdapter(selectedAdapter);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // If adding the overlay fails, the run goes on without it: its queue is dropped, the
        // animation cycle below does not start and back works again.
        try {
            windowManager.addView(overlayContainer, params);
        } catch (Exception e) {
            e.printStackTrace();
            pendingApps.clear();
            removeOverlay();
            optimizing = false;
            return;
        }

        animateNextApp();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Runs one 3-second cycle per queued app. It slides in the head icon, removes that head when
     * the slide ends, and when the timer ends either finishes the run or starts the next cycle.
     * Example with queue [A, B, C] and a slide shorter than 3 s: the cycles show A, B and C, and
     * the third timer finds the queue empty and completes, about 9 s in all.
     */
    private void animateNextApp() {
        try {
            final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
            appIconView.setImageDrawable(pendingApps.get(0).getIcon());
            animation.reset();
            appIconView.clearAnimation();
            appIconView.startAnimation(animation);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (pendingApps.size() > 0)
                        pendingApps.remove(0);
                    selectedAdapter.notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });

            // Transparent track and text leave only the filled arc visible.
            progressView.setUnfinishedColor(Color.parseColor("#00000000"));
            progressView.setTextColor(Color.parseColor("#00000000"));
            progressView.setFinishedColor(ContextCompat.getColor(this, R.color.color_5_transperent));
            progressView.setMax(3000);
            CountDownTimer countDownTimer = new CountDownTimer(3000, 70) {

                public void onTick(long millisUntilFinished) {
                    // Progress is elapsed milliseconds; with 2100 ms left it shows 900 of 3000.
                    progressView.setProgress(3000 - (int) millisUntilFinished);
                }

                public void onFinish() {
                    if (pendingApps.size() == 0) {
                        // Clearing the selection here makes a details screen that returns later
                        // stop the chain instead of opening another app.
                        resetState();
                        if (rvPowerDrainingApps != null) {
                            rvPowerDrainingApps.setVisibility(View.GONE);
                            tvNoAppFound.setVisibility(View.VISIBLE);
                            tvNoAppFound.setText("Selected apps are cleaned!");
                            if (cbSelectAll != null) {
                                cbSelectAll.setVisibility(View.GONE);
                            }
                        }
                        removeOverlay();
                        if (tvOptimize != null) {
                            tvOptimize.setEnabled(false);
                        }
                        optimizing = false;
                    } else if (!cancelled) {
                        // When the application flag is set, both force-stop preferences are
                        // cleared and the splash screen opens instead of the next cycle.
                        if (BaseApplication.needsRestart) {
                            appPref.setValue("IsCalledForForceStop", false);
                            appPref.setValue("IsForceStopped", false);
                            optimizing = false;
                            removeOverlay();
                            startActivity(new Intent(BatteryCoolerActivity.this, SplashActivity.class));
                        } else {
                            animateNextApp();
                        }
                    }

                }
            }.start();
        } catch (Exception e) {
            // Any exception in a cycle, such as get(0) on an empty queue, is logged here and no
            // timer starts, so the cycle chain ends.
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        appPref = AppPref.getInstance(this);
        if (requestCode == 64) {
            tvOptimize.setEnabled(true);
            PermissionUtils.hasOverlayPermission(getApplicationContext());
        } else if (requestCode == 2) {
            tvOptimize.setEnabled(true);
            hasOverlayPermission();
        } else if (requestCode == 100) {
            // Example with three selected apps: the opens set currentIndex to 1, 2 and 3, so the
            // first two returns open the next app and the third ends the chain.
            if (currentIndex >= selectedApps.size()) {
                appPref.setValue("IsCalledForForceStop", false);
                selectedApps.clear();
            } else if (!cancelled) {
                // Posted on a fresh Handler, so the removeCallbacks in onDestroy does not reach
                // this step.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openForceStopSettings();
                    }
                }, 500);
            }
        }
    }

    private void resetState() {
        // The selection goes with the index, so a details screen still open ends the settings
        // chain when it returns instead of starting it again from the first app.
        currentIndex = 0;
        selectedApps.clear();
        selectedCount = 0;
        appAdapter.deselectAll();
        if (cbSelectAll != null) {
            cbSelectAll.setChecked(false);
        }
    }

    /**
     * Marks both force-stop preferences, then opens the system details screen for the app at
     * currentIndex through a package URI; currentIndex must be below the size of selectedApps.
     */
    private void openForceStopSettings() {
        appPref.setValue("IsCalledForForceStop", true);
        appPref.setValue("IsForceStopped", false);
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", selectedApps.get(currentIndex).getPackageName(), null));
        // The details screens stay out of the recent-apps list.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        currentIndex++;
        startActivityForResult(intent, 100);
    }

    private void updateSelectedCount(int selectedCount) {
    }

    @OnClick(R.id.tvOptimize)
    public void onViewClicked() {
        startOptimizing();
    }

    @Override
    public void onBackPressed() {
        // Ignored while a run is active.
        if (!optimizing) {
            // When opened with the notification marker in intent_id, back goes to MainActivity;
            // otherwise it shows an interstitial and takes the default back action.
            if (getIntent().hasExtra(getString(R.string.intent_id))) {
                if (getIntent().getStringExtra(getString(R.string.intent_id)).equals(getString(R.string.from_battery_cooler_notification))) {
                    openMainActivity();
                } else {
                    AdBannerLoader.showInterstitialAd(this);
                    super.onBackPressed();
                }
            } else {
                AdBannerLoader.showInterstitialAd(this);
                super.onBackPressed();
            }
        }
    }


    private void blinkTextColor(TextView tvColorChanging) {
        // ObjectAnimator drives the property through setTextColor, swinging between the two colour
        // resources.
        colorAnim = ObjectAnimator.ofInt(tvColorChanging, "textColor", ContextCompat.getColor(this, R.color.colorPrimary), ContextCompat.getColor(this, R.color.blinkcolor));

        colorAnim.setDuration(1500);
        // ArgbEvaluator blends each colour channel separately. Plain int interpolation would pass
        // through unrelated colours. The animation runs 1.5 s each way until onDestroy.
        colorAnim.setEvaluator(new ArgbEvaluator());
        colorAnim.setRepeatCount(ValueAnimator.INFINITE);
        colorAnim.setRepeatMode(ValueAnimator.REVERSE);
        colorAnim.start();
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and drops the activities above it, and
        // finish then closes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        AdBannerLoader.showInterstitialAd(this);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops a temperature refresh still waiting from onResume.
            handler.removeCallbacks(tempUpdater);
        }
        // colorAnim is always set in onCreate, so it is not null here.
        colorAnim.cancel();
        if (optimizing) {
            // A run left mid-way: its timer chain stops at the next step and its overlay goes.
            cancelled = true;
            removeOverlay();
        }
    }

    private void removeOverlay() {
        // The floating service is stopped every time, even when no overlay was added.
        stopService(new Intent(this, FloatingViewService.class));
        if (windowManager != null) {
            try {
                if (overlayContainer != null) {
                    windowManager.removeView(overlayContainer);
                }
            } catch (IllegalArgumentException ignored) {
                ignored.printStackTrace();
            }
        }
    }

    @Override
    public void onAdSettingsChanged() {
        // The interstitial loads only once the consent preference is true; without it nothing
        // loads.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdBannerLoader.loadInterstitialAd(this);
        }
    }
}

/*
 * Runs the home screen of a battery app: it shows the battery level in a donut gauge plus a time
 * estimate and its label in two text views, and sends taps on seven views to other screens.
 * onCreate applies the ad setting, registers a power-disconnect receiver, starts background
 * services, checks the store version and builds a UI refresh that onResume posts 700 ms later. The
 * refresh and the receiver both read batteryLevel, timeLeftLabel and timeLeftText, which this
 * class reads but never assigns. onDestroy unregisters the receiver and drops any pending refresh,
 * and Back opens an exit screen instead of closing.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.notification.service.NotificationService;
import com.lorsaria.batteryoptimiser.service.BatteryService;
import com.lorsaria.batteryoptimiser.service.LockScreenService;
import com.lorsaria.batteryoptimiser.updates.StoreVersionChecker;
import com.lorsaria.batteryoptimiser.utils.AdBannerLoader;
import com.lorsaria.batteryoptimiser.utils.AdDialogUtils;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;
import com.lorsaria.batteryoptimiser.utils.logging.AnalyticsLogger;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

/**
 * Acts as its own CompletionCallback: getConsentListener returns this, and onAdSettingsChanged
 * applies the same banner rule as onResume.
 */
public class MainActivity extends BaseBatteryActivity implements CompletionCallback {

    @BindView(R.id.tvTimeState)
    CustomTextView tvTimeState;
    @BindView(R.id.progress_battery_temp)
    DonutProgress progressBatteryLevel;
    @BindView(R.id.llChargeEstimation)
    LinearLayout llChargeEstimation;
    @BindView(R.id.cvSave)
    CardView cvSave;
    @BindView(R.id.cvCharge)
    CardView cvCharge;
    @BindView(R.id.llMain)
    LinearLayout llMain;
    @BindView(R.id.tvTime)
    CustomTextView tvTime;
    @BindView(R.id.ivSettings)
    ImageView ivSettings;
    @BindView(R.id.ivAppCenter)
    ImageView ivAppCenter;
    @BindView(R.id.cvToolbar)
    CardView cvToolbar;
    @BindView(R.id.ivBatteryCooler)
    ImageView ivBatteryCooler;
    @BindView(R.id.rlBatteryCooler)
    RelativeLayout rlBatteryCooler;
    @BindView(R.id.ivBatteryInformation)
    ImageView ivBatteryInformation;
    @BindView(R.id.rlBatteryInformation)
    RelativeLayout rlBatteryInformation;
    @BindView(R.id.ivTodayUsage)
    ImageView ivTodayUsage;
    @BindView(R.id.rlTodayUsage)
    RelativeLayout rlTodayUsage;
    @BindView(R.id.ivChargingShow)
    ImageView ivChargingShow;
    @BindView(R.id.rlChargingShow)
    RelativeLayout rlChargingShow;
    @BindView(R.id.ivChargeRecord)
    ImageView ivChargeRecord;
    @BindView(R.id.rlChargeRecord)
    RelativeLayout rlChargeRecord;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    /**
     * Created during construction on the UI thread, so posts run there; it is used only to post
     * and cancel updateRunnable.
     */
    Handler handler = new Handler();
    /**
     * Built in onCreate and posted only from onResume. It never reposts itself, so each resume
     * gives a single refresh, not a periodic one.
     */
    Runnable updateRunnable;
    /**
     * Stays registered from onCreate to onDestroy, so disconnects are handled even while the
     * screen is in the background.
     */
    public BroadcastReceiver powerDisconnectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Forces the discharging label, so the comparison below always holds and
            // updateDischargeEstimate runs on every disconnect.
            pluggedState = getString(R.string.status_discharging);
            if (pluggedState.equals(getString(R.string.status_discharging))) {
                updateDischargeEstimate();
            }

            // Only tvTimeState is null-checked. tvTime and progressBatteryLevel are bound with it
            // and cleared with it by unbind, so this one check covers all three.
            if (tvTimeState != null) {
                if (timeLeftLabel == null) {
                    tvTimeState.setText("getting state..");
                } else {
                    tvTimeState.setText(timeLeftLabel);
                }

                if (timeLeftText == null) {
                    tvTime.setText("estimating time..");
                } else {
                    tvTime.setText(timeLeftText);
                }

                // At 20 % or below the ring and its text switch to color5. Nothing here switches
                // them back, so the color stays if the level later rises while this activity
                // lives.
                if (batteryLevel <= 20) {
                    progressBatteryLevel.setFinishedStrokeColor(ContextCompat.getColor(MainActivity.this, R.color.color5));
                    progressBatteryLevel.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.color5));
                }
                // Unlike the refresh runnable, which sets progress at once, the receiver replays
                // the sweep from 0 on each disconnect.
                animateProgress(progressBatteryLevel, batteryLevel);
                progressBatteryLevel.setText(String.valueOf(batteryLevel) + " %");
            }
        }
    };

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad rule is applied here and again in onResume, so a fresh launch requests the banner
        // twice.
        onAdSettingsChanged();
        // Paired with unregisterReceiver in onDestroy. Registering twice without that would leak
        // the receiver.
        registerReceiver(this.powerDisconnectReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        startServicesAndChecks();

        updateRunnable = new Runnable() {
            @Override
            public void run() {
                if (tvTimeState != null) {
                    if (timeLeftLabel == null) {
                        tvTimeState.setText("getting state..");
                    }else {
                        tvTimeState.setText(timeLeftLabel);
                    }

                    if (timeLeftText == null) {
                        Toast.makeText(MainActivity.this, timeLeftText, Toast.LENGTH_SHORT).show();
                        tvTime.setText("estimating time..");
                    } else {
                        tvTime.setText(timeLeftText);
                    }

                    // Sets the gauge directly, without animation, and leaves the stroke color
                    // unchanged.
                    progressBatteryLevel.setProgress(batteryLevel);
                    progressBatteryLevel.setText(String.valueOf(batteryLevel) + " %");
                }
            }
        };

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner shows only when the stored ADS_CONSENT_SET_KEY is true; the default is false.
        // Otherwise its container is hidden. onAdSettingsChanged applies the same rule.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdBannerLoader.loadBannerAd(rlAds, this);
        } else {
            rlAds.setVisibility(View.GONE);
        }
        // One delayed run per resume. A second resume before 700 ms has passed leaves two runs
        // queued.
        handler.postDelayed(updateRunnable, 700);
    }

    /**
     * Reads this app's own PackageInfo and passes it to StoreVersionChecker. If the lookup fails,
     * the stack trace is printed and null is passed on.
     */
    private void checkForStoreUpdate() {
        StoreVersionChecker versionChecker = new StoreVersionChecker(MainActivity.this);
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The callback logs the store version, the date and the publish flag. Only when isPublish
        // is true does it show an update dialog, whose button opens the store page and finishes
        // this activity.
        versionChecker.checkStoreVersion(packageInfo, (forceUpdate, playStoreVersion, playStoreDate, isPublish) -> {

            AnalyticsLogger.log("playStoreVersion", playStoreVersion);
            AnalyticsLogger.log("playStoreDate", playStoreDate);
            AnalyticsLogger.log("isPublish", "" + isPublish);

            if (isPublish) {
                AdDialogUtils.showUpdateDialog(MainActivity.this, playStoreVersion, view -> {
                    PermissionUtils.openPlayStore(this);
                    finish();
                });
            }
        });
    }

    /**
     * Steps in order: start NotificationService if absent, run the store check, preload ads, shake
     * the app-centre icon, start the battery and lock-screen services, and request the home
     * shortcut on the first pass.
     */
    private void startServicesAndChecks() {
        startServiceIfNeeded(NotificationService.class);
        checkForStoreUpdate();

        preloadAds();
        animateAppCenterIcon();
        // LockScreenService is started only inside this branch, so only when BatteryService is not
        // yet running. From API 26, BatteryService goes through startForegroundService.
        if (!isServiceRunning(BatteryService.class)) {
            Intent serviceIntent = new Intent(this, BatteryService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else startService(serviceIntent);
            startService(new Intent(this, LockScreenService.class));
        }

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());
        // "firstTime" defaults to false and is written true on the first pass, so the shortcut is
        // requested once until app data is cleared. commit writes synchronously before the
        // broadcast goes out.
        boolean firstRun = preferences.getBoolean("firstTime", false);
        if (!firstRun) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstTime", true);
            editor.commit();
            createShortcut();
        }
    }

    /**
     * Starts cls only when no running service has the same class name. found is a flag (0 =
     * absent, 1 = present). If ActivityManager is null, nothing starts. From API 26,
     * getRunningServices lists only the caller's own services, which is enough for this app's own
     * classes.
     */
    public void startServiceIfNeeded(Class<?> cls) {
        int found;
        ActivityManager activityManager = (ActivityManager) getSystemService(
                Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            found = 0;
            for (ActivityManager.RunningServiceInfo runningServiceInfo : activityManager.getRunningServices(
                    Integer.MAX_VALUE)) {
                if (cls.getName()
                        .equals(runningServiceInfo.service.getClassName())) {
                    found = 1;
                    break;
                }
            }
            if (found == 0) {
                startService(new Intent(this, cls));
                return;
            }
            return;
        }
    }

    /**
     * Both helpers reduce to loadServerAds with a null listener.
     */
    private void preloadAds() {
        loadAdsWithoutListener();
    }

    private void loadAdsWithoutListener() {
        loadServerAds(null);
    }

    private void animateAppCenterIcon() {
        ivAppCenter.setVisibility(View.VISIBLE);
        Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
        ivAppCenter.startAnimation(shake);
    }

    private void openSettings() {
        Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Scans the running services for one whose class name equals cls's name. It returns true at
     * the first match and false when none match.
     */
    private boolean isServiceRunning(Class<?> cls) {
        boolean running = false;
        for (ActivityManager.RunningServiceInfo runningServiceInfo : ((ActivityManager)
                getSystemService(Context.ACTIVITY_SERVICE)).getRunningServices(
                Integer.MAX_VALUE)) {
            if (cls.getName().equals(runningServiceInfo.service.getClassName())) {
                running = true;
                break;
            }
        }
        return running;
    }

    /**
     * Uses the launcher INSTALL_SHORTCUT broadcast. The extras carry the launch intent
     * (AppShortcutActivity with ACTION_MAIN), the label and the icon, and "duplicate" set to false
     * asks the launcher not to add a second copy.
     */
    private void createShortcut() {
        Intent intentShortcut = new Intent(getApplicationContext(), AppShortcutActivity.class);
        intentShortcut.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentShortcut);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_short_cut_name));
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(this,
                R.mipmap.ic_shortcut_launcher);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        addIntent.putExtra("duplicate", false);
        sendBroadcast(addIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 23 is the one openTodayUsage passes to the permission dialog. Access is checked
        // again on return, and the usage screen opens only if it is now granted. Other codes are
        // ignored.
        switch (requestCode) {
            // returning from the usage access permission screen
            case 23:
                if (hasUsageAccess()) {
                    Intent intent = new Intent(MainActivity.this, TodayUsageActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * The binding class attaches a debounced listener to each of these seven views and forwards
     * the tapped view. The switch then picks the screen by its id.
     */
    @OnClick({R.id.ivSettings, R.id.ivAppCenter, R.id.rlBatteryCooler, R.id.rlBatteryInformation,
            R.id.rlTodayUsage, R.id.rlChargingShow, R.id.rlChargeRecord})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ivSettings:
                openSettings();
                break;
            case R.id.ivAppCenter:
                onAppCenterClicked();
                break;
            case R.id.rlBatteryCooler:
                openBoostApps();
                break;
            case R.id.rlBatteryInformation:
                openBatteryInformation();
                break;
            case R.id.rlTodayUsage:
                openTodayUsage();
                break;
            case R.id.rlChargingShow:
                openChargeShow();
                break;
            case R.id.rlChargeRecord:
                openChargeRecord();
                break;
        }
    }

    /**
     * The app-centre screen opens only when a network connection is available. Otherwise a
     * no-internet dialog is shown.
     */
    private void onAppCenterClicked() {
        if (PermissionUtils.isInternetAvailable(this))
            openAdvertisement();
        else
            AdDialogUtils.showNoInternetDialog(this);
    }

    private void openAdvertisement() {
        Intent intent = new Intent(MainActivity.this, AdvertisementActivity.class);
        startActivity(intent);
    }

    private void openBatteryInformation() {
        Intent intent = new Intent(MainActivity.this, BatteryInformationActivity.class);
        startActivity(intent);
    }

    private void openBoostApps() {
        Intent intent = new Intent(MainActivity.this, BoostAppsActivity.class);
        startActivity(intent);
    }

    private void openChargeRecord() {
        Intent intent = new Intent(MainActivity.this, ChargeRecordActivity.class);
        startActivity(intent);
    }

    private void openChargeShow() {
        Intent intent = new Intent(MainActivity.this, ChargeShowActivity.class);
        startActivity(intent);
    }

    private void openTodayUsage() {
        // Usage access needs API 20 or later (above KITKAT); older devices get a toast instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            // Without usage access, the dialog is tied to request code 23, and onActivityResult
            // then opens TodayUsageActivity if access was granted.
            if (!hasUsageAccess()) {
                PermissionUtils.showUsagePermissionDialog(this, this, 23, getString(
                        R.string.allow_today_usage_permission_text_1),
                        getString(R.string.allow_today_usage_permission_text_2), true);
            } else {
                Intent intent = new Intent(MainActivity.this, TodayUsageActivity.class);
                startActivity(intent);
            }
        } else {
            showToast(getString(R.string.not_supported_alert), true);
        }
    }

    /**
     * Reads the GET_USAGE_STATS app-op for this package's uid. Only MODE_ALLOWED counts, so
     * MODE_DEFAULT or MODE_IGNORED give false. A failed package lookup also gives false. On API 19
     * and below it shows the not-supported toast and returns false.
     */
    public boolean hasUsageAccess() {
        boolean granted = false;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
            try {
                PackageManager packageManager = activityContext.getPackageManager();
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                        activityContext.getPackageName(), 0);
                AppOpsManager appOpsManager = (AppOpsManager) activityContext.getSystemService(
                        Context.APP_OPS_SERVICE);
                int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                        applicationInfo.uid, applicationInfo.packageName);
                granted = (mode == AppOpsManager.MODE_ALLOWED);
            } catch (PackageManager.NameNotFoundException e) {
            }
        } else {
            showToast(getString(R.string.not_supported_alert), true);
        }
        return granted;
    }

    /**
     * Always starts from 0, so each call replays the whole sweep. For example, level 80 steps the
     * value 0→80 over 1000 ms. ofInt yields Integer animated values, which the cast relies on.
     */
    public void animateProgress(DonutProgress progress, int level) {
        ValueAnimator animator = ValueAnimator.ofInt(0, level);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress.setProgress((Integer) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate. Removing the callbacks drops a refresh still
        // pending from onResume so it cannot run after destruction.
        unregisterReceiver(powerDisconnectReceiver);
        if (handler != null) {
            handler.removeCallbacks(updateRunnable);
        }
    }

    public void openExitScreen() {
        Intent intent = new Intent(MainActivity.this, ExitActivity.class);
        startActivity(intent);
    }

    /**
     * super is never called, so Back does not finish this activity; the exit screen is started on
     * top of it.
     */
    @Override
    public void onBackPressed() {
        openExitScreen();
    }

    /**
     * Banner when ADS_CONSENT_SET_KEY is true, hidden container otherwise. onCreate calls this
     * before any resume.
     */
    @Override
    public void onAdSettingsChanged() {
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdBannerLoader.loadBannerAd(rlAds, this);
        } else {
            rlAds.setVisibility(View.GONE);
        }
    }
}

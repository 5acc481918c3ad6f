/*
 * Runs an animated cleaning pass that kills the background processes of other launchable apps with
 * running services, then moves on to DoneActivity. onCreate skips the pass when the last recorded
 * run is under three minutes old. Otherwise it sets the wallpaper as the background and builds the
 * apps list. If that list is non-empty, it starts the ring animation and the per-app loop
 * together. cleanNextApp and the ring's spin animator share the apps list: the slide animation
 * removes its head, a one-second timer advances to the next app, and the spin listener waits for
 * an empty list before opening the done screen. appCount carries the outcome to DoneActivity.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.models.AppInfo;
import com.lorsaria.batteryoptimiser.utils.AdBannerLoader;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;
import com.sefford.circularprogressdrawable.CircularProgressDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class AppShortcutActivity extends BaseBatteryActivity implements CompletionCallback {
    @BindView(R.id.rlAppShortcutMain)
    RelativeLayout rlAppShortcutMain;
    @BindView(R.id.ivAppIconToDrp)
    ImageView ivAppIconToDrp;
    @BindView(R.id.ivCircle1)
    ImageView ivCircle1;
    @BindView(R.id.ivCircle2)
    ImageView ivCircle2;
    @BindView(R.id.iv_drawable)
    ImageView ivDrawable;
    List<ResolveInfo> launchers = new ArrayList<>();
    List<ActivityManager.RunningServiceInfo> runningServices;
    ArrayList<AppInfo> apps = new ArrayList<>();
    ActivityManager activityManager;
    CountDownTimer countDownTimer;
    String appLabel;
    /**
     * Passed to DoneActivity: the number of apps found, 0 when the last run was too recent, or -1
     * when none were running.
     */
    int appCount = 0;
    boolean running;
    boolean finished;
    AppPref appPref;
    long timeSincePrevious;
    AsyncTask task;
    CircularProgressDrawable progressDrawable;
    /**
     * Holds whichever of the pulse or spin set is active, so onDestroy can cancel it.
     */
    Animator currentAnimator;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_app_shortcut;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        appPref = AppPref.getInstance(this);
        // An absent preference defaults to 0, so on a first launch the difference is the full
        // current time and the check below passes. For example, a run stored 120000 ms ago gives 2
        // minutes, and cleaning is skipped.
        timeSincePrevious = System.currentTimeMillis() - appPref.getValue(getString(R.string.shared_previous_time), 0L);

        // Only clean again when the last run is at least 3 minutes ago
        if (TimeUnit.MILLISECONDS.toMinutes(timeSincePrevious) >= 3) {
            onAdSettingsChanged();

            // The wallpaper bitmap, passed through PermissionUtils.transformBitmap, becomes the
            // screen background.
            Bitmap bitmap = PermissionUtils.transformBitmap(((BitmapDrawable) WallpaperManager.getInstance(this).getDrawable()).getBitmap(), this);
            BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), bitmap);
            rlAppShortcutMain.setBackground(bmpDraw);

            loadRunningApps();
            // Captured before cleaning starts removing entries, so it is the count of apps found.
            appCount = apps.size();

            if (apps.size() > 0) {
                startCleaning();
            } else {
                // -1 means nothing was running and 0 means the last run was too recent.
                // openDoneScreen shows the interstitial only for counts above 0.
                appCount = -1;
                openDoneScreen();
            }
        } else {
            appCount = 0;
            openDoneScreen();
        }
    }

    /**
     * Stops pending timer and task callbacks and the ring animation so they do not fire after the
     * screen is gone.
     */
    @Override
    protected void onDestroy() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (currentAnimator != null) {
            // Listeners come off before cancel because cancelling a set calls onAnimationEnd.
            // Without this, the pulse set's listener would start the spin set.
            currentAnimator.removeAllListeners();
            currentAnimator.cancel();
        }
        if (task != null) {
            task.cancel(true);
        }

        super.onDestroy();
    }

    @Override
    public void onAdSettingsChanged() {
        // The interstitial is loaded only when the consent preference has been set to true; it
        // defaults to false.
        if (AppPref.getInstance(this).getValue("ADS_CONSENT_SET_KEY", false)) {
            AdBannerLoader.loadInterstitialAd(this);
        }
    }

    /**
     * Handles the app at the head of apps. It shows the app's icon sliding in, spins ivCircle2 and
     * kills that package's background processes. One second later it either ends the pass or
     * recurses for the next app. apps must be non-empty on entry, and both callers check this.
     */
    private void cleanNextApp() {
        ivAppIconToDrp.setImageDrawable(apps.get(0).getIcon());

        Animation slideAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
        slideAnim.reset();

        final Animation cycle = AnimationUtils.loadAnimation(this, R.anim.object_rotate);
        cycle.reset();
        // Repeats until the next call's clearAnimation replaces it.
        cycle.setRepeatCount(Animation.INFINITE);

        ivCircle2.clearAnimation();
        ivCircle2.startAnimation(cycle);

        ivAppIconToDrp.clearAnimation();
        ivAppIconToDrp.startAnimation(slideAnim);

        activityManager.killBackgroundProcesses(apps.get(0).getPackageName());
        slideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The head is removed only here. The timer's size check one second later therefore
                // sees the removal only if the slide has ended by then.
                apps.remove(0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only onFinish matters, because the 70 ms ticks do nothing. Each app therefore takes
        // about one second, so three apps take about three seconds.
        countDownTimer = new CountDownTimer(1000, 70) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (apps.size() == 0) {
                    finished = true;
                    running = false;
                    apps.clear();
                    // This timestamp is what onCreate's three-minute check reads on the next
                    // launch.
                    appPref.setValue(getString(R.string.shared_previous_time), System.currentTimeMillis());
                } else {
                    cleanNextApp();
                }
            }
        }.start();
    }

    /**
     * Also sets activityManager, which cleanNextApp uses, so this must run before startCleaning.
     * Each of up to 20 running services is matched against every launcher activity by package
     * name.
     */
    public void loadRunningApps() {
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);

        for (int j = 0; j < pkgAppsList.size(); j++) {
            launchers.add(pkgAppsList.get(j));
        }

        runningServices = activityManager.getRunningServices(20);

        // Collect launchable apps that have a running service, once per label, except this app
        for (ActivityManager.RunningServiceInfo service : runningServices) {
            for (int i = 0; i < launchers.size(); i++) {
                if (service.service.getPackageName().equals(launchers.get(i).activityInfo.packageName)) {
                    appLabel = launchers.get(i).loadLabel(getPackageManager()).toString();
                    if (appLabel != null) {
                        boolean isDuplicate = false;
                        for (int k = 0; k < apps.size(); k++) {
                            // Duplicates are judged by label, ignoring case. Two services of one
                            // package, or two packages with the same label, yield one entry: the
                            // first one found.
                            if (apps.get(k).name.equalsIgnoreCase(appLabel)) {
                                isDuplicate = true;
                            }
                        }
                        // This app's own package is never added.
                        if (!isDuplicate && !launchers.get(i).activityInfo.packageName.equals(getPackageName())) {
                            apps.add(new AppInfo(appLabel, launchers.get(i).loadIcon(getPackageManager()), launchers.get(i).activityInfo.packageName));
                        }
                    }
                }
            }
        }

    }

    private void startRingAnimation() {
        progressDrawable = new CircularProgressDrawable.Builder()
                .setRingWidth(getResources().getDimensionPixelSize(R.dimen.drawable_ring_size))
                .setOutlineColor(ContextCompat.getColor(this, R.color.color5))
                .setRingColor(ContextCompat.getColor(this, R.color.color2))
                .setCenterColor(ContextCompat.getColor(this, R.color.colorPrimary))
                .create();

        ivDrawable.setImageDrawable(progressDrawable);

        // The pulse plays first. Its end listener replaces currentAnimator with the spin set, so
        // onDestroy cancels whichever one is running.
        currentAnimator = createPulseAnimator();
        currentAnimator.start();

        // Adding the listener after start still catches the end, which arrives on a later frame.
        currentAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                currentAnimator = createSpinAnimator();
                currentAnimator.start();
            }
        });
    }

    private void startCleaning() {
        try {
            ivAppIconToDrp.setVisibility(View.VISIBLE);
            startRingAnimation();
            cleanNextApp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Animator createPulseAnimator() {
        AnimatorSet animator = new AnimatorSet();

        // Each step uses CycleInterpolator(1), which runs one sine period, so the scale swings
        // around its start value and returns to it. For example, floating maps to 0.75 plus 0.08
        // times the sine, ranging from 0.67 to 0.83 and ending at 0.75. The three 300 ms steps
        // play back to back, 900 ms in all.
        Animator grow = ObjectAnimator.ofFloat(progressDrawable, "circleScale", progressDrawable.getCircleScale(), 0.88f);
        grow.setDuration(300);
        grow.setInterpolator(new CycleInterpolator(1));

        Animator floating = ObjectAnimator.ofFloat(progressDrawable, "circleScale", 0.75f, 0.83f);
        floating.setDuration(300);
        floating.setInterpolator(new CycleInterpolator(1));

        Animator shrink = ObjectAnimator.ofFloat(progressDrawable, "circleScale", 0.75f, 0.8f);
        shrink.setDuration(300);
        shrink.setInterpolator(new CycleInterpolator(1));

        animator.playSequentially(grow, floating, shrink);

        return animator;
    }

    private Animator createSpinAnimator() {
        AnimatorSet animator = new AnimatorSet();

        // Both animators run for apps.size() * 1000 + 1000 ms, sized from the list when the set is
        // built. With 3 apps left that is 4000 ms, covering ten full turns of progress.
        final Animator progressAnimator = ObjectAnimator.ofFloat(progressDrawable, "progress", 0f, 360f * 10);
        progressAnimator.setDuration(apps.size() * 1000 + 1000);

        Animator scaleAnimator = ObjectAnimator.ofFloat(progressDrawable, "circleScale", 0f, 0.75f);
        scaleAnimator.setDuration(apps.size() * 1000 + 1000);

        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                progressDrawable.setIndeterminate(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the scale animator's end is watched. Once the list has emptied, the ring
                // switches back to determinate at progress 100, and the done screen opens one
                // second later.
                if (apps.size() == 0) {
                    progressAnimator.end();
                    progressDrawable.setIndeterminate(false);
                    progressDrawable.setProgress(100f);

                    new CountDownTimer(1000, 500) {
                        public void onTick(long millisUntilFinished) {
                        }

                        public void onFinish() {
                            openDoneScreen();
                        }
                    }.start();

                } else if (!isDestroyed()) {
                    // currentAnimator is this same set at this point. The restart keeps the
                    // durations computed when the set was created. A set cancelled by onDestroy
                    // ends here too and is not restarted.
                    currentAnimator.start();
                }
            }
        });

        animator.playTogether(scaleAnimator, progressAnimator);

        return animator;
    }

    private void openDoneScreen() {
        Intent intent = new Intent(AppShortcutActivity.this, DoneActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The count is stored under a key taken from a string resource.
        intent.putExtra(getString(R.string.shared_list_size_to_home), appCount);
        startActivity(intent);

        // The interstitial shows only when at least one app was found to clean.
        if (appCount > 0) {
            AdBannerLoader.showInterstitialAd(this);
        }

        // The intent carries FLAG_ACTIVITY_CLEAR_TOP, and finish removes this screen once
        // DoneActivity has been started.
        finish();
    }
}

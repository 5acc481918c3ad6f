/*
 * Draws the battery and clock fields that the base receiver fills. The draw runs once, 700 ms
 * after each resume, and does not repeat while the screen stays open. The background resource id
 * comes from AppPref, and tapping unlock stores shared_is_unlock_screen before finishing.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;

/**
 * The charging screen over the applied wallpaper: level, charge state, time left, date, day and
 * time. Unlock closes it until the screen goes off.
 */
public class LockScreenActivity extends BaseBatteryActivity {
    AppPref appPref;
    Handler handler = new Handler();
    /**
     * Held in a field so that onDestroy can remove exactly this callback.
     */
    Runnable refreshRunnable = this::updateBatteryViews;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_lock_screen;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setShowWhenLocked exists from API 27. Older releases use the window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        }
        appPref = AppPref.getInstance(this);
        // The stored value is a drawable resource id. wallpaper_0 is used when none was saved.
        findViewById(R.id.rlLockScreenMain).setBackgroundResource(
                appPref.getValue(getString(R.string.shared_save_position_to_charge_view), R.drawable.wallpaper_0));
        findViewById(R.id.tvUnlock).setOnClickListener(v -> {
            appPref.setValue(getString(R.string.shared_is_unlock_screen), true);
            finish();
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The base class reads the battery broadcast first, as on the preview screen.
        handler.postDelayed(refreshRunnable, 700);
    }

    private void updateBatteryViews() {
        ((TextView) findViewById(R.id.tvCurrentBatteryLevel)).setText(batteryLevel + " %");
        ((TextView) findViewById(R.id.tvChargeStatus)).setText(timeLeftLabel);
        ((TextView) findViewById(R.id.tvTimeForBatteryState)).setText(timeLeftText);
        ((TextView) findViewById(R.id.tvCurrentDate)).setText(currentDate);
        ((TextView) findViewById(R.id.tvCurrentDay)).setText(currentDay);
        ((TextView) findViewById(R.id.tvCurrentTime)).setText(currentTime);
        // Thresholds are inclusive upper bounds. For example, 20 gives low, 21 to 40 under half,
        // 41 to 60 half, 61 to 99 under full, and 100 full. A level of -1 also gives low.
        int level;
        if (batteryLevel <= 20) {
            level = R.drawable.ic_level_low;
        } else if (batteryLevel <= 40) {
            level = R.drawable.ic_level_under_extact_half_;
        } else if (batteryLevel <= 60) {
            level = R.drawable.ic_level_half;
        } else if (batteryLevel <= 99) {
            level = R.drawable.ic_level_under_extact_full;
        } else {
            level = R.drawable.ic_level_full;
        }
        ((ImageView) findViewById(R.id.ivShowBattery)).setImageResource(level);
    }

    @Override
    protected void onDestroy() {
        // Drops a pending draw so it can't run after the views are gone.
        handler.removeCallbacks(refreshRunnable);
        super.onDestroy();
    }
}

/*
 * Previews a chosen wallpaper behind a charging screen that shows battery level, charge status,
 * estimated time, date, day and clock time, and saves the wallpaper when Apply is tapped. The
 * wallpaper id comes from a launch extra. The battery and clock values are inherited fields that
 * this class only reads, apart from pluggedState. A runnable posted 700 ms after each resume
 * renders them once. A receiver registered in onCreate for power-disconnected broadcasts
 * recomputes the estimate for the last saved plug type and renders again. onDestroy unregisters
 * the receiver and removes the pending runnable.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

public class DemoActivity extends BaseBatteryActivity {
    /**
     * The wallpaper's drawable resource id, from the launch extra.
     */
    int wallpaperDrawableId;
    @BindView(R.id.ivShowBattery)
    ImageView ivShowBattery;
    @BindView(R.id.tvCurrentBatteryLevel)
    CustomTextView tvCurrentBatteryLevel;
    @BindView(R.id.tvChargeStatus)
    CustomTextView tvChargeStatus;
    @BindView(R.id.tvCurrentDate)
    CustomTextView tvCurrentDate;
    @BindView(R.id.tvCurrentDay)
    CustomTextView tvCurrentDay;
    @BindView(R.id.tvCurrentTime)
    CustomTextView tvCurrentTime;
    @BindView(R.id.tvTimeForBatteryState)
    CustomTextView tvTimeForBatteryState;
    @BindView(R.id.rlShowImage)
    RelativeLayout rlShowImage;
    @BindView(R.id.ivAppIcon)
    ImageView ivAppIcon;
    @BindView(R.id.llMediumView)
    LinearLayout llMediumView;
    @BindView(R.id.rlMainDemo)
    RelativeLayout rlMainDemo;
    AppPref appPref;
    Handler handler = new Handler();
    Runnable refreshRunnable;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_demo;
    }

    /**
     * This screen gives the base activity no ad-consent callback.
     */
    @Override
    protected CompletionCallback getConsentListener() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so the receiver stays active for
        // the activity's whole life, not only while it is visible.
        registerReceiver(chargeReceiver, new IntentFilter(Intent.ACTION_POWER_DISCONNECTED));
        appPref = AppPref.getInstance(this);
        readWallpaperExtra();
        // With no extra the id keeps its default of 0, and a resource id of 0 leaves the view
        // without a background.
        setBackground(wallpaperDrawableId);
        refreshRunnable = new Runnable() {
            @Override
            public void run() {
                updateBatteryViews();
            }
        };
    }


    private void readWallpaperExtra() {
        Intent intent = getIntent();
        if (intent.hasExtra(getString(R.string.shared_image_to_back))) {
            // -1 marks an extra that holds no int; onViewClicked treats -1 as a request for
            // wallpaper_0.
            wallpaperDrawableId = intent.getIntExtra(getString(R.string.shared_image_to_back), -1);
        }
    }

    private void updateBatteryViews() {
        // The inherited values may not be computed yet, so null values show placeholder text.
        if (timeLeftLabel == null) {
            tvChargeStatus.setText("getting state..");
        } else {
            tvChargeStatus.setText(timeLeftLabel);
        }

        if (timeLeftText == null) {
            tvTimeForBatteryState.setText("estimating time..");
        } else {
            tvTimeForBatteryState.setText(timeLeftText);
        }

        tvCurrentBatteryLevel.setText(String.valueOf(batteryLevel) + " %");
        tvCurrentDate.setText(currentDate);
        tvCurrentDay.setText(currentDay);
        tvCurrentTime.setText(currentTime);

        // Bands: up to 20 low, 21–40 below half, 41–60 half (two branches, same image), 61–99 near
        // full, 100 full. A level of 45 shows the half icon. A value above 100 matches no branch
        // and leaves the image unchanged.
        if (batteryLevel <= 20) {
            Glide.with(this).load(R.drawable.ic_level_low).into(ivShowBattery);
        } else if (batteryLevel > 20 && batteryLevel <= 40) {
            Glide.with(this).load(R.drawable.ic_level_under_extact_half_).into(ivShowBattery);
        } else if (batteryLevel > 40 && batteryLevel <= 50) {
            Glide.with(this).load(R.drawable.ic_level_half).into(ivShowBattery);
        } else if (batteryLevel > 50 && batteryLevel <= 60) {
            Glide.with(this).load(R.drawable.ic_level_half).into(ivShowBattery);
        } else if (batteryLevel > 60 && batteryLevel <= 99) {
            Glide.with(this).load(R.drawable.ic_level_under_extact_full).into(ivShowBattery);
        } else if (batteryLevel == 100) {
            Glide.with(this).load(R.drawable.ic_level_full).into(ivShowBattery);
        }

    }

    private void setBackground(int wallpaperDrawableId) {
        rlMainDemo.setBackgroundResource(wallpaperDrawableId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A one-off render that is not posted again, so the screen next updates only on power
        // disconnect or on the next resume.
        handler.postDelayed(refreshRunnable, 700);
    }

    @OnClick(R.id.tvApply)
    public void onViewClicked() {
        // An id of -1 saves wallpaper_0 instead; any other id is saved as it is.
        if (wallpaperDrawableId != -1) {
            appPref.setValue(
                    getString(R.string.shared_save_position_to_charge_view),
                    wallpaperDrawableId);
        } else {
            appPref.setValue(getString(R.string.shared_save_position_to_charge_view),
                    R.drawable.wallpaper_0);
        }

        Toast.makeText(this, R.string.saving_your_view, Toast.LENGTH_SHORT).show();
        finish();
    }

    public BroadcastReceiver chargeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver only listens for power-disconnected broadcasts, so the state is set to
            // discharging here and the first test on the next line always passes.
            pluggedState = getString(R.string.status_discharging);
            // An empty saved plug type means no plug type was recorded, so no estimate is computed
            // and only the views are refreshed.
            if (pluggedState.equals(getString(R.string.status_discharging)) && !appPref.getValue(getString(R.string.selected_pluged), "").equals("")) {
                if (appPref.getValue(getString(R.string.selected_pluged), "")
                        .equals(getString(R.string.status_charging_over_usb))) {
                    // Each saved plug type, USB or AC, gets its own inherited estimate routine.
                    updateUsbChargeEstimate();
                }
                if (appPref.getValue(getString(R.string.selected_pluged), "")
                        .equals(getString(R.string.status_charge_over_plugged))) {
                    updateAcChargeEstimate();
                }
            }
            updateBatteryViews();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(chargeReceiver);
        if (handler != null) {
            handler.removeCallbacks(refreshRunnable);
        }
    }
}

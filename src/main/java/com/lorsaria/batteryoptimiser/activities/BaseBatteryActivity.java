/*
 * Subclasses supply the layout through getLayoutId and an optional CompletionCallback through
 * getConsentListener. onCreate must run before a subclass touches its views, and it starts the
 * battery receiver that onDestroy removes. The receiver writes the public battery and time fields,
 * which subclasses then read. The consent calls share their result through
 * ConfigHolder.configResponse and the AppPref keys EEA_USER and ADS_CONSENT_SET_KEY. Choosing in
 * the consent dialog or buying ad removal ends by calling the screen's CompletionCallback, when
 * there is one, through onAdSettingsChanged.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.android.vending.billing.BillingService;
import com.google.gson.Gson;
import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.datalayers.model.AdDataResponse;
import com.lorsaria.batteryoptimiser.datalayers.model.Consent;
import com.lorsaria.batteryoptimiser.datalayers.model.ConsentResponse;
import com.lorsaria.batteryoptimiser.datalayers.retrofit.ApiInterface;
import com.lorsaria.batteryoptimiser.datalayers.retrofit.RetrofitProvider;
import com.lorsaria.batteryoptimiser.datalayers.serverad.OnAdLoaded;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.inapp.IabResult;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.interfaces.ErrorCallback;
import com.lorsaria.batteryoptimiser.utils.ConfigHolder;
import com.lorsaria.batteryoptimiser.utils.AdDataStore;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of every screen: sets the layout and binds its views, keeps the battery fields up to date
 * from the battery broadcast, and holds the calls to the ad, consent and billing services.
 */
public abstract class BaseBatteryActivity extends AppCompatActivity {

    /**
     * Class names of the app's activities that are started now (between onStart and onStop).
     */
    public static List<String> runningActivities = new ArrayList<>();

    /**
     * Set to this in onCreate, so it is null before that.
     */
    public Context activityContext;
    /**
     * Passed with permissionRequestCode to PermissionUtils by requestPhonePermission.
     */
    public String[] permissions = {Manifest.permission.READ_PHONE_STATE};
    public int permissionRequestCode = 101;

    /**
     * Percent of full, normally 0 to 100. It is -1 when the broadcast lacks EXTRA_LEVEL and the
     * scale is 100.
     */
    public int batteryLevel;
    /**
     * This and the string fields below are null until the battery receiver first runs.
     */
    public String batteryTemperature;
    public String batteryHealth;
    public String batteryVoltage;
    public String batteryCapacity;
    public String batteryTechnology;
    public String pluggedState;
    public String currentDate;
    public String currentDay;
    public String currentTime;
    /**
     * This and timeLeftText are written only by the three estimate methods.
     */
    public String timeLeftLabel;
    public String timeLeftText;

    /**
     * onCreate passes this to setContentView, where it is unboxed, so it must not return null.
     */
    protected abstract Integer getLayoutId();

    /**
     * Returning null means choosing in the consent dialog or buying ad removal tells no screen.
     */
    protected abstract CompletionCallback getConsentListener();

    /**
     * Runs on the main thread for each battery change. The level is computed first because the
     * estimate methods called at the end read batteryLevel.
     */
    private final BroadcastReceiver batteryInfoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            // Scales the raw level to percent. For example, level 57 at scale 100 gives 57, and
            // level 3 at scale 5 gives 60. A non-positive scale keeps the raw level.
            batteryLevel = scale > 0 ? level * 100 / scale : level;
            // The extra is in tenths of a degree Celsius, so 325 becomes "32.5".
            batteryTemperature = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f);
            // The extra is in millivolts, so 4123 becomes "4.123".
            batteryVoltage = String.valueOf(intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0) / 1000f);
            // This is null when the broadcast carries no technology extra.
            batteryTechnology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            batteryHealth = healthName(intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN));
            // The cast drops any fraction. When the capacity can't be read it gives "0".
            batteryCapacity = String.valueOf((int) readBatteryCapacity());
            Date now = new Date();
            // New formatters are built on each broadcast, using the default locale and time zone.
            currentDate = new SimpleDateFormat("dd MMM yyyy").format(now);
            currentDay = new SimpleDateFormat("EEEE").format(now);
            currentTime = new SimpleDateFormat("hh:mm a").format(now);

            // Only USB and AC count as charging here. Every other plug value, including 0 for
            // unplugged, takes the discharge branch.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
            if (plugged == BatteryManager.BATTERY_PLUGGED_USB) {
                pluggedState = getString(R.string.status_charging_over_usb);
                // Only the two charging branches write this pref, so after unplugging it still
                // holds the last charging state.
                AppPref.getInstance(context).setValue(getString(R.string.selected_pluged), pluggedState);
                updateUsbChargeEstimate();
            } else if (plugged == BatteryManager.BATTERY_PLUGGED_AC) {
                pluggedState = getString(R.string.status_charge_over_plugged);
                AppPref.getInstance(context).setValue(getString(R.string.selected_pluged), pluggedState);
                updateAcChargeEstimate();
            } else {
                pluggedState = getString(R.string.status_discharging);
                updateDischargeEstimate();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        // ACTION_BATTERY_CHANGED is sticky, so the fields are filled right away.
        registerReceiver(batteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    protected void onStart() {
        super.onStart();
        runningActivities.add(getClass().getName());
    }

    @Override
    protected void onStop() {
        super.onStop();
        runningActivities.remove(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(batteryInfoReceiver);
        super.onDestroy();
    }

    /**
     * Turns a BatteryManager health constant into display text. Any value not listed, including
     * BATTERY_HEALTH_UNKNOWN, gives "Unknown".
     */
    private String healthName(int health) {
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                return "Good";
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                return "Overheat";
            case BatteryManager.BATTERY_HEALTH_DEAD:
                return "Dead";
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                return "Over voltage";
            case BatteryManager.BATTERY_HEALTH_COLD:
                return "Cold";
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                return "Failure";
            default:
                return "Unknown";
        }
    }

    /**
     * The design capacity in mAh from the platform's power profile, 0 when it can't be read.
     */
    private double readBatteryCapacity() {
        try {
            // Reflection on a platform-internal class. Any failure lands in the catch and gives 0:
            // a missing class, constructor or method, or a return that can't unbox to double.
            Class<?> powerProfile = Class.forName("com.android.internal.os.PowerProfile");
            Object profile = powerProfile.getConstructor(Context.class).newInstance(this);
            return (double) powerProfile.getMethod("getBatteryCapacity").invoke(profile);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Minutes shown as "5 h 42 min".
     */
    private String formatMinutes(int minutes) {
        // For example, 342 gives "5 h 42 min" and 0 gives "0 h 0 min".
        return (minutes / 60) + " h " + (minutes % 60) + " min";
    }

    /**
     * Unplugged: a full battery lasts about 10 hours, 6 minutes a percent.
     */
    public void updateDischargeEstimate() {
        timeLeftLabel = "Battery time left";
        // Math.max turns a level of -1 into 0 minutes. For example, level 57 gives 342 minutes,
        // shown as "5 h 42 min".
        timeLeftText = formatMinutes(Math.max(batteryLevel, 0) * 6);
    }

    /**
     * Charging over USB: about 3 minutes a percent up to full.
     */
    public void updateUsbChargeEstimate() {
        timeLeftLabel = "Full charge over USB in";
        // For example, level 57 gives 43 × 3 = 129 minutes, shown as "2 h 9 min". Level 100 gives
        // "0 h 0 min".
        timeLeftText = formatMinutes((100 - batteryLevel) * 3);
    }

    /**
     * Charging over AC (DemoActivity calls it for that plug type): about 1.5 minutes a percent.
     */
    public void updateAcChargeEstimate() {
        timeLeftLabel = "Full charge over AC in";
        // Multiplying before the integer divide keeps the half. At level 57, 43 × 3 / 2 = 64,
        // shown as "1 h 4 min", while 43 × (3 / 2) would give 43.
        timeLeftText = formatMinutes((100 - batteryLevel) * 3 / 2);
    }

    public void showToast(String message, boolean center) {
        showToast(message, Toast.LENGTH_SHORT, center);
    }

    public void showLongToast(String message, boolean center) {
        showToast(message, Toast.LENGTH_LONG, center);
    }

    /**
     * Without center the toast keeps the platform's default position. With it, it sits centred
     * with no offset.
     */
    private void showToast(String message, int duration, boolean center) {
        Toast toast = Toast.makeText(this, message, duration);
        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }
        toast.show();
    }

    public void startActivityDefault(Intent intent) {
        startActivity(intent);
    }

    public void requestPhonePermission() {
        PermissionUtils.getInstance().requestPermissions(this, permissions, permissionRequestCode);
    }

    /**
     * Fetches the ads registered for this app's key and keeps them in AdDataStore. The listener,
     * when there is one, hears true once they are stored and false on any failure.
     */
    public void loadServerAds(final OnAdLoaded listener) {
        // The package name serves as the app key. enqueue returns at once, and Retrofit runs the
        // callback later on the main thread.
        RetrofitProvider.createAdService(ApiInterface.class).getServerAdsUsingAppKey(getPackageName())
                .enqueue(new Callback<AdDataResponse>() {
                    @Override
                    public void onResponse(Call<AdDataResponse> call, Response<AdDataResponse> response) {
                        // A 2xx reply whose status flag is false counts as a failure and leaves
                        // the stored ad data as it was.
                        boolean loaded = response.isSuccessful() && response.body() != null && response.body().isStatus();
                        if (loaded) {
                            // The whole response body is stored as Gson JSON, not just the ad
                            // list.
                            AdDataStore.saveAdDataJson(BaseBatteryActivity.this, new Gson().toJson(response.body()));
                        }
                        if (listener != null) {
                            listener.adLoad(loaded);
                        }
                    }

                    @Override
                    public void onFailure(Call<AdDataResponse> call, Throwable t) {
                        if (listener != null) {
                            listener.adLoad(false);
                        }
                    }
                });
    }

    /**
     * The consent request carries only the package name.
     */
    protected void fetchConsent(Callback<Consent> callback) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("packageName", getPackageName());
        RetrofitProvider.createConsentService(ApiInterface.class).getConsent(params).enqueue(callback);
    }

    /**
     * Keeps a fetched config in ConfigHolder and stores whether the user is in the EEA.
     */
    protected boolean keepConsent(Response<Consent> response) {
        // On a non-2xx reply, a missing body or missing data it returns false and stores nothing,
        // so ConfigHolder keeps any earlier config.
        if (!response.isSuccessful() || response.body() == null || response.body().getData() == null) {
            return false;
        }
        // Set before returning true: callers read ConfigHolder.configResponse right after and pass
        // it to showConsentDialog.
        ConfigHolder.configResponse = response.body();
        AppPref.getInstance(this).setValue("EEA_USER", response.body().getData().isEeaUser());
        return true;
    }

    /**
     * Fetches the consent config. A screen that waits for ads then gets them through adLoad; any
     * other screen shows the consent dialog.
     */
    public void fetchConsentAndShowDialog(final Activity activity) {
        fetchConsent(new Callback<Consent>() {
            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                // keepConsent runs first on every path. An OnAdLoaded screen goes on to load ads
                // even when nothing was kept.
                boolean kept = keepConsent(response);
                if (activity instanceof OnAdLoaded) {
                    loadServerAds((OnAdLoaded) activity);
                } else if (kept) {
                    showConsentDialog(true, activity, ConfigHolder.configResponse);
                } else {
                    showToast("Consent settings are not available", true);
                }
            }

            @Override
            public void onFailure(Call<Consent> call, Throwable t) {
                // On a network failure an OnAdLoaded screen is told false right away, without
                // trying to fetch ads.
                if (activity instanceof OnAdLoaded) {
                    ((OnAdLoaded) activity).adLoad(false);
                } else {
                    showToast("Consent settings are not available", true);
                }
            }
        });
    }

    /**
     * Fetches the consent config, then hands on to the listener's onError, which opens the
     * privacy page.
     */
    public void fetchConsentForListener(final ErrorCallback listener) {
        fetchConsent(new Callback<Consent>() {
            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                // The listener is called only when the config was kept. Every failure shows a
                // toast instead.
                if (keepConsent(response)) {
                    listener.onError();
                } else {
                    showToast("Privacy policy is not available", true);
                }
            }

            @Override
            public void onFailure(Call<Consent> call, Throwable t) {
                showToast("Privacy policy is not available", true);
            }
        });
    }

    /**
     * Lets the user choose personalised or non-personalised ads, posts the choice to the consent
     * server and tells the screen to set up its ads again.
     */
    public void showConsentDialog(boolean cancelable, final Activity activity, Consent config) {
        // The shown callers pass a config only after keepConsent returned true, so getData() is
        // non-null here. When cancelable, dismissing the dialog posts nothing and leaves
        // ADS_CONSENT_SET_KEY unchanged.
        new AlertDialog.Builder(activity)
                .setTitle("Ads consent")
                .setMessage("This app shows ads. May we use your data to show ads that suit you? Privacy policy: "
                        + config.getData().getAccount().getUrlPp())
                .setCancelable(cancelable)
                .setPositiveButton("Yes, personalised", (dialog, which) -> postConsent(true))
                .setNegativeButton("No, non-personalised", (dialog, which) -> postConsent(false))
                .show();
    }

    private void postConsent(boolean personalised) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("packageName", getPackageName());
        // true stands for personalised ads, false for non-personalised.
        params.put("consent", personalised);
        RetrofitProvider.createConsentService(ApiInterface.class).postSelection(params)
                .enqueue(new Callback<ConsentResponse>() {
                    @Override
                    public void onResponse(Call<ConsentResponse> call, Response<ConsentResponse> response) {
                    }

                    @Override
                    public void onFailure(Call<ConsentResponse> call, Throwable t) {
                    }
                });
        // SplashActivity checks this key to decide whether to show the dialog again on a later
        // launch.
        AppPref.getInstance(this).setValue("ADS_CONSENT_SET_KEY", true);
        // Screens whose getConsentListener returns null (license, lock screen, today usage) stop
        // here. SplashActivity opens the home screen.
        if (getConsentListener() != null) {
            getConsentListener().onAdSettingsChanged();
        }
    }

    /**
     * Buys the remove-ads item from the billing service. Only a paid answer stores REMOVE_ADS_KEY.
     */
    public void launchAdFreePurchase() {
        // The billing call runs on the calling thread. Its answer is wrapped in an IabResult
        // labelled "Remove ads", and only isSuccess is read.
        IabResult result = new IabResult(BillingService.purchase(getPackageName(), "remove_ads"), "Remove ads");
        if (result.isSuccess()) {
            AppPref.getInstance(this).setValue("REMOVE_ADS_KEY", true);
            if (getConsentListener() != null) {
                getConsentListener().onAdSettingsChanged();
            }
            showToast("Ads removed", true);
        } else {
            showToast("Nothing was bought", true);
        }
    }
}

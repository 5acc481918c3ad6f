/*
 * Makes one consent fetch in onCreate and ends in onAdSettingsChanged on every path, either at
 * once or after the user chooses in the dialog. The dialog path relies on getConsentListener
 * returning this: postConsent calls that listener after the choice, which starts MainActivity and
 * finishes the splash.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.content.Intent;
import android.os.Bundle;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.datalayers.model.Consent;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;
import com.lorsaria.batteryoptimiser.utils.ConfigHolder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Launcher entry: fetches the consent config, asks an EEA user without a stored choice for one,
 * then opens the home screen.
 */
public class SplashActivity extends BaseBatteryActivity implements CompletionCallback {
    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fetchConsent(new Callback<Consent>() {
            @Override
            public void onResponse(Call<Consent> call, Response<Consent> response) {
                AppPref appPref = AppPref.getInstance(SplashActivity.this);
                // When keepConsent fails, the stored flags stay as they were and the home screen
                // opens directly.
                if (keepConsent(response)) {
                    if (!appPref.getValue("EEA_USER", false)) {
                        // A non-EEA user has nothing to choose.
                        appPref.setValue("ADS_CONSENT_SET_KEY", true);
                    } else if (!appPref.getValue("ADS_CONSENT_SET_KEY", false)) {
                        // The choice calls onAdSettingsChanged, which opens the home screen.
                        showConsentDialog(false, SplashActivity.this, ConfigHolder.configResponse);
                        // The return keeps the splash open behind a dialog that can't be
                        // cancelled, until the user chooses.
                        return;
                    }
                }
                onAdSettingsChanged();
            }

            @Override
            public void onFailure(Call<Consent> call, Throwable t) {
                // A network failure still leads to the home screen, so a launch does not stop at
                // the splash.
                onAdSettingsChanged();
            }
        });
    }

    /**
     * Opens the home screen.
     */
    @Override
    public void onAdSettingsChanged() {
        startActivity(new Intent(this, MainActivity.class));
        // Finishing keeps back navigation from the home screen from returning to the splash.
        finish();
    }
}

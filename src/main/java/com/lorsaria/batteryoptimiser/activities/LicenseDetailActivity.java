/*
 * Shows the bundled licence text in a single text view. It has no consent listener, so consent
 * changes made from this screen notify no screen.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.os.Bundle;
import android.widget.TextView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.interfaces.CompletionCallback;

/**
 * The licences of the libraries the app ships.
 */
public class LicenseDetailActivity extends BaseBatteryActivity {

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_license_detail;
    }

    @Override
    protected CompletionCallback getConsentListener() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The text is set after super.onCreate, because the base class is what inflates the
        // layout.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tvLicenseText)).setText(R.string.license_text);
    }
}

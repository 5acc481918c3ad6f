package com.lorsaria.batteryoptimiser.interfaces;

/**
 * A screen's consent listener: told when the ads consent is stored or ads are removed, so that it
 * sets up its ads again.
 */
public interface CompletionCallback {
    void onAdSettingsChanged();
}

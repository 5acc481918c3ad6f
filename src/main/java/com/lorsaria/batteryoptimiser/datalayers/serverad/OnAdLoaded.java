package com.lorsaria.batteryoptimiser.datalayers.serverad;

/**
 * Callback telling whether a server ad has loaded.
 */
public interface OnAdLoaded {
    void adLoad(boolean isLoaded);
}

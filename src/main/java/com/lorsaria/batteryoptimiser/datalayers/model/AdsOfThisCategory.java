/*
 * Read-only holder of one advertised app: the name and logo shown in lists and dialogs, and its
 * store address.
 */
package com.lorsaria.batteryoptimiser.datalayers.model;

/**
 * One advertised app.
 */
public class AdsOfThisCategory {
    private String appName;
    private String appLogo;
    private String playStoreUrl;

    public String getAppName() {
        return appName;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }
}

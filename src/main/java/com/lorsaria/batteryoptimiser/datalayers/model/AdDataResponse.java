/*
 * Read-only holder of the ad server's reply: a status flag, the privacy policy address and a list
 * of categories. Each category wraps its own list of advertised apps.
 */
package com.lorsaria.batteryoptimiser.datalayers.model;

import java.util.List;

/**
 * The ad server's answer: the ad categories and the privacy policy address.
 */
public class AdDataResponse {
    private boolean status;
    private String privacyUrl;
    private List<Category> data;

    public boolean isStatus() {
        return status;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public List<Category> getData() {
        return data;
    }

    /**
     * A category keeps only its list of ads.
     */
    public static class Category {
        private List<AdsOfThisCategory> adsOfThisCategory;

        public List<AdsOfThisCategory> getAdsOfThisCategory() {
            return adsOfThisCategory;
        }
    }
}

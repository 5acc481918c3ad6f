/*
 * Read-only holder of the consent server's config. Data carries the EEA flag and an Account, and
 * the Account carries the privacy policy address.
 */
package com.lorsaria.batteryoptimiser.datalayers.model;

/**
 * The consent server's config for this app: whether the user is in the EEA and the privacy policy
 * address.
 */
public class Consent {
    private boolean status;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private boolean eeaUser;
        private Account account;

        public boolean isEeaUser() {
            return eeaUser;
        }

        public Account getAccount() {
            return account;
        }
    }

    public static class Account {
        private String urlPp;

        public String getUrlPp() {
            return urlPp;
        }
    }
}

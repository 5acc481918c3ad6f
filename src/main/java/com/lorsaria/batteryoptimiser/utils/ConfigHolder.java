/*
 * One static field that any code can read or replace; it stays null until something assigns it.
 */
package com.lorsaria.batteryoptimiser.utils;

import com.lorsaria.batteryoptimiser.datalayers.model.Consent;

/**
 * Holds the last consent config fetched from the consent server.
 */
public class ConfigHolder {
    public static Consent configResponse;
}

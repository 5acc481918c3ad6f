/*
 * Holds the consent server's success flag; only the flag has a getter.
 */
package com.lorsaria.batteryoptimiser.datalayers.model;

/**
 * The consent server's answer to a posted choice.
 */
public class ConsentResponse {
    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }
}

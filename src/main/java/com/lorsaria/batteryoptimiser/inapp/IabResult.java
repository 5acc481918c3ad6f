/*
 * Pairs a billing response code with a message. Only code 0 counts as success.
 */
package com.lorsaria.batteryoptimiser.inapp;

/**
 * Result of an in-app billing operation: the billing response code and a message.
 */
public class IabResult {
    int mResponse;
    String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == 0;
    }
}

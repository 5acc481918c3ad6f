/*
 * One no-argument method, onError, for implementers to handle an error signal.
 */
package com.lorsaria.batteryoptimiser.interfaces;

public interface ErrorCallback {
    void onError();
}

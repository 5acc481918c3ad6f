package com.lorsaria.batteryoptimiser.interfaces;

/**
 * Callback whose single method asks the implementer to register a connectivity receiver.
 */
public interface CompletionCallback {
    void registerConnectivityReceiver();
}

/*
 * Reacts to every accessibility event by searching the active window for a clickable node whose
 * text matches "Force stop" or "OK". An enabled Force stop button is clicked and the handling ends
 * there; a later event, from the dialog that follows, finds OK. Once OK is clicked, or Force stop
 * is found disabled, two broadcasts go out and the service presses Back.
 */
package com.lorsaria.batteryoptimiser.service;

import android.accessibilityservice.AccessibilityService;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;

import java.util.List;

/**
 * While a cleaning run is active, presses "Force stop" on the app details screen and confirms it,
 * then tells the run and the overlay that the app is stopped and goes back.
 */
public class ForceStopAccessibilityService extends AccessibilityService {
    /**
     * Set by the boost run while it opens details screens. The cooler's run stores
     * "IsCalledForForceStop" instead. Nothing is pressed while neither is true.
     */
    public static boolean forceStopActive = false;

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        // Both flags are read on every event, so clearing them stops further clicks from the next
        // event on.
        if (!(forceStopActive || AppPref.getInstance(this).getValue("IsCalledForForceStop", false)) || root == null) {
            return;
        }
        // findAccessibilityNodeInfosByText matches the visible text, so this only works where the
        // system shows these exact English labels.
        AccessibilityNodeInfo forceStop = findButton(root, "Force stop");
        if (forceStop != null) {
            // An app that is already stopped has the button disabled: nothing to press.
            if (forceStop.isEnabled()) {
                forceStop.performAction(AccessibilityNodeInfo.ACTION_CLICK);
                // Returning here holds back the broadcasts until the confirmation is clicked on a
                // later event.
                return;
            }
        } else {
            // The confirmation dialog that follows the press.
            AccessibilityNodeInfo ok = findButton(root, "OK");
            if (ok == null) {
                // Neither button is on screen, for example on some other screen, so nothing is
                // done.
                return;
            }
            ok.performAction(AccessibilityNodeInfo.ACTION_CLICK);
        }
        // Reached after OK is clicked or when Force stop is already disabled, so an app that was
        // already stopped also counts as done.
        sendBroadcast(new Intent(PermissionUtils.FORCE_STOP_ACTION));
        sendBroadcast(new Intent(PermissionUtils.ACTION_APP_STOPPED));
        performGlobalAction(GLOBAL_ACTION_BACK);
    }

    private AccessibilityNodeInfo findButton(AccessibilityNodeInfo root, String text) {
        List<AccessibilityNodeInfo> nodes = root.findAccessibilityNodeInfosByText(text);
        for (AccessibilityNodeInfo node : nodes) {
            // Only a clickable match is returned, so plain labels carrying the same text are
            // skipped.
            if (node.isClickable()) {
                return node;
            }
        }
        return null;
    }

    @Override
    public void onInterrupt() {
    }
}

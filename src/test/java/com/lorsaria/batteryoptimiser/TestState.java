/*
 * Resets the static state that tests would otherwise carry into the next test, using reflection
 * where the fields are private; call reset before each test.
 */
package com.lorsaria.batteryoptimiser;

import com.lorsaria.batteryoptimiser.activities.BaseBatteryActivity;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.service.ForceStopAccessibilityService;

import java.lang.reflect.Field;

/** Static state that outlives a test: the AppPref singleton, the running-screen list, the boost run's flag, ButterKnife's click debounce. */
public final class TestState {
    /**
     * Clearing AppPref's instance makes the next getInstance build a fresh one, and setting the
     * debounce flag to true lets the first click of the next test through.
     */
    public static void reset() throws Exception {
        set(AppPref.class, "instance", null);
        set(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        BaseBatteryActivity.runningActivities.clear();
        ForceStopAccessibilityService.forceStopActive = false;
    }

    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}

/*
 * Checks that the battery information screen turns a sticky battery broadcast's raw values into
 * formatted text. The test publishes a battery-changed intent with fixed extras, builds the
 * activity, advances the main looper, and then compares each text view with its expected string.
 */
package com.lorsaria.batteryoptimiser.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.lorsaria.batteryoptimiser.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BatteryInformationActivityTest {

    @Test
    public void showsTheValuesOfTheBatteryBroadcast() {
        // Sent as sticky before the activity exists, so a receiver registered for
        // ACTION_BATTERY_CHANGED receives this intent as soon as it registers.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_OVERHEAT)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion"));
        Activity screen = Robolectric.buildActivity(BatteryInformationActivity.class).setup().get();
        // Advances the paused main looper by 700 ms so that delayed work which fills the views has
        // run before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS);
        // Temperature 312 is in tenths of a degree, so it shows as 31.2. Level 45 of scale 50
        // gives 45 * 100 / 50 = 90 %. Voltage 4123 mV shows as 4.123 V.
        assertEquals("31.2 °C", text(screen, R.id.tvTemp));
        assertEquals("90 %", text(screen, R.id.tvLevel));
        assertEquals("4.123 V", text(screen, R.id.tvVoltage));
        assertEquals("Overheat", text(screen, R.id.tvHealthStatus));
        assertEquals("Li-ion", text(screen, R.id.tvTechnology));
    }

    /**
     * Reads the shown text of the TextView with the given id.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

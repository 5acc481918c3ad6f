/*
 * Tests the settings screen's rows: reminder switches that persist across reopening, the rate and
 * share intents, the licence screen, the remove-ads purchase through BillingService's test hook,
 * and back navigation that depends on the launch source. Stored values are read directly from the
 * battery_optimiser_pref SharedPreferences file that the screen writes. click() presses a row,
 * idles the main looper and returns the next started activity, or null when none was started.
 */
package com.lorsaria.batteryoptimiser.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.TestState;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Read directly so the assertions see what was persisted, not what the screen displays.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("battery_optimiser_pref", Context.MODE_PRIVATE);

    @Before
    public void reset() throws Exception {
        TestState.reset();
    }

    @After
    public void unpaid() {
        // Turns off the paid state set by a test so it does not carry into later tests.
        BillingService.setPaidForTest(false);
    }

    private static SettingsActivity open(Intent intent) {
        return Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
    }

    private static Intent click(SettingsActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void remindersTurnedOffStayOffAfterReopen() {
        SettingsActivity first = open(null);
        SwitchCompat charge = first.findViewById(R.id.switch_charging_complete);
        SwitchCompat low = first.findViewById(R.id.switch_low_battery);
        // Both reminders start on, and a single click turns each one off.
        assertTrue(charge.isChecked() && low.isChecked());
        charge.performClick();
        low.performClick();
        SettingsActivity again = open(null);
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_charging_complete)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_low_battery)).isChecked());
        // Reading with a default of true proves that false was actually written.
        assertFalse(prefs.getBoolean(app.getString(R.string.shared_charge_complete_screen_on_off_flag), true));
        assertFalse(prefs.getBoolean(app.getString(R.string.shared_low_battery_screen_on_off_flag), true));
    }

    @Test
    public void rateOpensStorePageOfThisApp() {
        Intent rate = click(open(null), R.id.rlRateApp);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), rate.getDataString());
    }

    @Test
    public void shareOpensChooserWithMessage() {
        Intent chooser = click(open(null), R.id.rlShareApp);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The actual share intent is wrapped as the chooser's EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(app.getString(R.string.share_app_message), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void licenceRowOpensLicenceScreen() {
        Intent licence = click(open(null), R.id.rlLicense);
        assertEquals(LicenseDetailActivity.class.getName(), licence.getComponent().getClassName());
        LicenseDetailActivity screen = Robolectric.buildActivity(LicenseDetailActivity.class, licence).setup().get();
        assertEquals(app.getString(R.string.license_text), ((TextView) screen.findViewById(R.id.tvLicenseText)).getText().toString());
    }

    @Test
    public void removeAdsUnpaidBuysNothingAndKeepsAds() {
        SettingsActivity settings = open(null);
        // Unpaid: no activity starts, a toast says nothing was bought, the key is never written
        // and the banner stays visible.
        assertNull(click(settings, R.id.rlInApp));
        assertEquals("Nothing was bought", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains("REMOVE_ADS_KEY"));
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlAds).getVisibility());
    }

    @Test
    public void removeAdsPaidStoresKeyAndHidesBannerAndConsentRow() {
        AppPref.getInstance(app).setValue("EEA_USER", true);
        SettingsActivity settings = open(null);
        // Setting EEA_USER shows the consent row before buying.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.rlUserConsent).getVisibility());
        BillingService.setPaidForTest(true);
        // Paid: the key is stored as true, the banner and consent row hide at once, and a newly
        // opened screen keeps the consent row hidden.
        click(settings, R.id.rlInApp);
        assertTrue(prefs.getBoolean("REMOVE_ADS_KEY", false));
        assertEquals(View.GONE, settings.findViewById(R.id.rlAds).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rlUserConsent).getVisibility());
        assertEquals(View.GONE, open(null).findViewById(R.id.rlUserConsent).getVisibility());
    }

    @Test
    public void backFromChargeShowOpensHomeScreenOtherwiseJustCloses() {
        // Launched from charge show, back opens the home screen with CLEAR_TOP and finishes.
        // Without that source, back only finishes.
        SettingsActivity fromShow = open(new Intent(app, SettingsActivity.class)
                .putExtra(app.getString(R.string.intent_id), app.getString(R.string.pass_from_charge_show)));
        fromShow.onBackPressed();
        Intent home = shadowOf(fromShow).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(fromShow.isFinishing());

        SettingsActivity plain = open(null);
        plain.onBackPressed();
        assertNull(shadowOf(plain).getNextStartedActivity());
        assertTrue(plain.isFinishing());
    }
}

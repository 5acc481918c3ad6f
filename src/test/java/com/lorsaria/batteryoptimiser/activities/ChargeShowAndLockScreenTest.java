/*
 * Covers the charging wallpaper picker, its preview, the lock screen and the smart-lock setting.
 * setUp publishes a sticky unplugged battery state of 57 out of 100, which every screen here shows
 * as "57 %". Helpers replay battery, screen-on and phone-state broadcasts, idle the main looper so
 * receivers run, and check whether the services started LockScreenActivity. Flags are read and
 * written through AppPref, keyed by string resources.
 */
package com.lorsaria.batteryoptimiser.activities;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.TestState;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.service.BatteryService;
import com.lorsaria.batteryoptimiser.service.LockScreenService;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChargeShowAndLockScreenTest {
    static final int SMART_LOCK = R.string.shared_smart_lock_screen_on_off_flag;
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestState.reset();
        battery(0);
    }

    /**
     * Publishes a sticky battery state with the given plug type, replacing the previous one. It
     * then idles so registered receivers react before the caller asserts.
     */
    void battery(int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        idle();
    }

    void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    AppPref pref() {
        return AppPref.getInstance(app);
    }

    /**
     * unset is returned when the key was never stored. Passing the opposite of the expected value
     * therefore proves the value was actually written.
     */
    boolean flag(int key, boolean unset) {
        return pref().getValue(app.getString(key), unset);
    }

    void set(int key, boolean value) {
        pref().setValue(app.getString(key), value);
    }

    /**
     * Consumes the next started activity either way and returns it only if it is the lock screen.
     * A null result means nothing was started, or something else was.
     */
    Intent lockScreenOpened() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(LockScreenActivity.class.getName()) ? next : null;
    }

    /** Shows the screen for a second; returns its background's resource and the level shown. */
    String shown(Activity screen, int background) {
        // Idles for a second so that delayed loading of the background and level has run. Returns
        // the background drawable's resource id, a space and the level text, for example
        // wallpaper_3's id followed by " 57 %".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shadowOf(screen.findViewById(background).getBackground()).getCreatedFromResId() + " "
                + ((TextView) screen.findViewById(R.id.tvCurrentBatteryLevel)).getText();
    }

    @Test
    public void tappingSecondTileOpensPreviewAndApplyStoresIt() {
        ChargeShowActivity show = Robolectric.buildActivity(ChargeShowActivity.class).setup().get();
        RecyclerView grid = show.findViewById(R.id.rvAllBackGrounds);
        // Measure and layout make the grid create its tiles, so getChildAt(1) is the second tile.
        grid.measure(1080, 1920);
        grid.layout(0, 0, 1080, 1920);
        grid.getChildAt(1).performClick();
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, shadowOf(show).getNextStartedActivity()).setup().get();
        // The second tile previews wallpaper_1. Apply then stores that drawable's resource id as
        // the chosen background and closes the preview.
        assertEquals(R.drawable.wallpaper_1 + " 57 %", shown(demo, R.id.rlMainDemo));
        demo.findViewById(R.id.tvApply).performClick();
        idle();
        assertEquals(R.drawable.wallpaper_1, pref().getValue(app.getString(R.string.shared_save_position_to_charge_view), 0));
        assertTrue(demo.isFinishing());
    }

    @Test
    public void backFromALaunchWithAnotherSourceLeavesTheScreen() {
        for (Class<? extends Activity> type : Arrays.asList(ChargeShowActivity.class, BatteryCoolerActivity.class)) {
            // The intent_id extra carries a source that neither screen recognises; back must then
            // finish the screen.
            Activity screen = Robolectric.buildActivity(type, new Intent().putExtra(app.getString(R.string.intent_id), "elsewhere")).setup().get();
            screen.onBackPressed();
            assertTrue(type.getName(), screen.isFinishing());
        }
    }

    @Test
    public void screenOnWithSmartLockOpensLockScreenOnAppliedWallpaperUntilUnlocked() {
        set(SMART_LOCK, true);
        pref().setValue(app.getString(R.string.shared_save_position_to_charge_view), R.drawable.wallpaper_3);
        // The controller is kept so the service can be destroyed later. After destroy(), the same
        // screen-on broadcast must no longer open the lock screen.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create();
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Intent next = lockScreenOpened();
        assertNotNull(next);
        LockScreenActivity lock = Robolectric.buildActivity(LockScreenActivity.class, next).setup().get();
        assertEquals(R.drawable.wallpaper_3 + " 57 %", shown(lock, R.id.rlLockScreenMain));
        lock.findViewById(R.id.tvUnlock).performClick();
        // Unlock records the unlocked flag before finishing.
        assertTrue(flag(R.string.shared_is_unlock_screen, false));
        assertTrue(lock.isFinishing());
        service.destroy();
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(lockScreenOpened());
    }

    @Test
    public void pluggingInOpensLockScreenOnlyWithNoAppScreenRunningAndNotUnlocked() {
        set(SMART_LOCK, true);
        Robolectric.buildService(BatteryService.class).create();
        // A class name in runningActivities stands for an app screen in the foreground; while it
        // is present, plugging in opens nothing.
        BaseBatteryActivity.runningActivities.add(MainActivity.class.getName());
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        assertNull(lockScreenOpened());
        BaseBatteryActivity.runningActivities.clear();
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        assertNotNull(lockScreenOpened());
        set(R.string.shared_is_unlock_screen, true);
        battery(BatteryManager.BATTERY_PLUGGED_USB);
        assertNull(lockScreenOpened());
    }

    @Test
    public void duringACallNothingOpensItAndTheCallEndReopensItOnlyWithSmartLockOn() {
        set(SMART_LOCK, true);
        Robolectric.buildService(LockScreenService.class).create();
        Robolectric.buildService(BatteryService.class).create();
        // One intent is reused throughout; each putExtra replaces the previous call state.
        Intent phone = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        broadcast(phone.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING));
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(lockScreenOpened());
        broadcast(phone.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_OFFHOOK));
        // While the phone is ringing or off-hook, neither screen-on nor plugging in opens the lock
        // screen.
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        assertNull(lockScreenOpened());
        // Returning to idle opens the lock screen, and a screen-on after the call opens it again.
        broadcast(phone.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
        assertNotNull(lockScreenOpened());
        broadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertNotNull(lockScreenOpened());

        set(SMART_LOCK, false);
        // With smart lock off, a full ring, answer and hang-up cycle opens nothing.
        for (String state : new String[]{TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE}) {
            broadcast(phone.putExtra(TelephonyManager.EXTRA_STATE, state));
        }
        assertNull(lockScreenOpened());
    }

    @Test
    public void smartLockSwitchWithPhonePermissionTurnsSmartLockOffAndOn() {
        // With the phone-state permission held, the switch toggles without asking. The first click
        // stores false, which flag() reports even with true as its default.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SwitchCompat smartLock = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.switch_smart_lock);
        smartLock.performClick();
        assertFalse(flag(SMART_LOCK, true));
        smartLock.performClick();
        assertTrue(smartLock.isChecked());
        assertTrue(flag(SMART_LOCK, false));
    }

    @Test
    public void smartLockSwitchWithoutPermissionAsksAndFollowsTheAnswer() {
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat smartLock = settings.findViewById(R.id.switch_smart_lock);
        // Without the permission, the click leaves the switch off and requests READ_PHONE_STATE
        // with request code 101.
        smartLock.performClick();
        assertFalse(smartLock.isChecked());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(101, shadowOf(settings).getLastRequestedPermission().requestCode);
        // The permission result is fed back by hand. A denial keeps the switch and flag off and
        // shows the explanatory toast; a later grant turns both on.
        settings.onRequestPermissionsResult(101, settings.permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(smartLock.isChecked());
        assertFalse(flag(SMART_LOCK, true));
        assertEquals(app.getString(R.string.read_phone_state_msg), ShadowToast.getTextOfLatestToast());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        settings.onRequestPermissionsResult(101, settings.permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(smartLock.isChecked());
        assertTrue(flag(SMART_LOCK, false));
    }
}

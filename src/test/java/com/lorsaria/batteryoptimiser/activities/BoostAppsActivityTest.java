/*
 * Drives the app-boosting screen through Robolectric, with a faked package manager and activity
 * manager. setUp installs packages, marks which of them have running services, and resets the
 * static run flags. The tests then select rows, press optimise and follow the chain of settings
 * pages the screen opens. Helpers encode the checkbox states as a string, read the next for-result
 * activity as its action plus data, and grant overlay and accessibility access through shadow
 * settings.
 */
package com.lorsaria.batteryoptimiser.activities;

import static com.lorsaria.batteryoptimiser.utils.PermissionUtils.FORCE_STOP_ACTION;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.*;
import android.content.pm.*;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.TestState;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.service.*;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class BoostAppsActivityTest {
  static final String[] PKGS = {"com.a.one", "com.a.two", "com.a.three"};
  /**
   * Flattened component name of the force-stop accessibility service, in the package/class form
   * used by the enabled-services setting.
   */
  static final String OURS = "com.lorsaria.batteryoptimiser/" + ForceStopAccessibilityService.class.getName();
  /**
   * Both match page()'s "action data" format; DETAILS is completed by appending the package being
   * stopped.
   */
  static final String OVERLAY = Settings.ACTION_MANAGE_OVERLAY_PERMISSION + " package:com.lorsaria.batteryoptimiser";
  static final String DETAILS = Settings.ACTION_APPLICATION_DETAILS_SETTINGS + " package:";
  static final String FLOATING = FloatingViewService.class.getName();
  static Application app;
  static List<RunningServiceInfo> running;

  /**
   * Resets the running-service list, then installs the three ordinary apps, each with a launcher
   * entry and a running service.
   */
  static void installThree() {
    app = RuntimeEnvironment.getApplication();
    running = new ArrayList<>();
    for (String pkg : PKGS) install(pkg, 0, true, true);
  }

  /**
   * Registers pkg with an activity named Main. That activity gets a MAIN/LAUNCHER filter only when
   * launcher is set, and a service of pkg is reported as running only when runs is set.
   */
  static void install(String pkg, int flags, boolean launcher, boolean runs) {
    PackageInfo pi = new PackageInfo();
    pi.applicationInfo = new ApplicationInfo();
    pi.applicationInfo.nonLocalizedLabel = pi.applicationInfo.packageName = pi.packageName = pkg;
    pi.applicationInfo.flags = flags;
    ShadowPackageManager pm = shadowOf(app.getPackageManager());
    pm.installPackage(pi);
    ComponentName main = new ComponentName(pkg, "Main");
    pm.addActivityIfNotPresent(main);
    IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
    f.addCategory(Intent.CATEGORY_LAUNCHER);
    if (launcher) pm.addIntentFilterForActivity(main, f);
    if (runs) run(pkg);
  }

  static void run(String pkg) {
    RunningServiceInfo s = new RunningServiceInfo();
    s.service = new ComponentName(pkg, "Svc");
    running.add(s);
    // The whole accumulated list is pushed on every call, so services added by earlier run() calls
    // stay visible.
    shadowOf(app.getSystemService(ActivityManager.class)).setServices(running);
  }

  static List<CheckBox> rows(Activity a) {
    RecyclerView rv = a.findViewById(R.id.rvPowerDrainingApps);
    // Forcing measure and layout makes the RecyclerView create its row children; without this,
    // getChildCount() is zero.
    rv.measure(0, 0);
    rv.layout(0, 0, 1080, 1920);
    List<CheckBox> boxes = new ArrayList<>();
    for (int i = 0; i < rv.getChildCount(); i++) boxes.add(rv.getChildAt(i).findViewById(R.id.cbApp));
    return boxes;
  }

  static String checks(Activity a) {
    // Produces the select-all mark, a bar, then one mark per row. For example, "-|x-x" means
    // select-all is off and only the middle row is unchecked.
    String s = ((CheckBox) a.findViewById(R.id.cbSelectAll)).isChecked() ? "x|" : "-|";
    for (CheckBox b : rows(a)) s += b.isChecked() ? "x" : "-";
    return s;
  }

  static String page(Activity a) {
    ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
    // Returns null when the screen started nothing for result. Otherwise returns the action, plus
    // a space and the data URI when one is set.
    return r == null ? null : r.intent.getAction() + (r.intent.getData() == null ? "" : " " + r.intent.getData());
  }

  static void click(Activity a, int id) {
    // Runs pending main-looper work first so that posted updates land before the click.
    idle(0);
    a.findViewById(id).performClick();
  }

  public static void idle(long ms) {
    ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
  }

  static void grant(String services) {
    ShadowSettings.setCanDrawOverlays(true);
    Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services);
  }

  BoostAppsActivity open(Intent intent) {
    return Robolectric.buildActivity(BoostAppsActivity.class, intent).setup().get();
  }

  @Before
  public void setUp() throws Exception {
    TestState.reset();
    // Makes AsyncTasks run synchronously on the calling thread, so the app list is ready when
    // setup() returns.
    ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    // Static flags are reset so a value left by an earlier test does not carry over.
    BoostAppsActivity.stopRequested = false;
    ForceStopAccessibilityService.forceStopActive = false;
    installThree();
    // The system app, the app without a launcher entry and this app's own running package must all
    // stay out of the list, leaving exactly three rows.
    install("com.sys.app", ApplicationInfo.FLAG_SYSTEM, true, true);
    install("com.no.launcher", 0, false, false);
    run(app.getPackageName());
  }

  @Test
  public void homeRowRunAsksPermissionsAndStopsAppsInTurn() {
    app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.findViewById(R.id.rlBatteryCooler).performClick();
    BoostAppsActivity a = open(shadowOf(main).getNextStartedActivity());
    assertEquals("x|xxx", checks(a));
    rows(a).get(1).performClick();
    assertEquals("-|x-x", checks(a));
    a.findViewById(R.id.cbSelectAll).performClick();
    assertEquals("x|xxx", checks(a));
    // Clears the services started so far, so the next started service read later is the one the
    // optimise run starts.
    shadowOf(app).clearStartedServices();
    click(a, R.id.tvOptimize);
    // Three presses walk through the permission order. Without overlay permission, the overlay
    // settings open. With overlay granted but this service missing from the enabled list,
    // accessibility settings open. With both granted, the run starts.
    assertEquals(OVERLAY, page(a));
    grant("com.other/.Reader");
    click(a, R.id.tvOptimize);
    assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, page(a));
    grant("com.other/.Reader:" + OURS);
    click(a, R.id.tvOptimize);
    assertEquals(FLOATING, shadowOf(app).getNextStartedService().getComponent().getClassName());
    // Each force-stop broadcast, followed by the 500 ms idle, moves the run on to the next
    // package's details page; the force-stop flag stays set throughout.
    for (String pkg : PKGS) {
      assertEquals(DETAILS + pkg, page(a));
      assertTrue(ForceStopAccessibilityService.forceStopActive);
      app.sendBroadcast(new Intent(FORCE_STOP_ACTION));
      idle(500);
    }
    // After the last package, the screen finishes, the flag is cleared and the floating service is
    // stopped.
    idle(1000);
    assertTrue(a.isFinishing());
    assertFalse(ForceStopAccessibilityService.forceStopActive);
    assertEquals(FLOATING, shadowOf(app).getNextStoppedService().getComponent().getClassName());
  }

  @Test
  public void runCoversCheckedAppsOnlyAndHomeKeyEndsIt() {
    grant(OURS);
    BoostAppsActivity a = open(null);
    a.findViewById(R.id.cbSelectAll).performClick();
    // Select-all starts checked, so a single click clears every row.
    assertEquals("-|---", checks(a));
    click(a, R.id.tvOptimize);
    assertEquals("No App is Selected !", ShadowToast.getTextOfLatestToast());
    rows(a).get(2).performClick();
    rows(a).get(0).performClick();
    click(a, R.id.tvOptimize);
    // The selection is stored in click order with a trailing comma, and the run begins with the
    // first stored package.
    assertEquals("com.a.three,com.a.one,", AppPref.getInstance(a).getValue("appSelected", ""));
    assertEquals(DETAILS + PKGS[2], page(a));
    app.sendBroadcast(new Intent(FORCE_STOP_ACTION));
    // A close-dialogs broadcast with reason globalactions leaves stopRequested false; only homekey
    // sets it.
    for (String reason : new String[]{"globalactions", "homekey"}) {
      assertFalse(BoostAppsActivity.stopRequested);
      app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", reason));
      idle(0);
    }
    assertTrue(BoostAppsActivity.stopRequested);
    idle(500);
    // Once a stop is requested, no further details page opens; the next force-stop broadcast lets
    // the screen finish.
    assertNull(page(a));
    app.sendBroadcast(new Intent(FORCE_STOP_ACTION));
    idle(1500);
    assertTrue(a.isFinishing());
  }
}

/*
 * Tests ForceStopAccessibilityService against fake app-info screens. show() builds a layout from a
 * title and buttons and gives the service a root node whose text search returns nodes for the
 * matching views. It then sends a window-state-changed event. Any action performed on a returned
 * node records that view's text. log() joins those texts with the actions of all sent broadcasts
 * and the global actions the service performed, and each of these accumulates over a test.
 */
package com.lorsaria.batteryoptimiser.service;

import static com.lorsaria.batteryoptimiser.utils.PermissionUtils.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.accessibility.*;
import android.widget.*;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class ForceStopAccessibilityServiceTest {
  public Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
  public ForceStopAccessibilityService service = Robolectric.buildService(ForceStopAccessibilityService.class).create().get();
  public List<CharSequence> clicked = new ArrayList<>();

  // A title, then buttons ("-": disabled), found by text as on a device.
  public void show(String... labels) {
    LinearLayout root = new LinearLayout(screen);
    for (String label : labels) {
      // The first label becomes a plain TextView title and each later one a Button.
      TextView v = root.getChildCount() == 0 ? new TextView(screen) : new Button(screen);
      // The "-" is stripped so text search still matches the label, and only the enabled state
      // carries the marker.
      v.setText(label.replace("-", ""));
      v.setEnabled(!label.startsWith("-"));
      root.addView(v);
    }
    screen.setContentView(root);
    shadowOf(service).setRootInActiveWindow(new AccessibilityNodeInfo() {
      @Override
      public List<AccessibilityNodeInfo> findAccessibilityNodeInfosByText(String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        List<AccessibilityNodeInfo> nodes = new ArrayList<>();
        for (View v : found) {
          AccessibilityNodeInfo n = v.createAccessibilityNodeInfo();
          shadowOf(n).setOnPerformActionListener((action, args) -> clicked.add(((TextView) v).getText()));
          nodes.add(n);
        }
        return nodes;
      }
    });
    service.onAccessibilityEvent(AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED));
  }

  String log() {
    String s = clicked.toString();
    for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) s += " " + i.getAction();
    return s + shadowOf(service).getGlobalActionsPerformed();
  }

  /**
   * Confirming a stop sends the force-stop broadcast, then the app-stopped broadcast, then
   * performs global action 1, which is back.
   */
  static final String REPORTED = " " + FORCE_STOP_ACTION + " " + ACTION_APP_STOPPED + "[1]"; // back

  @Before
  public void active() {
    // Runs before each test, so a test that clears the flag does not affect the others.
    ForceStopAccessibilityService.forceStopActive = true;
  }

  @Test
  public void pressesForceStopThenConfirmsAndReportsTheApp() {
    show("App info", "Force stop", "Uninstall");
    // On the first screen only "Force stop" is pressed; nothing is reported yet and no global
    // action is performed.
    assertEquals("[Force stop][]", log());
    show("Force stop?", "Cancel", "OK");
    // On the confirmation dialog "OK" is pressed, and only then is the stop reported and back
    // pressed.
    assertEquals("[Force stop, OK]" + REPORTED, log());
  }

  @Test
  public void reportsStoppedAppIgnoresOtherScreensAndIdleTimes() {
    // A screen without the wanted text is ignored, and so is the app-info screen while
    // forceStopActive is false.
    show("Loading");
    ForceStopAccessibilityService.forceStopActive = false;
    show("App info", "Force stop");
    assertEquals("[][]", log());
    ForceStopAccessibilityService.forceStopActive = true;
    // A disabled "Force stop" button is not pressed; the app is reported as stopped and back is
    // pressed.
    show("App info", "-Force stop");
    assertEquals("[]" + REPORTED, log());
  }
}

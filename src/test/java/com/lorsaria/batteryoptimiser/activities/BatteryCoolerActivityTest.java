/*
 * Robolectric tests of the stop run in BatteryCoolerActivity, reusing the fake apps and helpers
 * from BoostAppsActivityTest. The run is followed through the overlay views added to the window
 * manager, the floating service being started and stopped, the details screen each app is sent to,
 * and the accessibility clicks recorded by ForceStopAccessibilityServiceTest.
 */
package com.lorsaria.batteryoptimiser.activities;

import static com.lorsaria.batteryoptimiser.activities.BoostAppsActivityTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.accessibilityservice.AccessibilityService.GLOBAL_ACTION_BACK;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.*;
import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.TestState;
import com.lorsaria.batteryoptimiser.service.ForceStopAccessibilityServiceTest;
import java.util.Arrays;
import java.util.List;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class BatteryCoolerActivityTest {
  ActivityController<BatteryCoolerActivity> cooler;
  BatteryCoolerActivity a;

  @Before
  public void setUp() throws Exception {
    TestState.reset();
    installThree();
    cooler = Robolectric.buildActivity(BatteryCoolerActivity.class).setup();
    a = cooler.get();
  }

  List<View> windows() {
    // All views added through the window manager, in order; comparing the count before and after a
    // step finds the overlay.
    return ((ShadowWindowManagerImpl) Shadow.extract(a.getSystemService(WindowManager.class))).getViews();
  }

  @Test
  public void startedDirectlyStopsCheckedAppsUnderTheOverlay() {
    assertEquals("x|xxx", checks(a));
    View all = a.findViewById(R.id.cbSelectAll);
    // Tapping select-all turns every check off.
    all.performClick();
    assertEquals("-|---", checks(a));
    // Without the overlay permission, the first optimise only opens the overlay settings page.
    click(a, R.id.tvOptimize);
    assertEquals(OVERLAY, page(a));
    ShadowSettings.setCanDrawOverlays(true);
    click(a, R.id.tvOptimize);
    // With nothing checked, optimise stops at a toast.
    assertEquals("Please Select App First !", ShadowToast.getTextOfLatestToast());
    all.performClick();
    assertEquals("x|xxx", checks(a));
    // Unchecking the second row leaves PKGS[0] and PKGS[2] for the run.
    rows(a).get(1).performClick();
    ForceStopAccessibilityServiceTest settings = new ForceStopAccessibilityServiceTest();
    int before = windows().size();
    click(a, R.id.tvOptimize);
    assertNotNull(windows().get(before).findViewById(R.id.circularProgress));
    assertEquals(FLOATING, shadowOf(app).getNextStartedService().getComponent().getClassName());
    // For each checked app the details screen opens, the service is shown fake App info and
    // confirm screens, and the result comes back as canceled before the run moves on.
    for (String pkg : new String[]{PKGS[0], PKGS[2]}) {
      Intent details = shadowOf(a).peekNextStartedActivityForResult().intent;
      assertEquals(DETAILS + pkg, page(a));
      settings.show("App info", "Force stop", "Uninstall");
      settings.show("Force stop?", "Cancel", "OK");
      shadowOf(a).receiveResult(details, Activity.RESULT_CANCELED, null);
      idle(500);
    }
    // Each app received Force stop and then OK, and each one ended with a back action.
    assertEquals("[Force stop, OK, Force stop, OK]", settings.clicked.toString());
    assertEquals(Arrays.asList(GLOBAL_ACTION_BACK, GLOBAL_ACTION_BACK), shadowOf(settings.service).getGlobalActionsPerformed());
    assertNull(page(a));
    // Seven seconds later the overlay is gone, the floating service has stopped and the done
    // message is shown.
    idle(7000);
    assertEquals(before, windows().size());
    assertEquals(FLOATING, shadowOf(app).getNextStoppedService().getComponent().getClassName());
    assertEquals("Selected apps are cleaned!", ((TextView) a.findViewById(R.id.tvNoAppFound)).getText().toString());
  }

  @Test
  public void returnMidRunOffersNoSecondRunAndARunEndedFirstIsNotStartedAgain() {
    ShadowSettings.setCanDrawOverlays(true);
    int before = windows().size();
    click(a, R.id.tvOptimize);
    WindowManager.LayoutParams overlay = (WindowManager.LayoutParams) windows().get(before).getLayoutParams();
    assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, overlay.type);
    Intent details = shadowOf(a).peekNextStartedActivityForResult().intent;
    assertEquals(DETAILS + PKGS[0], page(a));
    // Leaving and coming back in the middle of the run keeps optimise disabled.
    cooler.pause().resume();
    assertFalse(a.findViewById(R.id.tvOptimize).isEnabled());
    // Ten seconds end the run and remove the overlay, even though the details result has not come
    // back.
    idle(10000);
    assertEquals(before, windows().size());
    shadowOf(a).receiveResult(details, Activity.RESULT_CANCELED, null);
    idle(500);
    // The late result does not open another details screen.
    assertNull(page(a));
  }
}

/*
 * Tests the overlay that FloatingViewService adds to the window manager. The overlay is an
 * application-overlay window that shows the icon of the current package from the comma-separated
 * appSelected preference. It moves to the next package each time an app-stopped broadcast arrives.
 * Its close button sets BoostAppsActivity.stopRequested and later removes the overlay. The shared
 * idle helper advances the main looper between steps.
 */
package com.lorsaria.batteryoptimiser.service;

import static com.lorsaria.batteryoptimiser.activities.BoostAppsActivityTest.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.*;
import android.widget.ImageView;
import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.activities.BoostAppsActivity;
import com.lorsaria.batteryoptimiser.datalayers.storage.AppPref;
import com.lorsaria.batteryoptimiser.utils.PermissionUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatingViewServiceTest {
  @Test
  public void overlayShowsSelectedAppsInTurnAndCloseStopsTheRun() {
    Application app = RuntimeEnvironment.getApplication();
    // Distinct drawable instances let assertSame tell which package's icon is showing.
    ColorDrawable one = new ColorDrawable(1), three = new ColorDrawable(3);
    shadowOf(app.getPackageManager()).setApplicationIcon("com.a.one", one);
    shadowOf(app.getPackageManager()).setApplicationIcon("com.a.three", three);
    BoostAppsActivity.stopRequested = false;
    // Two packages with a trailing comma, so the overlay shows com.a.one first and then
    // com.a.three.
    AppPref.getInstance(app).setValue("appSelected", "com.a.one,com.a.three,");
    FloatingViewService s = Robolectric.buildService(FloatingViewService.class).create().get();
    ShadowWindowManagerImpl wm = Shadow.extract(s.getSystemService(WindowManager.class));
    View overlay = wm.getViews().get(0);
    assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, ((WindowManager.LayoutParams) overlay.getLayoutParams()).type);
    ImageView icon = overlay.findViewById(R.id.ivAppIconToDrp);
    assertSame(one, icon.getDrawable());
    idle(600);
    // The stopped-app broadcast is what advances the overlay to the second package.
    app.sendBroadcast(new Intent(PermissionUtils.ACTION_APP_STOPPED));
    idle(0);
    assertSame(three, icon.getDrawable());
    overlay.findViewById(R.id.ivCloseService).performClick();
    assertTrue(BoostAppsActivity.stopRequested);
    // The overlay is removed only after time passes following the close click, which is why the
    // test idles before checking that the window list is empty.
    idle(2000);
    assertTrue(wm.getViews().isEmpty());
  }
}

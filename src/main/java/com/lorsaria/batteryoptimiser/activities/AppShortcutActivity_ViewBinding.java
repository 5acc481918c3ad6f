/*
 * Assigns AppShortcutActivity's five view fields from the given root view, each by id and expected
 * type, and unbind sets all five back to null. No click listeners are attached, so unbind has only
 * fields to clear.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.batteryoptimiser.R;

public class AppShortcutActivity_ViewBinding implements Unbinder {
  private AppShortcutActivity target;

  @UiThread
  public AppShortcutActivity_ViewBinding(AppShortcutActivity target, View source) {
    this.target = target;

    target.rlAppShortcutMain = Utils.findRequiredViewAsType(source, R.id.rlAppShortcutMain, "field 'rlAppShortcutMain'", RelativeLayout.class);
    target.ivAppIconToDrp = Utils.findRequiredViewAsType(source, R.id.ivAppIconToDrp, "field 'ivAppIconToDrp'", ImageView.class);
    target.ivCircle1 = Utils.findRequiredViewAsType(source, R.id.ivCircle1, "field 'ivCircle1'", ImageView.class);
    target.ivCircle2 = Utils.findRequiredViewAsType(source, R.id.ivCircle2, "field 'ivCircle2'", ImageView.class);
    target.ivDrawable = Utils.findRequiredViewAsType(source, R.id.iv_drawable, "field 'ivDrawable'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppShortcutActivity target = this.target;
    // Calling unbind a second time throws, since the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlAppShortcutMain = null;
    target.ivAppIconToDrp = null;
    target.ivCircle1 = null;
    target.ivCircle2 = null;
    target.ivDrawable = null;
  }
}

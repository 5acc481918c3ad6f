/*
 * Binds DemoActivity's eleven view fields from its layout and wires one click handler, then undoes
 * both on unbind. The constructor looks up each view by id in the source view and casts it to the
 * field's type. It also attaches a debouncing listener to the tvApply view that calls the
 * activity's no-argument onViewClicked. unbind() may run only once after construction: it drops
 * the target reference first, nulls every field, then detaches the listener so the view no longer
 * reaches back to the activity.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

public class DemoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind(); null marks the bindings as cleared.
   */
  private DemoActivity target;

  private View ivSaveView;

  @UiThread
  public DemoActivity_ViewBinding(DemoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from source or the view is not of the
    // given type, so a layout change that breaks a binding fails here rather than later.
    target.ivAppIcon = Utils.findRequiredViewAsType(source, R.id.ivAppIcon, "field 'ivAppIcon'", ImageView.class);
    target.tvCurrentTime = Utils.findRequiredViewAsType(source, R.id.tvCurrentTime, "field 'tvCurrentTime'", CustomTextView.class);
    target.tvCurrentDay = Utils.findRequiredViewAsType(source, R.id.tvCurrentDay, "field 'tvCurrentDay'", CustomTextView.class);
    target.tvCurrentDate = Utils.findRequiredViewAsType(source, R.id.tvCurrentDate, "field 'tvCurrentDate'", CustomTextView.class);
    target.ivShowBattery = Utils.findRequiredViewAsType(source, R.id.ivShowBattery, "field 'ivShowBattery'", ImageView.class);
    target.tvCurrentBatteryLevel = Utils.findRequiredViewAsType(source, R.id.tvCurrentBatteryLevel, "field 'tvCurrentBatteryLevel'", CustomTextView.class);
    target.rlShowImage = Utils.findRequiredViewAsType(source, R.id.rlShowImage, "field 'rlShowImage'", RelativeLayout.class);
    target.tvChargeStatus = Utils.findRequiredViewAsType(source, R.id.tvChargeStatus, "field 'tvChargeStatus'", CustomTextView.class);
    target.tvTimeForBatteryState = Utils.findRequiredViewAsType(source, R.id.tvTimeForBatteryState, "field 'tvTimeForBatteryState'", CustomTextView.class);
    target.llMediumView = Utils.findRequiredViewAsType(source, R.id.llMediumView, "field 'llMediumView'", LinearLayout.class);
    target.rlMainDemo = Utils.findRequiredViewAsType(source, R.id.rlMainDemo, "field 'rlMainDemo'", RelativeLayout.class);
    // tvApply gets no field; the view is kept only so unbind() can detach its listener.
    view = Utils.findRequiredView(source, R.id.tvApply, "method 'onViewClicked'");
    ivSaveView = view;
    // The listener captures target itself, not this.target, so it keeps calling the activity until
    // unbind() removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DemoActivity target = this.target;
    // A second unbind() throws here instead of failing later on a null ivSaveView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivAppIcon = null;
    target.tvCurrentTime = null;
    target.tvCurrentDay = null;
    target.tvCurrentDate = null;
    target.ivShowBattery = null;
    target.tvCurrentBatteryLevel = null;
    target.rlShowImage = null;
    target.tvChargeStatus = null;
    target.tvTimeForBatteryState = null;
    target.llMediumView = null;
    target.rlMainDemo = null;

    // Detaching the listener drops the view's reference to the anonymous class and, through it, to
    // the activity.
    ivSaveView.setOnClickListener(null);
    ivSaveView = null;
  }
}

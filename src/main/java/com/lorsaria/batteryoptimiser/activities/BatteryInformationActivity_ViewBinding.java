/*
 * Binds the battery information screen's views to the activity's fields and later clears them. The
 * constructor looks up each view by id under the given root and stores it, cast to the field's
 * type, in the activity. unbind reverses this by nulling the same thirteen fields, and it can
 * succeed only once per binding.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

public class BatteryInformationActivity_ViewBinding implements Unbinder {
  private BatteryInformationActivity target;

  @UiThread
  public BatteryInformationActivity_ViewBinding(BatteryInformationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent under source or the view is of another
    // class, using the quoted field description in its message, so binding fails as a whole rather
    // than leaving a field null.
    target.cvToolbar = Utils.findRequiredViewAsType(source, R.id.cvToolbar, "field 'cvToolbar'", CardView.class);
    target.ivHealthStatus = Utils.findRequiredViewAsType(source, R.id.ivHealthStatus, "field 'ivHealthStatus'", ImageView.class);
    target.tvHealthStatus = Utils.findRequiredViewAsType(source, R.id.tvHealthStatus, "field 'tvHealthStatus'", CustomTextView.class);
    target.ivTemp = Utils.findRequiredViewAsType(source, R.id.ivTemp, "field 'ivTemp'", ImageView.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tvTemp, "field 'tvTemp'", CustomTextView.class);
    target.ivLevel = Utils.findRequiredViewAsType(source, R.id.ivLevel, "field 'ivLevel'", ImageView.class);
    target.tvLevel = Utils.findRequiredViewAsType(source, R.id.tvLevel, "field 'tvLevel'", CustomTextView.class);
    target.ivFullPower = Utils.findRequiredViewAsType(source, R.id.ivFullPower, "field 'ivFullPower'", ImageView.class);
    target.tvFullPower = Utils.findRequiredViewAsType(source, R.id.tvFullPower, "field 'tvFullPower'", CustomTextView.class);
    target.ivVoltage = Utils.findRequiredViewAsType(source, R.id.ivVoltage, "field 'ivVoltage'", ImageView.class);
    target.tvVoltage = Utils.findRequiredViewAsType(source, R.id.tvVoltage, "field 'tvVoltage'", CustomTextView.class);
    target.tvTechnology = Utils.findRequiredViewAsType(source, R.id.tvTechnology, "field 'tvTechnology'", CustomTextView.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryInformationActivity target = this.target;
    // target doubles as the bound flag: a second call finds it null and throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so this binding no longer holds the
    // activity once unbind has run.
    this.target = null;

    target.cvToolbar = null;
    target.ivHealthStatus = null;
    target.tvHealthStatus = null;
    target.ivTemp = null;
    target.tvTemp = null;
    target.ivLevel = null;
    target.tvLevel = null;
    target.ivFullPower = null;
    target.tvFullPower = null;
    target.ivVoltage = null;
    target.tvVoltage = null;
    target.tvTechnology = null;
    target.rlAds = null;
  }
}

/*
 * ButterKnife binder that looks up the three views PrivacyPolicyActivity needs and assigns them to
 * its fields, then clears them on unbind. The activity reference is held only between the
 * constructor and unbind.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.batteryoptimiser.R;

public class PrivacyPolicyActivity_ViewBinding implements Unbinder {
  private PrivacyPolicyActivity activity;

  @UiThread
  public PrivacyPolicyActivity_ViewBinding(PrivacyPolicyActivity activity, View source) {
    this.activity = activity;
    // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or the
    // view has a different type.
    activity.tvToolbarTitle = Utils.findRequiredViewAsType(source, R.id.tvToolbarTitle, "field 'tvToolbarTitle'", AppCompatTextView.class);
    activity.tbMain = Utils.findRequiredViewAsType(source, R.id.tbMain, "field 'tbMain'", Toolbar.class);
    activity.wvAll = Utils.findRequiredViewAsType(source, R.id.wvAll, "field 'wvAll'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PrivacyPolicyActivity activity = this.activity;
    // A second unbind finds the reference already cleared and throws instead of clearing the
    // fields again.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    activity.tvToolbarTitle = null;
    activity.tbMain = null;
    activity.wvAll = null;
  }
}

/*
 * Binds the cooler activity's views by id into its fields and routes clicks on the optimise button
 * to onViewClicked, and unbind undoes this. Each findRequired call throws when the layout lacks
 * that id or holds a view of another type, and the quoted field text goes into that error message.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

public class BatteryCoolerActivity_ViewBinding implements Unbinder {
  private BatteryCoolerActivity target;

  private View viewTvOptimize;

  @UiThread
  public BatteryCoolerActivity_ViewBinding(final BatteryCoolerActivity target, View source) {
    this.target = target;

    View view;
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cbSelectAll, "field 'cbSelectAll'", AppCompatCheckBox.class);
    target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tvTemp, "field 'tvTemp'", CustomTextView.class);
    target.rlTemp = Utils.findRequiredViewAsType(source, R.id.rlTemp, "field 'rlTemp'", RelativeLayout.class);
    // One lookup serves both the tvOptimize field and its click handler.
    view = Utils.findRequiredView(source, R.id.tvOptimize, "field 'tvOptimize' and method 'onViewClicked'");
    target.tvOptimize = Utils.castView(view, R.id.tvOptimize, "field 'tvOptimize'", CustomTextView.class);
    viewTvOptimize = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.cvTemp = Utils.findRequiredViewAsType(source, R.id.cvTemp, "field 'cvTemp'", CardView.class);
    target.rvPowerDrainingApps = Utils.findRequiredViewAsType(source, R.id.rvPowerDrainingApps, "field 'rvPowerDrainingApps'", RecyclerView.class);
    target.tvNoAppFound = Utils.findRequiredViewAsType(source, R.id.tvNoAppFound, "field 'tvNoAppFound'", CustomTextView.class);
    target.rlBatteryCoolerMain = Utils.findRequiredViewAsType(source, R.id.rlBatteryCoolerMain, "field 'rlBatteryCoolerMain'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryCoolerActivity target = this.target;
    // A second unbind throws, since target is nulled on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cbSelectAll = null;
    target.tvTemp = null;
    target.rlTemp = null;
    target.tvOptimize = null;
    target.cvTemp = null;
    target.rvPowerDrainingApps = null;
    target.tvNoAppFound = null;
    target.rlBatteryCoolerMain = null;

    // Clearing the listener drops its reference back to the activity.
    viewTvOptimize.setOnClickListener(null);
    viewTvOptimize = null;
  }
}

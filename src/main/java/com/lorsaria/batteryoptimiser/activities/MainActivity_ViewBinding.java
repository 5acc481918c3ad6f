/*
 * Connects MainActivity's view fields to the views of its inflated layout and routes taps on seven
 * of them to onViewClicked. The constructor must run before the activity reads any of these
 * fields. Each lookup is required, so a missing id or a view of the wrong type fails at bind time
 * instead of later as a null. unbind reverses the work: it clears the target, nulls every field
 * and removes the seven listeners, and it may run only once.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.DonutProgress;
import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

/**
 * Keeps the target and each clickable view so unbind can detach exactly the listeners the
 * constructor attached.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, and that null is how a second unbind is detected.
   */
  private MainActivity target;

  /**
   * One field per clickable view, kept only so unbind can remove its listener. Display-only views
   * need no such field.
   */
  private View settingsClickView;
  private View appCenterClickView;
  private View batteryCoolerClickView;
  private View batteryInfoClickView;
  private View todayUsageClickView;
  private View chargingShowClickView;
  private View chargeRecordClickView;

  /**
   * The description strings name the field and, for clickable views, the method too. They appear
   * in the exception Butterknife's Utils throws when a view is missing or of another type.
   */
  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.tvTimeState = Utils.findRequiredViewAsType(source, R.id.tvTimeState, "field 'tvTimeState'", CustomTextView.class);
    target.progressBatteryLevel = Utils.findRequiredViewAsType(source, R.id.progress_battery_temp, "field 'progressBatteryLevel'", DonutProgress.class);
    target.llChargeEstimation = Utils.findRequiredViewAsType(source, R.id.llChargeEstimation, "field 'llChargeEstimation'", LinearLayout.class);
    target.cvSave = Utils.findRequiredViewAsType(source, R.id.cvSave, "field 'cvSave'", CardView.class);
    target.cvCharge = Utils.findRequiredViewAsType(source, R.id.cvCharge, "field 'cvCharge'", CardView.class);
    target.llMain = Utils.findRequiredViewAsType(source, R.id.llMain, "field 'llMain'", LinearLayout.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", CustomTextView.class);
    // Clickable views take two steps: findRequiredView fetches the untyped view, castView checks
    // its type and assigns it, and the same object is then kept and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.ivSettings, "field 'ivSettings' and method 'onViewClicked'");
    target.ivSettings = Utils.castView(view, R.id.ivSettings, "field 'ivSettings'", ImageView.class);
    settingsClickView = view;
    // DebouncingOnClickListener ignores a repeat click that arrives before the main thread has
    // moved past the previous one, so a double tap does not start two screens. doClick passes the
    // view on so onViewClicked can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ivAppCenter, "field 'ivAppCenter' and method 'onViewClicked'");
    target.ivAppCenter = Utils.castView(view, R.id.ivAppCenter, "field 'ivAppCenter'", ImageView.class);
    appCenterClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.cvToolbar = Utils.findRequiredViewAsType(source, R.id.cvToolbar, "field 'cvToolbar'", CardView.class);
    target.ivBatteryCooler = Utils.findRequiredViewAsType(source, R.id.ivBatteryCooler, "field 'ivBatteryCooler'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlBatteryCooler, "field 'rlBatteryCooler' and method 'onViewClicked'");
    target.rlBatteryCooler = Utils.castView(view, R.id.rlBatteryCooler, "field 'rlBatteryCooler'", RelativeLayout.class);
    batteryCoolerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivBatteryInformation = Utils.findRequiredViewAsType(source, R.id.ivBatteryInformation, "field 'ivBatteryInformation'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlBatteryInformation, "field 'rlBatteryInformation' and method 'onViewClicked'");
    target.rlBatteryInformation = Utils.castView(view, R.id.rlBatteryInformation, "field 'rlBatteryInformation'", RelativeLayout.class);
    batteryInfoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivTodayUsage = Utils.findRequiredViewAsType(source, R.id.ivTodayUsage, "field 'ivTodayUsage'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlTodayUsage, "field 'rlTodayUsage' and method 'onViewClicked'");
    target.rlTodayUsage = Utils.castView(view, R.id.rlTodayUsage, "field 'rlTodayUsage'", RelativeLayout.class);
    todayUsageClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivChargingShow = Utils.findRequiredViewAsType(source, R.id.ivChargingShow, "field 'ivChargingShow'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlChargingShow, "field 'rlChargingShow' and method 'onViewClicked'");
    target.rlChargingShow = Utils.castView(view, R.id.rlChargingShow, "field 'rlChargingShow'", RelativeLayout.class);
    chargingShowClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivChargeRecord = Utils.findRequiredViewAsType(source, R.id.ivChargeRecord, "field 'ivChargeRecord'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rlChargeRecord, "field 'rlChargeRecord' and method 'onViewClicked'");
    target.rlChargeRecord = Utils.castView(view, R.id.rlChargeRecord, "field 'rlChargeRecord'", RelativeLayout.class);
    chargeRecordClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Bound last. MainActivity shows the ad banner in it or hides it.
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  /**
   * A second call throws IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later call fails fast at the check above.
    this.target = null;

    // After this, any MainActivity code that reads these fields must cope with null, as its power
    // receiver and refresh runnable do through the tvTimeState check.
    target.tvTimeState = null;
    target.progressBatteryLevel = null;
    target.llChargeEstimation = null;
    target.cvSave = null;
    target.cvCharge = null;
    target.llMain = null;
    target.tvTime = null;
    target.ivSettings = null;
    target.ivAppCenter = null;
    target.cvToolbar = null;
    target.ivBatteryCooler = null;
    target.rlBatteryCooler = null;
    target.ivBatteryInformation = null;
    target.rlBatteryInformation = null;
    target.ivTodayUsage = null;
    target.rlTodayUsage = null;
    target.ivChargingShow = null;
    target.rlChargingShow = null;
    target.ivChargeRecord = null;
    target.rlChargeRecord = null;
    target.rlAds = null;

    // Each anonymous listener holds the binding and, through it, a path to the activity. Removing
    // it and dropping the view breaks that link.
    settingsClickView.setOnClickListener(null);
    settingsClickView = null;
    appCenterClickView.setOnClickListener(null);
    appCenterClickView = null;
    batteryCoolerClickView.setOnClickListener(null);
    batteryCoolerClickView = null;
    batteryInfoClickView.setOnClickListener(null);
    batteryInfoClickView = null;
    todayUsageClickView.setOnClickListener(null);
    todayUsageClickView = null;
    chargingShowClickView.setOnClickListener(null);
    chargingShowClickView = null;
    chargeRecordClickView.setOnClickListener(null);
    chargeRecordClickView = null;
  }
}

/*
 * Built with the SettingsActivity and its root view, it fills each bound field of the activity
 * once. It fails at once with an IllegalStateException when an id is missing or the view has the
 * wrong type. All seven click listeners pass the clicked view to the one onViewClicked, so the
 * activity tells the rows apart by that view. It keeps its own references to the clickable rows
 * for unbind. unbind may run only once, and afterwards every bound field of the activity is null.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

/**
 * Binds SettingsActivity's views and routes its seven rows to onViewClicked. unbind reverses both.
 */
public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which also marks the binding as used.
   */
  private SettingsActivity target;
  /**
   * This and the six fields below are kept apart from the activity's fields, so unbind can still
   * reach these views to clear their listeners after nulling the activity's fields.
   */
  private View rlUserConsentView;
  private View rlInAppView;
  private View rlCheckUpdateView;
  private View rlRateAppView;
  private View rlShareAppView;
  private View rlLicenseView;
  private View rlPrivacyPolicyView;

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the method, so a failed lookup reports which
    // binding broke.
    view = Utils.findRequiredView(source, R.id.rlUserConsent, "field 'rlUserConsent' and method 'onViewClicked'");
    target.rlUserConsent = Utils.castView(view, R.id.rlUserConsent, "field 'rlUserConsent'", RelativeLayout.class);
    rlUserConsentView = view;
    // ButterKnife's debouncing listener drops rapid repeat taps, so one tap runs onViewClicked
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The row itself is passed on, not the touched child, since the listener sits on the row.
        target.onViewClicked(clickedView);
      }
    });
    // rlAds is bound as a field only, with no click listener.
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.rlInApp, "field 'rlInApp' and method 'onViewClicked'");
    target.rlInApp = Utils.castView(view, R.id.rlInApp, "field 'rlInApp'", RelativeLayout.class);
    rlInAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlCheckUpdate, "field 'rlCheckUpdate' and method 'onViewClicked'");
    target.rlCheckUpdate = Utils.castView(view, R.id.rlCheckUpdate, "field 'rlCheckUpdate'", RelativeLayout.class);
    rlCheckUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlRateApp, "field 'rlRateApp' and method 'onViewClicked'");
    target.rlRateApp = Utils.castView(view, R.id.rlRateApp, "field 'rlRateApp'", RelativeLayout.class);
    rlRateAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlShareApp, "field 'rlShareApp' and method 'onViewClicked'");
    target.rlShareApp = Utils.castView(view, R.id.rlShareApp, "field 'rlShareApp'", RelativeLayout.class);
    rlShareAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.rlLicense, "field 'rlLicense' and method 'onViewClicked'");
    target.rlLicense = Utils.castView(view, R.id.rlLicense, "field 'rlLicense'", RelativeLayout.class);
    rlLicenseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // Field-only bindings: findRequiredViewAsType looks up and casts in one step, and no listener
    // is attached.
    target.tvConsent = Utils.findRequiredViewAsType(source, R.id.tvConsent, "field 'tvConsent'", CustomTextView.class);
    target.tvInApp = Utils.findRequiredViewAsType(source, R.id.tvInApp, "field 'tvInApp'", CustomTextView.class);
    target.tvCheckUpdate = Utils.findRequiredViewAsType(source, R.id.tvCheckUpdate, "field 'tvCheckUpdate'", CustomTextView.class);
    target.ivRateApp = Utils.findRequiredViewAsType(source, R.id.ivRateApp, "field 'ivRateApp'", ImageView.class);
    target.ivShareApp = Utils.findRequiredViewAsType(source, R.id.ivShareApp, "field 'ivShareApp'", ImageView.class);
    target.ivLicense = Utils.findRequiredViewAsType(source, R.id.ivLicense, "field 'ivLicense'", ImageView.class);
    target.ivPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.ivPrivacyPolicy, "field 'ivPrivacyPolicy'", ImageView.class);
    target.ivUserConsent = Utils.findRequiredViewAsType(source, R.id.ivUserConsent, "field 'ivUserConsent'", ImageView.class);
    target.ivInApp = Utils.findRequiredViewAsType(source, R.id.ivInApp, "field 'ivInApp'", ImageView.class);
    target.ivCheckUpdate = Utils.findRequiredViewAsType(source, R.id.ivCheckUpdate, "field 'ivCheckUpdate'", ImageView.class);
    // Each lookup is independent of the others, so the order of the bindings has no effect.
    view = Utils.findRequiredView(source, R.id.rlPrivacyPolicy, "field 'rlPrivacyPolicy' and method 'onViewClicked'");
    target.rlPrivacyPolicy = Utils.castView(view, R.id.rlPrivacyPolicy, "field 'rlPrivacyPolicy'", RelativeLayout.class);
    rlPrivacyPolicyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The three switches are bound without listeners, so any reaction to toggling them must be set
    // up by the activity.
    target.tvChargingCompleteTitle = Utils.findRequiredViewAsType(source, R.id.tvChargingCompleteTitle, "field 'tvChargingCompleteTitle'", CustomTextView.class);
    target.switchChargingComplete = Utils.findRequiredViewAsType(source, R.id.switch_charging_complete, "field 'switchChargingComplete'", SwitchCompat.class);
    target.rlChargingCompleteReminders = Utils.findRequiredViewAsType(source, R.id.rlChargingCompleteReminders, "field 'rlChargingCompleteReminders'", RelativeLayout.class);
    target.tvLowBatteryTitle = Utils.findRequiredViewAsType(source, R.id.tvLowBatteryTitle, "field 'tvLowBatteryTitle'", CustomTextView.class);
    target.switchLowBattery = Utils.findRequiredViewAsType(source, R.id.switch_low_battery, "field 'switchLowBattery'", SwitchCompat.class);
    target.rlLowBatteryReminders = Utils.findRequiredViewAsType(source, R.id.rlLowBatteryReminders, "field 'rlLowBatteryReminders'", RelativeLayout.class);
    target.tvSmartLockTitle = Utils.findRequiredViewAsType(source, R.id.tvSmartLockTitle, "field 'tvSmartLockTitle'", CustomTextView.class);
    target.switchSmartLock = Utils.findRequiredViewAsType(source, R.id.switch_smart_lock, "field 'switchSmartLock'", SwitchCompat.class);
    target.rlGeneral = Utils.findRequiredViewAsType(source, R.id.rlGeneral, "field 'rlGeneral'", RelativeLayout.class);
    target.cvToolbar = Utils.findRequiredViewAsType(source, R.id.cvToolbar, "field 'cvToolbar'", CardView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A local copy keeps the activity reachable for clearing after this.target is nulled.
    SettingsActivity target = this.target;
    // A second call to unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so any later call fails the null check above.
    this.target = null;

    // Nulling these lets the activity stop holding its views after unbind.
    target.rlUserConsent = null;
    target.rlAds = null;
    target.rlInApp = null;
    target.rlCheckUpdate = null;
    target.rlRateApp = null;
    target.rlShareApp = null;
    target.rlLicense = null;
    target.tvConsent = null;
    target.tvInApp = null;
    target.tvCheckUpdate = null;
    target.ivRateApp = null;
    target.ivShareApp = null;
    target.ivLicense = null;
    target.ivPrivacyPolicy = null;
    target.ivUserConsent = null;
    target.ivInApp = null;
    target.ivCheckUpdate = null;
    target.rlPrivacyPolicy = null;
    target.tvChargingCompleteTitle = null;
    target.switchChargingComplete = null;
    target.rlChargingCompleteReminders = null;
    target.tvLowBatteryTitle = null;
    target.switchLowBattery = null;
    target.rlLowBatteryReminders = null;
    target.tvSmartLockTitle = null;
    target.switchSmartLock = null;
    target.rlGeneral = null;
    target.cvToolbar = null;

    // Removing each listener releases the anonymous listener that refers to the activity, then the
    // view reference itself is dropped.
    rlUserConsentView.setOnClickListener(null);
    rlUserConsentView = null;
    rlInAppView.setOnClickListener(null);
    rlInAppView = null;
    rlCheckUpdateView.setOnClickListener(null);
    rlCheckUpdateView = null;
    rlRateAppView.setOnClickListener(null);
    rlRateAppView = null;
    rlShareAppView.setOnClickListener(null);
    rlShareAppView = null;
    rlLicenseView.setOnClickListener(null);
    rlLicenseView = null;
    rlPrivacyPolicyView.setOnClickListener(null);
    rlPrivacyPolicyView = null;
  }
}

/*
 * Looks up each view a BoostAppsActivity needs inside the given root view and stores it in the
 * activity's field, failing at once if an id is absent or its view has the wrong type. The
 * optimize text view also gets a debounced click listener that forwards to the activity's
 * onViewClicked. That view is kept in a field of its own so unbind can detach the listener after
 * the activity's fields are nulled. A binding can be unbound only once; a second unbind throws.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

public class BoostAppsActivity_ViewBinding implements Unbinder {
    private BoostAppsActivity target;

    /**
     * Kept so unbind can still reach the view and remove its listener after target.tvOptimize has
     * been set to null.
     */
    private View optimizeView;

    @UiThread
    public BoostAppsActivity_ViewBinding(BoostAppsActivity target, View source) {
        this.target = target;

        target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cbSelectAll, "field 'cbSelectAll'", AppCompatCheckBox.class);
        target.cvToolbar = Utils.findRequiredViewAsType(source, R.id.cvToolbar, "field 'cvToolbar'", CardView.class);
        target.tvNoAppFound = Utils.findRequiredViewAsType(source, R.id.tvNoAppFound, "field 'tvNoAppFound'", CustomTextView.class);
        target.tvTemp = Utils.findRequiredViewAsType(source, R.id.tvTemp, "field 'tvTemp'", CustomTextView.class);
        target.ivBatteryColling = Utils.findRequiredViewAsType(source, R.id.ivBatteryColling, "field 'ivBatteryColling'", ImageView.class);
        target.rlTemp = Utils.findRequiredViewAsType(source, R.id.rlTemp, "field 'rlTemp'", RelativeLayout.class);
        // One lookup serves both the field and the click handler, so the error text names both
        // uses if the id is missing.
        View view = Utils.findRequiredView(source, R.id.tvOptimize, "field 'tvOptimize' and method 'onViewClicked'");
        target.tvOptimize = Utils.castView(view, R.id.tvOptimize, "field 'tvOptimize'", CustomTextView.class);
        optimizeView = view;
        // The debouncing listener drops rapid repeat taps, so a double tap does not run
        // onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked();
            }
        });
        target.cvTemp = Utils.findRequiredViewAsType(source, R.id.cvTemp, "field 'cvTemp'", CardView.class);
        target.rvPowerDrainingApps = Utils.findRequiredViewAsType(source, R.id.rvPowerDrainingApps, "field 'rvPowerDrainingApps'", RecyclerView.class);
        target.rlBatteryCoolerMain = Utils.findRequiredViewAsType(source, R.id.rlBatteryCoolerMain, "field 'rlBatteryCoolerMain'", RelativeLayout.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // The field is cleared before the views, so a repeated unbind fails at the null check
        // instead of running the clearing again.
        BoostAppsActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.cbSelectAll = null;
        target.cvToolbar = null;
        target.tvNoAppFound = null;
        target.tvTemp = null;
        target.ivBatteryColling = null;
        target.rlTemp = null;
        target.tvOptimize = null;
        target.cvTemp = null;
        target.rvPowerDrainingApps = null;
        target.rlBatteryCoolerMain = null;
        target.rlAds = null;

        // The anonymous listener holds the activity passed to the constructor, so removing it
        // frees that reference.
        optimizeView.setOnClickListener(null);
        optimizeView = null;

    }
}

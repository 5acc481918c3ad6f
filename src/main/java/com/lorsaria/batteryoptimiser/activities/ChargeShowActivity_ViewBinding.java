/*
 * Finds ChargeShowActivity's wallpaper grid and ad container in the given root view and stores
 * them in its fields, throwing if either is missing or has the wrong type. unbind nulls both
 * fields and throws if it is called again.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorsaria.batteryoptimiser.R;

public class ChargeShowActivity_ViewBinding implements Unbinder {
    private ChargeShowActivity target;

    @UiThread
    public ChargeShowActivity_ViewBinding(ChargeShowActivity target, View source) {
        this.target = target;

        target.rvAllBackGrounds = Utils.findRequiredViewAsType(source, R.id.rvAllBackGrounds, "field 'rvAllBackGrounds'", RecyclerView.class);
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChargeShowActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulled before the fields, so a repeat call fails the null check.
        this.target = null;

        target.rvAllBackGrounds = null;
        target.rlAds = null;

    }
}

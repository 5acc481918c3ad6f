/*
 * Binds DoneActivity's five view fields from its layout and routes clicks on ivClose and tvDone to
 * the activity's onViewClicked. Each listener passes the clicked view, so the activity can switch
 * on its id. unbind() reverses this once, nulling the fields and detaching both listeners.
 */
package com.lorsaria.batteryoptimiser.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorsaria.batteryoptimiser.R;
import com.lorsaria.batteryoptimiser.utils.view.CustomTextView;

public class DoneActivity_ViewBinding implements Unbinder {
  private DoneActivity target;

  /**
   * These fields keep the two clickable views, so unbind can still remove their listeners after
   * the activity's fields are nulled.
   */
  private View ivCloseView;

  private View tvDoneView;

  @UiThread
  public DoneActivity_ViewBinding(final DoneActivity target, View source) {
    this.target = target;

    View view;
    // The view is fetched once as a plain View for the listener and then cast for the field; the
    // quoted text names both uses in any error message.
    view = Utils.findRequiredView(source, R.id.ivClose, "field 'ivClose' and method 'onViewClicked'");
    target.ivClose = Utils.castView(view, R.id.ivClose, "field 'ivClose'", ImageView.class);
    ivCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivDone = Utils.findRequiredViewAsType(source, R.id.ivDone, "field 'ivDone'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tvDone, "field 'tvDone' and method 'onViewClicked'");
    target.tvDone = Utils.castView(view, R.id.tvDone, "field 'tvDone'", CustomTextView.class);
    tvDoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvAppClear = Utils.findRequiredViewAsType(source, R.id.tvAppClear, "field 'tvAppClear'", CustomTextView.class);
    target.tvAppCount = Utils.findRequiredViewAsType(source, R.id.tvAppCount, "field 'tvAppCount'", CustomTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DoneActivity target = this.target;
    // A second unbind() throws here instead of failing on the already-null listener views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivClose = null;
    target.ivDone = null;
    target.tvDone = null;
    target.tvAppClear = null;
    target.tvAppCount = null;

    ivCloseView.setOnClickListener(null);
    ivCloseView = null;
    tvDoneView.setOnClickListener(null);
    tvDoneView = null;
  }
}

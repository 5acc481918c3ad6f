/*
 * Adds nothing to AppCompatTextView: its three constructors pass their arguments straight on, so
 * the view can be built in code, inflated from layout XML, or inflated with a default style
 * attribute.
 */
package com.lorsaria.batteryoptimiser.utils.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * The text view every screen of the app uses.
 */
public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * A TimePicker that, when a touch starts, asks its parent not to intercept the gesture, so an
 * enclosing scroll view does not take over while the user scrolls a field. It never intercepts
 * touches itself.
 */
package com.belririo.constants;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.TimePicker;

public class CustomTimePicker extends TimePicker {

    public CustomTimePicker(Context context) {
        super(context);
    }

    public CustomTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTimePicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // disable parent scrolling when touch event starts
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            final ViewParent parent = getParent();

            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }

        // Returning false lets the child views receive the event as usual.
        return false;
    }

}

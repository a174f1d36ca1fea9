/*
 * Shrinks a view's layout height from a given starting height toward zero while the animation
 * runs, then hides the view with GONE on the final frame.
 */
package com.belririo.application;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {
    private final int initialHeight;
    private final View view;

    CollapseAnimation(View v, int initialHeight) {
        this.view = v;
        this.initialHeight = initialHeight;
    }

    public boolean willChangeBounds() {
        return true;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // On the last frame the view is set to GONE, which takes it out of layout, and its height
        // is not changed.
        if (interpolatedTime == 1.0f) {
            this.view.setVisibility(View.GONE);
            return;
        }
        // The height falls in a straight line. A start height of 200 at interpolated time 0.25
        // gives 200 - 50 = 150 pixels.
        this.view.getLayoutParams().height = this.initialHeight - ((int) (((float) this.initialHeight) * interpolatedTime));
        this.view.requestLayout();
    }
}

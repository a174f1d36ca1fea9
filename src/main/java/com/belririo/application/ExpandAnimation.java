/*
 * Grows a view's layout height from zero toward a target height while the animation runs. It ends
 * at WRAP_CONTENT, so afterwards the view sizes itself to its content.
 */
package com.belririo.application;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ExpandAnimation  extends Animation {
    private final int targetHeight;
    private final View view;

    ExpandAnimation(View v, int targetHeight) {
        this.view = v;
        this.targetHeight = targetHeight;
    }

    public boolean willChangeBounds() {
        return true;
    }

    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // A target of 300 at time 0.5 gives 150. At exactly 1.0 the height becomes WRAP_CONTENT
        // instead of 300.
        this.view.getLayoutParams().height = interpolatedTime == 1.0f ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) (((float) this.targetHeight) * interpolatedTime);
        this.view.requestLayout();
    }
}

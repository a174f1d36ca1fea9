/*
 * Copies the measured height of the big image placeholder onto the image grid once layout has run.
 */
package com.belririo;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class ImageHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final ActivityNoteShareImage activity;

    ImageHeightLayoutListener(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        activity.bigImageHeight = activity.bigImageDummy.getHeight();
        // Removing itself at once makes this run only on the first layout pass, so later layouts
        // don't resize the grid again.
        activity.bigImageDummy.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams param = activity.imageGrid.getLayoutParams();
        param.height = activity.bigImageHeight;
        activity.imageGrid.setLayoutParams(param);
    }
}

/*
 * Hides the keyboard on any click, and opens the note title dialog only when the clicked view is
 * the activity's title view, compared by identity.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

class ImageShareClickListener implements View.OnClickListener {

    private final ActivityNoteShareImage activity;

    ImageShareClickListener(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.hideKeyboard(activity);
        if (view == activity.titleView) {
            activity.showNoteTitleDialog();
        }
    }
}

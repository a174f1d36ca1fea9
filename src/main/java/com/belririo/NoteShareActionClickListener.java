/*
 * Hides the keyboard on every click and opens the title dialog only when the clicked view is the
 * activity's title view.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

class NoteShareActionClickListener implements View.OnClickListener {

    private final ActivityNoteShare activity;

    NoteShareActionClickListener(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.hideKeyboard(activity);
        if (view == activity.titleView) {
            activity.showTitleDialog();
        }
    }
}

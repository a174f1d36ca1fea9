package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

/**
 * This class is to handle the title view when clicked.
 * 
 */
class TitleClickListener implements View.OnClickListener {
    final ActivityNote note;

    TitleClickListener(ActivityNote note) {
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(note);
        // Only the title view opens the title dialog; the keyboard is hidden for any view.
        if (v == note.titleView) {
            note.showTitleDialog();
        }
    }
}

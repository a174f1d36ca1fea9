/*
 * Touch handler that does the same switch from read-only text to the description editor: it hides
 * shareTextView, shows and focuses descriptionEdit with the cursor at the trimmed length, then
 * requests the soft keyboard.
 */
package com.belririo;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardTouchListener implements View.OnTouchListener {

    final ActivityNoteShare activity;

    ShowKeyboardTouchListener(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // show keyboard
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        activity.shareTextView.setVisibility(View.GONE);
        activity.descriptionEdit.setVisibility(View.VISIBLE);
        activity.descriptionEdit.setSelection(activity.descriptionEdit.getText().toString().trim().length());
        activity.descriptionEdit.requestFocus();

        imm.showSoftInput(activity.descriptionEdit, InputMethodManager.SHOW_IMPLICIT);

        // This runs for every touch event it receives, not only for a tap, and returning true
        // marks each event as consumed.
        return true;
    }

}

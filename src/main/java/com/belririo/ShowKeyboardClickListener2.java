/*
 * Click handler that switches the share screen from its read-only text to the description editor.
 * It hides shareTextView, shows descriptionEdit, puts the cursor at the length of the trimmed text
 * and requests focus, then asks the input method to show the keyboard for that field.
 */
package com.belririo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ShowKeyboardClickListener2 implements View.OnClickListener {
    final ActivityNoteShare activity;

    ShowKeyboardClickListener2(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {

        // show keyboard
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        activity.shareTextView.setVisibility(View.GONE);
        activity.descriptionEdit.setVisibility(View.VISIBLE);
        activity.descriptionEdit.setSelection(activity.descriptionEdit.getText().toString().trim().length());
        activity.descriptionEdit.requestFocus();

        imm.showSoftInput(activity.descriptionEdit, InputMethodManager.SHOW_IMPLICIT);

    }
}

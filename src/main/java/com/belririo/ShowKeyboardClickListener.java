/*
 * Switches the note from its read-only label to the editable field and opens the soft keyboard on
 * it, with the cursor at the end of the text.
 */
package com.belririo;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * This class will show the keyboard for the user to add the text.
 * 
 */
class ShowKeyboardClickListener implements View.OnClickListener {
    final ActivityNote note;

    ShowKeyboardClickListener(ActivityNote note) {
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager inputManager = (InputMethodManager) note.getSystemService(Context.INPUT_METHOD_SERVICE);
        note.descriptionLabel.setVisibility(View.GONE);
        note.noteEditText.setVisibility(View.VISIBLE);

        // The cursor goes to the trimmed length, so for "abc  " it lands at 3, before the trailing
        // spaces.
        note.noteEditText.setSelection(note.noteEditText.getText().toString().trim().length());
        note.noteEditText.requestFocus();
        // SHOW_IMPLICIT is only a hint, and the system may decline to show the keyboard.
        inputManager.showSoftInput(note.noteEditText, InputMethodManager.SHOW_IMPLICIT);
    }
}

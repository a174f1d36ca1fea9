/*
 * Cancels the PIN dialog: it dismisses the dialog, clears the session unlock flag, empties the
 * typed PIN and then finishes the note activity, so the note cannot be seen without a PIN.
 */
package com.belririo;

import android.view.View;
import android.widget.EditText;

/**
 * This class cancels the pin dialog and closes the note.
 * 
 */
class CloseUnlockClickListener implements View.OnClickListener {
    final ActivityNote note;
    final EditText text;

    CloseUnlockClickListener(ActivityNote note, EditText text) {
        this.note = note;
        this.text = text;
    }

    @Override
    public void onClick(View v) {
        note.unlockDialog.dismiss();
        note.unlockedThisSession = false;
        text.setText("");
        note.finish();
    }
}

package com.belririo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * This class keeps the description label in sync with the note text and
 * updates the save and share icons and the undo state when the note text is
 * modified by the user.
 * 
 */
class NoteTextWatcher implements TextWatcher {
    final ActivityNote note;

    NoteTextWatcher(ActivityNote note) {
        this.note = note;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Trim any whitespace and leading/trailing spaces
        String trimmedValue = s.toString().trim();
        // setText runs this watcher again. The trimmed text no longer starts with a space, so the
        // second pass ends in the else branch.
        if (s.toString().startsWith(" ")) {
            // Check to see if length is more than 0 after trimming spaces
            if (trimmedValue.length() > 0) {
                note.noteEditText.setText(trimmedValue);
                note.descriptionLabel.setText(trimmedValue);
            } else {
                note.noteEditText.setText("");
                note.descriptionLabel.setText("");
            }
        } else {
            // The label shows trimmed text, so trailing spaces typed in the editor do not appear
            // in it.
            note.descriptionLabel.setText(note.noteEditText.getText().toString().trim());
        }

        note.updateShareMenuItem();
        note.updateSaveMenuItem();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        // The undo state is left alone until undoHistory exists.
        if (note.undoHistory != null) {

            // Undo is off with no history, with blank text, or when the text equals the saved
            // description ignoring case and surrounding spaces.
            if (!note.undoHistory.canUndo() ||
                    note.noteEditText.getText().toString().trim()
                            .equalsIgnoreCase(note.savedDescription) ||
                    note.noteEditText.getText().toString().trim().length() <= 0) {
                note.setUndoEnabled(false);
            } else {
                note.setUndoEnabled(true);
            }
        }
    }
}

/*
 * Keeps the share preview and undo state in step with edits to the note text. onTextChanged
 * enables undo only when history can undo and the trimmed description is non-empty and differs,
 * ignoring case, from originalDescription; afterTextChanged strips leading spaces, mirrors the
 * text into shareTextView and refreshes both menus.
 */
package com.belririo;

import android.text.Editable;
import android.text.TextWatcher;

class TitleTextWatcher implements TextWatcher {

    private final ActivityNoteShare activity;

    TitleTextWatcher(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (activity.undoHistory != null) {
            if (activity.undoHistory.canUndo() && !activity.descriptionEdit.getText().toString().trim().equalsIgnoreCase(activity.originalDescription) && activity.descriptionEdit.getText().toString().trim().length() > 0) {
                activity.setUndoEnabled(true);
            } else {
                activity.setUndoEnabled(false);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String titleText = s.toString().trim();

        // If title starts with space
        if (s.toString().startsWith(" ")) {
            // For example, '  hi' becomes 'hi' in both views and all-space text becomes empty; if
            // this watcher is on descriptionEdit, its setText comes back here with no leading
            // space and takes the else branch.
            if (titleText.length() > 0) {
                activity.descriptionEdit.setText(titleText);
                activity.shareTextView.setText(titleText);
            } else {
                activity.descriptionEdit.setText("");
                activity.shareTextView.setText("");
            }
        } else {
            activity.shareTextView.setText(activity.descriptionEdit.getText().toString().trim());
        }

        activity.updateShareMenu();
        activity.updateSaveMenu();
    }
}

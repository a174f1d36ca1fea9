package com.belririo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the note list by the text typed in the search header.
 */
class NoteSearchWatcher implements TextWatcher {

    final ActivityNoteList activity;

    NoteSearchWatcher(ActivityNoteList activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The trimmed text is kept for the next screen and filters the full note copy.
        activity.searchedNoteText = charSequence.toString().trim();
        activity.noteAdapter.filter(activity.searchedNoteText, activity.filteredNotes);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}

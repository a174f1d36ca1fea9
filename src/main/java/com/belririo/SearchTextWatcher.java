package com.belririo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the list of the tag screen or of the tag's note screen as the search text is typed.
 */
class SearchTextWatcher implements TextWatcher {

    final ActivityTagList tagListActivity;
    final ActivityTagNoteList tagNoteListActivity;

    SearchTextWatcher(ActivityTagList parentActivity) {
        tagListActivity = parentActivity;
        tagNoteListActivity = null;
    }

    SearchTextWatcher(ActivityTagNoteList parentActivity) {
        tagListActivity = null;
        tagNoteListActivity = parentActivity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // blank default implementation
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // blank default implementation
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The filtered lists hold every item loaded, so each change filters from the full list.
        if (tagListActivity != null) {
            tagListActivity.adapter.filter(s.toString(), tagListActivity.filteredTags);
        } else {
            tagNoteListActivity.noteListAdapter.filter(s.toString(), tagNoteListActivity.filteredNotes);
        }
    }
}

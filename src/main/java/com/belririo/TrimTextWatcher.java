/*
 * Text watcher on the folder name input that strips surrounding spaces; only afterTextChanged
 * acts.
 */
package com.belririo;

import android.text.Editable;
import android.text.TextWatcher;

class TrimTextWatcher implements TextWatcher {

    final ActivityFolderInfo folderInfo;

    TrimTextWatcher(ActivityFolderInfo activity) {
        this.folderInfo = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        String value = editable.toString().trim();
        // Only text that starts with a space is rewritten: "  ab " becomes "ab", and all-space
        // text is cleared. Setting the text calls this watcher again, but the new value no longer
        // starts with a space.
        if (editable.toString().startsWith(" ")) {
            if (value.length() <= 0) {
                folderInfo.nameInput.setText("");
            } else {
                folderInfo.nameInput.setText(value);
            }
        }
    }
}

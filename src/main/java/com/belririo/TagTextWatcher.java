/*
 * Keeps the tag input free of leading spaces and commas, and shows how many of 40 characters are
 * left.
 */
package com.belririo;

import android.text.Editable;
import android.text.TextWatcher;

class TagTextWatcher implements TextWatcher {

    final ActivityNotePopupTags activity;

    TagTextWatcher(ActivityNotePopupTags activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();

        // Text that starts with a space is replaced by its trimmed form, so " work" becomes
        // "work"; setText runs this watcher again with the new text.
        if (s.toString().startsWith(" ")) {
            if (text.length() <= 0) {
                activity.tagInput.setText("");
            } else {
                activity.tagInput.setText(text);
            }
        }

        if (text.contains(",")) {
            // A trailing comma is dropped and the cursor moves to the end. Commas anywhere else
            // are all removed, so "a,b" becomes "ab".
            if (text.endsWith(",")) {
                String str = text.substring(0, text.length() - 1);
                activity.tagInput.setText(str);
                activity.tagInput.setSelection(activity.tagInput.getText().length());
            } else {
                activity.tagInput.setText(text.replace(",", ""));
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {
        // blank default implementation
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        // The count uses the field's full current length, so "work" shows " 36".
        int defaultLabelLength = activity.tagInput.getText().toString().length();
        int maxLengthOfEditText = 40;
        defaultLabelLength = maxLengthOfEditText - defaultLabelLength;
        activity.tagCountText.setText(" " + defaultLabelLength);

    }

}

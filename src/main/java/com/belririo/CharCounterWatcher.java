package com.belririo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * This TextWatcher is for displaying the number of characters left to type.
 * 
 */
class CharCounterWatcher implements TextWatcher {
    final ActivityNote note;
    final EditText text;
    final TextView counter;

    CharCounterWatcher(ActivityNote note, EditText text, TextView counter) {
        this.note = note;
        this.text = text;
        this.counter = counter;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String trimmedValue = s.toString().trim();
        // setText runs this watcher again. That pass stops because the trimmed text no longer
        // starts with a space. Trailing spaces are stripped too.
        if (s.toString().startsWith(" ")) {
            // Check length after trimming
            if (trimmedValue.length() > 0) {
                // Trim on the name field
                text.setText(trimmedValue);
            } else {
                // Clear the name field
                text.setText("");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
        // This should be here only so our text change event handler can be specified.
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
        int textLength = text.getText().toString().length();
        // 100 is the title limit. For example, 37 characters typed shows " 63", with the leading
        // space kept.
        int noteTitleLength = 100;
        int nameCharactersLeft = noteTitleLength - textLength;

        counter.setText(" " + nameCharactersLeft);
    }
}

/*
 * Watches the title field: it strips leading spaces as the text changes and writes into the
 * counter view how many of 100 characters are left.
 */
package com.belririo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class TitleCounterTextWatcher implements TextWatcher {

    final ActivityNoteShare activity;
    final EditText editText;
    final TextView counter;

    TitleCounterTextWatcher(ActivityNoteShare activity, EditText editText, TextView counter) {
        this.activity = activity;
        this.editText = editText;
        this.counter = counter;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();

        // Only text that starts with a space is rewritten, and then it is trimmed at both ends, so
        // "  My note " becomes "My note" while "My note " is left as it is.
        if (s.toString().startsWith(" ")) {
            if (text.length() <= 0) {
                editText.setText("");
            } else {
                editText.setText(text);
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
        // The count is 100 minus the current length, so 7 characters show " 93".
        int defaultLabelLength = editText.getText().toString().length();
        int maxLengthOfEditText = 100;
        defaultLabelLength = maxLengthOfEditText - defaultLabelLength;
        counter.setText(" " + defaultLabelLength);

    }
}

/*
 * Text watcher that shows how many of 100 characters remain in an edit field and strips leading
 * spaces from its text.
 */
package com.belririo;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

class CharCounterWatcher2 implements TextWatcher {

    final ActivityNoteShareImage activity;
    final EditText editText;
    final TextView counterView;

    CharCounterWatcher2(ActivityNoteShareImage activity, EditText editText, TextView counterView) {
        this.activity = activity;
        this.editText = editText;
        this.counterView = counterView;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s, so 30 characters shows " 70"; past 100 characters the
        // count goes below zero.
        int rem = 100 - editText.getText().toString().length();
        counterView.setText(" " + rem);
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString().trim();
        // Only text starting with a space is rewritten: all-blank text becomes empty, otherwise
        // the trimmed text replaces it. That setText fires this watcher again, which then finds no
        // leading space and stops.
        if (s.toString().startsWith(" ")) {
            if (str.length() <= 0) {
                editText.setText("");
            } else {
                editText.setText(str);
            }
        }
    }
}

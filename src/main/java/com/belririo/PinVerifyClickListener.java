package com.belririo;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.util.AppUtils;

/**
 * This class verifies if the pin entered is valid. If it is a valid PIN, the
 * dialog is closed and the note is viewed. Otherwise, the dialog remains open
 * and the error is displayed under the PIN field.
 * 
 */
class PinVerifyClickListener implements View.OnClickListener {
    final ActivityNote note;
    final EditText text;
    final String pin;
    final TextView label;

    PinVerifyClickListener(ActivityNote note, EditText text, String pin, TextView label) {
        this.note = note;
        this.text = text;
        this.pin = pin;
        this.label = label;
    }

    @Override
    public void onClick(View v) {
        // Check the user entered pin
        String s = text.getText().toString();
        // Length is taken from the raw text, while the comparison below trims it and ignores case,
        // so spaces count toward the four characters.
        int pinLength = s.length();
        // Entries longer than four characters match no branch, so the click leaves the dialog and
        // label unchanged.
        if (pinLength == 4) {
            // Hide the keyboard once the pin is entered
            AppUtils.hideKeyboard(note);

            // Check if the entered PIN matches the note's PIN
            if (text.getText().toString().trim().equalsIgnoreCase(pin)) {
                label.setVisibility(View.GONE);
                text.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
                // Clearing the field means no PIN text remains if the dialog is shown again.
                text.setText("");
                // Hide the dialog and view the note
                note.unlockDialog.dismiss();
                note.unlockedThisSession = true;
                // Hiding the overlay is what reveals the note content once the PIN matches.
                note.dataOverlayLayout.setVisibility(View.GONE);
            } else {
                // Show the error and keep the dialog screen open
                text.setBackgroundResource(R.drawable.edittext_baseline_error);
                label.setText(note.getResources().getString(R.string.unlock_wrongpin));
                label.setVisibility(View.VISIBLE);
            }
        } else if (pinLength == 0) {
            // Show the error and keep the dialog screen open
            text.setBackgroundResource(R.drawable.edittext_baseline_error);
            // An empty field and a short field get different messages, and both keep the dialog
            // open.
            label.setText(note.getResources().getString(R.string.unlock_text));
            label.setVisibility(View.VISIBLE);
        } else if (pinLength > 0 && pinLength < 4) {
            // Show the error and keep the dialog screen open
            text.setBackgroundResource(R.drawable.edittext_baseline_error);
            label.setText(note.getResources().getString(R.string.unlock_pinlength));
            label.setVisibility(View.VISIBLE);
        }
    }
}

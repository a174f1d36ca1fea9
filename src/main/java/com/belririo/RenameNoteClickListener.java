/*
 * Confirms the rename dialog. An empty entry shows the error view and keeps the dialog open.
 * Otherwise the trimmed text becomes the note title, the error is hidden, the save item is
 * refreshed, the keyboard is hidden and the dialog closes.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.util.AppUtils;

/**
 * This class checks if the user has entered valid text and renames the note
 * title.
 * 
 */
class RenameNoteClickListener implements View.OnClickListener {
    final ActivityNote note;
    final EditText text;
    final TextView errorView;
    final AppCompatDialog dialog;

    RenameNoteClickListener(ActivityNote note, EditText text, TextView errorView, AppCompatDialog dialog) {
        this.note = note;
        this.text = text;
        this.errorView = errorView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // isEmpty checks the raw text, so an entry of only spaces such as "   " passes and, after
        // trimming, sets an empty title.
        if (TextUtils.isEmpty(text.getText())) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            note.titleView.setText(text.getText().toString().trim());
            // INVISIBLE rather than GONE keeps the error view's space in the layout.
            errorView.setVisibility(View.INVISIBLE);
            note.updateSaveMenuItem();
            AppUtils.hideKeyboard(note);
            dialog.dismiss();
        }
    }
}

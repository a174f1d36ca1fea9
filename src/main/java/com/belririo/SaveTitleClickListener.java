/*
 * Save handler for the title dialog. A non-empty entry is trimmed into the activity's title view,
 * the error is hidden, the save menu is refreshed, the keyboard is hidden and the dialog closes.
 * An empty entry only shows the error and leaves the dialog open.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.util.AppUtils;

class SaveTitleClickListener implements View.OnClickListener {

    final ActivityNoteShare activity;
    final EditText input;
    final TextView errorView;
    final AppCompatDialog dialog;

    SaveTitleClickListener(ActivityNoteShare activity, EditText input, TextView errorView, AppCompatDialog dialog) {
        this.activity = activity;
        this.input = input;
        this.errorView = errorView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        // entered title is valid
        if (!TextUtils.isEmpty(input.getText())) {
            // The emptiness check uses the untrimmed text, so input of only spaces passes it and
            // becomes an empty title; for example, "   " gives "".
            activity.titleView.setText(input.getText().toString().trim());

            errorView.setVisibility(View.INVISIBLE);
            activity.updateSaveMenu();

            // hide soft keyboard
            AppUtils.hideKeyboard(activity);

            // close dialog window
            dialog.dismiss();
        } else {
            // show error message
            errorView.setVisibility(View.VISIBLE);
        }


    }

}

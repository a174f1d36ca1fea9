/*
 * Click handler for a title-edit dialog. Empty input shows the error view and keeps the dialog
 * open. Otherwise the trimmed text becomes the activity's title, the error view is hidden, the
 * save menu refreshes, the keyboard closes and the dialog is dismissed.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.util.AppUtils;

class SaveTextClickListener implements View.OnClickListener {

    final ActivityNoteShareImage activity;
    final EditText editText;
    final TextView errorView;
    final AppCompatDialog dialog;

    SaveTextClickListener(ActivityNoteShareImage activity, EditText editText, TextView errorTextView, AppCompatDialog dialog) {
        this.activity = activity;
        this.editText = editText;
        this.errorView = errorTextView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Only zero-length text is rejected; all-space input passes and sets an empty title after
        // the trim.
        if (TextUtils.isEmpty(editText.getText())) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            activity.titleView.setText(editText.getText().toString().trim());
            errorView.setVisibility(View.INVISIBLE);
            activity.updateSaveMenu();
            AppUtils.hideKeyboard(activity);
            dialog.dismiss();
        }
    }
}

/*
 * Handles the confirm button of the email dialog. After the activity's email validation passes and
 * a network is available, it stores the trimmed email as both oldEmail and newEmail and clears the
 * mobile and device fields. It then dismisses the dialog and submits the OTP change request.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.util.AppUtils;
import com.belririo.util.NetworkUtils;

class ContactInputClickListener implements View.OnClickListener {
    final ActivityAlreadyRegistered activity;
    final EditText nameField;
    final TextView messageView;
    final AppCompatDialog dialog;

    ContactInputClickListener(ActivityAlreadyRegistered activity, EditText nameField, TextView messageView, AppCompatDialog dialog) {
        this.activity = activity;
        this.nameField = nameField;
        this.messageView = messageView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Edit of email
        if (activity.validateEmailInput(nameField, messageView)) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                activity.userIdParam = activity.userId;
                activity.oldMobile = "";
                // The text is trimmed, so leading or trailing spaces typed into the field do not
                // reach the request.
                activity.oldEmail = nameField.getText().toString().trim();
                activity.oldDevice = "";
                activity.changedDevice = "";
                dialog.dismiss();
                activity.forceChange = false;
                activity.newEmail=nameField.getText().toString().trim();

                activity.submitOtpChanges();
            } else {
                // Without a network the dialog stays open and only a snackbar is shown, so the
                // user can confirm again.
                AppUtils.showSnackbar(activity.relativeLayout, activity.getString(R.string.msg_noconnection));
            }
        }
    }
}

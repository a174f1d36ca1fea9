/*
 * Whenever a dialog this listener is set on is cancelled, the dialog is dismissed and an alert
 * with the play-services-cancelled message shows in its place.
 */
package com.belririo;

import android.content.DialogInterface;

class SignUpCancelListener implements DialogInterface.OnCancelListener {

    final ActivitySignUp signUpActivity;

    SignUpCancelListener(ActivitySignUp parentActivity) {
        signUpActivity = parentActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        signUpActivity.showAlertDialog(signUpActivity.getString(R.string.msg_alert),signUpActivity.getString(R.string.playservice_cancelled));
    }
}

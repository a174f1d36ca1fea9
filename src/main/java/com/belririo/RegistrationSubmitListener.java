/*
 * Submits a registration change from a dialog. Both the mobile and email fields are validated and
 * network availability is checked. Only then are the trimmed values copied into the activity
 * before submitOtpChanges runs. Failed validation leaves the dialog open, and no network shows a
 * snackbar and also leaves it open.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.util.AppUtils;
import com.belririo.util.NetworkUtils;

class RegistrationSubmitListener implements View.OnClickListener {
  final ActivityAlreadyRegistered activity;
  final EditText mobileInput;
  final TextView mobileError;
  final EditText emailInput;
  final TextView emailError;
  final AppCompatDialog dialog;

  RegistrationSubmitListener(ActivityAlreadyRegistered activity,
      EditText mobileInput, TextView mobileError, EditText emailInput,
      TextView emailError, AppCompatDialog dialog) {
    this.activity = activity;
    this.mobileInput = mobileInput;
    this.mobileError = mobileError;
    this.emailInput = emailInput;
    this.emailError = emailError;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    // Both validators run before the check, so each field's error view is updated even when the
    // other field fails.
    boolean mobileValid = this.activity.validateMobileInput(this.mobileInput, this.mobileError);
    boolean emailValid = this.activity.validateEmailInput(this.emailInput, this.emailError);
    if ((!mobileValid) || (!emailValid))
      return;
    if (!NetworkUtils.isNetworkAvailable(this.activity)) {
      AppUtils.showSnackbar(this.activity.relativeLayout, this.activity
          .getString(R.string.msg_noconnection));
      return;
    }

    // Every activity field set here is in place before submitOtpChanges is called. The device
    // fields are cleared and forceChange is turned off.
    this.activity.userIdParam = this.activity.userId;
    this.activity.oldMobile = this.mobileInput.getText().toString().trim();
    this.activity.oldEmail = this.emailInput.getText().toString().trim();
    this.activity.oldDevice = "";
    this.activity.changedDevice = "";
    this.dialog.dismiss();
    this.activity.forceChange = false;
    this.activity.newEmail = this.emailInput.getText().toString().trim();
    this.activity.mobileValue = this.mobileInput.getText().toString().trim();
    this.activity.submitOtpChanges();
  }
}

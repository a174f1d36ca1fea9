package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.util.AppUtils;
import com.belririo.util.NetworkUtils;

/**
 * Submit button of the registration dialog. It validates the inputs, copies them into the activity
 * and starts submission.
 */
class RegistrationSubmitListener implements View.OnClickListener {
  final ActivityAlreadyRegistered activity;
  final EditText nameInput;
  final TextView nameError;
  final EditText emailInput;
  final TextView emailError;
  final AppCompatDialog dialog;

  RegistrationSubmitListener(ActivityAlreadyRegistered paramActivityAlreadyRegistered,
      EditText paramEditText1, TextView paramTextView1, EditText paramEditText2,
      TextView paramTextView2, AppCompatDialog paramAppCompatDialog) {
    this.activity = paramActivityAlreadyRegistered;
    this.nameInput = paramEditText1;
    this.nameError = paramTextView1;
    this.emailInput = paramEditText2;
    this.emailError = paramTextView2;
    this.dialog = paramAppCompatDialog;
  }

  @Override
  public void onClick(View paramView) {
    // Both validators run before the check, so every failing field shows its error, not just the
    // first one.
    boolean bool1 = this.activity.validateMobileInput(this.nameInput, this.nameError);
    boolean bool2 = this.activity.validateEmailInput(this.emailInput, this.emailError);
    if ((!bool1) || (!bool2))
      return;
    // With no network the dialog stays open so the user can retry.
    if (!NetworkUtils.isNetworkAvailable(this.activity)) {
      AppUtils.showSnackbar(this.activity.relativeLayout, this.activity
          .getString(R.string.msg_noconnection));
      return;
    }

    // Values are stored on the activity, with name and email trimmed, before submitRegistration is
    // called.
    this.activity.userIdParam = this.activity.userId;
    this.activity.oldMobile = this.nameInput.getText().toString().trim();
    this.activity.oldEmail = this.emailInput.getText().toString().trim();
    this.activity.oldDevice = "";
    this.activity.changedDevice = "";
    this.dialog.dismiss();
    this.activity.forceChange = false;
    this.activity.newEmail = this.emailInput.getText().toString().trim();
    this.activity.mobileValue = this.nameInput.getText().toString().trim();
    this.activity.submitOtpChanges();
  }
}

/*
 * Handles the confirm button of a dialog that asks for a mobile number. Once the activity's mobile
 * validation passes, it copies the trimmed number into the activity's shared fields. With
 * emailMode set, it then moves on to the device change dialog; without it, and only when a network
 * is available, it submits the OTP change request at once. The activity owns all of this state,
 * and the listener only writes into it before handing control back.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.util.AppUtils;
import com.belririo.util.NetworkUtils;

class ConfirmInputClickListener implements View.OnClickListener {
    final ActivityAlreadyRegistered activity;
    final EditText nameField;
    final TextView messageView;
    final boolean emailMode;
    final AppCompatDialog dialog;

    ConfirmInputClickListener(ActivityAlreadyRegistered activity, EditText nameField, TextView messageView, boolean emailMode, AppCompatDialog dialog) {
        this.activity = activity;
        this.nameField = nameField;
        this.messageView = messageView;
        this.emailMode = emailMode;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Change of mobile number
        if (activity.validateMobileInput(nameField, messageView)) {

            // With the flag set there is no network check here: the number is stored and the
            // device change dialog collects more input before anything is submitted.
            if (emailMode) {

                activity.userIdParam = activity.userId;
                activity.oldMobile = nameField.getText().toString().trim();
                activity.oldEmail = "";
                activity.oldDevice = "";
                dialog.dismiss();

                activity.mobileValue=nameField.getText().toString().trim();
                activity.showDeviceChangeDialog();


            } else {



                if (NetworkUtils.isNetworkAvailable(activity)) {

                    activity.userIdParam = activity.userId;
                    activity.oldMobile = nameField.getText().toString().trim();
                    activity.oldEmail = "";
                    activity.oldDevice = "";
                    // changedDevice, forceChange and newEmail are cleared before submitting, so
                    // values left from an earlier attempt are not carried into this request.
                    activity.changedDevice = "";
                    dialog.dismiss();
                    activity.forceChange = false;
                    activity.mobileValue=nameField.getText().toString().trim();
                    activity.newEmail="";

                    activity.submitOtpChanges();

                } else {
                    AppUtils.showSnackbar(activity.relativeLayout, activity.getString(R.string.msg_noconnection));
                }


            }



        }
    }
}

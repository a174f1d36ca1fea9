/*
 * Handles OK on the already-registered dialog. With a network it clears the forced-change state
 * and resubmits the OTP changes; without one it leaves the dialog open and shows a no-connection
 * snackbar.
 */
package com.belririo;

import android.content.DialogInterface;

import com.belririo.util.AppUtils;
import com.belririo.util.NetworkUtils;

class AlreadyRegisteredOkListener implements DialogInterface.OnClickListener {

    final ActivityAlreadyRegistered registeredActivity;

    AlreadyRegisteredOkListener(ActivityAlreadyRegistered parentActivity) {
        registeredActivity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // OK Clicked
        if (NetworkUtils.isNetworkAvailable(registeredActivity)) {
            dialog.dismiss();
            // Both values are cleared before submitOtpChanges, so the retry runs without the
            // forced change or the earlier device.
            registeredActivity.forceChange = false;
            registeredActivity.changedDevice = "";
            // Reset and retry
            registeredActivity.submitOtpChanges();
        } else {
            // No connection
            AppUtils.showSnackbar(registeredActivity.relativeLayout, registeredActivity.getString(R.string.msg_noconnection));
        }
    }
}

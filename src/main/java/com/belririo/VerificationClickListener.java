/*
 * Click handler for the verification screen's buttons. While no request is in flight, it hides the
 * keyboard and either submits the code or asks for a resend.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

class VerificationClickListener implements View.OnClickListener {

    final ActivityVerification activity;

    VerificationClickListener(final ActivityVerification ctx) {
        activity = ctx;
    }

    public void onClick(View view) {
        // Clicks while isRequesting is true are dropped, keyboard hiding included.
        if (!activity.isRequesting) {
            // Hide the keyboard...
            AppUtils.hideKeyboard(activity);

            if (view == activity.okButton) {
                activity.submitOtp();
            } else if (view == activity.resendButton) {
                activity.resendOtp();
            }
        }
    }
}

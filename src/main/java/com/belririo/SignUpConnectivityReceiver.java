/*
 * Continues sign-up when its broadcast arrives. With a stored device token and a network it
 * registers the device; otherwise it re-enables the form and shows a no-connection or server
 * message.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belririo.util.AppUtils;
import com.belririo.util.NetworkUtils;

class SignUpConnectivityReceiver extends BroadcastReceiver {

    final ActivitySignUp signUpActivity;

    SignUpConnectivityReceiver(ActivitySignUp parentActivity) {
        signUpActivity = parentActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An empty or missing token preference counts as no token and leads to the server message.
        if (!TextUtils.isEmpty(signUpActivity.prefs.getString(signUpActivity.getString(R.string.Devce_token), ""))) {
            if (NetworkUtils.isNetworkAvailable(signUpActivity)) {
                signUpActivity.registerDevice();
            } else {
                signUpActivity.enableForm();
                AppUtils.showSnackbar(signUpActivity.rootLayout,signUpActivity.getString(R.string.msg_noconnection));
            }
        } else {
            signUpActivity.enableForm();
            AppUtils.showSnackbar(signUpActivity.rootLayout,signUpActivity.getString(R.string.msg_server));
        }
        // This runs after both branches, so tokenReceiver is unregistered whatever the outcome.
        signUpActivity.unregisterReceiver(signUpActivity.tokenReceiver);
    }
}

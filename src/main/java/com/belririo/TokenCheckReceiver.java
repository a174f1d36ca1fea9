/*
 * On broadcast, checks that a device token is stored in preferences. With a token and a network,
 * it submits the already-registered request. Otherwise it resets the form and shows a
 * no-connection or server error snackbar.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.belririo.util.AppUtils;
import com.belririo.util.NetworkUtils;

class TokenCheckReceiver extends BroadcastReceiver {

    final ActivityAlreadyRegistered activity;

    TokenCheckReceiver(ActivityAlreadyRegistered activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String token = activity.prefs.getString(activity.getString(R.string.Devce_token), "");
        if (!TextUtils.isEmpty(token)) {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                activity.submitAlreadyRegistered();

            } else {
                activity.resetForm();
                AppUtils.showSnackbar(activity.relativeLayout, activity.getString(R.string.msg_noconnection));
            }
        } else {
            activity.resetForm();
            AppUtils.showSnackbar(activity.relativeLayout, activity.getString(R.string.msg_server));
        }
        // Unregisters the activity's tokenReceiver after every outcome, whichever branch ran.
        activity.unregisterReceiver(activity.tokenReceiver);
    }
}

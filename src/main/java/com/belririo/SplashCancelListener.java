/*
 * When the splash screen's dialog is cancelled, the dialog is dismissed and an alert with the
 * play-services-cancelled message shows instead, as on the sign-up screen.
 */
package com.belririo;

import android.content.DialogInterface;

class SplashCancelListener implements DialogInterface.OnCancelListener {

    final ActivitySplash splashActivity;

    SplashCancelListener(ActivitySplash parentActivity) {
        splashActivity = parentActivity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
        splashActivity.showAlertDialog(splashActivity.getResources().getString(R.string.msg_alert),splashActivity.getResources().getString(R.string.playservice_cancelled));
    }
}

/*
 * When the dialog it is attached to is cancelled, dismisses it and shows the activity's alert
 * dialog with the msg_alert title and the playservice_cancelled text.
 */
package com.belririo;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {

    final ActivityAlreadyRegistered activity;

    CancelListener(ActivityAlreadyRegistered activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
        activity.showAlertDialog(activity.getString(R.string.msg_alert), activity.getString(R.string.playservice_cancelled));
    }
}

/*
 * Dialog button handler that closes the dialog it is attached to, whatever button index it
 * receives.
 */
package com.belririo;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener {

    final NoteBaseActivity parent;

    ConfirmDismissListener(NoteBaseActivity activity) {
        parent = activity;
    }

    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
    }
}

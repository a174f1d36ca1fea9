/*
 * Dialog button handler that closes the dialog that raised the click; the item index does not
 * matter.
 */
package com.belririo;

import android.content.DialogInterface;

class DismissDialogListener5 implements DialogInterface.OnClickListener {

    final ActivityTagNoteList activity;

    DismissDialogListener5(final ActivityTagNoteList ctx) {
        activity = ctx;
    }
    public void onClick(DialogInterface dialog, int item) {
        dialog.dismiss();
    }
}

/*
 * Closes the dialog whose button was pressed and does nothing else, whatever the button index.
 */
package com.belririo;

import android.content.DialogInterface;

class ImageDialogCloseListener implements DialogInterface.OnClickListener {

    private final ActivityNoteShareImage activity;

    ImageDialogCloseListener(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
    }
}

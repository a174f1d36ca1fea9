/*
 * Dialog button handler that only dismisses the dialog reporting the click, ignoring which button
 * index was pressed.
 */
package com.belririo;

import android.content.DialogInterface;

/**
 * This class dismisses the dialog.
 * 
 */
class DismissOnlyListener implements DialogInterface.OnClickListener {
    final ActivityNote note;

    DismissOnlyListener(ActivityNote note) {
        this.note = note;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

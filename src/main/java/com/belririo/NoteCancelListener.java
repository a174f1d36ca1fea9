/*
 * Dialog button handler for the note screen that only dismisses its dialog.
 */
package com.belririo;

import android.content.DialogInterface;

class NoteCancelListener implements DialogInterface.OnClickListener{

    final ActivityNote note;

    NoteCancelListener(ActivityNote note){
        this.note = note;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

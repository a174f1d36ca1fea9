/*
 * Dialog button handler that dismisses its dialog; the stored note activity is not used.
 */
package com.belririo;

import android.content.DialogInterface;

class NoteDismissListener implements DialogInterface.OnClickListener{

    final ActivityNote note;

    NoteDismissListener(ActivityNote note){
        this.note = note;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

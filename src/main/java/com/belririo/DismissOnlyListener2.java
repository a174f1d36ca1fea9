/*
 * Dialog button handler that only dismisses the dialog, whichever button index it receives; the
 * activity is left as it is.
 */
package com.belririo;

import android.content.DialogInterface;

class DismissOnlyListener2 implements DialogInterface.OnClickListener {

    final ActivityAlreadyRegistered activity;

    DismissOnlyListener2(ActivityAlreadyRegistered activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();

    }
}

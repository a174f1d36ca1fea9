/*
 * Closes the dialog it is set on, whichever button was pressed, and does nothing else.
 */
package com.belririo;

import android.content.DialogInterface;

class TagDialogDismissListener implements DialogInterface.OnClickListener {

    final ActivityTagList tagListActivity;

    TagDialogDismissListener(ActivityTagList parentActivity) {
        tagListActivity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close dialog
        dialog.dismiss();
    }
}

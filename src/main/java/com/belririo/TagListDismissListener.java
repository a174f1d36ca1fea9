/*
 * Closes the dialog it is set on, whichever button is pressed, with no other effect.
 */
package com.belririo;

import android.content.DialogInterface;

class TagListDismissListener implements DialogInterface.OnClickListener {

    final ActivityTagNoteList tagListActivity;

    TagListDismissListener(ActivityTagNoteList parentActivity) {
        tagListActivity = parentActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Close dialog
        dialog.dismiss();
    }
}

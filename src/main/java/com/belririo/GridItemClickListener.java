/*
 * Item-click handler for the note image grid. Nothing happens when the activity was opened from an
 * external source. Otherwise a tap does one of three things: it toggles the entry's checked state
 * while checkboxes are shown, opens a real image large, or opens the capture popup when the entry
 * named "nPadImage" is tapped.
 */
package com.belririo;

import android.view.View;
import android.widget.AdapterView;

import com.belririo.pojo.PojoNoteImageManipulations;

class GridItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityNoteShareImage activity;

    GridItemClickListener(ActivityNoteShareImage activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long id) {
        if (!activity.fromExternal) {
            // In selection mode a tap flips the checked flag on the activity.imageItems entry at
            // the same position as the adapter item, then redraws the grid.
            if (((PojoNoteImageManipulations) arg0.getAdapter().getItem(
                    position)).isShowCheckBoxes()) {
                ((PojoNoteImageManipulations) activity.imageItems
                        .get(position))
                        .setImageChecked(
                                !((PojoNoteImageManipulations) arg0
                                        .getAdapter().getItem(position))
                                        .isImageChecked());
                // notifyDataSetChanged makes the grid rebind its rows, so each checkbox shows the
                // new state.
                activity.imageAdapter.notifyDataSetChanged();
            } else {
                // The name test ignores case; a real image passes both its name and its grid
                // position to showBigImage.
                if (!((PojoNoteImageManipulations) arg0.getAdapter()
                        .getItem(position)).getImageName()
                        .equalsIgnoreCase("nPadImage"))
                    activity.showBigImage(
                            ((PojoNoteImageManipulations) arg0.getAdapter()
                                    .getItem(position)).getImageName(),
                            position);
                else {
                    activity.showCapturePopup();
                }
            }
        }
    }
}

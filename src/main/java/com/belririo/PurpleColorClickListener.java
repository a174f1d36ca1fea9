/*
 * Handles a tap on the purple swatch in the note's color popup. It passes the highlight flags to
 * the note, applies the color name "purple", dismisses the popup and then refreshes the save menu
 * item. The six swatch rows are kept so they can be handed to the highlight call together.
 */
package com.belririo;

import android.view.View;
import android.widget.RelativeLayout;

/**
 * This class highlights the selected color swatch.
 *
 */
class PurpleColorClickListener implements View.OnClickListener {
    final ActivityNote note;
    final RelativeLayout colorRow1;
    final RelativeLayout colorRow2;
    final RelativeLayout colorRow3;
    final RelativeLayout colorRow4;
    final RelativeLayout colorRow5;
    final RelativeLayout colorRow6;

    PurpleColorClickListener(ActivityNote note, RelativeLayout colorRow1, RelativeLayout colorRow2,
                             RelativeLayout colorRow3, RelativeLayout colorRow4, RelativeLayout colorRow5, RelativeLayout colorRow6) {
        this.note = note;
        this.colorRow1 = colorRow1;
        this.colorRow2 = colorRow2;
        this.colorRow3 = colorRow3;
        this.colorRow4 = colorRow4;
        this.colorRow5 = colorRow5;
        this.colorRow6 = colorRow6;
    }

    @Override
    public void onClick(View v) {
        // The flags follow the order pink, blue, yellow, green, purple, white across the swatch
        // listeners, so only the fifth one is true here.
        note.highlightSwatches(false, false, false, false, true, false, colorRow1, colorRow2, colorRow3, colorRow4, colorRow5, colorRow6);
        note.applyNoteColor("purple");
        note.colorPopup.dismiss();
        // Runs last, once the color has been applied and the popup is closed.
        note.updateSaveMenuItem();
    }
}

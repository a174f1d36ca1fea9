/*
 * Applies the green color to the note from the color dialog: it highlights the chosen option,
 * stores the color, closes the dialog and refreshes the save menu last.
 */
package com.belririo;

import android.view.View;
import android.widget.RelativeLayout;

class GreenThemeClickListener implements View.OnClickListener {

    private final ActivityNoteShare activity;
    /**
     * The six option layouts are kept only to be passed back to highlightColorOptions on each
     * click.
     */
    private final RelativeLayout themeLayout1;
    private final RelativeLayout themeLayout2;
    private final RelativeLayout themeLayout3;
    private final RelativeLayout themeLayout4;
    private final RelativeLayout themeLayout5;
    private final RelativeLayout themeLayout6;

    GreenThemeClickListener(ActivityNoteShare activity, RelativeLayout themeLayout1, RelativeLayout themeLayout2, RelativeLayout themeLayout3, RelativeLayout themeLayout4, RelativeLayout themeLayout5, RelativeLayout themeLayout6) {
        this.activity = activity;
        this.themeLayout1 = themeLayout1;
        this.themeLayout2 = themeLayout2;
        this.themeLayout3 = themeLayout3;
        this.themeLayout4 = themeLayout4;
        this.themeLayout5 = themeLayout5;
        this.themeLayout6 = themeLayout6;
    }

    @Override
    public void onClick(View v) {
        // Only the fourth of the six flags is true, so the fourth layout is shown as selected;
        // flags and layouts go in the same order.
        activity.highlightColorOptions(false, false, false, true, false, false, themeLayout1, themeLayout2, themeLayout3, themeLayout4, themeLayout5, themeLayout6);
        activity.setNoteColor("green");
        activity.colorDialog.dismiss();
        activity.updateSaveMenu();
    }
}

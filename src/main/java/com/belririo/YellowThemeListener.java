/*
 * Click handler for the yellow option of the note color dialog. It calls setColorSelection with
 * only the third of six flags true, stores "yellow" as the note color, closes the color dialog and
 * then refreshes the save menu.
 */
package com.belririo;

import android.view.View;
import android.widget.RelativeLayout;

class YellowThemeListener implements View.OnClickListener {

    final ActivityNoteShareImage activity;
    /**
     * The six option rows, handed back to setColorSelection in the same order on every click.
     */
    final RelativeLayout layoutOne, layoutTwo, layoutThree, layoutFour, layoutFive, layoutSix;

    YellowThemeListener(ActivityNoteShareImage activity, RelativeLayout layoutOne,
                        RelativeLayout layoutTwo, RelativeLayout layoutThree, RelativeLayout layoutFour,
                        RelativeLayout layoutFive, RelativeLayout layoutSix) {
        this.activity = activity;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.layoutThree = layoutThree;
        this.layoutFour = layoutFour;
        this.layoutFive = layoutFive;
        this.layoutSix = layoutSix;
    }

    @Override
    public void onClick(View view) {
        activity.setColorSelection(false,
                false, true, false, false, false,
                layoutOne, layoutTwo, layoutThree, layoutFour,
                layoutFive, layoutSix);

        activity.setNoteColor("yellow");
        activity.colorDialog.dismiss();
        activity.updateSaveMenu();
    }
}

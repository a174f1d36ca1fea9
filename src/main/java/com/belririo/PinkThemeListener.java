/*
 * Click handler for the pink option of the note color dialog. It calls setColorSelection with only
 * the first of six flags true, stores "pink" as the note color, closes the color dialog and then
 * refreshes the save menu.
 */
package com.belririo;

import android.view.View;
import android.widget.RelativeLayout;

class PinkThemeListener implements View.OnClickListener {

    final ActivityNoteShareImage activity;
    /**
     * Flag order across the color listeners is pink, blue, yellow, green, purple, white.
     */
    final RelativeLayout layoutOne, layoutTwo, layoutThree, layoutFour, layoutFive, layoutSix;

    PinkThemeListener(ActivityNoteShareImage activity, RelativeLayout layoutOne,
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
        activity.setColorSelection(true,
                false, false, false, false, false,
                layoutOne, layoutTwo, layoutThree, layoutFour,
                layoutFive, layoutSix);

        activity.setNoteColor("pink");
        activity.colorDialog.dismiss();
        activity.updateSaveMenu();
    }
}

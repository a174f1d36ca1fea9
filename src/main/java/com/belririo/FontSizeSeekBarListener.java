/*
 * Maps a three-stop seek bar to the note's text size. While the thumb moves, onProgressChanged
 * applies a size only at exactly 0, 10 or 20; on release, onStopTrackingTouch snaps the thumb to a
 * stop, then closes the size popup and refreshes the save menu.
 */
package com.belririo;

import android.util.TypedValue;
import android.widget.SeekBar;

class FontSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    private final ActivityNoteShare activity;

    FontSizeSeekBarListener(ActivityNoteShare activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress >= 0 && progress <= seekBar.getMax()) {
            seekBar.setSecondaryProgress(progress);
            // Values between the stops match no case, so only the secondary progress moves and the
            // current size is kept.
            switch (String.valueOf(progress)) {
                case "0": // Small
                    activity.textSize = "small";
                    activity.shareTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.smallTextSize);
                    activity.descriptionEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.smallTextSize);
                    break;
                case "10": // Medium
                    activity.textSize = "medium";
                    activity.shareTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.mediumTextSize);
                    activity.descriptionEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.mediumTextSize);
                    break;
                case "20": // Large
                    activity.textSize = "large";
                    activity.shareTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.largeTextSize);
                    activity.descriptionEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.largeTextSize);
                    break;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Snapping on release: 0 to 7 goes to 0, 8 to 17 to 10, anything else to 20. For example,
     * releasing at 12 sets 10, and that changed progress reaches onProgressChanged, which selects
     * medium.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seek) {
        // Move Small Seek-thumb
        if (seek.getProgress() >= 0 && seek.getProgress() <= 7) {
            seek.setProgress(0);
            // Move Medium Seek-thumb
        } else if (seek.getProgress() > 7 && seek.getProgress() <= 17)
            seek.setProgress(10);
            // Move Large Seek-thumb
        else
            seek.setProgress(20);

        // Close Popup
        activity.sizePopup.dismiss();
        activity.updateSaveMenu();
    }
}

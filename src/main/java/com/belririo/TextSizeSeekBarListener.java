package com.belririo;

import android.util.TypedValue;
import android.widget.SeekBar;

/**
 * This class updates the text size based on which values the user selects in font size slider.
 * 
 */
class TextSizeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ActivityNote note;

    TextSizeSeekBarListener(ActivityNote note) {
        this.note = note;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Progress outside 0 to max is ignored.
        if ((progress < 0) || (progress > seekBar.getMax())) {
            return;
        }

        String sizeName = String.valueOf(progress);
        seekBar.setSecondaryProgress(progress);

        // Only 0, 10 and 20 change the size. Values in between, while dragging, only move the
        // secondary progress.
        switch (sizeName) {
            case "0":
                // textSize keeps the size name; the numbers come from smallTextSize,
                // mediumTextSize and largeTextSize.
                note.textSize = "small";
                // Set the text sizing on the description label and noteEditText
                note.descriptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, note.smallTextSize);
                note.noteEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, note.smallTextSize);
                break;
            case "10":
                note.textSize = "medium";
                note.descriptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, note.mediumTextSize);
                note.noteEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, note.mediumTextSize);
                break;
            case "20":
                note.textSize = "large";
                note.descriptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, note.largeTextSize);
                note.noteEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, note.largeTextSize);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * 0-7 snaps to 0, 8-17 to 10 and anything higher to 20, so 12 becomes 10. setProgress then
     * runs onProgressChanged, which applies the size when the value changes.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snap the slider to the nearest size step
        if ((seekBar.getProgress() >= 0) && seekBar.getProgress() <= 7) {
            seekBar.setProgress(0);
        } else if ((seekBar.getProgress() > 7) && seekBar.getProgress() <= 17) {
            seekBar.setProgress(10);
        } else {
            seekBar.setProgress(20);
        }

        // Dismiss the note size popup window
        note.sizePopup.dismiss();
        // Update the save menu option in the action bar
        note.updateSaveMenuItem();
    }
}

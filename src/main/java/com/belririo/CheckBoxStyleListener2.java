/*
 * Checked-change listener that swaps a compound button's drawable between the set and unset
 * checkbox images. One instance is shared by every row checkbox of the grid adapter.
 */
package com.belririo;

import android.widget.CompoundButton;

class CheckBoxStyleListener2 implements CompoundButton.OnCheckedChangeListener {

    final NoteGridAdapter2 adapter;

    CheckBoxStyleListener2(NoteGridAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            buttonView
                    .setButtonDrawable(R.drawable.notedetail_image_chkbox_set);
        } else {
            buttonView.setButtonDrawable(R.drawable.notedetail_image_chkbox);
        }
    }
}

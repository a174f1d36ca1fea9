/*
 * Keeps a check box's button image in step with its checked state, swapping in the set drawable
 * when checked and the plain one when cleared.
 */
package com.belririo;

import android.widget.CompoundButton;

class  CheckBoxStyleListener implements CompoundButton.OnCheckedChangeListener {

	CheckBoxStyleListener(NoteGridAdapter ngAdapter) {
		adapter=ngAdapter;
	}

		final NoteGridAdapter adapter;
		@Override

		public void onCheckedChanged(CompoundButton boxButton, boolean isChecked) {
		if (isChecked) {
			boxButton.setButtonDrawable(R.drawable.notedetail_image_chkbox_set);
		} else 
			boxButton.setButtonDrawable(R.drawable.notedetail_image_chkbox);
	}}

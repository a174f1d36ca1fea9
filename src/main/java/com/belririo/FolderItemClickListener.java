/*
 * List item handler on the set-PIN screen that flips the checked state of the tapped row, found by
 * its position, in the folder adapter.
 */
package com.belririo;

import android.view.View;
import android.widget.AdapterView;

class FolderItemClickListener implements AdapterView.OnItemClickListener {
	final ActivitySettingsSetPIN activity;

	FolderItemClickListener(ActivitySettingsSetPIN activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> array, View view, int position, long id) {
		activity.folderAdapter.toggleChecked(position);
	}
}

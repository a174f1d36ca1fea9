/*
 * Caches a grid cell's check box, image and title views so a recycled row skips repeated view
 * lookups.
 */
package com.belririo;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class GridRowHolder {
		CheckBox checkBox;
		ImageView imageView;
		TextView titleView;
		final NoteGridAdapter adapter;
		
		GridRowHolder(NoteGridAdapter gridAdapter) {
			adapter = gridAdapter;
		}
	}

/*
 * Caches a row's checked text view so that a recycled row skips the lookup by id.
 */
package com.belririo;

import android.widget.CheckedTextView;

public class FolderViewHolder {
	CheckedTextView nameView;
	final FolderListAdapter adapter;

	public FolderViewHolder(FolderListAdapter adapter) {
		this.adapter = adapter;
	}
}

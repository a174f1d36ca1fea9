/*
 * Item click handler for the tag list: tapping a row flips that position's checked state through
 * the activity's tag adapter, which then redraws the list.
 */
package com.belririo;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener to handle tag item click event
 */
class TagItemClickListener implements AdapterView.OnItemClickListener {

    final ActivityNotePopupTags activity;

    TagItemClickListener(ActivityNotePopupTags activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        activity.tagAdapter.toggleItem(position);
    }
}

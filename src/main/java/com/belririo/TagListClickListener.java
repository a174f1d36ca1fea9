/*
 * Handles the two search controls on the tag list, after hiding the keyboard for any click.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

class TagListClickListener implements View.OnClickListener {

    final ActivityTagList tagListActivity;

    TagListClickListener(ActivityTagList parentActivity) {
        tagListActivity = parentActivity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(tagListActivity); // Hide the soft keyboard

        // Back leaves search: the header hides, the search flag turns off and the text is cleared.
        if(v==tagListActivity.searchBackLayout){
            tagListActivity.searchHeader.setVisibility(View.GONE);
            tagListActivity.isTagSearched = false;
            tagListActivity.searchedTagText = "";
            tagListActivity.searchEditText.setText(tagListActivity.searchedTagText);
        }else if(v==tagListActivity.searchCancelLayout){
            // Cancel only empties the text and leaves searching on, so the header stays open.
            tagListActivity.isTagSearched = true;
            tagListActivity.searchedTagText = "";
            tagListActivity.searchEditText.setText(tagListActivity.searchedTagText);
        }
    }
}

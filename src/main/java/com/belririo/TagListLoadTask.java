package com.belririo;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.belririo.application.MyApplication;

import java.util.ArrayList;

class TagListLoadTask extends AsyncTask<Void, Void, ArrayList<String>> {

    final ActivityTagList tagListActivity;

    TagListLoadTask(ActivityTagList parentActivity) {
        tagListActivity = parentActivity;
    }

    @Override
    protected ArrayList<String> doInBackground(Void... voids) {
        return MyApplication.getDatabase().getTagList();
    }

    @Override
    protected void onPostExecute(ArrayList<String> tags) {
        super.onPostExecute(tags);
        // Both lists are emptied here, on the main thread, so a null or empty result leaves them
        // empty and the list never lays out rows that are gone.
        tagListActivity.tagList.clear();
        tagListActivity.filteredTags.clear();
        // A null result is treated like an empty one and shows the no-tags text.
        if(tags != null && tags.size() > 0){
            tagListActivity.tagRecyclerView.setVisibility(View.VISIBLE);
            tagListActivity.noTagText.setVisibility(View.GONE);
            tagListActivity.tagList.addAll(tags);
            tagListActivity.filteredTags.addAll(tags);

            if(tags.size()>1){ // Show search field if more than one tag exists
                tagListActivity.showSearchField();
            }else{ // Hide search field
                tagListActivity.hideSearchField();
            }
        } else {
            // No tags to display
            tagListActivity.tagRecyclerView.setVisibility(View.GONE);
            tagListActivity.noTagText.setVisibility(View.VISIBLE);
            tagListActivity.hideSearchField();
        }

        tagListActivity.adapter.notifyDataSetChanged(); // Update UI...
        tagListActivity.tagProgressBar.setVisibility(View.GONE);

        // A saved search is reapplied only when its text is non-blank after trimming. Otherwise
        // the field is cleared and the header hidden.
        if(tagListActivity.isTagSearched && !TextUtils.isEmpty(tagListActivity.searchedTagText.trim())){
            tagListActivity.searchEditText.setText(tagListActivity.searchedTagText);
            // The filter reads filteredTags, so it must run after the lists are refilled above.
            tagListActivity.adapter.filter(tagListActivity.searchEditText.getText().toString(), tagListActivity.filteredTags); // TEXT SEARCH
            tagListActivity.searchHeader.setVisibility(View.VISIBLE);
        }else{ // Search header visibility based on text search or not
            tagListActivity.searchEditText.setText("");
            tagListActivity.searchHeader.setVisibility(View.GONE);
        }

        // Notified a second time so the adapter shows the filtered list rather than the full one.
        tagListActivity.adapter.notifyDataSetChanged(); // Update UI...
        tagListActivity.tagProgressBar.setVisibility(View.GONE);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown here and hidden in onPostExecute whether or not tags are found.
        tagListActivity.tagProgressBar.setVisibility(View.VISIBLE);
    }

}

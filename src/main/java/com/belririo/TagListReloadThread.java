package com.belririo;

import com.belririo.application.MyApplication;

import java.util.ArrayList;

class TagListReloadThread extends Thread {

    final ActivityTagList tagListActivity;

    TagListReloadThread(ActivityTagList parentActivity) {
        tagListActivity = parentActivity;
    }

    @Override
    public void run() {
        // Reads the tags on this thread and refills only filteredTags on the main thread, so a
        // search never reads it half filled. tagList is untouched and no adapter is notified.
        final ArrayList<String> tags = MyApplication.getDatabase().getTagList();
        tagListActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tagListActivity.filteredTags.clear();
                tagListActivity.filteredTags.addAll(tags);
            }
        });
    }
}

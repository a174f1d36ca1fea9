package com.belririo;

import com.belririo.application.MyApplication;

class TagListReloadThread extends Thread {

    final ActivityTagList tagListActivity;

    TagListReloadThread(ActivityTagList parentActivity) {
        tagListActivity = parentActivity;
    }

    @Override
    public void run() {
        // Refills only filteredTags from the database on this thread. tagList is untouched and no
        // adapter is notified.
        tagListActivity.filteredTags.clear();

        tagListActivity.filteredTags.addAll(MyApplication.getDatabase().getTagList());

    }
}

package com.belririo;

import com.belririo.application.MyApplication;

class FolderListLoadThread extends Thread {

    final ActivityFolderList folderList;


    FolderListLoadThread(ActivityFolderList folderList){
        this.folderList = folderList;
    }

    @Override
    public void run() {
        // Replaces folderCopy with database folders in the saved sort order, defaulting to
        // "recent".
        folderList.folderCopy.clear();
        folderList.folderCopy.addAll(MyApplication.getDatabase().getFolders(folderList.prefs.getString(folderList.getResources().getString(R.string.pref_sortby_state), "recent")));
    }
}

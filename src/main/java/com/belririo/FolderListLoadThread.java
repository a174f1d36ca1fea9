package com.belririo;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;

import java.util.ArrayList;

class FolderListLoadThread extends Thread {

    final ActivityFolderList folderList;


    FolderListLoadThread(ActivityFolderList folderList){
        this.folderList = folderList;
    }

    @Override
    public void run() {
        // Replaces folderCopy with database folders in the saved sort order, defaulting to
        // "recent". The list is replaced on the main thread, so a search never reads it half
        // filled.
        final ArrayList<PojoFolderDetail> folders = MyApplication.getDatabase().getFolders(folderList.prefs.getString(folderList.getResources().getString(R.string.pref_sortby_state), "recent"));
        folderList.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                folderList.folderCopy.clear();
                folderList.folderCopy.addAll(folders);
            }
        });
    }
}

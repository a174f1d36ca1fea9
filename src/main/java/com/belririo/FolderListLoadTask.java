/*
 * Reloads the folder list from the database off the main thread and refreshes the activity's views
 * with the result. onPreExecute shows progressBar2. doInBackground calls loadFolders, which reads
 * folders in the sort order saved in prefs, defaulting to "recent", and onPostExecute hands them
 * to showFolders. showFolders refills both folders and folderCopy, switches between the list and
 * the empty-state layout, and restores or clears the search box.
 */
package com.belririo;

import android.os.AsyncTask;
import android.text.Html;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;

import java.util.ArrayList;

class FolderListLoadTask extends AsyncTask{


    final ActivityFolderList folderList;

    FolderListLoadTask(ActivityFolderList folderList){
        this.folderList = folderList;
    }
    protected ArrayList<PojoFolderDetail> loadFolders(Void... params) {
        return MyApplication.getDatabase().getFolders(folderList.prefs.getString(folderList.getResources().getString(R.string.pref_sortby_state), "recent"));
    }

    protected void showFolders(ArrayList<PojoFolderDetail> folders){
        super.onPostExecute(folders);
        // A null result is handled like an empty one: both lists are cleared and the empty-state
        // hint is shown.
        if (folders != null && folders.size() > 0) {
            folderList.recyclerView.setVisibility(View.VISIBLE);
            folderList.noFolderLayout.setVisibility(View.GONE);
            folderList.folders.clear();
            folderList.folderCopy.clear();
            folderList.folders.addAll(folders);
            folderList.folderCopy.addAll(folders);
            // Back navigation and sorting are enabled only when there is more than one folder.
            if(folders.size() > 1 ) {
                folderList.showBackNav();
                folderList.setSortEnabled(true);
            }else {
                folderList.hideBackNav();
                folderList.setSortEnabled(false);
            }
        } else {
            folderList.folders.clear();
            folderList.folderCopy.clear();
            folderList.recyclerView.setVisibility(View.GONE);
            folderList.noFolderLayout.setVisibility(View.VISIBLE);
            folderList.noFolderHint.setText(Html.fromHtml("Tap on \" <big><b> + </b></big> \" to add new folder"));
        }
        // refreshPending picks a range change instead of a full refresh and is reset here, so it
        // affects a single load only.
        if(!folderList.refreshPending) {
            folderList.folderAdapter.notifyDataSetChanged();
        }else {
            folderList.refreshPending = false;
            folderList.folderAdapter.notifyItemRangeChanged(0, folderList.folders.size() - 1);
        }

        folderList.progressBar2.setVisibility(View.GONE);
        // A saved search with non-blank text is written back into the search box with the cursor
        // at its end; otherwise the box is emptied and the header hidden.
        if(folderList.isFolderSearched && folderList.searchedFolderText.trim().length() > 0){
            folderList.searchEditText.setText(folderList.searchedFolderText);
            folderList.selectEndOfText(folderList.searchEditText);
            folderList.searchHeader.setVisibility(View.VISIBLE);
        }else {
            folderList.searchEditText.setText("");
            folderList.searchHeader.setVisibility(View.GONE);
        }
        folderList.folderAdapter.notifyDataSetChanged();
        folderList.progressBar2.setVisibility(View.GONE);
    }
    @Override
    protected Object doInBackground(Object[] params) {
        return loadFolders();
    }

    @Override
    protected void onPostExecute(Object o) {
        showFolders((ArrayList<PojoFolderDetail>)o);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        folderList.progressBar2.setVisibility(View.VISIBLE);
    }
}

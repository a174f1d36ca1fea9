/*
 * Handles the two search header buttons after hiding the keyboard. The back button hides the
 * header and ends the search. The cancel button only empties the text, keeps isFolderSearched true
 * and leaves the header's visibility unchanged.
 */
package com.belririo;

import android.view.View;

import com.belririo.util.AppUtils;

class FolderListSearchClickListener implements View.OnClickListener {

    final ActivityFolderList folderList;

    FolderListSearchClickListener(ActivityFolderList folderList){
        this.folderList = folderList;
    }
    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(folderList);
        if(v == folderList.searchBackLayout) {
            folderList.searchHeader.setVisibility(View.GONE);
            folderList.isFolderSearched = false;
            folderList.searchedFolderText = "";
            folderList.searchEditText.setText(folderList.searchedFolderText);
        }else if(v == folderList.searchCancelLayout){
            folderList.isFolderSearched = true;
            folderList.searchedFolderText = "";
            folderList.searchEditText.setText(folderList.searchedFolderText);
        }
    }
}

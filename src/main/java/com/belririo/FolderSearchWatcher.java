package com.belririo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Filters the folder list by the text typed in the search header.
 */
class FolderSearchWatcher implements TextWatcher {

    final ActivityFolderList folderList;

    FolderSearchWatcher(ActivityFolderList folderList) {
        this.folderList = folderList;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The trimmed text is kept for the next screen and filters the full folder copy.
        folderList.searchedFolderText = charSequence.toString().trim();
        folderList.folderAdapter.filter(folderList.searchedFolderText, folderList.folderCopy);
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}

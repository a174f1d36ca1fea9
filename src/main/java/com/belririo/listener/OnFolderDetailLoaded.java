/*
 * A callback that hands a loaded PojoFolderDetail to its listener.
 */
package com.belririo.listener;

import com.belririo.pojo.PojoFolderDetail;

public interface OnFolderDetailLoaded {
    void onFolderDetail(PojoFolderDetail folderDetail);
}

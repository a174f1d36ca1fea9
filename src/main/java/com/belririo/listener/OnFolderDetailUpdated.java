/*
 * A callback that hands a PojoFolderDetail to its listener after an update.
 */
package com.belririo.listener;

import com.belririo.pojo.PojoFolderDetail;

public interface OnFolderDetailUpdated {
    void onFolderDetailUpdated(PojoFolderDetail folderDetail);
}

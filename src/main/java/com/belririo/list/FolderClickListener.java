/*
 * Callback FolderViewHolder calls with the folder of a tapped row.
 */
package com.belririo.list;

import com.belririo.pojo.PojoFolderDetail;

public interface FolderClickListener {
    public void onFolderClick(PojoFolderDetail item);
}

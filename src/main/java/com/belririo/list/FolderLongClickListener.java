/*
 * Callback for a long-pressed folder row, given its adapter position.
 */
package com.belririo.list;

import com.belririo.pojo.PojoFolderDetail;

public interface FolderLongClickListener {
    public void onFolderLongClick(PojoFolderDetail item, int position);
}

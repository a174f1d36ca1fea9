/*
 * Caches one popup folder row's views and is stored as that row's view tag.
 */
package com.belririo.list;

import android.widget.ImageView;
import android.widget.TextView;

public class PopFolderViewHolder {
    TextView countView, nameView;
    ImageView lockView;
    final FolderPopAdapter adapter;

    public PopFolderViewHolder(FolderPopAdapter adapter) {
        this.adapter=adapter;
    }
}

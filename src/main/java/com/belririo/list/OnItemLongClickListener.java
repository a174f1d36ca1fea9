/*
 * Callback receiving a long-pressed note and its current adapter position.
 */
package com.belririo.list;

import com.belririo.pojo.PojoNoteDetail;

public interface OnItemLongClickListener {
    void onItemLongClick(PojoNoteDetail note, int position);
}

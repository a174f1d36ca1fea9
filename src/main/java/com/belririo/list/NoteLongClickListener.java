/*
 * Callback for a long-pressed note row, given its adapter position.
 */
package com.belririo.list;

import com.belririo.pojo.PojoNoteDetail;

public interface NoteLongClickListener {
    public void onNoteLongClick(PojoNoteDetail item, int position);
}

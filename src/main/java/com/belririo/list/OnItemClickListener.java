/*
 * Callback receiving the note under a tapped row in NoteViewHolder2.
 */
package com.belririo.list;

import com.belririo.pojo.PojoNoteDetail;

public interface OnItemClickListener {
    void onItemClick(PojoNoteDetail note);
}

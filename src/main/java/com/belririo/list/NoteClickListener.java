/*
 * Callback NoteViewHolder calls with the note of a tapped row.
 */
package com.belririo.list;

import com.belririo.pojo.PojoNoteDetail;

public interface NoteClickListener {
    public void onNoteClick(PojoNoteDetail item);
}

/*
 * Holds the views of one note row, found once by id, and turns taps and long presses on the row
 * into calls to the adapter's listeners. NoteListAdapter2.bindNote writes into these
 * package-private view fields, while the click handlers read the adapter's notes list and
 * listeners at the moment of the tap.
 */
package com.belririo.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belririo.R;
import com.belririo.pojo.PojoNoteDetail;

class NoteViewHolder2 extends RecyclerView.ViewHolder
        implements View.OnClickListener,
        View.OnLongClickListener {

    /**
     * Kept so taps see the adapter's current list and any listeners set after the row was created.
     */
    final NoteListAdapter2 adapter;
    RelativeLayout background;
    TextView title;
    TextView date;
    TextView reminder;
    ImageView syncIcon;
    ImageView lockIcon;
    ImageView image;
    RelativeLayout imageContainer;

    public NoteViewHolder2(NoteListAdapter2 adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        // initialize UI elements
        background = (RelativeLayout) itemView.findViewById(R.id.rl_notelist_row_background);
        imageContainer = (RelativeLayout) itemView.findViewById(R.id.rl_notelist_image);
        title = (TextView) itemView.findViewById(R.id.txt_notelist_notes_title);
        date = (TextView) itemView.findViewById(R.id.txt_notelist_notes_date);
        reminder = (TextView) itemView.findViewById(R.id.txt_notelist_notes_reminder);
        syncIcon = (ImageView) itemView.findViewById(R.id.img_notelist_notes);
        lockIcon = (ImageView) itemView.findViewById(R.id.img_notelist_lock);
        image = (ImageView) itemView.findViewById(R.id.img_notelist_image);

        // The whole row is the tap target, not a single child view.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {

        PojoNoteDetail notesClick;
        // NO_POSITION is returned while the row is removed or its position is pending, so the
        // check keeps the list from being indexed with -1.
        final int position = getAdapterPosition();
        if (adapter.itemClickListener != null && position != RecyclerView.NO_POSITION){
            // Looked up at click time by adapter position, so the note matches the row even
            // after filtering or moves.
            notesClick = adapter.notes.get(position);
            adapter.itemClickListener.onItemClick(notesClick);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        PojoNoteDetail notesClick;

        final int position = getAdapterPosition();
        if (adapter.itemLongClickListener != null && position != RecyclerView.NO_POSITION) {
            notesClick = adapter.notes.get(position);
            // The position passed on is the row's current adapter position, valid only until the
            // list changes again.
            adapter.itemLongClickListener.onItemLongClick(notesClick, position);
            // Consuming the long press keeps the same touch from also firing onClick; returning
            // false lets the tap still act as a click.
            return  true;
        }
        return false;
    }
}

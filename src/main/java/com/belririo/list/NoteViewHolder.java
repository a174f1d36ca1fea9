/*
 * Holds the views of one note card and forwards taps and long presses to the listeners stored on
 * the owning NoteListAdapter. The note is looked up in the adapter's notes list at the holder's
 * current adapter position when the gesture happens, not when the row was created.
 */
package com.belririo.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belririo.R;
import com.belririo.pojo.PojoNoteDetail;

class NoteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * Source of the notes list and the listeners; both are read at click time rather than kept per
     * row.
     */
    final NoteListAdapter adapter;
    RelativeLayout backgroundLayout, imageLayout;
    TextView titleView, dateView, reminderView;
    ImageView syncView, lockView, imageView;

    public NoteViewHolder(NoteListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter=adapter;
        backgroundLayout=(RelativeLayout)itemView.findViewById(R.id.rl_notelist_row_background);
        imageLayout=(RelativeLayout)itemView.findViewById(R.id.rl_notelist_image);
        titleView=(TextView)itemView.findViewById(R.id.txt_notelist_notes_title);
        dateView=(TextView)itemView.findViewById(R.id.txt_notelist_notes_date);
        reminderView=(TextView)itemView.findViewById(R.id.txt_notelist_notes_reminder);
        syncView=(ImageView)itemView.findViewById(R.id.img_notelist_notes);
        lockView=(ImageView)itemView.findViewById(R.id.img_notelist_lock);
        imageView=(ImageView)itemView.findViewById(R.id.img_notelist_image);

        // The whole card is the touch target for both gestures.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

        @Override
        public void onClick(View v) {
            if (adapter.clickListener!=null) {
                // Reads the note at the row's adapter position from the adapter's list. Without a
                // listener the tap is ignored.
                final int position=getAdapterPosition();
                // NO_POSITION marks a row with no current place in the data, such as one being
                // removed, so the tap is dropped.
                if (position==RecyclerView.NO_POSITION) return;
                final PojoNoteDetail item=adapter.notes.get(position);
                adapter.clickListener.onNoteClick(item);
            }
        }

        @Override
    public boolean onLongClick(View v) {
        // Returns true only when a listener received the press; otherwise the long press is left
        // unconsumed.
        boolean consumed=false;
        final int position=getAdapterPosition();
        if (adapter.longClickListener!=null && position!=RecyclerView.NO_POSITION) {
            final PojoNoteDetail item=adapter.notes.get(position);
            adapter.longClickListener.onNoteLongClick(item, position);
            consumed=true;
        }
        return consumed;
        }
}

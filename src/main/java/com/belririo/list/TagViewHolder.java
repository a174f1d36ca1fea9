/*
 * Holds one tag row's name view and forwards taps and long presses to the listeners stored on
 * TagListAdapter, reading its tags list by the row's current adapter position. Taps are ignored
 * while no listener is set or while the row has no adapter position.
 */
package com.belririo.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belririo.R;

class TagViewHolder extends RecyclerView.ViewHolder
        implements View.OnClickListener, View.OnLongClickListener {

    final TagListAdapter adapter;
    TextView tagName;

    public TagViewHolder(TagListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        tagName = (TextView) itemView.findViewById(R.id.txt_taglist_row_tagname);

        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Position is read at tap time, so the tag matches the row even after items move or are
        // removed.
        final int position = getAdapterPosition();
        if (adapter.clickListener != null && position != RecyclerView.NO_POSITION) {
            adapter.clickListener.onTagClick(adapter.tags.get(position));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        final int position = getAdapterPosition();
        if (adapter.longClickListener != null && position != RecyclerView.NO_POSITION) {
            adapter.longClickListener.onTagLongClick(adapter.tags.get(position), position);
            // Returning true consumes the long press, so the same touch does not also fire
            // onClick.
            return true;
        }
        return false;
    }
}

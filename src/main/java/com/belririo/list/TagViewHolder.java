package com.belririo.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.belririo.R;

/**
 * Row holder for the tag list; clicks are forwarded to the listeners stored on the owning adapter.
 */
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
        // The listener is read at click time, so one set after binding still takes effect.
        if (adapter.clickListener != null) {
            adapter.clickListener.onTagClick(adapter.tags.get(getLayoutPosition()));
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (adapter.longClickListener != null) {
            adapter.longClickListener.onTagLongClick(adapter.tags.get(getLayoutPosition()), getLayoutPosition());
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        }
        return false;
    }
}

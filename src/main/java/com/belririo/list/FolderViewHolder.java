/*
 * Holds the views of one folder row and reports taps and long presses to the listeners set on the
 * owning FolderListAdapter. The folder is looked up in the adapter's list at the holder's current
 * adapter position.
 */
package com.belririo.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belririo.R;
import com.belririo.pojo.PojoFolderDetail;

class FolderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
    /**
     * The adapter whose folders list and listener fields are read on each click.
     */
    final FolderListAdapter adapter;
    TextView nameView, countView;
    ImageView syncView, lockView;

    public FolderViewHolder(FolderListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter=adapter;
        nameView=(TextView)itemView.findViewById(R.id.textview_folderlist_name);
        countView=(TextView)itemView.findViewById(R.id.textview_folderlist_notecount);
        lockView=(ImageView)itemView.findViewById(R.id.imageview_folderlist_lock);
        syncView=(ImageView)itemView.findViewById(R.id.imageview_folderlist_syncedstate);

        // The whole row view is the target for both gestures.
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (adapter.clickListener!=null) {
            // Reads the folder at the row's adapter position in the adapter's list. Without a
            // listener the tap is ignored.
            final int position=getAdapterPosition();
            // NO_POSITION means the row has no current place in the data, e.g. while it is being
            // removed, so nothing is reported.
            if (position==RecyclerView.NO_POSITION) return;
            final PojoFolderDetail item=adapter.folders.get(position);
            adapter.clickListener.onFolderClick(item);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returns true only when a listener received the press; otherwise the long press is left
        // unconsumed.
        boolean consumed=false;
        final int position=getAdapterPosition();
        if (adapter.longClickListener!=null && position!=RecyclerView.NO_POSITION) {
            final PojoFolderDetail item=adapter.folders.get(position);
            adapter.longClickListener.onFolderLongClick(item, position);
            consumed=true;
        }
        return consumed;
    }
}

/*
 * Supplies folder rows to a list view through BaseAdapter; each row shows the folder name, a
 * colored note count and a lock icon. The counts are not queried here. They are read from a second
 * list that is expected to be in the same order as the folders. Rows are recycled with the holder
 * pattern: a new row stores its PopFolderViewHolder as the view's tag, and a reused row gets it
 * back from there.
 */
package com.belririo.list;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belririo.R;
import com.belririo.pojo.PojoFolderDetail;

import java.util.ArrayList;

public class FolderPopAdapter extends BaseAdapter {
    private ArrayList<PojoFolderDetail> folders;
    /**
     * Parallel to folders: entry i is the note count shown for folder i.
     */
    private ArrayList<Integer> noteCounts;
    private LayoutInflater inflater;

    public FolderPopAdapter(Context context,
                            ArrayList<PojoFolderDetail> folders, ArrayList<Integer> counts) {
        this.folders = folders;
        noteCounts = counts;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the folder.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        PopFolderViewHolder holder;
        // Child views are looked up only once, when a row is first inflated.
        if (view == null) {
            holder = new PopFolderViewHolder(this);
            view = inflater.inflate(R.layout.pop_view_folderlist_row, parent,
                    false);
            holder.nameView = (TextView) view
                    .findViewById(R.id.txt_popview_folderlist_fname);
            holder.countView = (TextView) view
                    .findViewById(R.id.txt_popview_folderlist_fname_count);
            holder.lockView = (ImageView) view
                    .findViewById(R.id.img_popview_folderlist_lock);
            view.setTag(holder);
        } else {
            holder = (PopFolderViewHolder) view.getTag();
        }
        // note count of this folder
        int notesCount;
        // Throws IndexOutOfBoundsException when counts is shorter than folders.
        notesCount = noteCounts.get(position);

        // Set folder title
        String folderTitle = folders.get(position).getF_name();
        // Escaped like the main folder list, so brackets in a name are shown rather than parsed as
        // markup.
        if (folderTitle.contains("<")) {
            folderTitle = folderTitle.replace("<", "&lt;");
        }
        if (folderTitle.contains(">")) {
            folderTitle = folderTitle.replace(">", "&gt;");
        }
        String notes_count = "<font color='#228fd4'>" + " ( "
                + notesCount + " )" + "</font>";
        holder.nameView.setText(Html.fromHtml(folderTitle));
        holder.countView.setText(Html.fromHtml(notes_count));
        // Values other than 0 or 1 leave the recycled view's lock visibility unchanged.
        if (folders.get(position).getLocked() == 0) {
            holder.lockView.setVisibility(View.GONE);
        } else if (folders.get(position).getLocked() == 1) {
            holder.lockView.setVisibility(View.VISIBLE);
        }
        return view;
    }
}

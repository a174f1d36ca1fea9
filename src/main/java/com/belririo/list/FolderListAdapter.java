/*
 * Shows folders in a RecyclerView, one row per entry of a list it shares with the caller, and
 * keeps that list in step with the row animations. Each row's sync icon and note count come from
 * database queries made while binding, and its lock icon comes from the folder's locked flag.
 * filter narrows a full folder list by name and hands the result to syncWith. syncWith removes,
 * inserts and then reorders rows one change at a time, so each change is animated.
 * FolderViewHolder reads folders and the two listener fields directly to report taps and long
 * presses.
 */
package com.belririo.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belririo.ActivityFolderList;
import com.belririo.R;
import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;

import java.util.ArrayList;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<FolderViewHolder> {
    private LayoutInflater inflater;
    /**
     * This is the caller's list itself, not a copy. FolderViewHolder reads it by adapter position,
     * so each change here is paired with a matching notify call.
     */
    ArrayList<PojoFolderDetail> folders;
    /**
     * FolderViewHolder reads this on each tap; while it is null, taps are ignored.
     */
    FolderClickListener clickListener;
    FolderLongClickListener longClickListener;
    private Context context;

    public FolderListAdapter(Context context, ArrayList<PojoFolderDetail> data) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.folders = data;
    }

    /**
     * Removing first and re-adding at newPosition gives the order notifyItemMoved reports, e.g.
     * [A,B,C] moving 0 to 2 gives [B,C,A].
     */
    private void moveItem(int oldPosition, int newPosition) {
        PojoFolderDetail model = folders.remove(oldPosition);
        folders.add(newPosition, model);
        notifyItemMoved(oldPosition, newPosition);
    }

    private void insertItem(int position, PojoFolderDetail model) {
        folders.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * The order matters. After removeMissing the list holds only wanted folders in their old
     * order, so addMissing can insert each new one at its target index, and reorder then moves the
     * rest into place.
     */
    private void syncWith(List<PojoFolderDetail> modelItems) {
        removeMissing(modelItems);
        addMissing(modelItems);
        reorder(modelItems);
    }


    private void removeAt(int position) {
        folders.remove(position);
        notifyItemRemoved(position);
    }

    private void removeMissing(List<PojoFolderDetail> modelItems) {
        // Walks backwards so that removing index i does not shift the indexes still to be checked.
        for (int i = folders.size() - 1; i >= 0; i--) {
            final PojoFolderDetail model = folders.get(i);
            if (!modelItems.contains(model)) {
                removeAt(i);
            }
        }
    }


    private void addMissing(List<PojoFolderDetail> modelItems) {
        // Membership uses List.contains, which compares with equals. Inserting at i stays in range
        // because the earlier wanted folders are present by then, e.g. current [A,C] and wanted
        // [A,B,C] inserts B at 1.
        for (int i = 0, count = modelItems.size(); i < count; i++) {
            final PojoFolderDetail model = modelItems.get(i);
            if (!folders.contains(model)) {
                insertItem(i, model);
            }
        }
    }

    private void reorder(List<PojoFolderDetail> modelItems) {
        // Settles target slots from the last one down, finding each folder's current place with
        // indexOf; a folder that is not found is skipped.
        for (int toPosition = modelItems.size() - 1; toPosition >= 0; toPosition--) {
            final PojoFolderDetail model = modelItems.get(toPosition);
            final int fromPosition = folders.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }


    @Override
    public FolderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the row to its parent itself.
        View view = inflater.inflate(R.layout.layout_folderlist_row, parent, false);
        FolderViewHolder viewHolder = new FolderViewHolder(this,view);

        return viewHolder;
    }

    /**
     * Public counterpart of removeAt; the position must be a valid index in folders.
     */
    public void removeItem(int position) {
        folders.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(FolderClickListener clickListener) {
        this.clickListener=clickListener;
    }

    public void setOnItemLongClickListener(FolderLongClickListener longClickListener) {
        this.longClickListener=longClickListener;
    }
    @Override
    public void onBindViewHolder(FolderViewHolder holder, int position) {
        PojoFolderDetail folderDetail=folders.get(position);

        //set folder synced status
        int notesCount = MyApplication.getDatabase().countNotesInFolder(folderDetail.getFlocal_id());
        // A folder with notes shows as unsynced whenever the database reports any unsynced notes
        // in it, whatever its own state. Otherwise its own synced value must equal "updated"
        // exactly to show the synced icon.
        if (notesCount>0) {
            int unsyncedDeletedNoteCount = MyApplication.getDatabase().countUnsyncedNotesInFolder(folderDetail.getFlocal_id());
            if (unsyncedDeletedNoteCount>0) {
                holder.syncView.setImageResource(R.drawable.notelist_unsynced);
            } else if (folderDetail.getSynced().equals("updated")) {
                holder.syncView.setImageResource(R.drawable.notelist_synced);
            } else {
                holder.syncView.setImageResource(R.drawable.notelist_unsynced);
            }
        } else if (folderDetail.getSynced().equals("updated")) {
            holder.syncView.setImageResource(R.drawable.notelist_synced);
        } else {
            holder.syncView.setImageResource(R.drawable.notelist_unsynced);
        }

        //set folder name
        String folderTitle = folderDetail.getF_name();
        // Angle brackets are escaped so that Html.fromHtml shows the name literally instead of
        // reading them as tags, e.g. a name "<a>" is displayed as "<a>".
        if (folderTitle.contains("<")) {
            folderTitle = folderTitle.replace("<", "&lt;");
        }
        if (folderTitle.contains(">")) {
            folderTitle = folderTitle.replace(">", "&gt;");
        }
        // The count is shown in a colored font span, e.g. a folder with 3 notes shows " ( 3 )".
        String notes_count = "<font color='#228fd4'>" + " ( "
                + notesCount + " )" + "</font>";
        holder.nameView.setText(Html.fromHtml(folderTitle));
        holder.countView.setText(Html.fromHtml(notes_count));

        //set lock
        if (folderDetail.getLocked()==0) {
            // Only the values 0 and 1 change the lock icon; any other value keeps whatever
            // visibility the recycled row had.
            holder.lockView.setVisibility(View.GONE);
        } else if (folderDetail.getLocked()==1) {
            holder.lockView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    /**
     * Filters the given folders by name and shows the matching ones.
     */
    public void filter(String text, ArrayList<PojoFolderDetail> folderlistdata_filter) {
        // The query and each name are lowercased with the configuration locale, so matching
        // ignores case. An empty query matches every non-empty name.
        text = text.toLowerCase(context.getResources().getConfiguration().locale);
        ArrayList<PojoFolderDetail> newList = new ArrayList<>(folders.size());
        for (int i = 0; i < folderlistdata_filter.size(); i++) {
            final PojoFolderDetail folderItem = folderlistdata_filter.get(i);
            // Folders whose name is null or empty are never added to the result.
            if (!TextUtils.isEmpty(folderItem.getF_name())) {

                if (folderItem.getF_name().toLowerCase(context.getResources().getConfiguration().locale).contains(text)) {
                    newList.add(folderItem);
                }
            }
        }
        // Animates to the filtered list, then notifies the host activity. The context must be an
        // ActivityFolderList, or the cast on the next line throws.
        syncWith(newList);
        ((ActivityFolderList) context).onFolderCountChanged();
    }
}

/*
 * Shows tag labels in a RecyclerView, backed by a string list it shares with the caller. Each
 * bound row shows the label followed by the number of notes that carry it, counted by a database
 * query on every bind. filter narrows a full tag list by text and applies the result through
 * syncWith, whose remove, insert and reorder passes animate each change. The tags list and the
 * listener fields are package-private, and the adapter passes itself to each TagViewHolder.
 */
package com.belririo.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belririo.ActivityTagList;
import com.belririo.R;
import com.belririo.application.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class TagListAdapter extends RecyclerView.Adapter<TagViewHolder> {
    private LayoutInflater inflater;
    /**
     * This is the caller's list itself. Because tags are plain strings, the sync passes compare
     * them by content, and a repeated label is matched at its first occurrence.
     */
    ArrayList<String> tags;
    TagClickListener clickListener;
    TagLongClickListener longClickListener;
    private Context context;

    public TagListAdapter(Context context, ArrayList<String> data) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.tags = data;
    }

    private void moveItem(int oldPosition, int newPosition) {
        String model = tags.remove(oldPosition);
        tags.add(newPosition, model);
        notifyItemMoved(oldPosition, newPosition);
    }

    private void insertItem(int position, String model) {
        tags.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * The order matters. Removing unwanted labels first leaves only wanted ones, so the insert
     * pass can use target indexes and the reorder pass only moves labels already present.
     */
    private void syncWith(List<String> modelItems) {
        removeMissing(modelItems);
        addMissing(modelItems);
        reorder(modelItems);
    }


    private void removeAt(int position) {
        tags.remove(position);
        notifyItemRemoved(position);
    }

    private void removeMissing(List<String> modelItems) {
        // Walks backwards so that each removal leaves the unvisited indexes unchanged.
        for (int i = tags.size() - 1; i >= 0; i--) {
            final String model = tags.get(i);
            if (!modelItems.contains(model)) {
                removeAt(i);
            }
        }
    }


    private void addMissing(List<String> modelItems) {
        // For example, current [a,c] and wanted [a,b,c] inserts b at index 1.
        for (int i = 0, count = modelItems.size(); i < count; i++) {
            final String model = modelItems.get(i);
            if (!tags.contains(model)) {
                insertItem(i, model);
            }
        }
    }

    private void reorder(List<String> modelItems) {
        // Moves each label to its target slot, settling from the last slot down; a label that is
        // not found is skipped.
        for (int toPosition = modelItems.size() - 1; toPosition >= 0; toPosition--) {
            final String model = modelItems.get(toPosition);
            final int fromPosition = tags.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }


    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.activity_taglist_row, parent, false);
        TagViewHolder viewHolder = new TagViewHolder(this,view);

        return viewHolder;
    }

    /**
     * Public removal; the position must be a valid index in tags.
     */
    public void removeItem(int position) {
        tags.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(TagClickListener clickListener) {
        this.clickListener=clickListener;
    }

    public void setOnItemLongClickListener(TagLongClickListener longClickListener) {
        this.longClickListener=longClickListener;
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, int position) {
        String taglabel=tags.get(position);

        // Only the displayed label is escaped, so brackets show literally after Html.fromHtml.
        if (taglabel.contains("<")) {
            taglabel = taglabel.replace("<", "&lt;");
        }
        if (taglabel.contains(">")) {
            taglabel = taglabel.replace(">", "&gt;");
        }
        // the count lookup gets single quotes doubled, the shown label does not
        String queryLabel = tags.get(position);
        // For example, the label it's is looked up as it''s, while the row still shows it's.
        if (queryLabel.contains("'")) {
            queryLabel = queryLabel.replace("'", "''");
        }
        int count = MyApplication.getDatabase().countNotesForTag(queryLabel);
        // The count follows the label in a colored span, e.g. a label work with 2 notes reads work
        // ( 2 ).
        String notes_count = "<font color='#228fd4'>" + " ( " + count + " )</font>";

        holder.tagName.setText(Html.fromHtml(taglabel + notes_count));
    }

    @Override
    public int getItemCount() {
        return tags.size();
    }

    /**
     * Filters the given tags by name and shows the matching ones.
     */
    public void filter(String text, ArrayList<String> taglistdata_filter) {
        // The query and the labels are lowercased with the configuration locale. An empty query
        // keeps every non-empty label, and empty labels are always dropped.
        text = text.toLowerCase(context.getResources().getConfiguration().locale);
        ArrayList<String> newList = new ArrayList<>(tags.size());
        for (int i = 0; i < taglistdata_filter.size(); i++) {
            final String tagItem = taglistdata_filter.get(i);
            if (!TextUtils.isEmpty(tagItem)) {

                if (tagItem.toLowerCase(context.getResources().getConfiguration().locale).contains(text)) {
                    newList.add(tagItem);
                }
            }
        }
        // Applies the animated diff, then updates the host. The context must be an
        // ActivityTagList, or the cast on the next line throws.
        syncWith(newList);
        ((ActivityTagList) context).updateEmptyState();
    }
}

/*
 * Binds a list of note records to RecyclerView rows and keeps that list in step with edits and
 * search filtering. onCreateViewHolder inflates a row and wraps it in a NoteViewHolder2, which
 * reads this adapter's notes list and listeners when a row is tapped; bindNote fills each row from
 * the note at its position. The notes list is shared state changed in place by the update, remove
 * and filter methods, and each change is followed by the matching notify call so RecyclerView
 * works from correct positions. filter builds the matching subset of a full list, and syncWith
 * then applies removals, insertions and moves to the shown list, in that order.
 */
package com.belririo.list;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belririo.ActivityTagNoteList;
import com.belririo.R;
import com.belririo.application.MyApplication;
import com.belririo.constants.AppConstants;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoteListAdapter2 extends RecyclerView.Adapter<NoteViewHolder2>{

    /**
     * Used for resource locale lookups, Glide loads and the ActivityTagNoteList cast in filter, so
     * the adapter must be built with that activity.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * The caller's list object itself is held, not a copy, and it is package-private so
     * NoteViewHolder2 can read the note under a tapped row.
     */
    ArrayList<PojoNoteDetail> notes;
    /**
     * Read by NoteViewHolder2 on each tap; while null, taps on rows do nothing.
     */
    OnItemClickListener itemClickListener;
    OnItemLongClickListener itemLongClickListener;

    public NoteListAdapter2(Context context, ArrayList<PojoNoteDetail> datas) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.notes = datas;
    }

    @Override
    public NoteViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // lets the layout's params apply.
        View view = inflater.inflate(R.layout.activity_notelist_row, parent, false);
        return new NoteViewHolder2(this, view);
    }

    @Override
    public void onBindViewHolder(NoteViewHolder2 holder, int position) {
        bindNote(holder, position);
    }

    public void bindNote(NoteViewHolder2 holder, int position){
        // Refreshed on every bind because the image branch below sizes the preview from
        // AppConstants.gridSize.
        AppConstants.updateGridSize(context);

        // Colour names match ignoring case, and any other value falls back to white; the getter
        // must not return null since equalsIgnoreCase is called on its result.
        if (notes.get(position).getNtext_color().equalsIgnoreCase(
                "white")) {
            holder.background
                    .setBackgroundResource(R.drawable.rounded_layout_white);
        } else if (notes.get(position).getNtext_color()
                .equalsIgnoreCase("pink")) {
            holder.background
                    .setBackgroundResource(R.drawable.rounded_layout_pink);
        } else if (notes.get(position).getNtext_color()
                .equalsIgnoreCase("blue")) {
            holder.background
                    .setBackgroundResource(R.drawable.rounded_layout_blue);
        } else if (notes.get(position).getNtext_color()
                .equalsIgnoreCase("yellow")) {
            holder.background
                    .setBackgroundResource(R.drawable.rounded_layout_yellow);
        } else if (notes.get(position).getNtext_color()
                .equalsIgnoreCase("green")) {
            holder.background
                    .setBackgroundResource(R.drawable.rounded_layout_green);
        } else if (notes.get(position).getNtext_color()
                .equalsIgnoreCase("purple")) {
            holder.background
                    .setBackgroundResource(R.drawable.rounded_layout_purple);
        } else {
            holder.background
                    .setBackgroundResource(R.drawable.rounded_layout_white);
        }

        // A note without a title shows its description in the title view instead.
        if (!TextUtils.isEmpty(notes.get(position).getNtitle())) {
            String noteTitle = notes.get(position).getNtitle();
            String notetitle = noteTitle;
            // Angle brackets are escaped before Html.fromHtml so "a<b" becomes "a&lt;b" and shows
            // as typed instead of being read as a tag.
            if (noteTitle.contains("<")) {
                notetitle = notetitle.replace("<", "&lt;");
            }
            if (noteTitle.contains(">")) {
                notetitle = notetitle.replace(">", "&gt;");
            }

            holder.title.setText(Html.fromHtml(notetitle));
        } else {
            // Same escaping as the title branch; the description must be non-null here.
            String description = notes.get(position)
                    .getNdescription();
            String desc = description;
            if (desc.contains("<")) {
                desc = desc.replace("<", "&lt;");
            }
            if (desc.contains(">")) {
                desc = desc.replace(">", "&gt;");
            }

            holder.title.setText(Html.fromHtml(desc));
        }

        // The date string is formatted through DateUtils using the configuration's current locale.
        holder.date.setText(DateUtils.removeSecondsInDate(context.getResources()
                .getConfiguration().locale, notes.get(position)
                .getNdate()));

        // Only "updated", in any case, shows the synced icon; any other value, such as "new",
        // shows the unsynced one.
        if (notes.get(position).getSynced()
                .equalsIgnoreCase("updated")) {
            holder.syncIcon
                    .setImageResource(R.drawable.notelist_synced);
        } else {
            holder.syncIcon
                    .setImageResource(R.drawable.notelist_unsynced);
        }

        // Show Locking/Unlocking Icon On Each Note
        holder.lockIcon
                .setImageResource(R.drawable.notelist_lock);
        // Only a value of exactly 1 shows the lock; visibility is set both ways because recycled
        // rows keep the previous note's state.
        if (notes.get(position).getLocked() == 1) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        // Show Reminder date On Each Note if present comparing with current
        // Timestamp
        boolean isReminderSet = false;
        if (!TextUtils.isEmpty(notes.get(position).getNote_reminder())) {
            // DateUtils returns the timestamp as a string, parsed here and compared in seconds.
            double remTime = Double.parseDouble(DateUtils.dateToTimestamp(
                    context.getResources().getConfiguration().locale, notes
                            .get(position).getNote_reminder()));
            // Integer division runs before the cast, so the fraction is dropped: 1700000000500 ms
            // gives 1700000000.0 s.
            double currentTime = (double) (System.currentTimeMillis() / 1000);
            // True when the reminder time is at or before now, that is, the reminder has already
            // passed.
            isReminderSet = remTime <= currentTime ? true : false;
        } else {
            holder.reminder.setText("");
            holder.reminder.setVisibility(View.GONE);
        }

        if (isReminderSet) {
            // A passed reminder is cleared in the database by the note's local id and hidden from
            // the row.
            MyApplication.getDatabase().clearNoteReminderWithoutDate(
                    notes.get(position).getNlocal_id());
            holder.reminder.setText("");
            holder.reminder.setVisibility(View.GONE);
        } else {
            // Needed again because isReminderSet is also false when no reminder is stored at all.
            if (!TextUtils.isEmpty(notes.get(position).getNote_reminder())) {
                holder.reminder.setText(DateUtils.removeSecondsInDate(
                        context.getResources().getConfiguration().locale, notes
                                .get(position).getNote_reminder()));
                holder.reminder.setVisibility(View.VISIBLE);
            } else {
                holder.reminder.setText("");
                holder.reminder.setVisibility(View.GONE);
            }
        }

        // A preview is shown only for notes of type "image" with a non-empty image list; each of
        // the three other paths hides the container.
        if (!TextUtils.isEmpty(notes.get(position).getNote_type())) {
            if (notes.get(position).getNote_type()
                    .equalsIgnoreCase("image")) {
                // Square preview of gridSize by gridSize pixels, centred in its container.
                RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(
                        AppConstants.gridSize, AppConstants.gridSize);
                imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
                imageViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                holder.image
                        .setLayoutParams(imageViewParams);
                if (!TextUtils.isEmpty(notes.get(position).getNote_images())) {
                    // The stored list is comma-separated, so "a.jpg,b.jpg" yields ["a.jpg",
                    // "b.jpg"] and only "a.jpg" is loaded.
                    ArrayList<String> mImagesName = new ArrayList<String>(
                            Arrays.asList(notes.get(position)
                                    .getNote_images()
                                    .split(",")));

                    // Only the first image is shown as the note preview
                    if (mImagesName.get(0).startsWith("http")) {
                        // Any name starting with "http", which includes "https", is loaded as a
                        // remote URL.
                        Glide.with(context)
                                .load(mImagesName.get(0))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.notelist_image_placeholder)
                                .error(R.drawable.notelist_image_placeholder)
                                .into(holder.image);
                    } else {
                        // Other names are read as files inside AppConstants.imageDir, e.g. "a.jpg"
                        // becomes imageDir/a.jpg.
                        Glide.with(context)
                                .load(Uri.fromFile(new File(AppConstants.imageDir,mImagesName.get(0))))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.notelist_image_placeholder)
                                .error(R.drawable.notelist_image_placeholder)
                                .into(holder.image);
                    }
                    holder.imageContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.imageContainer.setVisibility(View.GONE);
                }
            } else {
                holder.imageContainer.setVisibility(View.GONE);
            }
        } else {
            holder.imageContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // Counts the currently shown notes, which after filter is only the matching subset.
        return notes.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Updates four fields on the note, then moves it to the top of the list.
     */
    public void updateAndMoveToTop(String note_reminder, String notedate,
                                   String datetimestamp, String synced, int position) {

        notes.get(position).setNote_reminder(note_reminder);
        notes.get(position).setNdate(notedate);
        notes.get(position).setNdatetimestamp(datetimestamp);
        notes.get(position).setSynced(synced);
        // Move to top and update the UI
        PojoNoteDetail details = notes.remove(position);
        notifyItemRemoved(position);
        notes.add(0, details);
        notifyItemInserted(0);
    }

    public void filter(String text, ArrayList<PojoNoteDetail> duplicateNotes) {
        // Matching ignores case by lowercasing both query and text with the same locale; an empty
        // query matches every note, since contains("") is true.
        text = text.toLowerCase(context.getResources().getConfiguration().locale);

        //We need a temporary list of current items to filter
        final List<PojoNoteDetail> filteredModelList = new ArrayList<>(duplicateNotes.size());

        for (int i=0;i<duplicateNotes.size();i++) {
            PojoNoteDetail note = duplicateNotes.get(i);
            // Notes with a title match on description or title, others on description only;
            // descriptions must be non-null in both branches.
            if(!TextUtils.isEmpty(note.getNtitle())) {
                final String title = note.getNdescription().toLowerCase(context.getResources().getConfiguration().locale);
                final String heading = note.getNtitle().toLowerCase(context.getResources().getConfiguration().locale);
                if (title.contains(text) || heading.contains(text)) {
                    filteredModelList.add(note);
                }
            }else{
                final String title = note.getNdescription().toLowerCase(context.getResources().getConfiguration().locale);
                if (title.contains(text)) {
                    filteredModelList.add(note);
                }
            }
        }
        // Applies the result as small item changes rather than one full reset, then tells the
        // hosting activity the list has changed.
        syncWith(filteredModelList);
        ((ActivityTagNoteList)context).updateListVisibility();
    }

    /**
     * Order matters: after removals the shown list holds only wanted notes, so inserts and moves
     * can use target indexes. Matching relies on PojoNoteDetail.equals through contains and
     * indexOf.
     */
    private void syncWith(List<PojoNoteDetail> filteredModelList){
        removeMissing(filteredModelList);
        addMissing(filteredModelList);
        reorderToMatch(filteredModelList);
    }

    private void removeMissing(List<PojoNoteDetail> filteredModelList) {
        // Runs backwards so removing index i never shifts the indexes still to be visited.
        for (int i = notes.size()-1; i >= 0; i--){
            if(!filteredModelList.contains(notes.get(i))){
                removeItem(i);
            }
        }
    }

    private void addMissing(List<PojoNoteDetail> filteredModelList) {
        // Inserting in ascending order keeps index i valid, because matches 0 to i-1 are already
        // shown and the list holds at least i items.
        for(int i = 0, n=filteredModelList.size(); i < n; i++){
            PojoNoteDetail  item = filteredModelList.get(i);
            if(!notes.contains(item)){
                insertItem(i, item);
            }
        }
    }

    private void reorderToMatch(List<PojoNoteDetail>filteredModelList) {
        // Walks targets from last to first: with shown [B, A] and filtered [A, B], B moves from 0
        // to 1, giving [A, B], and A then needs no move.
        for(int toPosition = filteredModelList.size()-1; toPosition >= 0; toPosition--){
            PojoNoteDetail  item = filteredModelList.get(toPosition);
            int fromPosition = notes.indexOf(item);
            if(fromPosition >= 0 && fromPosition != toPosition){
                moveItem(fromPosition, toPosition);
            }
        }
    }

    /**
     * Linear scan returning the first note with that local id, or -1 when none is shown.
     */
    public int findPositionByLocalId(int note_id){
        for (int i = 0; i < notes.size(); i++) {
            if(notes.get(i).getNlocal_id()==note_id){
                return i;
            }
        }
        return -1;
    }

    /**
     * Updates in place without moving the row; notifyItemChanged makes bindNote redraw it.
     */
    public void updateNote(String note_reminder, String notedate, String datetimestamp, String synced, int position) {

        notes.get(position).setNote_reminder(note_reminder);
        notes.get(position).setNdate(notedate);
        notes.get(position).setNdatetimestamp(datetimestamp);
        notes.get(position).setSynced(synced);
        notifyItemChanged(position);

    }

    public void clearReminder(int position) {

        // An empty reminder makes the next bind hide the reminder view.
        notes.get(position).setNote_reminder("");
        notifyItemChanged(position);
    }
    /**
     * Also called by removeMissing during filtering.
     */
    public void removeItem(int position) {
        notes.remove(position);
        notifyItemRemoved(position);
    }

    private void moveItem(int fromPosition, int toPosition) {
        PojoNoteDetail model = notes.remove(fromPosition);
        notes.add(toPosition, model);
        // Notifies with the original index, which is where RecyclerView still has the row.
        notifyItemMoved(fromPosition, toPosition);
    }

    private void insertItem(int position, PojoNoteDetail note) {
        notes.add(position, note);
        notifyItemInserted(position);
    }
}

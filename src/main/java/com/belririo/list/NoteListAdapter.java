/*
 * Shows notes in a RecyclerView as colored cards, backed by a note list it shares with the caller.
 * Binding a row picks the card background from the note's color name and shows the title, or else
 * the description. It also shows the formatted date, the sync and lock icons, a pending reminder
 * and, for image notes, the first attached image loaded with Glide. Binding also clears in the
 * database any reminder whose time has passed. filter narrows a full note list by text and
 * animates the change through syncWith. The reminder methods update one note's fields and then
 * either move it to the top or rebind it in place.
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
import com.belririo.ActivityNoteList;
import com.belririo.R;
import com.belririo.application.MyApplication;
import com.belririo.constants.AppConstants;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NoteListAdapter extends RecyclerView.Adapter<NoteViewHolder> {
    private LayoutInflater inflater;
    /**
     * This is the caller's list itself. NoteViewHolder indexes it by adapter position, so each
     * change here is paired with a matching notify call.
     */
    ArrayList<PojoNoteDetail> notes;
    /**
     * Null until set; while it is null, taps are ignored.
     */
    NoteClickListener clickListener;
    NoteLongClickListener longClickListener;
    private Context context;

    public NoteListAdapter(Context context, ArrayList<PojoNoteDetail> data) {
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.notes = data;
    }

    /**
     * Remove-then-add gives exactly the order notifyItemMoved reports, e.g. [A,B,C] moving 2 to 0
     * yields [C,A,B].
     */
    private void moveItem(int oldPosition, int newPosition) {
        PojoNoteDetail model = notes.remove(oldPosition);
        notes.add(newPosition, model);
        notifyItemMoved(oldPosition, newPosition);
    }

        /**
         * Shifts the later notes down one slot before the insert is notified.
         */
        private void insertItem(int position, PojoNoteDetail model) {
        notes.add(position, model);
        notifyItemInserted(position);
    }

    /**
     * The three passes must run in this order: drop notes that are not wanted, insert new wanted
     * notes at their target index, then move the remaining notes into the target order.
     */
    private void syncWith(List<PojoNoteDetail> modelItems) {
        removeMissing(modelItems);
        addMissing(modelItems);
        reorder(modelItems);
    }

    private void removeMissing(List<PojoNoteDetail> modelItems) {
        // Iterates from the end so that a removal never shifts an index still to be visited.
        // Removals go through the public removeItem.
        for (int i = notes.size() - 1; i >= 0; i--) {
            final PojoNoteDetail model = notes.get(i);
            if (!modelItems.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void addMissing(List<PojoNoteDetail> modelItems) {
        // Membership uses equals on PojoNoteDetail. Inserting at i stays in range because the
        // earlier wanted notes are present by then, e.g. current [A,C] and wanted [A,B,C] puts B
        // at 1.
        for (int i = 0, count = modelItems.size(); i < count; i++) {
            final PojoNoteDetail model = modelItems.get(i);
            if (!notes.contains(model)) {
                insertItem(i, model);
            }
        }
    }

    private void reorder(List<PojoNoteDetail> modelItems) {
        // Walks the target slots from last to first and moves each note from its indexOf position
        // when that differs; a note that is not found is skipped.
        for (int toPosition = modelItems.size() - 1; toPosition >= 0; toPosition--) {
            final PojoNoteDetail model = modelItems.get(toPosition);
            final int fromPosition = notes.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }


    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        View view = inflater.inflate(R.layout.activity_notelist_row, parent, false);
        NoteViewHolder viewHolder = new NoteViewHolder(this,view);

        return viewHolder;
    }

    /**
     * Also the removal step of syncWith; the position must be a valid index in notes.
     */
    public void removeItem(int position) {
        notes.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(NoteClickListener clickListener) {
        this.clickListener=clickListener;
    }

    public void setOnItemLongClickListener(NoteLongClickListener longClickListener) {
        this.longClickListener=longClickListener;
    }
    @Override
    public void onBindViewHolder(NoteViewHolder holder, int position) {
        // This runs before the image branch below, which sizes the thumbnail from
        // AppConstants.gridSize.
        AppConstants.updateGridSize(context);
        // set background color
        if (notes.get(position).getNtext_color()
                .equalsIgnoreCase("white")) {
            holder.backgroundLayout
                    .setBackgroundResource(R.drawable.rounded_layout_white);
        } else if (notes.get(position).getNtext_color()
                .equalsIgnoreCase("pink")) {
            holder.backgroundLayout
                    .setBackgroundResource(R.drawable.rounded_layout_pink);
        } else if (notes.get(position).getNtext_color()
                .equalsIgnoreCase("blue")) {
            holder.backgroundLayout
                    .setBackgroundResource(R.drawable.rounded_layout_blue);
        } else if (notes.get(position).getNtext_color()
                .equalsIgnoreCase("yellow")) {
            holder.backgroundLayout
                    .setBackgroundResource(R.drawable.rounded_layout_yellow);
        } else if (notes.get(position).getNtext_color()
                .equalsIgnoreCase("green")) {
            holder.backgroundLayout
                    .setBackgroundResource(R.drawable.rounded_layout_green);
        } else if (notes.get(position).getNtext_color()
                .equalsIgnoreCase("purple")) {
            holder.backgroundLayout
                    .setBackgroundResource(R.drawable.rounded_layout_purple);
        } else {
            // Any color name other than the six above, compared ignoring case, gets the white
            // card.
            holder.backgroundLayout
                    .setBackgroundResource(R.drawable.rounded_layout_white);
        }

        // title
        if (!TextUtils.isEmpty(notes.get(position).getNtitle())) {
            // Brackets are escaped so that Html.fromHtml shows them literally, e.g. a title "a<b"
            // stays "a<b" on screen.
            String titileString = notes.get(position).getNtitle();
            if (titileString.contains("<")) {
                titileString = titileString.replace("<", "&lt;");
            }

            if (titileString.contains(">")) {
                titileString = titileString.replace(">", "&gt;");
            }
            holder.titleView.setText(Html.fromHtml(titileString));
        } else {
            // Set description in title. Because title is empty.
            String descriptionString = notes.get(position).getNdescription();
            // Same escaping as the title, so markup-like text in the description is shown as
            // typed.
            if (descriptionString.contains("<")) {
                descriptionString = descriptionString.replace("<", "&lt;");
            }

            if (descriptionString.contains(">")) {
                descriptionString = descriptionString.replace(">", "&gt;");
            }
            holder.titleView.setText(Html.fromHtml(descriptionString));
        }

        // Set date
        holder.dateView.setText(DateUtils.removeSecondsInDate(context.getResources().getConfiguration().locale,
                notes.get(position).getNdate()));

        // Set synced view
        if (notes.get(position)
                .getSynced().equalsIgnoreCase("updated")) {
            // Matching "updated" ignores case here, so e.g. "Updated" also shows the synced icon.
            holder.syncView
                    .setImageResource(R.drawable.notelist_synced);
        } else {
            holder.syncView
                    .setImageResource(R.drawable.notelist_unsynced);
        }

        // The lock drawable is set on every bind and shown only when locked is exactly 1.
        holder.lockView.setImageResource(R.drawable.notelist_lock);
        if (notes.get(position).getLocked() == 1) {
            holder.lockView.setVisibility(View.VISIBLE);
        } else {
            holder.lockView.setVisibility(View.GONE);
        }

        // check for reminder presence
        if (!TextUtils.isEmpty(notes.get(position).getNote_reminder())) {
            // convert to seconds which will be compared with current time
            Double reminderSeconds = Double.parseDouble(DateUtils.dateToTimestamp(
                    context.getResources().getConfiguration().locale,
                    notes.get(position).getNote_reminder()));
            // currentTimeMillis / 1000L is integer division, so the fraction of a second is
            // dropped before widening to double, e.g. 1500999 ms gives 1500.0.
            double currentTimeSeconds = System.currentTimeMillis() / 1000L;
            // A reminder set for the current second already counts as expired, e.g. reminder 1500
            // with now 1500.
            boolean expired = reminderSeconds <= currentTimeSeconds;
            if (expired) {
                // Binding has a side effect here: a passed reminder is cleared in the database,
                // and the row hides it.
                MyApplication.getDatabase().clearNoteReminderWithoutDate(notes.get(position).getNlocal_id());
                holder.reminderView.setText("");
                holder.reminderView.setVisibility(View.GONE);
            } else {
                // A future reminder is formatted by DateUtils.removeSecondsInDate in the
                // configuration locale, the same way as the date line.
                holder.reminderView.setText(DateUtils.removeSecondsInDate(
                        context.getResources().getConfiguration().locale,
                        notes.get(position).getNote_reminder()));
                holder.reminderView.setVisibility(View.VISIBLE);
            }
        } else {
            // The text is cleared as well as hidden, so a recycled row shows no old reminder.
            holder.reminderView.setText("");
            holder.reminderView.setVisibility(View.GONE);
        }

        // check for image note type
        if (!TextUtils.isEmpty(notes.get(position).getNote_type())) {
            // Only a note type of "image", in any case, can show a thumbnail; other types and an
            // empty type hide the image area.
            if (notes.get(position).getNote_type()
                    .equalsIgnoreCase("image")) {
                // The thumbnail is a square, gridSize by gridSize, centered in its parent layout.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        AppConstants.gridSize,
                        AppConstants.gridSize);
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                holder.imageView.setLayoutParams(layoutParams);

                // Only the first entry of the comma-separated image list is shown, e.g.
                // "a.jpg,b.jpg" loads a.jpg.
                if (!TextUtils.isEmpty(notes.get(position).getNote_images())) {
                    ArrayList<String> images = new ArrayList<String>(
                            Arrays.asList(notes.get(position).getNote_images()
                                    .split(",")));
                    // An entry starting with "http" is loaded as a URL; anything else is a file
                    // name under AppConstants.imageDir. Both loads show the placeholder while
                    // loading and on error.
                    if (images.get(0).startsWith("http")) {
                        Glide
                                .with(context)
                                .load(images.get(0))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.notelist_image_placeholder)
                                .error(R.drawable.notelist_image_placeholder)
                                .into(holder.imageView);
                    } else {
                        Glide
                                .with(context)
                                .load(Uri.fromFile(new File(AppConstants.imageDir,
                                        images.get(0))))
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.notelist_image_placeholder)
                                .error(R.drawable.notelist_image_placeholder)
                                .into(holder.imageView);
                    }
                    holder.imageLayout.setVisibility(View.VISIBLE);
                } else {
                    // An image note with no image names hides the image area.
                    holder.imageLayout.setVisibility(View.GONE);
                }
            } else {
                holder.imageLayout.setVisibility(View.GONE);
            }
        } else {
            holder.imageLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The caller must pass the note's current position. This writes the new reminder, the dates
     * and the sync state into that note and moves it to index 0.
     */
    public void updateReminderToTop(String nreminder, String ndateDisplay, String ndateTimestamp, String syncedstatus, int position) {
        // update at position and notify adapter
        notes.get(position).setNote_reminder(nreminder);
        notes.get(position).setNdate(ndateDisplay);
        notes.get(position).setNdatetimestamp(ndateTimestamp);
        notes.get(position).setSynced(syncedstatus);

        // move to top and notify adapter appropriately
        PojoNoteDetail model = notes.remove(position);
        // A removal plus an insert at 0 is notified instead of a move, so the top row is bound
        // fresh with the updated fields. At position 0 the note simply stays first.
        notifyItemRemoved(position);
        notes.add(0, model);
        notifyItemInserted(0);
    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    /**
     * Filters the given notes by title and description and shows the matching ones.
     */
    public void filter(String text, ArrayList<PojoNoteDetail> notelistdata_filter) {
        // The query, titles and descriptions are all lowercased with the configuration locale, so
        // matching ignores case. An empty query keeps every note.
        text = text.toLowerCase(context.getResources().getConfiguration().locale);
        ArrayList<PojoNoteDetail> newList = new ArrayList<>(
                notelistdata_filter.size());
        for (int i = 0; i < notelistdata_filter.size(); i++) {
            final PojoNoteDetail noteItem = notelistdata_filter.get(i);
            // A note with a title matches on its title or its description; a note without a title
            // matches on its description only.
            if (!TextUtils.isEmpty(noteItem.getNtitle())) {

                if (noteItem.getNdescription()
                        .toLowerCase(context.getResources().getConfiguration().locale)
                        .contains(text)
                        || noteItem.getNtitle()
                        .toLowerCase(context.getResources().getConfiguration().locale)
                        .contains(text)) {
                    newList.add(noteItem);
                }
            } else {
                if (noteItem
                        .getNdescription()
                        .toLowerCase(context.getResources().getConfiguration().locale)
                        .contains(text)) {
                    newList.add(noteItem);
                }
            }
        }
        // Animates to the filtered list, then tells the host activity. The context must be an
        // ActivityNoteList, or the cast on the next line throws.
        syncWith(newList);
        ((ActivityNoteList) context).updateMenuState();
    }

    public int findPositionByLocalId(int localId) {
        // A linear scan that returns the first note with this local id, or -1 when none matches.
        for (int i = 0; i < notes.size(); i++) {
            PojoNoteDetail model = notes.get(i);
            if (model.getNlocal_id() == localId)
                return i;
        }
        return -1;
    }

    /**
     * Same update as updateReminderToTop, but the note keeps its place and only its row is rebound.
     */
    public void updateReminderInPlace(String nreminder, String ndateDisplay, String ndateTimestamp, String syncedstatus, int position) {
        // update at position and notify adapter
        notes.get(position).setNote_reminder(nreminder);
        notes.get(position).setNdate(ndateDisplay);
        notes.get(position).setNdatetimestamp(ndateTimestamp);
        notes.get(position).setSynced(syncedstatus);
        // Rebinding reruns onBindViewHolder, so the new reminder is displayed, or it is cleared in
        // the database if its time has already passed.
        notifyItemChanged(position);
    }

    public void clearReminder(int position) {
        // An empty reminder makes the next bind hide the reminder view. The database and sync
        // state are not touched here.
        notes.get(position).setNote_reminder("");
        notifyItemChanged(position);
    }
}

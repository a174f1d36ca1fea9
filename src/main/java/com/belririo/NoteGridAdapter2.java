/*
 * Grid adapter that binds image entries to rows holding a square thumbnail, a checkbox and a
 * label. Rows are inflated once and reused through a NoteGridViewHolder kept as the view tag. Each
 * bind sets the checkbox listener, the thumbnail size, the checkbox visibility and the checked
 * state from the entry. It then picks one of three cases by image name: the "nPadImage" entry
 * hidden, the "nPadImage" entry shown with its label, or a real image loaded from a URL or from
 * the app image directory. The list passed to the constructor is stored as given, not copied.
 */
package com.belririo;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belririo.constants.AppConstants;
import com.belririo.lazyloading.ImageLoader;
import com.belririo.pojo.PojoNoteImageManipulations;

import java.io.File;
import java.util.ArrayList;

public class NoteGridAdapter2 extends BaseAdapter {

    final ActivityNoteShareImage activity;
    Context context;
    /**
     * Replaced in the constructor by the caller's list; every getView lookup indexes into it, so
     * positions must stay within its size.
     */
    ArrayList<PojoNoteImageManipulations> items = new ArrayList<PojoNoteImageManipulations>();

    /**
     * One listener instance serves every row's checkbox and only changes the checkbox drawable.
     */
    public CompoundButton.OnCheckedChangeListener checkedListener = new CheckBoxStyleListener2(this);

    /**
     * Built from the constructor's context and called for every real image in getView, ahead of
     * the Glide request for the same view.
     */
    ImageLoader imageLoader;

    LayoutInflater inflater;

    public NoteGridAdapter2(ActivityNoteShareImage activity, Context notedetailActivity, ArrayList arrImages) {
        super();
        this.activity = activity;
        this.context = notedetailActivity;
        this.items = arrImages;
        imageLoader = new ImageLoader(this.context);
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return items.size();

    }

    @Override
    public Object getItem(int position) {
        return items.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The row id equals its position, so the third row has id 2.
        return position;

    }

    @Override
    public boolean hasStableIds() {
        return true;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        NoteGridViewHolder holder;
        // A row is inflated only when no recycled view is offered; its three child views are
        // stored in the holder set as the tag, so reuse skips findViewById.
        if (convertView == null) {

            holder = new NoteGridViewHolder(this);
            // Inflating with the parent and false gives the row the grid's layout params without
            // attaching it.
            convertView = inflater.inflate(R.layout.activity_note_grid_row,
                    parent, false);
            holder.thumbnail = (ImageView) convertView.findViewById(
                    R.id.img_notegrid_row);
            holder.checkBox = (CheckBox) convertView.findViewById(
                    R.id.chk_notegrid_row);
            holder.label = (TextView) convertView.findViewById(
                    R.id.txt_notegrid_row);

            convertView.setTag(holder);

        } else {
            holder = (NoteGridViewHolder) convertView.getTag();

        }

        // Attached before the setChecked calls below, so a change in checked state also swaps the
        // drawable.
        holder.checkBox.setOnCheckedChangeListener(checkedListener);

        // Thumbnails are resized to activity.gridItemWidth on both sides on every bind, so a change
        // in size reaches recycled rows.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                activity.gridItemWidth,
                activity.gridItemWidth);
        holder.thumbnail.setLayoutParams(layoutParams);

        // Visibility and checked state are set on every bind, so a recycled row never keeps
        // another entry's state.
        if (items.get(position).isShowCheckBoxes()) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        if (items.get(position).isImageChecked()) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }

        // First case: the "nPadImage" entry with isToShowAddImage false has its thumbnail and
        // label hidden. The Glide request into the view also replaces any earlier request a
        // recycled row held.
        if (items.get(position).getImageName().equalsIgnoreCase("nPadImage")
                && !items.get(position).isToShowAddImage()) {
            Glide.with(activity).load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.note_grid_image)
                    .error(R.color.note_grid_image).into(
                    holder.thumbnail);
            holder.thumbnail.setVisibility(View.GONE);
            holder.label.setVisibility(View.GONE);
        } else if (items.get(position).getImageName()
                .equalsIgnoreCase("nPadImage")
                && items.get(position).isToShowAddImage()) {
            // Second case: the same entry with isToShowAddImage true keeps its thumbnail and label
            // visible.
            Glide.with(activity).load("")
                    .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.color.note_grid_image)
                    .error(R.color.note_grid_image).into(
                    holder.thumbnail);
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.label.setVisibility(View.VISIBLE);
        } else if (!items.get(position).getImageName()
                .equalsIgnoreCase("nPadImage")) {
            // Names starting with "http" are loaded as remote URLs; any other name, such as
            // "a.jpg", is read as a file of that name under AppConstants.imageDir.
            if (items.get(position).getImageName().startsWith("http")) {
                imageLoader.displayImage(items.get(position).getImageName(),
                        holder.thumbnail, activity.gridItemWidth,
                        activity.gridItemWidth);
                Glide.with(activity).load(items.get(position).getImageName())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.notedetail_image_big_placeholder)
                        .error(R.drawable.notedetail_image_big_placeholder).into(
                        holder.thumbnail);
            } else {
                imageLoader.displayFileImage(items.get(position)
                        .getImageName(), holder.thumbnail,
                        activity.gridItemWidth,
                        activity.gridItemWidth);
                Glide.with(activity)
                        .load(Uri.fromFile(new File(AppConstants.imageDir,
                                items.get(position).getImageName())))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.notedetail_image_big_placeholder)
                        .error(R.drawable.notedetail_image_big_placeholder)
                        .into(holder.thumbnail);
            }
            // Real images show only the thumbnail, with the label hidden.
            holder.thumbnail.setVisibility(View.VISIBLE);
            holder.label.setVisibility(View.GONE);
        }

        return convertView;

    }

    @Override
    public void notifyDataSetChanged() {

        // Defers to BaseAdapter, which tells attached views to rebind.
        super.notifyDataSetChanged();

    }

}

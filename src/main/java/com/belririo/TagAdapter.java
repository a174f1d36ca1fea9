/*
 * List adapter for the tag picker: each row is a checked text view for one tag, and a map from row
 * position to checked state records which tags are picked. The constructor seeds that map from a
 * comma-separated string of the note's current tags. toggleItem flips one entry and redraws the
 * list. getSelectedTags turns the checked positions back into tag names in list order.
 */
package com.belririo;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

class TagAdapter extends BaseAdapter {

    final ActivityNotePopupTags activity;

    private Context context;
    /**
     * Keyed by row position from 0 to tags.size()-1; the constructor fills every key, and
     * toggleItem and getSelectedTags unbox the stored values directly.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    private LayoutInflater inflater;
    private ArrayList<String> tags;

    // constructor
    @SuppressWarnings("SameParameterValue")
    public TagAdapter(ActivityNotePopupTags activity, Context context, ArrayList tags, String existingTags) {
        this.activity = activity;

        ArrayList<String> noteTags = new ArrayList<String>();

        this.context = context;
        this.tags = tags;
        this.inflater = LayoutInflater.from(this.context);

        if (existingTags.length() > 0) {
            // The split does no trimming, so "work,home" marks work and home, but "work, home"
            // marks " home", which matches only a tag stored with that leading space.
            noteTags = new ArrayList<String>(Arrays.asList(existingTags.split(",")));
        }

        for (int i = 0; i < tags.size(); i++) {

            if (noteTags.size() > 0) {

                if (noteTags.contains(tags.get(i))) {
                    checkedStates.put(i, true);
                } else {
                    checkedStates.put(i, false);
                }

            } else {
                checkedStates.put(i, false);
            }
        }
    }

    // get selected tags
    public ArrayList<String> getSelectedTags() {
        ArrayList<String> selectedTags = new ArrayList<String>();

        // With one key per tag, this covers every row; for example, tags [a, b, c] with only b
        // checked give [b].
        for (int i = 0; i < checkedStates.size(); i++) {
            if (checkedStates.get(i)) {
                selectedTags.add(tags.get(i));
            }
        }

        return selectedTags;
    }

    // change the checked status of the item
    public void toggleItem(int position) {

        if (checkedStates.get(position)) {
            checkedStates.put(position, false);
        } else {
            checkedStates.put(position, true);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TagViewHolder holder;

        // A new view and holder are made only when no recycled view is passed in; otherwise the
        // holder stored in the view's tag is reused.
        if (convertView == null) {
            holder = new TagViewHolder(this);

            convertView = inflater.inflate(R.layout.activity_note_tags_row, parent, false);
            holder.checkBox = (CheckedTextView) convertView.findViewById(R.id.txt_popup_tags_tagname);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        // escape angle brackets before rendering as HTML
        String str = tags.get(position);
        // For example, a tag named "<b>" is shown as the literal text rather than turning the row
        // bold.
        if (str.contains("<")) {
            str = str.replace("<", "&lt;");
        }

        if (str.contains(">")) {
            str = str.replace(">", "&gt;");
        }

        holder.checkBox.setText(Html.fromHtml(str));

        // set the state data
        Boolean state = checkedStates.get(position);
        if (state != null) {
            holder.checkBox.setChecked(state);
        }

        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

}

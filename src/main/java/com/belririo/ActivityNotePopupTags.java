/*
 * Popup for picking tags for a note. It lists every tag from the database in a TagAdapter, with
 * the note's current tags (extra "noteTags") marked as selected, and lets the user type a new tag.
 * onTagClick joins the typed tag and the selected tags into one comma-separated string, sends it
 * in a "receiverNoteTagsAdded" broadcast and closes the popup. loadTags must run before
 * bindListeners, because it assigns the views that bindListeners attaches listeners to.
 */
package com.belririo;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belririo.application.MyApplication;

import java.util.ArrayList;

public class ActivityNotePopupTags extends NoteBaseActivity {

    /**
     * Replaced in onCreate by the "noteTags" extra before loadTags passes it to the adapter to
     * mark already-chosen tags.
     */
    private String existingTags = "";

    private ListView tagListView;

    TextView okButton, cancelButton, tagErrorText, tagCountText;
    EditText tagInput;

    TagAdapter tagAdapter;

    private View.OnClickListener buttonClickListener = new TagPopupClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener = new TagItemClickListener(this);

    /**
     * fetch tag list from database
     * check it's size,
     * if size is > 0 check already entered tag and apply selection
     * else show no tag message
     */
    private void loadTags() {
        View tagsListContainer = findViewById(R.id.view_popup_tags_view);
        TextView noTag = (TextView) findViewById(R.id.txt_popup_tags_nottag);
        ArrayList<String> tagList = MyApplication.getDatabase().getTagList();
        tagInput = (EditText) findViewById(R.id.edt_popup_tags_addtag);
        tagListView = (ListView) findViewById(R.id.lst_popup_tags);
        okButton = (TextView) findViewById(R.id.txt_popup_tags_ok);
        cancelButton = (TextView) findViewById(R.id.txt_popup_tags_cancel);
        tagErrorText = (TextView) findViewById(R.id.txt_popup_tags_addtag_error);
        tagCountText = (TextView) findViewById(R.id.txt_popup_tags_addtag_count);
        tagCountText.setText(" 40");

        // A null or empty tag list hides the list and shows the no-tag text; tagAdapter then stays
        // null, which onTagClick checks for.
        if (tagList != null && tagList.size() > 0) {

            tagListView.setVisibility(View.VISIBLE);
            tagsListContainer.setVisibility(View.VISIBLE);
            noTag.setVisibility(View.GONE);
            tagAdapter = new TagAdapter(this, this, tagList, existingTags);
            tagListView.setAdapter(tagAdapter);

        } else {
            tagListView.setVisibility(View.GONE);
            tagsListContainer.setVisibility(View.GONE);
            noTag.setVisibility(View.VISIBLE);
        }
    }

    /**
     * when @param tagName is either added or selected
     * check for any selected tags available
     * if present, append the selected tag with all the tags
     *
     * @param tagName newly entered tag, or an empty string
     */

    void onTagClick(String tagName) {

        ArrayList<String> checkedTags = new ArrayList<>();

        if (tagAdapter != null) {
            checkedTags = tagAdapter.getSelectedTags();
        }

        String finalTagName = tagName.length() > 0 ? tagName.concat(",") : "";
        String isTagAdded = tagName.length() > 0 ? "add" : "";

        if (checkedTags.size() > 0) {
            for (int i = 0; i < checkedTags.size(); i++) {
                finalTagName = finalTagName + checkedTags.get(i) + ",";
            }
        }

        if (finalTagName.length() > 0) {
            finalTagName = finalTagName.substring(0, finalTagName.length() - 1);
        }

        // Receivers of "receiverNoteTagsAdded" get the joined string under "tagName" and "add" or
        // "" under "isTagAdded"; the popup closes right after sending.
        Intent intent = new Intent("receiverNoteTagsAdded");
        intent.putExtra("tagName", finalTagName);
        intent.putExtra("isTagAdded", isTagAdded);
        sendBroadcast(intent);
        finish();
    }

    private void bindListeners() {
        cancelButton.setOnClickListener(buttonClickListener);
        okButton.setOnClickListener(buttonClickListener);
        tagListView.setOnItemClickListener(itemClickListener);
        tagInput.addTextChangedListener(new TagTextWatcher(this));
        tagInput.setFilters(new InputFilter[]{shortFilter});
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be removed before setContentView, because Android does not
        // allow window features to be requested once content is set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_note_tags);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_noteadd_tagpopupok), getResources().getString(R.string.ga_taglist_onload_action), getResources().getString(R.string.ga_taglist_onload_label));
        existingTags = getIntent().getStringExtra("noteTags");
        loadTags();
        bindListeners();
        ((MyApplication) getApplicationContext()).activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (((MyApplication) getApplicationContext()).activities != null && ((MyApplication) getApplicationContext()).activities.size() > 0 && ((MyApplication) getApplicationContext()).activities.contains(this)) {
            int currentIndex = ((MyApplication) getApplicationContext()).activities.indexOf(this);
            ((MyApplication) getApplicationContext()).activities.remove(currentIndex);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentClass(getResources().getString(R.string.header_note));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false for every event, so touches on this window are reported as unhandled.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
        }
        return false;
    }
}

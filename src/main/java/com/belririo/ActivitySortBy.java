/*
 * Shows a two-choice sort picker, recent or title, over the calling list screen and stores the
 * choice in the shared sort preference. onCreate reads the current choice and the calling screen
 * before initViews highlights the current row and picks the caller's texts and analytics label.
 * Tapping a row calls onTagClick or applyTitleSort with "update". That call saves the choice,
 * broadcasts a reload intent named for the caller, and closes the picker.
 */
package com.belririo;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belririo.application.MyApplication;

/**
 * Class which handles the sort by option of the list screens
 */
public class ActivitySortBy extends NoteBaseActivity {

    LinearLayout recentLayout;
    LinearLayout titleLayout;

    TextView cancelText;

    private ImageView recentIcon;
    private ImageView titleIcon;
    private TextView recentText;
    private TextView titleText;

    /**
     * Current sort, read from preferences in onCreate; this class only ever writes "recent" or
     * "title".
     */
    String sortState = "recent";
    /**
     * Caller name from the "sortFrom" extra; "tagNoteList" and "folderList" each pick their own
     * broadcast, and any other value is treated as the note list.
     */
    String sortFrom = "noteList";
    /**
     * initViews sets this from the caller, and onCreate uses it as the analytics category, so
     * initViews must run before trackEvent.
     */
    String analyticsLabel = "";
    private View.OnClickListener clickListener = new SortByClickListener(this);

    /**
     * Function to initialize the views
     */
    private void initViews() {
        cancelText = (TextView) findViewById(R.id.textview_sortby_cancel);
        recentIcon = (ImageView) findViewById(R.id.imageview_sortby_recently);
        titleIcon = (ImageView) findViewById(R.id.imageview_sortby_title);
        recentLayout = (LinearLayout) findViewById(R.id.relative_sortby_recently);
        titleLayout = (LinearLayout) findViewById(R.id.relative_sortby_title);
        recentText = (TextView) findViewById(R.id.textview_sortby_recently);
        titleText = (TextView) findViewById(R.id.textview_sortby_title);
        TextView titleTxt = (TextView) findViewById(R.id.txt_notelist_sortby_headertitle);

        // An empty flag only restyles the rows, so opening the picker neither saves nor broadcasts
        // anything; a stored value other than the two names leaves both rows as the layout draws
        // them.
        if (sortState.equalsIgnoreCase("recent")) {       // Load with the recent tag selected
            onTagClick("");
        } else if (sortState.equalsIgnoreCase("title")) { // Load the title tag as selected
            applyTitleSort("");
        }
        // Only the folder list gets its own header and a folder-name label for the title row;
        // every other caller gets the note wording.
        if (sortFrom.equalsIgnoreCase("folderList")) {    // If the call origin is from folder list screen
            analyticsLabel = getResources().getString(R.string.ga_sortfoldersby_popup);
            titleTxt.setText(getResources().getString(R.string.header_overflow_sortfolderby));
            titleText.setText(getResources().getString(R.string.notelist_sortby_foldername));
        } else {                                           // If the call origin is from note list screen
            analyticsLabel = getResources().getString(R.string.ga_sortnotesby_popup);
            titleTxt.setText(getResources().getString(R.string.header_overflow_sortnotesby));
            titleText.setText(getResources().getString(R.string.notelist_sortby_title));
        }
    }

    /**
     * Function to handle the recent field selection
     */
    void onTagClick(String flag) {

        // Altering the views
        recentIcon.setImageDrawable(getResources().getDrawable(R.drawable.notelist_sortby_recent));
        titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.notelist_sortby_title_normal));
        recentText.setTextColor(getResources().getColor(R.color.header));
        titleText.setTextColor(getResources().getColor(android.R.color.black));

        // Only the "update" flag saves the choice; for example a tap from the folder list stores
        // "recent", sends "receiverFolderListSortBy" and finishes, while the call from initViews
        // with "" stops after restyling.
        if (flag.equalsIgnoreCase("update")) {
            prefsEditor.putString(getResources().getString(R.string.pref_sortby_state), "recent");
            prefsEditor.apply();
            Intent loadIntent;
            if (sortFrom.equalsIgnoreCase("tagNoteList")) {       // If the call origin is from Tag list screen
                loadIntent = new Intent("receiverTagListSortBy");
            } else if (sortFrom.equalsIgnoreCase("folderList")) { // If the call origin is from folder list screen
                loadIntent = new Intent("receiverFolderListSortBy");
            } else {                                              // If the call origin is from the note list screen
                loadIntent = new Intent("receiverNoteListSortBy");
            }
            // apply was called before this, so the new value is already in the shared preferences
            // when the broadcast goes out.
            sendBroadcast(loadIntent);
            finish();
        }
    }

    /**
     * Function to bind the listener to the views
     */
    private void bindListeners() {
        cancelText.setOnClickListener(clickListener);
        recentLayout.setOnClickListener(clickListener);
        titleLayout.setOnClickListener(clickListener);
    }

    /**
     * Function to handle the title field selection
     */
    final void applyTitleSort(String flag) {

        // Altering the views
        recentIcon.setImageDrawable(getResources().getDrawable(R.drawable.notelist_sortby_recent_normal));
        titleIcon.setImageDrawable(getResources().getDrawable(R.drawable.notelist_sortby_title));
        recentText.setTextColor(getResources().getColor(android.R.color.black));
        titleText.setTextColor(getResources().getColor(R.color.header));
        // Mirrors onTagClick, with "title" stored and the highlight reversed; the same
        // caller-to-broadcast mapping applies.
        if (flag.equalsIgnoreCase("update")) {
            prefsEditor.putString(getResources().getString(R.string.pref_sortby_state), "title");
            prefsEditor.apply();
            Intent loadIntent;
            if (sortFrom.equalsIgnoreCase("tagNoteList")) {                   // If the call origin is from tag list screen
                loadIntent = new Intent("receiverTagListSortBy");
            } else if (sortFrom.equalsIgnoreCase("folderList")) {             // If the call origin is from folder list screen
                loadIntent = new Intent("receiverFolderListSortBy");
            } else {                                                          // If the call origin is from note list screen
                loadIntent = new Intent("receiverNoteListSortBy");
            }
            sendBroadcast(loadIntent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature is dropped before setContentView, and the transparent window
        // background lets the calling screen show behind the picker.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_notelist_sortby);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        sortState = prefs.getString(getResources().getString(R.string.pref_sortby_state), "recent");
        // Both sortState and sortFrom must be set before initViews, which reads them to style the
        // rows and choose the texts.
        sortFrom = getIntent().getStringExtra("sortFrom");
        initViews();
        bindListeners();
        ((MyApplication) this.getApplicationContext()).trackEvent(analyticsLabel,
                getResources().getString(R.string.ga_taglist_onload_action),
                getResources().getString(R.string.ga_taglist_onload_label));
        ((MyApplication) this.getApplicationContext()).activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes this instance from the shared list it joined in onCreate, and skips the removal
        // when the list is null, empty or lacks it.
        if (((MyApplication) this.getApplicationContext()).activities != null) {
            if (((MyApplication) this.getApplicationContext()).activities.size() > 0) {
                if (((MyApplication) this.getApplicationContext()).activities.contains(this)) {
                    int i = ((MyApplication) this.getApplicationContext()).activities.indexOf(this);
                    ((MyApplication) this.getApplicationContext()).activities.remove(i);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
        }
        // Returns false for every event, so this method never consumes a touch.
        return false;
    }
}

/*
 * Shows the tags attached to notes in a folder and lets the user search, open or delete them. The
 * tags are loaded in the background from onCreateOptionsMenu, so the menu exists before
 * updateEmptyState toggles the search item. Tapping a tag opens ActivityTagNoteList with the
 * folder and current search state. A long press records the position and asks for confirmation
 * before deleting. Back first closes an open search, and otherwise returns to ActivityNoteList. A
 * sync broadcast receiver is registered on the first resume and unregistered in onDestroy, and the
 * activity adds itself to the application's activities list while it lives.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.constants.DividerItemDecoration;
import com.belririo.list.TagClickListener;
import com.belririo.list.TagListAdapter;
import com.belririo.list.TagLongClickListener;
import com.belririo.util.AppUtils;

import java.util.ArrayList;

/**
 * Activity listing the tags associated with notes.
 */
public class ActivityTagList extends NoteBaseActivity implements TagClickListener, TagLongClickListener {

    /**
     * Set in onCreateOptionsMenu, so showSearchField and hideSearchField (and updateEmptyState,
     * which calls them) must not run before the menu is created.
     */
    private Menu menu;
    private int folderId = 0;
    private String folderName = "";
    private TextView titleText;
    /**
     * Adapter position of the tag last long-pressed, stored by onTagLongClick just before the
     * delete dialog opens.
     */
    int deletePosition = 0;
    /**
     * Search text handed over in the launch intent; together with isTagSearched it decides whether
     * setupViews opens the search header.
     */
    String searchedTagText = "";
    boolean isTagSearched = false;
    View searchHeader;
    EditText searchEditText;
    TextView noTagText;
    ProgressBar tagProgressBar;
    RecyclerView tagRecyclerView;
    TagListAdapter adapter;
    /**
     * The same list instance is given to the adapter in setupViews, so the adapter shows whatever
     * this list holds.
     */
    ArrayList<String> tagList = new ArrayList<>();
    ArrayList<String> filteredTags = new ArrayList<>();
    RelativeLayout rootLayout, searchBackLayout, searchCancelLayout;

    /*
     * This method will setup all the view components present in the layout
     */
    private void setupViews() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.taglist_header);
        setSupportActionBar(myToolbar);
        titleText = (TextView) myToolbar.findViewById(R.id.appbar_title_folderlist);
        titleText.setText(getResources().getString(R.string.note_more_tag));

        searchHeader = (View) findViewById(R.id.taglist_header_search);
        tagRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_tag);
        noTagText = (TextView) findViewById(R.id.txt_taglist_notag);
        tagProgressBar = (ProgressBar) findViewById(R.id.progress_taglist);

        searchEditText = (EditText) searchHeader.findViewById(R.id.edt_custom_header_search);
        searchBackLayout = (RelativeLayout) searchHeader.findViewById(R.id.rl_custom_header_search_back);
        rootLayout = (RelativeLayout) findViewById(R.id.relative_taglist);
        searchCancelLayout = (RelativeLayout) searchHeader.findViewById(R.id.rl_custom_header_search_canceltext);

        // The adapter reports taps and long presses back to this activity through onTagClick and
        // onTagLongClick.
        adapter = new TagListAdapter(this, tagList);
        tagRecyclerView.setAdapter(adapter);
        tagRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        tagRecyclerView.addItemDecoration(new DividerItemDecoration(this, null));

        // Both conditions are needed: for example, isTagSearched true with searchedTagText "  "
        // trims to length 0, so the header stays hidden.
        if (isTagSearched && searchedTagText.trim().length() > 0) {
            searchHeader.setVisibility(View.VISIBLE);
        } else {
            searchHeader.setVisibility(View.GONE);
        }
    }

    /*
     * This method will initialize all the listeners present in the layout
     */
    private void setupListeners() {
        searchCancelLayout.setOnClickListener(clickListener);
        searchBackLayout.setOnClickListener(clickListener);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    }

    /*
     * Shows the tag search menu item and shifts the title to make room for it
     */
    final void showSearchField() {
        MenuItem searchItem = menu.findItem(R.id.action_menuitem_taglist_search);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(dpToPx(48), 0, 0, 0);
        titleText.setLayoutParams(params);
        searchItem.setVisible(true);
    }

    /*
     * Hides the tag search menu item and resets the title margins
     */
    final void hideSearchField() {
        MenuItem searchItem = menu.findItem(R.id.action_menuitem_taglist_search);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        titleText.setLayoutParams(params);
        searchItem.setVisible(false);
    }

    /**
     * Handles the cancel and back areas of the search header, wired in setupListeners.
     */
    private View.OnClickListener clickListener = new TagListClickListener(this);

    /*
     * Starts the background thread that reloads the tag list
     */
    final synchronized void loadTags() {
        // Each call starts a fresh reload thread; the synchronized modifier only serialises the
        // thread starts, not the reloads themselves.
        new TagListReloadThread(ActivityTagList.this).start();
    }

    private BroadcastReceiver syncReceiver = new TagListSyncReceiver(this);
    /**
     * Keeps onResume from registering the same receiver again on later resumes.
     */
    private boolean receiverRegistered = false;

    /*
     * Method will show Tag delete Alertdialog For Delete Options
     */
    private void showDeleteTagDialog(String tag) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertDialog.setTitle(getResources().getString(R.string.msg_alert));
        alertDialog.setMessage(getResources().getString(R.string.taglist_deletetag_alert));
        alertDialog.setCancelable(true);
        alertDialog.setIcon(R.drawable.ic_alert);
        alertDialog.setPositiveButton(getResources().getString(R.string.msg_ok),
                new TagDeleteConfirmListener(this, tag));
        alertDialog.setNegativeButton(getResources().getString(R.string.msg_cancel),
                new TagDialogDismissListener(this));
        AlertDialog dialog = alertDialog.create();
        // The dialog can still be dismissed with the back key (setCancelable true), but a touch
        // outside it is ignored.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * With two or more tags the search item is shown, with exactly one it is hidden, and with none
     * the list is replaced by the empty-state text. For example, 1 tag gives hideSearchField plus
     * a visible list.
     */
    public void updateEmptyState() {
        if (adapter.getItemCount() > 0) {

            if (adapter.getItemCount() > 1) {
                showSearchField();
            } else {
                hideSearchField();
            }
            tagRecyclerView.setVisibility(View.VISIBLE);
            // Brings the list back to the first tag after a reload.
            tagRecyclerView.smoothScrollToPosition(0);
            noTagText.setVisibility(View.GONE);
        } else {
            /**
             * If list is empty will show EmptyView
             * */
            tagRecyclerView.setVisibility(View.GONE);
            noTagText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTagClick(String tagName) {
        AppUtils.hideKeyboard(ActivityTagList.this);
        ((MyApplication) getApplicationContext()).trackEvent(getResources()
                .getString(R.string.ga_taglist), tagName + "clicked", tagName);
        /**
         * This Activity will call ActivityTagNoteList for showing all the Notes
         * Associated with this particular tag
         */
        Intent intent = new Intent(ActivityTagList.this, ActivityTagNoteList.class);
        intent.putExtra("noteListFolderId", folderId);
        intent.putExtra("noteListFolderName", folderName);
        intent.putExtra("tagName", tagName);
        // Passes the live header visibility rather than the isTagSearched field, so a search
        // opened from the menu also counts.
        intent.putExtra("isTagSearched", (searchHeader.getVisibility() == View.VISIBLE));
        intent.putExtra("searchedTagText", searchEditText.getText().toString().trim());
        intent.putExtra("isNoteSearched", false);
        intent.putExtra("searchedNoteText", "");
        // Marks the caller so the next screen can tell it was opened from the tag list.
        intent.putExtra("fromClass", "tagList");
        startActivity(intent);
        // Zero animation ids switch off the transition between the two screens.
        overridePendingTransition(0, 0);

    }

    @Override
    public void onTagLongClick(String tagName, int position) {
        AppUtils.hideKeyboard(ActivityTagList.this);
        ((MyApplication) getApplicationContext())
                .trackEvent(getResources().getString(
                                R.string.ga_taglist),
                        getResources().getString(
                                R.string.ga_taglist_tagdelete_action),
                        getResources().getString(
                                R.string.ga_taglist_tagdelete_label));
        // Must be saved before the dialog opens, because the dialog only receives the tag name,
        // not its position.
        deletePosition = position;
        showDeleteTagDialog(tagName);
    }

    @Override
    public void onBackPressed() {
        // Back with the search header open only closes the search and clears the text, which also
        // fires the SearchTextWatcher. A second back leaves the screen.
        if (searchHeader.getVisibility() == View.VISIBLE) {
            searchHeader.setVisibility(View.GONE);
            isTagSearched = false;
            searchedTagText = "";
            searchEditText.setText(searchedTagText);
        } else {
            // CLEAR_TOP drops any activities above an existing ActivityNoteList in the task. The
            // folder is passed back and all search state is reset.
            Intent intent = new Intent(ActivityTagList.this, ActivityNoteList.class).setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("noteListFolderId", folderId);
            intent.putExtra("noteListFolderName", folderName);
            intent.putExtra("isTagSearched", false);
            intent.putExtra("searchedTagText", "");
            intent.putExtra("isNoteSearched", false);
            intent.putExtra("searchedNoteText", "");
            startActivity(intent);
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taglist);
        Intent intent = getIntent();
        // Missing extras fall back to folder id 0.
        folderId = intent.getIntExtra("noteListFolderId", 0);
        folderName = intent.getStringExtra("noteListFolderName");
        isTagSearched = intent.getBooleanExtra("isTagSearched", false);
        searchedTagText = intent.getStringExtra("searchedTagText");
        setupViews();
        setupListeners();

        // The hasExtra check keeps equalsIgnoreCase from running on a null extra; the load event
        // is tracked only when coming from the note list.
        if (intent.hasExtra("fromClass") && intent.getStringExtra("fromClass").equalsIgnoreCase("noteList")) {
            ((MyApplication) getApplicationContext()).trackEvent
                    (getResources().getString(R.string.ga_taglist),
                            getResources().getString(R.string.ga_taglist_onload_action),
                            getResources().getString(R.string.ga_taglist_onload_label));
        }

        ((MyApplication) getApplicationContext()).activities.add(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_taglist, menu);
        // The menu is stored before the background load starts, so the load's result can show or
        // hide the search item.
        this.menu = menu;
        /* Load the tags in the background */
        new TagListLoadTask(ActivityTagList.this).execute();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration done in onResume.
        unregisterReceiver(syncReceiver);
        // Removes this instance from the application's activity list by index, and only if it is
        // present.
        if (((MyApplication) getApplicationContext()).activities != null
                && ((MyApplication) getApplicationContext()).activities.size() > 0) {
            if (((MyApplication) getApplicationContext()).activities
                    .contains(this)) {
                int pos = ((MyApplication) getApplicationContext()).activities
                        .indexOf(this);
                ((MyApplication) getApplicationContext()).activities.remove(pos);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean returnVal;
        if (id == R.id.action_menuitem_taglist_search) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Forces the soft keyboard up so the user can type into the search field straight
            // away.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            ((MyApplication) getApplicationContext()).trackEvent
                    (getResources().getString(R.string.ga_taglist),
                            getResources().getString(R.string.ga_taglist_search_action),
                            getResources().getString(R.string.ga_tagnotelist_search_label));
            searchHeader.setVisibility(View.VISIBLE);
            // Opening search always starts from an empty query and moves focus into the field.
            searchedTagText = "";
            searchEditText.setText(searchedTagText);
            searchEditText.requestFocus();
            returnVal = true;
        } else {
            returnVal = super.onOptionsItemSelected(item);
        }
        return returnVal;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentClass(getResources().getString(R.string.header_taglist));
        // Registered on the first resume only; onDestroy unregisters it.
        if (!receiverRegistered) {
            // Listens for broadcasts whose action is "syncReceiver".
            registerReceiver(syncReceiver, new IntentFilter("syncReceiver"));
            receiverRegistered = true;
        }
    }
}

/*
 * Shows the user's folders in a RecyclerView and handles the actions around them: search, a
 * long-press dialog to edit or delete a folder, sorting, adding a folder, and an occasional
 * rate-the-app prompt. The folders list is shared with FolderListAdapter, and it is refreshed by
 * starting a FolderListLoadThread (reloadFolders) and a FolderListLoadTask. The callbacks from the
 * folder info screen and onCreateOptionsMenu start those refreshes. onCreate must read the search
 * extras before initViews, and initViews must run before setListeners. setSortEnabled needs the
 * menu that onCreateOptionsMenu stores. Deleting a folder goes through onFolderLongClick,
 * showFolderOptions, confirmDeleteFolder and then deleteFolder, which removes the adapter row at
 * the position the long click saved.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belririo.list.FolderClickListener;
import com.belririo.list.FolderListAdapter;
import com.belririo.list.FolderLongClickListener;
import com.belririo.application.MyApplication;
import com.belririo.listener.OnFolderDetailLoaded;
import com.belririo.listener.OnFolderDetailUpdated;
import com.belririo.util.AppUtils;
import com.belririo.util.NetworkUtils;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.pojo.PojoNoteDetail;

import java.util.ArrayList;
import java.util.Date;

/**
 * Folder list screen. It adds itself to the application's activities list in onCreate and removes
 * itself in onDestroy. Its broadcast receivers are registered in onCreate and unregistered in
 * onDestroy.
 */
public class ActivityFolderList extends NoteBaseActivity implements FolderClickListener, FolderLongClickListener, OnFolderDetailLoaded, OnFolderDetailUpdated {

    /**
     * Assigned in onCreateOptionsMenu; setSortEnabled calls findItem on it, so sort state can only
     * be changed after the options menu has been created.
     */
    private Menu menu;
    private Toolbar toolbar;

    CoordinatorLayout coordinatorLayout;
    private RelativeLayout folderListLayout;

    TextView noFolderHint;
    LinearLayout noFolderLayout;
    View searchHeader;
    RecyclerView recyclerView;
    ProgressBar progressBar2;

    FolderListAdapter folderAdapter;
    /**
     * The same list object is handed to FolderListAdapter in initViews, so the adapter and this
     * activity share one list of folders.
     */
    ArrayList<PojoFolderDetail> folders = new ArrayList<>();
    ArrayList<PojoFolderDetail> folderCopy = new ArrayList<>();

    /**
     * Mirrors the enabled state of the sort menu item; the sort branch of onOptionsItemSelected
     * checks it before opening ActivitySortBy.
     */
    private boolean sortEnabled = false;

    RelativeLayout searchBackLayout, searchCancelLayout;
    EditText searchEditText;

    /**
     * Search state comes from the launching intent in onCreate and decides whether initViews shows
     * the search header.
     */
    boolean isFolderSearched = false;
    boolean refreshPending = false;

    String searchedFolderText = "";
    private TextView titleView;

    private Date installDate = new Date();
    private int launchTimes = 0;
    /**
     * Static, so the last value read by initRateCounters is shared by every instance of this
     * screen; shouldShowRate compares launchTimes against it.
     */
    private static int launchInterval = 0;
    /**
     * Adapter position of the last long-pressed folder, set in onFolderLongClick; deleteFolder
     * removes the row at this position, so it has to match the folder the delete dialog was opened
     * for.
     */
    private int selectedFolderPosition = 0;
    private boolean rateOptedOut = false;

    private View.OnClickListener searchClickListener = new FolderListSearchClickListener(this);

    /**
     * Each call starts a new FolderListLoadThread; synchronized only serialises starting threads,
     * so two quick calls can leave two loads running at once.
     */
    private synchronized void reloadFolders() {
        Thread loadFolder = new FolderListLoadThread(this);
        loadFolder.start();
    }

    /**
     * These four receivers are registered in onCreate for the actions syncReceiver,
     * unlockFLFolderDelete, unlockFLFolder and receiverFolderListSortBy, in that order of fields.
     */
    private BroadcastReceiver syncReceiver = new FolderListSyncReceiver(this);

    private BroadcastReceiver folderDeleteReceiver = new FolderListFolderReceiver(this);

    private BroadcastReceiver folderUnlockReceiver = new FolderChangeReceiver(this);

    private BroadcastReceiver folderSortReceiver = new FolderSyncReceiver(this);

    /**
     * initialize the Toolbar and the views of the screen
     */
    private void initViews() {

        toolbar = (Toolbar) findViewById(R.id.folderlist_header);
        setSupportActionBar(toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.appbar_title_folderlist);

        titleView.setText(getResources().getString(R.string.header_folderlist));

        // The toolbar starts in the state with a navigation icon; onFolderCountChanged and
        // deleteFolder later switch between showBackNav and hideBackNav by folder count.
        showBackNav();

        folderListLayout = (RelativeLayout) findViewById(R.id.relative_folderlist);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_folder);

        noFolderHint = (TextView) findViewById(R.id.txt_folderlist_nofolder_tap_plus);
        noFolderLayout = (LinearLayout) findViewById(R.id.linear_folderlist_nofolder);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_folderlist);
        progressBar2 = (ProgressBar) findViewById(R.id.progress_folderlist);
        searchHeader = findViewById(R.id.notelist_header_search);
        searchEditText = (EditText) searchHeader.findViewById(R.id.edt_custom_header_search);
        searchBackLayout = (RelativeLayout) searchHeader.findViewById(R.id.rl_custom_header_search_back);
        searchCancelLayout = (RelativeLayout) searchHeader.findViewById(R.id.rl_custom_header_search_canceltext);
        searchEditText.setHint(getResources().getString(R.string.hint_search_folder));

        // The adapter is built over the shared folders list, and this activity receives its click
        // and long-click callbacks.
        folderAdapter = new FolderListAdapter(this, folders);
        recyclerView.setAdapter(folderAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        folderAdapter.setOnItemClickListener(this);

        folderAdapter.setOnItemLongClickListener(this);

        // isFolderSearched is tested first, so searchedFolderText, which is null when the extra is
        // missing, is only trimmed when the flag arrived true; the header shows only for a true
        // flag with non-blank text.
        if (isFolderSearched && searchedFolderText.trim().length() > 0) {
            searchHeader.setVisibility(View.VISIBLE);
        } else {
            searchHeader.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the views that initViews assigns, so it must run after initViews, as onCreate does.
     */
    private void setListeners() {
        searchBackLayout.setOnClickListener(searchClickListener);
        searchCancelLayout.setOnClickListener(searchClickListener);
        searchEditText.addTextChangedListener(new FolderSearchWatcher(this));
    }

    private void initRateCounters() {
        // A stored install time of 0 means the value is absent, for example on first launch or
        // after resetRate removed it, so the current time is stamped as the new start.
        if (prefs.getLong(getResources().getString(R.string.pref_rate_appinstalldate), 0) == 0) {

            Date date = new Date();
            prefsEditor.putLong(getResources().getString(R.string.pref_rate_appinstalldate), date.getTime());

        }

        // Increments the stored launch count: a stored 4 becomes 5. apply() commits this edit and
        // the install date queued on the same editor together.
        int launchTime = prefs.getInt(getResources().getString(R.string.pref_rate_app_launch_times), 0) + 1;
        prefsEditor.putInt(getResources().getString(R.string.pref_rate_app_launch_times), launchTime).apply();

        //read all the counters
        installDate = new Date(prefs.getLong(getResources().getString(R.string.pref_rate_appinstalldate), 0));

        launchTimes = prefs.getInt(getResources().getString(R.string.pref_rate_app_launch_times), 0);

        // If no interval has been stored yet, the prompt uses 5 launches.
        launchInterval = prefs.getInt(getResources().getString(R.string.pref_rate_launch_interval), 5);

        rateOptedOut = prefs.getBoolean(getResources().getString(R.string.pref_rate_app_optout), false);

        //check if rate dialog should be shown
        if (shouldShowRate()) {
            showRateDialog();
        }
    }

    void openFolderNotes(int localID, String name) {
        // The search text is passed to the note list even when the header is hidden; the
        // visibility of the header, not the field, decides isFolderSearched.
        String searchText = searchEditText.getText().toString().trim();
        // This local variable shadows the field of the same name, so the field is not changed
        // here.
        boolean isFolderSearched = false;
        if (searchHeader.getVisibility() == View.VISIBLE) {
            isFolderSearched = true;
        }
        Intent intent = new Intent(this, ActivityNoteList.class).putExtra("noteListFolderId", localID).
                putExtra("noteListFolderName", name).
                putExtra("isTagSearched", false).
                putExtra("searchedTagText", "").
                putExtra("isFolderSearched", isFolderSearched).
                putExtra("searchedFolderText", searchText).
                putExtra("isNoteSearched", false).
                putExtra("searchedNoteText", "").
                putExtra("fromClass", "folderList");  //tells the note list which screen opened it
        startActivity(intent);
        overridePendingTransition(0, 0);
        // This screen finishes after starting the note list, so the note list replaces it instead
        // of stacking on top of it.
        finish();
    }

    private void showFolderOptions(final PojoFolderDetail detail) {

        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.appCompatDialog);
        dialog.setContentView(R.layout.popup_folder_list_longclick);
        dialog.setTitle(getString(R.string.msg_select));
        dialog.setCancelable(true);
        // The Back key can cancel the dialog, but touching outside it does not.
        dialog.setCanceledOnTouchOutside(false);

        TextView folderEdit = (TextView) dialog.findViewById(R.id.textview_folderlist_folderedit);
        TextView folderDelete = (TextView) dialog.findViewById(R.id.textview_folderlist_folderdelete);
        TextView closePopup = (TextView) dialog.findViewById(R.id.textview_folderlist_dialogclose);

        // The folder with local id 1 named "All" (compared ignoring case) can be edited but not
        // deleted; every other folder shows both options.
        if (detail.getFlocal_id() == 1 && detail.getF_name().equalsIgnoreCase("All")) {
            folderEdit.setVisibility(View.VISIBLE);
            folderDelete.setVisibility(View.GONE);
        } else {
            folderEdit.setVisibility(View.VISIBLE);
            folderDelete.setVisibility(View.VISIBLE);
        }

        closePopup.setOnClickListener(new FolderListDialogDismissListener(this, dialog));
        folderEdit.setOnClickListener(new FolderListEditClickListener(this, dialog, detail));

        folderDelete.setOnClickListener(new FolderListDeleteClickListener(this, dialog, detail));
        dialog.show();
    }

    void confirmDeleteFolder(PojoFolderDetail detail) {
        // OK hands the folder to FolderListDeleteConfirmListener and Cancel uses
        // FolderListCancelListener; touching outside the dialog does not dismiss it.
        AlertDialog.Builder alertDeleteFolder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertDeleteFolder.setTitle(getResources().getString(R.string.msg_alert));
        alertDeleteFolder.setMessage(getResources().getString(R.string.folderlist_deletefolder_alert));
        alertDeleteFolder.setCancelable(true);
        alertDeleteFolder.setIcon(R.drawable.ic_alert);

        alertDeleteFolder.setPositiveButton(getResources().getString(R.string.msg_ok), new FolderListDeleteConfirmListener(this, detail));
        alertDeleteFolder.setNegativeButton(getResources().getString(R.string.msg_cancel), new FolderListCancelListener(this));

        AlertDialog dialog = alertDeleteFolder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * The user's opt-out always wins. Otherwise the prompt is due once the launch count reaches
     * the interval, or when a week has passed since install. Example: interval 5, 3 launches and
     * an install 8 days ago gives true; 3 launches and an install 2 days ago gives false.
     */
    private boolean shouldShowRate() {

        boolean shouldShow = false;

        if (rateOptedOut) {
            shouldShow = false;
        } else {
            if (launchTimes >= launchInterval) {
                shouldShow = true;
            } else {
                Date currentDate = new Date();
                long diff = currentDate.getTime() - installDate.getTime();
                // 7*24*60*60*1000 = 604,800,000 ms, which fits in an int, so the int product does
                // not overflow before it is compared with the long difference.
                if (diff >= (7 * 24 * 60 * 60 * 1000)) {
                    shouldShow = true;
                } else {
                    shouldShow = false;
                }

            }
        }

        return shouldShow;
    }

    private void showRateDialog() {
        AlertDialog.Builder alertrateApp = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertrateApp.setTitle(getResources().getString(R.string.rateapp_title));
        alertrateApp.setMessage(getResources().getString(R.string.rateapp_message));
        // Not cancelable and not closed by an outside touch, so only the rate-now or remind-later
        // buttons close it.
        alertrateApp.setCancelable(false);
        alertrateApp.setIcon(R.drawable.ic_alert);

        alertrateApp.setPositiveButton(getResources().getString(R.string.rateapp_ratenow), new RateNowListener(this));
        alertrateApp.setNegativeButton(getResources().getString(R.string.rateapp_remindlater), new FolderListConfirmListener(this));

        AlertDialog dialog = alertrateApp.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
    }

    /**
     * set prefrence of rate variables to default after taking action on rate dialog
     */

    final void resetRate() {
        //reset values
        prefsEditor.remove(getResources().getString(R.string.pref_rate_appinstalldate));
        // Removing both counters makes the next initRateCounters stamp a new install time and
        // count launches again from 1.
        prefsEditor.remove(getResources().getString(R.string.pref_rate_app_launch_times));

        //switch the launch interval between 5 and 10
        int interval = prefs.getInt(getResources().getString(R.string.pref_rate_launch_interval), 0);
        // Switches between 5 and 10 launches. Unset reads as 0 here and becomes 10; a stored 10
        // becomes 5; a stored 5 becomes 10 again. The apply() in either branch also commits the
        // two removals above.
        if (interval < 6) {
            prefsEditor.putInt(getResources().getString(R.string.pref_rate_launch_interval), 10).apply();
        } else {
            prefsEditor.putInt(getResources().getString(R.string.pref_rate_launch_interval), 5).apply();
        }
    }


    /**
     * With 0 items the empty-state layout replaces the list and the toolbar and sort state are
     * left as they were. With 1 item the navigation icon is hidden and sort is disabled, since
     * there is nothing to reorder. With 2 or more both are turned on. setSortEnabled needs the
     * menu to exist already.
     */
    public void onFolderCountChanged() {
        if (folderAdapter.getItemCount() > 0) {
            if (folderAdapter.getItemCount() > 1) {
                showBackNav();
                setSortEnabled(true);
            } else {
                hideBackNav();
                setSortEnabled(false);
            }
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.smoothScrollToPosition(0);

            noFolderLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            noFolderLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFolderClick(PojoFolderDetail detail) {
        AppUtils.hideKeyboard(this);
        if (detail.getLocked() == 1) {
            startActivity(new Intent(this, ActivityUnlock.class).putExtra("unlockType", getResources().getString(R.string.header_unlockFolder)).putExtra("unlockComponent", "openFolder").putExtra("folderId", detail.getFlocal_id()).putExtra("folderName", detail.getF_name()));
            overridePendingTransition(0, 0);
        } else {
            openFolderNotes(detail.getFlocal_id(), detail.getF_name());
        }
    }

    @Override
    public void onFolderLongClick(PojoFolderDetail detail, int position) {
        // The dialog only appears on screen; the position is saved before any of its buttons can
        // be pressed, so deleteFolder sees the right position.
        showFolderOptions(detail);
        selectedFolderPosition = position;
    }

    @Override
    public void onFolderDetail(PojoFolderDetail folder) {//call back for new Folder add in db
        AppUtils.showSnackbar(coordinatorLayout, getResources().getString(R.string.folderinfo_add_success));
        refreshPending = false;
        new FolderListLoadTask(this).execute();
        reloadFolders();
    }

    @Override
    public void onFolderDetailUpdated(PojoFolderDetail folder) {//call back for editted Folder modified in db
        AppUtils.showSnackbar(coordinatorLayout, getResources().getString(R.string.folderinfo_edit_success));
        refreshPending = false;
        new FolderListLoadTask(this).execute();
        reloadFolders();
    }

    @Override
    public void onBackPressed() {
        // The first Back closes an open search and clears its text. Otherwise it opens the home
        // screen in a new task and finishes every activity in the application's activities list,
        // including this one.
        if (searchHeader.getVisibility() == View.VISIBLE) {
            searchHeader.setVisibility(View.GONE);
            isFolderSearched = false;
            searchedFolderText = "";
            searchEditText.setText(searchedFolderText);
        } else {
            Intent startMain = new Intent(Intent.ACTION_MAIN);
            startMain.addCategory(Intent.CATEGORY_HOME);
            startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(startMain);
            if (((MyApplication) getApplicationContext()).activities.size() > 0) {
                for (int j = 0; j < ((MyApplication) getApplicationContext()).activities.size(); j++) {
                    ((MyApplication) getApplicationContext()).activities.get(j).finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_folderlist);

        // Read before initViews, which uses both values to decide whether the search header is
        // visible.
        isFolderSearched = getIntent().getBooleanExtra("isFolderSearched", false);
        searchedFolderText = getIntent().getStringExtra("searchedFolderText");

        initViews();

        setListeners();

        // fromClassForRate is dereferenced without a null check, so every intent that starts this
        // screen must carry it. Only a launch from splash counts toward the rate prompt, may start
        // background sync and logs the load event.
        if (getIntent().getStringExtra("fromClassForRate").equalsIgnoreCase("splash")) {
            initRateCounters();
            // Background sync starts only while the unique-id flag is still the string "false"
            // (also the default) and a network is available.
            if ("false".equalsIgnoreCase(prefs.getString(getResources().getString(R.string.pref_isuniqueid_updated), "false")) && NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                ((MyApplication) getApplicationContext()).startBackgroundSync(this);
            }
            ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_folder_list), getResources().getString(R.string.ga_taglist_onload_action), getResources().getString(R.string.ga_taglist_onload_label));
        }

        ((MyApplication) getApplicationContext()).activities.add(this);
        registerReceiver(syncReceiver, new IntentFilter("syncReceiver"));
        registerReceiver(folderDeleteReceiver, new IntentFilter("unlockFLFolderDelete"));
        registerReceiver(folderUnlockReceiver, new IntentFilter("unlockFLFolder"));
        registerReceiver(folderSortReceiver, new IntentFilter("receiverFolderListSortBy"));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_folderlist, menu);
        // The menu is stored before the load task starts, because setSortEnabled depends on this
        // field.
        this.menu = menu;
        new FolderListLoadTask(this).execute();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(syncReceiver);
        unregisterReceiver(folderDeleteReceiver);
        unregisterReceiver(folderUnlockReceiver);
        unregisterReceiver(folderSortReceiver);
        // Removes this instance by index only when the list exists, is non-empty and contains it,
        // so destroying an instance that was already removed changes nothing.
        if (((MyApplication) getApplicationContext()).activities != null && ((MyApplication) getApplicationContext()).activities.size() > 0 && ((MyApplication) getApplicationContext()).activities.contains(this)) {
            int currentIndex = ((MyApplication) getApplicationContext()).activities.indexOf(this);
            ((MyApplication) getApplicationContext()).activities.remove(currentIndex);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        AppUtils.hideKeyboard(this);
        if (id == R.id.action_menuitem_folderadd) {
            ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_folder_list), getResources().getString(R.string.ga_folder_list_addfolder_action), getResources().getString(R.string.ga_folder_list_addfolderclick_label));
            // This screen is handed to ActivityFolderInfo before the add screen opens.
            ActivityFolderInfo.setAddSink(this);
            startActivity(new Intent(this, ActivityFolderInfo.class).putExtra("type", getResources().getString(R.string.folderlist_add)));
            overridePendingTransition(0, 0);
            return true;
        } else if (id == R.id.action_menuitem_foldersort) {
            // When sort is disabled the tap is still consumed (returns true) but does nothing.
            if (sortEnabled) {
                ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_folder_list), getResources().getString(R.string.ga_notelist_more_sortby_action), getResources().getString(R.string.ga_notelist_more_sortby_label));
                startActivity(new Intent(this, ActivitySortBy.class).putExtra("sortFrom", "folderList"));
                overridePendingTransition(0, 0);
            }
            return true;
        } else if (id == android.R.id.home) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_folder_list), getResources().getString(R.string.ga_notelist_search_action), getResources().getString(R.string.ga_notelist_search_label));
            searchHeader.setVisibility(View.VISIBLE);
            searchedFolderText = "";
            searchEditText.setText(searchedFolderText);
            searchEditText.requestFocus();
        }
        return super.onOptionsItemSelected(item);
    }

    void deleteFolder(int localId, int serverId) {
        ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_folder_list_deletefolder_label), getResources().getString(R.string.ga_folder_list_deletefolder_inner_action), getResources().getString(R.string.ga_folder_list_deletefolder_inner_label));
        // The folder's notes are collected, ordered "recent", before the folder row is deleted;
        // they are removed only after the folder delete succeeds.
        ArrayList<PojoNoteDetail> notesToDelete = MyApplication.getDatabase().getNotesInFolder(localId, "recent");
        long deleteFolder = MyApplication.getDatabase().deleteFolder(localId);
        // A result of -1 means the folder was not deleted; then nothing else changes and a failure
        // snackbar appears on folderListLayout.
        if (deleteFolder != -1) {
            if (notesToDelete.size() > 0) {
                deleteNotes(notesToDelete);
            }
            // Only folders with a server id above 0 are recorded with insertDeletedFolderId; a
            // folder that exists only locally skips this step.
            if (serverId > 0) {
                MyApplication.getDatabase().insertDeletedFolderId(serverId);
            }
            // Removes the row at the position saved by the long click, then reloads. The
            // navigation and sort state are set again for the new count: 2 or more enables both,
            // and fewer disables both.
            folderAdapter.removeItem(selectedFolderPosition);
            reloadFolders();
            AppUtils.showSnackbar(coordinatorLayout, getResources().getString(R.string.folderlist_deletefolder_success));
            if(folderAdapter.getItemCount() > 1) {
                showBackNav();
                setSortEnabled(true);
            } else {
                hideBackNav();
                setSortEnabled(false);
            }
        } else {
            AppUtils.showSnackbar(folderListLayout, getString(R.string.folderlist_deletefolder_fail));
        }
    }


    /**
     * Deletes each note locally, and records its server id with insertDeletedNoteId only when that
     * id is above 0, the same rule deleteFolder uses for folders.
     */
    private void deleteNotes(ArrayList<PojoNoteDetail> notesToDelete) {
        for (int i = 0; i < notesToDelete.size(); i++) {
            MyApplication.getDatabase().deleteNote(notesToDelete.get(i).getNlocal_id());
            int serverId = notesToDelete.get(i).getNserver_id();
            if (serverId > 0) {
                MyApplication.getDatabase().insertDeletedNoteId(serverId);
            }
        }
    }

    /**
     * Disables the sort item and dims its icon to alpha 100 of 255 (about 39%), or enables it at
     * full alpha 255. The result is stored in sortEnabled for onOptionsItemSelected.
     */
    void setSortEnabled(boolean status) {
        MenuItem item = menu.findItem(R.id.action_menuitem_foldersort);
        item.setEnabled(status);
        if (status) {
            item.getIcon().setAlpha(255);
        } else {
            item.getIcon().setAlpha(100);
        }
        sortEnabled = status;
    }

    /**
     * Enables the home button with the search icon as navigation icon and shifts the title 48dp
     * right to make room for it.
     */
    final void showBackNav() {
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(dpToPx(48), 0, 0, 0);
        titleView.setLayoutParams(layoutParams);
        toolbar.setNavigationIcon(R.drawable.header_search);
    }

    final void hideBackNav() {
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without the navigation button the title gets a 104dp left margin instead of 48dp; the
        // navigation icon itself is not reset.
        layoutParams.setMargins(dpToPx(104), 0, 0, 0);
        titleView.setLayoutParams(layoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentClass(getResources().getString(R.string.header_folderlist));
    }
}

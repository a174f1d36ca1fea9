/*
 * Shows the notes carrying one tag in a list and lets the user open, delete, set or change a
 * reminder on, or remove a reminder from, each note. onCreate reads the tag and search state from
 * the launching Intent, then builds the views and attaches listeners; onCreateOptionsMenu stores
 * the Menu and starts the note load. A long press records the row in selectedPosition and opens an
 * options dialog whose helper listeners call back into deleteNote, saveReminder and
 * removeReminder, which update that adapter row and then re-run the note search. The menu-driven
 * methods need menu to be set first, and the five broadcast receivers are registered on the first
 * resume and unregistered in onDestroy.
 */
package com.belririo;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.list.NoteListAdapter2;
import com.belririo.list.OnItemClickListener;
import com.belririo.list.OnItemLongClickListener;
import com.belririo.listener.OnIntPairChanged;
import com.belririo.listener.OnIntStringResult;
import com.belririo.constants.DateTimePicker;
import com.belririo.util.AppUtils;
import com.belririo.util.DateUtils;
import com.belririo.util.Logger;
import com.belririo.util.NetworkUtils;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.pojo.PojoSettings;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * @Class : ActivityTagNoteList
 * @Comment Class to deal with notes list for selected tag
 */
public class ActivityTagNoteList extends NoteBaseActivity implements
        OnItemClickListener, OnItemLongClickListener, OnIntPairChanged, OnIntStringResult {

    /**
     * Root layout used as the anchor for every snackbar this screen shows, from both deleteNote
     * and onItemLongClick.
     */
    private CoordinatorLayout coordinatorLayout;
    /**
     * Note tapped most recently; openNote reads it, so onItemClick assigns it before the
     * permission check that may delay the open.
     */
    private PojoNoteDetail selectedNote;
    /**
     * Request code passed to requestPermissions when asking for external storage access before an
     * image note is opened.
     */
    private final static int REQUEST_PERMISSION_EXTERNALSTORAGE = 30;
    RecyclerView recyclerView;
    LinearLayout emptyNotesLayout;
    EditText searchEditText;
    RelativeLayout searchCancelLayout, searchBackLayout,
            progressLayout;
    View searchLayout;
    /**
     * Adapter built in initViews over the notes list below; row updates, moves and removals all go
     * through it.
     */
    NoteListAdapter2 noteListAdapter;
    String tagName = "";
    /**
     * Sync switches kept as the strings "0" or "1", read from the stored settings in onResume and
     * loadSyncSettings; "1" means enabled.
     */
    private String syncNoteSave = "0", syncNetwork = "0";
    String searchedTagText = "",
            searchedNoteText = "", folderName = "";
    /**
     * Mirrors the enabled state of the sort menu item, so onOptionsItemSelected can ignore a tap
     * on the dimmed item.
     */
    private boolean sortEnabled = false;
    /**
     * Tag and note search flags start from the Intent and are passed on to whichever screen this
     * one opens, so that screen can restore the searches.
     */
    boolean isTagSearched = false, isNoteSearched = false, isAutoRefresh = true;
    int folderId = 0;
    ArrayList<PojoNoteDetail> notes = new ArrayList<>(),
            filteredNotes = new ArrayList<>();
    /**
     * Adapter row that the reminder and delete actions update; onItemLongClick sets it before the
     * options dialog opens, and it starts at 1.
     */
    private int selectedPosition = 1;
    /**
     * One listener instance serves both the back and cancel views of the search bar.
     */
    private View.OnClickListener searchClickListener = new SearchToggleClickListener(this);
    /**
     * Receivers are created with the activity, registered once in onResume and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver alarmReminderReceiver = new TagNoteUpdateReceiver(this),
            syncStatusReceiver = new SyncStatusReceiver2(this),
            sortByReceiver = new ReloadNotesReceiver(this),
            unlockReminderReceiver = new UnlockReminderReceiver(this),
            unlockShortcutReceiver = new UnlockNoteReceiver(this);
    /**
     * Set on the first onResume so that later resumes skip registering the receivers a second
     * time.
     */
    private boolean receiversRegistered = false;
    /**
     * Assigned in onCreateOptionsMenu; setSortEnabled, updateListVisibility and deleteNote all
     * call menu.findItem, so they need it to be non-null.
     */
    Menu menu;

    /**
     * Chooses how to ask for storage access: when the platform reports that a rationale should be
     * shown, an explanatory dialog carrying msg is shown first; otherwise the system permission
     * prompt is requested directly with request code 30.
     */
    private void onTagClick(String msg) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog(msg);
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_PERMISSION_EXTERNALSTORAGE);
        }
    }

    /**
     * @Comment save selected note reminders
     */
    final void saveReminder(String time, int noteLocalId, int noteServerId,
                            String reminderText, String reminderType, String reminderIds,
                            int folderLocalId, String imageNames) {
        // The action is "add" unless the note already has a server id, in which case it becomes
        // "toupdate"; for example, noteServerId 57 gives "toupdate" and 0 keeps "add". dateStr is
        // the current time formatted in the device locale, and it is converted to a timestamp for
        // both the scheduler and the list row.
        String actionStr = "add",
                dateStr = DateUtils.formatNow(getResources().getConfiguration().locale),
                folderName;
        if (noteServerId > 0) {
            actionStr = "toupdate";
        }
        // The scheduler takes the folder name as well as the folder id, so it is looked up from
        // the local id passed in as a string.
        folderName = MyApplication.getDatabase().getFolderNameFromId(String.valueOf(folderLocalId));
        ((MyApplication) getApplicationContext()).parseAndScheduleReminder(this, time, noteLocalId,
                noteServerId, reminderText, reminderType, reminderIds,
                folderLocalId, folderName, imageNames, dateStr,
                DateUtils.dateToTimestamp(getResources().getConfiguration().locale, dateStr));

        // The note's folder date is saved before the row is updated, so the folder reflects this
        // change as well.
        saveFolderDate(folderLocalId);
        // The sort preference defaults to "recent". In that mode the edited row is moved to the
        // top and the list is scrolled to position 0 so it stays in view. Under any other sort the
        // row is updated in place at selectedPosition.
        if (prefs.getString(getResources().getString(R.string.pref_sortby_state),
                "recent").equalsIgnoreCase("recent")) {
            noteListAdapter.updateAndMoveToTop(time, dateStr,
                    DateUtils.dateToTimestamp(getResources().getConfiguration().locale, dateStr),
                    actionStr, selectedPosition);
            recyclerView.scrollToPosition(0);
        } else {
            noteListAdapter.updateNote(time, dateStr,
                    DateUtils.dateToTimestamp(getResources().getConfiguration().locale, dateStr),
                    actionStr, selectedPosition);
        }

        // The list is reloaded after the adapter change so that it matches the database and the
        // current search text.
        refreshNoteList();
        // A reminderType of "change" logs the change-reminder analytics event; any other value
        // logs the set-reminder event.
        if (reminderType.equals("change")) {
            ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_taglist_notelist),
                    getResources().getString(R.string.ga_notelist_changereminder_action),
                    getResources().getString(R.string.ga_notelist_changereminder_label));
        } else {
            ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_taglist_notelist),
                    getResources().getString(R.string.ga_notelist_setreminder_action),
                    getResources().getString(R.string.ga_notelist_setreminder_label));
        }
    }

    /**
     * Asks for confirmation before an existing reminder is replaced; OK hands the selected value,
     * the note and the reminder text to NoteTagChangeConfirmListener.
     */
    void showChangeReminderDialog(String selectedValue, String reminderText, PojoNoteDetail note) {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(
                this, R.style.AppCompatAlertDialogStyle);

        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(
                R.string.msg_alert));

        // Setting Dialog Message
        alertDialog.setMessage(getResources().getString(
                R.string.notelist_changereminder_alert));

        // Back dismisses the dialog, while the setCanceledOnTouchOutside call below stops a tap
        // outside it from doing so.
        alertDialog.setCancelable(true);

        alertDialog.setIcon(R.drawable.ic_alert);

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(getResources().getString(
                R.string.msg_ok), new NoteTagChangeConfirmListener(this, selectedValue, note, reminderText));

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(getResources().getString(
                R.string.msg_cancel), new DismissDialogListener3(this));

        android.support.v7.app.AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);

        // Showing Alert Message
        dialog.show();
    }

    /**
     * Enables or dims the sort menu item and records that state. An alpha of 255 is fully opaque,
     * while 100 leaves the icon about 39% opaque (100 out of 255). Requires menu to be set.
     */
    void setSortEnabled(boolean sortEnabled) {
        MenuItem mi = menu.findItem(R.id.action_tagnotelist_sortby);
        mi.setEnabled(sortEnabled);
        if (sortEnabled) {
            mi.getIcon().setAlpha(255);
        } else {
            mi.getIcon().setAlpha(100);
        }
        this.sortEnabled = sortEnabled;
    }

    /**
     * getStringExtra returns null for a missing key, which replaces the "" defaults of these
     * fields. initViews trims searchedNoteText only when isNoteSearched is true.
     */
    private void readIntentExtras() {
        folderId = getIntent().getIntExtra("noteListFolderId", 0);
        folderName = getIntent().getStringExtra("noteListFolderName");
        tagName = getIntent().getStringExtra("tagName");
        isTagSearched = getIntent().getBooleanExtra("isTagSearched", false);
        searchedTagText = getIntent().getStringExtra("searchedTagText");
        isNoteSearched = getIntent().getBooleanExtra("isNoteSearched", false);
        searchedNoteText = getIntent().getStringExtra("searchedNoteText");
        // hasExtra is checked before fromClass is compared, and the load analytics event is sent
        // only when the screen was opened from the tag list.
        if (getIntent().hasExtra("fromClass") && getIntent()
                .getStringExtra("fromClass").equalsIgnoreCase("tagList")) {
            ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_taglist_notelist),
                    getResources().getString(R.string.ga_taglist_onload_action),
                    getResources().getString(R.string.ga_taglist_onload_label));
        }
    }

    /**
     * Deletes one note: cancels its reminder notifications, updates its alarm count, removes the
     * database row, then updates the list, the menu, the folder sync state and any home shortcut.
     * The row removed from the adapter is selectedPosition, not a position found from noteLocalId.
     */
    void deleteNote(int noteLocalId, int noteServerId) {
        ArrayList<String> remIds = new ArrayList<>();
        String reminderIds = MyApplication.getDatabase().getNoteReminderIds(noteLocalId), alarmCountStr;
        int noteFolderId = MyApplication.getDatabase().getNoteFolderId(noteLocalId), folderServerId =
                MyApplication.getDatabase().getFolderServerIdFromLocalId(noteFolderId), alarmCount;
        // Reminder ids are stored as one comma-separated string; "12,15" becomes ["12", "15"], and
        // each entry is used as a notification id to cancel. A null or empty string leaves the
        // list empty.
        if (reminderIds != null && reminderIds.length() > 0) {
            remIds = new ArrayList<>(Arrays.asList(reminderIds
                    .split(",")));
        }
        // cancel all reminder notifications
        if (remIds.size() > 0) {
            for (int i = 0; i < remIds.size(); i++) {
                // An entry that is not a number is logged and skipped, and the loop goes on to
                // cancel the remaining ids.
                try {
                    ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE))
                            .cancel(Integer.parseInt(remIds.get(i)));
                } catch (NumberFormatException e) {
                    Logger.log(getClass()
                            .getSimpleName() + " deleteNote", e.toString());
                }
            }
        }

        // update alarm count
        alarmCountStr = MyApplication.getDatabase().getNoteAlarmCount(noteLocalId);
        // cancelReminder runs only when the stored count minus one is positive. For example, "3"
        // calls it with 2, while "1" or an empty string skips it.
        if (alarmCountStr.trim().length() > 0
                && Integer.parseInt(alarmCountStr) - 1 > 0) {
            alarmCount = Integer.parseInt(alarmCountStr) - 1;
            ((MyApplication) getApplicationContext()).cancelReminder(this,
                    noteLocalId, noteServerId, alarmCount);
        }

        // The database delete returns -1L on failure; in that case nothing else changes and only
        // the failure snackbar is shown.
        if (MyApplication.getDatabase().deleteNote(noteLocalId) != -1L) {
            // The server id is recorded as deleted only for notes that have one (id greater than
            // 0).
            if (noteServerId > 0) {
                MyApplication.getDatabase().insertDeletedNoteId(noteServerId);
            }
            // Search and sort are first hidden and disabled, then shown again only when at least
            // two notes remain. One note keeps the list but hides them, and zero notes shows the
            // empty layout.
            noteListAdapter.removeItem(selectedPosition);
            MenuItem action_search_menuItem = menu.findItem(R.id.action_tagnotelist_search);
            action_search_menuItem.setVisible(false);
            setSortEnabled(false);
            if (noteListAdapter.getItemCount() > 0) {
                if (noteListAdapter.getItemCount() > 1) {
                    action_search_menuItem.setVisible(true);
                    setSortEnabled(true);
                }
                recyclerView.setVisibility(View.VISIBLE);
                emptyNotesLayout.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyNotesLayout.setVisibility(View.VISIBLE);
            }

            saveFolderDate(noteFolderId);

            // The folder's sync state becomes "toupdate" if it already has a server id, or "add"
            // if it does not.
            if (folderServerId > 0) {
                MyApplication.getDatabase().updateFolderSyncState("toupdate", noteFolderId);
            } else {
                MyApplication.getDatabase().updateFolderSyncState("add", noteFolderId);
            }

            // The note's home shortcut is looked up by its local id and removed.
            removeShortcut(MyApplication.getDatabase().getNoteShortcut(String.valueOf(noteLocalId)));

            // update notelist UI
            AppUtils.showSnackbar(coordinatorLayout, getResources().getString(R.string.notelist_deletenote_success));
            // The list is reloaded so that it matches the database and the current search text.
            refreshNoteList();
        } else {
            // if deletion is not successful
            AppUtils.showSnackbar(coordinatorLayout, getResources().getString(R.string.notelist_deletenote_fail));
        }
    }

    /**
     * Builds the toolbar and list and restores the search bar. It must run after readIntentExtras,
     * because the title uses tagName and the search bar's visibility uses isNoteSearched.
     */
    private void initViews() {
        Toolbar toolbar = findViewById(R.id.tagnotelist_header);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.header_tag);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setTitle(tagName);

        emptyNotesLayout = findViewById(R.id.ll_taglist_no_notes);
        recyclerView = findViewById(R.id.recyclerView_tagnote);

        searchLayout = findViewById(R.id.taglist_header_search);
        searchEditText = searchLayout.findViewById(R.id.edt_custom_header_search);
        searchBackLayout = searchLayout
                .findViewById(R.id.rl_custom_header_search_back);
        searchCancelLayout = searchLayout
                .findViewById(R.id.rl_custom_header_search_canceltext);

        progressLayout = findViewById(R.id.relative_tagnotelist_progresswait);

        coordinatorLayout = findViewById(R.id.coordinator_tagnotelist);

        searchEditText.setHint(getResources().getString(R.string.hint_search_notes));
        // The adapter is built over the notes list; the item click and long-click callbacks come
        // back to this activity.
        noteListAdapter = new NoteListAdapter2(this, notes);
        recyclerView.setAdapter(noteListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        noteListAdapter.setOnItemClickListener(this);
        noteListAdapter.setOnItemLongClickListener(this);
        // initializing search layout
        if (isNoteSearched && searchedNoteText.trim().length() > 0) {
            searchLayout.setVisibility(View.VISIBLE);
        } else {
            searchLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clears a note's reminder following the same steps as saveReminder, with an empty time, so
     * the row shows no reminder. The local folderId declared here shadows the field of the same
     * name, so the field is left unchanged.
     */
    void removeReminder(PojoNoteDetail note) {
        String alarmCountStr = MyApplication.getDatabase().getNoteAlarmCount(note.getNlocal_id()),
                actionStr = "add", dateStr = DateUtils.formatNow(getResources().getConfiguration().locale);
        int folderId = 0, alarmCount;
        if (note.getNserver_id() > 0) {
            actionStr = "toupdate";
        }

        // update alarm count
        if (alarmCountStr.trim().length() > 0
                && Integer.parseInt(alarmCountStr) - 1 > 0) {
            // Same rule as in deleteNote: a stored count of "3" cancels with 2, while "1" or an
            // empty string skips cancelReminder.
            alarmCount = Integer.parseInt(alarmCountStr) - 1;
            ((MyApplication) getApplicationContext()).cancelReminder(this,
                    note.getNlocal_id(), note.getNserver_id(), alarmCount);
        }

        // The database clear is given the same add/toupdate action and the same current time that
        // are written to the list row below.
        MyApplication.getDatabase().clearNoteReminder(note.getNlocal_id(), actionStr, dateStr,
                DateUtils.dateToTimestamp(getResources().getConfiguration().locale, dateStr));
        folderId = MyApplication.getDatabase().getNoteFolderId(
                note.getNlocal_id());

        saveFolderDate(folderId);
        // In "recent" mode the cleared row moves to the top and the list scrolls to position 0;
        // under any other sort it is updated in place at selectedPosition.
        if (prefs.getString(getResources().getString(R.string.pref_sortby_state),
                "recent").equalsIgnoreCase("recent")) {
            noteListAdapter.updateAndMoveToTop("", dateStr,
                    DateUtils.dateToTimestamp(getResources().getConfiguration().locale, dateStr),
                    actionStr, selectedPosition);
            recyclerView.scrollToPosition(0);
        } else {
            noteListAdapter.updateNote("", dateStr,
                    DateUtils.dateToTimestamp(getResources().getConfiguration().locale, dateStr),
                    actionStr, selectedPosition);
        }

        refreshNoteList();
        ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_taglist_notelist),
                getResources().getString(R.string.ga_notelist_removereminder_action),
                getResources().getString(R.string.ga_notelist_removereminder_label));
    }

    /**
     * Wires the search bar: one shared listener for the back and cancel views, and a text watcher
     * bound to this activity.
     */
    private void setListeners() {
        // assign search listeners
        searchBackLayout.setOnClickListener(searchClickListener);
        searchCancelLayout.setOnClickListener(searchClickListener);
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * Builds the long-press options dialog. Each option's listener receives the dialog so it can
     * close it, and receives the note it acts on.
     */
    private void showMoreOptionsDialog(final PojoNoteDetail note) {
        // custom dialog
        AppCompatDialog dialog = new AppCompatDialog(this,
                R.style.appCompatDialogWithoutTitle);
        dialog.setContentView(R.layout.popup_note_moreoption);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        RelativeLayout set_change_reminder_layout = dialog
                .findViewById(R.id.relative_notelist_set_change_reminder), remove_reminder_layout = dialog
                .findViewById(R.id.relative_notelist_remove_reminder), deletenoteLayout = dialog
                .findViewById(R.id.relative_notelist_deletenote), shortcutLayout = dialog
                .findViewById(R.id.relative_notelist_shortcut);

        TextView cancelTextView = dialog
                .findViewById(R.id.textview_notelist_more_cancel), set_change_remTextView = dialog
                .findViewById(R.id.textview_notelist_set_change_rem);

        // show/hide views
        if (note.getNote_reminder().length() > 0) {
            set_change_reminder_layout.setVisibility(View.VISIBLE);
            remove_reminder_layout.setVisibility(View.VISIBLE);

            // update text
            set_change_remTextView.setText(getResources().getString(
                    R.string.change_reminder));

        } else {
            set_change_reminder_layout.setVisibility(View.VISIBLE);
            remove_reminder_layout.setVisibility(View.GONE);

            // update text
            set_change_remTextView.setText(getResources().getString(
                    R.string.set_reminder));
        }
        // implement task to operate layouts
        cancelTextView.setOnClickListener(new DialogDismissClickListener3(this, dialog));
        deletenoteLayout.setOnClickListener(new NoteDeleteClickListener2(this, dialog, note));
        set_change_reminder_layout.setOnClickListener(new NoteReminderSetClickListener(this, dialog, note));
        remove_reminder_layout.setOnClickListener(new NoteDialogDeleteListener(this, dialog, note));
        shortcutLayout.setOnClickListener(new NoteShortcutClickListener2(this, dialog, note));
        // Showing Alert Message
        dialog.show();
    }

    /**
     * Opens the date/time picker, filled in from the note's current reminder when it has one. The
     * reminder is parsed with the pattern "MMMM dd, yyyy hh:mm:ss a" in the device locale, and its
     * fields are read back through single-field formats.
     */
    void showDateTimePicker(PojoNoteDetail note) {
        String alarmCntStr;
        int month, year, day, hour, minute;

        // SimpleDate
        Locale locale = getResources().getConfiguration().locale;
        SimpleDateFormat calDateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a",
                locale), yearSD = new SimpleDateFormat("yyyy", locale),
                monthSD = new SimpleDateFormat("M", locale), daySD =
                new SimpleDateFormat("d", locale), HH24 =
                new SimpleDateFormat("H", locale), mm =
                new SimpleDateFormat("m", locale);

        // calendar
        Date selDate = null;
        month = 0;
        year = 0;
        day = 0;
        hour = 0;
        minute = 0;
        // The month is made zero-based for the picker, so month 3 becomes 2. The "H" format gives
        // the hour on a 24-hour clock, so 02:30 PM yields hour 14. If parsing fails, the error is
        // logged and every field stays 0.
        if (note.getNote_reminder().length() > 0) {
            try {
                selDate = calDateFormat.parse(note.getNote_reminder());
                year = Integer.parseInt(yearSD.format(selDate));
                month = Integer.parseInt(monthSD.format(selDate)) - 1;
                day = Integer.parseInt(daySD.format(selDate));
                hour = Integer.parseInt(HH24.format(selDate));
                minute = Integer.parseInt(mm.format(selDate));
            } catch (ParseException e) {
                Logger.log(getClass().getSimpleName() + " showDateTimeDialog",
                        e.toString());
            }
        }

        // custom dialog
        AppCompatDialog dialog = new AppCompatDialog(this, R.style.appCompatDialog);

        // Setting Dialog Title
        dialog.setTitle(getString(R.string.msg_select));

        RelativeLayout view = (RelativeLayout) getLayoutInflater()
                .inflate(R.layout.popup_datetimepicker, null);

        DateTimePicker picker = view.findViewById(R.id.datetimepicker);

        // set date time if note reminder not empty
        if (note.getNote_reminder().length() > 0) {
            // The picker is preset only when a reminder exists; if parsing failed above, it is
            // still called, with all zeros.
            picker.setDateTime(false, year, month, day, hour, minute);
        }

        // The current alarm count is read before the dialog opens and is passed to the OK
        // listener.
        alarmCntStr = MyApplication.getDatabase().getNoteAlarmCount(note.getNlocal_id());

        TextView ok = view.findViewById(R.id.textview_datepicker_ok), cancel =
                view.findViewById(R.id.textview_datepicker_cancel), reset =
                view.findViewById(R.id.textview_datepicker_reset);

        // The system TIME_12_24 setting selects the clock style: null or "12" gives a 12-hour
        // view, and any other value, such as "24", gives a 24-hour view.
        String timeFormat = android.provider.Settings.System.getString(
                getContentResolver(),
                android.provider.Settings.System.TIME_12_24);
        boolean b24 = !(timeFormat == null || timeFormat.equals("12"));
        ok.setOnClickListener(new ReminderDateConfirmListener(this, picker, note, alarmCntStr, dialog));
        cancel.setOnClickListener(new DialogCancelListener2(this, dialog));
        // Reset is given the originally parsed values so it can restore the picker to the note's
        // reminder.
        reset.setOnClickListener(new ReminderPickerOpenListener(this, note, picker, year, month, day, hour, minute));

        picker.setIs24HourView(b24);
        dialog.setContentView(view);
        dialog.show();
        // The cancel settings are applied after show, on the dialog that is already showing.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
    }

    /**
     * Asks for confirmation before a reminder is removed; OK hands the note to
     * ReminderRemoveListener.
     */
    void showRemoveReminderDialog(final PojoNoteDetail note) {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(
                this, R.style.AppCompatAlertDialogStyle);

        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(R.string.msg_alert));

        // Setting Dialog Message
        alertDialog.setMessage(getResources().getString(
                R.string.notelist_removereminder_alert));

        alertDialog.setCancelable(true);

        alertDialog.setIcon(R.drawable.ic_alert);

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(getResources().getString(
                R.string.msg_ok), new ReminderRemoveListener(this,
                note));

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(getResources().getString(
                R.string.msg_cancel), new TagListDismissListener(this));

        android.support.v7.app.AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        // Showing Alert Message
        dialog.show();
    }

    /**
     * Reloads the sync switches and may schedule a sync. If no settings row exists, the previous
     * values are kept, which are "0" at first. Sync is scheduled when save-sync is "1", or else
     * when network-sync is "1" and a network is available. When both are "0", nothing is
     * scheduled.
     */
    final void loadSyncSettings() {
        PojoSettings set = MyApplication.getDatabase().getSettings();
        if (set != null) {
            syncNoteSave = set.getSyncon_notesave();
            syncNetwork = set.getSyncon_network();
        }

        if (syncNoteSave.equalsIgnoreCase("1")) {
            ((MyApplication) getApplicationContext()).scheduleSyncIfNeeded();
        } else if (syncNetwork.equalsIgnoreCase("1")) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                ((MyApplication) getApplicationContext()).scheduleSyncIfNeeded();
            }
        }
    }

    /**
     * Asks for confirmation before a note is deleted; OK hands the note to
     * NoteDeleteConfirmListener2.
     */
    void showDeleteNoteDialog(final PojoNoteDetail note) {
        android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(
                this, R.style.AppCompatAlertDialogStyle);
        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(R.string.msg_alert));
        // Setting Dialog Message
        alertDialog.setMessage(getResources().getString(
                R.string.notelist_deletenote));
        alertDialog.setCancelable(true);
        alertDialog.setIcon(R.drawable.ic_alert);
        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(getResources().getString(
                R.string.msg_ok), new NoteDeleteConfirmListener2(this, note));
        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(getResources().getString(
                R.string.msg_cancel), new DismissDialogListener4(this));
        android.support.v7.app.AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Opens selectedNote, which onItemClick must set first. Any type other than "image" is sent as
     * "text".
     */
    private void openNote() {
        String noteType = "";
        if (selectedNote.getNote_type().equalsIgnoreCase("image")) {
            noteType = "image";
        } else {
            noteType = "text";
        }
        // A locked note (locked == 1) goes to the unlock screen with this activity set as the
        // callback, and this activity is not finished. An unlocked note opens directly, with the
        // folder, tag and live search state so the editor can come back to the same view, and this
        // screen is then finished.
        if (selectedNote.getLocked() == 1) {
            ActivityUnlock.setNoteUnlockCallback(this);
            startActivity(new Intent(this, ActivityUnlock.class)
                    .putExtra("unlockType", getResources().getString(
                            R.string.header_unlockNote))
                    .putExtra("unlockComponent", "openNote")
                    .putExtra("noteId", selectedNote.getNlocal_id())
                    .putExtra("folderId", selectedNote.getFlocal_id())
                    .putExtra("noteType", noteType));
            // overridePendingTransition(0, 0) turns off the animation between the two screens.
            overridePendingTransition(0, 0);
        } else {
            startActivity(new Intent(this, ActivityNote.class)
                    .putExtra("noteListFolderId", folderId)
                    .putExtra("noteFolderId", selectedNote.getFlocal_id())
                    .putExtra("noteListFolderName", folderName)
                    .putExtra("noteOperation", "edit")
                    .putExtra("noteType", noteType)
                    .putExtra("fromClass", "taglist")
                    .putExtra("tagName", tagName)
                    .putExtra("noteId", selectedNote.getNlocal_id())
                    .putExtra("isTagSearched", isTagSearched)
                    .putExtra("searchedTagText", searchedTagText)
                    .putExtra("isNoteSearched",
                            searchLayout.getVisibility() == View.VISIBLE)
                    .putExtra("searchedNoteText", searchEditText.getText().toString().trim()));
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * Explains why storage access is needed before asking again; the request button hands off to
     * StoragePermissionDialogListener.
     */
    private void showPermissionDialog(String msg) {
        final android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(
                this, R.style.AppCompatAlertDialogStyle);

        // Setting Dialog Title
        alertDialog.setTitle(getResources().getString(R.string.msg_alert));

        // Setting Dialog Message
        alertDialog.setMessage(msg);

        alertDialog.setCancelable(true);

        alertDialog.setIcon(R.drawable.ic_alert);

        // Setting Positive "Yes" Button
        alertDialog.setPositiveButton(getResources().getString(
                R.string.msg_request), new StoragePermissionDialogListener(this));

        // Setting Negative "NO" Button
        alertDialog.setNegativeButton(getResources().getString(
                R.string.msg_cancel), new DismissDialogListener5(this));

        android.support.v7.app.AlertDialog dialog = alertDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        // Showing Alert Message
        dialog.show();
    }

    /**
     * @Comment This method refreshes notelist data
     */
    final synchronized void refreshNoteList() {
        new NoteSearchThread(this).start();
    }

    /**
     * Applies the same rules as deleteNote, showing search and sort only with two or more notes
     * and the empty layout with none. It also scrolls the list back to the top.
     */
    public void updateListVisibility() {
        MenuItem action_search_menuItem = menu.findItem(R.id.action_tagnotelist_search);
        action_search_menuItem.setVisible(false);
        setSortEnabled(false);
        if (noteListAdapter.getItemCount() > 0) {
            if (noteListAdapter.getItemCount() > 1) {
                action_search_menuItem.setVisible(true);
                setSortEnabled(true);
            }
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.scrollToPosition(0);
            emptyNotesLayout.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyNotesLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callback that receives a note's local and server ids and deletes that note, with the same
     * result as deleting it from the options dialog.
     */
    @Override
    public void onPairChanged(int noteLocalId, int noteServerId) {
        deleteNote(noteLocalId, noteServerId);
    }

    /**
     * Callback that opens a note in the editor, passing along the live search text and the search
     * bar's visibility. Any type other than "image" is sent as "text". This screen is then
     * finished.
     */
    @Override
    public void onResult(int noteId, int noteFolderId, String noteType) {
        String seachedText = searchEditText.getText().toString().trim();
        boolean isNoteSearched = searchLayout.getVisibility() == View.VISIBLE;
        Intent it_notetaking = new Intent(this, ActivityNote.class).putExtra(
                "noteOperation", "edit").putExtra("fromClass", "taglist").putExtra("noteListFolderId", folderId).putExtra("noteFolderId", noteFolderId)
                .putExtra("noteListFolderName", folderName).putExtra("noteId", noteId).putExtra(
                        "isTagSearched", isTagSearched).putExtra(
                        "searchedTagText", searchedTagText).putExtra("isNoteSearched",
                        isNoteSearched).putExtra("searchedNoteText", seachedText).putExtra("tagName", tagName);
        if (noteType.equalsIgnoreCase("image")) {
            it_notetaking.putExtra("noteType", noteType);
        } else {
            it_notetaking.putExtra("noteType", "text");
        }
        startActivity(it_notetaking);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onItemClick(PojoNoteDetail note) {
        if (note != null) {
            AppUtils.hideKeyboard(this);
            selectedNote = note;
            String noteType = note.getNote_type().equalsIgnoreCase("image") ? "image" : "text";
            if (noteType.equals("image")) {
                if (ActivityCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

                    onTagClick(getResources().getString(
                            R.string.permission_externalstorage_onclick));
                } else {
                    openNote();
                }
            } else {
                openNote();
            }
        }
    }

    @Override
    public void onItemLongClick(PojoNoteDetail note, int position) {
        if (((MyApplication) getApplicationContext()).syncedNoteIds != null
                && ((MyApplication) getApplicationContext()).syncedNoteIds.size() > 0
                && ((MyApplication) getApplicationContext()).syncedNoteIds
                .contains(note.getNlocal_id())) {
            AppUtils.showSnackbar(coordinatorLayout, getResources().getString(R.string.sync_note_error));
            return;
        }

        // popup
        selectedPosition = position;
        AppUtils.hideKeyboard(this);
        showMoreOptionsDialog(note);
    }

    @Override
    public void onBackPressed() {
        if (searchLayout.getVisibility() == View.VISIBLE) {
            searchLayout.setVisibility(View.GONE);
            isNoteSearched = false;
            searchedNoteText = "";
            searchEditText.setText(searchedNoteText);
        } else {
            // navigate for taglist screen
            startActivity(new Intent(this, ActivityTagList.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("noteListFolderId", folderId)
                    .putExtra("noteListFolderName", folderName)
                    .putExtra("isTagSearched", isTagSearched)
                    .putExtra("searchedTagText", searchedTagText));
            overridePendingTransition(0, 0);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tagnotelist);

        readIntentExtras();
        initViews();
        setListeners();
        setupProgressBar();
        ((MyApplication) getApplicationContext()).activities.add(this);
    }

    /**
     * @Comment: This method loads menu list to show
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tagnotelist, menu);
        this.menu = menu;
        new NoteLoadTask(this).execute();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(alarmReminderReceiver);
        unregisterReceiver(syncStatusReceiver);
        unregisterReceiver(sortByReceiver);
        unregisterReceiver(unlockReminderReceiver);
        unregisterReceiver(unlockShortcutReceiver);
        if (((MyApplication) getApplicationContext()).activities != null
                && ((MyApplication) getApplicationContext()).activities.size() > 0
                && ((MyApplication) getApplicationContext()).activities
                .contains(this)) {
            int position = ((MyApplication) getApplicationContext()).activities
                    .indexOf(this);
            ((MyApplication) getApplicationContext()).activities.remove(position);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        boolean ret;
        int id = item.getItemId();
        AppUtils.hideKeyboard(this);
        // open sortby screen
        if (id == R.id.action_tagnotelist_sortby) {
            if (sortEnabled) {
                ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_taglist_notelist),
                        getResources().getString(R.string.ga_notelist_more_sortby_action),
                        getResources().getString(R.string.ga_notelist_more_sortby_label));
                startActivity(new Intent(this, ActivitySortBy.class)
                        .putExtra("sortFrom", "tagNoteList"));
                overridePendingTransition(0, 0);
            }
            ret = true;
        } else if (id == R.id.action_tagnotelist_search) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            // set GA tracker
            ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_taglist_notelist),
                    getResources().getString(R.string.ga_notelist_search_action),
                    getResources().getString(R.string.ga_tagnotelist_search_label));
            // show search layout
            searchLayout.setVisibility(View.VISIBLE);
            searchedNoteText = "";
            searchEditText.setText(searchedNoteText);
            searchEditText.requestFocus();
            ret = true;
        } else {
            if (id == android.R.id.home) {
                // navigate for taglist screen
                startActivity(new Intent(this, ActivityTagList.class)
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        .putExtra("noteListFolderId", folderId)
                        .putExtra("noteListFolderName", folderName)
                        .putExtra("isTagSearched", isTagSearched)
                        .putExtra("searchedTagText", searchedTagText));
                overridePendingTransition(0, 0);
                finish();
            }
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    protected void onResume() {
        super.onResume();
        PojoSettings set = MyApplication.getDatabase().getSettings();
        setCurrentClass(getResources().getString(R.string.header_tagnotelist));
        if (set != null) {
            syncNoteSave = set.getSyncon_notesave();
            syncNetwork = set.getSyncon_network();
        }
        // The receivers are registered on the first resume only; onDestroy unregisters them.
        if (receiversRegistered) {
            return;
        }
        receiversRegistered = true;
        // register alarmBroadcast receiver
        IntentFilter alarmReminderFilter = new IntentFilter(
                "alarmReceiverTagNoteList");
        registerReceiver(alarmReminderReceiver, alarmReminderFilter);

        IntentFilter statusReceiverFilter = new IntentFilter("syncReceiver");
        registerReceiver(syncStatusReceiver, statusReceiverFilter);

        IntentFilter sortByFilter = new IntentFilter("receiverTagListSortBy");
        registerReceiver(sortByReceiver, sortByFilter);

        // register unlock broadcast receiver
        IntentFilter unlockReminderFilter = new IntentFilter(
                "unlockNoteReminder");
        registerReceiver(unlockReminderReceiver, unlockReminderFilter);

        IntentFilter unlockShortcutFilter = new IntentFilter(
                "unlockNoteShortcut");
        registerReceiver(unlockShortcutReceiver, unlockShortcutFilter);
    }
}

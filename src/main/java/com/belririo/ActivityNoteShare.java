/*
 * Turns text shared from another app into a new note. Only an ACTION_SEND intent of type
 * text/plain from a registered and verified user is accepted, and its text is shown both in a
 * link-enabled view and in an edit field. The original* fields hold the values as last saved and
 * the plain fields hold the current ones; updateSaveMenu compares the two sets to decide whether
 * saving is possible. Setup runs in two steps: initViews in onCreate prepares the views, then
 * onCreateOptionsMenu, once the menu exists, attaches listeners and calls initNote to load the
 * text and build the folder and color dialogs. A save starts from the save item, from back or from
 * a new share intent: attemptSave either inserts the note, or for a saved note updates it through
 * onTagClick, after which updateAfterSave refreshes the snapshot and onSaveFinished decides
 * whether to finish.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.constants.DateTimePicker;
import com.belririo.constants.UndoRedoHelper;
import com.belririo.list.FolderPopAdapter;
import com.belririo.listener.OnActionListener;
import com.belririo.listener.OnIntValueListener;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoDatabaseNoteData;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.pojo.PojoSettings;
import com.belririo.util.AppUtils;
import com.belririo.util.DateUtils;
import com.belririo.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * As OnActionListener it is handed to ActivityUnlock before the unlock screen starts, and onAction
 * then clears the lock state; as OnIntValueListener it takes a folder id in onValueChanged and
 * records it as the pending move.
 */
public class ActivityNoteShare extends NoteBaseActivity implements OnActionListener, OnIntValueListener {

    //The state of note detail screen ("add" - for adding new note, "edit" - after the note was saved)
    private String mode = "add";
    //The saved description of the note, compared with the current one to decide whether the note changed
    String originalDescription = "";
    //The saved title of the note, compared with the current one to decide whether the note changed
    private String originalTitle = "";
    //The saved text size of the note, compared with the current one to decide whether the note changed
    private String originalTextSize = "medium";
    //The saved color of the note, compared with the current one to decide whether the note changed
    private String originalColor = "white";
    //The currently selected note color, changes on selection in the color dialog
    private String noteColor = "white";
    //currently selected text size
    String textSize = "medium";
    //the folder name of the note, set when the move folder dialog is built
    private String folderName = "";
    //The saved tags of the note, compared with the current ones to decide whether the note changed
    private String originalTags = "";
    //The current tags, used for displaying the number of tags on menu and for saving
    private String tags = "";
    //The note type
    private String noteType = "text";
    //The saved reminder date of the note
    private String originalReminder = "";
    //The date of the currently set reminder, used to enable/disable save option and for saving in the database
    String reminder = "";
    //The version of the note, passed along when scheduling the reminder
    private String noteVersion = "1";
    //The folder id of the note as last saved
    private int folderId = 0;
    //The local id of the note in the client's database
    int noteLocalId = 0;
    //The server id of the note
    int noteServerId = 0;
    //The saved lock state of note
    private int originalLockState = 0;
    //The current lock state of note, changes on locking/unlocking
    int lockState = 0;
    //The currently selected folder id, updated immediately when the note is moved
    int newFolderId = 0;
    //text sizes in sp for large, medium and small notes
    int largeTextSize = 24;
    /**
     * applyTextSize pairs large, medium and small with seekbar positions 20, 10 and 0, on the
     * seekbar whose maximum initViews sets to 20.
     */
    int mediumTextSize = 20;
    int smallTextSize = 16;
    //reminderSet and reminderChanged decide whether the reminder is scheduled as "set" or "change" on update
    boolean reminderSet = false;
    boolean reminderChanged = false;
    //The analytics category, read once and used for all events of this screen
    private String gaCategory;
    //The title text view in the toolbar
    TextView titleView;
    //Displays the shared text with clickable links
    TextView shareTextView;
    //Edit field for the description
    EditText descriptionEdit;
    //The menu object stored for enabling/disabling save, and changing text of items like tags
    Menu menu;
    //The layout holding the note data, its background shows the note color
    RelativeLayout dataLayout;
    //The dialog listing the folders the note can be moved to
    AppCompatDialog folderDialog;
    //The dialog for selecting the color of the note
    AppCompatDialog colorDialog;
    //Keeps the changes of the description for undoing them
    UndoRedoHelper undoHistory;
    //The popup window for changing the text size of note
    PopupWindow sizePopup;
    //Seekbar which adjusts the size of note description
    private SeekBar sizeSeekBar;
    //The menu icon the size popup is anchored to
    private ImageView sizeDummyIcon;
    //Dummy layout over the image area
    private RelativeLayout bigImageDummyLayout;
    //Whether the save option is currently enabled
    private boolean saveEnabled = false;
    //Set when the user explicitly saves, so the screen stays open after saving
    private boolean saveRequested = false;
    //Flag that is set if finish should be called on completing processing at back
    boolean finishWhenDone = true;
    //Whether the receivers have been registered
    private boolean receiversRegistered = false;

    //The root layout, used as parent view for snackbars
    private RelativeLayout rootLayout;
    //Receives "alarmReceiverNote" broadcasts
    private BroadcastReceiver alarmReceiver = new NoteDeletedReceiver(this);
    //Receives tag updates from the tags popup
    private BroadcastReceiver tagsReceiver = new TagUpdateReceiver(this);
    //Receives "receiverSetPinShareNote" broadcasts
    private BroadcastReceiver pinReceiver = new NoteLockedReceiver2(this);

    //The click listener for title view in the toolbar
    private View.OnClickListener titleClickListener = new NoteShareActionClickListener(this);
    //The seekbar listener listening to text size changes
    private SeekBar.OnSeekBarChangeListener seekBarListener = new FontSizeSeekBarListener(this);


    /**
     * Restores every note field to its declared default before a second shared text is loaded into
     * the same screen. saveEnabled, saveRequested and receiversRegistered are not touched here;
     * saveEnabled is recomputed anyway, because initNote ends in refreshViews and so in
     * updateSaveMenu.
     */
    private void resetFields() {
        mode = "add";
        originalDescription = "";
        originalTitle = "";
        originalTextSize = "medium";
        originalColor = "white";
        noteColor = "white";
        textSize = "medium";
        folderName = "";
        originalTags = "";
        tags = "";
        noteType = "text";
        originalReminder = "";
        reminder = "";
        noteVersion = "1";
        reminderSet = false;
        reminderChanged = false;
        folderId = 0;
        noteLocalId = 0;
        noteServerId = 0;
        originalLockState = 0;
        lockState = 0;
        newFolderId = 0;

        // onNewIntent clears this flag so that its handleBack call does not close the screen, and
        // it is restored here before the new note starts.
        finishWhenDone = true;

        // initNote reads the text from getIntent, which onNewIntent has already replaced, and
        // rebuilds the undo helper and the folder and color dialogs for the fresh state.
        initNote();
    }

    //function showing the dialog for editing the note title
    final void showTitleDialog() {
        // The dialog edits a copy of the toolbar title; nothing changes until
        // SaveTitleClickListener, which gets the edit field, the error view and the dialog,
        // handles OK.
        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.appCompatDialog);
        RelativeLayout noteTitleLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_note_title, null);

        final EditText titleEdit = (EditText) noteTitleLayout.findViewById(R.id.edt_popup_notetitle_addtag);
        final TextView titleError = (TextView) noteTitleLayout.findViewById(R.id.txt_popup_notetitle_error);
        final TextView titleCount = (TextView) noteTitleLayout.findViewById(R.id.txt_popup_notetitle_count);
        dialog.setTitle(getString(R.string.note_edit_title));
        // longFilter comes from the base activity and limits what can be entered; the watcher
        // added next keeps the counter view in step with the text.
        titleEdit.setFilters(new InputFilter[]{longFilter});
        titleEdit.addTextChangedListener(new TitleCounterTextWatcher(this, titleEdit, titleCount));
        // The watcher is added before setText, so the counter already reflects the prefilled
        // title; the cursor is then placed after it.
        titleEdit.setText(titleView.getText().toString().trim());
        selectEndOfText(titleEdit);
        noteTitleLayout.findViewById(R.id.txt_popup_notetitle_ok).setOnClickListener(new SaveTitleClickListener(this, titleEdit, titleError, dialog));
        noteTitleLayout.findViewById(R.id.txt_popup_notetitle_cancel).setOnClickListener(new CloseDialogClickListener(this, dialog));

        dialog.setContentView(noteTitleLayout);
        // Asks for the soft keyboard to be visible when the dialog window opens, so the title can
        // be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
    }

    /**
     * Builds the color dialog without showing it; the color menu item shows this instance later,
     * so it has to exist before that item is used, which initNote ensures.
     */
    private void showColorDialog() {
        colorDialog = new AppCompatDialog(this, R.style.appCompatDialogWithoutTitle);
        //Inflate color layout
        LinearLayout colorLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_notedetail_color, null);
        //Get The views containing different color themes, used for highlighting the selected one
        final RelativeLayout pink = (RelativeLayout) colorLayout.findViewById(R.id.rl_popup_notecolor_pink);
        final RelativeLayout blue = (RelativeLayout) colorLayout.findViewById(R.id.rl_popup_notecolor_blue);
        final RelativeLayout yellow = (RelativeLayout) colorLayout.findViewById(R.id.rl_popup_notecolor_yellow);
        final RelativeLayout green = (RelativeLayout) colorLayout.findViewById(R.id.rl_popup_notecolor_green);
        final RelativeLayout purple = (RelativeLayout) colorLayout.findViewById(R.id.rl_popup_notecolor_purple);
        final RelativeLayout white = (RelativeLayout) colorLayout.findViewById(R.id.rl_popup_notecolor_white);
        //highlight the currently selected color
        if (noteColor.equalsIgnoreCase("white")) {
            highlightColorOptions(false, false, false, false, false, true, pink, blue, yellow, green, purple, white);
        } else if (noteColor.equalsIgnoreCase("pink")) {
            highlightColorOptions(true, false, false, false, false, false, pink, blue, yellow, green, purple, white);
        } else if (noteColor.equalsIgnoreCase("blue")) {
            highlightColorOptions(false, true, false, false, false, false, pink, blue, yellow, green, purple, white);
        } else if (noteColor.equalsIgnoreCase("yellow")) {
            highlightColorOptions(false, false, true, false, false, false, pink, blue, yellow, green, purple, white);
        } else if (noteColor.equalsIgnoreCase("green")) {
            highlightColorOptions(false, false, false, true, false, false, pink, blue, yellow, green, purple, white);
        } else if (noteColor.equalsIgnoreCase("purple")) {
            highlightColorOptions(false, false, false, false, true, false, pink, blue, yellow, green, purple, white);
        }
        //on click of any of the color themes update the color
        pink.setOnClickListener(new PinkThemeClickListener(this, pink, blue, yellow, green, purple, white));
        blue.setOnClickListener(new BlueThemeClickListener(this, pink, blue, yellow, green, purple, white));
        yellow.setOnClickListener(new YellowThemeClickListener(this, pink, blue, yellow, green, purple, white));
        green.setOnClickListener(new GreenThemeClickListener(this, pink, blue, yellow, green, purple, white));
        purple.setOnClickListener(new PurpleThemeClickListener(this, pink, blue, yellow, green, purple, white));
        white.setOnClickListener(new WhiteThemeClickListener(this, pink, blue, yellow, green, purple, white));
        colorLayout.findViewById(R.id.txt_notedetail_color_cancel).setOnClickListener(new NoteShareCancelClickListener(this));
        // Outside touches do not close the dialog, while back still cancels it.
        colorDialog.setContentView(colorLayout);
        //not closed on outside touch, but cancelable with back
        colorDialog.setCanceledOnTouchOutside(false);
        colorDialog.setCancelable(true);
    }

    /**
     * Converts the picker's fields into epoch milliseconds in the device's default time zone, with
     * seconds and milliseconds cleared so the result lands on a whole minute.
     */
    long pickerToMillis(DateTimePicker pickerDate) {
        Calendar c = Calendar.getInstance();

        int mYear = pickerDate.getField(Calendar.YEAR);
        int mMonth = pickerDate.getField(Calendar.MONTH);
        int mDay = pickerDate.getField(Calendar.DAY_OF_MONTH);
        int mHour = 0;
        int mMinute = 0;
        //24 hr clock
        if (pickerDate.is24HourView()) {
            mHour = pickerDate.getField(Calendar.HOUR_OF_DAY);
            mMinute = pickerDate.getField(Calendar.MINUTE);
        }
        //12 hr clock
        else {
            // In 12-hour view HOUR holds 0 to 11 and AM_PM holds 0 for AM or 1 for PM; they are
            // joined into text such as "7:5 PM" for hour 7, minute 5 and PM, which
            // DateUtils.convert12To24 turns into a 24-hour value.
            mHour = pickerDate.getField(Calendar.HOUR);
            mMinute = pickerDate.getField(Calendar.MINUTE);
            int amorpm = pickerDate.getField(Calendar.AM_PM);
            String amOrPm = " AM";
            amOrPm = amorpm == 0 ? " AM" : " PM";
            String timeString = mHour + ":" + mMinute + amOrPm;
            String time24 = DateUtils.convert12To24(getResources().getConfiguration().locale, timeString);
            // The converted text is read as hours before the first colon and minutes after it, so
            // a result such as "19:05" would give hour 19 and minute 5; an empty result keeps the
            // fields as read from the picker, and a non-numeric part makes parseInt throw.
            if (time24.length() > 0) {
                mHour = Integer.parseInt(time24.substring(0, time24.indexOf(":")));
                mMinute = Integer.parseInt(time24.substring(time24.indexOf(":") + 1, time24.length()));
            }
        }
        // showDateTimeDialog hands the picker a zero-based month, and the value read back goes
        // straight into Calendar.MONTH, which is zero-based too.
        c.set(Calendar.YEAR, mYear);
        c.set(Calendar.MONTH, mMonth);
        c.set(Calendar.DAY_OF_MONTH, mDay);
        c.set(Calendar.HOUR_OF_DAY, mHour);
        c.set(Calendar.MINUTE, mMinute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();

    }

/**
 * Stores the chosen time as text in the same "MMMM dd, yyyy hh:mm:ss a" pattern used for note
 * dates, so showDateTimeDialog and isReminderValid can parse it back; month names follow the
 * current locale. Save is then re-evaluated, since the text now differs from originalReminder.
 */
void formatReminder(long alarmtime){
            Locale localeOriginal = getResources().getConfiguration().locale;
            SimpleDateFormat sdfFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", localeOriginal);
            reminder = sdfFormat.format(alarmtime);
            updateSaveMenu();
}
    /**
     * Writes the current state over the saved note. saveaction picks the sync state: "add" for a
     * note without a server id, "toupdate" for one that has one, and "checked" when saveIfChanged
     * found nothing changed, in which case no sync state is set and false is passed as the flag to
     * updateNoteWithSyncFlag. On success it schedules or cancels the reminder, updates folder
     * dates, snapshots the state and reports the save.
     */
    private void onTagClick(String saveaction) {

        Calendar c = Calendar.getInstance();

        Locale localeOriginal = getResources().getConfiguration().locale;
        SimpleDateFormat sdfFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", localeOriginal);
        // The save time at second precision; it becomes the note date and is used again in
        // updateAfterSave to look the local id back up.
        String dateOriginal = sdfFormat.format(c.getTime());
        //passed to the database update, false when nothing changed
        boolean changed = true;

        PojoDatabaseNoteData datanote = new PojoDatabaseNoteData();
        datanote.setNoteReminder(reminder);
        datanote.setNoteTags(tags);
        // folderId is the folder as last saved and newFolderId the one chosen in the folder
        // dialog; they differ only while a move has not been saved yet.
        datanote.setFolderLocalId(folderId);
        datanote.setFolderLocalIdNew(newFolderId);
        datanote.setIsNewImagePresent("0");
        datanote.setNoteDate(dateOriginal);
        datanote.setNoteDateTimeStamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale,
                dateOriginal));
        datanote.setNoteDescription(descriptionEdit.getText().toString().trim());
        datanote.setNoteImages("");
        datanote.setNoteImagesDeleted("");
        datanote.setNoteLocalId(noteLocalId);
        datanote.setNoteLockedState(lockState);
        datanote.setNoteServerId(noteServerId);
        if (saveaction.equalsIgnoreCase("add")) {
            datanote.setNoteSyncedState("add");
        } else if (saveaction.equalsIgnoreCase("toupdate")) {
            datanote.setNoteSyncedState("toupdate");
        } else if (saveaction.equalsIgnoreCase("checked")) {
            changed = false;
        }
        datanote.setNoteTextColor(noteColor);
        datanote.setNoteTextSize(textSize.toLowerCase(getResources().getConfiguration().locale));
        datanote.setNoteTitle(titleView.getText().toString().trim());
        datanote.setNoteType(noteType);
        // A return of -1 marks a failed update, in which case nothing below runs and the snapshot
        // keeps its old values.
        long added = MyApplication.getDatabase().updateNoteWithSyncFlag(datanote, changed);
        if (added != -1) {
            String reminderState = "";
            // The alarm is only touched when a flag asks for it: both flags give "change",
            // reminderSet alone gives "set", and with neither set reminderState stays empty and
            // nothing is scheduled. For example, onValueChanged sets both flags when a note with a
            // reminder is moved, so the next save reschedules it as "change".
            if (reminder.length() > 0) {
                if (reminderSet && reminderChanged) {
                    reminderState = "change";
                } else if (reminderSet) {
                    reminderState = "set";
                }
                if (reminderState.equalsIgnoreCase("set") || reminderState.equalsIgnoreCase("change")) {
                    String timestamp = DateUtils.formatNow(getResources().getConfiguration().locale);
                    // The alarm count stored for the note is passed along as the version of the
                    // reminder.
                    noteVersion = MyApplication.getDatabase().getNoteAlarmCount(noteLocalId);
                    ((MyApplication) getApplicationContext()).parseAndScheduleReminder(this, reminder, noteLocalId,
                            noteServerId, noteVersion, reminderState, noteType, folderId, folderName, tags, timestamp,
                            DateUtils.dateToTimestamp(getResources().getConfiguration().locale, timestamp));
                }
            } else if (originalReminder.length() > 0) {
                // A removed reminder takes its alarm along; the stored count is the one it was set with.
                ((MyApplication) getApplicationContext()).cancelReminder(this, noteLocalId, noteServerId,
                        Integer.parseInt(MyApplication.getDatabase().getNoteAlarmCount(noteLocalId)) - 1);
            }

            // saveFolderDate gets the old folderId before updateAfterSave copies newFolderId into
            // it. Moving these calls below updateAfterSave would pass the target folder to both.
            saveFolderDate(folderId);
            // The chosen folder's date is set to now as well; when the note did not move, both
            // calls get the same folder.
            updateFolderTimestamp(newFolderId);
            updateAfterSave(dateOriginal);
            // "update" selects the update message when the user pressed save; after back the
            // screen finishes instead, if finishWhenDone allows it.
            onSaveFinished("update");
        } else {
            // Since the snapshot was not refreshed, save stays enabled for another try.
            AppUtils.showSnackbar(rootLayout, getString(R.string.note_update_fail));
        }
    }

    //function enables/disables the undo option in the menu
    void setUndoEnabled(boolean enable) {
        // Reads the stored menu, so it can only run once onCreateOptionsMenu has assigned
        // this.menu.
        MenuItem item = menu.findItem(R.id.action_notedetail_undo);
        item.setEnabled(enable);
        // The icon's alpha follows the enabled state: 255 is fully opaque and 100 dims it.
        if (enable) {
            item.getIcon().setAlpha(255);
        } else {
            item.getIcon().setAlpha(100);
        }
    }

    /**
     * Gives a selected option the header_notemore background and every other option the header
     * background; callers in this class pass one true flag, so exactly one option stands out.
     */
    final void highlightColorOptions(boolean pink, boolean blue, boolean yellow,
                                     boolean green, boolean purple, boolean white, RelativeLayout mPink,
                                     RelativeLayout mBlue, RelativeLayout mYellow, RelativeLayout mGreen,
                                     RelativeLayout mPurple, RelativeLayout mWhite) {
        if (pink) {
            mPink.setBackgroundResource(R.color.header_notemore);
        } else {
            mPink.setBackgroundResource(R.color.header);
        }
        if (blue) {
            mBlue.setBackgroundResource(R.color.header_notemore);
        } else {
            mBlue.setBackgroundResource(R.color.header);
        }
        if (yellow) {
            mYellow.setBackgroundResource(R.color.header_notemore);
        } else {
            mYellow.setBackgroundResource(R.color.header);
        }
        if (green) {
            mGreen.setBackgroundResource(R.color.header_notemore);
        } else {
            mGreen.setBackgroundResource(R.color.header);
        }
        if (purple) {
            mPurple.setBackgroundResource(R.color.header_notemore);
        } else {
            mPurple.setBackgroundResource(R.color.header);
        }
        if (white) {
            mWhite.setBackgroundResource(R.color.header_notemore);
        } else {
            mWhite.setBackgroundResource(R.color.header);
        }
    }

    /**
     * Asks before an existing reminder is replaced; the chosen time in milliseconds travels with
     * the OK listener, and nothing is changed here.
     */
    void showReminderConfirm(final long time) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNoteShare.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.msg_alert));
        builder.setMessage(getResources().getString(R.string.notelist_changereminder_alert));
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_alert);
        builder.setPositiveButton(
                getResources().getString(R.string.msg_ok),
                new DeleteNoteConfirmListener2(this, time));
        builder.setNegativeButton(
                getResources().getString(R.string.msg_cancel),
                new ShareDialogDismissListener(this));
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Returns true only for an ACTION_SEND intent typed exactly "text/plain" when both the
     * registered and the verified preferences are true. Any other intent finishes the activity. A
     * share from a user not registered, or registered but not verified, gets a dialog that cannot
     * be cancelled and a false result, so the caller leaves the views uninitialized.
     */
    private boolean checkShareIntent() {
        String action = getIntent().getAction();
        String type = getIntent().getType();
        if (Intent.ACTION_SEND.equals(action) && type != null && "text/plain".equals(type)) {
            boolean isregistered = prefs.getBoolean(getResources().getString(R.string.pref_registered), false);
            boolean isverified = prefs.getBoolean(getResources().getString(R.string.pref_verified), false);
            if (isregistered) {
                if (isverified) {
                    return true;
                } else {
                    showNonCancelableDialog(getResources().getString(R.string.msg_alert), getResources().getString(R.string.note_loginfirst_verify));
                }
            } else {
                showNonCancelableDialog(getResources().getString(R.string.msg_alert), getResources().getString(R.string.note_loginfirst));
            }
        } else {
            finish();
        }
        return false;
    }

    //loads all views in layout and initializes the size popup and the toolbar
    private void initViews() {
        // Must run before onCreateOptionsMenu, which attaches listeners to these views and loads
        // the shared text into them.
        Toolbar toolbar = (Toolbar) findViewById(R.id.note_header);
        View noteSizeLayout = getLayoutInflater().inflate(R.layout.pop_view_notesize, null);

        // Read once here; every analytics event raised from the menu items uses this category.
        gaCategory = getResources().getString(R.string.ga_noteadd_text);
        descriptionEdit = (EditText) findViewById(R.id.edt_note_sharetext);
        shareTextView = (TextView) findViewById(R.id.txt_note_sharetext);
        rootLayout = (RelativeLayout) findViewById(R.id.relative_note_sharetext);
        dataLayout = (RelativeLayout) findViewById(R.id.rl_note_sharetext_data);
        bigImageDummyLayout = (RelativeLayout) findViewById(R.id.rl_note_sharetext_bigimage_dummy);
        // The size popup is created once and shown from the size menu item. Giving it an empty
        // BitmapDrawable as background together with outside-touchable lets a touch outside close
        // it on older platform versions.
        sizePopup = new PopupWindow(this);
        sizePopup.setFocusable(true);
        sizePopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sizePopup.setContentView(noteSizeLayout);
        sizePopup.setTouchable(true);
        sizePopup.setBackgroundDrawable(new BitmapDrawable());
        sizePopup.setOutsideTouchable(true);
        sizeSeekBar = (SeekBar) noteSizeLayout.findViewById(R.id.seekbar_notesize);
        sizeSeekBar.setMax(20);
        // The link mask applies to text set later, addLinks links what the view holds now, and
        // LinkMovementMethod makes the link spans react to taps.
        shareTextView.setLinksClickable(true);
        shareTextView.setAutoLinkMask(Linkify.ALL);
        shareTextView.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(shareTextView, Linkify.ALL);
        setSupportActionBar(toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.appbar_notetitle);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home and takes the same
        // path as the back key.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.header_back);
    }

    //set click listeners for the widgets in the layout
    private void setListeners() {
        // Runs from onCreateOptionsMenu, after initViews has created every view it uses.
        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        titleView.setOnClickListener(titleClickListener);
        bigImageDummyLayout.setOnTouchListener(new ShowKeyboardTouchListener(this));
        shareTextView.setOnClickListener(new ShowKeyboardClickListener2(this));
        descriptionEdit.addTextChangedListener(new TitleTextWatcher(this));
    }

    /**
     * Sets a folder's date to now. The stored timestamp is five more than the one derived from
     * that date text, so if dateToTimestamp gives "1000", "1005" is saved; a non-numeric result
     * would make parseLong throw.
     */
    void updateFolderTimestamp(int folderId) {
        String mNewDateText = DateUtils.formatNow(getResources().getConfiguration().locale);
        PojoDatabaseFolderData folderData = new PojoDatabaseFolderData();
        folderData.setFolderLocalId(folderId);
        folderData.setFolderDate(mNewDateText);
        String mTimestampCreated = DateUtils.dateToTimestamp(getResources().getConfiguration().locale, mNewDateText);
        mTimestampCreated = String.valueOf(Long.parseLong(mTimestampCreated) + 5);
        folderData.setFolderDateTimestamp(mTimestampCreated);
        MyApplication.getDatabase().updateFolderDate(folderData);
    }

    //builds the dialog listing all folders except the one the note is in
    void showMoveFolderDialog(final int clickedFolderId) {
        // Rebuilds the dialog each time it is called, without showing it; the move-to-folder item
        // shows the latest instance. Folders are read in the order of the sort preference,
        // "recent" when it is unset.
        folderDialog = new AppCompatDialog(this, R.style.appCompatDialog);
        folderDialog.setTitle(getString(R.string.menu_move_to_folder));
        //Inflate the dialog layout and get the widget objects
        RelativeLayout popupLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_notedetail_folders, null);
        ListView popupList = (ListView) popupLayout.findViewById(R.id.lst_popupview_folderlist);
        LinearLayout nofolderLayout = (LinearLayout) popupLayout.findViewById(R.id.ll_popfolderlist_no_notes);
        View movefolderViewLine = popupLayout.findViewById(R.id.view_popup_movefolder);
        ArrayList<PojoFolderDetail> folderList = MyApplication.getDatabase().getFolders(prefs.getString(
                getResources().getString(R.string.pref_sortby_state), "recent"));
        ArrayList<Integer> noteCountList = new ArrayList<>();

        if (folderList != null && folderList.size() > 0) {
            //remove the current folder from the list and remember its name
            for (int i = 0; i < folderList.size(); i++) {
                // Removes the folder with the given id and records its name in folderName, which
                // is passed on when a reminder is scheduled. With folders All, Work and Home and
                // the id of All, folderName becomes "All" and the list keeps Work and Home.
                if (folderList.get(i).getFlocal_id() == clickedFolderId) {
                    folderName = folderList.get(i).getF_name();
                    folderList.remove(i);
                }
            }
        }
        // noteCountList is filled in the same order as folderList, so the adapter can pair their
        // entries by index.
        for (int j = 0; j < folderList.size(); j++) {
            int value = MyApplication.getDatabase().countNotesInFolder(folderList.get(j).getFlocal_id());
            noteCountList.add(value);
        }
        //If there are folders display them
        if (folderList.size() > 0) {
            FolderPopAdapter mylist = new FolderPopAdapter(this, folderList, noteCountList);
            movefolderViewLine.setVisibility(View.VISIBLE);
            popupList.setAdapter(mylist);
            popupList.setVisibility(View.VISIBLE);
            nofolderLayout.setVisibility(View.GONE);
        } else {
            //no folders, show the empty layout
            movefolderViewLine.setVisibility(View.GONE);
            popupList.setVisibility(View.GONE);
            nofolderLayout.setVisibility(View.VISIBLE);
        }
        //Set the click listener for handling on folder click
        popupList.setOnItemClickListener(new NoteShareFolderClickListener(this));
        //Set the click listener for the cancel button
        popupLayout.findViewById(R.id.txt_popup_movefolder_cancel).setOnClickListener(new NoteShareDismissClickListener(this));

        folderDialog.setContentView(popupLayout);
        folderDialog.setCanceledOnTouchOutside(false);
        folderDialog.setCancelable(true);
    }

    /**
     * Replaces the whole tag string with totaltags; added only decides whether the success
     * snackbar appears, and an empty added shows nothing. The tag title and the save state are
     * refreshed afterwards.
     */
    final void addTags(String totaltags, String added) {
        if(added.length() > 0){
            AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.popup_tags_added_successfully));
        }

        tags = totaltags;
        updateTagMenuTitle();
        updateSaveMenu();
    }

    /**
     * The title always starts as the plain tag label and gets a count only for non-empty tags.
     * Counting splits on commas: "a,b,c" shows (3), a string made only of commas splits into no
     * parts and keeps the plain label, and more than 100 parts show (100+).
     */
    private void updateTagMenuTitle() {
        MenuItem tagsMenu = menu.findItem(R.id.action_notedetail_tag);
        tagsMenu.setTitle(getString(R.string.menu_tag));
        if (tags.length() > 0) {
            ArrayList<String> tagsArray = new ArrayList<String>(Arrays.asList(tags.split(",")));
            if (tagsArray.size() > 0) {
                if (tagsArray.size() <= 100) {
                    tagsMenu.setTitle(getString(R.string.menu_tag) + "  (" + tagsArray.size() + ")");
                } else {
                    tagsMenu.setTitle(getString(R.string.menu_tag) + "  (100+)");
                }
            }
        }
    }

    /**
     * Order matters here: the undo helper is bound to the edit field first, loadSharedText picks
     * the folder named All before the folder dialog is built from folderId, and the color dialog
     * reads the noteColor left by it. It reaches the stored menu through updateTagMenuTitle and
     * refreshViews, so it must run after onCreateOptionsMenu has set this.menu.
     */
    private void initNote() {
        undoHistory = new UndoRedoHelper(descriptionEdit);
        // The default title is placed in originalTitle only so loadSharedText can show it;
        // loadSharedText then clears originalTitle, so the shown title counts as a change and save
        // is enabled for the new note as long as there is text.
        originalTitle = getString(R.string.note_text_title);
        loadSharedText();
        updateTagMenuTitle();
        showMoveFolderDialog(folderId);
        showColorDialog();
    }

    private void loadSharedText(){
        titleView.setText(originalTitle);
        ArrayList<PojoFolderDetail> mFolderList = MyApplication.getDatabase().getFolders(prefs.getString(
                getResources().getString(R.string.pref_sortby_state), "recent"));
        // Takes the folder called All, compared without case, as the note's folder; if none exists
        // folderId keeps its previous value, which is 0 after resetFields.
        for (int i = 0; i < mFolderList.size(); i++) {
            if (mFolderList.get(i).getF_name().equalsIgnoreCase("All")) {
                folderId = mFolderList.get(i).getFlocal_id();
                break;
            }
        }
        // Equal ids mean no move is pending.
        newFolderId = folderId;

        originalTitle = "";
        originalDescription = "";
        // The text comes from the standard EXTRA_TEXT key, written out as its string value; the
        // read view and the edit field get the same text.
        shareTextView.setText(getIntent().getStringExtra("android.intent.extra.TEXT"));
        descriptionEdit.setText(getIntent().getStringExtra("android.intent.extra.TEXT"));
        shareTextView.setVisibility(View.VISIBLE);
        // Applies color, lock title and text size and sets the save and share items for the new
        // note.
        refreshViews();
    }

    /**
     * After a save from the menu the screen stays open in edit mode with the read view shown, and
     * the message matches the kind of save. After a save from back it finishes, unless onNewIntent
     * cleared finishWhenDone to keep the screen for the next shared text.
     */
    private void onSaveFinished(String message){
        if (saveRequested) {
            mode = "edit";
            if(message.equalsIgnoreCase("save")){
                AppUtils.showSnackbar(dataLayout,getResources().getString(R.string.note_save_success));
            }else{
                AppUtils.showSnackbar(dataLayout,getResources().getString(R.string.note_update_success));
            }
            descriptionEdit.setVisibility(View.GONE);
            shareTextView.setVisibility(View.VISIBLE);
        } else if (finishWhenDone) {
            finish();
        }
    }

    /**
     * Copies every current value into its original counterpart, so updateSaveMenu, called after
     * the copy, finds no difference and disables save. The local id is looked up by the save time
     * string, since insertNewNote gave the database 0 as id.
     */
    private void updateAfterSave(String datetime){
        originalDescription = descriptionEdit.getText().toString().trim();
        originalTitle = titleView.getText().toString().trim();
        noteLocalId = MyApplication.getDatabase().getNoteLocalIdByDate(datetime);
        folderId = newFolderId;
        originalTextSize = textSize.toLowerCase(getResources().getConfiguration().locale);
        originalColor = noteColor;
        originalLockState = lockState;
        originalTags = tags;
        originalReminder = reminder;
        updateSaveMenu();
        setUndoEnabled(false);
        // Cleared so the next save only touches the alarm if the reminder is set again or the note
        // is moved again.
        reminderSet = false;
        reminderChanged = false;
        undoHistory.clearHistory();
    }

    /**
     * Touches the lock, save and share items, so it needs this.menu to be set.
     */
    private void refreshViews(){
        applyColor();
        updateLockMenu();
        applyTextSize();
        updateSaveMenu();
        updateShareMenu();
    }
    /**
     * Maps a known color name to its color resource, stores the name and paints the data layout.
     * For an unknown name newColor stays 0, a fully transparent color, while noteColor still takes
     * the name. The annotation covers the deprecated Resources.getColor.
     */
    @SuppressWarnings("deprecation")
    final void setNoteColor(String color){
int newColor = 0;
                if(color.equalsIgnoreCase("white")){
                    newColor = getResources().getColor(android.R.color.white);
                }else if(color.equalsIgnoreCase("pink")){
                    newColor = getResources().getColor(R.color.note_pink);
                }else if(color.equalsIgnoreCase("blue")){
                    newColor = getResources().getColor(R.color.note_blue);
                }else if(color.equalsIgnoreCase("yellow")){
                    newColor = getResources().getColor(R.color.note_yellow);
                }else if(color.equalsIgnoreCase("green")){
                    newColor = getResources().getColor(R.color.note_green);
                }else if(color.equalsIgnoreCase("purple")){
                    newColor = getResources().getColor(R.color.note_purple);
                }
                noteColor = color;
                dataLayout.setBackgroundColor(newColor);

    }


    /**
     * Re-applies the current noteColor; a name outside the six known ones leaves the layout as it
     * is.
     */
    private void applyColor(){
        if(noteColor.equalsIgnoreCase("white")){
                setNoteColor("white");
            } else if(noteColor.equalsIgnoreCase("pink")){
                setNoteColor("pink");
            } else if(noteColor.equalsIgnoreCase("blue")){
                setNoteColor("blue");
            } else if(noteColor.equalsIgnoreCase("yellow")){
                setNoteColor("yellow");
            } else if(noteColor.equalsIgnoreCase("green")){
                setNoteColor("green");
            } else if(noteColor.equalsIgnoreCase("purple")){
                setNoteColor("purple");
            }
    }

    /**
     * Opens the date and time picker, preset from the current reminder when there is one, and
     * passes reminderState on to the OK listener.
     */
    final void showDateTimeDialog(final String reminderState) {

        Locale l = getResources().getConfiguration().locale;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", l);
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", l);
        SimpleDateFormat monthFormat = new SimpleDateFormat("M", l);
        SimpleDateFormat dayFormat = new SimpleDateFormat("d", l);
        SimpleDateFormat hourFormat = new SimpleDateFormat("H", l);
        SimpleDateFormat minuteFormat = new SimpleDateFormat("m", l);
        int year = 0;
        int month = 0;
        int day = 0;
        int hour = 0;
        int minute = 0;
        Date reminderDate;
        // The stored reminder text is parsed with the pattern formatReminder writes, then each
        // part is read through its own single-field format. A reminder ending in "07:30:00 PM"
        // yields hour 19 and minute 30, since "H" counts hours 0 to 23.
        if (reminder.length() > 0) {
            try {
                reminderDate = dateFormat.parse(reminder);
                year = Integer.parseInt(yearFormat.format(reminderDate));
                // "M" gives 1 to 12, and one is subtracted because the picker and Calendar count
                // months from 0.
                month = Integer.parseInt(monthFormat.format(reminderDate)) - 1;
                day = Integer.parseInt(dayFormat.format(reminderDate));
                hour = Integer.parseInt(hourFormat.format(reminderDate));
                minute = Integer.parseInt(minuteFormat.format(reminderDate));
            } catch (final ParseException e) {
                // A parse failure is only logged; the parts stay 0, and the picker below is still
                // given them because reminder is not empty.
                Logger.log(getClass().getSimpleName() + " showDateTimeDialog", e.toString());
            }
        }
        final AppCompatDialog dialog = new AppCompatDialog(this, R.style.appCompatDialog);
        dialog.setTitle(getString(R.string.msg_select));
        RelativeLayout rlayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.popup_datetimepicker, null);
        DateTimePicker pickerDate = (DateTimePicker) rlayout.findViewById(R.id.datetimepicker);

        if (reminder.length() > 0) {
            pickerDate.setDateTime(false, year, month, day, hour,
                    minute);
        }
        // TIME_12_24 holds "12", "24" or nothing; only a value that is present and not "12" turns
        // on 24-hour view, so an unset value gives 12-hour view.
        String hourmode = Settings.System.getString(getContentResolver(),
                Settings.System.TIME_12_24);
        boolean is24HourMode = hourmode != null && !hourmode.equals("12");
        rlayout.findViewById(R.id.textview_datepicker_ok).setOnClickListener(new ReminderSetClickListener2(this, pickerDate, reminderState, dialog));
        rlayout.findViewById(R.id.textview_datepicker_cancel).setOnClickListener(new ShareDialogCancelListener(this, dialog));
        // The reset listener gets the parsed parts, which are all 0 when no reminder is set.
        rlayout.findViewById(R.id.textview_datepicker_reset).setOnClickListener(new ReminderClickListener(this, pickerDate, year, month, day, hour, minute));

        pickerDate.setIs24HourView(is24HourMode);
        dialog.setContentView(rlayout);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

    }

    /**
     * Derives the current lock state from the saved one and titles the item with the opposite
     * action; a saved state other than 0 or 1 changes nothing.
     */
    private void updateLockMenu() {
        MenuItem lockMenu = menu.findItem(R.id.action_notedetail_lock);

        if (originalLockState == 0) {
            lockState = 0;
            lockMenu.setTitle(getString(R.string.menu_lock));
        } else if (originalLockState == 1) {
            lockState = 1;
            lockMenu.setTitle(getString(R.string.menu_unlock));
        }

    }

    /**
     * Follows the saved size, not textSize; after load or a save the two match. Each size sets
     * both text views and moves the seekbar thumb to the matching position.
     */
    private void applyTextSize(){
        if (originalTextSize.equalsIgnoreCase("large")) {
            shareTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
            descriptionEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
            sizeSeekBar.setProgress(20);
        } else if (originalTextSize.equalsIgnoreCase("medium")) {
            shareTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
            descriptionEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
            sizeSeekBar.setProgress(10);
        } else if (originalTextSize.equalsIgnoreCase("small")) {
            shareTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            descriptionEdit.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            sizeSeekBar.setProgress(0);
        }
    }

    /**
     * Back runs the same path as the toolbar's up arrow.
     */
    @Override
    public void onBackPressed() {
        onBackRequested();
    }

    private void onBackRequested() {
        handleBack();
    }

    /**
     * With text present, saveRequested is cleared so that a save made here ends by finishing, and
     * without pending changes the screen just closes. An empty description closes an unsaved note
     * without saving, while a saved one in edit mode asks through showEmptyError. finishWhenDone
     * set to false by onNewIntent keeps the screen open in both closing cases.
     */
    private void handleBack() {
        if (descriptionEdit.getText().toString().trim().length() > 0) {
            saveRequested = false;
            if (saveEnabled) {
                attemptSave();
            } else if (finishWhenDone) {
                finish();
            }
        } else {
            if (mode.equalsIgnoreCase("edit")) {
                showEmptyError();
            } else if(finishWhenDone){
                finish();
            }
        }
    }

    /**
     * A note whose local id is in the application's syncedNoteIds is not saved and only a toast is
     * shown. A reminder that is no longer in the future stops the save with an alert. Otherwise an
     * unsaved note is inserted and a saved one goes through saveIfChanged.
     */
    private void attemptSave() {
        if (((MyApplication) getApplicationContext()).syncedNoteIds != null
                && ((MyApplication) getApplicationContext()).syncedNoteIds.size() > 0
                && ((MyApplication) getApplicationContext()).syncedNoteIds
                .contains(noteLocalId)) {
            AppUtils.showToast(ActivityNoteShare.this,
                    getResources().getString(R.string.sync_note_error));
        } else {
            if (!isReminderValid()) {
                showAlertDialog(getResources().getString(R.string.msg_alert),
                        getResources().getString(R.string.note_reminder_passed));

            } else {
                if (mode.equalsIgnoreCase("edit")) {
                    // An emptied description falls back to the title before saving.
                    if (descriptionEdit.getText().toString().trim().length() <= 0) {
                        descriptionEdit.setText(titleView.getText().toString()
                                .trim());
                    }
                    moveCursorToEnd();
                    saveIfChanged();
                } else {
                    insertNewNote();
                }
            }
        }
    }

    /**
     * Puts the cursor at the end of the trimmed text; any exception from setSelection is logged
     * and not rethrown.
     */
    private void moveCursorToEnd(){
        try {
            if (descriptionEdit.getText().toString().trim().length() > 0) {
                descriptionEdit.setSelection(descriptionEdit.getText()
                        .toString().trim().length());
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " setDescriptionSelection", e.toString());
        }
    }

    /**
     * Checks the same fields updateSaveMenu does. Any difference updates the note as "add" when it
     * has no server id yet, noteServerId 0 or below, and as "toupdate" otherwise; a note never
     * synced, with an edited description, goes out as "add". With nothing changed it still runs,
     * as "checked".
     */
    private void saveIfChanged(){
        boolean noChanges = true;
        if (!titleView.getText().toString().trim()
                .equals(originalTitle)) {
            noChanges = false;
        }
        if (!descriptionEdit.getText().toString().trim()
                .equals(originalDescription)) {
            noChanges = false;
        }
        if (!textSize.equalsIgnoreCase(originalTextSize)) {
            noChanges = false;
        }
        if (!(lockState == originalLockState)) {
            noChanges = false;
        }
        if (!noteColor.equalsIgnoreCase(originalColor)) {
            noChanges = false;
        }

        if (!(newFolderId == folderId)) {
            noChanges = false;
        }
        if (!originalTags
                .equalsIgnoreCase(tags)) {
            noChanges = false;
        }
        if (!originalReminder
                .equalsIgnoreCase(reminder)) {
            noChanges = false;
        }
        if (!noChanges) {

            if (noteServerId <= 0) {
                onTagClick("add");
            } else {
                onTagClick("toupdate");
            }
        } else {
            onTagClick("checked");
        }
    }

    /**
     * Inserts with local id 0, server id 0 and sync state "add". The real local id is read back
     * through the save time string before the reminder is scheduled.
     */
    private void insertNewNote() {
        Calendar c = Calendar.getInstance();

        Locale localeOriginal = getResources().getConfiguration().locale;
        SimpleDateFormat sdfFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", localeOriginal);
        // Formatted at second precision; this string is the note date and the key later used to
        // find the new note's local id.
        String dateOriginal = sdfFormat.format(c.getTime());

        if (descriptionEdit.getText().toString().trim().length() <= 0) {
            descriptionEdit.setText(titleView.getText().toString().trim());
        }
        PojoDatabaseNoteData datanote = new PojoDatabaseNoteData();
        moveCursorToEnd();
        datanote.setNoteReminder(reminder);
        datanote.setNoteTags(tags);
        // Both folder fields get the chosen folder, since a new note has no earlier folder.
        datanote.setFolderLocalId(newFolderId);
        datanote.setFolderLocalIdNew(newFolderId);
        datanote.setIsNewImagePresent("0");
        datanote.setNoteDate(dateOriginal);
        datanote.setNoteDateTimeStamp(DateUtils.dateToTimestamp(getResources()
                .getConfiguration().locale, dateOriginal));
        datanote.setNoteDescription(descriptionEdit.getText().toString().trim());

        datanote.setNoteImages("");
        datanote.setNoteImagesDeleted("");
        // Local and server ids are 0 here; the local id is read back after the insert.
        datanote.setNoteLocalId(0);
        datanote.setNoteLockedState(lockState);
        datanote.setNoteServerId(0);
        datanote.setNoteSyncedState("add");
        datanote.setNoteTextColor(noteColor);
        datanote.setNoteTextSize(textSize.toLowerCase(getResources().getConfiguration().locale));
        datanote.setNoteTitle(titleView.getText().toString().trim());
        datanote.setNoteType(noteType);
        long added = MyApplication.getDatabase().saveNote(datanote);

        if (added != -1) {
            noteLocalId = MyApplication.getDatabase().getNoteLocalIdByDate(dateOriginal);
            // Save is disabled right away, before the snapshot is taken further down.
            menu.findItem(R.id.action_notedetail_save).setEnabled(false);
            saveEnabled = false;
            noteServerId = 0;
            if (reminder.length() > 0) {
                String timestamp = DateUtils.formatNow(getResources().getConfiguration().locale);
                // folderId is advanced to the chosen folder before scheduling, so the reminder
                // carries the folder the note was saved in; a new note's reminder is always
                // scheduled as "set".
                folderId = newFolderId;
                noteVersion = String.valueOf(MyApplication.getDatabase().getNoteAlarmCount(noteLocalId));
                ((MyApplication) getApplicationContext()).parseAndScheduleReminder(this, reminder, noteLocalId, noteServerId,
                        noteVersion, "set", noteType, folderId, folderName, tags, timestamp,
                        DateUtils.dateToTimestamp(getResources().getConfiguration().locale, timestamp));
            }
            // Only the chosen folder's date is saved, as a new note has no earlier folder to
            // update.
            saveFolderDate(newFolderId);
            updateAfterSave(dateOriginal);
            // "save" selects the save message when the user pressed save.
            onSaveFinished("save");
        } else {
            // Nothing is snapshotted, so the note stays unsaved and save stays available.
            AppUtils.showSnackbar(rootLayout, getString(R.string.note_save_fail));
        }
    }

    /**
     * Disables save when every field equals its snapshot, or when the description is empty even
     * though something else changed; otherwise enables it. saveEnabled mirrors the item's state
     * for back and for the save item.
     */
    final void updateSaveMenu() {
        MenuItem item = menu.findItem(R.id.action_notedetail_save);
        // Title and description are compared exactly, while text size, color, tags and reminder
        // are compared without case, so changing tags from "Work" to "work" does not enable save.
        if ((titleView.getText().toString().trim()
                .equals(originalTitle) && descriptionEdit.getText()
                .toString().trim().equals(originalDescription) && textSize.equalsIgnoreCase(originalTextSize)) && lockState == originalLockState && noteColor.equalsIgnoreCase(originalColor) && newFolderId == folderId && originalTags.equalsIgnoreCase(tags) && originalReminder.equalsIgnoreCase(reminder)) {
            item.setEnabled(false);
        } else {
            if (descriptionEdit.getText().toString().trim().length() <= 0) {
                item.setEnabled(false);
            } else {
                item.setEnabled(true);
            }
        }
        saveEnabled = item.isEnabled();
    }

    /**
     * Enabled only while the trimmed description has text.
     */
    final void updateShareMenu() {
        MenuItem item = menu.findItem(R.id.action_notedetail_share);
        if (descriptionEdit.getText().toString().trim().length() > 0) {
            item.setEnabled(true);
        } else {
            item.setEnabled(false);
        }
    }

    /**
     * Shares the title and description of the note as text, if the description is not empty.
     */
    private void shareNote() {
        if (descriptionEdit.getText().toString().trim().length() > 0) {
            //used by Google analytics
            ((MyApplication) getApplicationContext()).trackEvent(gaCategory, getResources().getString(
                    R.string.ga_noteadd_share_action),
                    getResources().getString(R.string.ga_noteadd_share_label));
            // Shares one text: the title label and title, a blank line, then the description label
            // and description.
            shareText(getResources().getString(R.string.notelist_share_title) + " "
                    + titleView.getText().toString().trim() + "\n\n"
                                + getResources().getString(R.string.notelist_share_desc) + " " + descriptionEdit.getText().toString().trim());
        }
    }

    /**
     * Offered when a reminder exists, with options to change or remove it.
     */
    private void showReminderDialog(){
        final AppCompatDialog dialogPopup = new AppCompatDialog(this, R.style.appCompatDialogWithoutTitle);
        dialogPopup.setContentView(R.layout.popup_notedetail_reminder);
        dialogPopup.setCancelable(true);
        dialogPopup.setCanceledOnTouchOutside(false);
        final RelativeLayout changeReminderLayout = (RelativeLayout) dialogPopup.findViewById(R.id.relative_note_change_reminder);
        final RelativeLayout removeReminderLayout = (RelativeLayout) dialogPopup.findViewById(R.id.relative_note_remove_reminder);
        ((TextView) dialogPopup.findViewById(R.id.textview_note_reminder_cancel)).setOnClickListener(new DialogDismissClickListener2(this, dialogPopup));

        changeReminderLayout.setOnClickListener(new ChangeReminderClickListener(this, dialogPopup));
        removeReminderLayout.setOnClickListener(new ReminderClickListener2(this, dialogPopup));

        dialogPopup.show();
    }

    /**
     * Confirms removal of the reminder before the OK listener acts.
     */
    final void showRemoveReminderDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNoteShare.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.msg_alert));
        builder.setMessage(getResources().getString(R.string.notelist_removereminder_alert));
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_alert);
        builder.setPositiveButton(
                getResources().getString(R.string.msg_ok),
                new ClearTagsConfirmListener(this));
        builder.setNegativeButton(
                getResources().getString(R.string.msg_cancel),
                new ShareDialogNegativeListener(this));
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    //a reminder is valid if none is set or it lies in the future
    private boolean isReminderValid() {
        // dateToTimestamp is compared with the current time in whole seconds, and the reminder has
        // to be strictly later: one 60 seconds ahead gives a difference of 60 and passes, while
        // one at the current second fails. An empty reminder always passes.
        return reminder.length() <= 0
                || Long.parseLong(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, reminder))
                > System.currentTimeMillis() / 1000;
    }

/**
 * Shown from back when a saved note's description is empty; Yes and No go to their own listeners.
 */
private void showEmptyError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNoteShare.this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.msg_alert));
        builder.setMessage(getResources().getString(R.string.note_empty_error));
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_alert);
        builder.setPositiveButton(
                getResources().getString(R.string.msg_yes),
                new DeleteNoteDialogListener(this));
        builder.setNegativeButton(
                getResources().getString(R.string.msg_no),
                new ShareDialogCloseListener(this));
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the intent check so the refusal dialogs appear over it; the
        // views are only initialized, and the load event tracked, for an accepted share.
        setContentView(R.layout.activity_note_sharetext);
        if (checkShareIntent()) {
            initViews();
            ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_notelist), getResources()
                    .getString(R.string.ga_taglist_onload_action), getResources().getString(R.string.ga_taglist_onload_label));

        }
    }

    /**
     * Unlock callback from ActivityUnlock: it clears only the current lock state, so for a note
     * saved as locked the difference from originalLockState enables save.
     */
    @Override
    public void onAction() {
        lockState = 0;
        MenuItem lockMenu = menu.findItem(R.id.action_notedetail_lock);
        lockMenu.setTitle(getString(R.string.menu_lock));
        updateSaveMenu();
        AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.note_unlocked));

    }

    //called when a folder was selected to move the note to
    @Override
    public void onValueChanged(int clickedFolderId) {
        // Moving a note with a reminder marks it for rescheduling as "change" on the next save.
        if (reminder.length() > 0) {
            reminderSet = true;
            reminderChanged = true;
        }
        newFolderId = clickedFolderId;
        // Rebuilding with the target id drops that folder from the list and sets folderName to its
        // name.
        showMoveFolderDialog(newFolderId);
        updateSaveMenu();
        AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.note_moved_to_folder));
    }

    //Set the menu layout, store a reference to the menu object, then set up listeners and the note
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A refused share never set up its views, so it shows no menu.
        if (descriptionEdit == null) return false;
        getMenuInflater().inflate(R.menu.menu_notedetail, menu);
        this.menu = menu;
        // The size item's action view is the anchor for the size popup; without it the popup is
        // never shown.
        MenuItem sizeDummy = menu.findItem(R.id.action_notedetail_sizedummy);

        if (sizeDummy != null) {
            this.sizeDummyIcon = (ImageView) MenuItemCompat.getActionView(sizeDummy);
        }
        // The delete-image item is hidden and the size item shown for this text note.
        menu.findItem(R.id.action_notedetail_deleteimage).setVisible(false);
        menu.findItem(R.id.action_notedetail_size).setVisible(true);
        // setUndoEnabled reads this.menu, so it has to follow the assignment above.
        setUndoEnabled(false);
        setListeners();
        // initNote comes last, as it needs both the stored menu and the views set up in initViews.
        initNote();
        return true;
    }

    /**
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
     * the exception is logged here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(alarmReceiver);
            unregisterReceiver(tagsReceiver);
            unregisterReceiver(pinReceiver);
        } catch (IllegalArgumentException e) {
            Logger.log(getClass().getSimpleName() + " onDestroy", e.toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent so checkShareIntent and a later loadSharedText see the new share.
        setIntent(intent);
        if (checkShareIntent()) {
            // With finishWhenDone false, handleBack saves a pending change or shows the empty-note
            // question without closing the screen.
            finishWhenDone = false;
            handleBack();
            // When save is still enabled, the pending note was not saved, through a sync conflict,
            // a past reminder or a failed write; together with the open empty-note dialog, this
            // keeps the current note and restores finishWhenDone. Otherwise the fields are reset
            // and the new text is loaded.
            if (saveEnabled || (mode.equalsIgnoreCase("edit")
                    && descriptionEdit.getText().toString().trim().length() <= 0)) {
                finishWhenDone = true;
            } else {
                resetFields();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        int id = item.getItemId();
        // The keyboard is hidden for every item before it is handled.
        AppUtils.hideKeyboard(this);
        if (id == android.R.id.home) {
            onBackRequested();
            result = true;
        } else if (id == R.id.action_notedetail_share) {
            shareNote();
            result = true;
        } else if (id == R.id.action_notedetail_reminder) {
            // With a reminder already set the change-or-remove dialog opens; otherwise the picker
            // opens at once in the "set" state.
            if(reminder.length() > 0){
                showReminderDialog();
            }else{
                showDateTimeDialog("set");
            }
            result = true;
        } else if (id == R.id.action_notedetail_tag) {
            ((MyApplication) getApplicationContext()).trackEvent(gaCategory, getResources().getString(
                    R.string.ga_noteadd_tagnote_action),
                    getResources().getString(R.string.ga_noteadd_tagnote_label));
            // The tag screen gets the current tags; no result is read back here, and tagsReceiver
            // listens for "receiverNoteTagsAdded".
            startActivity(new Intent(this, ActivityNotePopupTags.class).putExtra("noteTags", tags));
            overridePendingTransition(0, 0);
            result = true;
        } else if (id == R.id.action_notedetail_movetofolder) {
            ((MyApplication) getApplicationContext()).trackEvent(gaCategory, getResources().getString(
                    R.string.ga_noteadd_movetofolder_action),
                    getResources().getString(R.string.ga_noteadd_movetofolder_label));
            // Shows the dialog built by the latest showMoveFolderDialog call.
            folderDialog.show();
            result = true;
        } else if (id == R.id.action_notedetail_save) {

            // A disabled save does nothing; saveRequested marks a save from the menu, so
            // onSaveFinished keeps the screen open afterwards.
            if (saveEnabled) {
                ((MyApplication) getApplicationContext()).trackEvent(gaCategory, getResources().getString(
                        R.string.ga_noteadd_save_action),
                        getResources().getString(R.string.ga_noteadd_save_label));
                saveRequested = true;
                attemptSave();
            }
            result = true;
        } else if (id == R.id.action_notedetail_lock) {
            ((MyApplication) getApplicationContext()).trackEvent(gaCategory, getResources().getString(
                    R.string.ga_noteadd_locknote_action),
                    getResources().getString(R.string.ga_noteadd_locknote_label));
            if (lockState == 1) {
                // This activity is passed as the callback so a successful unlock reaches onAction.
                ActivityUnlock.setFolderUnlockCallback((OnActionListener) this);
                startActivity(new Intent(this, ActivityUnlock.class).putExtra("unlockType",
                        getResources()
                                .getString(R.string.header_unlockNote)).putExtra(
                        "unlockComponent", "unlockNoteEdit"));
                overridePendingTransition(0, 0);
            } else if (lockState == 0) {
                String passwordCheck = "";
                PojoSettings mSet = MyApplication.getDatabase().getSettings();
                // With no settings row, or an empty password, the note cannot be locked and the
                // PIN setup screen opens instead; otherwise the note is marked locked at once and
                // stored on the next save.
                if (mSet != null) {
                    passwordCheck = mSet.getPassword();
                }
                if (passwordCheck.length() > 0) {
                    lockState = 1;
                    MenuItem lockMenu = menu.findItem(R.id.action_notedetail_lock);
                    lockMenu.setTitle(getString(R.string.menu_unlock));
                    updateSaveMenu();
                    AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.note_locked));
                } else {
                    startActivity(new Intent(this, ActivitySettingsSetPIN.class).putExtra(
                            "fromClass",
                            getResources().getString(R.string.header_note)));
                    overridePendingTransition(0, 0);
                }
            }
            result = true;
        } else if (id == R.id.action_notedetail_undo) {
            ((MyApplication) getApplicationContext()).trackEvent(gaCategory, getResources().getString(
                    R.string.ga_noteadd_undo_action),
                    getResources().getString(R.string.ga_noteadd_undo_label));

            // The edit field is shown in place of the read view so the undone text is visible.
            descriptionEdit.setVisibility(View.VISIBLE);
            shareTextView.setVisibility(View.GONE);
            undoHistory.undo();
            result = true;
        } else if (id == R.id.action_notedetail_color) {
            ((MyApplication) getApplicationContext()).trackEvent(gaCategory, getResources().getString(
                    R.string.ga_noteadd_changecolor_action),
                    getResources().getString(R.string.ga_noteadd_changecolor_label));
            colorDialog.show();
            result = true;
        } else if (id == R.id.action_notedetail_size) {
            ((MyApplication) getApplicationContext()).trackEvent(gaCategory, getResources().getString(
                    R.string.ga_noteadd_fontsize_action),
                    getResources().getString(R.string.ga_noteadd_fontsize_label));

            // The popup drops below the size icon, offset downward by header_icon_space.
            if (sizeDummyIcon != null) {
                sizePopup.showAsDropDown(sizeDummyIcon, 0, getResources()
                        .getDimensionPixelSize(R.dimen.header_icon_space));
            }
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentClass(getResources().getString(R.string.header_note));

        // Registered on the first resume; onDestroy is the only place they are unregistered.
        if (!receiversRegistered) {
            registerReceiver(alarmReceiver, new IntentFilter("alarmReceiverNote"));
            registerReceiver(tagsReceiver, new IntentFilter("receiverNoteTagsAdded"));
            registerReceiver(pinReceiver, new IntentFilter("receiverSetPinShareNote"));
            receiversRegistered = true;
        }

    }
}

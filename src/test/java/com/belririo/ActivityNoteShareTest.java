/*
 * Robolectric tests that open ActivityNoteShare the way another app's share does it: a SEND intent
 * of type text/plain, made explicit toward whichever activity the manifest resolves. Before each
 * test, setUp signs in a registered, verified user and inserts the default folder. tearDown resets
 * the singletons so the database and app state start fresh for the next test. Each helper that
 * acts on the screen then idles the main looper, so that posted work, dialogs and broadcasts have
 * finished before anything is asserted. The tests check results in the app database through
 * MyApplication.getDatabase(), in the scheduled alarms seen by the alarm-manager shadow, and in
 * the intents the screen starts.
 */
package com.belririo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.pojo.PojoNoteDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Text shared from another app: the SEND intent of type text/plain, resolved through the
 * manifest, opens ActivityNoteShare, which turns the text into a note.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNoteShareTest {

    /**
     * The Robolectric application. It resolves the share target, sends broadcasts and supplies the
     * resource strings the assertions compare against.
     */
    private Application app;
    /**
     * Local id of the default folder created in setUp. A shared note that was never moved is
     * expected to be saved into this folder.
     */
    private int allFolder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The two flags are registered and verified, as refusedWhen's parameters show. With both
        // true the share screen accepts text, and refusedWhen overrides them to test refusal.
        TestSupport.signedIn(true, true, "token");
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577869200");
        // The id is read back after the insert, because insertDefaultFolder itself is not used for
        // a value here.
        allFolder = MyApplication.getDatabase().getAllFolderLocalId();
    }

    @After
    public void tearDown() throws Exception {
        // Without this reset the database and the application's shared state would carry notes,
        // folders and settings into the next test.
        TestSupport.resetSingletons();
    }

    /** The intent another app sends, pointed at the activity the manifest resolves it to. */
    private Intent share(String text) {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // The copy is limited to this app's package, so the lookup only matches this app's own
        // activities. The returned intent stays without a package. If no activity accepts the
        // intent, target is null and the next line throws.
        ResolveInfo target = app.getPackageManager().resolveActivity(new Intent(send).setPackage(app.getPackageName()), 0);
        // Setting the class makes the intent explicit, so buildActivity runs the activity the
        // manifest picked and not a class chosen by the test.
        return send.setClassName(app, target.activityInfo.name);
    }

    private static void idle() {
        // Runs every task queued on the main looper. Dialogs, broadcasts and posted UI work only
        // take effect after this call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<ActivityNoteShare> open(String text) {
        // setup() takes the activity through create, start and resume with the share intent. The
        // controller is returned so tests can later deliver newIntent to the same activity.
        ActivityController<ActivityNoteShare> controller = Robolectric.buildActivity(ActivityNoteShare.class, share(text)).setup();
        idle();
        return controller;
    }

    private static Menu menu(ActivityNoteShare a) {
        // Menu items are read from the note_header toolbar's menu, which is where this screen's
        // actions live.
        return ((Toolbar) a.findViewById(R.id.note_header)).getMenu();
    }

    private static void menuClick(ActivityNoteShare a, int id) {
        // Calls the screen's item handler directly with the toolbar item, the way a tap on the
        // toolbar would.
        a.onOptionsItemSelected(menu(a).findItem(id));
        idle();
    }

    private static View latestDialogView(int id) {
        // Looks only in the most recent dialog, so a dialog shown later hides the views of earlier
        // ones. The result is null if that dialog lacks the id.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static String latestAlertMessage() {
        // Reads the standard message view of the latest alert.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static List<PojoNoteDetail> notes() {
        return MyApplication.getDatabase().getAllNotes();
    }

    private static void pickReminder(int daysAhead) {
        // The default time is 10:30, which the reminder test later expects to find as "10:30:00
        // AM" in the stored reminder.
        pickReminder(daysAhead, 10, 30);
    }

    /** Picks a day and time in the picker of the reminder dialog and presses its OK. */
    private static void pickReminder(int daysAhead, int hour, int minute) {
        // The day is counted from the current date. daysAhead 0 is today, so with a past hour and
        // minute the chosen time can already be gone.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) latestDialogView(R.id.datepicker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) latestDialogView(R.id.timepicker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        // This OK is a view in the dialog's own layout, not an AlertDialog button, so press()
        // cannot be used here.
        latestDialogView(R.id.textview_datepicker_ok).performClick();
        idle();
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Each scheduled alarm carries its PendingIntent as operation. Tests read the saved intent
        // inside it to check the note id and folder id extras.
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    /**
     * Opens a share under the given sign-in state. The screen must show the given message and stay
     * open until the alert's positive button, and only then finish.
     */
    private void refusedWhen(boolean registered, boolean verified, int message) {
        TestSupport.signedIn(registered, verified, "token");
        ActivityNoteShare a = open("hello").get();
        assertEquals(app.getString(message), latestAlertMessage());
        assertFalse(a.isFinishing());
        // The menu key reaches the options menu of a screen whose views were never set up.
        a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void refusedShareSaysSoAndClosesWithoutCrashing() {
        // Not registered asks the user to log in; registered but unverified asks for verification.
        // Neither case may leave a note behind.
        refusedWhen(false, false, R.string.note_loginfirst);
        refusedWhen(true, false, R.string.note_loginfirst_verify);
        assertTrue(notes().isEmpty());
        // A SEND without the text type is no share for this screen: it closes at once.
        ActivityNoteShare other = Robolectric.buildActivity(ActivityNoteShare.class,
                new Intent(Intent.ACTION_SEND).setClass(app, ActivityNoteShare.class)).setup().get();
        assertTrue(other.isFinishing());
    }

    @Test
    public void sharedTextIsShownWithLinksAndSavedIntoAllAsTextNoteForSync() {
        ActivityNoteShare a = open("Read https://example.com/page today").get();
        TextView shown = (TextView) a.findViewById(R.id.txt_note_sharetext);
        assertEquals("Read https://example.com/page today", shown.getText().toString());
        // The shown text carries a URLSpan over the web address, so links in shared text become
        // tappable.
        assertEquals("https://example.com/page", ((Spanned) shown.getText()).getSpans(0, shown.length(), URLSpan.class)[0].getURL());
        assertEquals(app.getString(R.string.note_text_title), ((TextView) a.findViewById(R.id.appbar_notetitle)).getText().toString());
        // Save is on from the start, because the shared text has not been stored yet.
        assertTrue(menu(a).findItem(R.id.action_notedetail_save).isEnabled());

        menuClick(a, R.id.action_notedetail_save);

        assertEquals(1, notes().size());
        PojoNoteDetail note = notes().get(0);
        assertEquals("Read https://example.com/page today", note.getNdescription());
        assertEquals(app.getString(R.string.note_text_title), note.getNtitle());
        assertEquals(allFolder, note.getFlocal_id());
        assertEquals("text", note.getNote_type());
        // "add" is the sync state of a note that exists only locally. An empty image list marks a
        // note without pictures.
        assertEquals("add", note.getSynced());
        assertEquals("", note.getNote_images());
        // The screen stays open on the saved note; save is off until something changes.
        assertFalse(a.isFinishing());
        assertFalse(menu(a).findItem(R.id.action_notedetail_save).isEnabled());
    }

    @Test
    public void titleTextSizeColourAndUndoAreSavedOnBack() {
        ActivityNoteShare a = open("first words").get();
        a.findViewById(R.id.appbar_notetitle).performClick();
        ((EditText) latestDialogView(R.id.edt_popup_notetitle_addtag)).setText("Shopping");
        latestDialogView(R.id.txt_popup_notetitle_ok).performClick();

        // Tapping the shown text swaps it for the editable field, which must then be visible.
        a.findViewById(R.id.txt_note_sharetext).performClick();
        EditText edit = (EditText) a.findViewById(R.id.edt_note_sharetext);
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.setText("first words and more");
        assertTrue(menu(a).findItem(R.id.action_notedetail_undo).isEnabled());
        menuClick(a, R.id.action_notedetail_undo);
        // A single undo brings back the shared text, so one recorded step covers the whole
        // setText.
        assertEquals("first words", edit.getText().toString());

        menuClick(a, R.id.action_notedetail_size);
        // sizePopup is read as a field of the activity. Its slider is moved to 19, which ends up
        // saved as "large".
        SeekBar size = (SeekBar) a.sizePopup.getContentView().findViewById(R.id.seekbar_notesize);
        size.setProgress(19);
        // setProgress alone does not report the end of a touch, so the listener's
        // onStopTrackingTouch is called by hand to apply the size.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        menuClick(a, R.id.action_notedetail_color);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_popup_notecolor_green).performClick();
        idle();

        // Back saves every pending change — title, text after undo, size and colour — and closes
        // the screen.
        a.onBackPressed();
        idle();

        PojoNoteDetail note = notes().get(0);
        assertEquals("Shopping", note.getNtitle());
        assertEquals("first words", note.getNdescription());
        assertEquals("large", note.getNtext_size());
        assertEquals("green", note.getNtext_color());
        assertTrue(a.isFinishing());
    }

    /**
     * Inserts a folder and returns its local id, looked up by name, so names must differ within a
     * test. A locked state of 1 makes the folder ask for the PIN before a note moves in.
     */
    private int addFolder(String name, int locked) {
        PojoDatabaseFolderData folder = new PojoDatabaseFolderData();
        folder.setFolderName(name);
        folder.setFolderLockedState(locked);
        folder.setFolderSyncedState("add");
        folder.setFolderDate("January 02, 2020 10:00:00 AM");
        folder.setFolderDateTimestamp("1577955600");
        MyApplication.getDatabase().insertFolder(folder);
        return MyApplication.getDatabase().getFolderLocalIdByName(name);
    }

    /** Runs the screen the share screen started, with the intent it built. */
    private <T extends Activity> T follow(ActivityNoteShare a, Class<T> type) {
        // Takes the next started intent off the shadow's queue, so a second call sees the next
        // one. The intent is checked for the expected screen and then run as that screen.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return screen;
    }

    /**
     * Clicks the move dialog's row whose folder has the given name, giving the click a real row
     * view from the adapter. Throws AssertionError if no such folder is offered.
     */
    private static void clickFolder(String name) {
        ListView list = (ListView) latestDialogView(R.id.lst_popupview_folderlist);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((PojoFolderDetail) list.getAdapter().getItem(i)).getF_name().equals(name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no folder " + name);
    }

    @Test
    public void lockNeedsAPinAndUnlockAsksForIt() {
        ActivityNoteShare a = open("secret").get();
        // With no PIN stored, lock does not lock yet. It starts the set-PIN screen, telling it the
        // request came from a note.
        menuClick(a, R.id.action_notedetail_lock);
        Intent setPin = shadowOf(a).getNextStartedActivity();
        assertEquals(ActivitySettingsSetPIN.class.getName(), setPin.getComponent().getClassName());
        assertEquals(app.getString(R.string.header_note), setPin.getStringExtra("fromClass"));
        // Once the PIN is stored the set-PIN screen tells this screen to lock the note.
        MyApplication.getDatabase().open();
        // The third argument is the PIN that the unlock screen later compares against ("1234"
        // unlocks below).
        MyApplication.getDatabase().updateSettings("", "", "1234", "");
        // The test sends the broadcast itself rather than running the set-PIN screen.
        app.sendBroadcast(new Intent("receiverSetPinShareNote"));
        idle();
        // After the broadcast the note counts as locked, so the menu now offers Unlock. The next
        // save stores locked = 1.
        assertEquals(app.getString(R.string.menu_unlock), menu(a).findItem(R.id.action_notedetail_lock).getTitle());
        menuClick(a, R.id.action_notedetail_save);
        assertEquals(1, notes().get(0).getLocked());

        menuClick(a, R.id.action_notedetail_lock);
        ActivityUnlock unlock = follow(a, ActivityUnlock.class);
        EditText pin = (EditText) unlock.findViewById(R.id.edt_unlock_pin);
        pin.setText("1234");
        // The Done action on the PIN field submits it, and a correct PIN closes the unlock screen.
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        assertTrue(unlock.isFinishing());
        assertEquals(app.getString(R.string.menu_lock), menu(a).findItem(R.id.action_notedetail_lock).getTitle());
        menuClick(a, R.id.action_notedetail_save);
        assertEquals(0, notes().get(0).getLocked());
    }

    @Test
    public void movedToAnotherFolderWithTagsFromThePopup() {
        int work = addFolder("Work", 0);
        ActivityNoteShare a = open("meeting notes").get();
        menuClick(a, R.id.action_notedetail_movetofolder);
        clickFolder("Work");

        menuClick(a, R.id.action_notedetail_tag);
        ActivityNotePopupTags tagsPopup = follow(a, ActivityNotePopupTags.class);
        ((EditText) tagsPopup.findViewById(R.id.edt_popup_tags_addtag)).setText("urgent");
        tagsPopup.findViewById(R.id.txt_popup_tags_ok).performClick();
        idle();
        // The tag item's title gains the tag count after two spaces, here "(1)".
        assertEquals(app.getString(R.string.menu_tag) + "  (1)", menu(a).findItem(R.id.action_notedetail_tag).getTitle().toString());

        menuClick(a, R.id.action_notedetail_reminder);
        pickReminder(1);
        menuClick(a, R.id.action_notedetail_save);
        PojoNoteDetail note = notes().get(0);
        assertEquals(work, note.getFlocal_id());
        assertEquals("urgent", note.getNote_tags());
        // The alarm's intent carries the folder the note was moved to, not the default folder.
        assertEquals(work, shadowOf(alarms().get(0).operation).getSavedIntent().getIntExtra("noteFolderId", -1));

        // Later saves find the note in the folder it was saved into.
        menuClick(a, R.id.action_notedetail_color);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_popup_notecolor_blue).performClick();
        menuClick(a, R.id.action_notedetail_save);
        assertEquals("blue", notes().get(0).getNtext_color());
        assertEquals(work, notes().get(0).getFlocal_id());
    }

    @Test
    public void reminderIsSetChangedAndRemovedWithItsAlarm() {
        ActivityNoteShare a = open("call the plumber").get();
        menuClick(a, R.id.action_notedetail_reminder);
        pickReminder(2);
        menuClick(a, R.id.action_notedetail_save);
        PojoNoteDetail note = notes().get(0);
        // The reminder is stored as text whose time part ends in the picked 10:30 AM.
        assertTrue(note.getNote_reminder().endsWith("10:30:00 AM"));
        assertEquals(1, alarms().size());
        Intent fired = shadowOf(alarms().get(0).operation).getSavedIntent();
        assertEquals(note.getNlocal_id(), fired.getIntExtra("noteLocalId", -1));
        // A row in the reminders table links the note's local id, kept as a string, to the
        // reminder.
        assertEquals(String.valueOf(note.getNlocal_id()), MyApplication.getDatabase().getNoteReminders().get(0).getNoteId());

        // Change: the reminder menu offers change and remove; change asks before replacing.
        menuClick(a, R.id.action_notedetail_reminder);
        // From the reminder menu the change entry reopens the picker. After the pick, a
        // confirmation alert must be accepted before the reminder is replaced.
        latestDialogView(R.id.relative_note_change_reminder).performClick();
        idle();
        pickReminder(3);
        press(DialogInterface.BUTTON_POSITIVE);
        menuClick(a, R.id.action_notedetail_save);
        // Still exactly one alarm: the change replaced the old alarm instead of adding a second.
        assertEquals(1, alarms().size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).triggerAtTime);
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 3);
        // Only the day is compared; the picked time of 10:30 is not checked.
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));

        menuClick(a, R.id.action_notedetail_reminder);
        // Removing asks for confirmation too. After the save, the note's reminder text, its alarm
        // and its reminders row are all gone.
        latestDialogView(R.id.relative_note_remove_reminder).performClick();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        menuClick(a, R.id.action_notedetail_save);
        assertEquals("", notes().get(0).getNote_reminder());
        assertEquals(0, alarms().size());
        assertTrue(MyApplication.getDatabase().getNoteReminders().isEmpty());
    }

    @Test
    public void sharedOnAsTextWithTitleAndDescription() {
        // The leading and trailing spaces are dropped in what gets shared on.
        ActivityNoteShare a = open("  pass it on ").get();
        menuClick(a, R.id.action_notedetail_share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Expected text: the title label, a space and the title, a blank line, then the
        // description label, a space and the trimmed text.
        assertEquals(app.getString(R.string.notelist_share_title) + " " + app.getString(R.string.note_text_title) + "\n\n"
                + app.getString(R.string.notelist_share_desc) + " pass it on", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void secondShareSavesTheOpenNoteAndTakesTheNewText() {
        ActivityController<ActivityNoteShare> controller = open("first share");
        // A second share while a note is open first saves the open note, then loads the new text
        // into the same, still-open screen.
        controller.newIntent(share("second share"));
        idle();
        ActivityNoteShare a = controller.get();
        assertFalse(a.isFinishing());
        assertEquals(1, notes().size());
        assertEquals("first share", notes().get(0).getNdescription());
        assertEquals("second share", ((TextView) a.findViewById(R.id.txt_note_sharetext)).getText().toString());
        menuClick(a, R.id.action_notedetail_save);
        // Saving the second share adds a new row instead of updating the first note.
        assertEquals(2, notes().size());
    }

    @Test
    public void emptiedSavedNoteAsksToDeleteIt() {
        ActivityNoteShare a = open("to be removed").get();
        menuClick(a, R.id.action_notedetail_save);
        a.findViewById(R.id.txt_note_sharetext).performClick();
        ((EditText) a.findViewById(R.id.edt_note_sharetext)).setText("");
        a.onBackPressed();
        idle();
        assertEquals(app.getString(R.string.note_empty_error), latestAlertMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(notes().isEmpty());
        assertTrue(a.isFinishing());
    }

    @Test
    public void saveIsRefusedWhileTheNoteSyncsAndPastRemindersAreRejected() {
        ActivityController<ActivityNoteShare> controller = open("draft");
        ActivityNoteShare a = controller.get();
        menuClick(a, R.id.action_notedetail_save);
        int id = notes().get(0).getNlocal_id();
        ((MyApplication) app).syncedNoteIds.add(id);
        a.findViewById(R.id.txt_note_sharetext).performClick();
        ((EditText) a.findViewById(R.id.edt_note_sharetext)).setText("draft two");
        menuClick(a, R.id.action_notedetail_save);
        assertEquals(app.getString(R.string.sync_note_error), ShadowToast.getTextOfLatestToast());
        assertEquals("draft", notes().get(0).getNdescription());
        // A new share meanwhile leaves the refused edit open.
        controller.newIntent(share("other"));
        idle();
        assertEquals("draft two", ((EditText) a.findViewById(R.id.edt_note_sharetext)).getText().toString());
        ((MyApplication) app).syncedNoteIds.clear();

        // A time already gone (today at midnight; the picker pulls it up to this minute) is
        // refused by the picker's OK.
        menuClick(a, R.id.action_notedetail_reminder);
        // Today at 0:00, which is already past when the picker's OK checks it. The reminder field
        // stays empty.
        pickReminder(0, 0, 0);
        assertEquals(app.getString(R.string.note_reminder_passed), latestAlertMessage());
        assertEquals("", a.reminder);
    }

    @Test
    public void aLockedFolderAsksForThePinBeforeTheMove() {
        // Safe is a locked folder, and PIN 2468 is stored before the screen opens.
        int safe = addFolder("Safe", 1);
        MyApplication.getDatabase().open();
        MyApplication.getDatabase().updateSettings("", "", "2468", "");
        ActivityNoteShare a = open("bank details").get();
        menuClick(a, R.id.action_notedetail_movetofolder);
        // Choosing a locked folder starts the unlock screen. The move only takes effect after the
        // right PIN, and the save then files the note in Safe.
        clickFolder("Safe");
        ActivityUnlock unlock = follow(a, ActivityUnlock.class);
        EditText pin = (EditText) unlock.findViewById(R.id.edt_unlock_pin);
        pin.setText("2468");
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        menuClick(a, R.id.action_notedetail_save);
        assertEquals(safe, notes().get(0).getFlocal_id());
    }
}

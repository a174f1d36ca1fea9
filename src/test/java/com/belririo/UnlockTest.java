/*
 * Checks every screen that guards a locked note or folder behind ActivityUnlock. Each test follows
 * the same path: @Before signs the account in and stores the PIN in the app database's settings.
 * The test then saves locked rows, builds the caller screen with the extras it reads and triggers
 * the guarded action. It takes the unlock intent the caller started, builds ActivityUnlock from
 * it, and passes unlock() a check on the caller's visible result. That result is a started screen,
 * a changed or deleted row, a broadcast, a new dialog or a field of the caller. unlock() then
 * enters a short, a wrong and the right PIN.
 */
package com.belririo;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.database.NoteDatabase;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoDatabaseNoteData;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unlock screen as each of its callers starts it: a short or a wrong PIN shows its error and
 * hands nothing on; the right one hands the caller's extras on to the caller's receiver or
 * callback, which then does the caller's job.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockTest {

    private static final String PIN = "1234";
    /**
     * The date field of every saved row. Its pattern is the one inAnHour formats with.
     */
    private static final String DATE = "December 01, 2026 10:00:00 AM";
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * The app database that MyApplication holds statically, read once when the test object is
     * made. Every helper and check below uses this same object.
     */
    private final NoteDatabase db = MyApplication.getDatabase();

    @Before
    public void signedInWithPin() {
        // Marks the account as registered and verified, and gives it a token. updateSettings then
        // stores the PIN that ActivityUnlock compares entries against.
        TestSupport.signedIn(true, true, "token");
        db.open();
        db.updateSettings("9200000001", "unlock@example.com", PIN, DATE);
        db.updateSettingsSyncOptions("0", "0");
        // Notes below are saved with folder id 1, and the lists below open folder 1.
        db.insertDefaultFolder(DATE, "1764583200");
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Saves a folder row with the given locked state (1 is treated as locked; the folder-edit test
     * checks for 0 after unlocking) and returns the local id from saveFolder, cast to int.
     */
    private int folder(String name, int locked) {
        PojoDatabaseFolderData folder = new PojoDatabaseFolderData();
        folder.setFolderName(name);
        folder.setFolderLockedState(locked);
        folder.setFolderSyncedState("add");
        folder.setFolderDate(DATE);
        folder.setFolderDateTimestamp("1764583200");
        return (int) db.saveFolder(folder);
    }

    /**
     * Every note is saved with locked state 1, so any action on it goes through the unlock screen.
     * The detail is read back by the new id and folder, so getNlocal_id matches the row in the
     * database.
     */
    private PojoNoteDetail note(int folderId, String title, String reminder) {
        PojoDatabaseNoteData note = new PojoDatabaseNoteData();
        note.setFolderLocalId(folderId);
        note.setNoteServerId(0);
        note.setNoteTitle(title);
        note.setNoteDescription(title);
        note.setNoteDate(DATE);
        note.setNoteDateTimeStamp("1764583200");
        note.setNoteSyncedState("add");
        note.setNoteType("text");
        note.setNoteTags("work");
        // An empty reminder means the note has none. The reminder tests pass inAnHour() for a note
        // that has one.
        note.setNoteReminder(reminder);
        note.setNoteTextColor("white");
        note.setNoteTextSize("small");
        note.setNoteImages("");
        note.setNoteImagesDeleted("");
        note.setIsNewImagePresent("0");
        note.setNoteLockedState(1);
        return db.getNoteDetail((int) db.saveNote(note), folderId);
    }

    private static String inAnHour() {
        // Formats the present time plus 3600000 ms, one hour, in the default locale, so the
        // reminder always lies in the future.
        return new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.getDefault()).format(System.currentTimeMillis() + 3600000L);
    }

    private static void idle() {
        // Runs everything queued on the main looper now, including the work that clicks, editor
        // actions and broadcasts posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The unlock screen that the caller started, started with the caller's intent. */
    private static ActivityUnlock unlockScreen(Activity caller) {
        // Takes the caller's next started activity and removes it from the queue. Building
        // ActivityUnlock with that same intent hands the caller's extras to it, and setup() takes
        // it through create, start and resume.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(ActivityUnlock.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ActivityUnlock.class, intent).setup().get();
    }

    /** Types the PIN and presses the keyboard's done key. */
    private static void enter(ActivityUnlock unlock, String pin) {
        // IME_ACTION_DONE stands for the keyboard's done key. The idle afterwards delivers
        // whatever the check posted.
        EditText field = (EditText) unlock.findViewById(R.id.edt_unlock_pin);
        field.setText(pin);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
    }

    /**
     * A short PIN, then a wrong one: each shows its error, the screen stays and nothing is handed
     * on. Then the right PIN closes the screen and the caller has done its job.
     */
    private void unlock(ActivityUnlock unlock, BooleanSupplier handedOn) {
        // One error view shows both messages. "12" has fewer digits than the PIN and expects
        // unlock_pinlength; "4321" has the right length but is wrong and expects unlock_wrongpin.
        TextView error = (TextView) unlock.findViewById(R.id.txt_unlock_message_error);
        enter(unlock, "12");
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(app.getString(R.string.unlock_pinlength), error.getText().toString());
        enter(unlock, "4321");
        assertEquals(app.getString(R.string.unlock_wrongpin), error.getText().toString());
        // After both failures the screen stays open and handedOn is still false. A true result
        // after the right PIN can therefore only come from that PIN.
        assertFalse(unlock.isFinishing());
        assertFalse(handedOn.getAsBoolean());

        enter(unlock, PIN);
        // With the right PIN the error view is hidden (GONE rather than INVISIBLE) and the screen
        // finishes.
        assertEquals(View.GONE, error.getVisibility());
        assertTrue(unlock.isFinishing());
        assertTrue(handedOn.getAsBoolean());
    }

    private static AlertDialog latestAlert() {
        // The cast holds only when the last dialog shown is a support-library AlertDialog, as the
        // delete confirmations are.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        // Taps the positive button of the latest alert, which is the confirm of a delete or a
        // reminder removal, then idles so its work runs.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    // ---- note list

    private ActivityNoteList noteList(int folderId) {
        // Extras ActivityNoteList reads: folder 1 named "All", no tag, folder or note search,
        // opened from the folder list. The idle after setup lets posted loading finish before the
        // test acts on the list.
        Intent intent = new Intent(app, ActivityNoteList.class).putExtra("noteListFolderId", folderId)
                .putExtra("noteListFolderName", "All").putExtra("isTagSearched", false).putExtra("searchedTagText", "")
                .putExtra("isFolderSearched", false).putExtra("searchedFolderText", "")
                .putExtra("isNoteSearched", false).putExtra("searchedNoteText", "").putExtra("fromClass", "folderList");
        ActivityNoteList list = Robolectric.buildActivity(ActivityNoteList.class, intent).setup().get();
        idle();
        return list;
    }

    /** The note's long-press options in the note list, and a tap on one of them. */
    private static void option(ActivityNoteList list, PojoNoteDetail note, int option) {
        // The long press shows the note's options dialog. The option is looked up by id in that
        // latest dialog and clicked.
        list.onNoteLongClick(note, 0);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    @Test
    public void theNoteListOpensALockedNoteAfterItsPin() {
        PojoNoteDetail note = note(1, "Open me", "");
        ActivityNoteList list = noteList(1);
        list.onNoteClick(note);
        ActivityUnlock unlock = unlockScreen(list);

        // peekNextStartedActivity does not take the intent off the queue, so the next line still
        // gets the editor intent that the list started.
        unlock(unlock, () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityNote.class.getName(), editor.getComponent().getClassName());
        // After the PIN, the list opens the same note in ActivityNote in "edit" mode.
        assertEquals(note.getNlocal_id(), editor.getIntExtra("noteId", 0));
        assertEquals("edit", editor.getStringExtra("noteOperation"));
    }

    @Test
    public void theEnterKeyOfAKeyboardHandsTheResultOnOnce() {
        PojoNoteDetail note = note(1, "Open me", "");
        ActivityNoteList list = noteList(1);
        list.onNoteClick(note);
        ActivityUnlock unlock = unlockScreen(list);
        EditText field = (EditText) unlock.findViewById(R.id.edt_unlock_pin);
        field.setText(PIN);
        // A key-down followed by a key-up of Enter, as a hardware keyboard sends. The two
        // assertions below require exactly one started activity, so the result is handed on once
        // and not once per event.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        idle();

        assertTrue(unlock.isFinishing());
        assertEquals(ActivityNote.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void theNoteListDeletesALockedNoteAfterItsPin() {
        PojoNoteDetail note = note(1, "Delete me", "");
        ActivityNoteList list = noteList(1);
        option(list, note, R.id.relative_notelist_deletenote);
        confirm();
        ActivityUnlock unlock = unlockScreen(list);

        // The delete goes through the options dialog, its confirm and then the PIN. The check is
        // that the note's row is gone, so getNoteDetail returns null.
        unlock(unlock, () -> db.getNoteDetail(note.getNlocal_id(), 1) == null);
    }

    @Test
    public void theNoteListSetsOrRemovesALockedNotesReminderAfterItsPin() {
        PojoNoteDetail note = note(1, "Remind me", "");
        ActivityNoteList list = noteList(1);
        option(list, note, R.id.relative_notelist_set_change_reminder);
        // Keeps the options dialog so that a new dialog can be told apart. After the right PIN,
        // the latest dialog must differ from it and contain a datetimepicker view.
        Dialog options = ShadowDialog.getLatestDialog();
        ActivityUnlock unlock = unlockScreen(list);
        unlock(unlock, () -> ShadowDialog.getLatestDialog() != options
                && ShadowDialog.getLatestDialog().findViewById(R.id.datetimepicker) != null);

        PojoNoteDetail reminded = note(1, "Reminded", inAnHour());
        // Calls RemoveReminderListener directly with a fresh dialog and the positive button, as if
        // its confirm had been tapped. The check is that the note's stored reminder becomes empty
        // after the PIN.
        new RemoveReminderListener(list, reminded).onClick(new AlertDialog.Builder(list).create(), DialogInterface.BUTTON_POSITIVE);
        unlock = unlockScreen(list);
        unlock(unlock, () -> db.getNoteDetail(reminded.getNlocal_id(), 1).getNote_reminder().isEmpty());
    }

    @Test
    public void theNoteListMakesALockedNotesShortcutAfterItsPin() {
        PojoNoteDetail note = note(1, "Shortcut", "");
        ActivityNoteList list = noteList(1);
        option(list, note, R.id.relative_notelist_shortcut);
        ActivityUnlock unlock = unlockScreen(list);

        // Two effects are checked. The database holds a shortcut row under the note id as a
        // string, and a launcher install-shortcut broadcast carries the note's title as the
        // shortcut name.
        unlock(unlock, () -> db.getNoteShortcut(String.valueOf(note.getNlocal_id())) != null);
        assertEquals("Shortcut", broadcast("com.android.launcher.action.INSTALL_SHORTCUT").getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
    }

    // ---- folder list

    private ActivityController<ActivityFolderList> folderListScreen() {
        // Returns the controller rather than the activity so a test can pause, stop and destroy
        // the screen later.
        ActivityController<ActivityFolderList> list = Robolectric.buildActivity(ActivityFolderList.class, new Intent(app, ActivityFolderList.class)
                .putExtra("fromClassForRate", "splash").putExtra("isFolderSearched", false).putExtra("searchedFolderText", ""))
                .setup();
        idle();
        return list;
    }

    private ActivityFolderList folderList() {
        return folderListScreen().get();
    }

    private PojoFolderDetail folderDetail(int id) {
        return db.getFolderDetail(id);
    }

    @Test
    public void theFolderListOpensOrDeletesALockedFolderAfterItsPin() {
        int open = folder("Open me", 1);
        int delete = folder("Delete me", 1);
        ActivityController<ActivityFolderList> screen = folderListScreen();
        ActivityFolderList list = screen.get();

        list.onFolderClick(folderDetail(open));
        ActivityUnlock unlock = unlockScreen(list);
        // After the PIN, the folder list opens ActivityNoteList with the folder's id and name as
        // extras.
        unlock(unlock, () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent notes = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityNoteList.class.getName(), notes.getComponent().getClassName());
        assertEquals(open, notes.getIntExtra("noteListFolderId", 0));
        assertEquals("Open me", notes.getStringExtra("noteListFolderName"));

        // Deleting: the folder list's receiver deletes the row of its loaded list; here the
        // broadcast it gets is checked, with the list closed.
        screen.pause().stop().destroy();
        // A second folder list is built for the delete. Its options dialog and confirm start the
        // unlock screen.
        ActivityController<ActivityFolderList> again = folderListScreen();
        again.get().onFolderLongClick(folderDetail(delete), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_folderlist_folderdelete).performClick();
        confirm();
        unlock = unlockScreen(again.get());
        again.pause().stop().destroy();
        // The check reads the broadcasts the shadow application recorded. It also expects the
        // folder's local id under "folderId" and some "folderServerId" extra.
        unlock(unlock, () -> broadcast("unlockFLFolderDelete") != null);
        assertEquals(delete, broadcast("unlockFLFolderDelete").getIntExtra("folderId", 0));
        assertTrue(broadcast("unlockFLFolderDelete").hasExtra("folderServerId"));
    }

    private Intent broadcast(String action) {
        // Scans every broadcast recorded during the test, whichever screen sent it, and returns
        // the first with this action, or null when none has it.
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                return intent;
        return null;
    }

    @Test
    public void theFolderScreenUnlocksAFolderAfterItsPin() {
        int locked = folder("Private", 1);
        ActivityFolderList list = folderList();
        list.onFolderLongClick(folderDetail(locked), 0);
        // The edit option starts ActivityFolderInfo. Clearing its lock checkbox and pressing OK
        // starts the unlock screen from that info screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_folderlist_folderedit).performClick();
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityFolderInfo.class.getName(), edit.getComponent().getClassName());
        ActivityFolderInfo info = Robolectric.buildActivity(ActivityFolderInfo.class, edit).setup().get();
        ((CheckBox) info.findViewById(R.id.checkbox_folderinfo)).setChecked(false);
        info.findViewById(R.id.textview_folderinfo_ok).performClick();
        ActivityUnlock unlock = unlockScreen(info);

        // The locked state is read fresh from the database on every check, so it shows what was
        // saved after the PIN.
        unlock(unlock, () -> folderDetail(locked).getLocked() == 0);
    }

    // ---- tag note list

    private ActivityTagNoteList tagNoteList() {
        // Opens the notes tagged "work", the tag that note() gives every note, within folder 1.
        ActivityTagNoteList list = Robolectric.buildActivity(ActivityTagNoteList.class, new Intent(app, ActivityTagNoteList.class)
                .putExtra("noteListFolderId", 1).putExtra("noteListFolderName", "All").putExtra("tagName", "work")
                .putExtra("isTagSearched", false).putExtra("searchedTagText", "").putExtra("isNoteSearched", false)
                .putExtra("searchedNoteText", "").putExtra("fromClass", "tagList")).setup().get();
        idle();
        return list;
    }

    private static void option(ActivityTagNoteList list, PojoNoteDetail note, int option) {
        // Same as the note list's option(), but through the tag list's own long-press callback.
        list.onItemLongClick(note, 0);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    @Test
    public void theTagNoteListOpensOrDeletesALockedNoteAfterItsPin() {
        PojoNoteDetail open = note(1, "Open me", "");
        PojoNoteDetail delete = note(1, "Delete me", "");
        ActivityTagNoteList list = tagNoteList();
        list.onItemClick(open);
        ActivityUnlock unlock = unlockScreen(list);
        unlock(unlock, () -> shadowOf(list).peekNextStartedActivity() != null);
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityNote.class.getName(), editor.getComponent().getClassName());
        assertEquals(open.getNlocal_id(), editor.getIntExtra("noteId", 0));

        // A new tag list is built for the delete, so the editor intent left on the first list
        // plays no part.
        ActivityTagNoteList again = tagNoteList();
        option(again, delete, R.id.relative_notelist_deletenote);
        confirm();
        unlock = unlockScreen(again);
        unlock(unlock, () -> db.getNoteDetail(delete.getNlocal_id(), 1) == null);
    }

    @Test
    public void theTagNoteListSetsOrRemovesALockedNotesReminderAfterItsPin() {
        PojoNoteDetail note = note(1, "Remind me", "");
        PojoNoteDetail reminded = note(1, "Reminded", inAnHour());
        ActivityTagNoteList list = tagNoteList();
        option(list, note, R.id.relative_notelist_set_change_reminder);
        Dialog options = ShadowDialog.getLatestDialog();
        ActivityUnlock unlock = unlockScreen(list);
        unlock(unlock, () -> ShadowDialog.getLatestDialog() != options
                && ShadowDialog.getLatestDialog().findViewById(R.id.datetimepicker) != null);

        // Unlike the note list test, the reminder is removed through the list's own remove option
        // and its confirm dialog.
        option(list, reminded, R.id.relative_notelist_remove_reminder);
        confirm();
        unlock = unlockScreen(list);
        unlock(unlock, () -> db.getNoteDetail(reminded.getNlocal_id(), 1).getNote_reminder().isEmpty());
    }

    @Test
    public void theTagNoteListMakesALockedNotesShortcutAfterItsPin() {
        PojoNoteDetail note = note(1, "Shortcut", "");
        ActivityTagNoteList list = tagNoteList();
        option(list, note, R.id.relative_notelist_shortcut);
        ActivityUnlock unlock = unlockScreen(list);

        // Only the database row is checked here; the install-shortcut broadcast is not.
        unlock(unlock, () -> db.getNoteShortcut(String.valueOf(note.getNlocal_id())) != null);
    }

    // ---- note editor and shared notes: unlock the note, move it into a locked folder

    /** Taps the locked folder in the screen's move-to-folder list. */
    private static void moveTo(Dialog moveDialog, int folderId) {
        // Scans the adapter's PojoFolderDetail items for the folder's local id and clicks the
        // matching row with a view from the adapter. If the id is absent, nothing is clicked and
        // the next unlockScreen() fails its assertNotNull.
        ListView folders = (ListView) moveDialog.findViewById(R.id.lst_popupview_folderlist);
        for (int i = 0; i < folders.getAdapter().getCount(); i++)
            if (((PojoFolderDetail) folders.getAdapter().getItem(i)).getFlocal_id() == folderId)
                folders.performItemClick(folders.getAdapter().getView(i, null, folders), i, i);
    }

    @Test
    public void theNoteEditorUnlocksOrMovesANoteAfterThePin() {
        int locked = folder("Private", 1);
        PojoNoteDetail note = note(1, "Edit me", "");
        ActivityNote editor = Robolectric.buildActivity(ActivityNote.class, new Intent(app, ActivityNote.class)
                .putExtra("noteOperation", "edit").putExtra("fromClass", "noteList").putExtra("noteListFolderId", 1)
                .putExtra("noteFolderId", 1).putExtra("noteListFolderName", "All").putExtra("noteId", note.getNlocal_id())
                .putExtra("isTagSearched", false).putExtra("searchedTagText", "").putExtra("isNoteSearched", false)
                .putExtra("searchedNoteText", "").putExtra("noteType", "text")).setup().get();
        idle();
        // Choosing lock on a locked note starts the unlock screen; after the PIN the editor's
        // locked field is 0.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.action_notedetail_lock));
        ActivityUnlock unlock = unlockScreen(editor);
        unlock(unlock, () -> editor.locked == 0);

        // Moving the note into a locked folder needs the PIN again. After it, the editor's
        // currentFolderId is that folder.
        moveTo(editor.moveFolderDialog, locked);
        unlock = unlockScreen(editor);
        unlock(unlock, () -> editor.currentFolderId == locked);
    }

    @Test
    public void aSharedTextUnlocksOrMovesAfterThePin() {
        int locked = folder("Private", 1);
        ActivityNoteShare share = Robolectric.buildActivity(ActivityNoteShare.class, new Intent(Intent.ACTION_SEND)
                .setClass(app, ActivityNoteShare.class).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared text")).setup().get();
        idle();
        // The lock item is chosen twice. The test expects the second choice to start the unlock
        // screen and the PIN to leave lockState at 0.
        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_notedetail_lock));
        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_notedetail_lock));
        ActivityUnlock unlock = unlockScreen(share);
        unlock(unlock, () -> share.lockState == 0);

        moveTo(share.folderDialog, locked);
        unlock = unlockScreen(share);
        unlock(unlock, () -> share.newFolderId == locked);
    }

    @Test
    public void sharedImagesUnlockOrMoveAfterThePin() throws Exception {
        int locked = folder("Private", 1);
        // A real 20x20 PNG is written to the cache directory so the share screen gets a readable
        // file through EXTRA_STREAM.
        File picture = new File(app.getCacheDir(), "shared.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The write-storage permission is granted on the shadow application before the share
        // screen is created.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityNoteShareImage share = Robolectric.buildActivity(ActivityNoteShareImage.class, new Intent(Intent.ACTION_SEND)
                .setClass(app, ActivityNoteShareImage.class).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(picture))).setup().get();
        idle();
        // As in the shared-text test, the second lock choice is the one expected to start the
        // unlock screen.
        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_notedetail_lock));
        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_notedetail_lock));
        ActivityUnlock unlock = unlockScreen(share);
        unlock(unlock, () -> share.lockedState == 0);

        // The move uses this screen's moveFolderDialog, and after the PIN newFolderId must be the
        // locked folder.
        moveTo(share.moveFolderDialog, locked);
        unlock = unlockScreen(share);
        unlock(unlock, () -> share.newFolderId == locked);
    }
}

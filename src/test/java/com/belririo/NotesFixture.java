package com.belririo;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belririo.application.MyApplication;
import com.belririo.database.NoteDatabase;
import com.belririo.pojo.PojoDatabaseNoteData;
import com.belririo.util.DateUtils;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in install with its "All" folder, notes put in as the editor stores them, and the
 * intents the calling screens build for the note list and the editor.
 */
final class NotesFixture {

    private NotesFixture() {
    }

    static NoteDatabase db() {
        return MyApplication.getDatabase();
    }

    /** Signed in, settings row and the "All" folder (local id 1) as sign-up leaves them. */
    static void install() {
        TestSupport.signedIn(true, true, "token");
        db().open();
        String now = DateUtils.formatNow(Locale.getDefault());
        db().insertDefaultFolder(now, DateUtils.dateToTimestamp(Locale.getDefault(), now));
        // No sync on note save or network: the tests that sync start it themselves.
        db().updateSettingsSyncOptions("0", "0");
    }

    /** A note row as ActivityNote.insertNewNote writes it, dated secondsAgo before now. */
    static int note(int folderId, String title, String text, String color, int locked, String reminder, long secondsAgo) {
        String date = DateUtils.formatTimestamp(Locale.getDefault(), System.currentTimeMillis() - secondsAgo * 1000);
        PojoDatabaseNoteData note = new PojoDatabaseNoteData();
        note.setNoteReminder(reminder);
        note.setNoteTags("");
        note.setFolderLocalId(folderId);
        note.setFolderLocalIdNew(folderId);
        note.setIsNewImagePresent("0");
        note.setNoteDate(date);
        note.setNoteDateTimeStamp(DateUtils.dateToTimestamp(Locale.getDefault(), date));
        note.setNoteDescription(text);
        note.setNoteImages("");
        note.setNoteImagesDeleted("");
        note.setNoteLocalId(0);
        note.setNoteLockedState(locked);
        note.setNoteServerId(0);
        note.setNoteSyncedState("add");
        note.setNoteTextColor(color);
        note.setNoteTextSize("medium");
        note.setNoteTitle(title);
        note.setNoteType("text");
        return (int) db().saveNote(note);
    }

    /** An image note as the editor stores it: no description, its picture names in note_images. */
    static int imageNote(int folderId, String title, String images, long secondsAgo) {
        int id = note(folderId, title, "", "white", 0, "", secondsAgo);
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("note_type", "image");
        values.put("note_images", images);
        values.put("note_isnewimagepresent", "1");
        db().getWritableDatabase().update("Notes_details", values, "nlocal_id=?", new String[]{String.valueOf(id)});
        return id;
    }

    /** A folder as the folder screen adds it; returns its local id. */
    static int folder(String name, int locked) {
        String now = DateUtils.formatNow(Locale.getDefault());
        com.belririo.pojo.PojoDatabaseFolderData folder = new com.belririo.pojo.PojoDatabaseFolderData();
        folder.setFolderName(name);
        folder.setFolderLockedState(locked);
        folder.setFolderServerId(0);
        folder.setFolderSyncedState("add");
        folder.setFolderDate(now);
        folder.setFolderDateTimestamp(DateUtils.dateToTimestamp(Locale.getDefault(), now));
        return (int) db().saveFolder(folder);
    }

    /** Marks the note as known to the server under the id, as a sync leaves it. */
    static void synced(int noteId, int serverId) {
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("nserver_id", serverId);
        values.put("synced", "updated");
        db().getWritableDatabase().update("Notes_details", values, "nlocal_id=?", new String[]{String.valueOf(noteId)});
    }

    /** What ActivityFolderList.openFolderNotes starts for an unlocked folder. */
    static Intent folderNotes(int folderId, String name) {
        Context app = RuntimeEnvironment.getApplication();
        return new Intent(app, ActivityNoteList.class).putExtra("noteListFolderId", folderId)
                .putExtra("noteListFolderName", name)
                .putExtra("isTagSearched", false)
                .putExtra("searchedTagText", "")
                .putExtra("isFolderSearched", false)
                .putExtra("searchedFolderText", "")
                .putExtra("isNoteSearched", false)
                .putExtra("searchedNoteText", "")
                .putExtra("fromClass", "folderList");
    }

    /** Idles the main looper, in real time too, until the condition holds. */
    static boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return condition.getAsBoolean();
    }

    /** Whether a view of the activity's window shows the text, a snackbar's within its first seconds. */
    static boolean shows(android.app.Activity activity, String text) {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (TestSupport.showsText(activity, text))
                return true;
        }
        return false;
    }

    /** Whether the dialog shows the text (an alert's message too). */
    static boolean shows(android.app.Dialog dialog, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.isShowing() && TestSupport.hasText(dialog.getWindow().getDecorView(), text);
    }

    /** Chooses an item of the screen's action bar menu as a tap on it does. */
    static boolean menu(android.app.Activity activity, android.view.Menu menu, int id) {
        return activity.onOptionsItemSelected(menu.findItem(id));
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Sets the date and time on the picker dialog as a person turns its wheels, then taps OK. */
    static void pick(android.app.Dialog dialog, java.util.Calendar when) {
        android.widget.DatePicker date = (android.widget.DatePicker) dialog.findViewById(R.id.datepicker);
        android.widget.TimePicker time = (android.widget.TimePicker) dialog.findViewById(R.id.timepicker);
        date.updateDate(when.get(java.util.Calendar.YEAR), when.get(java.util.Calendar.MONTH),
                when.get(java.util.Calendar.DAY_OF_MONTH));
        time.setCurrentHour(when.get(java.util.Calendar.HOUR_OF_DAY));
        time.setCurrentMinute(when.get(java.util.Calendar.MINUTE));
        dialog.findViewById(R.id.textview_datepicker_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Tomorrow (plus days) at the given time, to the minute. */
    static java.util.Calendar inDays(int days, int hour, int minute) {
        java.util.Calendar when = java.util.Calendar.getInstance();
        when.add(java.util.Calendar.DAY_OF_MONTH, days);
        when.set(java.util.Calendar.HOUR_OF_DAY, hour);
        when.set(java.util.Calendar.MINUTE, minute);
        when.set(java.util.Calendar.SECOND, 0);
        when.set(java.util.Calendar.MILLISECOND, 0);
        return when;
    }

    /** A reminder as the app stores it. */
    static String reminderText(java.util.Calendar when) {
        return new java.text.SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.getDefault()).format(when.getTime());
    }

    /** The alarms the app has set, by trigger time. */
    static java.util.List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms() {
        android.app.AlarmManager alarms = (android.app.AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarms).getScheduledAlarms();
    }

    /** The dialog the app showed last. */
    static android.app.Dialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Taps a button of the alert dialog the app showed last. */
    static void answer(int button) {
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

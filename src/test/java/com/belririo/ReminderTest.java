/*
 * Follows reminders from scheduling to delivery with Robolectric's shadows of AlarmManager and
 * NotificationManager. Helpers write notes straight into NoteDatabase and call
 * MyApplication.parseAndScheduleReminder and cancelReminder with the arguments the screens pass.
 * Results are read back from the scheduled alarms, the Notes_details columns and the
 * Reminder_Details rows through raw SQL. fire sends an alarm's own PendingIntent and then idles
 * the main looper, so AlarmReceiver runs as it would on a device; reboot cancels every alarm and
 * broadcasts BOOT_COMPLETED. The tests then check notifications, the refresh broadcasts, re-arming
 * after boot, and cleanup when a note is deleted from the list.
 */
package com.belririo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.belririo.application.MyApplication;
import com.belririo.database.NoteDatabase;
import com.belririo.pojo.PojoDatabaseNoteData;
import com.belririo.receivers.AlarmReceiver;
import com.belririo.util.DateUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders: scheduled by MyApplication as the screens call it, fired through the alarm's own
 * PendingIntent into AlarmReceiver, the notification and its action, re-armed after a reboot,
 * cancelled with the note.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * These fields come from the application Robolectric sets up for this test, so each test gets
     * its own alarm and notification shadows.
     */
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final NoteDatabase db = MyApplication.getDatabase();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Formats a time as the reminder strings are stored. Comparing at(when) with note_reminder and
     * Reminder_Details shows that a reminder string survives the app's parse-and-format round trip
     * unchanged.
     */
    private static String at(long millis) {
        return new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.US).format(millis);
    }

    /** A reminder time in whole minutes, as the picker gives it. */
    private static long inMinutes(long fromNow) {
        // Truncating to the minute makes triggerAtTime comparable exactly: for t = 125000 ms, t %
        // 60000 = 5000, so the result is 120000.
        long t = System.currentTimeMillis() + fromNow;
        return t - t % 60000L;
    }

    /**
     * Each note in a test gets a different count, so its date lies one more second in the past and
     * getNoteLocalIdByDate finds exactly one row.
     */
    private int notes = 0;

    /** A saved note, found again by its date as the editor does (one second apart each). */
    private int note(String title, int locked) {
        // The first note is dated 1 s ago and the second 2 s ago, so two notes made in the same
        // instant never share a date.
        String now = DateUtils.formatTimestamp(Locale.US, System.currentTimeMillis() - 1000L * ++notes);
        PojoDatabaseNoteData note = new PojoDatabaseNoteData();
        note.setFolderLocalId(1);
        note.setNoteTitle(title);
        note.setNoteDescription(title);
        note.setNoteDate(now);
        note.setNoteDateTimeStamp(DateUtils.dateToTimestamp(Locale.US, now));
        note.setNoteSyncedState("add");
        note.setNoteType("text");
        note.setNoteTags("work");
        note.setNoteReminder("");
        note.setNoteTextColor("white");
        note.setNoteTextSize("small");
        note.setNoteImages("");
        note.setNoteImagesDeleted("");
        note.setIsNewImagePresent("0");
        note.setNoteLockedState(locked);
        db.saveNote(note);
        // The local id is looked up by the unique date rather than taken from saveNote.
        return db.getNoteLocalIdByDate(now);
    }

    /** As the editor does after saving: the note's next alarm count, "set" or "change". */
    private void schedule(int noteId, int serverId, long when, String action) {
        String now = DateUtils.formatNow(Locale.US);
        // The alarm count is read from the note row on each call, so a second "set" or a "change"
        // uses the note's current count. The other arguments fix the type "text", folder 1 "All"
        // and the tags "work".
        app.parseAndScheduleReminder(app, at(when), noteId, serverId, db.getNoteAlarmCount(noteId), action, "text",
                1, "All", "work", now, DateUtils.dateToTimestamp(Locale.US, now));
    }

    /** As the note and tag lists remove a reminder. */
    private void remove(int noteId, int serverId) {
        // The stored count is the next one to use, so the live alarm has the count minus one:
        // after one "set" the stored count is "1" and 0 is passed.
        app.cancelReminder(app, noteId, serverId, Integer.parseInt(db.getNoteAlarmCount(noteId)) - 1);
    }

    private String field(int noteId, String column) {
        // The column name is joined into the SQL text, so only fixed column names from this class
        // are passed.
        try (Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT " + column + " FROM Notes_details WHERE nlocal_id=?", new String[]{"" + noteId})) {
            // The row is assumed to exist; the return value of moveToFirst is not checked.
            c.moveToFirst();
            return c.getString(0);
        }
    }

    private List<String> reminderRows() {
        List<String> rows = new ArrayList<>();
        // Each row becomes "noteId@reminder", so a whole table can be compared with a one-element
        // list.
        try (Cursor c = db.getReadableDatabase().rawQuery("SELECT noteId, noteReminder FROM Reminder_Details", null)) {
            while (c.moveToNext())
                rows.add(c.getString(0) + "@" + c.getString(1));
        }
        return rows;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        // send() delivers the alarm's saved intent the way the alarm would; idling then runs
        // whatever the receiver posted.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent broadcast(String action) {
        // getBroadcastIntents keeps every sent broadcast in order, so the last match is kept; the
        // result is null if none was sent.
        Intent found = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                found = intent;
        return found;
    }

    /** The rows the screen shows once its loader has filled them. */
    private static RecyclerView rowsOf(Activity screen, int id) throws Exception {
        // The list's loader fills the rows asynchronously, so this polls up to 100 times at 20 ms
        // (about 2 s). Each round idles the looper and forces a measure and a 480x800 layout,
        // because nothing else lays out the view. The view is returned even if it is still empty.
        RecyclerView rows = screen.findViewById(id);
        for (int i = 0; i < 100 && rows.getChildCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            rows.measure(0, 0);
            rows.layout(0, 0, 480, 800);
        }
        return rows;
    }

    @Test
    public void setChangeAndRemoveKeepOneAlarmAndTheNotesFields() throws Exception {
        int id = note("Buy milk", 0);
        // One day and two days ahead, each on a whole minute.
        long first = inMinutes(86400000L), second = inMinutes(2 * 86400000L);

        schedule(id, 0, first, "set");
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm must wake the device at the exact minute that was given.
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(first, alarm.triggerAtTime);
        // The alarm's intent targets AlarmReceiver and carries the note id and tags that the
        // receiver needs later.
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fires.getComponent().getClassName());
        assertEquals(id, fires.getIntExtra("noteLocalId", 0));
        assertEquals("work", fires.getStringExtra("noteTags"));
        assertEquals(Collections.singletonList(id + "@" + at(first)), reminderRows());
        assertEquals(at(first), field(id, "note_reminder"));
        assertEquals("1", field(id, "note_alarm_count"));

        // A "change" replaces the alarm instead of adding one, and rewrites both the reminder row
        // and the note's field.
        schedule(id, 0, second, "change");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(second, alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(Collections.singletonList(id + "@" + at(second)), reminderRows());
        assertEquals(at(second), field(id, "note_reminder"));

        // Removing clears the alarm, the Reminder_Details row and the note field together.
        remove(id, 0);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(reminderRows().isEmpty());
        assertEquals("", field(id, "note_reminder"));
        // With server id 0 the note keeps its "add" state rather than being marked for update.
        assertEquals("add", field(id, "synced"));
    }

    @Test
    public void requestCodesOfLongIdsScheduleAndCancel() throws Exception {
        int id = note("Call back", 0);
        String now = DateUtils.formatNow(Locale.US);
        // The next alarm count is 2147483647: note id and count together pass the int range.
        db.updateNoteReminder(id, "", "2147483646", "toupdate", now, DateUtils.dateToTimestamp(Locale.US, now));

        // With a non-zero server id, scheduling marks the note "toupdate".
        schedule(id, 7, inMinutes(86400000L), "set");
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals("toupdate", field(id, "synced"));
        // The cancel computes the count as parseInt(...) - 1 and must still find the alarm the
        // schedule made with that large count.
        remove(id, 7);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(reminderRows().isEmpty());
    }

    @Test
    public void firedAlarmClearsTheReminderNotifiesAndTheTapOpensTheNote() throws Exception {
        int id = note("Buy milk", 0);
        schedule(id, 0, inMinutes(86400000L), "set");
        // Firing runs AlarmReceiver, which must clear the reminder both from the note and from
        // Reminder_Details.
        fire(alarms.getNextScheduledAlarm());

        assertEquals("", field(id, "note_reminder"));
        assertTrue(reminderRows().isEmpty());
        // The notification id is the value recorded in note_alarm_ids.
        Notification shown = notifications.getNotification(2);
        assertNotNull(shown);
        assertEquals("Buy milk", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getString(R.string.msg_remindernotification_title), shown.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(shown.bigContentView);
        assertEquals("2", field(id, "note_alarm_ids"));

        // Three broadcasts let an open note list, tag list or editor update the fired note's row.
        assertEquals(id, broadcast("alarmReceiverNoteList").getIntExtra("noteId", 0));
        assertEquals(1, broadcast("alarmReceiverNoteList").getIntExtra("noteFolderId", 0));
        assertEquals(id, broadcast("alarmReceiverTagNoteList").getIntExtra("noteId", 0));
        assertEquals("work", broadcast("alarmReceiverTagNoteList").getStringExtra("noteTags"));
        assertEquals(id, broadcast("alarmReceiverNote").getIntExtra("noteId", 0));

        // The notification's tap intent opens ActivityNote on this note; opening the note then
        // cancels notification 2.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ActivityNote.class.getName(), tap.getComponent().getClassName());
        ActivityNote editor = Robolectric.buildActivity(ActivityNote.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Buy milk", ((EditText) editor.findViewById(R.id.edt_note)).getText().toString());
        assertNull(notifications.getNotification(2));
    }

    @Test
    public void lockedNoteHidesItsTextAndEachAlarmTakesTheNextId() throws Exception {
        // Locked state 1 hides the text in the notification.
        int id = note("PIN 1234", 1);
        schedule(id, 0, inMinutes(86400000L), "set");
        fire(alarms.getNextScheduledAlarm());
        // A second reminder is scheduled after the first has fired, so it takes the next
        // notification id, 3, and both ids are kept as "2,3".
        schedule(id, 0, inMinutes(2 * 86400000L), "set");
        fire(alarms.getNextScheduledAlarm());

        String locked = app.getString(R.string.note_reminder_lock);
        assertEquals(locked, notifications.getNotification(2).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(locked, notifications.getNotification(3).extras.getString(Notification.EXTRA_TEXT));
        assertEquals("2,3", field(id, "note_alarm_ids"));
    }

    @Test
    public void theNotificationsActionClosesIt() throws Exception {
        int id = note("Buy milk", 0);
        schedule(id, 0, inMinutes(86400000L), "set");
        fire(alarms.getNextScheduledAlarm());
        Notification shown = notifications.getNotification(2);

        // The expanded RemoteViews is inflated into a throwaway parent so that its action view can
        // be clicked, and that click has to close the notification.
        FrameLayout shade = new FrameLayout(app);
        View big = shown.bigContentView.apply(app, shade);
        big.findViewById(R.id.relative_notification_expanded_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(notifications.getNotification(2));
        // Size 0 shows that no notification of any id is left.
        assertEquals(0, notifications.size());
    }

    /** What a reboot does to the alarms: none survives. */
    private void reboot() {
        // Alarms do not survive a reboot, so every alarm is cancelled before the boot broadcast;
        // whatever remains afterwards was re-armed from stored reminders.
        AlarmManager manager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            manager.cancel(alarm.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bootReArmsFutureRemindersAndClearsPastOnes() throws Exception {
        // A signed-in, verified user is needed here;
        // bootLeavesRemindersAloneUntilTheUserIsVerified covers the unverified case.
        TestSupport.signedIn(true, true, "token");
        int future = note("Dentist", 0), past = note("Yesterday", 0);
        long when = inMinutes(86400000L);
        schedule(future, 0, when, "set");
        // A reminder a day in the past, as for one that was due while the device was off.
        schedule(past, 0, inMinutes(-86400000L), "set");

        // Only the future reminder is re-armed, at its old time and for its note; the past one is
        // cleared from both the note and Reminder_Details.
        reboot();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(when, alarms.peekNextScheduledAlarm().triggerAtTime);
        assertEquals(future, shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent().getIntExtra("noteLocalId", 0));
        assertEquals(at(when), field(future, "note_reminder"));
        assertEquals("", field(past, "note_reminder"));
        assertEquals(Collections.singletonList(future + "@" + at(when)), reminderRows());

        // A second boot gives the same single alarm and row, not duplicates.
        reboot();
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(1, reminderRows().size());
    }

    @Test
    public void bootReArmsTheReminderOfANoteWithoutAServerId() throws Exception {
        TestSupport.signedIn(true, true, "token");
        int id = note("Unsent", 0);
        schedule(id, 0, inMinutes(86400000L), "set");
        // A blank noteServerId, as for a note never sent to the server, must still be re-armed.
        db.getWritableDatabase().execSQL("UPDATE Reminder_Details SET noteServerId='' WHERE noteId=?", new Object[]{String.valueOf(id)});

        reboot();
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void bootLeavesRemindersAloneUntilTheUserIsVerified() throws Exception {
        // Signed in but not verified: boot then neither re-arms nor clears, so the past reminder
        // and its row remain.
        TestSupport.signedIn(true, false, "token");
        int id = note("Dentist", 0);
        long past = inMinutes(-86400000L);
        schedule(id, 0, past, "set");

        reboot();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(1, reminderRows().size());
        assertEquals(at(past), field(id, "note_reminder"));
    }

    @Test
    public void deletingANoteFromTheListCancelsItsAlarmAndNotifications() throws Exception {
        TestSupport.signedIn(true, true, "token");
        String now = DateUtils.formatNow(Locale.US);
        // The note list needs the default folder to show folder 1.
        db.insertDefaultFolder(now, DateUtils.dateToTimestamp(Locale.US, now));
        int id = note("Buy milk", 0);
        schedule(id, 0, inMinutes(86400000L), "set");
        // After one reminder has fired and a second is set, one notification and one pending alarm
        // exist, and the delete below must remove both.
        fire(alarms.getNextScheduledAlarm());
        schedule(id, 0, inMinutes(2 * 86400000L), "set");
        assertEquals(1, notifications.size());
        assertEquals(1, alarms.getScheduledAlarms().size());

        Intent open = new Intent(app, ActivityNoteList.class).putExtra("noteListFolderId", 1)
                .putExtra("noteListFolderName", "All").putExtra("isTagSearched", false)
                .putExtra("searchedTagText", "").putExtra("isFolderSearched", false)
                .putExtra("searchedFolderText", "").putExtra("isNoteSearched", false)
                .putExtra("searchedNoteText", "").putExtra("fromClass", "folderList");
        ActivityNoteList list = Robolectric.buildActivity(ActivityNoteList.class, open).setup().get();
        // A long click on the first row opens the options dialog; delete then asks for
        // confirmation, which the positive button gives.
        rowsOf(list, R.id.recyclerView_note).getChildAt(0).performLongClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.relative_notelist_deletenote).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, notifications.size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertTrue(reminderRows().isEmpty());
        // The note row itself is gone as well.
        assertNull(db.getNoteDetailFromLocalId(id));
    }

    @Test
    public void theOpenTagListClearsTheFiredReminderOnItsRow() throws Exception {
        TestSupport.signedIn(true, true, "token");
        String now = DateUtils.formatNow(Locale.US);
        db.insertDefaultFolder(now, DateUtils.dateToTimestamp(Locale.US, now));
        int id = note("Buy milk", 0);
        schedule(id, 0, inMinutes(86400000L), "set");
        // The tag list for "work" shows the note, because every note made here is tagged "work".
        Intent open = new Intent(app, ActivityTagNoteList.class).putExtra("noteListFolderId", 1)
                .putExtra("noteListFolderName", "All").putExtra("tagName", "work")
                .putExtra("isTagSearched", false).putExtra("searchedTagText", "")
                .putExtra("isNoteSearched", false).putExtra("searchedNoteText", "").putExtra("fromClass", "tagList");
        ActivityTagNoteList tagList = Robolectric.buildActivity(ActivityTagNoteList.class, open).setup().get();
        RecyclerView rows = rowsOf(tagList, R.id.recyclerView_tagnote);
        View reminder = rows.getChildAt(0).findViewById(R.id.txt_notelist_notes_reminder);
        // Before the alarm fires, the row shows the reminder.
        assertEquals(View.VISIBLE, reminder.getVisibility());

        // Firing sends alarmReceiverTagNoteList; the open list updates the row, and a new layout
        // rebinds it to show the cleared reminder.
        fire(alarms.getNextScheduledAlarm());
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.txt_notelist_notes_reminder).getVisibility());
    }
}

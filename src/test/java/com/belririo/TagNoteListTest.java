/*
 * Robolectric tests for ActivityTagNoteList, the screen listing the notes of one tag, reached
 * through the tag list the way the app reaches it. Each test first writes a signed-up database and
 * tagged notes through TagTestSupport, and only then opens the screen, because the screen reads
 * the notes when it is created. The tests then drive rows, menu items, dialogs and broadcasts.
 * They check the stored note rows, the alarms held by the shadow AlarmManager, and the intents the
 * screen starts. The private helpers below wrap the repeated steps: reading titles, opening a
 * row's options, picking a date and entering a PIN.
 */
package com.belririo;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoNoteDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static com.belririo.TagTestSupport.alert;
import static com.belririo.TagTestSupport.db;
import static com.belririo.TagTestSupport.idle;
import static com.belririo.TagTestSupport.note;
import static com.belririo.TagTestSupport.openTagNotes;
import static com.belririo.TagTestSupport.press;
import static com.belririo.TagTestSupport.row;
import static com.belririo.TagTestSupport.stored;
import static com.belririo.TagTestSupport.string;
import static com.belririo.TagTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notes of one tag, opened from the tag list: list, search, sort, open, the long-press
 * options (reminder, delete, shortcut), the reminder and sync broadcasts, back.
 */
@RunWith(RobolectricTestRunner.class)
public class TagNoteListTest {

    /**
     * Runs after every test so that state held in singletons, such as the database that db()
     * reaches through MyApplication, does not carry over into the next test.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /** The titles shown; empty while the screen's worker thread is still refilling its list. */
    private static List<String> titles(ActivityTagNoteList notes) {
        // Reads the screen's own list field rather than the rows, so it sees exactly what the
        // adapter holds.
        List<String> titles = new ArrayList<>();
        // The screen refills notes.notes on a worker thread, so iterating it can collide with that
        // refill or find the field unset.
        try {
            for (PojoNoteDetail note : notes.notes)
                titles.add(note.getNtitle());
        } catch (java.util.ConcurrentModificationException | NullPointerException e) {
            // A partly copied list is dropped, so the caller sees either a whole list or an empty
            // one; waitFor loops simply try again.
            titles.clear();
        }
        return titles;
    }

    /**
     * Long-pressing a row opens its options dialog. If no new dialog appears (for example while
     * the note is being synced), this returns whatever dialog was shown before.
     */
    private static Dialog options(ActivityTagNoteList notes, int position) {
        row(notes.recyclerView, position).performLongClick();
        return ShadowDialog.getLatestDialog();
    }

    /** In the open date-time picker, picks the current time so many days ahead and presses OK. */
    private static void pickDaysAhead(int days) {
        // Expects the date-time picker opened by the set/change reminder option to be the latest
        // dialog.
        Dialog picker = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        // Only the date is moved; the time of day stays as the picker shows it, so one day ahead
        // lands a little under 24 hours from now once the test has run.
        day.add(Calendar.DAY_OF_MONTH, days);
        ((DatePicker) picker.findViewById(R.id.datepicker)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.findViewById(R.id.textview_datepicker_ok).performClick();
        // Runs the work the OK button posts, so the alarm and the stored reminder exist before the
        // caller checks them.
        idle();
    }

    /** The unlock screen the tag's notes opened, checked for its job, given the PIN. */
    private static ActivityUnlock unlock(ActivityTagNoteList notes, String component, String pin) {
        // getNextStartedActivity consumes the queue, so the unlock intent must be the next
        // activity the screen started after the guarded action.
        Intent toUnlock = shadowOf(notes).getNextStartedActivity();
        assertEquals(ActivityUnlock.class.getName(), toUnlock.getComponent().getClassName());
        // The unlockComponent extra names the action to resume after the PIN, e.g. "noteReminder",
        // "openNote", "noteShortcut" or "deleteNote".
        assertEquals(component, toUnlock.getStringExtra("unlockComponent"));
        ActivityUnlock unlock = Robolectric.buildActivity(ActivityUnlock.class, toUnlock).setup().get();
        unlock.pinEditText.setText(pin);
        // The PIN is submitted through the keyboard's Done action, not a button; idle then lets
        // the resumed action finish.
        unlock.pinEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        return unlock;
    }

    /**
     * The shadow of the application's AlarmManager, which records each scheduled alarm so tests
     * can count and inspect them.
     */
    private static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static String reminderText(long millis) {
        // Uses the same pattern TagTestSupport.note uses for note dates, so a stored reminder can
        // be compared with the text made from an alarm's trigger time.
        return new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.getDefault()).format(millis);
    }

    @Test
    public void listsTheNotesCarryingTheTag() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        note(all, "plan", "home,work", 0);
        // "homework" contains "work" as text but is a different tag, so this note must not be
        // listed; "home,work" must be, as tags are comma separated.
        note(all, "essay", "homework", 0);
        note(all, "call", "work", 0);
        ActivityTagNoteList notes = openTagNotes(all, "work");
        // note() saves each note a second after the previous one; "call" is newest and comes
        // first, so the default order is newest first.
        assertEquals(Arrays.asList("call", "plan"), titles(notes));
        assertEquals("call", ((TextView) row(notes.recyclerView, 0).findViewById(R.id.txt_notelist_notes_title)).getText().toString());
        assertEquals("work", notes.getSupportActionBar().getTitle());
        assertTrue(TagTestSupport.menuItem(notes, R.id.action_tagnotelist_search).isVisible());
        assertTrue(TagTestSupport.menuItem(notes, R.id.action_tagnotelist_sortby).isEnabled());
        assertEquals(View.GONE, notes.emptyNotesLayout.getVisibility());
    }

    @Test
    public void searchFiltersTheNotesAndBackLeavesTheSearchFirst() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        note(all, "plan", "work", 0);
        note(all, "call", "work", 0);
        ActivityTagNoteList notes = openTagNotes(all, "work");
        notes.onOptionsItemSelected(TagTestSupport.menuItem(notes, R.id.action_tagnotelist_search));
        assertEquals(View.VISIBLE, notes.searchLayout.getVisibility());
        // Upper case "PLA" still finds "plan", so the search ignores case.
        notes.searchEditText.setText("PLA");
        assertEquals(Arrays.asList("plan"), titles(notes));
        // Cancel empties the search text, bringing back both notes, but leaves the search bar
        // open.
        notes.searchCancelLayout.performClick();
        assertEquals(2, notes.noteListAdapter.getItemCount());
        assertEquals(View.VISIBLE, notes.searchLayout.getVisibility());
        // "call text" is only in the description that note() writes (title plus " text"), so the
        // search covers descriptions too.
        notes.searchEditText.setText("call text");
        assertEquals(Arrays.asList("call"), titles(notes));

        // The first back only closes the search bar; the screen stays open.
        notes.onBackPressed();
        assertEquals(View.GONE, notes.searchLayout.getVisibility());
        assertFalse(notes.isFinishing());
        notes.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        notes.onBackPressed();
        // Both the toolbar's home button and the second back each start the tag list; the loop
        // checks the two queued intents in the order they were started.
        for (Intent back : Arrays.asList(shadowOf(notes).getNextStartedActivity(), shadowOf(notes).getNextStartedActivity())) {
            assertEquals(ActivityTagList.class.getName(), back.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
            assertEquals(all, back.getIntExtra("noteListFolderId", 0));
        }
        assertTrue(notes.isFinishing());
    }

    @Test
    public void sortByTitleReloadsTheNotes() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        note(all, "b", "work", 0);
        note(all, "a", "work", 0);
        note(all, "c", "work", 0);
        ActivityTagNoteList notes = openTagNotes(all, "work");
        // Saved as b, a, c; newest first gives c, a, b before any sort is chosen.
        assertEquals(Arrays.asList("c", "a", "b"), titles(notes));
        notes.onOptionsItemSelected(TagTestSupport.menuItem(notes, R.id.action_tagnotelist_sortby));
        Intent toSort = shadowOf(notes).getNextStartedActivity();
        assertEquals("tagNoteList", toSort.getStringExtra("sortFrom"));
        ActivitySortBy sortBy = Robolectric.buildActivity(ActivitySortBy.class, toSort).setup().get();
        sortBy.findViewById(R.id.relative_sortby_title).performClick();
        // The sort screen makes the tag notes reload on a worker thread, so the new order is
        // waited for rather than read at once.
        waitFor(() -> titles(notes).equals(Arrays.asList("a", "b", "c")));
        assertTrue(sortBy.isFinishing());
    }

    @Test
    public void aNoteTappedWhileTheReloadReadsTheDatabaseStillOpens() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        int id = note(all, "plan", "work", 0);
        ActivityTagNoteList notes = openTagNotes(all, "work");
        // The row view is taken before the reload, so the tap below lands on a row bound to the
        // old list.
        View shown = row(notes.recyclerView, 0);
        // The reload's database read runs, but its result is not yet posted, leaving the adapter
        // and the list out of step for a moment.
        TagTestSupport.reloadReadButNotShown(new Intent("receiverTagListSortBy"));
        shown.performClick();
        // The stale row must still open the note it shows, identified by its local id.
        assertEquals(id, shadowOf(notes).getNextStartedActivity().getIntExtra("noteId", 0));
    }

    @Test
    public void openingANoteShowsItInTheEditor() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        int id = note(all, "plan", "work", 0);
        ActivityTagNoteList notes = openTagNotes(all, "work");
        row(notes.recyclerView, 0).performClick();
        Intent next = shadowOf(notes).getNextStartedActivity();
        assertEquals(ActivityNote.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("noteId", 0));
        assertEquals("edit", next.getStringExtra("noteOperation"));
        assertEquals("text", next.getStringExtra("noteType"));
        assertEquals("taglist", next.getStringExtra("fromClass"));
        assertEquals("work", next.getStringExtra("tagName"));
        // Opening a note finishes this screen, so the editor returns through the tag name and
        // "taglist" extras above.
        assertTrue(notes.isFinishing());
    }

    @Test
    public void anImageNoteOpensOnceStorageIsAllowed() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        int id = note(all, "photo", "work", 0);
        // note() always saves text notes, so the type is changed straight in the table to get an
        // image note.
        db().getWritableDatabase().execSQL("UPDATE Notes_details SET note_type='image' WHERE nlocal_id=" + id);
        ActivityTagNoteList notes = openTagNotes(all, "work");

        row(notes.recyclerView, 0).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(notes).getLastRequestedPermission();
        assertEquals(30, asked.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Robolectric records the permission request as a started activity; consuming it here
        // keeps it from being taken for the editor later.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(notes).getNextStartedActivity().getAction());

        // Once asked and refused, the reason is shown first; its button asks again.
        shadowOf(notes.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        row(notes.recyclerView, 0).performClick();
        // With a rationale due, the tap shows the explanation instead of asking, so the last
        // request is still the first one.
        assertSame(asked, shadowOf(notes).getLastRequestedPermission());
        press(alert(string(R.string.permission_externalstorage_onclick)), DialogInterface.BUTTON_POSITIVE);
        assertNotSame(asked, shadowOf(notes).getLastRequestedPermission());
        assertEquals(30, shadowOf(notes).getLastRequestedPermission().requestCode);

        // Once storage is granted, the same tap opens the editor instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        row(notes.recyclerView, 0).performClick();
        Intent next = shadowOf(notes).getNextStartedActivity();
        assertEquals(ActivityNote.class.getName(), next.getComponent().getClassName());
        assertEquals("image", next.getStringExtra("noteType"));
    }

    @Test
    public void aLockedNoteOpensAndTakesAReminderAfterThePin() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        // The third settings value is the PIN the unlock screen checks, as the later "1234" and
        // "4321" attempts show.
        db().updateSettings("", "", "1234", "");
        db().insertTag("work");
        int id = note(all, "secret", "work", 0);
        // Locking is also set straight in the table, since note() saves every note unlocked.
        db().getWritableDatabase().execSQL("UPDATE Notes_details SET locked=1 WHERE nlocal_id=" + id);
        ActivityTagNoteList notes = openTagNotes(all, "work");

        // For a locked note the reminder option first asks for the PIN; the picker only opens
        // after unlocking.
        options(notes, 0).findViewById(R.id.relative_notelist_set_change_reminder).performClick();
        unlock(notes, "noteReminder", "1234");
        pickDaysAhead(1);
        assertFalse(stored(id).getNote_reminder().isEmpty());
        assertEquals(1, alarms().getScheduledAlarms().size());

        row(notes.recyclerView, 0).performClick();
        // A wrong PIN leaves the unlock screen showing an error and starts nothing from the list.
        ActivityUnlock unlock = unlock(notes, "openNote", "4321");
        assertEquals(string(R.string.unlock_wrongpin), unlock.errorText.getText().toString());
        assertNull(shadowOf(notes).getNextStartedActivity());
        // The same unlock screen takes a second attempt; the right PIN then opens the note and
        // finishes the list.
        unlock.pinEditText.setText("1234");
        unlock.pinEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Intent next = shadowOf(notes).getNextStartedActivity();
        assertEquals(ActivityNote.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getIntExtra("noteId", 0));
        assertTrue(notes.isFinishing());
    }

    @Test
    public void aLockedNoteLosesItsReminderGetsAShortcutAndIsDeletedAfterThePin() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().updateSettings("", "", "1234", "");
        db().insertTag("work");
        int id = note(all, "secret", "work", 0);
        db().getWritableDatabase().execSQL("UPDATE Notes_details SET locked=1 WHERE nlocal_id=" + id);
        ActivityTagNoteList notes = openTagNotes(all, "work");
        options(notes, 0).findViewById(R.id.relative_notelist_set_change_reminder).performClick();
        unlock(notes, "noteReminder", "1234");
        pickDaysAhead(1);

        options(notes, 0).findViewById(R.id.relative_notelist_remove_reminder).performClick();
        // Removing asks for confirmation first and then the PIN; the reminder is only cleared
        // after both.
        press(alert(string(R.string.notelist_removereminder_alert)), DialogInterface.BUTTON_POSITIVE);
        unlock(notes, "noteReminder", "1234");
        assertEquals("", stored(id).getNote_reminder());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        options(notes, 0).findViewById(R.id.relative_notelist_shortcut).performClick();
        // The shortcut is recorded only once the PIN is accepted, not when the option is tapped.
        assertNull(db().getNoteShortcut(String.valueOf(id)));
        unlock(notes, "noteShortcut", "1234");
        assertNotNull(db().getNoteShortcut(String.valueOf(id)));

        options(notes, 0).findViewById(R.id.relative_notelist_deletenote).performClick();
        press(alert(string(R.string.notelist_deletenote)), DialogInterface.BUTTON_POSITIVE);
        // After confirming, the locked note is still stored until the PIN is given.
        assertNotNull(stored(id));
        unlock(notes, "deleteNote", "1234");
        assertNull(stored(id));
        // With the tag's only note deleted, the empty-list layout is shown.
        assertEquals(View.VISIBLE, notes.emptyNotesLayout.getVisibility());
    }

    @Test
    public void reminderIsSetChangedAndRemoved() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        int id = note(all, "plan", "work", 0);
        ActivityTagNoteList notes = openTagNotes(all, "work");

        Dialog options = options(notes, 0);
        // With no reminder yet, the remove option is hidden in the options dialog.
        assertEquals(View.GONE, options.findViewById(R.id.relative_notelist_remove_reminder).getVisibility());
        options.findViewById(R.id.relative_notelist_set_change_reminder).performClick();
        pickDaysAhead(1);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertNotNull(alarm);
        // One day ahead at the picker's time of day is somewhat under 24 hours away, so 23 hours
        // is used as the lower bound.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 23 * 3600_000L);
        assertEquals(reminderText(alarm.triggerAtTime), stored(id).getNote_reminder());
        // A note with server id 0 keeps the synced state "add" set by note().
        assertEquals("add", stored(id).getSynced());
        assertEquals(1, db().getNoteReminders().size());
        assertEquals(View.VISIBLE, row(notes.recyclerView, 0).findViewById(R.id.txt_notelist_notes_reminder).getVisibility());

        options = options(notes, 0);
        // Once a reminder exists, the option's label changes from set to change.
        assertEquals(string(R.string.change_reminder),
                ((TextView) options.findViewById(R.id.textview_notelist_set_change_rem)).getText().toString());
        options.findViewById(R.id.relative_notelist_set_change_reminder).performClick();
        pickDaysAhead(2);
        // Changing an existing reminder asks for confirmation after the new time is picked.
        press(alert(string(R.string.notelist_changereminder_alert)), DialogInterface.BUTTON_POSITIVE);
        // Still only one alarm: the new one takes the old one's place rather than being added
        // beside it.
        assertEquals(1, alarms().getScheduledAlarms().size());
        alarm = alarms().peekNextScheduledAlarm();
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis() + 47 * 3600_000L);
        assertEquals(reminderText(alarm.triggerAtTime), stored(id).getNote_reminder());
        assertEquals(1, db().getNoteReminders().size());

        options(notes, 0).findViewById(R.id.relative_notelist_remove_reminder).performClick();
        press(alert(string(R.string.notelist_removereminder_alert)), DialogInterface.BUTTON_POSITIVE);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertEquals("", stored(id).getNote_reminder());
        assertTrue(db().getNoteReminders().isEmpty());
        assertEquals(View.GONE, row(notes.recyclerView, 0).findViewById(R.id.txt_notelist_notes_reminder).getVisibility());
    }

    @Test
    public void aReminderTimeNotInTheFutureIsRefused() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        int id = note(all, "plan", "work", 0);
        ActivityTagNoteList notes = openTagNotes(all, "work");
        options(notes, 0).findViewById(R.id.relative_notelist_set_change_reminder).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Pressing OK without moving the picker gives a time that is not in the future.
        picker.findViewById(R.id.textview_datepicker_ok).performClick();
        alert(string(R.string.note_reminder_passed));
        // After the refusal alert the picker stays open so another time can be picked.
        assertTrue(picker.isShowing());
        assertEquals("", stored(id).getNote_reminder());
        assertTrue(alarms().getScheduledAlarms().isEmpty());
    }

    @Test
    public void deletingANoteRemovesItAndRecordsItForTheServer() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        int kept = note(all, "plan", "work", 0);
        // Server id 91 marks a note known to the server, so its deletion must be recorded for the
        // next sync.
        int gone = note(all, "call", "work", 91);
        ActivityTagNoteList notes = openTagNotes(all, "work");

        // While the sync sends the note, its options are refused.
        ((MyApplication) notes.getApplication()).syncedNoteIds.add(gone);
        // The dialog shown before the long press is kept, so a refused press can be told apart
        // from a new options dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        row(notes.recyclerView, 0).performLongClick();
        idle();
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(TagTestSupport.shows(notes, string(R.string.sync_note_error)));
        ((MyApplication) notes.getApplication()).syncedNoteIds.clear();

        options(notes, 0).findViewById(R.id.relative_notelist_deletenote).performClick();
        // The negative button leaves the note stored.
        press(alert(string(R.string.notelist_deletenote)), DialogInterface.BUTTON_NEGATIVE);
        assertNotNull(stored(gone));

        options(notes, 0).findViewById(R.id.relative_notelist_deletenote).performClick();
        press(alert(string(R.string.notelist_deletenote)), DialogInterface.BUTTON_POSITIVE);
        assertNull(stored(gone));
        assertNotNull(stored(kept));
        // The deleted note's server id is kept in the deleted-notes list.
        assertEquals(91, db().getDeletedNoteIds().get(0).getNserver_id());
        assertEquals(Arrays.asList("plan"), titles(notes));
        assertEquals(View.VISIBLE, notes.recyclerView.getVisibility());
        assertTrue(TagTestSupport.shows(notes, string(R.string.notelist_deletenote_success)));
    }

    @Test
    public void aShortcutIsPutOnTheLauncher() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        int id = note(all, "plan", "work", 0);
        ActivityTagNoteList notes = openTagNotes(all, "work");
        options(notes, 0).findViewById(R.id.relative_notelist_shortcut).performClick();
        Intent install = null;
        // Sent broadcasts are searched for the launcher's install action; the last matching one is
        // kept.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()))
                install = sent;
        assertNotNull(install);
        assertEquals("plan", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The shortcut's launch intent carries the note's local id, so the launcher can open that
        // note.
        Intent launch = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(id, launch.getIntExtra("noteId", 0));
        assertNotNull(db().getNoteShortcut(String.valueOf(id)));
    }

    @Test
    public void aFiredReminderIsClearedFromItsRow() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        note(all, "plan", "work", 0);
        // "call" carries the tag among others, to check that the broadcast's tag list is matched
        // by its parts.
        int id = note(all, "call", "home,work", 0);
        db().updateNoteReminder(id, reminderText(System.currentTimeMillis() + 3600_000L), "1", "add", "", "");
        ActivityTagNoteList notes = openTagNotes(all, "work");
        // The row is found by local id rather than by assuming the newest-first order.
        int position = notes.noteListAdapter.findPositionByLocalId(id);
        assertEquals(View.VISIBLE, row(notes.recyclerView, position).findViewById(R.id.txt_notelist_notes_reminder).getVisibility());

        // What the alarm receiver does when the reminder fires.
        db().clearNoteReminderWithoutDate(id);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("alarmReceiverTagNoteList")
                .putExtra("noteTags", "home,work").putExtra("noteId", id));
        idle();
        // The in-memory note loses its reminder text, and its row hides the reminder line.
        assertEquals("", notes.notes.get(position).getNote_reminder());
        assertEquals(View.GONE, row(notes.recyclerView, position).findViewById(R.id.txt_notelist_notes_reminder).getVisibility());
    }

    @Test
    public void syncResultReloadsLeavesForAGoneTagOrAsksToSignInAgain() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        db().insertTag("homework");
        note(all, "plan", "work", 0);
        ActivityTagNoteList notes = openTagNotes(all, "work");

        // A note saved after the screen opened, as a sync would save it; it appears only after the
        // reload.
        note(all, "synced", "work", 5);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("syncReceiver")
                .putExtra("syncStatus", "success").putExtra("updateFolderNote", "true"));
        // A successful sync with updateFolderNote reloads the list on a worker thread, hence the
        // wait.
        waitFor(() -> notes.notes.size() == 2);

        // The tag was deleted on another device: only "homework" is left.
        db().deleteTag("work");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("syncReceiver")
                .putExtra("syncStatus", "success").putExtra("updateFolderNote", "true"));
        idle();
        // With its tag gone, the screen goes back to the tag list with CLEAR_TOP and finishes.
        Intent back = shadowOf(notes).getNextStartedActivity();
        assertEquals(ActivityTagList.class.getName(), back.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(notes.isFinishing());

        // A login error from the sync shows the sign-in-again alert and marks the device as no
        // longer registered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("syncReceiver").putExtra("syncStatus", "loginError"));
        idle();
        alert(string(R.string.msg_loginagain));
        assertFalse(TestSupport.prefs().getBoolean(string(R.string.pref_registered), true));
    }

    @Test
    @Config(application = SyncCountingApplication.class)
    public void theFirstLoadAsksForTheSyncTheSettingsWant() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        note(all, "plan", "work", 0);
        ActivityTagList tags = TagTestSupport.openTagList(all);
        // The tag list's intent to the notes is taken once and reused to open a fresh screen for
        // each case.
        row(tags.tagRecyclerView, 0).performClick();
        Intent toNotes = shadowOf(tags).getNextStartedActivity();
        SyncCountingApplication app = (SyncCountingApplication) RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network is saved so each case can restore it or set it to null to mean
        // offline.
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        // {sync on note save, sync on network, network connected, syncs asked}
        Object[][] cases = {{"1", "0", false, 1}, {"0", "1", true, 1}, {"0", "1", false, 0}, {"0", "0", true, 0}};
        for (Object[] c : cases) {
            db().updateSettingsSyncOptions((String) c[0], (String) c[1]);
            shadowOf(connectivity).setActiveNetworkInfo((Boolean) c[2] ? network : null);
            // The counter is reset, so each case counts only the syncs of its own screen.
            app.syncRequests = 0;
            ActivityTagNoteList notes = Robolectric.buildActivity(ActivityTagNoteList.class, toNotes).setup().get();
            // isAutoRefresh turns false once the first load is done, which is when the sync
            // request is made.
            waitFor(() -> !notes.isAutoRefresh);
            assertEquals(Arrays.toString(c), c[3], app.syncRequests);

            // A later reload (here: after a sort) does not ask again.
            int shown = notes.notes.size();
            // Each case adds one more note, so the expected size is counted from what this screen
            // shows, not from a fixed number.
            note(all, "more", "work", 0);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("receiverTagListSortBy"));
            waitFor(() -> notes.notes.size() == shown + 1);
            assertEquals(c[3], app.syncRequests);
        }
    }
}

package com.belririo;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.database.NoteDatabase;
import com.belririo.pojo.PojoDatabaseNoteData;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.util.DateUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps shared by the tag tests: a signed-up device's database (settings row and the "All"
 * folder), notes carrying tags, the screens opened the way the app opens them, and waiting for
 * work the screens do on other threads.
 */
final class TagTestSupport {

    private TagTestSupport() {
    }

    static NoteDatabase db() {
        return MyApplication.getDatabase();
    }

    /**
     * What sign-up leaves: the settings row and the "All" folder; returns that folder's id. Both
     * automatic syncs are switched off in the settings (the auto-sync test switches them on).
     */
    static int signedUpDevice() {
        TestSupport.signedIn(true, true, "token");
        db().open();
        db().updateSettingsSyncOptions("0", "0");
        String now = DateUtils.formatNow(Locale.getDefault());
        db().insertDefaultFolder(now, DateUtils.dateToTimestamp(Locale.getDefault(), now));
        return db().getAllFolderLocalId();
    }

    private static int notesSaved = 0;

    /**
     * Saves a text note as the editor does, each one a second after the one before (within the
     * last hour); returns its local id.
     */
    static int note(int folderId, String title, String tags, int serverId) {
        PojoDatabaseNoteData n = new PojoDatabaseNoteData();
        Calendar time = Calendar.getInstance();
        time.add(Calendar.SECOND, -3600 + notesSaved++);
        String now = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.getDefault()).format(time.getTime());
        n.setFolderLocalId(folderId);
        n.setNoteServerId(serverId);
        n.setNoteTitle(title);
        n.setNoteDescription(title + " text");
        n.setNoteDate(now);
        n.setNoteDateTimeStamp(DateUtils.dateToTimestamp(Locale.getDefault(), now));
        n.setNoteTextSize("medium");
        n.setNoteTextColor("white");
        n.setNoteSyncedState(serverId > 0 ? "updated" : "add");
        n.setNoteLockedState(0);
        n.setNoteTags(tags);
        n.setNoteReminder("");
        n.setNoteType("text");
        n.setNoteImages("");
        n.setNoteImagesDeleted("");
        n.setIsNewImagePresent("0");
        return (int) db().saveNote(n);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends the broadcast and lets the reload it starts read the database, without showing the result yet. */
    static void reloadReadButNotShown(Intent broadcast) {
        java.util.List<Runnable> reads = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(reads::add);
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        idle();
        reads.get(0).run();
    }

    /** Idles the main looper, in real time too, until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        assertTrue("timed out", NotesFixture.idleUntil(condition, 5000));
    }

    /** An item of the screen's options menu, which AppCompat keeps on the screen's toolbar. */
    static MenuItem menuItem(Activity activity, int id) {
        Toolbar toolbar = toolbarOf(activity.getWindow().getDecorView());
        assertNotNull("no toolbar", toolbar);
        MenuItem item = toolbar.getMenu().findItem(id);
        assertNotNull("no menu item", item);
        return item;
    }

    private static Toolbar toolbarOf(View view) {
        if (view instanceof Toolbar)
            return (Toolbar) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Toolbar found = toolbarOf(((ViewGroup) view).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /** The note list of folder "All", opened as the folder list opens it, opens the tag list. */
    static ActivityTagList openTagList(int folderId) throws Exception {
        Intent toNoteList = new Intent(RuntimeEnvironment.getApplication(), ActivityNoteList.class)
                .putExtra("noteListFolderId", folderId)
                .putExtra("noteListFolderName", "All")
                .putExtra("isTagSearched", false)
                .putExtra("searchedTagText", "")
                .putExtra("isFolderSearched", false)
                .putExtra("searchedFolderText", "")
                .putExtra("isNoteSearched", false)
                .putExtra("searchedNoteText", "")
                .putExtra("fromClass", "folderList");
        ActivityController<ActivityNoteList> controller = Robolectric.buildActivity(ActivityNoteList.class, toNoteList).setup();
        ActivityNoteList noteList = controller.get();
        idle();
        noteList.onOptionsItemSelected(menuItem(noteList, R.id.action_notelist_tags));
        Intent toTags = shadowOf(noteList).getNextStartedActivity();
        assertNotNull(toTags);
        // The note list finishes as it opens the tags; the system then destroys it.
        assertTrue(noteList.isFinishing());
        controller.pause().stop().destroy();
        ActivityTagList tags = Robolectric.buildActivity(ActivityTagList.class, toTags).setup().get();
        waitFor(() -> tags.tagProgressBar.getVisibility() != android.view.View.VISIBLE);
        return tags;
    }

    /** The tag list's row of the tag opens the notes of that tag. */
    static ActivityTagNoteList openTagNotes(int folderId, String tag) throws Exception {
        return tagNotes(folderId, tag).get();
    }

    static ActivityController<ActivityTagNoteList> tagNotes(int folderId, String tag) throws Exception {
        ActivityTagList tags = openTagList(folderId);
        int position = tags.tagList.indexOf(tag);
        row(tags.tagRecyclerView, position).performClick();
        Intent toNotes = shadowOf(tags).getNextStartedActivity();
        assertNotNull(toNotes);
        ActivityController<ActivityTagNoteList> controller = Robolectric.buildActivity(ActivityTagNoteList.class, toNotes).setup();
        waitFor(() -> !controller.get().isAutoRefresh);
        return controller;
    }

    /** The row view at a position, laid out as the screen shows it. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        return holder.itemView;
    }

    /** True when a text view of the screen (snackbars included) shows exactly this text. */
    static boolean shows(Activity activity, String text) {
        return TestSupport.showsText(activity, text);
    }

    /** The alert dialog shown last, with its message checked, still showing. */
    static AlertDialog alert(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A note's stored row by its local id. */
    static PojoNoteDetail stored(int noteId) {
        return db().getNoteDetailFromLocalId(noteId);
    }
}

/*
 * Drives ActivityFolderList as it is reached after the splash for a signed-in user. The tests
 * check its rows, empty state, toolbar search, folder opening, Back and the sync broadcast. Data
 * is seeded through FolderScreens before the list starts, except for one folder added afterwards
 * to show that the list reloads on the broadcast. Row content is read back from the laid-out
 * RecyclerView through FolderScreens.rows and row, icons from the Robolectric shadow of each
 * drawable, and started screens from the activity's shadow.
 */
package com.belririo;

import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.belririo.application.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The folder list as the home screen after sign-in: its rows, the empty state, search, opening a
 * folder, Back and the sync-result broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderListTest {

    @After
    public void tearDown() throws Exception {
        // Runs after each test, even one that fails.
        TestSupport.resetSingletons();
    }

    /**
     * Gives the resource id the ImageView's drawable was made from, as recorded by its Robolectric
     * shadow, so icons can be compared with R.drawable ids.
     */
    private static int icon(View row, int id) {
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String count(View row) {
        return ((TextView) row.findViewById(R.id.textview_folderlist_notecount)).getText().toString();
    }

    @Test
    public void listsFoldersWithCountsLockAndSyncMarks() throws Exception {
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        // Work is locked and known to the server (id 7); Home is unlocked, with server id 0.
        int work = FolderScreens.folder("Work", 1, 7, "updated", "1577872900");
        int home = FolderScreens.folder("Home <1>", 0, 0, "updated", "1577873000");
        FolderScreens.note(work, "a", 3, "updated");
        FolderScreens.note(work, "b", 4, "updated");
        // Home's one note is local-only ("add").
        FolderScreens.note(home, "c", 0, "add");

        ActivityFolderList list = FolderScreens.start();

        // In this data, newer timestamps come first, and All, whose timestamp is the oldest, comes
        // last. The angle brackets in "Home <1>" show as typed.
        assertEquals(Arrays.asList("Home <1>", "Work", "All"), FolderScreens.rows(list));
        View workRow = FolderScreens.row(list, "Work");
        View homeRow = FolderScreens.row(list, "Home <1>");
        View allRow = FolderScreens.row(list, "All");
        // Counts show as "( n )": Work has two notes and Home one, while All shows 0 although
        // three notes exist.
        assertEquals("( 2 )", count(workRow));
        assertEquals("( 1 )", count(homeRow));
        assertEquals("( 0 )", count(allRow));
        // The lock icon appears only on the locked folder.
        assertEquals(View.VISIBLE, workRow.findViewById(R.id.imageview_folderlist_lock).getVisibility());
        assertEquals(View.GONE, homeRow.findViewById(R.id.imageview_folderlist_lock).getVisibility());
        assertEquals(R.drawable.notelist_synced, icon(workRow, R.id.imageview_folderlist_syncedstate));
        // Home shows the unsynced icon although its state is "updated". It has server id 0 and an
        // "add" note, so the icon does not follow the synced field alone.
        assertEquals(R.drawable.notelist_unsynced, icon(homeRow, R.id.imageview_folderlist_syncedstate));
        assertEquals(R.drawable.notelist_unsynced, icon(allRow, R.id.imageview_folderlist_syncedstate));
        assertEquals(View.GONE, list.noFolderLayout.getVisibility());
        // More than one folder: sort is enabled and the search icon shown.
        assertTrue(FolderScreens.menu(list).findItem(R.id.action_menuitem_foldersort).isEnabled());
        assertNotNull(((android.support.v7.widget.Toolbar) list.findViewById(R.id.folderlist_header)).getNavigationIcon());
    }

    @Test
    public void emptyAndSingleFolderOfferNoSort() throws Exception {
        // No folders at all, not even All, so the empty hint shows in place of the list.
        ActivityFolderList empty = FolderScreens.start();
        assertEquals(View.VISIBLE, empty.noFolderLayout.getVisibility());
        assertEquals(View.GONE, empty.recyclerView.getVisibility());
        assertTrue(empty.noFolderHint.getText().toString().contains("to add new folder"));

        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        ActivityFolderList single = FolderScreens.start();
        // With only All, sort is disabled and the search icon is not shown.
        assertEquals(Arrays.asList("All"), FolderScreens.rows(single));
        MenuItem sort = FolderScreens.menu(single).findItem(R.id.action_menuitem_foldersort);
        assertFalse(sort.isEnabled());
        assertNull(((android.support.v7.widget.Toolbar) single.findViewById(R.id.folderlist_header)).getNavigationIcon());
        // Choosing the disabled sort item anyway starts no screen.
        single.onOptionsItemSelected(sort);
        assertNull(shadowOf(single).getNextStartedActivity());
    }

    @Test
    public void searchFiltersFromTheToolbarAndClosesOrClears() throws Exception {
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        FolderScreens.folder("Work", 0, 0, "add", "1577872900");
        FolderScreens.folder("Homework", 0, 0, "add", "1577873000");
        FolderScreens.folder("Garden", 0, 0, "add", "1577873100");
        ActivityFolderList list = FolderScreens.start();
        assertEquals(View.GONE, list.searchHeader.getVisibility());

        // The toolbar's navigation item, android.R.id.home, opens the search header.
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(View.VISIBLE, list.searchHeader.getVisibility());
        list.searchEditText.setText("WORK");
        // Matching ignores case and finds the text anywhere in the name, so "WORK" also gives
        // Homework; the order stays as in the full list.
        assertEquals(Arrays.asList("Homework", "Work"), FolderScreens.rows(list));

        // Cancel clears the text and keeps the search open.
        list.searchCancelLayout.performClick();
        assertEquals("", list.searchEditText.getText().toString());
        assertEquals(View.VISIBLE, list.searchHeader.getVisibility());
        // Four rows: the three folders and All.
        assertEquals(4, FolderScreens.rows(list).size());

        // The header's back closes the search; so does the Back key.
        list.searchEditText.setText("gar");
        assertEquals(Arrays.asList("Garden"), FolderScreens.rows(list));
        list.searchBackLayout.performClick();
        // Closing the search restores the full list even though text was typed.
        assertEquals(View.GONE, list.searchHeader.getVisibility());
        assertEquals(4, FolderScreens.rows(list).size());
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        list.searchEditText.setText("xyz");
        assertEquals(0, FolderScreens.rows(list).size());
        list.onBackPressed();
        assertEquals(View.GONE, list.searchHeader.getVisibility());
        assertEquals(4, FolderScreens.rows(list).size());
        // Back while searching only closes the search; the screen stays open.
        assertFalse(list.isFinishing());

        // Back from a folder's notes with a search on: the search comes back as it was.
        ActivityFolderList back = FolderScreens.start(new Intent(list, ActivityFolderList.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("fromClassForRate", "noteList")
                .putExtra("isFolderSearched", true)
                .putExtra("searchedFolderText", "gar"));
        assertEquals(View.VISIBLE, back.searchHeader.getVisibility());
        assertEquals("gar", back.searchEditText.getText().toString());
        assertEquals(Arrays.asList("Garden"), FolderScreens.rows(back));
    }

    @Test
    public void openingAFolderShowsItsNotesAndALockedOneNeedsThePin() throws Exception {
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        int work = FolderScreens.folder("Work", 0, 0, "add", "1577872900");
        int secret = FolderScreens.folder("Secret", 1, 0, "add", "1577873000");
        FolderScreens.pin("1234");
        ActivityFolderList list = FolderScreens.start();

        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // A search is open while Work is opened, so its state must travel in the note list intent.
        list.searchEditText.setText("wor");
        FolderScreens.row(list, "Work").performClick();
        Intent notes = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityNoteList.class.getName(), notes.getComponent().getClassName());
        // The note list gets the folder's local id and name, and the list finishes itself after
        // starting it.
        assertEquals(work, notes.getIntExtra("noteListFolderId", 0));
        assertEquals("Work", notes.getStringExtra("noteListFolderName"));
        assertTrue(notes.getBooleanExtra("isFolderSearched", false));
        assertEquals("wor", notes.getStringExtra("searchedFolderText"));
        assertEquals("folderList", notes.getStringExtra("fromClass"));
        assertTrue(list.isFinishing());

        ActivityFolderList again = FolderScreens.start();
        FolderScreens.row(again, "Secret").performClick();
        // A locked folder goes to the unlock screen first, and the list stays open waiting for the
        // result.
        Intent unlock = shadowOf(again).getNextStartedActivity();
        assertEquals(ActivityUnlock.class.getName(), unlock.getComponent().getClassName());
        assertFalse(again.isFinishing());
        ActivityUnlock unlockScreen = FolderScreens.open(ActivityUnlock.class, unlock);
        unlockScreen.pinEditText.setText("1234");
        unlockScreen.pinEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        FolderScreens.settle();
        // After the right PIN, the list itself starts the note list for Secret and then finishes.
        Intent opened = shadowOf(again).getNextStartedActivity();
        assertEquals(ActivityNoteList.class.getName(), opened.getComponent().getClassName());
        assertEquals(secret, opened.getIntExtra("noteListFolderId", 0));
        assertEquals("Secret", opened.getStringExtra("noteListFolderName"));
        assertTrue(again.isFinishing());
    }

    @Test
    public void backLeavesTheAppAndSyncResultsReloadOrAskToLogIn() throws Exception {
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        ActivityFolderList list = FolderScreens.start();
        assertEquals(Arrays.asList("All"), FolderScreens.rows(list));

        // Added straight to the database after the list has loaded, so it shows only once the list
        // reloads.
        FolderScreens.folder("From server", 0, 9, "updated", "1577872900");
        // A syncReceiver broadcast with syncStatus "success" and updateFolderNote "true" makes the
        // list reload its rows.
        list.sendBroadcast(new Intent("syncReceiver").putExtra("syncStatus", "success").putExtra("updateFolderNote", "true"));
        FolderScreens.settle();
        assertEquals(Arrays.asList("From server", "All"), FolderScreens.rows(list));

        // A "loginError" status shows a dialog asking the user to log in again.
        list.sendBroadcast(new Intent("syncReceiver").putExtra("syncStatus", "loginError"));
        FolderScreens.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(list.getString(R.string.msg_loginagain),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();

        // With no search open, Back starts an ACTION_MAIN intent with CATEGORY_HOME, which shows
        // the home screen, and finishes the list.
        list.onBackPressed();
        Intent home = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertTrue(list.isFinishing());
    }
}

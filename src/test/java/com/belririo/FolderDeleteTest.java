/*
 * Checks folder deletion from the folder list under Robolectric. Each test seeds the database
 * through FolderScreens and starts the list through the splash. The delete helper then drives the
 * options and confirm dialogs, and the test reads the result from the shown rows and the
 * deleted-id tables. The application's database and its syncedFolderIds set are state shared by
 * the test and the screens, and tearDown resets singletons after each test. The locked-folder case
 * keeps the list's ActivityController, so the list can be paused and resumed around the unlock
 * screen as it would be when that screen comes to the front.
 */
package com.belririo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.inputmethod.EditorInfo;
import android.content.Intent;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoDeletedFolderIds;
import com.belririo.pojo.PojoDeletedNoteIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Deleting a folder from its options on the folder list: the folder and its notes go, the server
 * ids are kept for the next sync; locked folders ask for the PIN, folders in sync are refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderDeleteTest {

    @After
    public void tearDown() throws Exception {
        // Runs after each test, even one that fails, so whatever resetSingletons clears does not
        // carry into the next test.
        TestSupport.resetSingletons();
    }

    /** Long-press, Delete, then the confirm dialog's button. */
    private static void delete(ActivityFolderList list, String name, int button) throws Exception {
        FolderScreens.row(list, name).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_folderlist_folderdelete).performClick();
        // After Delete is clicked, the latest dialog is the confirm. Its message is checked so
        // that the button pressed below belongs to it and not to the options dialog.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(list.getString(R.string.folderlist_deletefolder_alert),
                ((android.widget.TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) confirm).getButton(button).performClick();
        // Gives the delete's background work and posted UI updates time to finish before the
        // caller reads rows or tables.
        FolderScreens.settle();
    }

    /**
     * Server ids recorded for deleted folders, in the order the database returns them.
     */
    private static List<Integer> deletedFolderIds() {
        List<Integer> ids = new ArrayList<>();
        for (PojoDeletedFolderIds id : MyApplication.getDatabase().getDeletedFolderIds())
            ids.add(id.getFserver_id());
        return ids;
    }

    /**
     * The same for deleted notes, read from the deleted-note table.
     */
    private static List<Integer> deletedNoteIds() {
        List<Integer> ids = new ArrayList<>();
        for (PojoDeletedNoteIds id : MyApplication.getDatabase().getDeletedNoteIds())
            ids.add(id.getNserver_id());
        return ids;
    }

    @Test
    public void deletesAFolderWithItsNotesAndKeepsTheServerIds() throws Exception {
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        int work = FolderScreens.folder("Work", 0, 7, "updated", "1577872900");
        int home = FolderScreens.folder("Home", 0, 0, "add", "1577873000");
        FolderScreens.note(work, "synced", 3, "updated");
        FolderScreens.note(work, "local", 0, "add");
        FolderScreens.note(home, "other", 5, "updated");
        ActivityFolderList list = FolderScreens.start();

        delete(list, "Work", DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("Home", "All"), FolderScreens.rows(list));
        assertEquals(0, MyApplication.getDatabase().getNotesInFolder(work, "recent").size());
        assertEquals(1, MyApplication.getDatabase().getNotesInFolder(home, "recent").size());
        // Only Work's server id 7 is kept; Home, with id 0, was not deleted.
        assertEquals(Arrays.asList(7), deletedFolderIds());
        // Only the synced note's 3 is kept: the local note has server id 0, and Home's note 5
        // stays with its folder.
        assertEquals(Arrays.asList(3), deletedNoteIds());
        assertTrue(FolderScreens.shows(list, list.getString(R.string.folderlist_deletefolder_success)));
    }

    @Test
    public void cancelSyncAndLockedFoldersAndLocalIds() throws Exception {
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        int work = FolderScreens.folder("Work", 0, 7, "updated", "1577872900");
        FolderScreens.folder("Secret", 1, 8, "updated", "1577873000");
        int local = FolderScreens.folder("Local", 0, 0, "add", "1577873100");
        FolderScreens.note(local, "new", 0, "add");
        FolderScreens.pin("1234");
        ActivityController<ActivityFolderList> screen = FolderScreens.controller(ActivityFolderList.class, FolderScreens.launchIntent());
        ActivityFolderList list = screen.get();

        // Cancel keeps the folder.
        delete(list, "Work", DialogInterface.BUTTON_NEGATIVE);
        // A folder in the running sync is refused.
        FolderScreens.app().syncedFolderIds.add(work);
        // Membership in syncedFolderIds alone is enough for the confirm to refuse the delete.
        delete(list, "Work", DialogInterface.BUTTON_POSITIVE);
        assertTrue(FolderScreens.shows(list, list.getString(R.string.sync_folder_error)));
        FolderScreens.app().syncedFolderIds.clear();
        // Four folders remain (All, Work, Secret and Local), so neither the cancel nor the refusal
        // removed anything.
        assertEquals(4, MyApplication.getDatabase().getFolders("recent").size());

        // A local-only folder and note leave no server ids behind.
        delete(list, "Local", DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Secret", "Work", "All"), FolderScreens.rows(list));
        assertTrue(deletedFolderIds().isEmpty());
        assertTrue(deletedNoteIds().isEmpty());

        // A locked folder is deleted only after the right PIN, and once, however often the
        // list was left for the unlock screen and came back.
        delete(list, "Secret", DialogInterface.BUTTON_POSITIVE);
        assertEquals(ActivityUnlock.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // Leaving for the unlock screen and coming back without a PIN. The second delete request
        // below opens its own unlock screen, and that one is used.
        screen.pause().resume();
        delete(list, "Secret", DialogInterface.BUTTON_POSITIVE);
        Intent unlock = shadowOf(list).getNextStartedActivity();
        screen.pause();
        // Still three folders: neither request deleted Secret before the PIN was given.
        assertEquals(3, MyApplication.getDatabase().getFolders("recent").size());
        ActivityUnlock unlockScreen = FolderScreens.open(ActivityUnlock.class, unlock);
        unlockScreen.pinEditText.setText("1234");
        unlockScreen.pinEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        FolderScreens.settle();
        screen.resume();
        assertEquals(Arrays.asList("Work", "All"), FolderScreens.rows(list));
        // Just one record, with Secret's id 8, although the delete was asked for twice.
        assertEquals(Arrays.asList(8), deletedFolderIds());
    }
}

/*
 * Drives the note list's sync item against an endpoint where nothing listens, once with no active
 * network and once with the network back. The class setup points the app's endpoint system
 * property at a free local port before any test runs, and the class teardown removes it. The
 * single test saves one unsynced note in the default folder and opens the list. It then checks
 * that the offline tap never starts a sync, and that the online tap starts one ending with no
 * dialog, the note still "add" and no last-sync time stored.
 */
package com.belririo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoDatabaseNoteData;
import com.belririo.util.DateUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sync now when it can't reach the server: without a network the note list says so and sends
 * nothing; with the server down the sync ends in an error that stops the list's progress and
 * leaves the note waiting.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncErrorTest {

    @BeforeClass
    public static void noServer() throws Exception {
        // Binding port 0 asks the system for any free port.
        int port;
        // The socket closes when the try block ends, so afterwards nothing listens on that port
        // and a connection to it is refused instead of answered.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Set in the class setup so it is in place before any test builds an activity; the path
        // after the port keeps the shape of a normal endpoint, so only the connection fails.
        System.setProperty("belririo.endpoint", "http://127.0.0.1:" + port + "/notes/index.php/webserviceV6");
    }

    @AfterClass
    public static void clearEndpoint() {
        // Cleared so later test classes in the same JVM do not inherit the unreachable endpoint.
        System.clearProperty("belririo.endpoint");
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test so the database and sign-in made here do not carry over into the
        // next one.
        TestSupport.resetSingletons();
    }

    @Test
    public void offlineOrServerDownTheNoteWaits() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        TestSupport.signedIn(true, true, "token-e");
        MyApplication.getDatabase().open();
        MyApplication.getDatabase().updateSettings("9400000001", "error@example.com", "", "");
        // Both automatic sync options off, so only the two taps below can start a sync.
        MyApplication.getDatabase().updateSettingsSyncOptions("0", "0");
        String now = DateUtils.formatNow(Locale.getDefault());
        MyApplication.getDatabase().insertDefaultFolder(now, DateUtils.dateToTimestamp(Locale.getDefault(), now));
        int all = MyApplication.getDatabase().getAllFolderLocalId();
        PojoDatabaseNoteData data = new PojoDatabaseNoteData();
        data.setFolderLocalId(all);
        data.setNoteTitle("Waiting");
        data.setNoteDescription("Waiting");
        data.setNoteDate(now);
        data.setNoteDateTimeStamp(DateUtils.dateToTimestamp(Locale.getDefault(), now));
        data.setNoteTextSize("medium");
        data.setNoteTextColor("white");
        // "add" marks the note as never sent; the last assertions check that it stays so after the
        // failed sync.
        data.setNoteSyncedState("add");
        data.setNoteTags("");
        data.setNoteReminder("");
        data.setNoteType("text");
        data.setNoteImages("");
        data.setNoteImagesDeleted("");
        data.setIsNewImagePresent("0");
        int noteId = (int) MyApplication.getDatabase().saveNote(data);
        Intent intent = new Intent(app, ActivityNoteList.class).putExtra("noteListFolderId", all)
                .putExtra("noteListFolderName", "All").putExtra("isTagSearched", false).putExtra("searchedTagText", "")
                .putExtra("isNoteSearched", false).putExtra("searchedNoteText", "").putExtra("fromClass", "folderList");
        ActivityNoteList list = Robolectric.buildActivity(ActivityNoteList.class, intent).setup().get();
        // The list may sync when it opens; waiting until it stops makes the later syncing checks
        // refer only to the taps.
        assertTrue(TestSupport.idleUntil(() -> !list.syncing, 2000));

        // The current network info is kept so the second half can restore it; a null active
        // network makes the device look offline.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.onOptionsItemSelected(list.menu.findItem(R.id.action_notelist_sync));
        // Checked right after the tap: offline, the tap shows the no-connection message and never
        // sets the syncing flag.
        assertFalse(list.syncing);
        assertTrue(TestSupport.idleUntil(() -> TestSupport.showsText(list, app.getString(R.string.msg_noconnection)), 2000));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        list.onOptionsItemSelected(list.menu.findItem(R.id.action_notelist_sync));
        // With the network back, the flag is set at once, before the request to the closed port
        // fails.
        assertTrue(list.syncing);
        // 5000 ms leaves time for the refused connection and the error handling that clears the
        // flag.
        assertTrue(TestSupport.idleUntil(() -> !list.syncing, 5000));
        // No dialog: a connection error does not open the log-in-again dialog that SyncTest
        // expects for a rejected login.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("add", MyApplication.getDatabase().getNoteDetailFromLocalId(noteId).getSynced());
        // An empty last-sync time shows that no server answer was stored.
        assertEquals("", MyApplication.getDatabase().getSettings().getTime_stamp());
    }
}

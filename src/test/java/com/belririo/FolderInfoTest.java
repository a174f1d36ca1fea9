/*
 * Exercises ActivityFolderInfo, opened the way the folder list opens it, for adding, renaming,
 * locking and unlocking folders. A local HttpServer, started once for the class, answers set-PIN
 * requests as accepted, and its address goes into the belririo.endpoint system property before any
 * test runs. Each test seeds folders and a PIN through FolderScreens and drives the screens by
 * clicks and typed text. It then reads the result back from the database through stored, from the
 * name error text and from the list's rows. When a set-PIN or unlock screen must come to the
 * front, the helpers open it from the intent the waiting screen started, and the waiting screen is
 * paused and resumed through its ActivityController.
 */
package com.belririo;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoFolderDetail;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding and editing folders through ActivityFolderInfo, opened from the folder list as the app
 * opens it: the name rules, the PIN asked before the first lock, lock and unlock.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderInfoTest {

    /**
     * Shared by every test in the class; created in startServer and stopped in stopServer.
     */
    private static HttpServer server;

    /** The server's answer to the set-PIN request: accepted. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, bound to loopback only; the real port is read
        // back when the property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only paths starting with /setAccessPin have a handler, and every request to them gets
        // the same fixed answer.
        server.createContext("/setAccessPin", exchange -> {
            byte[] body = "{\"resultflag\":\"1\",\"message\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            // The body length is sent up front, so the response goes out with a fixed length.
            exchange.sendResponseHeaders(200, body.length);
            // Closing the response body stream ends the exchange, so try-with-resources also
            // finishes each request.
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Set only after the server has started, so a screen that reads the endpoint in any test
        // finds a live port.
        System.setProperty("belririo.endpoint", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        // Clears the property before stopping, so later test classes don't see this port; stop(0)
        // returns without waiting for exchanges in flight.
        System.clearProperty("belririo.endpoint");
        server.stop(0);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test, even one that fails.
        TestSupport.resetSingletons();
    }

    /**
     * Exact, case-sensitive match on the stored name across getFolders("title"). Returns null when
     * no folder has the name, which the tests use to prove nothing was saved.
     */
    private static PojoFolderDetail stored(String name) {
        for (PojoFolderDetail folder : MyApplication.getDatabase().getFolders("title"))
            if (folder.getF_name().equals(name))
                return folder;
        return null;
    }

    /**
     * Empty string when the last OK passed validation, as addRefusesBlankAndUsedNames shows.
     */
    private static String error(ActivityFolderInfo info) {
        return ((TextView) info.findViewById(R.id.textview_folderinfo_name_error)).getText().toString();
    }

    /**
     * Starts from the list's add menu item and opens the intent it started, so the info screen
     * gets whatever extras the list put in it.
     */
    private static ActivityFolderInfo openAdd(ActivityFolderList list) throws Exception {
        list.onOptionsItemSelected(FolderScreens.menu(list).findItem(R.id.action_menuitem_folderadd));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityFolderInfo.class.getName(), intent.getComponent().getClassName());
        return FolderScreens.open(ActivityFolderInfo.class, intent);
    }

    /** Long-press on the row, then Edit in the options dialog. */
    static ActivityFolderInfo openEdit(ActivityFolderList list, String name) throws Exception {
        FolderScreens.row(list, name).performLongClick();
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.textview_folderlist_folderedit).performClick();
        // The options dialog must have closed itself when Edit was chosen.
        assertFalse(options.isShowing());
        return FolderScreens.open(ActivityFolderInfo.class, shadowOf(list).getNextStartedActivity());
    }

    /**
     * Opens the unlock screen from the intent the waiting screen started, types the PIN and sends
     * the Done action. Settle then lets the result reach the waiting screen before the caller
     * checks the database.
     */
    private static void unlockWith(Intent unlock, String pin) throws Exception {
        assertEquals(ActivityUnlock.class.getName(), unlock.getComponent().getClassName());
        ActivityUnlock screen = FolderScreens.open(ActivityUnlock.class, unlock);
        screen.pinEditText.setText(pin);
        screen.pinEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        FolderScreens.settle();
    }

    @Test
    public void addsAFolder() throws Exception {
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        ActivityFolderList list = FolderScreens.start();
        ActivityFolderInfo info = openAdd(list);

        // The trailing space is there on purpose: stored("Travel") matches exactly, so the name
        // must be saved trimmed.
        info.nameInput.setText("Travel ");
        info.okView.performClick();
        FolderScreens.settle();

        PojoFolderDetail travel = stored("Travel");
        assertEquals(0, travel.getLocked());
        // A new folder is local-only, with server id 0 and synced state "add".
        assertEquals(0, travel.getFserver_id());
        assertEquals("add", travel.getSynced());
        assertTrue(info.isFinishing());
        assertTrue(FolderScreens.rows(list).contains("Travel"));
        assertTrue(FolderScreens.shows(list, list.getString(R.string.folderinfo_add_success)));
    }

    @Test
    public void addRefusesBlankAndUsedNames() throws Exception {
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        FolderScreens.folder("Work", 0, 0, "add", "1577872900");
        ActivityFolderInfo info = openAdd(FolderScreens.start());

        // OK with nothing typed gives the blank-name error.
        info.okView.performClick();
        assertEquals(info.getString(R.string.folderinfo_name_blank), error(info));
        // Leading spaces are dropped as they are typed, so spaces alone stay blank.
        info.nameInput.setText("   ");
        assertEquals("", info.nameInput.getText().toString());
        info.nameInput.setText(" wORK");
        assertEquals("wORK", info.nameInput.getText().toString());
        // " wORK" is refused as the existing "Work", so names are compared without regard to case.
        info.okView.performClick();
        assertEquals(info.getString(R.string.folderinfo_folder_exist), error(info));
        // The default folder "All" counts as a used name too.
        info.nameInput.setText("ALL");
        info.okView.performClick();
        assertEquals(info.getString(R.string.folderinfo_folder_exist), error(info));
        assertFalse(info.isFinishing());
        // Two folders, All and Work: none of the refused names was saved.
        assertEquals(2, MyApplication.getDatabase().getFolders("recent").size());

        info.nameInput.setText("Workshop");
        info.okView.performClick();
        // The error text is cleared once a name passes.
        assertEquals("", error(info));
        assertTrue(info.isFinishing());
        assertEquals(3, MyApplication.getDatabase().getFolders("recent").size());
    }

    @Test
    public void lockingANewFolderAsksForAPinFirst() throws Exception {
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        // A settings row exists, but no PIN has been stored through FolderScreens.pin, so checking
        // the lock box leads to the set-PIN screen.
        MyApplication.getDatabase().insertDefaultSettings();
        ActivityFolderList list = FolderScreens.start();
        list.onOptionsItemSelected(FolderScreens.menu(list).findItem(R.id.action_menuitem_folderadd));
        // The controller is kept so this screen can be paused while the set-PIN screen is in
        // front.
        ActivityController<ActivityFolderInfo> screen = FolderScreens.controller(ActivityFolderInfo.class, shadowOf(list).getNextStartedActivity());
        ActivityFolderInfo info = screen.get();
        info.nameInput.setText("Private");
        info.lockCheckBox.performClick();
        info.okView.performClick();
        // Back from the PIN screen once, then OK again: the folder is still added only once.
        assertEquals(ActivitySettingsSetPIN.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // Returns from the set-PIN screen without setting a PIN, then presses OK again, which
        // starts a second set-PIN screen.
        screen.pause().resume();
        info.okView.performClick();
        screen.pause();

        // The second intent is the one carried through; its fromClass extra holds the folder list
        // header string.
        Intent setPin = shadowOf(info).getNextStartedActivity();
        assertEquals(ActivitySettingsSetPIN.class.getName(), setPin.getComponent().getClassName());
        assertEquals(info.getString(R.string.header_folderlist), setPin.getStringExtra("fromClass"));
        // Nothing is saved and the screen stays open while no PIN exists.
        assertNull(stored("Private"));
        assertFalse(info.isFinishing());

        ActivitySettingsSetPIN pinScreen = FolderScreens.open(ActivitySettingsSetPIN.class, setPin);
        pinScreen.newPinInput.setText("4321");
        ((EditText) pinScreen.findViewById(R.id.edittext_setpin_confirm)).setText("4321");
        pinScreen.continueButton.performClick();
        // Settle is repeated until the PIN screen finishes: up to 100 rounds of about 300 ms each
        // (15 sleeps of 20 ms), some 30 s in all. One more settle then lets the info screen's save
        // and finish run.
        for (int i = 0; i < 100 && !pinScreen.isFinishing(); i++)
            FolderScreens.settle();
        FolderScreens.settle();

        assertTrue(pinScreen.isFinishing());
        // The PIN 4321 is now in the settings row, and the folder is saved locked.
        assertEquals("4321", MyApplication.getDatabase().getSettings().getPassword());
        assertEquals(1, stored("Private").getLocked());
        // Two folders, All and Private: the folder was added once, though OK was pressed twice.
        assertEquals(2, MyApplication.getDatabase().getFolders("recent").size());
        assertTrue(info.isFinishing());
        assertTrue(FolderScreens.rows(list).contains("Private"));
    }

    @Test
    public void editsRenameLockAndUnlock() throws Exception {
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        // Work is known to the server (id 7, updated); Home is local-only (id 0, add).
        FolderScreens.folder("Work", 0, 7, "updated", "1577872900");
        FolderScreens.folder("Home", 0, 0, "add", "1577873000");
        FolderScreens.pin("1234");
        ActivityFolderList list = FolderScreens.start();

        // Rename: a folder the server knows is marked for update.
        ActivityFolderInfo info = openEdit(list, "Work");
        // The edit screen opens with the current name filled in.
        assertEquals("Work", info.nameInput.getText().toString());
        info.nameInput.setText("Office");
        info.okView.performClick();
        FolderScreens.settle();
        assertNull(stored("Work"));
        // The synced state becomes "toupdate" rather than staying "updated".
        assertEquals("toupdate", stored("Office").getSynced());
        assertTrue(info.isFinishing());
        assertTrue(FolderScreens.rows(list).contains("Office"));
        assertTrue(FolderScreens.shows(list, list.getString(R.string.folderinfo_edit_success)));

        // Lock: checking the box with a PIN stored saves at once.
        info = openEdit(list, "Home");
        info.lockCheckBox.performClick();
        info.okView.performClick();
        FolderScreens.settle();
        assertEquals(1, stored("Home").getLocked());
        // The row's lock icon shows once the list has the change.
        assertEquals(View.VISIBLE, FolderScreens.row(list, "Home").findViewById(R.id.imageview_folderlist_lock).getVisibility());

        // Unlock: the unlock screen comes first; the right PIN lets the save go on.
        info = openEdit(list, "Home");
        // The box starts checked, matching the stored lock.
        assertTrue(info.lockCheckBox.isChecked());
        info.lockCheckBox.performClick();
        info.okView.performClick();
        // Still locked right after OK: the save waits for the unlock screen.
        assertEquals(1, stored("Home").getLocked());
        unlockWith(shadowOf(info).getNextStartedActivity(), "1234");
        assertEquals(0, stored("Home").getLocked());
        assertTrue(info.isFinishing());

        // Renaming a locked folder also goes through the unlock screen.
        info = openEdit(list, "Office");
        // Office is locked first, with no PIN prompt, so the rename below works on a locked
        // folder.
        info.lockCheckBox.performClick();
        info.okView.performClick();
        FolderScreens.settle();
        assertEquals(1, stored("Office").getLocked());
        info = openEdit(list, "Office");
        info.nameInput.setText("Desk");
        info.okView.performClick();
        // The new name is not saved before the PIN is given.
        assertNull(stored("Desk"));
        unlockWith(shadowOf(info).getNextStartedActivity(), "1234");
        // After the PIN the rename is saved, and the folder stays locked.
        assertEquals(1, stored("Desk").getLocked());
    }

    @Test
    public void editKeepsAllsNameAndSaysWhenNothingChanged() throws Exception {
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        FolderScreens.folder("Work", 0, 7, "updated", "1577872900");
        ActivityFolderList list = FolderScreens.start();

        // "All" offers no Delete and its name can't be edited.
        FolderScreens.row(list, "All").performLongClick();
        Dialog options = ShadowDialog.getLatestDialog();
        // Delete is hidden for All in the options dialog; the close button dismisses that dialog
        // before Edit is opened.
        assertEquals(View.GONE, options.findViewById(R.id.textview_folderlist_folderdelete).getVisibility());
        options.findViewById(R.id.textview_folderlist_dialogclose).performClick();
        ActivityFolderInfo info = openEdit(list, "All");
        // All's name field takes no focus, so its name can't be typed over.
        assertFalse(info.nameInput.isFocusable());

        // Same name (any case) and same lock: nothing is written.
        info = openEdit(list, "Work");
        info.nameInput.setText("WORK");
        info.okView.performClick();
        FolderScreens.settle();
        // The unchanged message is shown on the info screen itself, and the screen still finishes.
        assertTrue(FolderScreens.shows(info, info.getString(R.string.folderinfo_unchanged)));
        assertTrue(info.isFinishing());
        // The synced state stays "updated", not "toupdate", proving nothing was written.
        assertEquals("updated", stored("Work").getSynced());

        // Another folder's name is refused.
        info = openEdit(list, "Work");
        info.nameInput.setText("all");
        info.okView.performClick();
        // "all" matches the default folder whatever its case.
        assertEquals(info.getString(R.string.folderinfo_folder_exist),
                error(info));
        assertFalse(info.isFinishing());
        // Work keeps its name after the refusal.
        assertEquals("Work", stored("Work").getF_name());
    }
}

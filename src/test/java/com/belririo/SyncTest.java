/*
 * Runs the app's sync against a NoteServer started once for the class, whose Store holds the
 * users, folders, notes and tags the assertions read. Each test makes its own account by mobile
 * number and signs the device in with its own push token. It then writes folders and notes
 * straight into the database as the editor would, syncs from the note list or a connectivity
 * broadcast, and compares the database with the Store. Store reads take the Store's lock.
 * switchDevice moves the database and image files into the devices map and restores another set,
 * so one JVM acts as two devices of one user in turn.
 */
package com.belririo;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;

import com.belririo.application.MyApplication;
import com.belririo.constants.AppConstants;
import com.belririo.database.NoteDatabase;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoDatabaseNoteData;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.pojo.PojoNoteDetail;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import server.NoteServer;
import server.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sync against the server stand-in: sync now from the note list, sync when the note list comes
 * back after a save or when Wi-Fi comes back and the settings ask, image notes one after another,
 * and a second device of the same user that receives it all, by sync and by OTP verification.
 * A second device is this app with its database and images put aside and another push token.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    /**
     * Shared by all tests; each test uses a different mobile number, so its user's data stays
     * apart from the others'.
     */
    private static NoteServer server;
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    /**
     * Files of the devices not in use, keyed by device name and then by file path, holding each
     * file's bytes.
     */
    private final Map<String, Map<String, byte[]>> devices = new HashMap<>();
    /**
     * Name of the device whose files are live on disk; starts as "first", the device each test
     * signs in first.
     */
    private String device = "first";

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer(server);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    private static NoteDatabase db() {
        return MyApplication.getDatabase();
    }

    private static String now() {
        return DateUtils.formatNow(Locale.getDefault());
    }

    private Store.User account(String mobile) {
        // Created directly in the Store and marked verified, so no sign-up through the app is
        // needed before syncing.
        Store.User user = server.store().addUser(mobile, mobile + "@example.com");
        user.verified = true;
        return user;
    }

    /** A signed-in device of this user with its sync settings and the default folder; its id. */
    private int signedIn(Store.User user, String token, String syncOnSave, String syncOnNetwork) {
        TestSupport.signedIn(true, true, token);
        db().open();
        db().updateSettings(user.mobile, user.email, "", "");
        db().updateSettingsSyncOptions(syncOnSave, syncOnNetwork);
        // The default folder is the local "All"; its local id is returned for the note list and
        // for the notes put in it.
        db().insertDefaultFolder(now(), DateUtils.dateToTimestamp(Locale.getDefault(), now()));
        return db().getAllFolderLocalId();
    }

    private int folder(String name) {
        PojoDatabaseFolderData folder = new PojoDatabaseFolderData();
        folder.setFolderName(name);
        // "add" queues the folder for the next sync as new to the server.
        folder.setFolderSyncedState("add");
        folder.setFolderDate(now());
        folder.setFolderDateTimestamp(DateUtils.dateToTimestamp(Locale.getDefault(), now()));
        return (int) db().saveFolder(folder);
    }

    /** A new note as the editor saves it; an image note names its files in the image folder. */
    private int note(int folderId, String title, String tags, String images) {
        PojoDatabaseNoteData note = new PojoDatabaseNoteData();
        note.setFolderLocalId(folderId);
        note.setNoteTitle(title);
        // Image notes carry no text, while text notes get "<title> text", e.g. "Seeds: 50% off
        // text", which the server-side assertions compare.
        note.setNoteDescription(images.isEmpty() ? title + " text" : "");
        note.setNoteDate(now());
        note.setNoteDateTimeStamp(DateUtils.dateToTimestamp(Locale.getDefault(), now()));
        note.setNoteTextSize("medium");
        note.setNoteTextColor("white");
        note.setNoteSyncedState("add");
        note.setNoteTags(tags);
        note.setNoteReminder("");
        note.setNoteType(images.isEmpty() ? "text" : "image");
        note.setNoteImages(images);
        note.setNoteImagesDeleted("");
        // "1" flags images still to upload; allSynced counts an image note as done only once its
        // images field holds URLs.
        note.setIsNewImagePresent(images.isEmpty() ? "0" : "1");
        return (int) db().saveNote(note);
    }

    /**
     * A 4x4 PNG filled with one colour; distinct colours give distinct bytes, so a downloaded
     * image can be matched to its note by array equality.
     */
    private static byte[] picture(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 4; x++)
            for (int y = 0; y < 4; y++)
                image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static File imageFile(String name, byte[] data) throws IOException {
        // Written into the app's image folder, where image notes refer to their files by bare file
        // name.
        File file = new File(AppConstants.imageDir, name);
        Files.write(file.toPath(), data);
        return file;
    }

    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until end of stream, where read returns -1 and the loop stops.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }

    /** The note list of a folder, started with the extras the folder list gives; its first load done. */
    private ActivityNoteList noteList(int folderId, String name) throws Exception {
        Intent intent = new Intent(app, ActivityNoteList.class).putExtra("noteListFolderId", folderId)
                .putExtra("noteListFolderName", name).putExtra("isTagSearched", false).putExtra("searchedTagText", "")
                .putExtra("isFolderSearched", false).putExtra("searchedFolderText", "")
                .putExtra("isNoteSearched", false).putExtra("searchedNoteText", "").putExtra("fromClass", "folderList");
        ActivityNoteList list = Robolectric.buildActivity(ActivityNoteList.class, intent).setup().get();
        // The list may start a sync when it opens; waiting until it stops keeps the caller's
        // checks from overlapping that sync.
        assertTrue(TestSupport.idleUntil(() -> !list.syncing, 2000));
        return list;
    }

    /** Taps the list's sync item and waits until its sync and the list's reload are done. */
    private void syncNow(ActivityNoteList list) throws Exception {
        list.onOptionsItemSelected(list.menu.findItem(R.id.action_notelist_sync));
        // Checked at once: the tap itself must start the sync.
        assertTrue(list.syncing);
        // Waits on both conditions, since a dropped flag alone does not show that every record was
        // written as synced.
        assertTrue(TestSupport.idleUntil(() -> !list.syncing && allSynced(), 10000));
        // A second short wait covers the reload after the sync, which may set the flag again.
        assertTrue(TestSupport.idleUntil(() -> !list.syncing, 2000));
    }

    /** True when no folder or note waits for sync, and no image note for its upload. */
    private static boolean allSynced() {
        for (PojoFolderDetail folder : db().getFolders("recent"))
            if (!"updated".equals(folder.getSynced()))
                return false;
        for (PojoNoteDetail note : db().getAllNotes())
            if (!"updated".equals(note.getSynced()) || !note.getNote_images().matches("(http[^,]*(,|$))*"))
                return false;
        return true;
    }

    /**
     * First note with exactly this title, or null when none; the deletion checks assert that null.
     */
    private static PojoNoteDetail localNote(String title) {
        for (PojoNoteDetail note : db().getAllNotes())
            if (note.getNtitle().equals(title))
                return note;
        return null;
    }

    private static PojoFolderDetail localFolder(String name) {
        for (PojoFolderDetail folder : db().getFolders("recent"))
            if (folder.getF_name().equals(name))
                return folder;
        return null;
    }

    private static Store.Note serverNote(Store.User user, String title) {
        // Walks the user's folders under the Store's monitor, the same lock serverFolders takes.
        synchronized (server.store()) {
            for (Store.Folder folder : user.folders)
                for (Store.Note note : folder.notes)
                    if (note.title.equals(title))
                        return note;
        }
        return null;
    }

    private static int serverFolders(Store.User user) {
        synchronized (server.store()) {
            return user.folders.size();
        }
    }

    /**
     * Puts this device's database and images aside and goes on as another device: the one kept
     * under that name, or a new, empty one.
     */
    private void switchDevice(String name, String token) throws IOException {
        // Closed first so the files on disk are complete before they are read and deleted.
        db().close();
        File dir = app.getDatabasePath("dbNotes.sqlite").getParentFile();
        Map<String, byte[]> files = new HashMap<>();
        // The prefix also takes any files SQLite keeps beside the database, such as
        // "dbNotes.sqlite-journal".
        for (File file : dir.listFiles())
            if (file.getName().startsWith("dbNotes.sqlite")) {
                files.put(file.getPath(), Files.readAllBytes(file.toPath()));
                Files.delete(file.toPath());
            }
        // Every file in the image folder belongs to the current device; after this the other
        // device sees only the images it restores or downloads.
        for (File file : new File(AppConstants.imageDir).listFiles()) {
            files.put(file.getPath(), Files.readAllBytes(file.toPath()));
            Files.delete(file.toPath());
        }
        // The current device's files are put under its name before the wanted set is taken out, so
        // switching back and forth keeps both; a name seen for the first time has no entry and
        // starts with an empty database.
        devices.put(device, files);
        Map<String, byte[]> other = devices.remove(name);
        if (other != null)
            for (Map.Entry<String, byte[]> file : other.entrySet())
                Files.write(new File(file.getKey()).toPath(), file.getValue());
        device = name;
        // Opens the restored files, or creates a new empty database when nothing was restored.
        db().openWritableDatabase();
        // Gives the switched-to device its own token in the app's preferences.
        TestSupport.prefs().edit().putString(app.getString(R.string.Devce_token), token).commit();
    }

    @Test
    public void syncNowSendsTheNewNoteAndMarksItSynced() throws Exception {
        Store.User user = account("9200000001");
        int all = signedIn(user, "token-1", "0", "0");
        // The tag holds an ampersand and spaces, and the title a colon and a percent sign, to
        // check that they arrive on the server as plain text.
        db().insertTag("home & garden");
        int noteId = note(all, "Seeds: 50% off", "home & garden", "");
        ActivityNoteList list = noteList(all, "All");
        // Nothing on the server before the tap, so everything found afterwards came from this
        // sync.
        assertEquals(0, serverFolders(user));

        syncNow(list);

        // The server holds the folder and the note, in plain text; the device has their server ids.
        Store.Note stored = serverNote(user, "Seeds: 50% off");
        assertNotNull(stored);
        assertEquals("Seeds: 50% off text", stored.description);
        assertEquals(Collections.singletonList("home & garden"), stored.tags);
        assertEquals(Collections.singletonList("home & garden"), user.tags);
        PojoNoteDetail note = db().getNoteDetailFromLocalId(noteId);
        assertEquals(stored.serverId, note.getNserver_id());
        // The user's first server folder is the device's default folder, so its server id must be
        // stored on the local "All".
        assertEquals(user.folders.get(0).serverId, db().getFolderDetail(all).getFserver_id());
        assertEquals(Collections.singletonList("home & garden"), db().getTagList());
        // The last-sync time is the server's, and the list shows the note as synced.
        assertEquals(user.nextTimestamp, db().getSettings().getTime_stamp());
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView_note);
        // Measuring and laying out with a fixed size makes the RecyclerView create its rows, which
        // are otherwise absent in the test.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        ImageView mark = (ImageView) rows.getChildAt(0).findViewById(R.id.img_notelist_notes);
        // Compares the resource id the drawable was created from, as Robolectric records it.
        assertEquals(R.drawable.notelist_synced, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theListBackFromASavedNoteSyncsWhenTheSettingAsks() throws Exception {
        Store.User user = account("9200000002");
        // syncOnSave is "1", so leaving the editor should lead to a sync without any tap.
        int all = signedIn(user, "token-2", "1", "0");
        ActivityNoteList list = noteList(all, "All");
        list.findViewById(R.id.rl_notelist_addnote_text).performClick();
        // The add-text button's intent is built as a real editor activity, so the editor's own
        // save path runs.
        Intent editor = shadowOf(list).getNextStartedActivity();
        ActivityNote note = Robolectric.buildActivity(ActivityNote.class, editor).setup().get();
        ((EditText) note.findViewById(R.id.edt_note)).setText("Call the plumber");
        // Back from the editor saves the note and starts the note list again, which the next lines
        // build.
        note.onBackPressed();

        Intent back = TestSupport.nextStarted(note, 2000);
        assertEquals(ActivityNoteList.class.getName(), back.getComponent().getClassName());
        ActivityNoteList again = Robolectric.buildActivity(ActivityNoteList.class, back).setup().get();
        // Waits for all three: every record synced, the note present, and the new list's sync
        // finished.
        assertTrue(TestSupport.idleUntil(() -> allSynced() && !db().getAllNotes().isEmpty() && !again.syncing, 5000));
        // The only note is the one the editor saved; its stored title finds the matching server
        // note.
        PojoNoteDetail saved = db().getAllNotes().get(0);
        Store.Note stored = serverNote(user, saved.getNtitle());
        assertNotNull(stored);
        assertEquals("Call the plumber", stored.description);
        assertEquals(stored.serverId, saved.getNserver_id());
    }

    @Test
    public void wifiComingBackSyncsOnlyWhenTheSettingAsks() throws Exception {
        Store.User user = account("9200000003");
        // syncOnNetwork is "1" from the start, yet the first broadcast must not sync, because
        // Wi-Fi is down.
        int all = signedIn(user, "token-3", "0", "1");
        note(all, "Tickets", "", "");
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both Wi-Fi infos are built directly; only the connected one is later made the active
        // network.
        NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        NetworkInfo wifiOn = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);

        // Mobile data only: no sync.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOff);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A condition that is never true just runs the looper for 500 ms, giving a wrongly started
        // sync time to reach the server.
        TestSupport.idleUntil(() -> false, 500);
        assertEquals(0, serverFolders(user));

        // Wi-Fi, but the setting is off: no sync.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiOn);
        shadowOf(connectivity).setActiveNetworkInfo(wifiOn);
        // The setting is turned off while Wi-Fi is up, to show that Wi-Fi alone does not start a
        // sync.
        db().updateSettingsSyncOptions("0", "0");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestSupport.idleUntil(() -> false, 500);
        assertEquals(0, serverFolders(user));

        // Now both hold: Wi-Fi connected and syncOnNetwork "1".
        db().updateSettingsSyncOptions("0", "1");
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(TestSupport.idleUntil(SyncTest::allSynced, 5000));
        assertNotNull(serverNote(user, "Tickets"));
    }

    @Test
    public void anUnknownMobileOrAStalePinAsksToLogInAgain() throws Exception {
        Store.User user = account("9200000004");
        // A PIN on the account; the loop below first sends an unknown mobile, then the right
        // mobile with a wrong PIN.
        user.password = "1234";
        int all = signedIn(user, "token-4", "0", "0");
        int noteId = note(all, "Private", "", "");
        ActivityNoteList list = noteList(all, "All");

        for (String[] login : new String[][]{{"9200009999", ""}, {user.mobile, "4321"}}) {
            // The third argument carries the PIN tried; the final call passes "1234" in the same
            // place.
            db().updateSettings(login[0], "", login[1], "");
            list.onOptionsItemSelected(list.menu.findItem(R.id.action_notelist_sync));
            assertTrue(TestSupport.idleUntil(() -> !list.syncing, 5000));
            // Each rejected login shows the log-in-again dialog; it is dismissed so the next round
            // finds its own dialog.
            assertTrue(TestSupport.dialogShows(app.getString(R.string.msg_loginagain)));
            ShadowDialog.getLatestDialog().dismiss();
            // The note stays "add" and the server has no folder, so a rejected login saves nothing
            // on either side.
            assertEquals("add", db().getNoteDetailFromLocalId(noteId).getSynced());
            assertEquals(0, serverFolders(user));
        }
        // With the right PIN it goes through.
        db().updateSettings("", "", "1234", "");
        syncNow(list);
        assertNotNull(serverNote(user, "Private"));
    }

    @Test
    public void imageNotesUploadOneAfterAnotherAndShowFromTheirUrls() throws Exception {
        Store.User user = account("9200000005");
        int all = signedIn(user, "token-5", "0", "0");
        byte[] red = picture(0xff0000);
        byte[] blue = picture(0x0000ff);
        File receipt = imageFile("1700000000001.png", red);
        File board = imageFile("1700000000002.png", blue);
        // The notes store only the bare file names; the sync must replace them with URLs.
        note(all, "Receipt", "", receipt.getName());
        note(all, "Whiteboard", "", board.getName());
        ActivityNoteList list = noteList(all, "All");

        syncNow(list);

        // Each note went up on its own with its file; the server serves it back by its URL.
        String receiptUrl = localNote("Receipt").getNote_images();
        String boardUrl = localNote("Whiteboard").getNote_images();
        assertTrue(receiptUrl.startsWith("http://"));
        // One URL per note shows that each note went up separately with only its own file.
        assertEquals(Collections.singletonList(receiptUrl), serverNote(user, "Receipt").imageUrls);
        assertEquals(Collections.singletonList(boardUrl), serverNote(user, "Whiteboard").imageUrls);
        assertArrayEquals(red, download(receiptUrl));
        assertArrayEquals(blue, download(boardUrl));
        // The uploaded local copies are gone.
        assertFalse(receipt.exists());
        assertFalse(board.exists());
        // The list shows the pictures loaded from the URLs.
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView_note);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // Image loading finishes later, so this polls until the first row's picture is no longer
        // the placeholder drawable.
        assertTrue(TestSupport.idleUntil(() -> {
            Drawable picture = ((ImageView) rows.getChildAt(0).findViewById(R.id.img_notelist_image)).getDrawable();
            return picture != null && shadowOf(picture).getCreatedFromResId() != R.drawable.notelist_image_placeholder;
        }, 5000));
    }

    /** The first device's notes: a tagged note in a folder of its own, a text and an image note in "All". */
    private byte[] firstDeviceSyncs(Store.User user, int all) throws Exception {
        byte[] green = picture(0x00ff00);
        int work = folder("Work");
        db().insertTag("office");
        note(work, "Agenda", "office", "");
        note(all, "Shared list", "", "");
        note(all, "Photo", "", imageFile("1700000000003.png", green).getName());
        // Syncs from a freshly opened "All" list; the green bytes are returned so the other
        // device's download can be compared.
        syncNow(noteList(all, "All"));
        return green;
    }

    @Test
    public void aSecondDeviceReceivesItAllBySyncAndThenTheChanges() throws Exception {
        Store.User user = account("9200000006");
        byte[] green = firstDeviceSyncs(user, signedIn(user, "token-6a", "0", "0"));

        // The second device starts with an empty database and its own token.
        switchDevice("second", "token-6b");
        // Signing in creates a local "All" before the first sync, which the sync must match to the
        // server's "All" and not add a second one.
        int all = signedIn(user, "token-6b", "0", "0");
        ActivityNoteList list = noteList(all, "All");
        syncNow(list);

        // One "All" (the server's), "Work" with its tagged note, the image from its URL.
        assertEquals(2, db().getFolders("recent").size());
        assertEquals(user.folders.get(0).serverId, db().getFolderDetail(all).getFserver_id());
        assertEquals(localFolder("Work").getFlocal_id(), localNote("Agenda").getFlocal_id());
        assertEquals("office", localNote("Agenda").getNote_tags());
        assertEquals(Collections.singletonList("office"), db().getTagList());
        assertEquals(serverNote(user, "Photo").serverId, localNote("Photo").getNserver_id());
        assertArrayEquals(green, download(localNote("Photo").getNote_images()));
        // The list shows only the two notes filed in "All"; "Agenda" sits in "Work".
        assertEquals(2, list.notes.size());

        // The first device edits a note, deletes one and a tag, and adds a folder with a new tag.
        switchDevice("first", "token-6a");
        // Raw SQL renames the note and sets "toupdate", the state of a local change to a note the
        // server already has.
        db().getWritableDatabase().execSQL("UPDATE Notes_details SET ntitle='Agenda v2', synced='toupdate' WHERE ntitle='Agenda'");
        PojoNoteDetail shared = localNote("Shared list");
        db().deleteNote(shared.getNlocal_id());
        // Records the deleted note's server id; the second device losing "Shared list" after its
        // sync shows the deletion travelled.
        db().insertDeletedNoteId(shared.getNserver_id());
        // The tag is taken off every note first and then removed from the tag list, so "Agenda v2"
        // reaches the other device with no tags.
        db().deleteTagFromNotes("office", now(), DateUtils.dateToTimestamp(Locale.getDefault(), now()));
        db().deleteTag("office");
        db().insertTag("family");
        note(folder("Home"), "Birthday", "family", "");
        // The folder id is read again from the first device's own database, since it may differ
        // from the second device's.
        syncNow(noteList(db().getAllFolderLocalId(), "All"));

        switchDevice("second", "token-6b");
        list = noteList(all, "All");
        syncNow(list);
        assertEquals(null, localNote("Shared list"));
        assertEquals(null, localNote("Agenda"));
        // The new title replaced the old one, and the removed tag left the note with no tags.
        assertEquals("", localNote("Agenda v2").getNote_tags());
        assertEquals(localFolder("Home").getFlocal_id(), localNote("Birthday").getFlocal_id());
        assertEquals("family", localNote("Birthday").getNote_tags());
        assertEquals(Collections.singletonList("family"), db().getTagList());
        // "All" held "Shared list" and "Photo"; with "Shared list" deleted and "Birthday" in
        // "Home", one note is left.
        assertEquals(1, list.notes.size());
        assertEquals(user.nextTimestamp, db().getSettings().getTime_stamp());
    }

    @Test
    public void aSecondDeviceReceivesItAllWhenItsOtpIsVerified() throws Exception {
        Store.User user = account("9200000007");
        byte[] green = firstDeviceSyncs(user, signedIn(user, "token-7a", "0", "0"));

        switchDevice("second", "token-7b");
        // The second device is signed out, so the sign-up and OTP screens run.
        TestSupport.signedIn(false, false, "token-7b");
        ActivitySignUp signUp = Robolectric.buildActivity(ActivitySignUp.class, new Intent(app, ActivitySignUp.class)).setup().get();
        ((EditText) signUp.findViewById(R.id.edittext_signup_mob)).setText(user.mobile);
        ((EditText) signUp.findViewById(R.id.edittext_signup_email)).setText(user.email);
        signUp.findViewById(R.id.textview_signup).performClick();
        ActivityVerification verification = Robolectric.buildActivity(ActivityVerification.class,
                TestSupport.nextStarted(signUp, 5000)).setup().get();
        ((EditText) verification.findViewById(R.id.edittext_verification_otp)).setText(server.otpFor(user.mobile));
        verification.findViewById(R.id.txt_verification_ok).performClick();
        // A verified OTP leads to the folder list, with the user's data already downloaded, as the
        // following checks show.
        assertEquals(ActivityFolderList.class.getName(), TestSupport.nextStarted(verification, 5000).getComponent().getClassName());

        List<String> folders = new ArrayList<>();
        // Ordered by title, giving "All" and then "Work".
        for (PojoFolderDetail folder : db().getFolders("title"))
            folders.add(folder.getF_name());
        assertEquals(Arrays.asList("All", "Work"), folders);
        assertEquals(3, db().getAllNotes().size());
        assertEquals(localFolder("Work").getFlocal_id(), localNote("Agenda").getFlocal_id());
        assertEquals("office", localNote("Agenda").getNote_tags());
        assertEquals(Collections.singletonList("office"), db().getTagList());
        assertArrayEquals(green, download(localNote("Photo").getNote_images()));

        // Its first sync brings nothing twice.
        syncNow(noteList(localFolder("All").getFlocal_id(), "All"));
        assertEquals(2, db().getFolders("recent").size());
        assertEquals(3, db().getAllNotes().size());
        assertEquals(2, serverFolders(user));
    }
}

/*
 * Covers the settings screens reached from the note list's menu, run against a local NoteServer
 * whose address is given to the app through the belririo.endpoint system property. The server
 * starts once per class. Each test signs in a new user with its own mobile number, seeds the
 * settings row and the default folder, and moves between screens by building each activity from
 * the intent the previous one started. It then checks the server's user record, the stored
 * settings row, toasts, dialogs and broadcasts. Server answers arrive asynchronously, so they are
 * awaited with waitFor, which idles the main looper until a condition holds or 5 s pass.
 */
package com.belririo;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.database.NoteDatabase;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoDatabaseNoteData;
import com.belririo.pojo.PojoFolderDetail;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import server.NoteServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings from the note list's menu: sync options, setting, changing and resetting the PIN
 * against the server stand-in, and changing the account.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /** The stand-in, whose sync is refused here, so that a sync asked for by settings ends at once. */
    static class SyncRefusingServer extends NoteServer {
        /**
         * The syncData endpoint is replaced with one that answers "0" with a message, so a sync
         * started from settings gets an answer at once. The unsynced change-account test relies on
         * that answer to run its second check.
         */
        SyncRefusingServer() throws IOException {
            super(0, DEFAULT_PATH);
            endpoints.put("syncData", request -> reply("0", "Please try again later."));
        }
    }

    /**
     * One string serves as the last-sync value shown and as every row's date; "1764583200" is
     * always written as its timestamp.
     */
    private static final String SYNCED_AT = "December 01, 2026 10:00:00 AM";
    /**
     * The server and the account counter are static, so the store persists across tests and each
     * test's mobile number still differs.
     */
    private static NoteServer server;
    private static int accounts = 0;
    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final NoteDatabase db = MyApplication.getDatabase();
    /**
     * The server-side record of this test's user; tests change its fields to alter what the server
     * accepts.
     */
    private Store.User user;
    /**
     * Kept so that the change-account test can check the note list finishes too.
     */
    private ActivityNoteList noteList;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SyncRefusingServer();
        server.start();
        // The endpoint is published before any activity is built, so every screen in this class
        // talks to this server.
        System.setProperty("belririo.endpoint", server.endpoint());
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer(server);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /** A signed-in user with the "All" folder, known to the server with this PIN ("" for none). */
    private void signedIn(String pin) {
        // Account n gets mobile 9100000000 + n, for example 9100000001 in the first test to sign
        // in.
        String mobile = String.valueOf(9100000000L + ++accounts);
        user = server.store().addUser(mobile, "user" + accounts + "@example.com");
        user.verified = true;
        user.password = pin;
        TestSupport.signedIn(true, true, "token");
        db.open();
        // The local settings row mirrors the server's user: the same mobile, e-mail and PIN, plus
        // a last-sync value.
        db.updateSettings(mobile, user.email, pin, SYNCED_AT);
        // Both sync options start as "0", so the sync-options checkboxes open unchecked.
        db.updateSettingsSyncOptions("0", "0");
        db.insertDefaultFolder(SYNCED_AT, "1764583200");
    }

    /**
     * A server id of 0 with state "add" stands for a folder the server does not know; a non-zero
     * id with "updated" stands for a synced one.
     */
    private int folder(String name, int serverId, String synced) {
        PojoDatabaseFolderData folder = new PojoDatabaseFolderData();
        folder.setFolderName(name);
        folder.setFolderServerId(serverId);
        folder.setFolderSyncedState(synced);
        folder.setFolderDate(SYNCED_AT);
        folder.setFolderDateTimestamp("1764583200");
        return (int) db.saveFolder(folder);
    }

    /**
     * A note in the given state; the change-account tests treat "updated" as synced and "add" as
     * not yet synced.
     */
    private int note(int folderId, String synced) {
        PojoDatabaseNoteData note = new PojoDatabaseNoteData();
        note.setFolderLocalId(folderId);
        note.setNoteTitle("Note");
        note.setNoteDescription("Text");
        note.setNoteDate(SYNCED_AT);
        note.setNoteDateTimeStamp("1764583200");
        note.setNoteSyncedState(synced);
        note.setNoteType("text");
        note.setNoteTags("");
        note.setNoteReminder("");
        note.setNoteTextColor("white");
        note.setNoteTextSize("small");
        note.setNoteImages("");
        note.setNoteImagesDeleted("");
        note.setIsNewImagePresent("0");
        return (int) db.saveNote(note);
    }

    /** The note list of the "All" folder as the folder list opens it, then its menu's settings. */
    private ActivitySettings openSettings() {
        Intent intent = new Intent(app, ActivityNoteList.class).putExtra("noteListFolderId", 1)
                .putExtra("noteListFolderName", "All").putExtra("isTagSearched", false).putExtra("searchedTagText", "")
                .putExtra("isFolderSearched", false).putExtra("searchedFolderText", "")
                .putExtra("isNoteSearched", false).putExtra("searchedNoteText", "").putExtra("fromClass", "folderList");
        noteList = Robolectric.buildActivity(ActivityNoteList.class, intent).setup().get();
        // The settings menu item must start ActivitySettings, which next then builds.
        noteList.onOptionsItemSelected(new RoboMenuItem(R.id.action_notelist_settings));
        return next(noteList, ActivitySettings.class);
    }

    /** The screen the activity started, which must be of this type, started with its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the started intent off the queue, checks its target class and builds the activity
        // from that same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    private static boolean waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        return TestSupport.idleUntil(condition, 5000);
    }

    /** Collects the broadcasts of these actions that the app sends. */
    private List<String> listen(String... actions) {
        // A receiver registered on the application collects the matching actions as they are
        // delivered; the list it returns fills up later.
        List<String> received = new ArrayList<>();
        IntentFilter filter = new IntentFilter();
        for (String action : actions)
            filter.addAction(action);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, filter);
        return received;
    }

    /**
     * Takes the last broadcast of the action, so an earlier one of the same action is skipped; the
     * assertion fails if none was sent.
     */
    private Intent lastBroadcast(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                last = intent;
        assertNotNull(last);
        return last;
    }

    /**
     * The PIN as the app stored it locally, compared with user.password on the server side.
     */
    private String storedPin() {
        return db.getSettings().getPassword();
    }

    // ---- sync options

    @Test
    public void syncOptionsAreSavedOnBackAndTheLastSyncShown() {
        signedIn("");
        ActivitySettings settings = openSettings();
        // The sync-status text opens the sync-options screen, which shows the last sync and the
        // two options.
        settings.syncStatusText.performClick();
        ActivitySettingsSyncon syncon = next(settings, ActivitySettingsSyncon.class);

        assertEquals(SYNCED_AT, text(syncon, R.id.txt_settings_syncon_lastsync));
        CheckBox onSave = (CheckBox) syncon.findViewById(R.id.chk_settings_syncon_notesave);
        CheckBox onNetwork = (CheckBox) syncon.findViewById(R.id.chk_settings_syncon_networksave);
        assertFalse(onSave.isChecked());
        assertFalse(onNetwork.isChecked());
        // Ticking only the network option and pressing back saves "1" for it and keeps "0" for the
        // note-save option.
        onNetwork.performClick();
        syncon.onBackPressed();

        assertEquals("0", db.getSettings().getSyncon_notesave());
        assertEquals("1", db.getSettings().getSyncon_network());
        assertTrue(syncon.isFinishing());
    }

    @Test
    public void withoutASyncTheLastSyncIsNotDone() {
        // The settings row as a fresh install has it, before any sync.
        TestSupport.signedIn(true, true, "token");
        // With no updateSettings call, the row keeps fresh-install values: the "not done" string
        // for the last sync, and both options on.
        db.open();
        db.insertDefaultFolder(SYNCED_AT, "1764583200");
        ActivitySettings settings = openSettings();
        settings.syncStatusText.performClick();
        ActivitySettingsSyncon syncon = next(settings, ActivitySettingsSyncon.class);

        assertEquals(app.getString(R.string.settings_syncon_lastsync_notdone), text(syncon, R.id.txt_settings_syncon_lastsync));
        assertTrue(((CheckBox) syncon.findViewById(R.id.chk_settings_syncon_notesave)).isChecked());
        assertTrue(((CheckBox) syncon.findViewById(R.id.chk_settings_syncon_networksave)).isChecked());
    }

    // ---- set PIN

    private ActivitySettingsSetPIN openSetPin() {
        ActivitySettings settings = openSettings();
        // With no PIN stored, the security row goes straight to the set-PIN screen; openChangePin
        // shows that a stored PIN brings up a popup instead.
        settings.securityLayout.performClick();
        ActivitySettingsSetPIN setPin = next(settings, ActivitySettingsSetPIN.class);
        // fromClass holds the settings header, which tells the screen it was opened from settings.
        assertEquals(app.getString(R.string.header_settings), setPin.fromClass);
        return setPin;
    }

    @Test
    public void settingAPinLocksTheChosenFoldersAndTellsTheOtherScreens() throws Exception {
        signedIn("");
        int work = folder("Work", 1000001, "updated");
        int home = folder("Home", 0, "add");
        // The receiver is registered before the screen opens, so no broadcast is missed.
        List<String> broadcasts = listen("receiverSetPinNote", "receiverSetPinFolder", "receiverSetPinShareNote");
        ActivitySettingsSetPIN setPin = openSetPin();

        ListView folders = (ListView) setPin.findViewById(R.id.listview_setpin_folders);
        // Three rows: the default "All" folder, Work and Home.
        assertEquals(3, folders.getAdapter().getCount());
        // Rows are chosen by local id rather than by position, because the test does not depend on
        // the adapter's order.
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            int id = ((PojoFolderDetail) folders.getAdapter().getItem(i)).getFlocal_id();
            if (id == work || id == home)
                folders.performItemClick(folders.getAdapter().getView(i, null, folders), i, i);
        }
        type(setPin, R.id.edittext_setpin_new, "2468");
        type(setPin, R.id.edittext_setpin_confirm, "2468");
        setPin.continueButton.performClick();

        // The request runs asynchronously; the screen finishes only after the server accepts the
        // PIN.
        assertTrue(waitFor(setPin::isFinishing));
        assertEquals("2468", user.password);
        assertEquals("2468", storedPin());
        assertEquals(app.getString(R.string.setpin_confirmation_set), ShadowToast.getTextOfLatestToast());
        // A folder the server knows is to be updated, a new one still to be added.
        assertEquals(1, db.getFolderDetail(work).getLocked());
        assertEquals("toupdate", db.getFolderDetail(work).getSynced());
        assertEquals(1, db.getFolderDetail(home).getLocked());
        assertEquals("add", db.getFolderDetail(home).getSynced());
        // The default folder was not chosen, so it stays unlocked.
        assertEquals(0, db.getFolderDetail(1).getLocked());
        assertTrue(broadcasts.containsAll(java.util.Arrays.asList("receiverSetPinNote", "receiverSetPinFolder", "receiverSetPinShareNote")));
    }

    @Test
    public void aPinIsSentOnlyWhenBothFieldsHoldTheSameFourCharacters() throws Exception {
        signedIn("");
        ActivitySettingsSetPIN setPin = openSetPin();

        // With both fields empty, each field shows its own blank error.
        setPin.continueButton.performClick();
        assertEquals(app.getString(R.string.setpin_pin_blank), text(setPin, R.id.textview_setpin_newerror));
        assertEquals(app.getString(R.string.setpin_confirmpin_blank), text(setPin, R.id.textview_setpin_confirmerror));

        // Two and three characters each give a length error on their own field.
        type(setPin, R.id.edittext_setpin_new, "12");
        type(setPin, R.id.edittext_setpin_confirm, "123");
        setPin.continueButton.performClick();
        assertEquals(app.getString(R.string.setpin_pin_lengtherror), text(setPin, R.id.textview_setpin_newerror));
        assertEquals(app.getString(R.string.setpin_confirmpin_lengtherror), text(setPin, R.id.textview_setpin_confirmerror));

        // Same length but different: the new-PIN error is cleared and only the confirmation shows
        // a mismatch.
        type(setPin, R.id.edittext_setpin_new, "1234");
        type(setPin, R.id.edittext_setpin_confirm, "1235");
        setPin.continueButton.performClick();
        assertEquals("", text(setPin, R.id.textview_setpin_newerror));
        assertEquals(app.getString(R.string.setpin_confirmpin_notsame), text(setPin, R.id.textview_setpin_confirmerror));

        // submitting is still false, so no request went out; the server and local PIN are both
        // still empty.
        assertFalse(setPin.submitting);
        assertEquals("", user.password);
        assertEquals("", storedPin());
    }

    @Test
    public void aPinTheServerRefusesIsNotStored() throws Exception {
        signedIn("");
        int work = folder("Work", 0, "add");
        ActivitySettingsSetPIN setPin = openSetPin();
        // The server's copy of the mobile no longer matches the one the app sends, so the server
        // refuses with "Unknown mobile number.".
        user.mobile = "9999999999";

        ListView folders = (ListView) setPin.findViewById(R.id.listview_setpin_folders);
        // Selects the row at position 1, so the refusal can be checked to leave the folder
        // unlocked.
        folders.performItemClick(folders.getAdapter().getView(1, null, folders), 1, 1);
        type(setPin, R.id.edittext_setpin_new, "1357");
        type(setPin, R.id.edittext_setpin_confirm, "1357");
        setPin.continueButton.performClick();

        assertTrue(waitFor(() -> TestSupport.dialogShows("Unknown mobile number.")));
        // After the refusal the screen stays open and nothing is stored; the folder lock is
        // applied only once a PIN is accepted.
        assertFalse(setPin.isFinishing());
        assertFalse(setPin.submitting);
        assertEquals("", storedPin());
        assertEquals(0, db.getFolderDetail(work).getLocked());
    }

    @Test
    public void fromANoteThePinIsSetWithoutFoldersAndTheNoteLocked() throws Exception {
        signedIn("");
        int work = folder("Work", 0, "add");
        // Locking a shared text without a PIN asks for one first.
        ActivityNoteShare share = Robolectric.buildActivity(ActivityNoteShare.class, new Intent(Intent.ACTION_SEND)
                .setClass(app, ActivityNoteShare.class).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared text")).setup().get();
        // Idling lets the share screen finish the work it posted during setup before its menu is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        share.onOptionsItemSelected(new RoboMenuItem(R.id.action_notedetail_lock));
        ActivitySettingsSetPIN setPin = next(share, ActivitySettingsSetPIN.class);

        // Opened from a note, the screen hides the folder list, so a PIN set here locks no folder.
        assertEquals(View.GONE, setPin.findViewById(R.id.relative_setpin_folders).getVisibility());
        type(setPin, R.id.edittext_setpin_new, "8642");
        type(setPin, R.id.edittext_setpin_confirm, "8642");
        setPin.continueButton.performClick();

        assertTrue(waitFor(setPin::isFinishing));
        assertEquals("8642", storedPin());
        assertEquals(0, db.getFolderDetail(work).getLocked());
        // Once the PIN is accepted, the share screen's note is locked.
        assertEquals(1, share.lockState);
    }

    // ---- change PIN

    private ActivitySettingsChangePIN openChangePin() {
        ActivitySettings settings = openSettings();
        settings.securityLayout.performClick();
        // With a PIN stored, the security row shows a popup, and its change-PIN entry closes the
        // popup before starting the next screen.
        Dialog security = ShadowDialog.getLatestDialog();
        assertTrue(security.isShowing());
        click(security, R.id.textview_popup_settings_changepin);
        assertFalse(security.isShowing());
        return next(settings, ActivitySettingsChangePIN.class);
    }

    @Test
    public void changingThePinSendsAndStoresTheNewOne() throws Exception {
        // The server and the local row both hold "1234" before the change.
        signedIn("1234");
        ActivitySettingsChangePIN changePin = openChangePin();
        type(changePin, R.id.edittext_changepin_oldpin, "1234");
        type(changePin, R.id.edittext_changepin_newpin, "5678");
        type(changePin, R.id.edittext_changepin_confirmpin, "5678");
        changePin.continueButton.performClick();

        assertTrue(waitFor(changePin::isFinishing));
        assertEquals("5678", user.password);
        assertEquals("5678", storedPin());
        assertEquals(app.getString(R.string.setpin_confirmation_change), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChangeNeedsTheOldPinAndANewConfirmedOneOfFourCharacters() throws Exception {
        signedIn("1234");
        ActivitySettingsChangePIN changePin = openChangePin();

        // A 2-character old PIN, an empty new PIN and a 3-character confirmation each give their
        // own error in one pass.
        type(changePin, R.id.edittext_changepin_oldpin, "12");
        type(changePin, R.id.edittext_changepin_newpin, "");
        type(changePin, R.id.edittext_changepin_confirmpin, "567");
        changePin.continueButton.performClick();
        assertEquals(app.getString(R.string.settings_changepin_oldpin_lengtherror), text(changePin, R.id.textview_changepin_oldpinerror));
        assertEquals(app.getString(R.string.settings_changepin_newpin_blank), text(changePin, R.id.textview_changepin_newpinerror));
        assertEquals(app.getString(R.string.settings_changepin_confirmnewpin_lengtherror), text(changePin, R.id.textview_changepin_confirmerr));

        // A wrong old PIN, and a confirmation that differs.
        type(changePin, R.id.edittext_changepin_oldpin, "4321");
        type(changePin, R.id.edittext_changepin_newpin, "5678");
        type(changePin, R.id.edittext_changepin_confirmpin, "5679");
        changePin.continueButton.performClick();
        // The old PIN is compared with the stored "1234"; the valid new PIN clears its own error.
        assertEquals(app.getString(R.string.settings_changepin_pinmismatch), text(changePin, R.id.textview_changepin_oldpinerror));
        assertEquals("", text(changePin, R.id.textview_changepin_newpinerror));
        assertEquals(app.getString(R.string.settings_changepin_newconfirmpinmismatch), text(changePin, R.id.textview_changepin_confirmerr));

        // The right old PIN, but the new one is the same.
        type(changePin, R.id.edittext_changepin_oldpin, "1234");
        type(changePin, R.id.edittext_changepin_newpin, "1234");
        type(changePin, R.id.edittext_changepin_confirmpin, "1234");
        changePin.continueButton.performClick();
        assertEquals("", text(changePin, R.id.textview_changepin_oldpinerror));
        // A new PIN equal to the old one is refused on the new-PIN field, while the old-PIN error
        // is cleared.
        assertEquals(app.getString(R.string.settings_changepin_oldnewsameerror), text(changePin, R.id.textview_changepin_newpinerror));

        // inProgress stays false, so no request went out, and the PIN is unchanged on both sides.
        assertFalse(changePin.inProgress);
        assertEquals("1234", user.password);
        assertEquals("1234", storedPin());
    }

    // ---- forgot PIN

    /** Security, "forgot PIN", the e-mail dialog (prefilled) and its OK with this address. */
    private ActivitySettings askForACode(String email) {
        ActivitySettings settings = openSettings();
        settings.securityLayout.performClick();
        // From the security popup, the forgot-PIN entry opens a dialog whose address field is
        // prefilled with the account's e-mail.
        click(ShadowDialog.getLatestDialog(), R.id.textview_popup_settings_forgotpin);
        Dialog emailDialog = ShadowDialog.getLatestDialog();
        EditText address = (EditText) emailDialog.findViewById(R.id.edt_popup_forgotpin_emailaddress);
        assertEquals(user.email, address.getText().toString());
        address.setText(email);
        // OK closes the dialog and sends the address to the server.
        click(emailDialog, R.id.txt_popup_forgotpin_ok);
        assertFalse(emailDialog.isShowing());
        return settings;
    }

    @Test
    public void aForgottenPinIsResetWithTheCodeSentByEmail() throws Exception {
        signedIn("1234");
        // An address with a trailing space still matches the account, and the server records a
        // code for it.
        ActivitySettings settings = askForACode(user.email + " ");
        // Waits until settings has started the code screen; syncing is false again once the
        // request has ended.
        assertTrue(waitFor(() -> shadowOf(settings).peekNextStartedActivity() != null));
        assertNotNull(server.codeFor(user.email));
        assertFalse(settings.syncing);
        ActivitySettingsForgotPIN forgotPin = next(settings, ActivitySettingsForgotPIN.class);

        // The code typed is the one the server recorded for this address.
        type(forgotPin, R.id.edittext_forgotpin_otp, server.codeFor(user.email));
        type(forgotPin, R.id.edittext_forgotpin_new, "9753");
        type(forgotPin, R.id.edittext_forgotpin_confirm, "9753");
        forgotPin.continueButton.performClick();

        assertTrue(waitFor(forgotPin::isFinishing));
        assertEquals("9753", user.password);
        assertEquals("9753", storedPin());
        assertEquals(app.getString(R.string.setpin_confirmation_change), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongAddressOrCodeShowsTheServersMessage() throws Exception {
        signedIn("1234");
        ActivitySettings settings = askForACode("other@example.com");
        // The server's refusal text is shown in a dialog, and no code screen is started.
        assertTrue(waitFor(() -> TestSupport.dialogShows("This email address does not belong to the account.")));
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.syncing);

        // The code screen with a wrong code, and then with a new PIN that is not confirmed.
        ActivitySettingsForgotPIN forgotPin = Robolectric.buildActivity(ActivitySettingsForgotPIN.class,
                new Intent(settings, ActivitySettingsForgotPIN.class)).setup().get();
        // An empty code gives the blank-code error.
        forgotPin.continueButton.performClick();
        assertEquals(app.getString(R.string.settings_changepin_otp_blank), text(forgotPin, R.id.textview_forgotpin_otperror));
        type(forgotPin, R.id.edittext_forgotpin_otp, "00");
        type(forgotPin, R.id.edittext_forgotpin_new, "9753");
        type(forgotPin, R.id.edittext_forgotpin_confirm, "9751");
        forgotPin.continueButton.performClick();
        // A 2-character code gives the length error.
        assertEquals(app.getString(R.string.settings_changepin_otp_lengtherror), text(forgotPin, R.id.textview_forgotpin_otperror));
        // A short code is not sent, even with the new PIN confirmed.
        type(forgotPin, R.id.edittext_forgotpin_confirm, "9753");
        forgotPin.continueButton.performClick();
        // inProgress stays false, so the short code was not sent.
        assertFalse(forgotPin.inProgress);
        type(forgotPin, R.id.edittext_forgotpin_confirm, "9751");
        type(forgotPin, R.id.edittext_forgotpin_otp, "0000");
        forgotPin.continueButton.performClick();
        // A 4-character code with an unconfirmed new PIN gives the mismatch error and sends
        // nothing.
        assertEquals(app.getString(R.string.settings_changepin_newconfirmpinmismatch), text(forgotPin, R.id.textview_forgotpin_confirmerr));
        assertFalse(forgotPin.inProgress);

        type(forgotPin, R.id.edittext_forgotpin_confirm, "9753");
        forgotPin.continueButton.performClick();
        // With every field valid, the server rejects "0000" because no code was issued; the
        // new-PIN fields are then cleared and the PIN stays "1234" on both sides.
        assertTrue(waitFor(() -> TestSupport.dialogShows("The code is wrong.")));
        assertEquals("", text(forgotPin, R.id.edittext_forgotpin_new));
        assertEquals("", text(forgotPin, R.id.edittext_forgotpin_confirm));
        assertFalse(forgotPin.isFinishing());
        assertEquals("1234", user.password);
        assertEquals("1234", storedPin());
    }

    // ---- change account

    private AlertDialog latestAlert() {
        // The cast assumes the latest dialog is an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aSyncedAccountIsSignedOutAfterConfirming() throws Exception {
        signedIn("1234");
        // The folder and its note are both "updated", so the account counts as fully synced.
        db.updateFolderSyncState("updated", 1);
        int noteId = note(1, "updated");
        ActivitySettings settings = openSettings();
        // A launcher shortcut made from the note list's options.
        noteList.onNoteLongClick(db.getNoteDetail(noteId, 1), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.relative_notelist_shortcut).performClick();
        Intent install = lastBroadcast("com.android.launcher.action.INSTALL_SHORTCUT");
        // Making the shortcut sends the install broadcast and records the note's shortcut id.
        assertEquals(1, db.getNoteShortcutIds().size());

        settings.changeAccountLayout.performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // With nothing unsynced, change account goes straight to the sign-out confirmation.
        assertTrue(TestSupport.dialogShows(app.getString(R.string.settings_changeacc_permission)));
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The launcher removes the shortcut whose name and intent match the installed one.
        Intent uninstall = lastBroadcast("com.android.launcher.action.UNINSTALL_SHORTCUT");
        // The uninstall broadcast has to repeat the installed shortcut's name and the intent's URI
        // form.
        assertEquals(install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME), uninstall.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(((Intent) install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).toUri(0),
                ((Intent) uninstall.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).toUri(0));
        // Confirming removes the shortcut ids and the folders, and sets both sign-in flags to
        // false; the default of true makes a missing key fail. Both screens finish and sign-up
        // starts.
        assertTrue(db.getNoteShortcutIds().isEmpty());
        assertTrue(db.getFolders("recent").isEmpty());
        assertFalse(TestSupport.prefs().getBoolean(app.getString(R.string.pref_registered), true));
        assertFalse(TestSupport.prefs().getBoolean(app.getString(R.string.pref_verified), true));
        assertTrue(noteList.isFinishing());
        assertTrue(settings.isFinishing());
        Intent signUp = shadowOf(settings).getNextStartedActivity();
        assertEquals(ActivitySignUp.class.getName(), signUp.getComponent().getClassName());
    }

    @Test
    public void anUnsyncedAccountIsOfferedASyncAndCheckedAgain() throws Exception {
        signedIn("1234");
        db.updateFolderSyncState("updated", 1);
        // A note still in "add" state makes the account unsynced, so change account first offers a
        // sync.
        note(1, "add");
        ActivitySettings settings = openSettings();

        settings.changeAccountLayout.performClick();
        assertTrue(waitFor(() -> TestSupport.dialogShows(app.getString(R.string.setting_changeacc_syncnow))));
        AlertDialog syncNow = latestAlert();
        syncNow.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button starts the sync, and settings reports it as in progress.
        assertTrue(settings.inProgress);

        // The sync's answer (here a refusal) makes settings check again: still not synced.
        assertTrue(waitFor(() -> !settings.inProgress && latestAlert() != syncNow && latestAlert().isShowing()));
        assertTrue(TestSupport.dialogShows(app.getString(R.string.setting_changeacc_syncnow)));
        // Cancel leads to the sign-out confirmation anyway.
        latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The sign-out confirmation is shown but not accepted, so the registered flag is still
        // set.
        assertTrue(TestSupport.dialogShows(app.getString(R.string.settings_changeacc_permission)));
        assertTrue(TestSupport.prefs().getBoolean(app.getString(R.string.pref_registered), false));
    }
}

/*
 * Tests MyApplication's sync logic directly, with no server. buildSyncRequestJson assembles the
 * request from local rows. handleSyncResponse turns the answer's resultflag into stored settings
 * and "syncReceiver" broadcasts. applySyncResponse stores the notes an answer adds and schedules
 * their reminders. setUp stores a device token, settings and two folders: the default "All",
 * marked as known to the server under 1000001 and up to date, and "Trips & plans" under 1000002,
 * waiting to be updated. The note helper adds notes to "All" with a given sync state, images and
 * dropped images.
 */
package com.belririo.application;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.belririo.AnalyticsTrackers;
import com.belririo.R;
import com.belririo.database.NoteDatabase;
import com.belririo.pojo.PojoDatabaseNoteData;
import com.belririo.pojo.PojoSync;
import com.belririo.pojo.PojoSyncAdd;
import com.google.gson.Gson;
import com.belririo.util.DateUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules sync rests on: what the request JSON carries in the plain and the one-note image
 * form, and how the answer's flag decides what is stored and broadcast.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncRulesTest {

    private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    private final NoteDatabase db = MyApplication.getDatabase();
    /**
     * Local id of "All", read in setUp; every note made by note() goes into this folder.
     */
    private int all;

    @Before
    public void setUp() {
        // The device token comes out as the request's "devicetoken".
        app.getSharedPreferences(app.getString(R.string.pref_SharedPref), Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.Devce_token), "token-r").commit();
        db.open();
        // The mobile number, PIN and time stamp stored here come out as the request's mobile_no,
        // password and time_stamp.
        db.updateSettings("9300000001", "rules@example.com", "1234", "May 01, 2026 10:00:00 AM");
        String now = DateUtils.formatNow(Locale.getDefault());
        db.insertDefaultFolder(now, DateUtils.dateToTimestamp(Locale.getDefault(), now));
        // The default folder is the only row at this point, so this is its local id.
        all = db.getAllFolderLocalId();
        // "All" is known to the server; "Trips & plans" was renamed here.
        db.getWritableDatabase().execSQL("UPDATE Folder_list SET fserver_id=1000001, synced='updated'");
        // synced='toupdate' with a known server id puts this folder in sync_update; locked 1
        // becomes folder_locked.
        db.getWritableDatabase().execSQL("INSERT INTO Folder_list(fserver_id, f_name, locked, fdate, synced) VALUES (1000002, 'Trips & plans', 1, ?, 'toupdate')", new Object[]{now});
    }

    @After
    public void tearDown() throws Exception {
        // Robolectric makes a new application for each test; clearing the static keeps the next
        // test from reusing an instance made with this one.
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Server id 0 means the server does not know the note; images and deleted take comma-separated
     * file names or URLs.
     */
    private int note(String title, int serverId, String synced, String images, String deleted, String tags) {
        String now = DateUtils.formatNow(Locale.getDefault());
        PojoDatabaseNoteData note = new PojoDatabaseNoteData();
        note.setFolderLocalId(all);
        note.setNoteServerId(serverId);
        note.setNoteTitle(title);
        note.setNoteDescription("");
        note.setNoteDate(now);
        note.setNoteDateTimeStamp(DateUtils.dateToTimestamp(Locale.getDefault(), now));
        note.setNoteTextSize("large");
        note.setNoteTextColor("pink");
        note.setNoteSyncedState(synced);
        note.setNoteTags(tags);
        note.setNoteReminder("");
        // Any image entry at all makes the note an image note.
        note.setNoteType(images.isEmpty() ? "text" : "image");
        note.setNoteImages(images);
        note.setNoteImagesDeleted(deleted);
        note.setIsNewImagePresent(images.matches("(http[^,]*(,|$))*") ? "0" : "1");
        // saveNote returns the new row id as a long; the cast gives the note's local id.
        return (int) db.saveNote(note);
    }

    private static JsonObject folder(JsonObject request, String list, int index) {
        // Reads request[list][0].folder[index].
        return request.getAsJsonArray(list).get(0).getAsJsonObject().getAsJsonArray("folder").get(index).getAsJsonObject();
    }

    private static JsonObject onlyNote(JsonObject folder) {
        JsonArray notes = folder.getAsJsonArray("notes");
        // Asserts that the folder carries exactly one note, so other pending notes were left out.
        assertEquals(1, notes.size());
        return notes.get(0).getAsJsonObject();
    }

    @Test
    public void thePlainRequestCarriesWhatWaitsEncodedAndLeavesNewImagesOut() {
        // The tag is stored locally so that the request's "tag" list carries it.
        db.insertTag("to do");
        int added = note("Tea & cake", 0, "add", "", "", "to do");
        note("Kept photo", 1000003, "toupdate", "http://host/images/a.png", "http://host/images/b.png", "");
        // A local image file name, not a URL, so isNewImagePresent is "1".
        note("New photo", 0, "add", "1700000000000.png", "", "");
        // Already synced ("updated"), so it belongs in no list.
        note("Unchanged", 1000004, "updated", "", "", "");
        db.insertDeletedNoteId(1000005);
        db.insertDeletedNoteId(1000006);
        db.insertDeletedFolderId(1000007);

        // The plain form: no sync state, note or folder is singled out.
        JsonObject request = new JsonParser().parse(app.buildSyncRequestJson("simple", "", 0, 0)).getAsJsonObject();

        assertEquals("9300000001", request.get("mobile_no").getAsString());
        assertEquals("1234", request.get("password").getAsString());
        assertEquals("May 01, 2026 10:00:00 AM", request.get("time_stamp").getAsString());
        assertEquals("token-r", request.get("devicetoken").getAsString());
        // Text goes out form-URL-encoded, so the space in "to do" becomes "+".
        assertEquals("to+do", request.getAsJsonArray("tag").get(0).getAsJsonObject().get("tag_name").getAsString());
        // A new note of a known folder goes in sync_add under the folder's server id, text encoded.
        JsonObject addFolder = folder(request, "sync_add", 0);
        // "All" is the only folder in sync_add; onlyNote below confirms that "New photo", also
        // waiting to be added, is left out because its image is not yet on the server.
        assertEquals(1, request.getAsJsonArray("sync_add").get(0).getAsJsonObject().getAsJsonArray("folder").size());
        assertEquals(1000001, addFolder.get("folder_serverid").getAsInt());
        JsonObject tea = onlyNote(addFolder);
        assertEquals(added, tea.get("note_localid").getAsInt());
        assertEquals(0, tea.get("note_serverid").getAsInt());
        // "&" becomes "%26" and spaces "+", as URLEncoder writes them.
        assertEquals("Tea+%26+cake", tea.get("note_title").getAsString());
        assertEquals("to+do", tea.getAsJsonArray("sync_tag").get(0).getAsJsonObject().get("sync_tag_name").getAsString());
        // A changed note keeps its URLs and names the images it dropped; a changed folder goes alone.
        JsonObject updateFolder = folder(request, "sync_update", 0);
        // "Kept photo" is the only note under "All" in sync_update; "Unchanged" is absent.
        JsonObject kept = onlyNote(updateFolder);
        assertEquals(1000003, kept.get("note_serverid").getAsInt());
        assertEquals("http%3A%2F%2Fhost%2Fimages%2Fa.png", kept.getAsJsonArray("note_images").get(0).getAsJsonObject().get("note_image_url").getAsString());
        // A dropped image is named by the last segment of its URL, "b.png", not by the whole URL.
        assertEquals("b.png", kept.getAsJsonArray("deleted_note_images").get(0).getAsJsonObject().get("deleted_note_name").getAsString());
        // Index 1: the second folder in sync_update is "Trips & plans", after "All".
        JsonObject trips = folder(request, "sync_update", 1);
        assertEquals("Trips+%26+plans", trips.get("folder_name").getAsString());
        assertEquals(1, trips.get("folder_locked").getAsInt());
        // A folder with no changed notes has no "notes" field at all, not an empty list.
        assertFalse(trips.has("notes"));
        // Deleted ids are joined by commas in the order they were stored.
        assertEquals("1000005,1000006", request.getAsJsonObject("sync_delete").get("deleted_notes_id").getAsString());
        assertEquals("1000007", request.getAsJsonObject("sync_delete").get("deleted_folder_id").getAsString());
    }

    @Test
    public void theImageRequestCarriesOneNoteWithItsUrlsOnly() {
        // A note waiting to be added, to show that the image form leaves out every other note.
        note("Other", 0, "add", "", "", "");
        int photo = note("Photo", 1000008, "toupdate", "1700000000000.png,http://host/images/c.png", "", "");

        // The image form names the note's sync state, its local id and its folder's local id, so
        // the request carries that note alone.
        JsonObject request = new JsonParser().parse(app.buildSyncRequestJson("image", "toupdate", photo, all)).getAsJsonObject();

        // sync_add is empty even though "Other" waits to be added.
        assertEquals(0, request.getAsJsonArray("sync_add").size());
        JsonObject folder = folder(request, "sync_update", 0);
        assertEquals(1000001, folder.get("folder_serverid").getAsInt());
        JsonObject note = onlyNote(folder);
        assertEquals(photo, note.get("note_localid").getAsInt());
        JsonArray images = note.getAsJsonArray("note_images");
        // Only the URL entry goes out; the local file 1700000000000.png is left out.
        assertEquals(1, images.size());
        assertEquals("http%3A%2F%2Fhost%2Fimages%2Fc.png", images.get(0).getAsJsonObject().get("note_image_url").getAsString());
    }

    @Test
    public void theAnswersFlagDecidesWhatIsStoredAndBroadcast() {
        PojoSync synced = new PojoSync();
        // Flag "1" is success; the answer's password replaces the stored one.
        synced.setResultflag("1");
        synced.setPassword("5678");
        app.handleSyncResponse(synced, "simple", new ArrayList<>(), false);
        // Without a time stamp from the server, the last sync is now.
        assertTrue(db.getSettings().getTime_stamp().contains(new SimpleDateFormat("MMMM dd, yyyy", Locale.getDefault()).format(new Date())));
        assertEquals("5678", db.getSettings().getPassword());

        // Two refusals with flag "0": by the expected list below, "INVALID mobile number" gives
        // "loginError" and "Server busy" gives "syncError".
        for (String message : new String[]{"INVALID mobile number", "Server busy"}) {
            PojoSync refused = new PojoSync();
            refused.setResultflag("0");
            refused.setMessage(message);
            app.handleSyncResponse(refused, "simple", new ArrayList<>(), false);
        }
        // No answer at all also gives "syncError".
        app.handleSyncResponse(null, "simple", new ArrayList<>(), false);

        // "+update" is added to a status only when its intent has the updateFolderNote extra; none
        // of these four has it.
        List<String> statuses = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if ("syncReceiver".equals(intent.getAction()))
                statuses.add(intent.getStringExtra("syncStatus") + (intent.hasExtra("updateFolderNote") ? "+update" : ""));
        assertEquals(java.util.Arrays.asList("success", "loginError", "syncError", "syncError"), statuses);
        // Neither refusal nor the missing answer changes the stored password.
        assertEquals("5678", db.getSettings().getPassword());
    }

    @Test
    public void anAddedNoteIsStoredUnlessItsWholeServerIdIsKnownAndGetsItsReminder() {
        // A synced note with server id 110000010 and no reminder.
        note("Kept", 110000010, "updated", "", "", "");
        // One day (86,400,000 ms) ahead, in the date format the app reads, so the reminder is
        // still due.
        String later = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() + 86400000L));
        // 1000001 is a part of the known 110000010, yet another note.
        PojoSyncAdd add = new Gson().fromJson("{folder:[{folder_serverid:'1000001',folder_name:'All',folder_locked:'0',"
                + "folder_date:'',notes:[{note_serverid:'1000001',note_title:'From the web',note_description:'Call',"
                + "note_date:'" + DateUtils.formatNow(Locale.getDefault()) + "',note_textsize:'medium',note_locked:'0',"
                + "note_reminder:'" + later + "',note_type:'text'}]}]}", PojoSyncAdd.class);
        ArrayList<PojoSyncAdd> adds = new ArrayList<>();
        adds.add(add);
        app.applySyncResponse(adds, null, null, null);

        // Looks the note up by its whole server id; a local id above 0 means it was stored despite
        // the known 110000010.
        int added = db.getNoteLocalIdFromServerId("1000001");
        assertTrue(added > 0);
        List<org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm> alarms =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // One alarm only: "Kept" has an empty reminder, so the added note's reminder is the only
        // one scheduled.
        assertEquals(1, alarms.size());
        // The alarm's intent names the added note by local id; -1 would mean the extra is missing.
        assertEquals(added, shadowOf(alarms.get(0).operation).getSavedIntent().getIntExtra("noteLocalId", -1));
    }
}

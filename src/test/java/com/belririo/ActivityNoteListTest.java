/*
 * Robolectric tests that open the note list for folder 1 as the folder list does, seeding notes,
 * settings and pictures through NotesFixture and FakeMediaStore. They drive the screen through
 * clicks, menus, dialogs and started intents, and check the adapter, the rows, the database,
 * alarms, notifications and broadcasts. A fake server runs for the whole class,
 * NotesFixture.install prepares each test and singletons are reset after it. Screens the list
 * starts (editor, unlock, sort) are built separately from the captured intents, so each test
 * follows one user flow from start to end.
 */
package com.belririo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belririo.constants.AppConstants;
import com.belririo.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The note list of a folder, opened as the folder list opens it.
 */
@RunWith(RobolectricTestRunner.class)

public class ActivityNoteListTest {

    /**
     * A fresh folder per test holds the camera and gallery pictures, kept apart from the app's own
     * image folder.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Started once for the class, because every test opens the list and the list may sync with the
     * server while it loads.
     */
    @org.junit.BeforeClass
    public static void startServer() throws Exception {
        FakeServer.start();
    }

    @org.junit.AfterClass
    public static void stopServer() {
        FakeServer.stop();
    }

    /**
     * Runs before each test so every test starts from the same fixture state.
     */
    @Before
    public void setUp() {
        NotesFixture.install();
    }

    /**
     * Resets shared singletons so state from one test cannot leak into the next.
     */
    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /**
     * Kept as a field so unlockBehind can pause, stop and restart the same list that a test
     * opened.
     */
    private ActivityController<ActivityNoteList> controller;

    /**
     * Passes the folder intent built for folder 1, "All", and waits up to 3000 ms until the first
     * sync ends and the adapter shows the expected count; the assertion fails the test when it
     * never does.
     */
    private ActivityNoteList open(int expectedNotes) throws Exception {
        controller = Robolectric.buildActivity(ActivityNoteList.class, NotesFixture.folderNotes(1, "All")).setup();
        ActivityNoteList list = controller.get();
        assertTrue(NotesFixture.idleUntil(() -> !list.syncing && list.noteAdapter.getItemCount() == expectedNotes, 3000));
        return list;
    }

    private View row(ActivityNoteList list, int position) {
        // Idling the main looper lets the RecyclerView finish its layout, so findViewByPosition
        // finds the row.
        shadowOf(Looper.getMainLooper()).idle();
        return list.recyclerView.getLayoutManager().findViewByPosition(position);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsNotesWithTitleDateColourReminderLockSyncAndImage() throws Exception {
        // The file is written directly into the app's image folder, so the image note can point to
        // it by name alone.
        File picture = FakeMediaStore.picture(new File(AppConstants.imageDir), "1.png", 40, 30, 0);
        String future = DateUtils.formatTimestamp(Locale.getDefault(), System.currentTimeMillis() + 3600_000L);
        String past = DateUtils.formatTimestamp(Locale.getDefault(), System.currentTimeMillis() - 3600_000L);
        // The list orders rows by the last argument, smallest first: notes made with 30, 60 and 90
        // appear as Receipt, Call Ann, Shopping.
        int shopping = NotesFixture.note(1, "Shopping", "Milk", "pink", 0, future, 90);
        int call = NotesFixture.note(1, "", "Call Ann", "white", 1, past, 60);
        int photo = NotesFixture.imageNote(1, "Receipt", picture.getName(), 30);
        // Three notes were seeded, so open waits until all three rows are loaded.
        ActivityNoteList list = open(3);

        View first = row(list, 0), second = row(list, 1), third = row(list, 2);
        assertEquals("Receipt", text(first, R.id.txt_notelist_notes_title));
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_notelist_image).getVisibility());
        assertEquals("Call Ann", text(second, R.id.txt_notelist_notes_title));
        assertEquals(View.VISIBLE, second.findViewById(R.id.img_notelist_lock).getVisibility());
        // The past reminder of a locked note is hidden on its row, and the next assertion expects
        // it to be cleared in the database too.
        assertEquals(View.GONE, second.findViewById(R.id.txt_notelist_notes_reminder).getVisibility());
        assertEquals("", NotesFixture.db().getNoteDetailFromLocalId(call).getNote_reminder());
        assertEquals("Shopping", text(third, R.id.txt_notelist_notes_title));
        // The reminder is shown without seconds, formatted with the same helper and locale the row
        // uses.
        assertEquals(DateUtils.removeSecondsInDate(Locale.getDefault(), future), text(third, R.id.txt_notelist_notes_reminder));
        assertEquals(DateUtils.removeSecondsInDate(Locale.getDefault(),
                NotesFixture.db().getNoteDetailFromLocalId(shopping).getNdate()), text(third, R.id.txt_notelist_notes_date));
        assertEquals(View.GONE, third.findViewById(R.id.img_notelist_lock).getVisibility());
        // The colour name "pink" maps to the pink rounded background resource, checked through the
        // drawable's resource id.
        assertEquals(R.drawable.rounded_layout_pink,
                shadowOf(third.findViewById(R.id.rl_notelist_row_background).getBackground()).getCreatedFromResId());
        // A note not yet sent to the server shows the unsynced icon.
        assertEquals(R.drawable.notelist_unsynced,
                shadowOf(((ImageView) third.findViewById(R.id.img_notelist_notes)).getDrawable()).getCreatedFromResId());
        // A positive id shows that the image note was stored.
        assertTrue(photo > 0);
    }

    @Test
    public void emptyFolderAsksForAPlusWhoseButtonOpensTheAddPanel() throws Exception {
        // An empty folder is loaded with zero rows expected.
        ActivityNoteList list = open(0);
        assertEquals(View.VISIBLE, list.noNotesLayout.getVisibility());
        assertTrue(list.noNotesTapPlusText.getText().toString().contains("+"));
        // Search is hidden while there is nothing to search.
        assertFalse(list.menu.findItem(R.id.action_notelist_search).isVisible());

        // The button under the empty-folder message opens the same add panel as the add menu item.
        list.addNoteButtonLayout.performClick();
        assertEquals(View.VISIBLE, list.addNoteOptionsLayout.getVisibility());
    }

    @Test
    public void searchFiltersByTitleOrTextAndBackOrClearRestores() throws Exception {
        NotesFixture.note(1, "Shopping", "Milk and bread", "white", 0, "", 90);
        NotesFixture.note(1, "", "Call Ann", "white", 0, "", 60);
        NotesFixture.note(1, "Trip", "Pack the tent", "white", 0, "", 30);
        ActivityNoteList list = open(3);

        // The menu helper returns whether the item was handled, and opening search shows the
        // search header.
        assertTrue(NotesFixture.menu(list, list.menu, R.id.action_notelist_search));
        assertEquals(View.VISIBLE, list.searchHeader.getVisibility());
        // "BREAD" matches "Milk and bread", so the filter ignores case and also looks at the note
        // text, not only at titles.
        list.searchEditText.setText("BREAD");
        assertEquals(1, list.noteAdapter.getItemCount());
        assertEquals("Shopping", text(row(list, 0), R.id.txt_notelist_notes_title));
        // "ann" matches only the note text "Call Ann", since that note has an empty title.
        list.searchEditText.setText("ann");
        assertEquals(1, list.noteAdapter.getItemCount());
        assertEquals("Call Ann", text(row(list, 0), R.id.txt_notelist_notes_title));

        // Clearing restores all three rows but leaves the search header open.
        list.searchCancelLayout.performClick();
        assertEquals(3, list.noteAdapter.getItemCount());
        assertEquals(View.VISIBLE, list.searchHeader.getVisibility());

        list.searchEditText.setText("tent");
        assertEquals(1, list.noteAdapter.getItemCount());
        // Back both closes the header and restores the full list.
        list.searchBackLayout.performClick();
        assertEquals(View.GONE, list.searchHeader.getVisibility());
        assertEquals(3, list.noteAdapter.getItemCount());
    }

    @Test
    public void addPanelTextOpensANewTextNoteInTheFolder() throws Exception {
        ActivityNoteList list = open(0);
        NotesFixture.menu(list, list.menu, R.id.action_notelist_add);
        // Choosing text in the add panel opens the editor directly, with no permission step.
        list.addTextLayout.performClick();

        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityNote.class.getName(), editor.getComponent().getClassName());
        assertEquals("add", editor.getStringExtra("noteOperation"));
        assertEquals("text", editor.getStringExtra("noteType"));
        assertEquals(1, editor.getIntExtra("noteFolderId", 0));
        assertEquals("noteList", editor.getStringExtra("fromClass"));
        // The list finishes itself once the editor is started.
        assertTrue(list.isFinishing());
    }

    /**
     * Both the camera feature and a back-facing camera at index 0 are needed before the camera
     * option can take a picture.
     */
    private static void withBackCamera() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
    }

    /** The camera app answers the capture intent: it writes the picture for the row it was given. */
    private Intent takePicture(Activity activity, File picture) {
        // The list asked for a picture through a result-returning intent, and the camera action is
        // checked before answering.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The row the app reserved in the media store is where the fake camera writes the picture.
        Uri row = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        FakeMediaStore.captured(row, picture);
        // RESULT_OK with no data intent: the app must find the picture at the output row it
        // passed, not in the result.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        return capture;
    }

    @Test
    public void addPanelCameraAsksForBothPermissionsThenStoresTheUprightPicture() throws Exception {
        // Registering the fake media store lets the app insert and read picture rows during the
        // test.
        FakeMediaStore.register();
        withBackCamera();
        ActivityNoteList list = open(0);
        NotesFixture.menu(list, list.menu, R.id.action_notelist_add);
        list.addCameraLayout.performClick();

        // The camera option asks for storage and camera together, in that order.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                shadowOf(list).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // The permission answer is passed directly to the activity, after the grant, as the system
        // would deliver it.
        list.onRequestPermissionsResult(32, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // A 400×200 picture tagged as turned 90 degrees.
        File photo = FakeMediaStore.picture(dir.getRoot(), "IMG_1.jpg", 400, 200, android.media.ExifInterface.ORIENTATION_ROTATE_90);
        Intent capture = takePicture(list, photo);

        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityNote.class.getName(), editor.getComponent().getClassName());
        assertEquals("image", editor.getStringExtra("noteType"));
        String name = editor.getStringExtra("noteImagePath");
        assertTrue(name.endsWith(".png"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(AppConstants.imageDir, name).getPath(), size);
        // The test expects 100×200: width and height are swapped by the upright turn, keeping a
        // 1:2 shape.
        assertEquals(100, size.outWidth);
        assertEquals(200, size.outHeight);
        Uri row = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // After the picture is stored, the camera's own media row is removed again.
        assertFalse(FakeMediaStore.files.containsKey(android.content.ContentUris.parseId(row)));
    }

    @Test
    public void addPanelGalleryAsksForStorageThenStoresThePictureScaledTo1200() throws Exception {
        FakeMediaStore.register();
        ActivityNoteList list = open(0);
        NotesFixture.menu(list, list.menu, R.id.action_notelist_add);
        list.addGalleryLayout.performClick();

        // The gallery needs only storage permission.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(list).getLastRequestedPermission().requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        list.onRequestPermissionsResult(30, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});

        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A 1600×800 picture, stored as a gallery entry whose uri comes back as the picked data.
        Uri chosen = FakeMediaStore.stored(FakeMediaStore.picture(dir.getRoot(), "beach.jpg", 1600, 800, 0));
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));

        Intent editor = shadowOf(list).getNextStartedActivity();
        assertNotNull(editor);
        assertEquals("image", editor.getStringExtra("noteType"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(AppConstants.imageDir, editor.getStringExtra("noteImagePath")).getPath(), size);
        // Scaled by 1200/1600 = 0.75, so 1600×800 becomes 1200×600.
        assertEquals(1200, size.outWidth);
        assertEquals(600, size.outHeight);
    }

    @Test
    public void aTurnedGalleryPictureIsStoredUpright() throws Exception {
        FakeMediaStore.register();
        // Granting the permission before the click skips the prompt, so the pick intent follows at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityNoteList list = open(0);
        NotesFixture.menu(list, list.menu, R.id.action_notelist_add);
        list.addGalleryLayout.performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        Uri chosen = FakeMediaStore.stored(FakeMediaStore.picture(dir.getRoot(), "tower.jpg", 400, 200,
                android.media.ExifInterface.ORIENTATION_ROTATE_90));
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(chosen));

        Intent editor = shadowOf(list).getNextStartedActivity();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(AppConstants.imageDir, editor.getStringExtra("noteImagePath")).getPath(), size);
        // Only orientation is checked: a picture wider than tall must come out taller than wide.
        assertTrue(size.outHeight > size.outWidth);
    }

    @Test
    public void picturesOver2MbAreRefusedFromCameraAndGallery() throws Exception {
        FakeMediaStore.register();
        withBackCamera();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ActivityNoteList list = open(0);
        NotesFixture.menu(list, list.menu, R.id.action_notelist_add);
        list.addCameraLayout.performClick();
        // The padded file is 2·1024·1024 + 2048 = 2,099,200 bytes, 2048 bytes over 2 MiB, and the
        // same file is used for both paths.
        File big = FakeMediaStore.padTo(FakeMediaStore.picture(dir.getRoot(), "big.jpg", 40, 20, 0), 2 * 1024 * 1024 + 2048);
        Uri refused = takePicture(list, big).getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera path shows its own size error.
        assertTrue(NotesFixture.shows(list, NotesFixture.string(R.string.notelist_addnote_camera_imagesize_error)));
        // The camera's entry for the refused picture leaves the gallery too.
        assertFalse(FakeMediaStore.files.containsKey(android.content.ContentUris.parseId(refused)));

        NotesFixture.menu(list, list.menu, R.id.action_notelist_add);
        list.addGalleryLayout.performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(FakeMediaStore.stored(big)));
        assertTrue(NotesFixture.shows(list, NotesFixture.string(R.string.notelist_addnote_photogallery_imagesize_error)));
        // The last screen started is still the gallery: no editor opened.
        assertEquals(Intent.ACTION_PICK, shadowOf(list).getNextStartedActivity().getAction());
        // Neither refused picture left a file in the image folder.
        assertEquals(0, new File(AppConstants.imageDir).list().length);
    }

    private static void pin(String pin) {
        // Only the third setting is given, the PIN that locked notes ask for.
        NotesFixture.db().updateSettings("", "", pin, "");
    }

    /** Types the PIN on the unlock screen the intent starts and confirms it. */
    static ActivityUnlock unlock(Intent intent, String pin) {
        // The unlock screen is built from the intent the list started, as the system would launch
        // it.
        ActivityUnlock unlock = Robolectric.buildActivity(ActivityUnlock.class, intent).setup().get();
        unlock.pinEditText.setText(pin);
        // The done action on the keyboard submits the PIN; idling then runs what the screen posts.
        unlock.pinEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        shadowOf(Looper.getMainLooper()).idle();
        return unlock;
    }

    @Test
    public void tapOpensTheNoteAndALockedNoteOpensAfterItsPin() throws Exception {
        // A stored PIN is needed, or no note could be unlocked.
        pin("1234");
        int plain = NotesFixture.note(1, "Shopping", "Milk", "white", 0, "", 60);
        int locked = NotesFixture.note(1, "Bank", "PIN letters", "white", 1, "", 30);
        ActivityNoteList list = open(2);

        // Row 1 is the plain note (60), below the locked one (30).
        row(list, 1).performClick();
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityNote.class.getName(), editor.getComponent().getClassName());
        assertEquals("edit", editor.getStringExtra("noteOperation"));
        assertEquals(plain, editor.getIntExtra("noteId", 0));
        assertTrue(list.isFinishing());

        // A second list is opened, since the first one finished after starting the editor.
        list = open(2);
        row(list, 0).performClick();
        Intent unlockScreen = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityUnlock.class.getName(), unlockScreen.getComponent().getClassName());
        // Nothing else is started before the PIN is confirmed.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        // A wrong PIN shows the error and starts nothing on the list.
        assertTrue(unlock(unlockScreen, "4321").errorText.isShown());
        assertEquals(null, shadowOf(list).getNextStartedActivity());
        // The right PIN closes the unlock screen, and only then does the list start the editor for
        // the locked note.
        assertTrue(unlock(unlockScreen, "1234").isFinishing());
        editor = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityNote.class.getName(), editor.getComponent().getClassName());
        assertEquals(locked, editor.getIntExtra("noteId", 0));
        assertEquals("edit", editor.getStringExtra("noteOperation"));
    }

    private android.app.Dialog options(ActivityNoteList list, int position) {
        // A long press on the row opens the options dialog, taken as the latest dialog shown.
        row(list, position).performLongClick();
        return NotesFixture.latestDialog();
    }

    @Test
    public void setThenChangeAReminderFromTheOptionsAsksBeforeChangingAndMovesTheAlarm() throws Exception {
        int note = NotesFixture.note(1, "Dentist", "Call to confirm", "white", 0, "", 60);
        ActivityNoteList list = open(1);

        android.app.Dialog options = options(list, 0);
        // For a note without a reminder, the option reads "set" and the remove entry is hidden.
        assertEquals(NotesFixture.string(R.string.set_reminder),
                ((TextView) options.findViewById(R.id.textview_notelist_set_change_rem)).getText().toString());
        assertEquals(View.GONE, options.findViewById(R.id.relative_notelist_remove_reminder).getVisibility());
        options.findViewById(R.id.relative_notelist_set_change_reminder).performClick();
        java.util.Calendar first = NotesFixture.inDays(1, 10, 30);
        // Tomorrow at 10:30, picked through the date and time dialog.
        NotesFixture.pick(NotesFixture.latestDialog(), first);

        assertEquals(NotesFixture.reminderText(first), NotesFixture.db().getNoteDetailFromLocalId(note).getNote_reminder());
        // Setting a reminder schedules exactly one alarm at the picked time and records one
        // reminder row.
        assertEquals(1, NotesFixture.alarms().size());
        assertEquals(first.getTimeInMillis(), NotesFixture.alarms().get(0).triggerAtTime);
        assertEquals(1, NotesFixture.db().getNoteReminders().size());
        String shown = DateUtils.removeSecondsInDate(Locale.getDefault(), NotesFixture.reminderText(first));
        // The row refreshes asynchronously, so the test waits up to 2000 ms for the new reminder
        // text.
        assertTrue(NotesFixture.idleUntil(() -> shown.equals(text(row(list, 0), R.id.txt_notelist_notes_reminder)), 2000));

        options = options(list, 0);
        assertEquals(NotesFixture.string(R.string.change_reminder),
                ((TextView) options.findViewById(R.id.textview_notelist_set_change_rem)).getText().toString());
        options.findViewById(R.id.relative_notelist_set_change_reminder).performClick();
        java.util.Calendar second = NotesFixture.inDays(2, 18, 5);
        NotesFixture.pick(NotesFixture.latestDialog(), second);
        // Picking a new time for a note that already has a reminder asks first.
        assertTrue(NotesFixture.shows(NotesFixture.latestDialog(), NotesFixture.string(R.string.notelist_changereminder_alert)));
        // Until the answer, the stored reminder is still the first one.
        assertEquals(NotesFixture.reminderText(first), NotesFixture.db().getNoteDetailFromLocalId(note).getNote_reminder());
        NotesFixture.answer(android.content.DialogInterface.BUTTON_POSITIVE);

        assertEquals(NotesFixture.reminderText(second), NotesFixture.db().getNoteDetailFromLocalId(note).getNote_reminder());
        // After the change there is still one alarm, now at the new time: the old alarm is moved,
        // not joined by a second one.
        assertEquals(1, NotesFixture.alarms().size());
        assertEquals(second.getTimeInMillis(), NotesFixture.alarms().get(0).triggerAtTime);
    }

    @Test
    public void removeReminderFromTheOptionsAsksThenCancelsTheAlarm() throws Exception {
        int note = NotesFixture.note(1, "Dentist", "Call to confirm", "white", 0, "", 60);
        ActivityNoteList list = open(1);
        options(list, 0).findViewById(R.id.relative_notelist_set_change_reminder).performClick();
        NotesFixture.pick(NotesFixture.latestDialog(), NotesFixture.inDays(1, 9, 0));
        assertEquals(1, NotesFixture.alarms().size());

        android.app.Dialog options = options(list, 0);
        // The remove entry appears once the note has a reminder.
        assertEquals(View.VISIBLE, options.findViewById(R.id.relative_notelist_remove_reminder).getVisibility());
        options.findViewById(R.id.relative_notelist_remove_reminder).performClick();
        assertTrue(NotesFixture.shows(NotesFixture.latestDialog(), NotesFixture.string(R.string.notelist_removereminder_alert)));
        // The options dialog closes while the confirmation is open.
        assertFalse(options.isShowing());
        NotesFixture.answer(android.content.DialogInterface.BUTTON_POSITIVE);

        assertEquals("", NotesFixture.db().getNoteDetailFromLocalId(note).getNote_reminder());
        assertEquals(0, NotesFixture.alarms().size());
        // Removal clears the note's reminder, its alarm and its reminder row.
        assertEquals(0, NotesFixture.db().getNoteReminders().size());
    }

    @Test
    public void reminderTimesMustLieAhead() throws Exception {
        int note = NotesFixture.note(1, "Dentist", "Call to confirm", "white", 0, "", 60);
        ActivityNoteList list = open(1);
        options(list, 0).findViewById(R.id.relative_notelist_set_change_reminder).performClick();
        android.app.Dialog picker = NotesFixture.latestDialog();
        // The current moment counts as not ahead, so it is refused.
        NotesFixture.pick(picker, java.util.Calendar.getInstance());

        // The picker stays open for a new choice, and a message is shown over it.
        assertTrue(picker.isShowing());
        assertTrue(NotesFixture.shows(NotesFixture.latestDialog(), NotesFixture.string(R.string.note_reminder_passed)));
        assertEquals("", NotesFixture.db().getNoteDetailFromLocalId(note).getNote_reminder());
        assertEquals(0, NotesFixture.alarms().size());
    }

    private static android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void deleteCancelsAlarmAndNotificationsAndRecordsTheServerId() throws Exception {
        int note = NotesFixture.note(1, "Dentist", "Call to confirm", "white", 0, "", 60);
        // Gives the note server id 42, which the delete must record.
        NotesFixture.synced(note, 42);
        ActivityNoteList list = open(1);
        options(list, 0).findViewById(R.id.relative_notelist_set_change_reminder).performClick();
        NotesFixture.pick(NotesFixture.latestDialog(), NotesFixture.inDays(1, 9, 0));
        // An earlier reminder of the note is still in the status bar.
        notifications().notify(7, new android.app.Notification());
        // Storing "7" as the note's alarm ids ties that notification to the note, so delete has
        // something to cancel.
        NotesFixture.db().updateNoteAlarmIds(note, "7");

        options(list, 0).findViewById(R.id.relative_notelist_deletenote).performClick();
        android.support.v7.app.AlertDialog confirm = (android.support.v7.app.AlertDialog) NotesFixture.latestDialog();
        assertTrue(NotesFixture.shows(confirm, NotesFixture.string(R.string.notelist_deletenote)));
        NotesFixture.answer(android.content.DialogInterface.BUTTON_POSITIVE);

        // The note row is gone from the database.
        assertEquals(null, NotesFixture.db().getNoteDetailFromLocalId(note));
        assertEquals(0, NotesFixture.alarms().size());
        assertEquals(null, shadowOf(notifications()).getNotification(7));
        // The one deleted-note record carries server id 42.
        assertEquals(1, NotesFixture.db().getDeletedNoteIds().size());
        assertEquals(42, NotesFixture.db().getDeletedNoteIds().get(0).getNserver_id());
        assertEquals(0, list.noteAdapter.getItemCount());
        assertTrue(NotesFixture.shows(list, NotesFixture.string(R.string.notelist_deletenote_success)));
    }

    @Test
    public void deletingAnImageNoteRemovesItsPicturesWithoutAPermissionPrompt() throws Exception {
        File picture = FakeMediaStore.picture(new File(AppConstants.imageDir), "1.png", 40, 30, 0);
        File kept = FakeMediaStore.picture(new File(AppConstants.imageDir), "2.png", 40, 30, 0);
        // The image field lists the local picture and a remote url, separated by a comma.
        NotesFixture.imageNote(1, "Receipt", picture.getName() + ",http://127.0.0.1:1/b.png", 30);
        ActivityNoteList list = open(1);
        options(list, 0).findViewById(R.id.relative_notelist_deletenote).performClick();
        NotesFixture.answer(android.content.DialogInterface.BUTTON_POSITIVE);

        assertEquals(0, list.noteAdapter.getItemCount());
        assertFalse(picture.exists());
        // 2.png is not named by the note, so it must survive.
        assertTrue(kept.exists());
        // Deleting in the app's own folder asks for no permission.
        assertNull(shadowOf(list).getLastRequestedPermission());
    }

    @Test
    public void aLockedNoteIsDeletedAfterItsPin() throws Exception {
        pin("1234");
        int keep = NotesFixture.note(1, "Shopping", "Milk", "white", 0, "", 60);
        int locked = NotesFixture.note(1, "Bank", "PIN letters", "white", 1, "", 30);
        ActivityNoteList list = open(2);
        // Row 0 is the locked note (30), so delete first asks for the PIN.
        options(list, 0).findViewById(R.id.relative_notelist_deletenote).performClick();
        NotesFixture.answer(android.content.DialogInterface.BUTTON_POSITIVE);
        Intent unlockScreen = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityUnlock.class.getName(), unlockScreen.getComponent().getClassName());
        // The note stays until the PIN is given.
        assertTrue(NotesFixture.db().getNoteDetailFromLocalId(locked) != null);

        // After the right PIN, only the locked note is deleted and the list drops to one row.
        unlock(unlockScreen, "1234");
        assertEquals(null, NotesFixture.db().getNoteDetailFromLocalId(locked));
        assertTrue(NotesFixture.db().getNoteDetailFromLocalId(keep) != null);
        assertEquals(1, list.noteAdapter.getItemCount());
    }

    private static Intent lastShortcut() {
        Intent found = null;
        // Returns the last install broadcast sent, or null when none was.
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()))
                found = sent;
        return found;
    }

    @Test
    public void shortcutIsInstalledAndStoredAndItsIntentOpensTheNote() throws Exception {
        pin("1234");
        int note = NotesFixture.note(1, "Dentist", "Call to confirm", "white", 0, "", 60);
        int locked = NotesFixture.note(1, "Bank", "PIN letters", "white", 1, "", 30);
        ActivityNoteList list = open(2);
        // Row 1 is the plain note "Dentist"; it needs no PIN.
        options(list, 1).findViewById(R.id.relative_notelist_shortcut).performClick();

        Intent install = lastShortcut();
        assertNotNull(install);
        assertEquals("Dentist", install.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertNotNull(install.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
        Intent launch = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ActivityNote.class.getName(), launch.getComponent().getClassName());
        // The shortcut opens the editor with the action "shortcut" and the note's local id.
        assertEquals("shortcut", launch.getAction());
        assertEquals(note, launch.getIntExtra("noteId", 0));
        // The shortcut is also stored in the database under the note id as text.
        assertEquals("Dentist", NotesFixture.db().getNoteShortcut(String.valueOf(note)).getNoteTitle());

        // Launching the editor from the shortcut intent shows the note's title and text.
        ActivityNote opened = Robolectric.buildActivity(ActivityNote.class, launch).setup().get();
        assertEquals("Dentist", opened.titleView.getText().toString());
        assertEquals("Call to confirm", opened.noteEditText.getText().toString());

        // Row 0 is the locked note, so the unlock screen comes first and the shortcut is installed
        // only after the PIN.
        options(list, 0).findViewById(R.id.relative_notelist_shortcut).performClick();
        Intent unlockScreen = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityUnlock.class.getName(), unlockScreen.getComponent().getClassName());
        unlock(unlockScreen, "1234");
        assertEquals(locked, ((Intent) lastShortcut().getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT)).getIntExtra("noteId", 0));
        assertEquals("Bank", NotesFixture.db().getNoteShortcut(String.valueOf(locked)).getNoteTitle());
    }

    /** The list goes behind the unlock screen the app started, the PIN is typed, the list comes back. */
    private void unlockBehind(ActivityNoteList list, String pin) {
        Intent unlockScreen = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityUnlock.class.getName(), unlockScreen.getComponent().getClassName());
        // The list is paused and stopped, as it would be behind the unlock screen.
        controller.pause().stop();
        unlock(unlockScreen, pin);
        // Coming back runs the list's restart and resume path, where the action that waited for
        // the PIN continues.
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int shortcutsInstalled() {
        // Counts every install broadcast, so a repeated shortcut would show as more than one.
        int count = 0;
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction()))
                count++;
        return count;
    }

    @Test
    public void aLockedNoteGetsItsReminderAndShortcutOnceAfterItsPin() throws Exception {
        pin("1234");
        int locked = NotesFixture.note(1, "Bank", "PIN letters", "white", 1, "", 30);
        ActivityNoteList list = open(1);
        // The reminder option on a locked note asks for the PIN before the picker opens.
        options(list, 0).findViewById(R.id.relative_notelist_set_change_reminder).performClick();
        unlockBehind(list, "1234");
        java.util.Calendar when = NotesFixture.inDays(1, 8, 15);
        NotesFixture.pick(NotesFixture.latestDialog(), when);
        assertEquals(NotesFixture.reminderText(when), NotesFixture.db().getNoteDetailFromLocalId(locked).getNote_reminder());
        assertEquals(1, NotesFixture.alarms().size());

        options(list, 0).findViewById(R.id.relative_notelist_shortcut).performClick();
        unlockBehind(list, "1234");
        // Exactly one install: returning to the list does not repeat the shortcut.
        assertEquals(1, shortcutsInstalled());
    }

    private java.util.List<String> titles(ActivityNoteList list) {
        // Reads each visible row's title in adapter order.
        java.util.List<String> titles = new java.util.ArrayList<>();
        for (int i = 0; i < list.noteAdapter.getItemCount(); i++)
            titles.add(text(row(list, i), R.id.txt_notelist_notes_title));
        return titles;
    }

    @Test
    public void sortByTitleOrRecentReordersTheList() throws Exception {
        NotesFixture.note(1, "Bread", "x", "white", 0, "", 90);
        NotesFixture.note(1, "Apples", "x", "white", 0, "", 60);
        NotesFixture.note(1, "Cheese", "x", "white", 0, "", 30);
        ActivityNoteList list = open(3);
        // The default order follows the last fixture argument: 30, 60, 90.
        assertEquals(java.util.Arrays.asList("Cheese", "Apples", "Bread"), titles(list));

        NotesFixture.menu(list, list.menu, R.id.action_notelist_sortby);
        Intent sortScreen = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivitySortBy.class.getName(), sortScreen.getComponent().getClassName());
        // The sort screen learns where it was opened from through "sortFrom".
        assertEquals("noteList", sortScreen.getStringExtra("sortFrom"));
        ActivitySortBy sortBy = Robolectric.buildActivity(ActivitySortBy.class, sortScreen).setup().get();
        sortBy.titleLayout.performClick();
        // Picking a sort option closes the sort screen at once.
        assertTrue(sortBy.isFinishing());
        // The list reloads asynchronously, so the test waits up to 3000 ms for alphabetical order.
        assertTrue(NotesFixture.idleUntil(() -> java.util.Arrays.asList("Apples", "Bread", "Cheese").equals(titles(list)), 3000));

        sortBy = Robolectric.buildActivity(ActivitySortBy.class, sortScreen).setup().get();
        // The same sort intent is reused, and recent restores the default order.
        sortBy.recentLayout.performClick();
        assertTrue(NotesFixture.idleUntil(() -> java.util.Arrays.asList("Cheese", "Apples", "Bread").equals(titles(list)), 3000));
    }

    @Test
    public void menuTagsSettingsAndRateStartWhatTheyName() throws Exception {
        ActivityNoteList list = open(0);
        NotesFixture.menu(list, list.menu, R.id.action_notelist_settings);
        assertEquals(ActivitySettings.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        NotesFixture.menu(list, list.menu, R.id.action_notelist_ratethisapp);
        Intent chooser = shadowOf(list).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent market = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Rating opens a chooser wrapping the store page of the package com.belririo.
        assertEquals(Uri.parse("market://details?id=com.belririo"), market.getData());

        NotesFixture.menu(list, list.menu, R.id.action_notelist_tags);
        Intent tags = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityTagList.class.getName(), tags.getComponent().getClassName());
        assertEquals(1, tags.getIntExtra("noteListFolderId", 0));
        // Tags start with the current folder id 1, and the list finishes.
        assertTrue(list.isFinishing());
    }

    @Test
    public void aFiredReminderClearsTheRowsReminderAndKeepsTheRow() throws Exception {
        NotesFixture.note(1, "Shopping", "Milk", "white", 0, "", 90);
        int dentist = NotesFixture.note(1, "Dentist", "Call to confirm", "white", 0, "", 60);
        ActivityNoteList list = open(2);
        options(list, 0).findViewById(R.id.relative_notelist_set_change_reminder).performClick();
        NotesFixture.pick(NotesFixture.latestDialog(), NotesFixture.inDays(1, 9, 0));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.txt_notelist_notes_reminder).getVisibility());

        // The alarm goes off: the receiver it names runs with the intent it carries.
        android.app.PendingIntent alarm = NotesFixture.alarms().get(0).operation;
        // The receiver is called directly with the intent saved in the alarm's pending intent.
        new com.belririo.receivers.AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(),
                shadowOf(alarm).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The note stays in the list after its reminder fires.
        assertEquals(2, list.noteAdapter.getItemCount());
        assertEquals("Dentist", text(row(list, 0), R.id.txt_notelist_notes_title));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.txt_notelist_notes_reminder).getVisibility());
        // Only the reminder is cleared, on the row and in the database.
        assertEquals("", NotesFixture.db().getNoteDetailFromLocalId(dentist).getNote_reminder());
    }

    @Test
    public void syncNowSendsTheNotesAndShowsTheBarUntilTheAnswer() throws Exception {
        // Clearing the request log drops the requests of earlier loads, so only this sync is
        // counted.
        FakeServer.requests.clear();
        NotesFixture.note(1, "Shopping", "Milk", "white", 0, "", 90);
        ActivityNoteList list = open(1);
        NotesFixture.menu(list, list.menu, R.id.action_notelist_sync);
        // Syncing starts at once on the menu tap, and the progress bar shows while it runs.
        assertTrue(list.syncing);
        assertEquals(View.VISIBLE, list.progressBar.getVisibility());

        // Waits up to 10000 ms for the server's answer to end the sync.
        assertTrue(NotesFixture.idleUntil(() -> !list.syncing, 10000));
        assertEquals(1, FakeServer.requests.size());
        // The notes travel in a single POST to /notes/syncData as a post_json query parameter, and
        // the decoded request holds the title "Shopping".
        assertTrue(FakeServer.requests.get(0).startsWith("POST /notes/syncData?post_json="));
        assertTrue(Uri.decode(FakeServer.requests.get(0)).contains("Shopping"));
    }
}

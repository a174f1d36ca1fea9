/*
 * Robolectric tests of ActivityNote, opened the ways the app opens it: from ActivityNoteList (its
 * add panel, a gallery pick or a row tap), from a launcher-shortcut intent, and from a reminder
 * notification. A FakeServer runs for the whole class, and NotesFixture is installed before each
 * test; NotesFixture supplies the database, notes, folders, reminder picking and dialog answers.
 * The editor's controller is kept in a field, so helpers can pause, stop and resume it while
 * another screen or a result is in front, as on a device. Pictures are real files in a temporary
 * folder, served through FakeMediaStore. Assertions read the stored notes, the alarms, the
 * notifications and the intents the editor starts.
 */
package com.belririo;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.pojo.PojoNoteDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import com.belririo.constants.AppConstants;

import java.io.File;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The note editor, opened from the note list of a folder as the list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNoteTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * Lifecycle controller of the editor last opened by editor(). back, answer and behind drive
     * this controller, so they always act on the most recent editor.
     */
    private ActivityController<ActivityNote> controller;

    @org.junit.BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test of the class; it is stopped after the last test.
        FakeServer.start();
    }

    @org.junit.AfterClass
    public static void stopServer() {
        FakeServer.stop();
    }

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the fixture's fresh state.
        NotesFixture.install();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    private static ActivityNoteList list(int expectedNotes) throws Exception {
        // Opens the note list of folder 1, "All", which then syncs.
        ActivityNoteList list = Robolectric.buildActivity(ActivityNoteList.class, NotesFixture.folderNotes(1, "All")).setup().get();
        // Waits up to 3000 for the sync to end and for the adapter to hold the expected number of
        // notes. The test fails otherwise, so expectedNotes must match what is stored.
        assertTrue(NotesFixture.idleUntil(() -> !list.syncing && list.noteAdapter.getItemCount() == expectedNotes, 3000));
        return list;
    }

    /** The editor for a new text note, as the list's add panel opens it. */
    private ActivityNote newTextNote(int notesInList) throws Exception {
        ActivityNoteList list = list(notesInList);
        NotesFixture.menu(list, list.menu, R.id.action_notelist_add);
        // The add menu shows the add panel, and its text entry starts the editor for a new text
        // note.
        list.addTextLayout.performClick();
        return editor(shadowOf(list).getNextStartedActivity());
    }

    /** The editor for the note at the list position, as a tap on its row opens it. */
    private ActivityNote fromList(int notesInList, int position) throws Exception {
        ActivityNoteList list = list(notesInList);
        // Idling first lets the RecyclerView lay out its rows. findViewByPosition returns null for
        // a row that is not laid out yet.
        shadowOf(Looper.getMainLooper()).idle();
        list.recyclerView.getLayoutManager().findViewByPosition(position).performClick();
        return editor(shadowOf(list).getNextStartedActivity());
    }

    private ActivityNote editor(Intent intent) {
        // Fails at once if the list started some other screen.
        assertEquals(ActivityNote.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ActivityNote.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Screens started before this one are not the editor's.
        while (shadowOf(controller.get()).getNextStartedActivityForResult() != null) ;
        while (shadowOf(controller.get()).getNextStartedActivity() != null) ;
        return controller.get();
    }

    private static boolean saveEnabled(ActivityNote note) {
        return note.optionsMenu.findItem(R.id.action_notedetail_save).isEnabled();
    }

    private static PojoNoteDetail only() {
        // The notes of folder 1 in "recent" order. Exactly one must exist, which makes sure a save
        // updated the note instead of adding a second.
        ArrayList<PojoNoteDetail> notes = NotesFixture.db().getNotesInFolder(1, "recent");
        assertEquals(1, notes.size());
        return notes.get(0);
    }

    /** Leaves by Back as a person does: the screen is then paused on its way out. */
    private Intent back(ActivityNote note) {
        note.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Only a finishing editor is paused. When back was refused, for example by the empty-note
        // alert, the screen stays resumed.
        if (note.isFinishing())
            controller.pause();
        // The returned intent is normally the note list the editor opens on its way out.
        return shadowOf(note).getNextStartedActivity();
    }

    @Test
    public void aNewTextNoteIsSavedFromTheMenuThenItsRenamedTitleUpdatesIt() throws Exception {
        ActivityNote note = newTextNote(0);
        assertEquals(NotesFixture.string(R.string.note_text_title), note.titleView.getText().toString());
        // A new, empty note has nothing to save yet.
        assertFalse(saveEnabled(note));
        // Tapping the description label swaps it for the editable field.
        note.descriptionLabel.performClick();
        assertEquals(View.VISIBLE, note.noteEditText.getVisibility());
        note.noteEditText.setText("Buy milk");
        assertTrue(saveEnabled(note));

        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        PojoNoteDetail saved = only();
        assertEquals(NotesFixture.string(R.string.note_text_title), saved.getNtitle());
        assertEquals("Buy milk", saved.getNdescription());
        assertEquals("text", saved.getNote_type());
        assertEquals("add", saved.getSynced());
        assertEquals("white", saved.getNtext_color());
        assertEquals("medium", saved.getNtext_size());
        assertTrue(NotesFixture.shows(note, NotesFixture.string(R.string.note_save_success)));
        assertFalse(note.isFinishing());
        // Once saved, save turns off again until the next change.
        assertFalse(saveEnabled(note));

        note.titleView.performClick();
        android.app.Dialog title = NotesFixture.latestDialog();
        ((EditText) title.findViewById(R.id.edt_popup_notetitle_addtag)).setText("Groceries");
        title.findViewById(R.id.txt_popup_notetitle_ok).performClick();
        // OK closes the title dialog when the title is valid.
        assertFalse(title.isShowing());
        assertEquals("Groceries", note.titleView.getText().toString());
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        // Same local id: the second save updated the stored note rather than inserting a new one.
        assertEquals(saved.getNlocal_id(), only().getNlocal_id());
        assertEquals("Groceries", only().getNtitle());
        assertEquals("Buy milk", only().getNdescription());
        assertTrue(NotesFixture.shows(note, NotesFixture.string(R.string.note_update_success)));
    }

    @Test
    public void theTitleTakesAtMost100CharactersAndMayNotBeEmpty() throws Exception {
        ActivityNote note = newTextNote(0);
        note.titleView.performClick();
        android.app.Dialog title = NotesFixture.latestDialog();
        EditText field = (EditText) title.findViewById(R.id.edt_popup_notetitle_addtag);
        TextView error = (TextView) title.findViewById(R.id.txt_popup_notetitle_error);

        field.setText(new String(new char[37]).replace('\0', 'a'));
        // 37 characters typed leave 63 of the 100 allowed. The counter shows that number after a
        // leading space.
        assertEquals(" 63", ((TextView) title.findViewById(R.id.txt_popup_notetitle_count)).getText().toString());
        field.setText(new String(new char[120]).replace('\0', 'b'));
        // 120 characters typed are cut to the 100-character limit.
        assertEquals(100, field.getText().length());

        field.setText("");
        title.findViewById(R.id.txt_popup_notetitle_ok).performClick();
        // An empty title shows the error, keeps the dialog open and leaves the old title in place.
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(title.isShowing());
        assertEquals(NotesFixture.string(R.string.note_text_title), note.titleView.getText().toString());
    }

    @Test
    public void backSavesTheEditedNoteAndReturnsToItsList() throws Exception {
        // Creates a note in folder 1 and returns its local id. The fifth argument is the locked
        // flag (1 in the locked-shortcut test) and the sixth the reminder text.
        int id = NotesFixture.note(1, "Shopping", "Milk", "white", 0, "", 60);
        ActivityNote note = fromList(1, 0);
        assertEquals("Shopping", note.titleView.getText().toString());
        assertEquals("Milk", note.descriptionLabel.getText().toString());
        note.noteEditText.setText("Milk and bread");

        // Back saves the edited text before leaving.
        Intent list = back(note);
        assertEquals("Milk and bread", NotesFixture.db().getNoteDetailFromLocalId(id).getNdescription());
        assertEquals(ActivityNoteList.class.getName(), list.getComponent().getClassName());
        // The list is reopened on the folder the note came from.
        assertEquals(1, list.getIntExtra("noteListFolderId", 0));
        assertTrue(note.isFinishing());
        // Only one intent was queued, so the list is not started twice on the way out.
        assertNull("the list is opened once", shadowOf(note).getNextStartedActivity());
    }

    @Test
    public void anEmptiedNoteAsksToBeDeletedAndAnEmptyNewNoteIsDropped() throws Exception {
        int id = NotesFixture.note(1, "Shopping", "Milk", "white", 0, "", 60);
        ActivityNote note = fromList(1, 0);
        note.noteEditText.setText("");
        // Back on an emptied, stored note is held up by a delete question. The screen only
        // finishes after the answer.
        note.onBackPressed();
        assertTrue(NotesFixture.shows(NotesFixture.latestDialog(), NotesFixture.string(R.string.note_empty_error)));
        assertFalse(note.isFinishing());
        NotesFixture.answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(NotesFixture.db().getNoteDetailFromLocalId(id));
        assertTrue(note.isFinishing());

        note = newTextNote(0);
        // A new note left empty is dropped without a question, and nothing is stored.
        Intent list = back(note);
        assertEquals(ActivityNoteList.class.getName(), list.getComponent().getClassName());
        assertEquals(0, NotesFixture.db().getNotesInFolder(1, "recent").size());
    }

    /**
     * Gives the device a back camera (camera id 0) and grants storage and camera permissions. It
     * also registers FakeMediaStore so that content URIs resolve to the test's picture files.
     */
    private static void cameraAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        FakeMediaStore.register();
    }

    /** The other app answers the intent the editor started for a result, while the editor waits behind it. */
    private void answer(ActivityNote note, int resultCode, Intent data) {
        // Takes the intent started for a result off the queue, so the next call sees the next one.
        Intent started = shadowOf(note).getNextStartedActivityForResult().intent;
        // The editor is stopped while the other app is in front, then gets the result and
        // restarts, matching the device's order of calls.
        controller.pause().stop();
        shadowOf(note).receiveResult(started, resultCode, data);
        controller.restart().resume();
        // Idling lets the editor finish the work it posted for the result, such as adding the
        // picture to the grid.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Uri galleryPicture(int width, int height) throws Exception {
        // A nanoTime name keeps repeated picks from overwriting earlier files. The picture is
        // stored in FakeMediaStore and its URI returned.
        return FakeMediaStore.stored(FakeMediaStore.picture(dir.getRoot(), "p" + System.nanoTime() + ".jpg", width, height, 0));
    }

    /** The editor for a new image note, as the list opens it after a gallery pick. */
    private ActivityNote newImageNote() throws Exception {
        ActivityNoteList list = list(0);
        NotesFixture.menu(list, list.menu, R.id.action_notelist_add);
        list.addGalleryLayout.performClick();
        Intent pick = shadowOf(list).getNextStartedActivityForResult().intent;
        // The gallery answers the list with one 300 by 200 picture. The list then starts the
        // editor with it.
        shadowOf(list).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture(300, 200)));
        return editor(shadowOf(list).getNextStartedActivity());
    }

    /** Taps the grid's add tile, then the dialog's camera or gallery entry. */
    private void addTile(ActivityNote note, int entry) {
        // The last grid slot is the add tile, named "nPadImage". Tapping it opens the
        // camera-or-gallery dialog.
        int last = note.imageAdapter.getCount() - 1;
        assertEquals("nPadImage", note.images.get(last).getImageName());
        // A null view is enough for the grid's item listener, which works from the position.
        note.imageGridView.performItemClick(null, last, last);
        NotesFixture.latestDialog().findViewById(entry).performClick();
    }

    private void addFromGallery(ActivityNote note) throws Exception {
        addTile(note, R.id.textview_popup_capture_photogallery);
        answer(note, Activity.RESULT_OK, new Intent().setData(galleryPicture(800, 600)));
    }

    private static int pictures(ActivityNote note) {
        // The images list always ends with the add tile, even at 8 pictures when the tile is
        // hidden. So subtracting one counts the pictures.
        return note.images.size() - 1;
    }

    @Test
    public void imagesComeFromCameraAndGalleryAndAreSavedWithTheNote() throws Exception {
        cameraAndStorage();
        ActivityNote note = newImageNote();
        // The picture chosen in the gallery before the editor opened counts as the first.
        assertEquals(1, pictures(note));

        addTile(note, R.id.textview_popup_capture_camera);
        // peek leaves the capture intent queued, so answer() can still take it.
        Intent capture = shadowOf(note).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // Writes the photo to the URI the camera was told to fill. The camera answers without
        // data, and the editor reads that file.
        FakeMediaStore.captured((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                FakeMediaStore.picture(dir.getRoot(), "IMG_2.jpg", 400, 300, 0));
        answer(note, Activity.RESULT_OK, null);
        assertFalse(note.isFinishing());
        assertEquals(2, pictures(note));

        addFromGallery(note);
        assertFalse(note.isFinishing());
        assertEquals(3, pictures(note));

        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        PojoNoteDetail saved = only();
        // A note with pictures is saved as type "image" with the image-note title.
        assertEquals("image", saved.getNote_type());
        assertEquals(NotesFixture.string(R.string.note_image_title), saved.getNtitle());
        // Picture names are stored comma-separated in grid order. Each file exists in
        // AppConstants.imageDir.
        String[] names = saved.getNote_images().split(",");
        assertEquals(3, names.length);
        for (String name : names)
            assertTrue(name, new File(AppConstants.imageDir, name).exists());
        assertEquals(note.images.get(1).getImageName(), names[1]);
    }

    @Test
    public void aNoteHoldsAtMost8PicturesOfAtMost2MbEach() throws Exception {
        cameraAndStorage();
        ActivityNote note = newImageNote();
        addTile(note, R.id.textview_popup_capture_camera);
        Intent capture = shadowOf(note).peekNextStartedActivityForResult().intent;
        // 2 * 1024 * 1024 + 2048 = 2099200 bytes, just over 2 MB. The photo is refused with the
        // size error, and the count stays at 1.
        FakeMediaStore.captured((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), FakeMediaStore.padTo(
                FakeMediaStore.picture(dir.getRoot(), "big.jpg", 40, 30, 0), 2 * 1024 * 1024 + 2048));
        answer(note, Activity.RESULT_OK, null);
        assertTrue(NotesFixture.shows(note, NotesFixture.string(R.string.notelist_addnote_camera_imagesize_error)));
        assertEquals(1, pictures(note));

        // 1 + 7 gallery picks reach the limit of 8 pictures.
        for (int i = 0; i < 7; i++)
            addFromGallery(note);
        assertEquals(8, pictures(note));
        // Slot 8 is still in the list but no longer shows as an add tile.
        assertFalse("no add tile at 8 pictures", note.images.get(8).isToShowAddImage());
    }

    @Test
    public void aPictureIsShownBigAndDeletedAloneOrSeveralAtOnce() throws Exception {
        cameraAndStorage();
        ActivityNote note = newImageNote();
        addFromGallery(note);
        addFromGallery(note);
        addFromGallery(note);
        String second = note.images.get(1).getImageName();

        // Tapping a picture shows it large in place of the grid. Delete in that view removes only
        // that picture: 4 become 3, and the large view closes.
        note.imageGridView.performItemClick(null, 1, 1);
        assertEquals(View.VISIBLE, note.findViewById(R.id.rl_note_bigimage).getVisibility());
        assertEquals(View.GONE, note.imageGridView.getVisibility());
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_deleteimage);
        assertEquals(3, pictures(note));
        assertEquals(View.GONE, note.findViewById(R.id.rl_note_bigimage).getVisibility());
        for (int i = 0; i < pictures(note); i++)
            assertFalse(second.equals(note.images.get(i).getImageName()));

        String keep = note.images.get(1).getImageName();
        // Delete with no picture open turns on checkboxes for selecting instead.
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_deleteimage);
        assertTrue(note.images.get(0).isShowCheckBoxes());
        // Selects positions 0 and 2. The next delete removes them, leaving only the picture that
        // was at index 1, with the checkboxes off again.
        note.imageGridView.performItemClick(null, 0, 0);
        note.imageGridView.performItemClick(null, 2, 2);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_deleteimage);
        assertEquals(1, pictures(note));
        assertEquals(keep, note.images.get(0).getImageName());
        assertFalse(note.images.get(0).isShowCheckBoxes());

        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        // The single remaining name is what gets stored.
        assertEquals(keep, only().getNote_images());
    }

    private static boolean undoEnabled(ActivityNote note) {
        return note.optionsMenu.findItem(R.id.action_notedetail_undo).isEnabled();
    }

    @Test
    public void undoTakesBackTextEditsAndPictureAddsAndDeletes() throws Exception {
        ActivityNote note = newTextNote(0);
        note.descriptionLabel.performClick();
        note.noteEditText.append("Milk");
        // The watcher asks before the helper records the edit, and one edit is enough.
        assertTrue(undoEnabled(note));
        note.noteEditText.append(", eggs");
        assertTrue(undoEnabled(note));
        // Each append is its own undo step: the first undo takes back ", eggs" and the second
        // takes back "Milk".
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_undo);
        assertEquals("Milk", note.noteEditText.getText().toString());
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_undo);
        assertEquals("", note.noteEditText.getText().toString());
        // With the history empty, undo turns off.
        assertFalse(undoEnabled(note));

        cameraAndStorage();
        note = newImageNote();
        String first = note.images.get(0).getImageName();
        addFromGallery(note);
        String second = note.images.get(1).getImageName();
        note.imageGridView.performItemClick(null, 0, 0);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_deleteimage);
        // The first picture was deleted from the large view, so the second moved up to index 0.
        assertEquals(second, note.images.get(0).getImageName());

        // The first undo brings back the deleted picture, and the second takes back the gallery
        // add. The picture from the list's pick remains.
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_undo);
        assertEquals(2, pictures(note));
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_undo);
        assertEquals(1, pictures(note));
        assertEquals(first, note.images.get(0).getImageName());
    }

    @Test
    public void pictureUndoReachesBackEightSteps() throws Exception {
        cameraAndStorage();
        ActivityNote note = newImageNote();
        String first = note.images.get(0).getImageName();
        for (int i = 0; i < 7; i++)
            addFromGallery(note);
        String deleted = note.images.get(1).getImageName();
        note.imageGridView.performItemClick(null, 1, 1);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_deleteimage);
        addFromGallery(note);
        // 1 + 7 adds − 1 deleted + 1 added = 8 pictures.
        assertEquals(8, pictures(note));

        // The eight undos, newest first: the last add; the delete, which puts back the deleted
        // picture at index 1; then six of the seven gallery adds. Two pictures remain.
        for (int i = 0; i < 8; i++) {
            assertTrue("step " + i, undoEnabled(note));
            NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_undo);
        }
        // The first picture's step was the ninth: it fell off the stack.
        assertEquals(2, pictures(note));
        assertEquals(first, note.images.get(0).getImageName());
        assertEquals(deleted, note.images.get(1).getImageName());
        assertFalse(undoEnabled(note));
    }

    /** Drags the size slider to the value and lets go. */
    private static void slide(ActivityNote note, int progress) {
        // sizePopup and its slider are read from the editor's fields.
        android.widget.SeekBar bar = (android.widget.SeekBar) note.sizePopup.getContentView().findViewById(R.id.seekbar_notesize);
        android.widget.SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        // Ending the touch applies the size and closes the popup.
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void colourAndTextSizeAreSavedWithTheNoteAndComeBackWithIt() throws Exception {
        ActivityNote note = newTextNote(0);
        note.noteEditText.setText("Milk");
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_color);
        assertTrue(note.colorPopup.isShowing());
        note.colorPopup.getContentView().findViewById(R.id.rl_popup_notecolor_pink).performClick();
        assertFalse(note.colorPopup.isShowing());
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_size);
        assertTrue(note.sizePopup.isShowing());
        // Progress 4 gives the "small" size, drawn at 16sp.
        slide(note, 4);
        assertFalse(note.sizePopup.isShowing());
        // 16sp in pixels is 16 times the display's scaledDensity.
        assertEquals(16f * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity,
                note.noteEditText.getTextSize(), 0.01f);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        assertEquals("pink", only().getNtext_color());
        assertEquals("small", only().getNtext_size());

        // Reopening the stored note from the list shows its pink background and small text.
        note = fromList(1, 0);
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.note_pink),
                ((android.graphics.drawable.ColorDrawable) note.dataLayout.getBackground()).getColor());
        assertEquals(16f * RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().scaledDensity,
                note.descriptionLabel.getTextSize(), 0.01f);
        // Loading a note's colour and size does not count as a change.
        assertFalse("nothing changed yet", saveEnabled(note));
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_size);
        // Progress 19 gives "large". Back then saves it with the green colour.
        slide(note, 19);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_color);
        note.colorPopup.getContentView().findViewById(R.id.rl_popup_notecolor_green).performClick();
        back(note);
        assertEquals("green", only().getNtext_color());
        assertEquals("large", only().getNtext_size());
    }

    private static String storedReminder(int id) {
        return NotesFixture.db().getNoteDetailFromLocalId(id).getNote_reminder();
    }

    @Test
    public void aReminderIsSetChangedAndRemovedInTheEditorAndItsAlarmFollows() throws Exception {
        int id = NotesFixture.note(1, "Dentist", "Call to confirm", "white", 0, "", 60);
        ActivityNote note = fromList(1, 0);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_reminder);
        // Tomorrow at 9:00.
        java.util.Calendar first = NotesFixture.inDays(1, 9, 0);
        NotesFixture.pick(NotesFixture.latestDialog(), first);
        // Setting a reminder alone is a change, so save turns on.
        assertTrue(saveEnabled(note));
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        // The stored text uses the format of reminderText, and the alarm fires at exactly the
        // picked time.
        assertEquals(NotesFixture.reminderText(first), storedReminder(id));
        assertEquals(1, NotesFixture.alarms().size());
        assertEquals(first.getTimeInMillis(), NotesFixture.alarms().get(0).triggerAtTime);

        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_reminder);
        NotesFixture.latestDialog().findViewById(R.id.relative_note_change_reminder).performClick();
        java.util.Calendar second = NotesFixture.inDays(3, 20, 45);
        NotesFixture.pick(NotesFixture.latestDialog(), second);
        // Changing an existing reminder asks for confirmation first.
        assertTrue(NotesFixture.shows(NotesFixture.latestDialog(), NotesFixture.string(R.string.notelist_changereminder_alert)));
        NotesFixture.answer(DialogInterface.BUTTON_POSITIVE);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        assertEquals(NotesFixture.reminderText(second), storedReminder(id));
        // The old alarm was replaced, not added to.
        assertEquals(1, NotesFixture.alarms().size());
        assertEquals(second.getTimeInMillis(), NotesFixture.alarms().get(0).triggerAtTime);

        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_reminder);
        NotesFixture.latestDialog().findViewById(R.id.relative_note_remove_reminder).performClick();
        assertTrue(NotesFixture.shows(NotesFixture.latestDialog(), NotesFixture.string(R.string.notelist_removereminder_alert)));
        NotesFixture.answer(DialogInterface.BUTTON_POSITIVE);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        assertEquals("", storedReminder(id));
        assertEquals(0, NotesFixture.alarms().size());
        // Removing also drops the note's row from the reminders table.
        assertEquals(0, NotesFixture.db().getNoteReminders().size());
    }

    /** The intent of the launcher shortcut the list creates for the note. */
    private static Intent shortcut(int id, int folderId) {
        // The note's folder goes in twice, as the list folder and as the note's own folder. Search
        // flags and texts are all off or empty.
        return new Intent(RuntimeEnvironment.getApplication(), ActivityNote.class).setAction("shortcut")
                .putExtra("noteType", "text").putExtra("noteId", id).putExtra("noteOperation", "edit")
                .putExtra("fromClass", "shortCut").putExtra("noteListFolderId", folderId)
                .putExtra("noteFolderId", folderId).putExtra("isTagSearched", false)
                .putExtra("searchedTagText", "").putExtra("isNoteSearched", false)
                .putExtra("searchedNoteText", "");
    }

    @Test
    public void aNoteWhoseReminderHasPassedIsNotSavedUntilTheReminderChanges() throws Exception {
        // Yesterday at 9:00, stored as the note's reminder.
        String past = NotesFixture.reminderText(NotesFixture.inDays(-1, 9, 0));
        int id = NotesFixture.note(1, "Dentist", "Call to confirm", "white", 0, past, 60);
        ActivityNote note = editor(shortcut(id, 1));
        note.noteEditText.setText("Call to confirm the time");
        // Save is refused while the reminder lies in the past, and the stored description stays
        // unchanged.
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        assertTrue(NotesFixture.shows(NotesFixture.latestDialog(), NotesFixture.string(R.string.note_reminder_passed)));
        assertEquals("Call to confirm", NotesFixture.db().getNoteDetailFromLocalId(id).getNdescription());

        NotesFixture.answer(DialogInterface.BUTTON_POSITIVE);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_reminder);
        // Changing to a future reminder and confirming lets the next save store both the text and
        // the new reminder.
        NotesFixture.latestDialog().findViewById(R.id.relative_note_change_reminder).performClick();
        java.util.Calendar later = NotesFixture.inDays(1, 10, 0);
        NotesFixture.pick(NotesFixture.latestDialog(), later);
        NotesFixture.answer(DialogInterface.BUTTON_POSITIVE);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        assertEquals("Call to confirm the time", NotesFixture.db().getNoteDetailFromLocalId(id).getNdescription());
        assertEquals(NotesFixture.reminderText(later), storedReminder(id));
    }

    /** The editor goes behind the screen it started, which the test then runs; the editor comes back. */
    private <T extends Activity> T behind(ActivityNote note, Class<T> screen, java.util.function.Consumer<T> actions) {
        // Takes the plain started intent, not one started for a result, and checks it opens the
        // expected screen.
        Intent started = shadowOf(note).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The editor is stopped while the other screen runs the test's actions, then restarted and
        // resumed. It must still be open afterwards.
        controller.pause().stop();
        T other = Robolectric.buildActivity(screen, started).setup().get();
        actions.accept(other);
        shadowOf(Looper.getMainLooper()).idle();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(note.isFinishing());
        return other;
    }

    private static void typePin(ActivityUnlock unlock, String pin) {
        unlock.pinEditText.setText(pin);
        // The Done action submits the PIN.
        unlock.pinEditText.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
    }

    @Test
    public void lockingAsksForANewPinFirstAndUnlockingForThePin() throws Exception {
        int id = NotesFixture.note(1, "Bank", "Letters", "white", 0, "", 60);
        ActivityNote note = fromList(1, 0);
        // Lock first sends the user to the set-PIN screen.
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_lock);
        ActivitySettingsSetPIN setPin = behind(note, ActivitySettingsSetPIN.class, screen -> {
            ((EditText) screen.findViewById(R.id.edittext_setpin_new)).setText("1234");
            ((EditText) screen.findViewById(R.id.edittext_setpin_confirm)).setText("1234");
            screen.findViewById(R.id.textview_setpin_continue).performClick();
            try {
                // Waits up to 5000 for the set-PIN screen to finish. Consumer cannot throw the
                // checked InterruptedException, so it is rethrown as AssertionError.
                assertTrue(NotesFixture.idleUntil(screen::isFinishing, 5000));
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("1234", NotesFixture.db().getSettings().getPassword());
        // Back in the editor the note counts as locked, and the menu offers Unlock.
        assertEquals(NotesFixture.string(R.string.menu_unlock),
                note.optionsMenu.findItem(R.id.action_notedetail_lock).getTitle().toString());
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        assertEquals(1, NotesFixture.db().getNoteLockedState(id));

        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_lock);
        // Unlock goes through the PIN screen. After the right PIN the menu offers Lock again, and
        // the next save stores 0.
        behind(note, ActivityUnlock.class, unlock -> typePin(unlock, "1234"));
        assertEquals(NotesFixture.string(R.string.menu_lock),
                note.optionsMenu.findItem(R.id.action_notedetail_lock).getTitle().toString());
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        assertEquals(0, NotesFixture.db().getNoteLockedState(id));

        // With a PIN stored, locking needs no other screen.
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_lock);
        assertTrue(NotesFixture.shows(note, NotesFixture.string(R.string.note_locked)));
        // Back saves the new lock without an explicit save.
        back(note);
        assertEquals(1, NotesFixture.db().getNoteLockedState(id));
    }

    /** Taps the folder with the name in the move dialog. */
    private static void moveTo(ActivityNote note, String folder) {
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_movetofolder);
        // moveFolderDialog is the editor's field for the dialog shown by the move menu item.
        android.widget.ListView folders = (android.widget.ListView) note.moveFolderDialog.findViewById(R.id.lst_popupview_folderlist);
        for (int i = 0; i < folders.getAdapter().getCount(); i++)
            if (((com.belririo.pojo.PojoFolderDetail) folders.getAdapter().getItem(i)).getF_name().equals(folder)) {
                folders.performItemClick(null, i, i);
                return;
            }
        // Thrown when no folder of that name is offered.
        throw new AssertionError("no folder " + folder + " offered");
    }

    @Test
    public void aNoteMovesToAnotherFolderAndToALockedOneAfterItsPin() throws Exception {
        // PIN 1234; Work is an unlocked folder and Vault a locked one.
        NotesFixture.db().updateSettings("", "", "1234", "");
        int work = NotesFixture.folder("Work", 0);
        int vault = NotesFixture.folder("Vault", 1);
        int id = NotesFixture.note(1, "Plan", "Steps", "white", 0, "", 60);
        ActivityNote note = fromList(1, 0);

        // A move to an unlocked folder happens at once and says so. It is stored on the next save.
        moveTo(note, "Work");
        assertTrue(NotesFixture.shows(note, NotesFixture.string(R.string.note_moved_to_folder)));
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        assertEquals(work, NotesFixture.db().getNoteFolderId(id));

        moveTo(note, "Vault");
        // A move to the locked folder first needs the PIN on the unlock screen.
        behind(note, ActivityUnlock.class, unlock -> typePin(unlock, "1234"));
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        assertEquals(vault, NotesFixture.db().getNoteFolderId(id));

        moveTo(note, "All");
        // Back stores the move to All (id 1). The list then opens on the note's new folder, by id
        // and name.
        Intent list = back(note);
        assertEquals(1, NotesFixture.db().getNoteFolderId(id));
        assertEquals(1, list.getIntExtra("noteListFolderId", 0));
        assertEquals("All", list.getStringExtra("noteListFolderName"));
    }

    private static int alarmFolder() {
        android.app.PendingIntent alarm = NotesFixture.alarms().get(0).operation;
        // Folder id carried by the first alarm's intent; 0 when the extra is missing.
        return shadowOf(alarm).getSavedIntent().getIntExtra("noteFolderId", 0);
    }

    @Test
    public void aMovedNotesReminderCarriesTheNewFolder() throws Exception {
        int work = NotesFixture.folder("Work", 0);
        int id = NotesFixture.note(1, "Plan", "Steps", "white", 0, "", 60);
        ActivityNote note = fromList(1, 0);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_reminder);
        // The reminder is picked before the move, yet the alarm scheduled on save, like the
        // reminder row, carries the new folder.
        NotesFixture.pick(NotesFixture.latestDialog(), NotesFixture.inDays(1, 9, 0));
        moveTo(note, "Work");
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        assertEquals(work, NotesFixture.db().getNoteFolderId(id));
        assertEquals(1, NotesFixture.alarms().size());
        assertEquals(work, alarmFolder());
        assertEquals(String.valueOf(work), NotesFixture.db().getNoteReminders().get(0).getNoteFolderId());
    }

    @Test
    public void aNewNoteMovedBeforeItsFirstSaveKeepsItsFolderForItsReminderAndLaterSaves() throws Exception {
        // (The editor finds a new note again by its save time to the second, so this test saves
        // no other note.)
        int work = NotesFixture.folder("Work", 0);
        ActivityNote note = newTextNote(0);
        note.noteEditText.setText("Call the bank");
        moveTo(note, "Work");
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_reminder);
        NotesFixture.pick(NotesFixture.latestDialog(), NotesFixture.inDays(2, 9, 0));
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        // The new note is found in Work, sorted by title.
        PojoNoteDetail saved = NotesFixture.db().getNotesInFolder(work, "title").get(0);
        assertEquals("Call the bank", saved.getNdescription());
        note.noteEditText.setText("Call the bank at nine");
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        // The second save updates the same row in Work instead of adding one.
        assertEquals("Call the bank at nine", NotesFixture.db().getNoteDetailFromLocalId(saved.getNlocal_id()).getNdescription());
        for (com.belririo.pojo.PojoDatabaseNoteReminder reminder : NotesFixture.db().getNoteReminders())
            assertEquals(String.valueOf(work), reminder.getNoteFolderId());
        Intent list = back(note);
        // Back opens the list of Work, where the note now lives.
        assertEquals(work, list.getIntExtra("noteListFolderId", 0));
    }

    @Test
    public void tagsChosenOnTheTagScreenAreSavedWithTheNote() throws Exception {
        int id = NotesFixture.note(1, "Plan", "Steps", "white", 0, "", 60);
        ActivityNote note = fromList(1, 0);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_tag);
        ActivityNotePopupTags tags = behind(note, ActivityNotePopupTags.class, screen -> {
            // tagInput and okButton are fields of the tag screen. OK returns the tag to the editor
            // and finishes that screen.
            screen.tagInput.setText("work");
            screen.okButton.performClick();
        });
        assertTrue(tags.isFinishing());
        // The tag item shows the tag count after two spaces.
        assertEquals(NotesFixture.string(R.string.menu_tag) + "  (1)",
                note.optionsMenu.findItem(R.id.action_notedetail_tag).getTitle().toString());
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        assertEquals("work", NotesFixture.db().getNoteDetailFromLocalId(id).getNote_tags());
    }

    @Test
    public void aTextNoteIsSharedAsTitleAndText() throws Exception {
        NotesFixture.note(1, "Plan", "Steps", "white", 0, "", 60);
        ActivityNote note = fromList(1, 0);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_share);
        // peek leaves the chooser queued. The editor then goes behind it and comes back still
        // open.
        Intent chooser = shadowOf(note).peekNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Title and text, each after its label, with a blank line between them.
        assertEquals("Title: Plan\n\nNote: Steps", send.getStringExtra(Intent.EXTRA_TEXT));
        controller.pause().stop();
        controller.restart().resume();
        assertFalse(note.isFinishing());
    }

    @Test
    public void anImageNoteSharesCopiesOfItsPicturesAndDropsThemAfterwards() throws Exception {
        cameraAndStorage();
        ActivityNote note = newImageNote();
        addFromGallery(note);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_share);
        // Waits up to 5000 for the chooser, which is started for a result once the copies exist.
        assertTrue(NotesFixture.idleUntil(() -> shadowOf(note).peekNextStartedActivityForResult() != null, 5000));
        Intent chooser = shadowOf(note).peekNextStartedActivityForResult().intent;
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // Two copies for the two pictures, each an existing file.
        assertEquals(2, streams.size());
        for (Uri copy : streams)
            assertTrue(new File(copy.getPath()).exists());

        // When the chooser returns, the editor deletes its copies and stays open.
        answer(note, Activity.RESULT_OK, null);
        for (Uri copy : streams)
            assertFalse(new File(copy.getPath()).exists());
        assertFalse(note.isFinishing());
    }

    private static android.app.NotificationManager notifications() {
        return (android.app.NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
    }

    /** The alarm goes off: its receiver runs; returns the intent of the notification it shows. */
    private static Intent fireAlarm() {
        android.app.PendingIntent alarm = NotesFixture.alarms().get(0).operation;
        // Runs the alarm's receiver directly with the intent the alarm carries, as if the alarm
        // had gone off.
        new com.belririo.receivers.AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(),
                shadowOf(alarm).getSavedIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        // Returns the intent behind the single notification the receiver posted.
        return shadowOf(shadowOf(notifications()).getAllNotifications().get(0).contentIntent).getSavedIntent();
    }

    @Test
    public void aReminderNotificationOpensItsNoteAndIsCleared() throws Exception {
        NotesFixture.note(1, "Dentist", "Call to confirm", "white", 0, "", 60);
        ActivityNote note = fromList(1, 0);
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_reminder);
        NotesFixture.pick(NotesFixture.latestDialog(), NotesFixture.inDays(1, 9, 0));
        // Back stores the reminder and schedules its alarm.
        back(note);

        Intent tap = fireAlarm();
        // Opening the notification's intent shows the note.
        note = editor(tap);
        assertEquals("Dentist", note.titleView.getText().toString());
        assertEquals("Call to confirm", note.noteEditText.getText().toString());
        // Opening the note clears its notification, and an unlocked note shows no overlay.
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        assertEquals(View.GONE, note.findViewById(R.id.rl_note_data_overlay).getVisibility());
    }

    @Test
    public void aLockedNoteFromItsShortcutShowsOnlyAfterItsPin() throws Exception {
        NotesFixture.db().updateSettings("", "", "1234", "");
        // Locked note (fifth argument 1), with PIN 1234 stored.
        int id = NotesFixture.note(1, "Bank", "Letters", "white", 1, "", 60);
        ActivityNote note = editor(shortcut(id, 1));
        android.app.Dialog pin = note.unlockDialog;
        // A locked note from a shortcut starts covered by the overlay, with the PIN dialog open.
        assertTrue(pin.isShowing());
        assertEquals(View.VISIBLE, note.findViewById(R.id.rl_note_data_overlay).getVisibility());
        EditText field = (EditText) pin.findViewById(R.id.edittext_popup_noteunlock_name);
        // A wrong PIN keeps the dialog and shows its error.
        field.setText("4321");
        pin.findViewById(R.id.textview_popup_noteunlock_ok).performClick();
        assertTrue(pin.isShowing());
        assertEquals(View.VISIBLE, pin.findViewById(R.id.textview_popup_noteunlock_name_error).getVisibility());
        // The right PIN closes the dialog, removes the overlay and shows the text.
        field.setText("1234");
        pin.findViewById(R.id.textview_popup_noteunlock_ok).performClick();
        assertFalse(pin.isShowing());
        assertEquals(View.GONE, note.findViewById(R.id.rl_note_data_overlay).getVisibility());
        assertEquals("Letters", note.noteEditText.getText().toString());

        note = editor(shortcut(id, 1));
        // Cancel on the PIN dialog closes the editor.
        note.unlockDialog.findViewById(R.id.textview_popup_noteunlock_cancel).performClick();
        assertTrue(note.isFinishing());
    }

    private static String column(int id, String name) {
        // Reads one raw column of the stored note straight from the table. The column name becomes
        // part of the query text, while the id is bound as a parameter.
        try (android.database.Cursor c = NotesFixture.db().getWritableDatabase().rawQuery(
                "SELECT " + name + " FROM Notes_details WHERE nlocal_id=?", new String[]{String.valueOf(id)})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void anUpdateMarksASyncedNoteForUpdateAndListsItsRemovedServerPictures() throws Exception {
        // Two picture URLs, stored as the note's images.
        String a = "http://127.0.0.1:1/a.png", b = "http://127.0.0.1:1/b.png";
        int id = NotesFixture.imageNote(1, "Receipts", a + "," + b, 60);
        NotesFixture.synced(id, 42);
        // Storage is granted; the camera is not, since no pictures are taken.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityNote note = fromList(1, 0);
        assertEquals(2, pictures(note));
        // Loading the pictures does not count as a change.
        assertFalse(saveEnabled(note));

        note.imageGridView.performItemClick(null, 0, 0);
        // Deletes the first picture from the large view. Back then saves the note.
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_deleteimage);
        back(note);
        assertEquals(b, column(id, "note_images"));
        // The removed server picture is listed as deleted, no new picture is flagged, and the note
        // is marked "toupdate" for the next sync.
        assertEquals(a, column(id, "note_images_deleted"));
        assertEquals("0", column(id, "note_isnewimagepresent"));
        assertEquals("toupdate", column(id, "synced"));
        assertEquals("image", column(id, "note_type"));
    }

    @Test
    public void theEditorStaysOpenWhileItAsksForCameraPermissions() throws Exception {
        cameraAndStorage();
        ActivityNote note = newImageNote();
        // Camera permission is taken away, so the camera entry requests it instead of starting the
        // camera.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        addTile(note, R.id.textview_popup_capture_camera);
        assertEquals(Manifest.permission.CAMERA, shadowOf(note).getLastRequestedPermission().requestedPermissions[0]);

        // The system's permission screen covers the editor until the user grants.
        controller.pause();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Delivers the grant to the editor's permission callback while it is paused behind the
        // permission screen.
        note.onRequestPermissionsResult(31, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.resume();
        // After resume, the capture intent is queued for a result.
        Intent capture = shadowOf(note).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        FakeMediaStore.captured((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                FakeMediaStore.picture(dir.getRoot(), "IMG_3.jpg", 400, 300, 0));
        answer(note, Activity.RESULT_OK, null);
        assertFalse(note.isFinishing());
        // The captured photo joins the picked one, and the editor stays open.
        assertEquals(2, pictures(note));
    }
}

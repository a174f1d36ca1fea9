/*
 * Robolectric tests that drive ActivityNoteShareImage the way a share from another app would. Each
 * test builds a real SEND or SEND_MULTIPLE intent, resolves it through the manifest, grants or
 * refuses the storage permission, and waits for the pictures to load. It then works the screen
 * through its grid, toolbar menu and dialogs. Results are read back from the files in
 * AppConstants.imageDir, the notes table behind MyApplication.getDatabase(), the scheduled alarms
 * and the activities started. setUp must run before each test so that a signed-in user, the
 * default folder and the gallery provider exist, and tearDown resets the singletons through
 * TestSupport afterwards.
 */
package com.belririo;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.belririo.application.MyApplication;
import com.belririo.constants.AppConstants;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.pojo.PojoNoteImageManipulations;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures shared from another app: SEND or SEND_MULTIPLE of image/*, resolved through the
 * manifest, open ActivityNoteShareImage, which stores them in the app's image folder and makes an
 * image note of them.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNoteShareImageTest {

    /**
     * Authority under which PictureProvider is registered, so that galleryUri can hand out content
     * URIs the way a gallery app would.
     */
    private static final String GALLERY = "com.example.gallery";

    private Application app;
    /**
     * Local id of the default folder inserted in setUp; notes saved without a chosen folder are
     * expected to land here.
     */
    private int allFolder;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every test starts signed in; the refusal test switches this off and on itself.
        TestSupport.signedIn(true, true, "token");
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577869200");
        allFolder = MyApplication.getDatabase().getAllFolderLocalId();
        // Without this registration, content URIs under GALLERY would not resolve and the activity
        // could not open the shared streams.
        Robolectric.setupContentProvider(PictureProvider.class, GALLERY);
    }

    @After
    public void tearDown() throws Exception {
        // Runs after each test so that state reached through static accessors, such as the
        // database, is rebuilt rather than carried over.
        TestSupport.resetSingletons();
    }

    /** A picture file another app offers, with a pattern so that it does not compress to nothing. */
    private File picture(String name, int width, int height) throws Exception {
        // The XOR of the scaled coordinates gives neighbouring pixels different colours, so the
        // encoded file keeps real image data.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++)
            for (int y = 0; y < height; y++)
                image.setRGB(x, y, (x * 7) ^ (y * 13));
        File file = new File(app.getCacheDir(), name);
        // The format follows the file suffix, so a name ending in .png gives a PNG and any other
        // name gives a JPEG.
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", file);
        return file;
    }

    /** A picture file of more than 2 MB: a small picture with data after its end. */
    private File bigPicture(String name) throws Exception {
        // The 200 by 100 image still decodes, because decoders stop at its end marker; the zero
        // bytes appended after it only raise the file size.
        File file = picture(name, 200, 100);
        FileOutputStream out = new FileOutputStream(file, true);
        // 2200 KiB is 2,252,800 bytes, which is above the 2 MB limit of 2,097,152 bytes whatever
        // the small picture itself adds.
        out.write(new byte[2200 * 1024]);
        out.close();
        return file;
    }

    private Uri galleryUri(File file) {
        return PictureProvider.uri(GALLERY, file.getName());
    }

    /** The intent another app sends, pointed at the activity the manifest resolves it to. */
    private Intent share(Uri... pictures) {
        Intent send;
        // One picture goes as ACTION_SEND with a single stream; two or more go as
        // ACTION_SEND_MULTIPLE with a list of streams, which are the two forms the manifest filter
        // has to accept.
        if (pictures.length == 1) {
            send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, pictures[0]);
        } else {
            send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*")
                    .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(pictures)));
        }
        // setPackage restricts resolution to this app, so the manifest's own intent filter picks
        // the class. If the filter were missing, resolveActivity would return null and the next
        // line would throw.
        ResolveInfo target = app.getPackageManager().resolveActivity(new Intent(send).setPackage(app.getPackageName()), 0);
        // The explicit class lets Robolectric.buildActivity start the resolved activity while
        // keeping the action, type and streams another app would send.
        return send.setClassName(app, target.activityInfo.name);
    }

    private static void idle() {
        // Runs every task queued on the paused main looper, including posted callbacks and dialog
        // work.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles until the shared pictures are loaded (the loading overlay is gone again). */
    private static void awaitLoad(ActivityNoteShareImage a) throws InterruptedException {
        // Up to 300 rounds of 20 ms, about six seconds, before giving up. The sleep between idles
        // gives work that does not run on the main looper time to post its results back.
        for (int i = 0; i < 300; i++) {
            idle();
            // Loading counts as done only when the overlay exists and is hidden and the grid
            // adapter has been set, so a hidden overlay before loading starts is not taken for the
            // end.
            if (a.overlayLayout != null && a.overlayLayout.getVisibility() == View.GONE && a.imageAdapter != null)
                return;
            Thread.sleep(20);
        }
        throw new AssertionError("shared pictures not loaded");
    }

    private ActivityController<ActivityNoteShareImage> open(Intent share) throws InterruptedException {
        // Granting before setup lets the activity skip the permission request and load the shared
        // pictures straight away.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ActivityNoteShareImage> controller = Robolectric.buildActivity(ActivityNoteShareImage.class, share).setup();
        awaitLoad(controller.get());
        return controller;
    }

    private static Menu menu(ActivityNoteShareImage a) {
        // The menu items live on the toolbar with id note_header, so lookups go through it rather
        // than through an options-menu callback.
        return ((Toolbar) a.findViewById(R.id.note_header)).getMenu();
    }

    private static void menuClick(ActivityNoteShareImage a, int id) {
        // Calls the activity's handler directly with the real item, then idles so that dialogs or
        // saves posted by the handler take effect before asserting.
        a.onOptionsItemSelected(menu(a).findItem(id));
        idle();
    }

    private static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    private static String latestAlertMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void menuKey(ActivityNoteShareImage a) {
        // A full menu key press, down then up, on the decor view; the tests use it to check that
        // the key does nothing harmful while a dialog or permission request is open.
        a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        a.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
    }

    /** The real images in the grid, without its add tile. */
    private static List<String> gridImages(ActivityNoteShareImage a) {
        List<String> names = new ArrayList<>();
        GridView grid = (GridView) a.findViewById(R.id.grid_note_shareimage);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = ((PojoNoteImageManipulations) grid.getAdapter().getItem(i)).getImageName();
            // The add tile is an adapter entry named nPadImage; skipping it leaves only the stored
            // image file names, in grid order.
            if (!name.equals("nPadImage"))
                names.add(name);
        }
        return names;
    }

    private static List<PojoNoteDetail> notes() {
        return MyApplication.getDatabase().getAllNotes();
    }

    private static String column(String column, int noteId) {
        // The parameterised query reads one column of the note row by local id, for flags that
        // PojoNoteDetail does not expose.
        Cursor c = MyApplication.getDatabase().getReadableDatabase()
                .rawQuery("SELECT " + column + " FROM Notes_details WHERE nlocal_id=?", new String[]{String.valueOf(noteId)});
        // Assumes the note exists; with no matching row, getString would throw instead of
        // returning a value.
        c.moveToFirst();
        String value = c.getString(0);
        c.close();
        return value;
    }

    @Test
    public void refusedShareAndPendingPermissionDoNotCrash() throws Exception {
        Intent send = share(galleryUri(picture("a.jpg", 400, 300)));
        // Signed out, the activity should show the login-first message instead of loading
        // anything.
        TestSupport.signedIn(false, false, "token");
        ActivityNoteShareImage refused = Robolectric.buildActivity(ActivityNoteShareImage.class, send).setup().get();
        assertEquals(app.getString(R.string.note_loginfirst), latestAlertMessage());
        // The menu key while the message is showing must not crash or change the outcome; only the
        // positive button ends the screen.
        menuKey(refused);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(refused.isFinishing());

        // Signed in, but the storage permission is asked first; refused, the reason is shown.
        TestSupport.signedIn(true, true, "token");
        ActivityNoteShareImage waiting = Robolectric.buildActivity(ActivityNoteShareImage.class, send).setup().get();
        // The storage permission was not granted here, so the activity must ask for it before
        // reading the shared pictures.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(waiting).getLastRequestedPermission().requestedPermissions[0]);
        menuKey(waiting);
        waiting.onRequestPermissionsResult(30, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals(app.getString(R.string.permission_externalstorage_photogallery), latestAlertMessage());
        // Cancelling the reason dialog does not close the screen; back does, and nothing has been
        // saved by then.
        ShadowDialog.getLatestDialog().cancel();
        waiting.onBackPressed();
        assertTrue(waiting.isFinishing());
        assertTrue(notes().isEmpty());
    }

    @Test
    public void grantedPermissionBuildsTheScreenForTheLatestShare() throws Exception {
        // The permission is not granted yet, so setup only asks for it and loads nothing.
        ActivityController<ActivityNoteShareImage> controller = Robolectric.buildActivity(ActivityNoteShareImage.class,
                share(galleryUri(picture("first.jpg", 400, 300)))).setup();
        // A second share arrives while the permission is still asked for.
        controller.newIntent(share(galleryUri(picture("second.jpg", 300, 400))));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityNoteShareImage a = controller.get();
        // The grant arrives after the second share, so the screen must be built from the intent
        // that came last.
        a.onRequestPermissionsResult(30, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        awaitLoad(a);
        assertEquals(1, gridImages(a).size());
        Bitmap stored = BitmapFactory.decodeFile(new File(AppConstants.imageDir, gridImages(a).get(0)).getPath());
        // Only the second picture is present: 300 by 400 scaled by 3 gives 900 by 1200. The first,
        // 400 by 300, would have given 1200 by 900, so the first share was dropped.
        assertEquals(1200, stored.getHeight());
        assertEquals(900, stored.getWidth());
    }

    @Test
    public void sharedPictureIsStoredScaledAndSavedAsImageNoteForUpload() throws Exception {
        // A file URI rather than a content URI checks that both kinds of stream are read.
        ActivityNoteShareImage a = open(share(Uri.fromFile(picture("photo.jpg", 800, 600)))).get();
        assertEquals(app.getString(R.string.note_image_title), ((TextView) a.findViewById(R.id.appbar_notetitle)).getText().toString());
        List<String> images = gridImages(a);
        assertEquals(1, images.size());
        // The copy gets a new numeric name with a .png suffix, whatever the source was called or
        // encoded as.
        assertTrue(images.get(0).matches("\\d+\\.png"));
        Bitmap stored = BitmapFactory.decodeFile(new File(AppConstants.imageDir, images.get(0)).getPath());
        // 800 by 600 is scaled by 1.5 to 1200 by 900. Together with the 300 by 400 case above,
        // which became 900 by 1200, the longer side ends up at 1200 in both.
        assertEquals(1200, stored.getWidth());
        assertEquals(900, stored.getHeight());

        menuClick(a, R.id.action_notedetail_save);

        PojoNoteDetail note = notes().get(0);
        // The saved row is an image note with the stored file names as its images, an empty
        // description, the default title and the default folder.
        assertEquals("image", note.getNote_type());
        assertEquals(images.get(0), note.getNote_images());
        assertEquals("", note.getNdescription());
        assertEquals(app.getString(R.string.note_image_title), note.getNtitle());
        assertEquals(allFolder, note.getFlocal_id());
        // Marked add and flagged as having new images, so the note is queued for upload together
        // with its picture files.
        assertEquals("add", note.getSynced());
        assertEquals("1", column("note_isnewimagepresent", note.getNlocal_id()));
        assertEquals(note.getNlocal_id(), MyApplication.getDatabase().getNotesToSyncWithImage().get(0).getNoteLocalId());
        // Saving keeps the screen open for further edits.
        assertFalse(a.isFinishing());
    }

    @Test
    public void atMostEightPicturesOfAtMostTwoMegabytesAndTheErrorsSummedUp() throws Exception {
        Uri[] pictures = new Uri[10];
        for (int i = 0; i < pictures.length; i++)
            pictures[i] = galleryUri(i == 3 ? bigPicture("big.jpg") : picture("p" + i + ".jpg", 60 + i, 40));
        ActivityNoteShareImage a = open(share(pictures)).get();
        // Of the ten shared, only the first eight are taken, and dropping the big one at index 3
        // leaves seven. Exactly seven files on disk shows that nothing was written for the
        // rejected pictures.
        assertEquals(7, gridImages(a).size());
        assertEquals(7, new File(AppConstants.imageDir).list().length);
        String message = latestAlertMessage();
        assertTrue(message, message.contains(app.getString(R.string.notelist_maximagechoosed)));
        assertTrue(message, message.contains(app.getString(R.string.notelist_addnote_photogallery_imagesize_error_share)));
        // Both errors appear in one message, joined by ", also ", rather than as two dialogs.
        assertTrue(message, message.contains(", also "));
        press(DialogInterface.BUTTON_POSITIVE);
        // Some pictures were accepted, so dismissing the message keeps the screen.
        assertFalse(a.isFinishing());

        // A single picture that fails ends the screen after its message.
        ActivityNoteShareImage single = open(share(galleryUri(bigPicture("big2.jpg")))).get();
        // With one picture, the single-image size message is used instead of the share wording.
        assertEquals(app.getString(R.string.notelist_addnote_photogallery_imagesize_error), latestAlertMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        // Nothing is left to show, so the screen finishes once the message is dismissed.
        assertTrue(single.isFinishing());
    }

    private static void tapGrid(ActivityNoteShareImage a, int position) {
        GridView grid = (GridView) a.findViewById(R.id.grid_note_shareimage);
        // Builds the row view at that position and routes the click through the grid's item-click
        // listener, as a tap would.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        idle();
    }

    /** The add tile is the last entry of the grid. */
    private static void tapAddTile(ActivityNoteShareImage a) {
        // The add tile is appended after the images, so it sits at getCount() - 1.
        tapGrid(a, ((GridView) a.findViewById(R.id.grid_note_shareimage)).getAdapter().getCount() - 1);
    }

    @Test
    public void bigViewDeletingOneOrSeveralAndUndo() throws Exception {
        ActivityNoteShareImage a = open(share(galleryUri(picture("a.jpg", 90, 60)), galleryUri(picture("b.jpg", 80, 60)),
                galleryUri(picture("c.jpg", 70, 60)))).get();
        List<String> images = gridImages(a);
        assertEquals(3, images.size());

        tapGrid(a, 1);
        // Tapping an image outside selection mode swaps the grid for the big view of that image.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_note_shareimage_bigimage).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.grid_note_shareimage).getVisibility());
        // In the big view, delete removes only the image being shown, here the middle one, and
        // returns to the grid.
        menuClick(a, R.id.action_notedetail_deleteimage);
        assertEquals(Arrays.asList(images.get(0), images.get(2)), gridImages(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.grid_note_shareimage).getVisibility());
        menuClick(a, R.id.action_notedetail_undo);
        assertEquals(3, gridImages(a).size());

        // The delete item without a big view turns on selection; pressed again it deletes the
        // checked images.
        menuClick(a, R.id.action_notedetail_deleteimage);
        tapGrid(a, 0);
        tapGrid(a, 2);
        menuClick(a, R.id.action_notedetail_deleteimage);
        assertEquals(1, gridImages(a).size());
        menuClick(a, R.id.action_notedetail_undo);
        // Two images were deleted together, yet one undo brings the count only from one to two, so
        // each undo step restores a single image.
        assertEquals(2, gridImages(a).size());

        // Saved from the big view, whose back turns undo on again over an emptied history.
        tapGrid(a, 0);
        menuClick(a, R.id.action_notedetail_save);
        // The save from the big view stores both remaining images, comma separated.
        assertEquals(2, notes().get(0).getNote_images().split(",").length);
        a.onBackPressed();
        menuClick(a, R.id.action_notedetail_undo);
        assertEquals(2, gridImages(a).size());
    }

    @Test
    public void picturesAddedFromGalleryAndCamera() throws Exception {
        ActivityNoteShareImage a = open(share(galleryUri(picture("a.jpg", 90, 60)))).get();
        tapAddTile(a);
        // The first tile opens the add popup, and its gallery entry starts an ACTION_PICK for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_capture_photogallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result is fed back by hand with a content URI from the registered provider, as a
        // gallery app would return it.
        a.onActivityResult(pick.requestCode, Activity.RESULT_OK, new Intent().setData(galleryUri(picture("g.jpg", 50, 100))));
        idle();
        assertEquals(2, gridImages(a).size());

        // The camera needs its permission and a camera; it writes into a new media store entry.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Both the system feature and a camera entry are needed before the activity offers to take
        // a picture.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Registering the provider under the media authority lets the activity insert the new
        // media store entry the camera is told to write into.
        Robolectric.setupContentProvider(PictureProvider.class, "media");
        tapAddTile(a);
        ShadowDialog.getLatestDialog().findViewById(R.id.textview_popup_capture_camera).performClick();
        // The camera permission is only requested when the camera entry is chosen, not when the
        // screen opens.
        assertEquals(Manifest.permission.CAMERA, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(31, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult capture = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The camera took it turned: half size, turned upright by its orientation tag.
        ExifInterface exif = new ExifInterface(picture("camera.jpg", 400, 200).getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        // No result data, as a camera that writes to the given output location returns; the
        // activity has to read the picture from the entry it created itself.
        a.onActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        idle();
        List<String> images = gridImages(a);
        assertEquals(3, images.size());
        Bitmap taken = BitmapFactory.decodeFile(new File(AppConstants.imageDir, images.get(2)).getPath());
        assertEquals(100, taken.getWidth());
        assertEquals(200, taken.getHeight());

        menuClick(a, R.id.action_notedetail_save);
        // Saved image names follow grid order: the shared picture, then the gallery one, then the
        // camera one.
        assertEquals(String.join(",", images), notes().get(0).getNote_images());
    }

    private static View latestDialogView(int id) {
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    private <T extends Activity> T follow(ActivityNoteShareImage a, Class<T> type) {
        // Takes the next started activity, checks its class and builds that screen with the same
        // intent, so its result works on the shared database.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return screen;
    }

    private static void pickReminder(int daysAhead) {
        Calendar day = Calendar.getInstance();
        // The reminder is always in the future, counted from the test's own clock.
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        ((DatePicker) latestDialogView(R.id.datepicker)).updateDate(day.get(Calendar.YEAR),
                day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        TimePicker time = (TimePicker) latestDialogView(R.id.timepicker);
        // Fixed at 9:15 so the stored reminder text can be checked by its time part.
        time.setCurrentHour(9);
        time.setCurrentMinute(15);
        latestDialogView(R.id.textview_datepicker_ok).performClick();
        idle();
    }

    private static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
        AlarmManager alarmManager = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        return shadowOf(alarmManager).getScheduledAlarms();
    }

    @Test
    public void titleColourFolderTagsLockAndReminderAreSaved() throws Exception {
        PojoDatabaseFolderData folder = new PojoDatabaseFolderData();
        folder.setFolderName("Trips");
        folder.setFolderSyncedState("add");
        folder.setFolderDate("January 02, 2020 10:00:00 AM");
        folder.setFolderDateTimestamp("1577955600");
        MyApplication.getDatabase().insertFolder(folder);
        int trips = MyApplication.getDatabase().getFolderLocalIdByName("Trips");
        MyApplication.getDatabase().open();
        // The third setting is the PIN that is typed into the unlock screen later in this test.
        MyApplication.getDatabase().updateSettings("", "", "4321", "");
        ActivityNoteShareImage a = open(share(galleryUri(picture("a.jpg", 90, 60)))).get();

        a.findViewById(R.id.appbar_notetitle).performClick();
        ((EditText) latestDialogView(R.id.edt_popup_notetitle_addtag)).setText("Beach");
        latestDialogView(R.id.txt_popup_notetitle_ok).performClick();
        menuClick(a, R.id.action_notedetail_color);
        latestDialogView(R.id.rl_popup_notecolor_yellow).performClick();
        menuClick(a, R.id.action_notedetail_movetofolder);
        ListView folders = (ListView) latestDialogView(R.id.lst_popupview_folderlist);
        // Item 0 of the folder list is taken to be the Trips folder, as the folder assertions
        // below require.
        folders.performItemClick(folders.getAdapter().getView(0, null, folders), 0, 0);
        idle();
        menuClick(a, R.id.action_notedetail_tag);
        ActivityNotePopupTags tags = follow(a, ActivityNotePopupTags.class);
        ((EditText) tags.findViewById(R.id.edt_popup_tags_addtag)).setText("summer");
        tags.findViewById(R.id.txt_popup_tags_ok).performClick();
        idle();
        menuClick(a, R.id.action_notedetail_lock);
        // After locking, the same menu item reads as unlock.
        assertEquals(app.getString(R.string.menu_unlock), menu(a).findItem(R.id.action_notedetail_lock).getTitle());
        menuClick(a, R.id.action_notedetail_reminder);
        pickReminder(1);
        menuClick(a, R.id.action_notedetail_save);
        // The alarm's intent carries the chosen folder, not the default one.
        assertEquals(trips, shadowOf(alarms().get(0).operation).getSavedIntent().getIntExtra("noteFolderId", -1));

        PojoNoteDetail note = notes().get(0);
        assertEquals("Beach", note.getNtitle());
        assertEquals("yellow", note.getNtext_color());
        assertEquals(trips, note.getFlocal_id());
        assertEquals("summer", note.getNote_tags());
        assertEquals(1, note.getLocked());

        menuClick(a, R.id.action_notedetail_lock);
        // Unlocking a locked note goes through ActivityUnlock; the PIN is confirmed with the IME
        // done action, as the keyboard would send it.
        ActivityUnlock unlock = follow(a, ActivityUnlock.class);
        EditText pin = (EditText) unlock.findViewById(R.id.edt_unlock_pin);
        pin.setText("4321");
        pin.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle();
        menuClick(a, R.id.action_notedetail_save);
        // The note is unlocked and keeps its folder when saved again.
        assertEquals(0, notes().get(0).getLocked());
        assertEquals(trips, notes().get(0).getFlocal_id());
    }

    @Test
    public void reminderIsSetChangedAndRemovedWithItsAlarm() throws Exception {
        ActivityNoteShareImage a = open(share(galleryUri(picture("a.jpg", 90, 60)))).get();
        menuClick(a, R.id.action_notedetail_reminder);
        pickReminder(1);
        menuClick(a, R.id.action_notedetail_save);
        PojoNoteDetail note = notes().get(0);
        assertTrue(note.getNote_reminder().endsWith("09:15:00 AM"));
        assertEquals(1, alarms().size());
        Intent fired = shadowOf(alarms().get(0).operation).getSavedIntent();
        // The alarm intent identifies the note by its local id and type, so firing it can open the
        // right note.
        assertEquals(note.getNlocal_id(), fired.getIntExtra("noteLocalId", -1));
        assertEquals("image", fired.getStringExtra("noteType"));

        menuClick(a, R.id.action_notedetail_reminder);
        // With a reminder set, the reminder item shows change and remove choices instead of the
        // date picker.
        latestDialogView(R.id.relative_note_change_reminder).performClick();
        idle();
        pickReminder(4);
        press(DialogInterface.BUTTON_POSITIVE);
        menuClick(a, R.id.action_notedetail_save);
        // Changing the reminder replaces the alarm rather than adding a second one.
        assertEquals(1, alarms().size());
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.DAY_OF_MONTH, 4);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarms().get(0).triggerAtTime);
        // Only the day is compared, four days from now, since the time stays 9:15.
        assertEquals(expected.get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));

        menuClick(a, R.id.action_notedetail_reminder);
        latestDialogView(R.id.relative_note_remove_reminder).performClick();
        idle();
        press(DialogInterface.BUTTON_POSITIVE);
        menuClick(a, R.id.action_notedetail_save);
        // Removing the reminder clears the note's field, cancels its alarm and deletes its
        // reminder row.
        assertEquals("", notes().get(0).getNote_reminder());
        assertEquals(0, alarms().size());
        assertTrue(MyApplication.getDatabase().getNoteReminders().isEmpty());
    }

    @Test
    public void imagesAreSharedOnAndTheirCopiesRemovedAfterwards() throws Exception {
        ActivityNoteShareImage a = open(share(galleryUri(picture("a.jpg", 90, 60)), galleryUri(picture("b.jpg", 60, 90)))).get();
        menuClick(a, R.id.action_notedetail_share);
        ShadowActivity.IntentForResult chooser = null;
        // Preparing the copies to share happens off the main looper, so the test polls up to 250
        // times, about five seconds, for the chooser.
        for (int i = 0; i < 250 && chooser == null; i++) {
            Thread.sleep(20);
            idle();
            chooser = shadowOf(a).getNextStartedActivityForResult();
        }
        assertNotNull(chooser);
        Intent send = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        // The streams point at copies of the stored images that exist while the chooser is open.
        assertTrue(new File(streams.get(0).getPath()).exists());
        // The title goes along as text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(app.getString(R.string.note_image_title)));

        // Once the chooser returns, both copies are deleted; the stored images are left alone.
        a.onActivityResult(chooser.requestCode, Activity.RESULT_OK, null);
        assertFalse(new File(streams.get(0).getPath()).exists());
        assertFalse(new File(streams.get(1).getPath()).exists());
    }

    @Test
    public void emptiedSavedNoteAsksToDeleteIt() throws Exception {
        ActivityNoteShareImage a = open(share(galleryUri(picture("a.jpg", 90, 60)))).get();
        menuClick(a, R.id.action_notedetail_save);
        // The note is saved first; emptying it afterwards is what triggers the delete question.
        tapGrid(a, 0);
        menuClick(a, R.id.action_notedetail_deleteimage);
        a.onBackPressed();
        idle();
        // Going back with no images left asks whether to delete the saved note.
        assertEquals(app.getString(R.string.note_empty_error), latestAlertMessage());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(notes().isEmpty());
        assertTrue(a.isFinishing());
        // Confirming deletes the row and its image file, leaving the folder empty.
        assertEquals(0, new File(AppConstants.imageDir).list().length);
    }

    @Test
    public void secondShareSavesTheOpenNoteAndTakesTheNewPictures() throws Exception {
        ActivityController<ActivityNoteShareImage> controller = open(share(galleryUri(picture("a.jpg", 90, 60))));
        ActivityNoteShareImage a = controller.get();
        String first = gridImages(a).get(0);
        // A new share while a note is open must save the current note and load the new pictures in
        // place.
        controller.newIntent(share(galleryUri(picture("b.jpg", 60, 90)), galleryUri(picture("c.jpg", 60, 90))));
        awaitLoad(a);
        assertFalse(a.isFinishing());
        assertEquals(1, notes().size());
        // The saved note holds only the first picture; the new ones have not been saved yet.
        assertEquals(first, notes().get(0).getNote_images());
        assertEquals(2, gridImages(a).size());
        menuClick(a, R.id.action_notedetail_save);
        assertEquals(2, notes().size());
        // Both notes, the one saved on the second share and the one saved here, go to the default
        // folder.
        for (PojoNoteDetail note : notes())
            assertEquals(allFolder, note.getFlocal_id());
    }
}

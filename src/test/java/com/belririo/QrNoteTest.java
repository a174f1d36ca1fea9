/*
 * Checks the path from the note list's QR entry to a saved text note under Robolectric. A click on
 * the list's QR row must start CaptureActivity for a result. A synthetic NV21 preview frame
 * holding a QR code must then finish that scanner with RESULT_OK, and feeding its result intent
 * back to the list must start ActivityNote with the decoded text as a new text note. setUp
 * prepares a signed-in user, the default folder, the camera permission and feature, and one
 * back-facing camera before each test; tearDown clears the static camera info and the app's
 * singletons so tests do not see each other's state.
 */
package com.belririo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Looper;

import com.belririo.application.MyApplication;
import com.belririo.qrscan.android.CaptureActivity;
import com.belririo.util.DateUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * QR note: the note list's add panel starts the scanner; a preview frame holding a QR code ends
 * the scan and the editor opens with the code's text as a new text note.
 */
@RunWith(RobolectricTestRunner.class)
public class QrNoteTest {

    @Before
    public void setUp() {
        // The list and editor below run in this signed-in state, and openNoteList and the final
        // database check both use folder id 1.
        TestSupport.signedIn(true, true, "token");
        // The date string and its timestamp are both derived from one formatted value, so the
        // folder row's two date columns agree.
        String now = DateUtils.formatNow(Locale.US);
        MyApplication.getDatabase().insertDefaultFolder(now, DateUtils.dateToTimestamp(Locale.US, now));
        // The camera permission is granted up front, so it is already present whenever the list or
        // the scanner checks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Camera id 0 is registered as back-facing; withoutBackCameraTheListSaysSo clears this
        // registration to get the no-back-camera case.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    @After
    public void tearDown() throws Exception {
        // ShadowCamera keeps its camera info in static state, so it is cleared here or the next
        // test would still see camera 0.
        ShadowCamera.clearCameraInfo();
        TestSupport.resetSingletons();
    }

    /** The note list of folder "All" (id 1), started with the extras the folder list gives. */
    private ActivityNoteList openNoteList() {
        // These extras match the ones the folder list sends when it opens folder id 1, including
        // fromClass "folderList".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityNoteList.class)
                .putExtra("noteListFolderId", 1).putExtra("noteListFolderName", "All")
                .putExtra("isTagSearched", false).putExtra("searchedTagText", "")
                .putExtra("isFolderSearched", false).putExtra("searchedFolderText", "")
                .putExtra("isNoteSearched", false).putExtra("searchedNoteText", "")
                .putExtra("fromClass", "folderList");
        // setup() takes the activity through create, start, resume and visible, so its views can
        // be found and clicked right away.
        return Robolectric.buildActivity(ActivityNoteList.class, intent).setup().get();
    }

    /**
     * Builds an NV21 buffer at the camera's current preview size: width*height luminance bytes,
     * then half that many chroma bytes. For a 640x480 preview that is 307200 + 153600 = 460800
     * bytes. The luminance plane is white, and with text a side x side code (side = min(width,
     * height)) is drawn from the top-left corner with its dark modules set to 0. With null text
     * the frame stays blank white.
     */
    private static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // The fill sets every byte to 128, which is neutral chroma; the loop that follows
        // overwrites only the luminance plane with white.
        Arrays.fill(nv21, (byte) 128);
        for (int i = 0; i < size.width * size.height; i++)
            nv21[i] = (byte) 255;
        if (text != null) {
            int side = Math.min(size.width, size.height);
            // QRCodeWriter scales the code, quiet zone included, to the requested side, so the
            // code sits on a white background.
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++)
                for (int x = 0; x < side; x++)
                    if (code.get(x, y))
                        nv21[y * size.width + x] = 0;
        }
        return nv21;
    }

    /**
     * Reads CaptureActivity's private camera field by reflection, so that the test can hand frames
     * to that Camera's shadow.
     */
    private static Camera cameraOf(CaptureActivity capture) throws Exception {
        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (Camera) field.get(capture);
    }

    @Test
    public void scannedCodeBecomesNewTextNote() throws Exception {
        ActivityNoteList list = openNoteList();
        // The click must start the scanner through startActivityForResult; the started intent,
        // scan, is later given back to receiveResult so the request codes match.
        list.findViewById(R.id.rl_notelist_addnote_qrcode).performClick();
        Intent scan = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // The scanner is built from the exact intent the list started, so it runs with the same
        // extras.
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup();
        Camera camera = cameraOf(capture.get());
        // invokePreviewCallback passes the bytes to the preview callback the scanner registered;
        // by the time the call returns, the scanner must be finishing with its result set.
        shadowOf(camera).invokePreviewCallback(frame(camera, "Buy milk at 5"));
        assertTrue(capture.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture.get()).getResultCode());
        Intent result = shadowOf(capture.get()).getResultIntent();

        // receiveResult looks up the request for scan and delivers RESULT_OK with the scanner's
        // intent to the list's onActivityResult.
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, result);
        Intent editor = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivityNote.class.getName(), editor.getComponent().getClassName());
        assertEquals("Buy milk at 5", editor.getStringExtra("noteDescription"));
        assertEquals("add", editor.getStringExtra("noteOperation"));
        assertEquals("text", editor.getStringExtra("noteType"));

        // The editor is built from the intent the list started; pressing back is what saves the
        // note.
        ActivityController<ActivityNote> note = Robolectric.buildActivity(ActivityNote.class, editor).setup();
        note.get().onBackPressed();
        // Idling the main looper runs the work the save posted before the database is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The note is the only one in folder 1, so it is the first row in "recent" order.
        assertEquals("Buy milk at 5", MyApplication.getDatabase().getNotesInFolder(1, "recent").get(0).getNdescription());
    }

    @Test
    public void frameWithoutCodeKeepsScanningAndBackReturnsNothing() throws Exception {
        // The scanner is built without an intent here, as when it is opened directly rather than
        // for a result.
        ActivityController<CaptureActivity> capture = Robolectric.buildActivity(CaptureActivity.class).setup();
        Camera camera = cameraOf(capture.get());
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        // A blank frame has nothing to decode, so the scanner keeps running.
        assertFalse(capture.get().isFinishing());

        capture.get().onBackPressed();
        assertTrue(capture.get().isFinishing());
        // Back finishes the scanner with no result intent, so a caller gets no text.
        assertNull(shadowOf(capture.get()).getResultIntent());
    }

    @Test
    public void withoutBackCameraTheListSaysSo() {
        // Only the camera info is removed; the camera feature flag set in setUp stays on.
        ShadowCamera.clearCameraInfo();
        ActivityNoteList list = openNoteList();
        list.findViewById(R.id.rl_notelist_addnote_qrcode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No activity is started; instead the list shows the string saying that no back camera is
        // present.
        assertNull(shadowOf(list).getNextStartedActivity());
        assertTrue(TestSupport.showsText(list, list.getString(R.string.notelist_backcamera_absent)));
    }
}

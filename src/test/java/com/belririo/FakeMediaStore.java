/*
 * A ContentProvider registered under the MediaStore authority that maps numeric row ids to picture
 * files in a static map. Tests build JPEG files with picture and padTo, then either add them as
 * gallery rows with stored or attach them to a row the app inserted, using captured. query answers
 * with a one-row cursor built from the file, and openFile opens it read-only. register clears the
 * map but not the id counter, so row ids keep growing across tests.
 */
package com.belririo;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The device's media store as the camera and gallery apps leave it: a row per picture with its
 * file, its name and its size. The camera fills in the row the app inserted for EXTRA_OUTPUT.
 */
public class FakeMediaStore extends ContentProvider {

    /**
     * Static so the test helpers and the provider instance share one map; a null value marks a row
     * that was inserted but not yet filled by captured.
     */
    static final Map<Long, File> files = new HashMap<>();
    /**
     * Not reset by register, so ids are never reused within a run.
     */
    private static long nextId = 1;

    static void register() {
        // Clearing first drops rows and files left by earlier tests.
        files.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** A picture file as a camera writes it; orientation is an EXIF value or 0 for none. */
    static File picture(File dir, String name, int width, int height, int orientation) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid fill, so the file's content depends only on the size.
        bitmap.eraseColor(0xFF3366CC);
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // An orientation of 0 skips writing EXIF at all.
        if (orientation != 0) {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
        return file;
    }

    /** Pads a picture file past the given size, as a large photo would be. */
    static File padTo(File file, long bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            // Appends the difference as zero bytes; for example, a 30000-byte file padded to
            // 2000000 gains 1970000 bytes. A target below the current length gives a negative
            // array size and throws.
            out.write(new byte[(int) (bytes - file.length())]);
        }
        return file;
    }

    /** The camera app writes its picture for the row given as EXTRA_OUTPUT. */
    static void captured(Uri row, File file) {
        // parseId reads the last path segment as the id, and put replaces the null that insert
        // left.
        files.put(ContentUris.parseId(row), file);
    }

    /** A picture already in the gallery; its content uri as ACTION_PICK returns it. */
    static Uri stored(File file) {
        long id = nextId++;
        files.put(id, file);
        // Returns the external images uri with the id appended, whatever base uri the row was
        // created under.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The values are ignored; the call only reserves an id with no file, and the returned uri
        // keeps the caller's base.
        long id = nextId++;
        files.put(id, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        long id = ContentUris.parseId(uri);
        // An unknown id gives an empty cursor with the requested columns, or only _ID when none
        // were requested.
        if (!files.containsKey(id))
            return new MatrixCursor(projection == null ? new String[]{MediaStore.Images.Media._ID} : projection);
        File file = files.get(id);
        if (projection == null)
            projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME, OpenableColumns.SIZE};
        MatrixCursor cursor = new MatrixCursor(projection);
        Object[] row = new Object[projection.length];
        for (int i = 0; i < projection.length; i++) {
            switch (projection[i]) {
                case MediaStore.Images.Media._ID: row[i] = id; break;
                // An unfilled row reports a null path and name and a size of 0.
                case MediaStore.Images.Media.DATA: row[i] = file == null ? null : file.getAbsolutePath(); break;
                case MediaStore.Images.Media.DISPLAY_NAME: row[i] = file == null ? null : file.getName(); break;
                case OpenableColumns.SIZE: row[i] = file == null ? 0 : file.length(); break;
                // Any other requested column is null.
                default: row[i] = null;
            }
        }
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // With a selection, the id is parsed from the text after the first '=', so "_id=7" deletes
        // row 7 and the uri is ignored.
        long id = selection == null ? ContentUris.parseId(uri)
                : Long.parseLong(selection.substring(selection.indexOf('=') + 1).trim());
        boolean present = files.containsKey(id);
        files.remove(id);
        // Returns 1 only when the row existed.
        return present ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // Rows are never changed here.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every uri reports image/jpeg.
        return "image/jpeg";
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = files.get(ContentUris.parseId(uri));
        // Unknown rows and rows not yet filled have no file, so opening them throws. The requested
        // mode is ignored, and the file always opens read-only.
        if (file == null)
            throw new FileNotFoundException(uri.toString());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }
}

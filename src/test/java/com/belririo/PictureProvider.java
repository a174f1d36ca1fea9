package com.belririo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Stands in for another app's content provider (a gallery, or the media store a camera writes
 * into): each Uri names, by its last segment, a picture file in the app's cache folder, and
 * queries answer with the file's size, name and path.
 */
public class PictureProvider extends ContentProvider {

    static Uri uri(String authority, String name) {
        return Uri.parse("content://" + authority + "/pictures/" + name);
    }

    private File file(Uri uri) {
        return new File(getContext().getCacheDir(), uri.getLastPathSegment());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection
                : new String[]{OpenableColumns.SIZE, OpenableColumns.DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.ImageColumns._ID};
        File file = file(uri);
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            if (OpenableColumns.SIZE.equals(columns[i])) row[i] = file.length();
            else if (MediaStore.Images.Media.DATA.equals(columns[i])) row[i] = file.getPath();
            else if (MediaStore.Images.ImageColumns._ID.equals(columns[i])) row[i] = 1;
            else row[i] = file.getName();
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "image/*";
    }

    /** A camera's new entry: the picture it will write is camera.jpg. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return uri.buildUpon().appendPath("camera.jpg").build();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 1;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}

/*
 * Helper methods for activities that work on notes, which inherit them instead of repeating them.
 * The helpers cover launcher shortcuts, bitmap decoding, scaling and saving, dialogs, input-field
 * validation, shared-preference state and registration reset. Shortcut creation is a two-step
 * hand-off: createShortcut stores the note and a prepared install intent in fields, and
 * finishShortcut later reads both to broadcast the install and record it in the database. onCreate
 * must run before any helper that writes preferences, because it creates the single editor that
 * those helpers reuse.
 */
package com.belririo;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.EditText;

import com.belririo.application.MyApplication;
import com.belririo.constants.AppConstants;
import com.belririo.util.Logger;
import com.belririo.util.NetworkUtils;
import com.belririo.util.CircleBitmapDrawable;
import com.belririo.util.AppUtils;
import com.belririo.util.DateUtils;
import com.belririo.lazyloading.FileCache;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.pojo.PojoNoteShortcut;
import com.belririo.progressbar.SmoothProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The fields are package-visible so subclasses in the same package can read the preferences,
 * editor and progress bar set up here; noteDetail and shortcutIntent carry state between
 * createShortcut and finishShortcut.
 */
public class NoteBaseActivity extends AppCompatActivity {

    /** The app shared pref. */
    SharedPreferences prefs;

    /** The app shared pref editor. */
    SharedPreferences.Editor prefsEditor;

    /** Progress bar. */
    SmoothProgressBar progressBar;

    /** Shortcut intent. */
    Intent shortcutIntent;

    /** The note detail. */
    private PojoNoteDetail noteDetail;

    /** The input filter length. */
    InputFilter shortFilter = new InputFilter.LengthFilter(40);

    /** The input filter length. */
    InputFilter longFilter = new InputFilter.LengthFilter(100);

    /**
     * Installs the prepared shortcut and stores it in the database.
     *
     * @param strType
     *            the note type
     */
    void finishShortcut(String strType) {
        // Depends on createShortcut having already set shortcutIntent and noteDetail; calling this
        // first would dereference null fields.
        shortcutIntent.putExtra("duplicate", false);
        shortcutIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        // The broadcast goes through the application context, so it does not depend on this
        // activity still being alive.
        this.getApplicationContext().sendBroadcast(shortcutIntent);
        // The note and folder ids are stored as decimal strings, which removeShortcut later turns
        // back into ints with Integer.parseInt.
        PojoNoteShortcut noteShortcut = new PojoNoteShortcut();
        noteShortcut.setNoteTitle(noteDetail.getNtitle());
        noteShortcut.setNoteFolderId(String.valueOf(noteDetail.getFlocal_id()));
        noteShortcut.setNoteId(String.valueOf(noteDetail.getNlocal_id()));
        noteShortcut.setNoteType(strType);
        // The database row is written right after the broadcast, without waiting for any
        // confirmation that the launcher added the shortcut.
        MyApplication.getDatabase().insertShortcut(noteShortcut);

        // Add google analytics
        ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_notelist),
                getResources().getString(R.string.ga_notelist_createshortcut_action),
                getResources().getString(R.string.ga_notelist_createshortcut_label));
    }

    /**
     * With shortcut icon.
     * 
     * @param src
     *            the src
     * @return the bitmap
     */
    Bitmap withShortcutBadge(Bitmap src) {
        // The square output matches the platform's launcher icon size in pixels, so the result has
        // that size whatever the source bitmap's size.
        int shortcutSize = (int) getResources().getDimension(android.R.dimen.app_icon_size);
        Bitmap result = Bitmap.createBitmap(shortcutSize, shortcutSize, Bitmap.Config.ARGB_8888);
        Canvas mCanvas = new Canvas(result);
        Paint mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setFilterBitmap(true);
        Rect mRect = new Rect(0, 0, src.getWidth(), src.getHeight());
        Rect mRect2 = new Rect(0, 0, shortcutSize, shortcutSize);
        // Stretches the whole source into the whole square, so a non-square source is distorted
        // rather than cropped.
        mCanvas.drawBitmap(src, mRect, mRect2, mPaint);
        // The badge resource is decoded on every call and drawn over the already-scaled note icon.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_shortcut);
        mRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        // The badge sits in the bottom-right corner from 2/3 of the size to the edge; with a
        // 48-pixel icon, 24 + 8 = 32, so it covers 32..48 on both axes, a 16-pixel square.
        mRect2 = new Rect(shortcutSize / 2 + shortcutSize / 6, shortcutSize / 2 + shortcutSize / 6, shortcutSize,
                shortcutSize);
        mCanvas.drawBitmap(icon, mRect, mRect2, mPaint);
        return result;
    }

    /**
     * Drawable to bitmap.
     * 
     * @param drawable
     *            the drawable
     * @return the bitmap
     */
    static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        // A BitmapDrawable hands back its own bitmap directly, so no new bitmap is drawn for it.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            return bitmapDrawable.getBitmap();
        }
        // Any other drawable is rendered at its intrinsic size onto a new ARGB canvas; a drawable
        // with no intrinsic size (reported as -1) cannot be sized this way.
        bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Scale bitmap so that its longer side equals the target size.
     * 
     * @param original
     *            the original
     * @param dxn
     *            the target bitmap size
     * @return the bitmap
     */
    Bitmap scaleBitmap(Bitmap original, int dxn) {
        // Get original dimensions
        int originalWidth = original.getWidth();
        int originalHeight = original.getHeight();
        int newWidth;
        int newHeight;

        // Only the longer side is pinned to dxn, and the shorter side shrinks by the same factor;
        // with equal sides both become dxn.
        if (originalWidth > originalHeight) {
            // Width is the longer side: fit width, keep aspect ratio
            newWidth = dxn;
            // Example: 1000x500 with dxn 200 gives a factor of 1000/200 = 5.0, so the height
            // becomes 500 / 5.0 = 100, giving 200x100.
            newHeight = (int) (originalHeight / ((float) originalWidth / dxn));
        } else if (originalHeight > originalWidth) {
            // Height is the longer side: fit height, keep aspect ratio
            newWidth = (int) (originalWidth / ((float) originalHeight / dxn));
            newHeight = dxn;
        } else {
            // Square image
            newWidth = dxn;
            newHeight = dxn;
        }

        // Now we have the values to scale it to, create scaled bitmap
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(original, newWidth, newHeight, true);
        return scaledBitmap;
    }

    /**
     * Loads a cached image file at reduced resolution for use as a shortcut icon, reading the file
     * twice: once for its dimensions, once for the actual pixels. Returns null if the file is
     * missing or cannot be decoded, and any exception is only logged.
     */
    Bitmap decodeSampledBitmap(File selectedFile) {
        Bitmap bmp = null;
        FileInputStream stream1 = null;
        FileInputStream stream2 = null;
        try {

            // Decode the image's dimensions (without parsing the entire file into memory)
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream fills only outWidth and outHeight and
            // returns no bitmap, so the first stream cannot be reused for the real decode.
            options.inJustDecodeBounds = true;
            stream1 = new FileInputStream(selectedFile);
            BitmapFactory.decodeStream(stream1, null, options);

            // Calculate the downsampling factor
            int origWidth = options.outWidth;
            int origHeight = options.outHeight;
            // Target bound in pixels that both sides must still reach after each halving.
            int boundBoxSize = 800;
            int downsampleFactor = 1;
            // Halving continues only while both halved sides stay at or above 800. Example:
            // 4000x3000 halves once to 2000x1500 (factor 2), then stops because 1500/2 = 750 <
            // 800, so the image decodes at about 2000x1500.
            while (origWidth / 2 >= boundBoxSize && origHeight / 2 >= boundBoxSize) {
                origWidth /= 2;
                origHeight /= 2;
                downsampleFactor *= 2;
            }

            // Decode the bitmap with inSampleSize set
            BitmapFactory.Options sampledOptions = new BitmapFactory.Options();
            // inSampleSize is kept a power of two by the doubling above, which BitmapFactory
            // handles directly.
            sampledOptions.inSampleSize = downsampleFactor;
            stream2 = new FileInputStream(selectedFile);
            bmp = BitmapFactory.decodeStream(stream2, null, sampledOptions);
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " decodeFile", e.toString());
        } finally {
            // Both streams are closed in one try block, so an exception closing the first one
            // skips closing the second.
            try {

                if (stream1 != null) {
                    stream1.close();
                }
                if (stream2 != null) {
                    stream2.close();
                }
            } catch (Exception e) {
                Logger.log(getClass().getSimpleName() + " decodeFile", e.toString());
            }
        }
        return bmp;
    }

    /**
     * Save temporary picture.
     * 
     * @param bitmap
     *            the bitmap
     * @return the saved file, or null if saving failed
     */
    File saveTempPicture(Bitmap bitmap) {
        FileOutputStream fops = null;
        // mkdirs is harmless when the directory already exists; its result is ignored and any
        // failure surfaces as an exception when opening the stream.
        File root = new File(AppConstants.APP_DIR);
        root.mkdirs();
        // The file name is the current time in milliseconds, giving each temp picture a numeric,
        // time-ordered name.
        File outFile = new File(root, System.currentTimeMillis() + ".png");
        try {
            fops = new FileOutputStream(outFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fops);
            fops.flush();
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " savePic", e.toString());
            // Returning null here still runs the finally block, so the stream is closed on failure
            // too.
            return null;
        } finally {
            if (fops != null) {
                try {
                    fops.close();
                } catch (IOException e) {
                    Logger.log(getClass().getSimpleName() + " savePic", e.toString());
                }
            }
        }
        return outFile;
    }

    /**
     * Image size.
     * 
     * @param uri
     *            the uri
     * @return the size in bytes as text, or an empty string
     */
    String getImageSize(Uri uri) {
        Cursor returnCursor = null;
        String size = "";
        try {
            // A null projection asks the provider for all its columns, among them
            // OpenableColumns.SIZE.
            returnCursor = getContentResolver().query(uri, null, null, null, null);
            if (returnCursor != null) {
                returnCursor.moveToFirst();
                // The size column is read as a long and returned as decimal text, for example
                // "204800" for a 200 KB image.
                size = Long.toString(returnCursor.getLong(returnCursor.getColumnIndex(OpenableColumns.SIZE)));
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " imageSizeCursor", e.toString());
        } finally {
            if (returnCursor != null) {
                returnCursor.close();
            }
        }
        return size;
    }

    /**
     * Mark layout fields Valid.
     * 
     * @param mTextLayout
     *            the layout field
     * @param editText
     *            the edit text inside layout
     */
    void markFieldValid(TextInputLayout mTextLayout, EditText editText) {
        // Turning error display off as well as clearing the text keeps the layout from reserving
        // space for an empty error line.
        mTextLayout.setErrorEnabled(false);
        mTextLayout.setError("");
        // SRC_ATOP tints only the drawn pixels of the field's background, so the underline turns
        // the header color while transparent areas stay clear.
        editText.getBackground().setColorFilter(ContextCompat.getColor(NoteBaseActivity.this, R.color.header),
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Mark layout fields Invalid.
     * 
     * @param mTextLayout
     *            the layout field
     * @param editText
     *            the edit text inside layout
     * @param msg
     *            the error message to display
     */
    void markFieldInvalid(TextInputLayout mTextLayout, EditText editText, String msg) {
        // The counterpart of markFieldValid, tinting the same background with the error color so
        // both the message and the line show the failure.
        mTextLayout.setErrorEnabled(true);
        mTextLayout.setError(msg);
        editText.getBackground().setColorFilter(ContextCompat.getColor(NoteBaseActivity.this, R.color.viewfinder_laser),
                PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * Select End of text.
     * 
     * @param editText
     *            the edit text who modifies
     */
    void selectEndOfText(EditText editText) {
        try {
            // The caret goes to the trimmed length; for "abc  " that is 3, after the "c" and
            // before the trailing spaces. Empty or all-blank text leaves the selection unchanged.
            if (editText.getText().toString().trim().length() > 0) {
                editText.setSelection(editText.getText().toString().trim().length());
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " setSelectionLength", e.toString());
        }
    }

    /**
     * Remove Shortcut.
     * 
     * @param noteShortcut
     *            the note shortcut
     */
    void removeShortcut(PojoNoteShortcut noteShortcut) {
        // A null shortcut is ignored without any broadcast or database change.
        if (noteShortcut != null) {
            String noteType = noteShortcut.getNoteType();
            // The launch intent is rebuilt with the same action, extras and flags that
            // createShortcut used, so the uninstall request describes the same shortcut.
            Intent shortcutIntent = new Intent(getApplicationContext(), ActivityNote.class);
            shortcutIntent.setAction("shortcut");
            shortcutIntent.putExtra("noteType", noteType);
            // The stored ids are strings, so a non-numeric value would throw NumberFormatException
            // here, outside any try block.
            shortcutIntent.putExtra("noteId", Integer.parseInt(noteShortcut.getNoteId()));
            shortcutIntent.putExtra("noteOperation", "edit");
            shortcutIntent.putExtra("fromClass", "shortCut");
            shortcutIntent.putExtra("noteListFolderId", Integer.parseInt(noteShortcut.getNoteFolderId()));
            shortcutIntent.putExtra("noteFolderId", Integer.parseInt(noteShortcut.getNoteFolderId()));
            shortcutIntent.putExtra("isTagSearched", false);
            shortcutIntent.putExtra("searchedTagText", "");
            shortcutIntent.putExtra("isNoteSearched", false);
            shortcutIntent.putExtra("searchedNoteText", "");
            shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Intent data for shortcut
            Intent addshortCutIntent = new Intent();
            addshortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
            addshortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, noteShortcut.getNoteTitle());
            // get the icon image
            Bitmap bmTxt = BitmapFactory.decodeResource(getResources(), R.drawable.ic_shortcut_text);
            // The icon is always the text badge, even for image notes, because the stored row
            // keeps only the note type, not the icon.
            Bitmap bm = withShortcutBadge(bmTxt);
            addshortCutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bm);
            addshortCutIntent.putExtra("duplicate", false);
            addshortCutIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
            // The database row is deleted right after the uninstall broadcast is sent, whatever
            // the launcher does with it.
            this.getApplicationContext().sendBroadcast(addshortCutIntent);
            MyApplication.getDatabase().deleteNoteFromShortcuts(noteShortcut.getNoteId());
        }
    }

    /**
     * After saving PIN show toast and finish activity.
     * 
     * @param intentType
     *            the value saved to the database
     * @param strType
     *            the intent state
     */
    void confirmPinSetting(String intentType, String strType) {
        // -1L marks a failed settings update; in that case nothing is shown and the activity stays
        // open.
        if (MyApplication.getDatabase().updateSettings("", "", intentType, "") != -1L) {
            // "set" and "change" are matched case-insensitively, and each closes the activity
            // after its toast; any other value keeps the activity open and shows a failure dialog.
            if (strType.equalsIgnoreCase("set")) {
                AppUtils.showToast(NoteBaseActivity.this, getResources().getString(R.string.setpin_confirmation_set));
                finish();
            } else if (strType.equalsIgnoreCase("change")) {
                AppUtils.showToast(NoteBaseActivity.this, getResources().getString(R.string.setpin_confirmation_change));
                finish();
            } else {
                showAlertDialog(getResources().getString(R.string.msg_information),
                        getResources().getString(R.string.setpin_confirmation_fail));
            }
        }
    }

    /**
     * Save to internal storage.
     * 
     * @param bitmapImage
     *            the bitmap image
     * @param directory
     *            the file name inside the image directory
     * @param filePath
     *            the file real path
     * @return true if the image was written
     */

    boolean saveBitmapToStorage(Bitmap bitmapImage, String directory, String filePath) {
        FileOutputStream fos = null;
        boolean savedToStorage = false;
        // The target file is named by the directory argument inside AppConstants.imageDir; an
        // existing file with that name is overwritten.
        File file = new File(AppConstants.imageDir, directory);
        try {
            fos = new FileOutputStream(file);
            // Use the compress method on the BitMap object to write image to the OutputStream
            if (filePath.contains(".png") || filePath.contains(".PNG")) {
                // The format follows the source path: a path containing ".png" or ".PNG" is saved
                // as PNG, anything else as JPEG at quality 100. For example, "photo.jpg" becomes a
                // JPEG.
                bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else {
                bitmapImage.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
            // Set only after compress returns without an exception; the boolean that compress
            // returns is not checked.
            savedToStorage = true;
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " saveToInternalStorage", e.toString());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Logger.log(getClass().getSimpleName() + " saveToInternalStorage", e.toString());
                }
            }
        }
        return savedToStorage;
    }

    /**
     * Validate signup fields.
     * 
     * @param edtMobile
     *            the mobile edit text
     * @param edtEmail
     *            the email edit text
     * @param tlMobile
     *            the mobile text layout
     * @param tlEmail
     *            the email text layout
     * @return the boolean
     */
    boolean validateSignupFields(EditText edtMobile, EditText edtEmail, TextInputLayout tlMobile, TextInputLayout tlEmail) {
        // Both fields are checked and marked every time, so the user sees errors on both at once
        // instead of stopping at the first.
        boolean validate = true;
        boolean validMobile = false;
        boolean validEmail = false;
        // Mobile no invalid
        if (edtMobile.getText().toString().trim().length() <= 0) {

            // Blank mobile input, including all spaces, gets the "blank" message rather than the
            // "invalid" one.
            markFieldInvalid(tlMobile, edtMobile, getResources().getString(R.string.signup_mobno_blank));
        }
        // Any trimmed length from 1 to 9 counts as too short; only length is checked, not the
        // characters.
        if (edtMobile.getText().toString().trim().length() > 0 && edtMobile.getText().toString().trim().length() < 10) {
            markFieldInvalid(tlMobile, edtMobile, getResources().getString(R.string.signup_mobno_invalid));
        }
        // Ten or more characters are accepted; there is no upper bound here beyond any input
        // filter on the field.
        if (edtMobile.getText().toString().trim().length() >= 10) {

            markFieldValid(tlMobile, edtMobile);
            validMobile = true;
        }

        // Email id check validation
        if (edtEmail.getText().toString().trim().length() <= 0) {
            // The email checks mirror the mobile ones: blank, present but malformed, or present
            // and well-formed, as judged by AppUtils.isNotValidEmail.
            markFieldInvalid(tlEmail, edtEmail, getResources().getString(R.string.signup_emailblank));
        }
        // This check passes the untrimmed text to isNotValidEmail, while the next one passes the
        // trimmed text.
        if (edtEmail.getText().toString().trim().length() > 0 && AppUtils.isNotValidEmail(edtEmail.getText().toString())) {
            markFieldInvalid(tlEmail, edtEmail, getResources().getString(R.string.signup_email_invalid));
        }
        if (edtEmail.getText().toString().trim().length() > 0 && !AppUtils.isNotValidEmail(edtEmail.getText().toString().trim())) {
            markFieldValid(tlEmail, edtEmail);
            validEmail = true;
        }

        // When both inputs pass, both fields are marked valid and both flags set together.
        if (edtMobile.getText().toString().trim().length() > 0 && edtMobile.getText().toString().trim().length() >= 10
                && edtEmail.getText().toString().trim().length() > 0
                && !AppUtils.isNotValidEmail(edtEmail.getText().toString().trim())) {
            markFieldValid(tlMobile, edtMobile);
            markFieldValid(tlEmail, edtEmail);
            validMobile = true;
            validEmail = true;
        }

        // Example: mobile "12345" (length 5) with a good email leaves validMobile false, so the
        // method returns false while still marking the email valid.
        if (!validMobile || !validEmail) {
            validate = false;
        }
        return validate;
    }

    /**
     * Dp to px.
     * 
     * @param dp
     *            the dp
     * @return the int
     */
    int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // applyDimension multiplies by the display density; at density 2.0, dpToPx(5) returns 10,
        // and the cast drops any fraction.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics);
        return px;
    }

    /**
     * Returns angle if specified image has orientation set in EXIF.
     * 
     * @param imagePath
     *            path of the image as string
     * @return 90, 180 or 270 as specified in the image's EXIF, otherwise 0 (also on error)
     */
    int getExifRotation(String imagePath) {
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            // A missing orientation tag is read as ORIENTATION_NORMAL, which the switch maps to 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            // Flipped and transposed orientations also land here and report 0, so callers only
            // ever see a rotation of 0, 90, 180 or 270.
            default:
                return 0;
            }
        } catch (IOException e) {
            Logger.log(getClass().getSimpleName() + " bitmapExifOrientation", e.toString());
            return 0;
        }
    }

    /**
     * Reads the rotation of a picked picture from the EXIF of its original file, which the
     * provider names in its DATA column.
     *
     * @param imageUri content uri of the picked image
     * @return the rotation in degrees, 0 if unknown
     */
    int getSourceRotation(Uri imageUri) {
        int rotation = 0;
        try {
            // Asks only for the DATA column, which holds a file path that ExifInterface can open;
            // a provider without that column makes the query throw, and the result stays 0.
            Cursor cursor = getContentResolver().query(imageUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                // A missing row or a null path leaves the rotation at 0 rather than passing null
                // to getExifRotation.
                if (cursor.moveToFirst() && cursor.getString(0) != null) {
                    rotation = getExifRotation(cursor.getString(0));
                }
                cursor.close();
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getSourceRotation", e.toString());
        }
        return rotation;
    }

    /**
     * Gets the streamed bitmap of selected image for shortcut.
     *
     * @param imageUri
     *            the image uri of selected image
     * @return the streamed bitmap of selected image
     */
    Bitmap getStreamedBitmap(Uri imageUri) {
        Bitmap loadedBitmap = null;
        BitmapFactory.Options o = new BitmapFactory.Options();
        // ARGB_8888 keeps full color and alpha for the icon instead of a smaller pixel format.
        o.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // A sample size of 2 halves each side, so a 1200x800 image decodes to 600x400 with a
        // quarter of the memory.
        o.inSampleSize = 2;
        InputStream imageStream = null;
        try {
            // Opening the stream through the content resolver works for content URIs as well as
            // file URIs; if it cannot be found, null is returned after logging.
            imageStream = getContentResolver().openInputStream(imageUri);
            loadedBitmap = BitmapFactory.decodeStream(imageStream, null, o);

        } catch (FileNotFoundException e) {
            Logger.log(getClass().getSimpleName() + " getStreamedBitmap", e.toString());
        } finally {
            if (imageStream != null) {
                try {
                    imageStream.close();
                } catch (IOException e) {
                    Logger.log(getClass().getSimpleName() + " getStreamedBitmap", e.toString());
                }
            }
        }
        return loadedBitmap;
    }

    /**
     * Create shortcut for selected note.
     * 
     * @param nDetails
     *            the n details
     */
    void createShortcut(PojoNoteDetail nDetails) {
        String noteType = "";
        // Any type other than "image" (ignoring case) is treated as a text note.
        if (nDetails.getNote_type().equalsIgnoreCase("image")) {
            noteType = "image";
        } else {
            noteType = "text";
        }
        Intent launchIntent = new Intent(getApplicationContext(), ActivityNote.class);
        launchIntent.setAction("shortcut");
        launchIntent.putExtra("noteType", noteType);
        launchIntent.putExtra("noteId", nDetails.getNlocal_id());
        launchIntent.putExtra("noteOperation", "edit");
        launchIntent.putExtra("fromClass", "shortCut");
        launchIntent.putExtra("noteListFolderId", nDetails.getFlocal_id());
        launchIntent.putExtra("noteFolderId", nDetails.getFlocal_id());
        launchIntent.putExtra("isTagSearched", false);
        launchIntent.putExtra("searchedTagText", "");
        launchIntent.putExtra("isNoteSearched", false);
        launchIntent.putExtra("searchedNoteText", "");
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Intent data for shortcut
        noteDetail = nDetails;
        // The install intent is stored in the field so finishShortcut, or work started from this
        // method, can complete it later.
        shortcutIntent = new Intent();

        // The launcher runs launchIntent when the shortcut is tapped, opening ActivityNote in edit
        // mode for this note and folder.
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent);
        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, nDetails.getNtitle());
        // Text notes always get the stock text icon and are installed at once.
        if (noteType.equalsIgnoreCase("text")) {
            // add content text mark
            Bitmap bmTxt = BitmapFactory.decodeResource(getResources(), R.drawable.ic_shortcut_text);
            Bitmap bm = withShortcutBadge(bmTxt);
            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bm);
            // install the shortcut
            finishShortcut(noteType);
        } else {

            // Only the first entry of the comma-separated image list chooses the icon, for example
            // "a.jpg,b.jpg" uses "a.jpg".
            ArrayList<String> arrImage = new ArrayList<>(Arrays.asList(nDetails.getNote_images().split(",")));
            if (arrImage.size() > 0) {
                // The "nPadImage" marker, ignoring case, selects the stock image icon instead of a
                // real picture.
                if (arrImage.get(0).equalsIgnoreCase("nPadImage")) {
                    // Get image from resources
                    Bitmap bmTxt = BitmapFactory.decodeResource(getResources(), R.drawable.ic_shortcut_image);
                    Bitmap bm = withShortcutBadge(bmTxt);
                    shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bm);
                    // install the shortcut
                    finishShortcut(noteType);
                } else if (arrImage.get(0).startsWith("http")) {
                    // Get image from cache
                    FileCache cache = new FileCache(NoteBaseActivity.this);
                    // Entries starting with "http" are looked up in the download cache through
                    // FileCache, then decoded at reduced size.
                    Bitmap bmp = decodeSampledBitmap(cache.getFile(arrImage.get(0)));
                    // A cached image is wrapped in a CircleBitmapDrawable, rendered back to a
                    // bitmap and badged before installing.
                    if (bmp != null) {
                        CircleBitmapDrawable roundedDrawable = new CircleBitmapDrawable(bmp);
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, withShortcutBadge(drawableToBitmap(roundedDrawable)));
                        // install the shortcut
                        finishShortcut(noteType);
                    } else {
                        // if network is available then download file
                        if (NetworkUtils.isNetworkAvailable(NoteBaseActivity.this)) {
                            // download file from server and set image as icon for first image
                            new ShortcutIconTask(NoteBaseActivity.this).execute(arrImage.get(0), noteType);
                        } else {
                            // With no cached image and no network, the stock image icon is used so
                            // the shortcut is still created.
                            Bitmap bmTxt = BitmapFactory.decodeResource(getResources(), R.drawable.ic_shortcut_image);
                            Bitmap bm = withShortcutBadge(bmTxt);
                            shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bm);
                            // install the shortcut
                            finishShortcut(noteType);
                        }
                    }
                } else {

                    // Any other entry is treated as a file name under AppConstants.imageDir.
                    Bitmap bitmap = loadImageFromStorage(arrImage.get(0));
                    // For a local image, the shortcut is installed only when the bitmap loads; if
                    // it does not, neither finishShortcut nor the database insert runs.
                    if (bitmap != null) {
                        CircleBitmapDrawable roundedDrawable = new CircleBitmapDrawable(bitmap);
                        shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, withShortcutBadge(drawableToBitmap(roundedDrawable)));
                        // install the shortcut
                        finishShortcut(noteType);
                    }
                }
            } else {
                Bitmap bmTxt = BitmapFactory.decodeResource(getResources(), R.drawable.ic_shortcut_image);
                Bitmap bm = withShortcutBadge(bmTxt);
                shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, bm);
                // install the shortcut
                finishShortcut(noteType);
            }
        }
    }

    /**
     * Show Alert Dialog.
     * 
     * @param title
     *            the title
     * @param message
     *            the message
     */
    void showAlertDialog(String title, String message) {
        // The dialog can be dismissed with back, but setCanceledOnTouchOutside(false) below stops
        // taps outside it from closing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(true);
        // The icon is chosen by comparing the title with the msg_alert string, ignoring case, so
        // callers pick it by title alone.
        if (title.equalsIgnoreCase(getResources().getString(R.string.msg_alert))) {
            builder.setIcon(R.drawable.ic_alert);
        } else {
            builder.setIcon(R.drawable.ic_information);
        }
        // The OK button is handled by a ConfirmDismissListener bound to this activity.
        builder.setPositiveButton(getResources().getString(R.string.msg_ok), new ConfirmDismissListener(
                NoteBaseActivity.this));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    void saveFolderDate(int mFolderId) {
        // The current time is formatted in the device locale, and the same string is converted
        // back to a timestamp, so both stored fields describe one moment at the format's
        // resolution.
        String lastEditedDate = DateUtils.formatNow(getResources().getConfiguration().locale);
        PojoDatabaseFolderData folderDateDetail = new PojoDatabaseFolderData();
        folderDateDetail.setFolderLocalId(mFolderId);
        folderDateDetail.setFolderDate(lastEditedDate);
        folderDateDetail.setFolderDateTimestamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale,
                lastEditedDate));
        // The folder row is matched by the local id set above.
        MyApplication.getDatabase().updateFolderDate(folderDateDetail);
    }

    /**
     * Show Non-cancelable Alert Dialog.
     * 
     * @param title
     *            the title
     * @param message
     *            the message
     */
    void showNonCancelableDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        // Unlike showAlertDialog, back cannot close this dialog, so the OK button's
        // DialogFinishListener is the only way out.
        builder.setCancelable(false);
        if (title.equalsIgnoreCase(getResources().getString(R.string.msg_alert))) {
            builder.setIcon(R.drawable.ic_alert);
        } else {
            builder.setIcon(R.drawable.ic_information);
        }
        builder.setPositiveButton(getResources().getString(R.string.msg_ok), new DialogFinishListener(
                NoteBaseActivity.this));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Checks if is image file.
     * 
     * @param filePath
     *            the file path
     * @return true, if is image file
     */

    boolean isImageFile(String filePath) {
        // Matches by substring anywhere in the path and only in all-lower or all-upper case, so
        // "a.jpg" matches but "a.Jpg" does not.
        return (filePath.contains(".jpg") || filePath.contains(".JPG")
                || filePath.contains(".png") || filePath.contains(".PNG") || filePath
                    .contains(".jpeg") || filePath.contains(".JPEG"));

    }

    /**
     * Load image from internal memory.
     * 
     * @param directory
     *            the directory for file
     * @return the bitmap
     */

    Bitmap loadImageFromStorage(String directory) {
        Bitmap b = null;
        FileInputStream fis = null;
        try {
            // The argument is a file name inside AppConstants.imageDir, the same place
            // saveBitmapToStorage writes.
            File f = new File(AppConstants.imageDir, directory);
            fis = new FileInputStream(f);
            // Returns null if the file is missing or its contents cannot be decoded.
            b = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            Logger.log(getClass().getSimpleName() + " loadImageFromStorage", e.toString());
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    Logger.log(getClass().getSimpleName() + " loadImageFromStorage", e.toString());
                }
            }
        }
        return b;
    }

    /**
     * Reset the registration and show a non-cancelable Alert Dialog.
     * 
     * @param title
     *            the title
     * @param message
     *            the message
     */
    void showResetDialog(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        if (title.equalsIgnoreCase(getResources().getString(R.string.msg_alert))) {
            builder.setIcon(R.drawable.ic_alert);
        } else {
            builder.setIcon(R.drawable.ic_information);
        }
        // The reset runs before the dialog is shown, so the data is already wiped whatever the
        // user does next.
        resetRegistration();
        // The only button uses a HomeExitListener, and the dialog cannot be cancelled, so leaving
        // it always goes through that listener.
        builder.setPositiveButton(getResources().getString(R.string.msg_ok), new HomeExitListener(NoteBaseActivity.this));
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Setup progress bar.
     */
    void setupProgressBar() {

        AccelerateInterpolator interpolator = new AccelerateInterpolator(1f);
        // Requires a content view containing progressbar_custom to be set first; otherwise
        // findViewById returns null and the next call throws.
        progressBar = (SmoothProgressBar) findViewById(R.id.progressbar_custom);
        progressBar.setSmoothProgressDrawableSpeed(1f);
        progressBar.setSmoothProgressDrawableProgressiveStartSpeed(1f);
        progressBar.setSmoothProgressDrawableProgressiveStopSpeed(1f);
        // Five colored sections separated by 5 dp gaps, with a 7 dp stroke, converted to pixels
        // through dpToPx.
        progressBar.setSmoothProgressDrawableSectionsCount(5);
        progressBar.setSmoothProgressDrawableSeparatorLength(dpToPx(5));
        progressBar.setSmoothProgressDrawableStrokeWidth(dpToPx(7));
        progressBar.setSmoothProgressDrawableInterpolator(interpolator);
        progressBar.setSmoothProgressDrawableColors(getResources().getIntArray(R.array.gplus_colors));
        // The bar starts hidden and stopped; callers show and start it when work begins.
        progressBar.setVisibility(View.GONE);
        progressBar.stopProgress();
    }

    /**
     * Share text.
     * 
     * @param text
     *            the render text
     */
    void shareText(String text) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        // A chooser is used so the user picks the target app each time, even if a default is set.
        startActivity(Intent.createChooser(sharingIntent, "Share"));
    }

    /**
     * Reset registration.
     */
    void resetRegistration() {
        // The registered and verified flags are cleared and applied before the tables are dropped,
        // so the app sees the account as unregistered first.
        prefsEditor.putBoolean(getResources().getString(R.string.pref_registered), false);
        prefsEditor.putBoolean(getResources().getString(R.string.pref_verified), false);
        prefsEditor.apply();

        // Removes every table in the app database, so all notes, folders and shortcut rows go with
        // it.
        MyApplication.getDatabase().dropAllTables();
        // Cancel notifications
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels every notification this app has posted.
        notificationManager.cancelAll();
        // Clean shared preference
        prefsEditor.putBoolean(getResources().getString(R.string.pref_registered), false);
        prefsEditor.putBoolean(getResources().getString(R.string.pref_verified), false);
        // A resend time of 0 and empty contact and verification values bring the registration flow
        // back to its starting state.
        prefsEditor.putLong(getResources().getString(R.string.pref_resendOTPTime), 0);
        prefsEditor.putString(getResources().getString(R.string.pref_currentClass), getResources()
                .getString(R.string.header_splash));
        prefsEditor.putString(getResources().getString(R.string.pref_mobileNumber), "");
        prefsEditor.putString(getResources().getString(R.string.pref_emailAddress), "");
        prefsEditor.putString(getResources().getString(R.string.pref_sortby_state), "recent");
        // The notification counter restarts at 1, not 0.
        prefsEditor.putInt(getResources().getString(R.string.pref_notification_count), 1);
        prefsEditor.putString(getResources().getString(R.string.pref_verificationparam), "");
        prefsEditor.putString(getResources().getString(R.string.pref_verificationparam_sentoemail), "");
        prefsEditor.putString(getResources().getString(R.string.pref_verificationparam_sentodevice), "");
        prefsEditor.putString(getResources().getString(R.string.pref_verificationparam_userid), "");
        prefsEditor.putString(getResources().getString(R.string.pref_verificationparam_newemail), "");
        // apply updates the in-memory preferences at once and writes them to disk in the
        // background.
        prefsEditor.apply();
    }

    /**
     * Is small file.
     * 
     * @param imagePath
     *            the path of image
     * @return return true if image size kb and less then 2mb.
     */
    boolean isSmallFile(String imagePath) {
        // The byte count is converted to megabytes; for example, 1,572,864 bytes gives 1.5, which
        // passes. A missing file reports length 0 and fails the check.
        double fileSize = Double.parseDouble(Float.toString((new File(imagePath)).length() / 1024f / 1024f));
        return (fileSize > 0 && fileSize <= 2.0);
    }

    /**
     * Sets the current class name.
     * 
     * @param className
     *            the new current class name
     */
    void setCurrentClass(String className) {
        // Uses the shared editor from onCreate and applies at once, recording which screen is
        // current.
        prefsEditor.putString(getResources().getString(R.string.pref_currentClass), className).apply();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subclasses that override onCreate must call through to this one, or prefs and
        // prefsEditor stay null.
        super.onCreate(savedInstanceState);
        // Get the application shared preference
        prefs = getSharedPreferences(NoteBaseActivity.this.getString(R.string.pref_SharedPref), 0);
        // Get the editor used to edit shared preference
        prefsEditor = prefs.edit();
        // One editor is kept for the activity's lifetime and reused by every helper that writes
        // preferences.
        prefsEditor.apply();
    }
}

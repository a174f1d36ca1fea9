/*
 * Runs a screen that creates or edits one note, either a text note or an image note of up to eight
 * pictures in a grid. onCreate reads the intent extras and binds views, and onCreateOptionsMenu
 * then wires the listeners and loads the note. Loading comes second because most helpers write to
 * optionsMenu. Edits change working fields such as title, description, textSize, textColor,
 * locked, tags, reminder, currentFolderId and images, and each change is compared with the saved*
 * snapshot to decide whether Save is enabled. Saving goes through saveTextNote or saveImageNote,
 * then insertNewNote or saveIfChanged and onTagClick, and refreshAfterSave takes a new snapshot.
 * Back, Home and any pause not caused by this screen go through handleBackAction, finishOrSave and
 * closeNote.
 */
package com.belririo;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belririo.list.FolderPopAdapter;
import com.belririo.application.MyApplication;
import com.belririo.constants.AppConstants;
import com.belririo.listener.OnActionListener;
import com.belririo.listener.OnIntValueListener;
import com.belririo.constants.DateTimePicker;
import com.belririo.constants.UndoRedoHelper;
import com.belririo.util.DateUtils;
import com.belririo.util.Logger;
import com.belririo.lazyloading.FileCache;
import com.belririo.lazyloading.ImageLoader;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoDatabaseNoteData;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.pojo.PojoNoteImageManipulations;
import com.belririo.pojo.PojoSettings;
import com.belririo.pojo.PojoUndo;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ActivityNote extends NoteBaseActivity implements OnActionListener, OnIntValueListener {

    /**
     * Text undo history bound to noteEditText in setupEditor; the undo menu uses it only for text
     * notes, while image notes use undoStack.
     */
    UndoRedoHelper undoHistory;
    /**
     * Drop-down popups for font size and note color, both anchored to the sizeDummyIcon action
     * view from the options menu.
     */
    PopupWindow sizePopup, colorPopup;
    /**
     * noteType is compared case-insensitively with "text" or "image". reminder holds a date in the
     * pattern "MMMM dd, yyyy hh:mm:ss a", and an empty string means no reminder.
     */
    String noteType = "text", reminder = "", syncedState = "";
    ProgressBar progressBar3;
    Menu optionsMenu;
    TextView titleView;
    EditText noteEditText;
    /**
     * Working grid list. Its last entry is the "nPadImage" placeholder added by
     * addAddImagePlaceholder, and real images are inserted before it, so a size of 1 means the
     * note has no picture.
     */
    ArrayList<PojoNoteImageManipulations> images = new ArrayList<>();
    NoteGridAdapter imageAdapter;
    GridView imageGridView;
    RelativeLayout noteLayout, dataOverlayLayout, dataLayout;
    RelativeLayout bigImageDummyLayout;
    TextView descriptionLabel;
    AppCompatDialog unlockDialog, moveFolderDialog;
    /**
     * Text sizes in sp that applyTextSize uses for the small, medium and large settings;
     * resetState restores these same values.
     */
    int largeTextSize = 24, mediumTextSize = 20, smallTextSize = 16;
    /**
     * locked is 0 or 1. currentFolderId is the folder the note will be saved into, while folderId
     * is the folder it was loaded from; the two differ after a move.
     */
    int locked = 0, currentFolderId = 0, noteId = 0, serverId = 0;
    /**
     * reminderChanged and reminderCleared choose the reminder operation in onTagClick;
     * refreshAfterSave clears both. unlockedThisSession stops readIntentExtras from showing the
     * unlock dialog a second time.
     */
    boolean reminderChanged = false, reminderCleared = false, shareBusy = false, unlockedThisSession = false;
    String savedDescription = "", textSize = "medium";
    private ImageLoader imageLoader;
    /**
     * The three pending*Permission flags record which action a storage permission request (code
     * 30) should resume once it is granted; each request sets one flag and clears the other two.
     */
    private boolean saveEnabled = false, saveRequested = false, hasNewImage = false, isTagSearched = false, isNoteSearched = false, undoEnabled = false, pendingCameraPermission = false, pendingGalleryPermission = false, pendingShareAfterPermission = false;
    /**
     * saved* values are the state at the last load or save and are compared with the working
     * values. imagesCsv and imagesDeletedCsv are comma-joined image names written to the database.
     */
    private String noteOperation = "add", folderName = "", savedTitle = "", textColor = "white", savedColor = "white", savedTextSize = "medium", tagName = "", imagesCsv = "", reminderCount = "1", tags = "", imagesDeletedCsv = "";
    private MenuItem deleteImageItem, sizeItem;
    private String fromClass = "", savedTags = "", searchedTagText = "", searchedNoteText = "", savedReminder = "";
    /**
     * selectedImageIndex is the grid position of the picture shown large. gridWidth is the screen
     * width minus side margins, computed in computeImageSize.
     */
    private int folderId = 0, noteListFolderId = 0, savedLocked = 0, selectedImageIndex = 0, notificationId = 0, gridWidth = 0;
    /**
     * Snapshot of images at the last load or save, shaped the same way with a trailing
     * placeholder, so that updateSaveMenuItem and saveIfChanged can compare the two lists.
     */
    private ArrayList<PojoNoteImageManipulations> savedImages = new ArrayList<>();
    private RelativeLayout bigImageLayout;
    private ImageView bigImageView, sizeDummyIcon;
    private SeekBar sizeSeekBar;
    /**
     * Media store row created by openCamera and handed to the camera as EXTRA_OUTPUT;
     * handleCameraResult reads it, and a cancelled capture deletes it.
     */
    private Uri cameraImageUri;
    /**
     * closeNote does nothing unless finishOnBack is true. onNewIntent sets it false while it saves
     * the previous note so the activity stays open for the next one.
     */
    private boolean multiSelectMode = false, bigImageOpen = false, undoWasEnabled = false, finishOnBack = true;
    /**
     * Set when this screen starts another one or asks for a permission (camera, gallery, share,
     * unlock, tags, PIN, the note list it returns to). The pause that follows keeps the note open
     * for the result and clears the flag; any other pause saves or closes the note.
     */
    boolean childScreenOpen = false;
    /**
     * Keeps onResume from registering the three receivers again on every resume; onDestroy
     * unregisters them and catches the exception thrown when they were never registered.
     */
    private boolean receiversRegistered = false;
    /**
     * Both start at 0 and are filled lazily: gridImageSize by computeImageSize, bigImageSize from
     * the dummy layout's height once onWindowFocusChanged finds it laid out.
     */
    int gridImageSize = 0, bigImageSize = 0;
    /**
     * Temporary copies made for sharing. They are deleted when the share chooser returns.
     */
    private ArrayList<File> tempFiles = new ArrayList<>();
    /**
     * Server image names (starting with "http") removed from the note. They accumulate across
     * saves and are seeded from the stored deleted list in loadNoteDetail.
     */
    private ArrayList<String> deletedImageNames = new ArrayList<>();
    /**
     * Local image files created in this session; closeNote deletes the files whose names are no
     * longer in images, so discarded pictures leave no file behind.
     */
    private ArrayList<String> addedImageNames = new ArrayList<>();
    /**
     * Image undo entries, newest at index 0, at most 8, with one entry per image name (see
     * pushUndo).
     */
    private ArrayList<PojoUndo> undoStack = new ArrayList<>();
    private String gaScreenName;
    /**
     * Running share job, kept so onDestroy can cancel it while it is still running.
     */
    private AsyncTask shareTask;
    private View.OnClickListener clickListener = new TitleClickListener(this);
    private AdapterView.OnItemClickListener gridItemClickListener = new ImageItemClickListener(this);
    private SeekBar.OnSeekBarChangeListener seekBarListener = new TextSizeSeekBarListener(this);
    private BroadcastReceiver alarmReceiver = new NoteRefreshReceiver(this);
    private BroadcastReceiver tagsAddedReceiver = new TagChangeReceiver(this);
    private BroadcastReceiver pinSetReceiver = new NoteLockedReceiver(this);

    /**
     * Inserts a note that has no row yet. The current time, formatted in the device locale,
     * becomes both the note date and the key used to find the new local id again through
     * getNoteLocalIdByDate, because saveNote's return value is used only as a -1 failure check.
     */
    private void insertNewNote() {
        int hasImage = 0;
        Calendar c = Calendar.getInstance();
        Locale locale = getResources().getConfiguration().locale;
        SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", locale);
        String noteTime = df.format(c.getTime());
        imagesCsv = "";
        // Image notes store no description. collectImagesCsv sets hasNewImage when any name does
        // not start with "http", which means a local file still has to be uploaded.
        if (noteType.equalsIgnoreCase("image")) {
            imagesCsv = collectImagesCsv();
            noteEditText.setText("");
            descriptionLabel.setText("");
            if (hasNewImage) {
                hasImage = 1;
            }
        } else {
            // A text note with a blank body stores its title as the description, so the note is
            // never saved empty.
            if (noteEditText.getText().toString().trim().length() <= 0) {
                noteEditText.setText(titleView.getText().toString().trim());
            }
        }

        PojoDatabaseNoteData note = new PojoDatabaseNoteData();
        selectDescriptionEnd();
        note.setNoteReminder(reminder);
        note.setNoteTags(tags);
        note.setFolderLocalId(currentFolderId);
        note.setFolderLocalIdNew(currentFolderId);
        note.setIsNewImagePresent(String.valueOf(hasImage));
        note.setNoteDate(noteTime);
        note.setNoteDateTimeStamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, noteTime));
        note.setNoteDescription(noteEditText.getText().toString().trim());
        note.setNoteImages(imagesCsv);
        note.setNoteImagesDeleted(imagesDeletedCsv);
        // Local id 0, server id 0 and synced state "add" mark the row as new and not yet synced.
        note.setNoteLocalId(0);
        note.setNoteLockedState(locked);
        note.setNoteServerId(0);
        note.setNoteSyncedState("add");
        note.setNoteTextColor(textColor);
        note.setNoteTextSize(textSize.toLowerCase(getResources().getConfiguration().locale));
        note.setNoteTitle(titleView.getText().toString().trim());
        note.setNoteType(noteType);
        long insertId = MyApplication.getDatabase().saveNote(note);
        // Only -1 counts as failure. On success the Save item is disabled at once, before
        // refreshAfterSave recomputes it from the new snapshot.
        if (insertId != -1) {
            noteId = MyApplication.getDatabase().getNoteLocalIdByDate(noteTime);
            optionsMenu.findItem(R.id.action_notedetail_save).setEnabled(false);
            saveEnabled = false;
            serverId = 0;
            // A reminder is scheduled with operation "set" only after the insert, because the
            // alarm needs the new local noteId and the alarm count read for it.
            if (reminder.length() > 0) {
                String creationDateTime = DateUtils.formatNow(getResources().getConfiguration().locale);
                reminderCount = String.valueOf(MyApplication.getDatabase().getNoteAlarmCount(noteId));
                ((MyApplication) getApplicationContext()).parseAndScheduleReminder(this, reminder, noteId, serverId, reminderCount, "set", noteType,
                        currentFolderId, folderName, tags, creationDateTime, DateUtils.dateToTimestamp(getResources().getConfiguration().locale, creationDateTime));
            }
            saveFolderDate(currentFolderId);
            // refreshAfterSave takes the new snapshot; showSaveResult then stays on the screen in
            // edit mode after an explicit save, or closes it after a save triggered by Back or
            // pause.
            refreshAfterSave(noteTime);
            showSaveResult("save");
        } else {
            com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.note_save_fail));
        }
    }

    /**
     * Finds server images (names starting with "http") present in savedImages but missing from
     * images, adds them to deletedImageNames without duplicates, and rebuilds imagesDeletedCsv.
     * For example, saved httpA, httpB and x.png with current httpB gives httpA as the deletion,
     * and the csv becomes "httpA". Local names are ignored because they were never uploaded.
     */
    private void computeDeletedImages() {
        ArrayList<String> oldImages = new ArrayList<>();
        ArrayList<String> presentImages = new ArrayList<>();
        ArrayList<String> tempDeletedImages = new ArrayList<>();
        if (savedImages.size() > 0) {
            for (int i = 0; i < savedImages.size(); i++) {
                if (savedImages.get(i).getImageName().startsWith("http")) {
                    oldImages.add(savedImages.get(i).getImageName());
                }
            }
        }
        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i).getImageName().startsWith("http")) {
                    presentImages.add(images.get(i).getImageName());
                }
            }
        }
        // An old server image counts as deleted when no current server image remains or when the
        // current list lacks its name.
        if (oldImages.size() > 0) {
            for (int i = 0; i < oldImages.size(); i++) {
                if (presentImages.size() > 0) {
                    if (!presentImages.contains(oldImages.get(i))) {
                        tempDeletedImages.add(oldImages.get(i));
                    }
                } else {
                    tempDeletedImages.add(oldImages.get(i));
                }
            }
        }
        if (deletedImageNames.size() > 0) {
            if (tempDeletedImages.size() > 0) {
                for (int i = 0; i < tempDeletedImages.size(); i++) {
                    if (!deletedImageNames.contains(tempDeletedImages.get(i))) {
                        deletedImageNames.add(tempDeletedImages.get(i));
                    }
                }
            }
        } else {
            if (tempDeletedImages.size() > 0) {
                for (int i = 0; i < tempDeletedImages.size(); i++) {
                    deletedImageNames.add(tempDeletedImages.get(i));
                }
            }
        }
        // If deletedImageNames is empty, imagesDeletedCsv keeps its earlier value, which for an
        // edited note is the list loaded from the database.
        if (deletedImageNames.size() > 0) {
            imagesDeletedCsv = "";
            for (int i = 0; i < deletedImageNames.size(); i++) {
                imagesDeletedCsv = imagesDeletedCsv + deletedImageNames.get(i) + ",";
            }
        }
        // Drops the trailing comma from the join, so "httpA,httpB," becomes "httpA,httpB".
        if (imagesDeletedCsv.length() > 0) {
            imagesDeletedCsv = imagesDeletedCsv.substring(0, imagesDeletedCsv.length() - 1);
        }
    }

    /**
     * Disables Save when every working value equals its snapshot. Otherwise a text note needs a
     * non-blank body, and an image note needs more than the placeholder entry. saveEnabled mirrors
     * the result and gates saving from the menu and from Back. optionsMenu must exist, so this
     * must not run before onCreateOptionsMenu.
     */
    final void updateSaveMenuItem() {
        MenuItem item = optionsMenu.findItem(R.id.action_notedetail_save);
        if (titleView.getText().toString().trim().equals(savedTitle) && noteEditText.getText().toString().trim().equals(savedDescription)
                && textSize.equalsIgnoreCase(savedTextSize) && locked == savedLocked && textColor.equalsIgnoreCase(savedColor)
                && currentFolderId == folderId && savedTags.equalsIgnoreCase(tags) && savedReminder.equalsIgnoreCase(reminder)
                && com.belririo.util.AppUtils.hasSameImageNames(images, savedImages)) {
            item.setEnabled(false);
        } else if (noteType.equalsIgnoreCase("text")) {
            if (noteEditText.getText().toString().trim().length() <= 0) {
                item.setEnabled(false);
            } else {
                item.setEnabled(true);
            }
        } else if (noteType.equalsIgnoreCase("image")) {
            if (images.size() == 1) {
                item.setEnabled(false);
            } else {
                item.setEnabled(true);
            }
        } else {
            item.setEnabled(true);
        }
        saveEnabled = item.isEnabled();
    }

    /**
     * Sharing needs content: at least one real picture for image notes (size above 1 because of
     * the placeholder) or a non-blank body for text notes.
     */
    final void updateShareMenuItem() {
        MenuItem item = optionsMenu.findItem(R.id.action_notedetail_share);
        if (noteType.equalsIgnoreCase("image")) {
            if (images.size() > 1) {
                item.setEnabled(true);
            } else {
                item.setEnabled(false);
            }
        } else {
            if (noteEditText.getText().toString().trim().length() > 0) {
                item.setEnabled(true);
            } else {
                item.setEnabled(false);
            }
        }
    }

    /**
     * Image sharing needs storage permission. When it is missing, pendingShareAfterPermission is
     * set and the request with code 30 resumes the share in onRequestPermissionsResult. shareBusy
     * blocks a second ShareImagesTask while one runs. Text notes are shared as one string made of
     * the title and body labels.
     */
    private void shareNote() {
        if (noteType.equalsIgnoreCase("image")) {
            if (images.size() > 1) {
                if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    pendingShareAfterPermission = true;
                    pendingCameraPermission = false;
                    pendingGalleryPermission = false;
                    requestStoragePermission(getResources().getString(R.string.permission_externalstorage_share));
                } else {
                    if (!shareBusy) {
                        progressBar3.setVisibility(View.VISIBLE);
                        ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_share_action),
                                getResources().getString(R.string.ga_noteadd_share_label));
                        shareTask = new ShareImagesTask(this).execute();
                    }
                }
            }
        } else {
            if (noteEditText.getText().toString().trim().length() > 0) {
                ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_share_action),
                        getResources().getString(R.string.ga_noteadd_share_label));
                shareText(getResources().getString(R.string.notelist_share_title) + " " + titleView.getText().toString().trim()
                        + "\n\n" + getResources().getString(R.string.notelist_share_desc) + " "
                        + noteEditText.getText().toString().trim());
            }
        }
    }

    /**
     * Asks where a new picture comes from (camera or gallery). Back cancels the dialog but a touch
     * outside does not, and the isShowing check avoids calling show on a visible dialog.
     */
    final void showImageSourceDialog() {
        AppCompatDialog imageDialog = new AppCompatDialog(this, R.style.appCompatDialog);
        imageDialog.setContentView(R.layout.popup_note_capture_photo);
        imageDialog.setTitle(getString(R.string.msg_select));
        imageDialog.setCancelable(true);
        imageDialog.setCanceledOnTouchOutside(false);
        TextView takePhotoView = (TextView) imageDialog.findViewById(R.id.textview_popup_capture_camera);
        TextView fromGalleryView = (TextView) imageDialog.findViewById(R.id.textview_popup_capture_photogallery);
        TextView closeView = (TextView) imageDialog.findViewById(R.id.textview_popup_capture_close);
        closeView.setOnClickListener(new DialogDismissClickListener(this, imageDialog));
        takePhotoView.setOnClickListener(new DismissAndRefreshClickListener(this, imageDialog));
        fromGalleryView.setOnClickListener(new NoteDialogOkListener(this, imageDialog));
        if (!imageDialog.isShowing()) {
            imageDialog.show();
        }
    }

    /**
     * Reads the captured file's path from the media store row at cameraImageUri. A file that
     * passes isSmallFile is decoded at half resolution in RGB_565 (for example 4000x3000 becomes
     * 2000x1500), rotated by its EXIF angle and saved under a millisecond-timestamp .png name. The
     * media store row is deleted whether or not the save succeeds. A file that fails the size
     * check has its row deleted and a size error shown.
     */
    private void handleCameraResult() {
        Matrix matrix = new Matrix();
        String[] projections = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media._ID};
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (cameraImageUri != null) {
            Cursor cursor = getContentResolver().query(cameraImageUri, projections, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                String imagePath = cursor.getString(cursor.getColumnIndex(projections[0]));
                if (imagePath != null && imagePath.length() > 0) {
                    if (isSmallFile(imagePath)) {
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        options.inSampleSize = 2;
                        Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath, options);
                        matrix.postRotate(getExifRotation(imagePath));
                        Bitmap rotatedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                        String imgName = String.valueOf(System.currentTimeMillis()) + ".png";
                        boolean saved = saveBitmapToStorage(rotatedBitmap, imgName, ".png");
                        // The _ID is read from cursor column 2 because the projection lists DATA,
                        // DISPLAY_NAME and _ID in that order.
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID + "=" + cursor.getString(2), null);
                        cursor.close();
                        // A saved picture is recorded in addedImageNames so closeNote can delete
                        // it if it is discarded, added to the grid, and pushed as an "add" undo
                        // entry.
                        if (saved) {
                            addedImageNames.add(imgName);
                            addImageThumbnail(imgName);
                            pushUndo(imgName, "add");
                            updateSaveMenuItem();
                        } else {
                            com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.notelist_unabletoChooseImage));
                        }
                    } else {
                        getContentResolver().delete(cameraImageUri, null, null);
                        com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.notelist_addnote_camera_imagesize_error));
                    }
                } else {
                    com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.notelist_unabletoChooseImage));
                }
            } else {
                com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.notelist_unabletoChooseImage));
            }
            // Covers the paths that return before the cursor is closed, and skips the close when
            // the save path already closed it.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } else {
            com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.notelist_unabletoChooseImage));
        }
    }

    /**
     * Menu for a note that already has a reminder; its rows lead to changing the reminder,
     * removing it or cancelling.
     */
    private void showReminderDialog() {
        AppCompatDialog notePopup = new AppCompatDialog(this, R.style.appCompatDialogWithoutTitle);
        notePopup.setContentView(R.layout.popup_notedetail_reminder);
        notePopup.setCancelable(true);
        notePopup.setCanceledOnTouchOutside(false);
        RelativeLayout changeReminder = (RelativeLayout) notePopup.findViewById(R.id.relative_note_change_reminder);
        RelativeLayout removeReminder = (RelativeLayout) notePopup.findViewById(R.id.relative_note_remove_reminder);
        TextView cancelReminder = (TextView) notePopup.findViewById(R.id.textview_note_reminder_cancel);
        cancelReminder.setOnClickListener(new NoteDialogDismissListener(this, notePopup));
        changeReminder.setOnClickListener(new NoteChangeClickListener(this, notePopup));
        removeReminder.setOnClickListener(new NoteActionClickListener(this, notePopup));
        notePopup.show();
    }

    /**
     * Confirms removal of the reminder; the outcome is handled by NoteClearConfirmListener and
     * NoteCancelListener.
     */
    final void showRemoveReminderDialog() {
        AlertDialog.Builder removeFolder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        removeFolder.setTitle(getResources().getString(R.string.msg_alert));
        removeFolder.setMessage(getResources().getString(R.string.notelist_removereminder_alert));
        removeFolder.setCancelable(true);
        removeFolder.setIcon(R.drawable.ic_alert);
        removeFolder.setPositiveButton(getResources().getString(R.string.msg_ok), new NoteClearConfirmListener(this));
        removeFolder.setNegativeButton(getResources().getString(R.string.msg_cancel), new NoteCancelListener(this));
        AlertDialog okRemove = removeFolder.create();
        okRemove.setCanceledOnTouchOutside(false);
        okRemove.show();
    }

    /**
     * An empty reminder is valid. Otherwise the converted timestamp is compared in seconds with
     * currentTimeMillis / 1000, so a reminder at or before the current second is rejected; a
     * reminder exactly at the current second is already invalid.
     */
    private boolean isReminderValid() {
        boolean isValidReminder = true;
        if (reminder.length() > 0) {
            long reminAt = Long.parseLong(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, reminder));
            if (reminAt <= (System.currentTimeMillis() / 1000)) {
                isValidReminder = false;
            }
        }
        return isValidReminder;
    }

    /**
     * Adds the grid tile used to add pictures. It must stay the last entry, because
     * addImageThumbnail inserts at size - 1.
     */
    private void addAddImagePlaceholder() {
        PojoNoteImageManipulations addImageObject = new PojoNoteImageManipulations();
        addImageObject.setImageChecked(false);
        addImageObject.setShowCheckBoxes(false);
        addImageObject.setImageName("nPadImage");
        addImageObject.setToShowAddImage(true);
        images.add(addImageObject);
    }

    /**
     * Gives savedImages the same trailing placeholder, so its shape matches images when the two
     * are compared.
     */
    private void addSavedPlaceholder() {
        PojoNoteImageManipulations addImageObject = new PojoNoteImageManipulations();
        addImageObject.setImageChecked(false);
        addImageObject.setShowCheckBoxes(false);
        addImageObject.setImageName("nPadImage");
        addImageObject.setToShowAddImage(true);
        savedImages.add(addImageObject);
    }

    /**
     * Undo is offered only when there is history and at least one real picture, since size 1 means
     * only the placeholder is left.
     */
    private void updateUndoState() {
        if (undoStack.size() > 0 && images.size() > 1) {
            setUndoEnabled(true);
        } else {
            setUndoEnabled(false);
        }
    }

    private void updateDeleteImageState() {
        if (images.size() > 1) {
            deleteImageItem.setEnabled(true);
        } else {
            deleteImageItem.setEnabled(false);
        }
    }

    /**
     * Shows unchecked check boxes on every real picture and hides the add tile. It then disables
     * the other menu items so nothing is saved or shared while a selection is open. With only the
     * placeholder present it does nothing.
     */
    private void enterMultiSelect() {
        if (images != null && images.size() > 1) {
            for (int i = 0; i < images.size(); i++) {
                if (!images.get(i).getImageName().equalsIgnoreCase("nPadImage")) {
                    images.get(i).setShowCheckBoxes(true);
                    images.get(i).setImageChecked(false);
                } else {
                    images.get(i).setToShowAddImage(false);
                }
            }
            imageAdapter.notifyDataSetChanged();
            multiSelectMode = true;
            updateAddImageVisibility();
            updateSaveMenuItem();
            disableMenuItems();
        }
    }

    /**
     * Reverses enterMultiSelect: check boxes are hidden and the add tile returns. Save, share and
     * undo are then recomputed by enableMenuItems instead of simply turned on.
     */
    private void exitMultiSelect() {
        if (images != null && images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                if (!images.get(i).getImageName().equalsIgnoreCase("nPadImage")) {
                    images.get(i).setShowCheckBoxes(false);
                } else {
                    images.get(i).setToShowAddImage(true);
                }
            }
            imageAdapter.notifyDataSetChanged();
            multiSelectMode = false;
            updateAddImageVisibility();
            updateSaveMenuItem();
            enableMenuItems();
        }
    }

    /**
     * At 9 entries (8 pictures plus the placeholder) every tile hides the add image, which keeps
     * the limit addImageThumbnail enforces. Below that the add tile shows unless multi-select is
     * on.
     */
    private void updateAddImageVisibility() {
        if (images.size() >= 9) {
            for (int i = 0; i < images.size(); i++)
                images.get(i).setToShowAddImage(false);
            imageAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < images.size(); i++) {
                if (!multiSelectMode) {
                    images.get(i).setToShowAddImage(true);
                } else {
                    images.get(i).setToShowAddImage(false);
                }
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Also clears saveEnabled, so a Back press during multi-select reaches exitMultiSelect and
     * nothing is saved.
     */
    private void disableMenuItems() {
        MenuItem shareMenu = optionsMenu.findItem(R.id.action_notedetail_share);
        MenuItem tagMenu = optionsMenu.findItem(R.id.action_notedetail_tag);
        MenuItem folderMenu = optionsMenu.findItem(R.id.action_notedetail_movetofolder);
        MenuItem saveMenu = optionsMenu.findItem(R.id.action_notedetail_save);
        MenuItem lockMenu = optionsMenu.findItem(R.id.action_notedetail_lock);
        MenuItem colorMenu = optionsMenu.findItem(R.id.action_notedetail_color);
        MenuItem reminderMenu = optionsMenu.findItem(R.id.action_notedetail_reminder);
        shareMenu.setEnabled(false);
        tagMenu.setEnabled(false);
        folderMenu.setEnabled(false);
        saveMenu.setEnabled(false);
        lockMenu.setEnabled(false);
        setUndoEnabled(false);
        colorMenu.setEnabled(false);
        reminderMenu.setEnabled(false);
        saveEnabled = false;
    }

    /**
     * Tag, folder, lock, color and reminder are simply enabled, while save, share and undo are
     * recomputed because their state depends on content.
     */
    private void enableMenuItems() {
        MenuItem tagMenu = optionsMenu.findItem(R.id.action_notedetail_tag);
        MenuItem folderMenu = optionsMenu.findItem(R.id.action_notedetail_movetofolder);
        MenuItem lockMenu = optionsMenu.findItem(R.id.action_notedetail_lock);
        MenuItem colorMenu = optionsMenu.findItem(R.id.action_notedetail_color);
        MenuItem reminderMenu = optionsMenu.findItem(R.id.action_notedetail_reminder);
        tagMenu.setEnabled(true);
        folderMenu.setEnabled(true);
        lockMenu.setEnabled(true);
        colorMenu.setEnabled(true);
        reminderMenu.setEnabled(true);
        updateSaveMenuItem();
        updateShareMenuItem();
        updateUndoState();
    }

    /**
     * Grid width is the screen width minus 16 dp on each side, and each of the three columns gets
     * a third of what remains after 40 dp of gaps. If dpToPx(16) is 48 and dpToPx(40) is 120, a
     * 1080-pixel screen gives gridWidth 984 and gridImageSize 288.
     */
    private void computeImageSize() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        gridWidth = screenWidth - dpToPx(16) * 2;
        gridImageSize = (gridWidth - dpToPx(40)) / 3;
    }

    /**
     * Shown when an edited note has been emptied and the user leaves; DeleteNoteConfirmListener
     * handles Yes and DialogCloseListener handles No.
     */
    private void showEmptyNoteError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getResources().getString(R.string.msg_alert));
        builder.setMessage(getResources().getString(R.string.note_empty_error));
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_alert);
        builder.setPositiveButton(getResources().getString(R.string.msg_yes), new DeleteNoteConfirmListener(this));
        builder.setNegativeButton(getResources().getString(R.string.msg_no), new DialogCloseListener(this));
        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Needs unlockDialog to be built first, which readIntentExtras does. The overlay covers the
     * note while the PIN is asked for, with the stored password (or an empty one when there are no
     * settings) passed to the verifying listener. unlockedThisSession is set before showing so the
     * dialog is not stacked again for the same note.
     */
    private void showUnlockDialog() {
        String password = "";
        PojoSettings settings = MyApplication.getDatabase().getSettings();
        if (settings != null) {
            password = settings.getPassword();
        }
        if (dataOverlayLayout == null) {
            dataOverlayLayout = (RelativeLayout) findViewById(R.id.rl_note_data_overlay);
        }
        dataOverlayLayout.setVisibility(View.VISIBLE);
        TextView unlockPinOk = (TextView) unlockDialog.findViewById(R.id.textview_popup_noteunlock_ok);
        TextView unlockPinCancel = (TextView) unlockDialog.findViewById(R.id.textview_popup_noteunlock_cancel);
        final EditText unlockNoteEdit = (EditText) unlockDialog.findViewById(R.id.edittext_popup_noteunlock_name);
        final TextView unlockError = (TextView) unlockDialog.findViewById(R.id.textview_popup_noteunlock_name_error);
        unlockNoteEdit.requestFocus();
        unlockPinOk.setText(getResources().getString(R.string.msg_ok));
        unlockPinCancel.setText(getResources().getString(R.string.msg_cancel));
        unlockPinOk.setOnClickListener(new PinVerifyClickListener(this, unlockNoteEdit, password, unlockError));
        unlockPinCancel.setOnClickListener(new CloseUnlockClickListener(this, unlockNoteEdit));
        unlockDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        unlockedThisSession = true;
        unlockDialog.show();
    }

    /**
     * Back uses the same layered handling as the toolbar Home button and onPause.
     */
    @Override
    public void onBackPressed() {
        handleBackAction();
    }

    /**
     * Only views and intent extras are set up here; the note itself is loaded in
     * onCreateOptionsMenu because loading writes to menu items. The activity is added to the
     * application's activities list, and onDestroy removes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);
        readIntentExtras();
        ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_notelist),
                getResources().getString(R.string.ga_taglist_onload_action), getResources().getString(R.string.ga_taglist_onload_label));
        ((MyApplication) getApplicationContext()).activities.add(this);
    }

    /**
     * Order matters here. Menu items are captured first, then updateMenuVisibility, bindListeners
     * and setupEditor run, and setupEditor loads the note and calls refreshUi, which needs every
     * menu reference.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_notedetail, menu);
        optionsMenu = menu;
        MenuItem dummyColorMenu = menu.findItem(R.id.action_notedetail_sizedummy);
        if (dummyColorMenu != null) {
            sizeDummyIcon = (ImageView) android.support.v4.view.MenuItemCompat.getActionView(dummyColorMenu);
        }
        sizeItem = menu.findItem(R.id.action_notedetail_size);
        deleteImageItem = menu.findItem(R.id.action_notedetail_deleteimage);
        setUndoEnabled(false);
        updateMenuVisibility();
        bindListeners();
        setupEditor();
        return true;
    }

    /**
     * Unregistering a receiver that was never registered throws IllegalArgumentException. The
     * exception is logged, so an instance destroyed before onResume still finishes cleanup.
     * Because all three unregisters share one try, the first failure skips the rest.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (shareTask != null && shareTask.getStatus() == AsyncTask.Status.RUNNING) {
            shareTask.cancel(true);
        }
        try {
            unregisterReceiver(alarmReceiver);
            unregisterReceiver(tagsAddedReceiver);
            unregisterReceiver(pinSetReceiver);
        } catch (IllegalArgumentException e) {
            Logger.log(getClass().getSimpleName() + " onDestroy", e.toString());
        }
        if (((MyApplication) getApplicationContext()).activities != null && ((MyApplication) getApplicationContext()).activities.size() > 0
                && ((MyApplication) getApplicationContext()).activities.contains(this)) {
            int position = ((MyApplication) getApplicationContext()).activities.indexOf(this);
            ((MyApplication) getApplicationContext()).activities.remove(position);
        }
    }

    /**
     * Handles a reused instance opened from an alarm or shortcut. The notification is cancelled.
     * If the intent names the note already shown, only the reminder is cleared and Save
     * recomputed. A different note first saves or closes the current one with finishOnBack false
     * so the activity stays alive, then resets state and reads the new extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (!((MyApplication) getApplicationContext()).activities.contains(this)) {
            ((MyApplication) getApplicationContext()).activities.add(this);
        }
        ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_notelist),
                getResources().getString(R.string.ga_taglist_onload_action), getResources().getString(R.string.ga_taglist_onload_label));
        setIntent(intent);
        fromClass = "";
        if (getIntent().hasExtra("fromClass")) {
            fromClass = getIntent().getStringExtra("fromClass");
        }
        if (getIntent().hasExtra("notificationId")) {
            notificationId = getIntent().getIntExtra("notificationId", 0);
        }
        if (notificationId > 0) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notificationId);
        }
        if (fromClass.equalsIgnoreCase("alarmReminder") || fromClass.equalsIgnoreCase("shortCut")) {
            int intentNoteId = intent.getIntExtra("noteId", 0);
            if (intentNoteId > 0) {
                finishOnBack = false;
                fromClass = "noteList";
                if (intentNoteId == noteId) {
                    reminder = "";
                    updateSaveMenuItem();
                } else {
                    finishOrSave();
                    resetState();
                    readIntentExtras();
                }
            }
        }
    }

    /**
     * The keyboard is hidden for every menu action. Each branch sets isHandled, and unknown ids
     * fall through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        boolean isHandled = false;
        com.belririo.util.AppUtils.hideKeyboard(this);
        if (id == android.R.id.home) {
            handleBackAction();
            isHandled = true;
        } else if (id == R.id.action_notedetail_share) {
            shareNote();
            isHandled = true;
        } else if (id == R.id.action_notedetail_reminder) {
            // An existing reminder opens the change or remove menu; without one the date-time
            // picker opens in "set" mode.
            if (reminder.length() > 0) {
                showReminderDialog();
            } else {
                showDateTimePicker("set");
            }
            isHandled = true;
        } else if (id == R.id.action_notedetail_tag) {
            ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_tagnote_action),
                    getResources().getString(R.string.ga_noteadd_tagnote_label));
            // The tag screen receives the current comma-separated tags.
            startActivity(new Intent(this, ActivityNotePopupTags.class).putExtra("noteTags", tags));
            overridePendingTransition(0, 0);
            isHandled = true;
        } else if (id == R.id.action_notedetail_movetofolder) {
            ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_movetofolder_action),
                    getResources().getString(R.string.ga_noteadd_movetofolder_label));
            // moveFolderDialog is built in setupEditor and rebuilt after each move. It is not
            // built when opened from the tag list, where this item is hidden by
            // updateMenuVisibility.
            moveFolderDialog.show();
            isHandled = true;
        } else if (id == R.id.action_notedetail_save) {
            if (saveEnabled) {
                ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_save_action),
                        getResources().getString(R.string.ga_noteadd_save_label));
                // saveRequested tells showSaveResult to keep the screen open in edit mode instead
                // of closing it as a Back-triggered save does.
                saveRequested = true;
                if (noteType.equalsIgnoreCase("image")) {
                    saveImageNote();
                } else {
                    saveTextNote();
                }
            }
            isHandled = true;
        } else if (id == R.id.action_notedetail_lock) {
            ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_locknote_action),
                    getResources().getString(R.string.ga_noteadd_locknote_label));
            // A locked note must be unlocked on ActivityUnlock, which reports back through
            // onAction. An unlocked note is locked at once when a PIN exists, but this only
            // changes the working value until the note is saved; without a PIN the user is sent to
            // set one first.
            if (locked == 1) {
                ActivityUnlock.setFolderUnlockCallback(this);
                startActivity(new Intent(this, ActivityUnlock.class).putExtra("unlockType", getResources().getString(R.string.header_unlockNote))
                        .putExtra("unlockComponent", "unlockNoteEdit"));
                overridePendingTransition(0, 0);
            } else if (locked == 0) {
                String password = "";
                PojoSettings settings = MyApplication.getDatabase().getSettings();
                if (settings != null) {
                    password = settings.getPassword();
                }
                if (password.length() > 0) {
                    locked = 1;
                    optionsMenu.findItem(R.id.action_notedetail_lock).setTitle(getString(R.string.menu_unlock));
                    updateSaveMenuItem();
                    com.belririo.util.AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.note_locked));
                } else {
                    startActivity(new Intent(this, ActivitySettingsSetPIN.class).putExtra("fromClass", getResources().getString(R.string.header_note)));
                    overridePendingTransition(0, 0);
                }
            }
            isHandled = true;
        } else if (id == R.id.action_notedetail_deleteimage) {
            if (!shareBusy) {
                ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_deleteimage_action),
                        getResources().getString(R.string.ga_noteadd_deleteimage_label));
                // Outside multi-select, the big-image view deletes the shown picture directly,
                // while the grid view switches to multi-select. A second press in multi-select
                // deletes every checked picture.
                if (!multiSelectMode) {
                    if (bigImageLayout.getVisibility() == View.VISIBLE) {
                        // The undo entry is pushed before removal so the picture can be put back.
                        pushUndo(images.get(selectedImageIndex).getImageName(), "delete");
                        images.remove(selectedImageIndex);
                        imageAdapter.notifyDataSetChanged();
                        updateSaveMenuItem();
                        updateDeleteImageState();
                        bigImageLayout.setVisibility(View.GONE);
                        imageGridView.setVisibility(View.VISIBLE);
                        bigImageOpen = false;
                        multiSelectMode = false;
                        updateAddImageVisibility();
                        updateShareMenuItem();
                    } else {
                        enterMultiSelect();
                    }
                } else {
                    // exitMultiSelect runs first to restore the check boxes and add tile. The i--
                    // after each removal keeps the loop from skipping the entry that slides into
                    // index i; with checked items at positions 0 and 1, both are removed.
                    exitMultiSelect();
                    for (int i = 0; i < images.size(); i++) {
                        if (images.get(i).isImageChecked()) {
                            pushUndo(images.get(i).getImageName(), "delete");
                            images.remove(i);
                            updateDeleteImageState();
                            updateSaveMenuItem();
                            i--;
                        }
                    }
                    updateAddImageVisibility();
                    updateShareMenuItem();
                }
            }
            isHandled = true;
        } else if (id == R.id.action_notedetail_undo) {
            // Image undo uses undoStack and is ignored while a picture is shown large or a share
            // is running. Text undo switches back to the editable field and uses undoHistory.
            if (noteType.equalsIgnoreCase("image")) {
                if (!bigImageOpen && !shareBusy) {
                    undoLastAction();
                    ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_undo_action),
                            getResources().getString(R.string.ga_noteadd_undo_label));
                }
            } else {
                ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_undo_action),
                        getResources().getString(R.string.ga_noteadd_undo_label));
                noteEditText.setVisibility(View.VISIBLE);
                descriptionLabel.setVisibility(View.GONE);
                undoHistory.undo();
            }
            isHandled = true;
        } else if (id == R.id.action_notedetail_color) {
            ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_changecolor_action),
                    getResources().getString(R.string.ga_noteadd_changecolor_label));
            // Both popups need the action view of the hidden size item as their anchor, so nothing
            // opens if that view was not found.
            if (sizeDummyIcon != null) {
                colorPopup.showAsDropDown(sizeDummyIcon, 0, getResources().getDimensionPixelSize(R.dimen.header_icon_space));
            }
            isHandled = true;
        } else if (id == R.id.action_notedetail_size) {
            ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_fontsize_action),
                    getResources().getString(R.string.ga_noteadd_fontsize_label));
            if (sizeDummyIcon != null) {
                sizePopup.showAsDropDown(sizeDummyIcon, 0, getResources().getDimensionPixelSize(R.dimen.header_icon_space));
            }
            isHandled = true;
        } else {
            isHandled = super.onOptionsItemSelected(item);
        }
        return isHandled;
    }

    /**
     * Pausing runs the same path as Back, so leaving the screen saves pending changes or closes
     * the note, unless the pause is for a screen or permission request this one started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // The first pause after a flagged request only clears the flag, so the next pause saves or
        // closes normally.
        if (childScreenOpen) {
            childScreenOpen = false;
        } else {
            handleBackAction();
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        childScreenOpen = true;
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * Request codes: 30 is storage, 31 is camera and 32 is both together in that order. A refusal
     * shows a rationale that asks again only for what is still missing. For example, with code 32
     * and only storage granted, the camera rationale comes next with code 31.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        if (requestCode == 32) {
            if (grantResult.length == 2) {
                boolean storageGranted = grantResult[0] == PackageManager.PERMISSION_GRANTED, cameraGranted = grantResult[1] == PackageManager.PERMISSION_GRANTED;
                if (storageGranted && cameraGranted) {
                    openCamera();
                } else if (storageGranted) {
                    showPermissionRationale(getResources().getString(R.string.permission_camera), 31);
                } else if (cameraGranted) {
                    showPermissionRationale(getResources().getString(R.string.permission_externalstorage_camera), 30);
                } else {
                    showPermissionRationale(getResources().getString(R.string.permission_camera_external), 32);
                }
            } else {
                showPermissionRationale(getResources().getString(R.string.permission_camera_external), 32);
            }
        } else if (requestCode == 30) {
            if (grantResult.length == 1 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                if (pendingCameraPermission) {
                    pendingCameraPermission = false;
                    openCamera();
                } else if (pendingGalleryPermission) {
                    pendingGalleryPermission = false;
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 11);
                } else if (pendingShareAfterPermission) {
                    pendingShareAfterPermission = false;
                    if (!shareBusy) {
                        ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_share_action),
                                getResources().getString(R.string.ga_noteadd_share_label));
                        shareTask = new ShareImagesTask(this).execute();
                    }
                }
            } else {
                if (pendingCameraPermission) {
                    showPermissionRationale(getResources().getString(R.string.permission_externalstorage_camera), 30);
                } else if (pendingGalleryPermission) {
                    showPermissionRationale(getResources().getString(R.string.permission_externalstorage_photogallery), 30);
                } else if (pendingShareAfterPermission) {
                    showPermissionRationale(getResources().getString(R.string.permission_externalstorage_share), 30);
                }
            }
        } else if (requestCode == 31) {
            if (grantResult.length == 1 && grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showPermissionRationale(getResources().getString(R.string.permission_camera), 31);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        }
    }

    /**
     * Receivers are registered once and stay registered across pauses until onDestroy, so
     * broadcasts still arrive while the tag or PIN screens are on top.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setCurrentClass(getResources().getString(R.string.header_note));
        if (!receiversRegistered) {
            receiversRegistered = true;
            registerReceiver(alarmReceiver, new IntentFilter("alarmReceiverNote"));
            registerReceiver(tagsAddedReceiver, new IntentFilter("receiverNoteTagsAdded"));
            registerReceiver(pinSetReceiver, new IntentFilter("receiverSetPinNote"));
        }
    }

    /**
     * The view sizes are only known after layout, so both sizes are computed on the first focus
     * change that sees them non-zero. bigImageSize stays 0 until the dummy layout has a height.
     */
    @Override
    public void onWindowFocusChanged(boolean focus) {
        super.onWindowFocusChanged(focus);
        if (bigImageDummyLayout == null) {
            bigImageDummyLayout = (RelativeLayout) findViewById(R.id.rl_note_bigimage_dummy);
        }
        if (gridImageSize == 0) {
            computeImageSize();
        }
        if (bigImageSize == 0) {
            bigImageSize = bigImageDummyLayout.getHeight();
        }
    }

    /**
     * Shows the tag count after the title. For example, "a,b,c" gives "(3)", and more than 100
     * tags show "(100+)". An empty tags string keeps the plain title.
     */
    private void updateTagMenuTitle() {
        MenuItem menuItem = optionsMenu.findItem(R.id.action_notedetail_tag);
        menuItem.setTitle(getString(R.string.menu_tag));
        if (tags.length() > 0) {
            ArrayList<String> localTags = new ArrayList<>(Arrays.asList(tags.split(",")));
            if (localTags.size() > 0) {
                if (localTags.size() <= 100) {
                    menuItem.setTitle(getString(R.string.menu_tag) + "  (" + localTags.size() + ")");
                } else {
                    menuItem.setTitle(getString(R.string.menu_tag) + "  (100+)");
                }
            }
        }
    }

    /**
     * Returns every per-note field to its default so onNewIntent can load a different note into
     * this instance. finishOnBack, childScreenOpen, receiversRegistered, cameraImageUri and the
     * views are left as they are.
     */
    private void resetState() {
        noteOperation = "add";
        textSize = "medium";
        savedTextSize = "medium";
        noteType = "text";
        fromClass = "";
        savedTitle = "";
        searchedNoteText = "";
        undoEnabled = false;
        imagesCsv = "";
        savedColor = "white";
        savedTags = "";
        tags = "";
        folderName = "";
        saveEnabled = false;
        isTagSearched = false;
        isNoteSearched = false;
        savedReminder = "";
        reminder = "";
        imagesDeletedCsv = "";
        saveRequested = false;
        hasNewImage = false;
        syncedState = "";
        reminderCount = "1";
        savedDescription = "";
        tagName = "";
        searchedTagText = "";
        folderId = 0;
        currentFolderId = 0;
        noteId = 0;
        serverId = 0;
        textColor = "white";
        locked = 0;
        savedLocked = 0;
        largeTextSize = 24;
        mediumTextSize = 20;
        smallTextSize = 16;
        selectedImageIndex = 0;
        notificationId = 0;
        noteListFolderId = 0;
        savedImages.clear();
        images.clear();
        tempFiles.clear();
        deletedImageNames.clear();
        addedImageNames.clear();
        undoStack.clear();
        multiSelectMode = false;
        bigImageOpen = false;
        undoWasEnabled = false;
        reminderChanged = false;
        reminderCleared = false;
        shareBusy = false;
        unlockedThisSession = false;
    }

    /**
     * Chooses the narrowest request. Both permissions missing asks with code 32, storage alone
     * with 30 and camera alone with 31, and with both granted the camera opens at once. Each
     * request path sets pendingCameraPermission so a later storage grant reopens the camera.
     */
    final void requestCameraAccess() {
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            pendingGalleryPermission = false;
            pendingCameraPermission = true;
            requestCameraAndStoragePermission();
        } else if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            pendingGalleryPermission = false;
            pendingCameraPermission = true;
            requestStoragePermission(getResources().getString(R.string.permission_externalstorage_camera));
        } else if (ActivityCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            pendingGalleryPermission = false;
            pendingCameraPermission = true;
            requestCameraPermission();
        } else {
            openCamera();
        }
    }

    /**
     * Without storage permission the pick is deferred through pendingGalleryPermission and code
     * 30. Otherwise the media store picker opens with result code 11.
     */
    final void openGallery() {
        if (ActivityCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            pendingGalleryPermission = true;
            pendingCameraPermission = false;
            requestStoragePermission(getResources().getString(R.string.permission_externalstorage_photogallery));
        } else {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 11);
        }
    }

    /**
     * An empty media store row is inserted first so the camera has a content URI to write into;
     * the same URI is read or deleted in onActivityResult under code 10. A device without a camera
     * gets a message instead.
     */
    private void openCamera() {
        try {
            if (com.belririo.util.AppUtils.hasCamera(getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent keepGoingIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                keepGoingIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                startActivityForResult(keepGoingIntent, 10);
            } else {
                com.belririo.util.AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.notelist_camera_absent));
            }
        } catch (Resources.NotFoundException e) {
            Logger.log(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * Rebuilds the chosen moment as epoch milliseconds with seconds and milliseconds zeroed. In
     * 12-hour mode hour, minute and AM/PM are joined into text such as "2:5 PM" and converted by
     * DateUtils.convert12To24. The result is split at its colon, so "14:05" gives hour 14 and
     * minute 5. An empty conversion leaves the 12-hour hour in place.
     */
    long getPickerTimeMillis(DateTimePicker datePicker) {
        int year, month, day, hour, minutes;
        Calendar calendar = Calendar.getInstance();
        year = datePicker.getField(Calendar.YEAR);
        month = datePicker.getField(Calendar.MONTH);
        day = datePicker.getField(Calendar.DAY_OF_MONTH);
        if (datePicker.is24HourView()) { // for 24 hour mode
            hour = datePicker.getField(Calendar.HOUR_OF_DAY);
            minutes = datePicker.getField(Calendar.MINUTE);
        } else {  // in 12 hour mode
            hour = datePicker.getField(Calendar.HOUR);
            minutes = datePicker.getField(Calendar.MINUTE);
            int TMP = datePicker.getField(Calendar.AM_PM);
            String am = " AM";
            if (TMP != 0) {
                am = " PM";
            }
            String time = hour + ":" + minutes + am;
            String time24 = DateUtils.convert12To24(getResources().getConfiguration().locale, time);
            if (time24.length() > 0) {
                hour = Integer.parseInt(time24.substring(0, time24.indexOf(":")));
                minutes = Integer.parseInt(time24.substring(time24.indexOf(":") + 1, time24.length()));
            }
        }
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Uses the same date pattern as the note dates, so isReminderValid, showDateTimePicker and the
     * scheduling calls can parse it back.
     */
    void setReminder(long timeInMillis) {
        Locale locale = getResources().getConfiguration().locale;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", locale);
        reminder = dateFormat.format(timeInMillis);
        updateSaveMenuItem();
    }

    /**
     * Updates an existing note row, despite the name. The type "add" or "toupdate" sets the synced
     * state and marks the row dirty, while "checked" (nothing changed) writes with markDirty
     * false. The old folder goes in FolderLocalId and the new one in FolderLocalIdNew so a move
     * can be detected. After a successful write the reminder is rescheduled or cancelled, both
     * folders' dates are updated and the snapshot is refreshed.
     */
    private void onTagClick(String type) {
        int hasImage = 0;
        Calendar c = Calendar.getInstance();
        Locale locale = getResources().getConfiguration().locale;
        SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", locale);
        String noteTime = df.format(c.getTime());
        imagesCsv = "";
        hasNewImage = false;
        if (noteType.equalsIgnoreCase("image")) {
            imagesCsv = collectImagesCsv();
        }
        if (hasNewImage) hasImage = 1;

        PojoDatabaseNoteData note = new PojoDatabaseNoteData();
        note.setNoteReminder(reminder);
        note.setNoteTags(tags);
        note.setFolderLocalId(folderId);
        note.setFolderLocalIdNew(currentFolderId);
        note.setIsNewImagePresent(String.valueOf(hasImage));
        note.setNoteDate(noteTime);
        note.setNoteDateTimeStamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, noteTime));
        note.setNoteDescription(noteEditText.getText().toString().trim());
        note.setNoteImages(imagesCsv);
        note.setNoteImagesDeleted(imagesDeletedCsv);
        note.setNoteLocalId(noteId);
        note.setNoteLockedState(locked);
        note.setNoteServerId(serverId);
        note.setNoteTextColor(textColor);
        note.setNoteTextSize(textSize.toLowerCase(getResources().getConfiguration().locale));
        note.setNoteTitle(titleView.getText().toString().trim());
        note.setNoteType(noteType);
        boolean markDirty;
        if (type.equalsIgnoreCase("add")) {
            markDirty = true;
            note.setNoteSyncedState("add");
        } else if (type.equalsIgnoreCase("toupdate")) {
            markDirty = true;
            note.setNoteSyncedState("toupdate");
        } else {
            // Any other type also marks the row dirty, but keeps the synced state the note object
            // was built with.
            markDirty = !type.equalsIgnoreCase("checked");
        }
        long insertId = MyApplication.getDatabase().updateNoteWithSyncFlag(note, markDirty);
        if (insertId != -1) {
            if (reminder.length() > 0) {
                String operation = "";
                // Both flags set means an existing alarm is replaced ("change"); reminderChanged
                // alone means a new one ("set"). With neither flag the reminder is unchanged and
                // nothing is scheduled.
                if (reminderChanged && reminderCleared) {
                    operation = "change";
                } else if (reminderChanged) {
                    operation = "set";
                }
                if (operation.equalsIgnoreCase("set") || operation.equalsIgnoreCase("change")) {
                    String creationDateTime = DateUtils.formatNow(getResources().getConfiguration().locale);
                    reminderCount = MyApplication.getDatabase().getNoteAlarmCount(noteId);
                    ((MyApplication) getApplicationContext()).parseAndScheduleReminder(this, reminder, noteId, serverId, reminderCount, operation, noteType,
                            currentFolderId, folderName, tags, creationDateTime, DateUtils.dateToTimestamp(getResources().getConfiguration().locale, creationDateTime));
                }
            } else if (reminderCleared) {
                // A removed reminder's alarm is cancelled, as the note list does it.
                int alarmSize = Integer.parseInt(MyApplication.getDatabase().getNoteAlarmCount(noteId)) - 1;
                if (alarmSize > 0) {
                    ((MyApplication) getApplicationContext()).cancelReminder(this, noteId, serverId, alarmSize);
                }
            }
            // Both the folder the note left and the folder it now belongs to get a fresh date;
            // when the note did not move these are the same folder.
            saveFolderDate(folderId);
            saveFolder(currentFolderId);
            refreshAfterSave(noteTime);
            showSaveResult("update");
        } else {
            com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.note_update_fail));
        }
    }

    /**
     * The undo state is remembered so handleBackAction can restore it when the big view closes,
     * and undo is off while a single picture is shown. Names not starting with "http" are local
     * files in AppConstants.imageDir, and the rest are loaded as URLs; imageLoader and Glide both
     * load into the same view.
     */
    void showImage(String imageName, int position) {
        undoWasEnabled = undoEnabled;
        setUndoEnabled(false);
        bigImageOpen = true;
        selectedImageIndex = position;
        imageGridView.setVisibility(View.GONE);
        bigImageLayout.setVisibility(View.VISIBLE);
        bigImageView.setVisibility(View.VISIBLE);
        if (!imageName.startsWith("http")) {
            imageLoader.displayFileImage(imageName, bigImageView, bigImageSize, gridWidth);
            Glide.with(this).load(Uri.fromFile(new File(AppConstants.imageDir, imageName)))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.notedetail_image_big_placeholder).error(R.drawable.notedetail_image_big_placeholder)
                    .into(bigImageView);
        } else {
            imageLoader.displayImage(imageName, bigImageView, bigImageSize, gridWidth);
            Glide.with(this).load(imageName)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.notedetail_image_big_placeholder).error(R.drawable.notedetail_image_big_placeholder)
                    .into(bigImageView);
        }
    }

    /**
     * Result code 12. When it returns, the temporary copies in tempFiles are deleted.
     */
    void shareImages(String text, ArrayList<Uri> uris) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Share"), 12);
    }

    /**
     * A dimmed icon (alpha 100 of 255) marks a disabled undo. undoEnabled mirrors the state so
     * showImage can save it.
     */
    void setUndoEnabled(boolean enable) {
        MenuItem menuItem = optionsMenu.findItem(R.id.action_notedetail_undo);
        menuItem.setEnabled(enable);
        if (enable) {
            menuItem.getIcon().setAlpha(255);
        } else {
            menuItem.getIcon().setAlpha(100);
        }
        undoEnabled = enable;
    }

    /**
     * Gives the chosen swatch the highlight background and the other five the normal header color;
     * callers pass exactly one true flag.
     */
    final void highlightSwatches(boolean pinkChosen, boolean blueChosen, boolean yellowChosen, boolean greenChosen, boolean purpleChosen, boolean whiteChosen,
                           RelativeLayout rlPink, RelativeLayout rlBlue, RelativeLayout rlYellow, RelativeLayout rlGreen, RelativeLayout rlPurple, RelativeLayout rlWhite) {
        if (pinkChosen) {
            rlPink.setBackgroundResource(R.color.header_notemore);
        } else {
            rlPink.setBackgroundResource(R.color.header);
        }
        if (blueChosen) {
            rlBlue.setBackgroundResource(R.color.header_notemore);
        } else {
            rlBlue.setBackgroundResource(R.color.header);
        }
        if (yellowChosen) {
            rlYellow.setBackgroundResource(R.color.header_notemore);
        } else {
            rlYellow.setBackgroundResource(R.color.header);
        }
        if (greenChosen) {
            rlGreen.setBackgroundResource(R.color.header_notemore);
        } else {
            rlGreen.setBackgroundResource(R.color.header);
        }
        if (purpleChosen) {
            rlPurple.setBackgroundResource(R.color.header_notemore);
        } else {
            rlPurple.setBackgroundResource(R.color.header);
        }
        if (whiteChosen) {
            rlWhite.setBackgroundResource(R.color.header_notemore);
        } else {
            rlWhite.setBackgroundResource(R.color.header);
        }
    }

    /**
     * The rationale dialog is shown only when both permissions want one; otherwise the system
     * prompt is requested directly. childScreenOpen is set because that prompt pauses the
     * activity.
     */
    private void requestCameraAndStoragePermission() {
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")
                && ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA");
        if (showRationale) {
            showPermissionRationale(getResources().getString(R.string.permission_camera_external), 32);
        } else {
            childScreenOpen = true;
            ActivityCompat.requestPermissions(this,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"}, 32);
        }
    }

    /**
     * Same pattern as the combined request, for the camera alone with code 31.
     */
    private void requestCameraPermission() {
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA");
        if (showRationale) {
            showPermissionRationale(getResources().getString(R.string.permission_camera), 31);
        } else {
            childScreenOpen = true;
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 31);
        }
    }

    /**
     * Edits the title in a dialog limited by longFilter, with a live character count. The field
     * starts with the current title and the cursor at the end. RenameNoteClickListener receives
     * the field, the error view and the dialog for validation.
     */
    final void showTitleDialog() {
        AppCompatDialog titlePopup = new AppCompatDialog(this, R.style.appCompatDialog);
        RelativeLayout titleLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_note_title, null);
        final EditText descEdit = (EditText) titleLayout.findViewById(R.id.edt_popup_notetitle_addtag);
        TextView errorText = (TextView) titleLayout.findViewById(R.id.txt_popup_notetitle_error);
        TextView errorCount = (TextView) titleLayout.findViewById(R.id.txt_popup_notetitle_count);
        titlePopup.setTitle(getString(R.string.note_edit_title));
        descEdit.setFilters(new InputFilter[]{longFilter});
        descEdit.addTextChangedListener(new CharCounterWatcher(this, descEdit, errorCount));
        descEdit.setText(titleView.getText().toString().trim());
        selectEndOfText(descEdit);
        View okView = titleLayout.findViewById(R.id.txt_popup_notetitle_ok);
        View cancelView = titleLayout.findViewById(R.id.txt_popup_notetitle_cancel);
        okView.setOnClickListener(new RenameNoteClickListener(this, descEdit, errorText, titlePopup));
        cancelView.setOnClickListener(new HideDialogClickListener(this, titlePopup));
        titlePopup.setContentView(titleLayout);
        titlePopup.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        titlePopup.show();
        titlePopup.setCanceledOnTouchOutside(false);
        titlePopup.setCancelable(true);
    }

    /**
     * The popup is focusable and closes on an outside touch. The BitmapDrawable background is set
     * together with setOutsideTouchable. Every swatch listener receives all six swatches so it can
     * move the highlight.
     */
    private void setupColorPopup() {
        View colorView = getLayoutInflater().inflate(R.layout.pop_view_notecolor, null);
        colorPopup = new PopupWindow(this);
        colorPopup.setFocusable(true);
        colorPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        colorPopup.setContentView(colorView);
        colorPopup.setTouchable(true);
        colorPopup.setBackgroundDrawable(new BitmapDrawable());
        colorPopup.setOutsideTouchable(true);
        RelativeLayout pinkColor = (RelativeLayout) colorView.findViewById(R.id.rl_popup_notecolor_pink);
        RelativeLayout blueColor = (RelativeLayout) colorView.findViewById(R.id.rl_popup_notecolor_blue);
        RelativeLayout yellowColor = (RelativeLayout) colorView.findViewById(R.id.rl_popup_notecolor_yellow);
        RelativeLayout greenColor = (RelativeLayout) colorView.findViewById(R.id.rl_popup_notecolor_green);
        RelativeLayout purpleColor = (RelativeLayout) colorView.findViewById(R.id.rl_popup_notecolor_purple);
        RelativeLayout whiteColor = (RelativeLayout) colorView.findViewById(R.id.rl_popup_notecolor_white);
        // Highlights the swatch of the note's current color; a color outside these six highlights
        // none.
        if (textColor.equalsIgnoreCase("white")) {
            highlightSwatches(false, false, false, false, false, true, pinkColor, blueColor, yellowColor, greenColor, purpleColor, whiteColor);
        } else if (textColor.equalsIgnoreCase("pink")) {
            highlightSwatches(true, false, false, false, false, false, pinkColor, blueColor, yellowColor, greenColor, purpleColor, whiteColor);
        } else if (textColor.equalsIgnoreCase("blue")) {
            highlightSwatches(false, true, false, false, false, false, pinkColor, blueColor, yellowColor, greenColor, purpleColor, whiteColor);
        } else if (textColor.equalsIgnoreCase("yellow")) {
            highlightSwatches(false, false, true, false, false, false, pinkColor, blueColor, yellowColor, greenColor, purpleColor, whiteColor);
        } else if (textColor.equalsIgnoreCase("green")) {
            highlightSwatches(false, false, false, true, false, false, pinkColor, blueColor, yellowColor, greenColor, purpleColor, whiteColor);
        } else if (textColor.equalsIgnoreCase("purple")) {
            highlightSwatches(false, false, false, false, true, false, pinkColor, blueColor, yellowColor, greenColor, purpleColor, whiteColor);
        }

        pinkColor.setOnClickListener(new PinkColorClickListener(this, pinkColor, blueColor, yellowColor, greenColor, purpleColor, whiteColor));
        blueColor.setOnClickListener(new BlueColorClickListener(this, pinkColor, blueColor, yellowColor, greenColor, purpleColor, whiteColor));
        yellowColor.setOnClickListener(new YellowColorClickListener(this, pinkColor, blueColor, yellowColor, greenColor, purpleColor, whiteColor));
        greenColor.setOnClickListener(new GreenColorClickListener(this, pinkColor, blueColor, yellowColor, greenColor, purpleColor, whiteColor));
        purpleColor.setOnClickListener(new PurpleColorClickListener(this, pinkColor, blueColor, yellowColor, greenColor, purpleColor, whiteColor));
        whiteColor.setOnClickListener(new WhiteColorClickListener(this, pinkColor, blueColor, yellowColor, greenColor, purpleColor, whiteColor));

    }

    /**
     * Reads the intent extras. The noteOperation and noteType extras fall back to "add" and "text"
     * when absent, and any other missing extra leaves its field at its current value, which after
     * resetState is the default. Opening from an alarm or shortcut maps fromClass to "notelist"
     * and asks for the PIN when the stored note is locked. The notification is cancelled,
     * currentFolderId starts equal to folderId, and the toolbar and views are bound at the end.
     */
    private void readIntentExtras() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.note_header);
        if (getIntent().hasExtra("noteOperation")) {
            noteOperation = getIntent().getStringExtra("noteOperation");
        } else {
            noteOperation = "add";
        }
        if (getIntent().hasExtra("noteType")) {
            noteType = getIntent().getStringExtra("noteType");
        } else {
            noteType = "text";
        }
        if (getIntent().hasExtra("isTagSearched")) {
            isTagSearched = getIntent().getBooleanExtra("isTagSearched", false);
        }
        if (getIntent().hasExtra("isNoteSearched")) {
            isNoteSearched = getIntent().getBooleanExtra("isNoteSearched", false);
        }
        if (getIntent().hasExtra("searchedTagText")) {
            searchedTagText = getIntent().getStringExtra("searchedTagText");
        }
        if (getIntent().hasExtra("searchedNoteText")) {
            searchedNoteText = getIntent().getStringExtra("searchedNoteText");
        }
        if (getIntent().hasExtra("noteListFolderId")) {
            noteListFolderId = getIntent().getIntExtra("noteListFolderId", 0);
        }
        if (getIntent().hasExtra("noteFolderId")) {
            folderId = getIntent().getIntExtra("noteFolderId", 0);
        }
        if (getIntent().hasExtra("noteId")) {
            noteId = getIntent().getIntExtra("noteId", 0);
        }
        if (getIntent().hasExtra("tagName")) {
            tagName = getIntent().getStringExtra("tagName");
        }
        if (getIntent().hasExtra("noteListFolderName")) {
            folderName = getIntent().getStringExtra("noteListFolderName");
        }
        if (getIntent().hasExtra("notificationId")) {
            notificationId = getIntent().getIntExtra("notificationId", 0);
        }
        if (getIntent().hasExtra("fromClass")) {
            fromClass = getIntent().getStringExtra("fromClass");
            if (fromClass.equalsIgnoreCase("alarmReminder") || fromClass.equalsIgnoreCase("shortCut")) {
                fromClass = "notelist";
                // Any failure in the lock check is logged and the note opens without the unlock
                // step.
                try {
                    if (MyApplication.getDatabase().getNoteLockedState(noteId) == 1) {
                        if (!unlockedThisSession) {
                            if (unlockDialog == null) {
                                unlockDialog = new AppCompatDialog(this, R.style.appCompatDialog);
                                unlockDialog.setTitle(getString(R.string.unlock_text));
                                unlockDialog.setContentView(R.layout.popup_note_unlock);
                                unlockDialog.setCancelable(false);
                                unlockDialog.setCanceledOnTouchOutside(false);
                            }
                            showUnlockDialog();
                        }
                    } else {
                        // When the note is no longer locked, an unlock dialog still showing from
                        // an earlier note is closed and its overlay hidden.
                        if (unlockDialog != null) {
                            if (unlockDialog.isShowing()) {
                                unlockDialog.dismiss();
                                dataOverlayLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.log(getClass().getSimpleName() + " initiateActivity", e.toString());
                }
            }
        }
        if (notificationId > 0) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(notificationId);
        }
        currentFolderId = folderId;
        setSupportActionBar(toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.appbar_notetitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.header_back);
        initViews();
    }

    /**
     * Confirms replacing the existing reminder with the picked time; the time is passed on to
     * NoteReminderConfirmListener.
     */
    void showChangeReminderDialog(long timeInMillis) {
        AlertDialog.Builder removeFolder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        removeFolder.setTitle(getResources().getString(R.string.msg_alert));
        removeFolder.setMessage(getResources().getString(R.string.notelist_changereminder_alert));
        removeFolder.setCancelable(true);
        removeFolder.setIcon(R.drawable.ic_alert);
        removeFolder.setPositiveButton(getResources().getString(R.string.msg_ok), new NoteReminderConfirmListener(this, timeInMillis));
        removeFolder.setNegativeButton(getResources().getString(R.string.msg_cancel), new NoteDismissListener(this));
        AlertDialog okChangeDate = removeFolder.create();
        okChangeDate.setCanceledOnTouchOutside(false);
        okChangeDate.show();
    }

    /**
     * The positive button asks again with the same request code, so the result returns to the
     * matching branch of onRequestPermissionsResult.
     */
    private void showPermissionRationale(String message, final int requestCode) {
        AlertDialog.Builder removeFolder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        removeFolder.setTitle(getResources().getString(R.string.msg_alert));
        removeFolder.setMessage(message);
        removeFolder.setCancelable(true);
        removeFolder.setIcon(R.drawable.ic_alert);
        removeFolder.setPositiveButton(getResources().getString(R.string.msg_request), new PermissionRequestListener(this, requestCode));
        removeFolder.setNegativeButton(getResources().getString(R.string.msg_cancel), new DismissOnlyListener(this));
        AlertDialog okRemove = removeFolder.create();
        okRemove.setCanceledOnTouchOutside(false);
        okRemove.show();
    }

    /**
     * The size seek bar runs 0 to 20, and applyTextSize uses 0, 10 and 20 for small, medium and
     * large. addedImageNames gets a new list so a reused instance starts with no added files.
     */
    private void initViews() {
        View sizeView = getLayoutInflater().inflate(R.layout.pop_view_notesize, null);
        noteLayout = (RelativeLayout) findViewById(R.id.relative_note);
        noteEditText = (EditText) findViewById(R.id.edt_note);
        descriptionLabel = (TextView) findViewById(R.id.txt_note);
        dataLayout = (RelativeLayout) findViewById(R.id.rl_note_data);
        imageGridView = (GridView) findViewById(R.id.grid_note);
        bigImageView = (ImageView) findViewById(R.id.img_note_bigimage);
        bigImageLayout = (RelativeLayout) findViewById(R.id.rl_note_bigimage);
        bigImageDummyLayout = (RelativeLayout) findViewById(R.id.rl_note_bigimage_dummy);
        progressBar3 = (ProgressBar) findViewById(R.id.progress_note);
        bigImageDummyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new NoteLayoutListener(this));
        sizePopup = new PopupWindow(this);
        sizePopup.setFocusable(true);
        sizePopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sizePopup.setContentView(sizeView);
        sizePopup.setTouchable(true);
        sizePopup.setBackgroundDrawable(new BitmapDrawable());
        sizePopup.setOutsideTouchable(true);
        sizeSeekBar = (SeekBar) sizeView.findViewById(R.id.seekbar_notesize);
        sizeSeekBar.setMax(20);
        imageLoader = new ImageLoader(ActivityNote.this);
        AppConstants.updateGridSize(this);
        descriptionLabel.setLinksClickable(true);
        descriptionLabel.setAutoLinkMask(Linkify.ALL);
        descriptionLabel.setMovementMethod(LinkMovementMethod.getInstance());
        Linkify.addLinks(descriptionLabel, Linkify.ALL);
        computeImageSize();
        addedImageNames = new ArrayList<>();
    }

    /**
     * Accepts a picked image only if it is 2 MB or less. It prefers the size the provider reports;
     * otherwise it writes a temporary copy of the streamed bitmap (or the media store bitmap) and
     * checks that file with isSmallFile. fromWhere records which copy already gave a path and
     * extension so it is not written again. Accepted images are checked by extension, rotated,
     * scaled to screenWidthThreshold and saved under a timestamp name. Any exception, such as a
     * size too large for Integer.parseInt, ends in the catch with an error message.
     */
    private void handleGalleryImage(Uri imageUri) {
        AppConstants.updateGridSize(this);
        boolean isPresent = false;
        // 0: a temp file was made from the streamed bitmap, 1: from the media store bitmap
        int fromWhere = -1;
        File tempFile;
        String tempImagePath = "", dbImagePath = "", fileExtension = "", dbFileExtension = "";
        try {
            Bitmap tempBitmap = getStreamedBitmap(imageUri);
            Bitmap tempDatabase = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            String fileSize = getImageSize(imageUri);
            if (fileSize != null && fileSize.length() > 0 && !fileSize.equals("0") && Integer.parseInt(fileSize) > 0) {
                // Integer division gives kilobytes, then the float division gives megabytes. For
                // example, 1572864 bytes becomes 1536 KB and then 1.5 MB, which is accepted;
                // 3145728 bytes becomes 3.0 MB, which is rejected. A file under 1 KB becomes 0.0
                // and is rejected by the greater-than-zero test.
                double finMb = Double.parseDouble(Float.toString(Long.parseLong(fileSize) / 1024L / 1024.0F));
                isPresent = finMb > 0 && finMb <= 2;
            } else if (tempBitmap != null) {
                tempFile = saveTempPicture(tempBitmap);
                if (tempFile != null && tempFile.exists()) {
                    tempImagePath = tempFile.getAbsolutePath();
                    fileExtension = tempImagePath.substring(tempImagePath.lastIndexOf("."));
                    isPresent = isSmallFile(tempImagePath);
                    tempFile.delete();
                    fromWhere = 0;
                }
            } else if (tempDatabase != null) {
                tempFile = saveTempPicture(tempDatabase);
                if (tempFile != null && tempFile.exists()) {
                    dbImagePath = tempFile.getAbsolutePath();
                    dbFileExtension = dbImagePath.substring(dbImagePath.lastIndexOf("."));
                    isPresent = isSmallFile(dbImagePath);
                    tempFile.delete();
                    fromWhere = 1;
                }
            }

            // Once the size passes, the streamed bitmap is preferred, and the media store bitmap
            // is used only when streaming gave none. Whichever is used needs a temporary file path
            // only for its extension, and the file is deleted straight away.
            if (isPresent) {
                int isValidImage = 0;
                if (tempBitmap != null) {
                    if (fromWhere == 0) {
                        isValidImage = 1;
                    } else {
                        tempFile = saveTempPicture(tempBitmap);
                        if (tempFile != null && tempFile.exists()) {
                            tempImagePath = tempFile.getAbsolutePath();
                            fileExtension = tempImagePath.substring(tempImagePath.lastIndexOf("."));
                            tempFile.delete();
                            isValidImage = 1;
                        } else {
                            fileExtension = "";
                            tempImagePath = "";
                        }
                    }
                } else if (tempDatabase != null) {
                    tempBitmap = tempDatabase;
                    if (fromWhere == 1) {
                        isValidImage = 1;
                        tempImagePath = dbImagePath;
                        fileExtension = dbFileExtension;
                    } else {
                        tempFile = saveTempPicture(tempDatabase);
                        if (tempFile != null && tempFile.exists()) {
                            tempImagePath = tempFile.getAbsolutePath();
                            fileExtension = tempImagePath.substring(tempImagePath.lastIndexOf("."));
                            tempFile.delete();
                            isValidImage = 1;
                        } else {
                            fileExtension = "";
                            tempImagePath = "";
                        }
                    }
                } else {
                    fileExtension = "";
                    tempImagePath = "";
                }
                // The saved picture follows the same steps as a camera picture: it is recorded for
                // cleanup, added to the grid and pushed as an "add" undo entry.
                if (isValidImage == 1) {
                    if (fileExtension.length() > 0 && isImageFile(fileExtension)) {
                        Matrix matrix = new Matrix();
                        int exifOrientation = getSourceRotation(imageUri);
                        matrix.postRotate(exifOrientation);
                        Bitmap rotatedBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
                        Bitmap tempScaledBitmap = scaleBitmap(rotatedBitmap, AppConstants.screenWidthThreshold);
                        String imgName = String.valueOf(System.currentTimeMillis()) + fileExtension;
                        boolean saved = saveBitmapToStorage(tempScaledBitmap, imgName, fileExtension);
                        if (saved) {
                            addedImageNames.add(imgName);
                            addImageThumbnail(imgName);
                            pushUndo(imgName, "add");
                            updateSaveMenuItem();
                        } else {
                            com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.notelist_unabletoChooseImage));
                        }
                    } else {
                        com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.notelist_filetype_error));
                    }
                } else {
                    com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.notelist_unabletoChooseImage));
                }
            } else {
                com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.notelist_addnote_photogallery_imagesize_error));
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.notelist_unabletoChooseImage));
        }
    }

    /**
     * Sets the tracking screen name from the note type and operation, and swaps the delete image
     * item (image notes) with the font size item (text notes). Opening from the tag list hides
     * tagging and folder moves.
     */
    private void updateMenuVisibility() {
        MenuItem tagMenu = optionsMenu.findItem(R.id.action_notedetail_tag);
        MenuItem folderMenu = optionsMenu.findItem(R.id.action_notedetail_movetofolder);
        if (noteType.equalsIgnoreCase("image")) {
            if (noteOperation.equalsIgnoreCase("add")) {
                gaScreenName = getResources().getString(R.string.ga_noteadd_image);
            } else {
                gaScreenName = getResources().getString(R.string.ga_noteedit_image);
            }
            deleteImageItem.setVisible(true);
            sizeItem.setVisible(false);
        } else {
            if (noteOperation.equalsIgnoreCase("add")) {
                gaScreenName = getResources().getString(R.string.ga_noteadd_text);
            } else {
                gaScreenName = getResources().getString(R.string.ga_noteedit_text);
            }
            deleteImageItem.setVisible(false);
            sizeItem.setVisible(true);
        }
        if (fromClass.equalsIgnoreCase("taglist")) {
            tagMenu.setVisible(false);
            folderMenu.setVisible(false);
        } else {
            folderMenu.setVisible(true);
            tagMenu.setVisible(true);
        }
    }

    /**
     * Writes the current time as the folder's date. The stored timestamp is the converted value
     * plus 5.
     */
    void saveFolder(int folderId) {
        String folderDate = DateUtils.formatNow(getResources().getConfiguration().locale);
        PojoDatabaseFolderData folder = new PojoDatabaseFolderData();
        folder.setFolderLocalId(folderId);
        folder.setFolderDate(folderDate);
        String datetime = DateUtils.dateToTimestamp(getResources().getConfiguration().locale, folderDate);
        long modDateTime = Long.parseLong(datetime);
        modDateTime = modDateTime + 5;
        folder.setFolderDateTimestamp(String.valueOf(modDateTime));
        MyApplication.getDatabase().updateFolderDate(folder);
    }

    /**
     * Rebuilds the folder picker each time it is called. The note's own folder is left out of the
     * list, and its name is stored in folderName. notesInFolder holds one count per remaining
     * folder at the same index as resultArray. The dialog is only built here; the menu action
     * shows it.
     */
    void showMoveToFolderDialog(int folderId) {
        moveFolderDialog = new AppCompatDialog(this, R.style.appCompatDialog);
        moveFolderDialog.setTitle(getString(R.string.menu_move_to_folder));
        RelativeLayout folderLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_notedetail_folders, null);
        final ListView list = (ListView) folderLayout.findViewById(R.id.lst_popupview_folderlist);
        final LinearLayout noNotes = (LinearLayout) folderLayout.findViewById(R.id.ll_popfolderlist_no_notes);
        View dummy = folderLayout.findViewById(R.id.view_popup_movefolder);
        View cancelView = folderLayout.findViewById(R.id.txt_popup_movefolder_cancel);
        String sortBy = prefs.getString(getResources().getString(R.string.pref_sortby_state), "recent");
        ArrayList<PojoFolderDetail> resultArray = MyApplication.getDatabase().getFolders(sortBy);
        ArrayList<Integer> notesInFolder = new ArrayList<>();
        if (resultArray != null && resultArray.size() > 0) {
            for (int i = 0; i < resultArray.size(); i++) {
                if (resultArray.get(i).getFlocal_id() == folderId) {
                    folderName = resultArray.get(i).getF_name();
                    resultArray.remove(i);
                }
            }
        }

        for (int j = 0; j < resultArray.size(); j++) {
            int tmpNotesCount = MyApplication.getDatabase().countNotesInFolder(resultArray.get(j).getFlocal_id());
            notesInFolder.add(tmpNotesCount);
        }
        if (resultArray.size() > 0) {
            FolderPopAdapter folderPopAdapter = new FolderPopAdapter(this, resultArray, notesInFolder);
            dummy.setVisibility(View.VISIBLE);
            list.setAdapter(folderPopAdapter);
            list.setVisibility(View.VISIBLE);
            noNotes.setVisibility(View.GONE);
        } else {
            dummy.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            noNotes.setVisibility(View.VISIBLE);
        }
        list.setOnItemClickListener(new MoveToFolderItemListener(this));
        cancelView.setOnClickListener(new FolderDialogCancelListener(this));
        moveFolderDialog.setContentView(folderLayout);
        moveFolderDialog.setCanceledOnTouchOutside(false);
        moveFolderDialog.setCancelable(true);
    }

    /**
     * The savedTags parameter hides the field of the same name, so the snapshot is untouched and
     * Save lights up when the tags differ. The snackbar appears only when that parameter is
     * non-empty.
     */
    final void onTagsAdded(String strTags, String savedTags) {
        if (savedTags.length() > 0) {
            com.belririo.util.AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.popup_tags_added_successfully));
        }
        tags = strTags;
        updateTagMenuTitle();
        updateSaveMenuItem();
    }

    /**
     * Keeps at most one entry per image name: an older entry for the same name is removed, so only
     * the latest action on it can be undone. At 8 entries the oldest (the last one) is dropped
     * before the new entry goes to the front. For example, [b add, a add] plus "a delete" becomes
     * [a delete, b add].
     */
    private void pushUndo(String itemName, String operation) {
        boolean imageExists = false;
        int index = 0;
        for (int i = 0; i < undoStack.size(); i++) {
            if (undoStack.get(i).getImageName().equalsIgnoreCase(itemName)) {
                imageExists = true;
                index = i;
                break;
            }
        }
        if (imageExists) {
            undoStack.remove(index);
        }
        if (undoStack.size() >= 8) {
            undoStack.remove(undoStack.size() - 1);
        }
        PojoUndo undoObject = new PojoUndo();
        undoObject.setImageName(itemName);
        undoObject.setImageOperation(operation);
        undoStack.add(0, undoObject);
        updateUndoState();
        updateDeleteImageState();
    }

    /**
     * Needs the views bound by initViews; the grid, big image and title share the listener objects
     * created with the fields.
     */
    private void bindListeners() {
        imageGridView.setOnItemClickListener(gridItemClickListener);
        bigImageView.setOnClickListener(clickListener);
        titleView.setOnClickListener(clickListener);
        sizeSeekBar.setOnSeekBarChangeListener(seekBarListener);
        bigImageDummyLayout.setOnTouchListener(new NoteTouchListener(ActivityNote.this));
        descriptionLabel.setOnClickListener(new ShowKeyboardClickListener(ActivityNote.this));
        noteEditText.addTextChangedListener(new NoteTextWatcher(ActivityNote.this));
    }

    /**
     * An edited note is loaded from the database. A new note gets a default title resource and an
     * empty body or its first image. The folder dialog is built only outside the tag list, where
     * the folder item is visible. The color popup comes last because it reads the textColor loaded
     * above.
     */
    private void setupEditor() {
        undoHistory = new UndoRedoHelper(noteEditText);
        if (noteOperation.equalsIgnoreCase("edit")) {
            loadNoteDetail();
        } else {
            if (noteType.equalsIgnoreCase("image")) {
                savedTitle = getString(R.string.note_image_title);
                showImageNote();
            } else {
                savedTitle = getString(R.string.note_text_title);
                showTextNote();
            }
        }
        if (!fromClass.equalsIgnoreCase("taglist")) {
            updateTagMenuTitle();
            showMoveToFolderDialog(folderId);
        }
        setupColorPopup();
    }

    /**
     * After an explicit save the screen stays open, noteOperation becomes "edit" so further saves
     * update the row, and a text note switches to the read-only label. A save started by Back or
     * pause closes the screen instead.
     */
    private void showSaveResult(String value) {
        if (saveRequested) {
            noteOperation = "edit";
            if (value.equalsIgnoreCase("save")) {
                com.belririo.util.AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.note_save_success));
            } else {
                com.belririo.util.AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.note_update_success));
            }
            if (noteType.equalsIgnoreCase("text")) {
                noteEditText.setVisibility(View.GONE);
                descriptionLabel.setVisibility(View.VISIBLE);
            }
        } else {
            closeNote();
        }
    }

    /**
     * Notes opened from the tag list are found by local id alone; otherwise the folder is part of
     * the lookup. A missing note shows a message, finishes the screen and goes to the home screen.
     * For image notes the stored deleted-names csv is restored so later deletions add to it.
     */
    private void loadNoteDetail() {
        PojoNoteDetail noteDetail;
        if (fromClass.equalsIgnoreCase("taglist")) {
            noteDetail = MyApplication.getDatabase().getNoteDetailFromLocalId(noteId);
        } else {
            noteDetail = MyApplication.getDatabase().getNoteDetail(noteId, folderId);
        }
        if (noteDetail != null) {
            // Without a folder in the intent, the note's own folder becomes both the loaded and
            // the target folder, so it does not count as a move.
            if (folderId <= 0) {
                folderId = noteDetail.getFlocal_id();
                currentFolderId = folderId;
            }
            serverId = noteDetail.getNserver_id();
            savedDescription = noteDetail.getNdescription();
            savedTextSize = noteDetail.getNtext_size();
            textSize = noteDetail.getNtext_size();
            savedColor = noteDetail.getNtext_color();
            textColor = noteDetail.getNtext_color();
            savedLocked = noteDetail.getLocked();
            savedTags = noteDetail.getNote_tags();
            tags = noteDetail.getNote_tags();
            savedTitle = !TextUtils.isEmpty(noteDetail.getNtitle()) ? noteDetail.getNtitle() : "";
            savedReminder = noteDetail.getNote_reminder();
            reminder = noteDetail.getNote_reminder();
            syncedState = noteDetail.getSynced();
            reminderCount = noteDetail.getNote_reminder_count();
            if (noteType.equalsIgnoreCase("image")) {
                imagesDeletedCsv = noteDetail.getNote_images_deleted();
                if (noteDetail.getNote_images_deleted().length() > 0) {
                    deletedImageNames = new ArrayList<>(Arrays.asList(noteDetail.getNote_images_deleted().split(",")));
                }
                imagesCsv = noteDetail.getNote_images();
                showExistingImages();
            } else {
                showTextNote();
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            com.belririo.util.AppUtils.showToast(ActivityNote.this, getResources().getString(R.string.note_doesnotexit));
            ActivityNote.this.finish();
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Sets the note background and records the color name. A name outside the six known ones
     * leaves color at 0, which is fully transparent, while textColor still takes that name.
     */
    final void applyNoteColor(String value) {
        int color = 0;
        if (value.equalsIgnoreCase("white")) {
            color = getResources().getColor(android.R.color.white);
        } else if (value.equalsIgnoreCase("pink")) {
            color = getResources().getColor(R.color.note_pink);
        } else if (value.equalsIgnoreCase("blue")) {
            color = getResources().getColor(R.color.note_blue);
        } else if (value.equalsIgnoreCase("yellow")) {
            color = getResources().getColor(R.color.note_yellow);
        } else if (value.equalsIgnoreCase("green")) {
            color = getResources().getColor(R.color.note_green);
        } else if (value.equalsIgnoreCase("purple")) {
            color = getResources().getColor(R.color.note_purple);
        }
        textColor = value;
        dataLayout.setBackgroundColor(color);
    }

    /**
     * Decodes the stored image and saves it again as a temporary file. The file is added to
     * tempFiles so it is deleted when the share chooser returns with code 12. It returns null when
     * the copy fails.
     */
    final Uri getUriFromPath(String filePath) {
        Uri localUri = null;
        try {
            Bitmap localBitmap = loadImageFromStorage(filePath);
            File localFile = saveTempPicture(localBitmap);
            if (localFile != null) {
                tempFiles.add(localFile);
                localUri = Uri.fromFile(localFile);
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getUrisFromFile", e.toString());
        }
        return localUri;
    }

    /**
     * Makes the just-saved values the new snapshot. noteId is looked up again by the save time,
     * and folderId takes the target folder so a move is no longer pending. The undo history is
     * cleared so undo cannot reach past a save, and both reminder flags reset.
     */
    private void refreshAfterSave(String noteDate) {
        savedDescription = noteEditText.getText().toString().trim();
        savedTitle = titleView.getText().toString().trim();
        noteId = MyApplication.getDatabase().getNoteLocalIdByDate(noteDate);
        folderId = currentFolderId;
        savedTextSize = textSize.toLowerCase(getResources().getConfiguration().locale);
        savedColor = textColor;
        savedLocked = locked;
        savedTags = tags;
        savedReminder = reminder;
        savedImages.clear();
        savedImages.addAll(images);
        undoStack.clear();
        updateUndoState();
        updateSaveMenuItem();
        reminderChanged = false;
        reminderCleared = false;
    }

    /**
     * Prefers the stored description and falls back to the noteDescription extra for a new note.
     * The cursor goes to savedDescription's length, which is 0 when the text came from the extra.
     * A selection error is only logged.
     */
    private void showTextNote() {
        titleView.setText(savedTitle);
        if (savedDescription.trim().length() > 0) {
            descriptionLabel.setText(savedDescription);
            noteEditText.setText(savedDescription);
        } else if (getIntent().hasExtra("noteDescription")) {
            descriptionLabel.setText(getIntent().getStringExtra("noteDescription"));
            noteEditText.setText(getIntent().getStringExtra("noteDescription"));
        }
        try {
            if (noteEditText.getText().toString().trim().length() > 0) {
                noteEditText.setSelection(savedDescription.length());
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " setNoteForText", e.toString());
        }
        descriptionLabel.setVisibility(View.VISIBLE);
        imageGridView.setVisibility(View.GONE);
        refreshUi();
    }

    /**
     * Uses the cached download for the URL, decodes it, and saves a temporary copy that is deleted
     * after sharing. It returns null when the cache gives no bitmap.
     */
    final Uri getUriFromUrl(String imageUrl) {
        Uri picUri = null;
        try {
            File file = new FileCache(this).getFile(imageUrl);
            Bitmap bitmap = decodeSampledBitmap(file);
            if (bitmap != null) {
                file = saveTempPicture(bitmap);
                tempFiles.add(file);
                picUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getUrisFromUrl", e.toString());
        }
        return picUri;
    }

    /**
     * A new image note starts from the noteImagePath extra. The placeholder is added before the
     * adapter is created so the first picture lands in front of it, and that picture is pushed as
     * an "add" undo entry.
     */
    private void showImageNote() {
        String imageName = getIntent().getStringExtra("noteImagePath");
        titleView.setText(savedTitle);
        addAddImagePlaceholder();
        imageAdapter = new NoteGridAdapter(this, ActivityNote.this, images);
        imageGridView.setAdapter(imageAdapter);
        addImageThumbnail(imageName);
        pushUndo(imageName, "add");
        updateUndoState();
        descriptionLabel.setVisibility(View.GONE);
        noteEditText.setVisibility(View.GONE);
        imageGridView.setVisibility(View.VISIBLE);
        refreshUi();
    }

    /**
     * Both lists get their placeholder first, then each stored name from the csv is inserted in
     * front of it, so images and savedImages end with the same entries. The adapter is attached
     * before the thumbnails are added.
     */
    private void showExistingImages() {
        titleView.setText(savedTitle);
        descriptionLabel.setVisibility(View.GONE);
        noteEditText.setVisibility(View.GONE);
        imageGridView.setVisibility(View.VISIBLE);
        addAddImagePlaceholder();
        addSavedPlaceholder();
        imageAdapter = new NoteGridAdapter(this, ActivityNote.this, images);
        imageGridView.setAdapter(imageAdapter);
        if (imagesCsv.length() > 0) {
            ArrayList<String> imagesList = new ArrayList<>(Arrays.asList(imagesCsv.split(",")));
            ArrayList<String> imagesThumb = new ArrayList<>(Arrays.asList(imagesCsv.split(",")));
            for (int i = 0; i < imagesList.size(); i++) {
                addSavedImage(imagesList.get(i));
            }
            for (int j = 0; j < imagesThumb.size(); j++) {
                addImageThumbnail(imagesThumb.get(j));
            }
        }
        refreshUi();
        updateUndoState();
        updateDeleteImageState();
    }

    /**
     * Prefills the picker from the current reminder. The parsed month is reduced by one because
     * Calendar months start at 0, so "3" becomes 2. A parse failure is logged and the picker keeps
     * its own values. The 24-hour mode follows the system TIME_12_24 setting, where a missing
     * value or "12" means 12-hour.
     */
    final void showDateTimePicker(String fromClass) {
        int year = 0, month = 0, day = 0, hour = 0, minute = 0;
        Locale locale = getResources().getConfiguration().locale;
        SimpleDateFormat sdfTime = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", locale);
        SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy", locale);
        SimpleDateFormat sdfMonth = new SimpleDateFormat("M", locale);
        SimpleDateFormat sdfDay = new SimpleDateFormat("d", locale);
        SimpleDateFormat sdfHour = new SimpleDateFormat("H", locale);
        SimpleDateFormat sdfMinute = new SimpleDateFormat("m", locale);
        if (reminder.length() > 0) {
            try {
                Date dateFromTimestamp = sdfTime.parse(reminder);
                year = Integer.parseInt(sdfYear.format(dateFromTimestamp));
                month = Integer.parseInt(sdfMonth.format(dateFromTimestamp));
                month = month - 1;
                day = Integer.parseInt(sdfDay.format(dateFromTimestamp));
                hour = Integer.parseInt(sdfHour.format(dateFromTimestamp));
                minute = Integer.parseInt(sdfMinute.format(dateFromTimestamp));
            } catch (ParseException e) {
                Logger.log(getClass().getSimpleName() + " showDateTimeDialog", e.toString());
            }
        }
        final AppCompatDialog dateTimeDialog = new AppCompatDialog(this, R.style.appCompatDialog);
        dateTimeDialog.setTitle(getString(R.string.msg_select));
        RelativeLayout dateTimeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.popup_datetimepicker, null);
        DateTimePicker dateTimePicker = (DateTimePicker) dateTimeLayout.findViewById(R.id.datetimepicker);
        if (reminder.length() > 0) {
            dateTimePicker.setDateTime(false, year, month, day, hour, minute);
        }
        // The variable name is used as it stands.
        boolean 스24HourMode = false;
        final String timeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        if (timeFormat == null || timeFormat.equals("12")) {
            스24HourMode = false;
        } else {
            스24HourMode = true;
        }
        View datePickerOk = dateTimeLayout.findViewById(R.id.textview_datepicker_ok);
        datePickerOk.setOnClickListener(new DateTimeSetClickListener(this, dateTimePicker, fromClass, dateTimeDialog));
        View datePickerCancel = dateTimeLayout.findViewById(R.id.textview_datepicker_cancel);
        datePickerCancel.setOnClickListener(new NoteDialogCancelListener(this, dateTimeDialog));
        View datePickerReset = dateTimeLayout.findViewById(R.id.textview_datepicker_reset);
        datePickerReset.setOnClickListener(new NoteDatePickerClickListener(this, dateTimePicker, year, month, day, hour, minute));
        dateTimePicker.setIs24HourView(스24HourMode);
        dateTimeDialog.setContentView(dateTimeLayout);
        dateTimeDialog.show();
        dateTimeDialog.setCanceledOnTouchOutside(false);
        dateTimeDialog.setCancelable(true);
    }

    /**
     * The color, lock title and text size are applied before the Save and Share items are
     * recomputed from them.
     */
    private void refreshUi() {
        restoreNoteColor();
        updateLockMenu();
        applyTextSize();
        updateSaveMenuItem();
        updateShareMenuItem();
    }

    /**
     * Inserts a picture just before the placeholder, so with 3 entries it goes to index 2. Nothing
     * is added once the list holds 9 entries, which keeps a note to 8 pictures; a name past that
     * limit is silently dropped.
     */
    private void addImageThumbnail(String imageName) {
        if (images.size() < 9) {
            PojoNoteImageManipulations imagesObject = new PojoNoteImageManipulations();
            imagesObject.setImageChecked(false);
            imagesObject.setShowCheckBoxes(false);
            imagesObject.setImageName(imageName);
            imagesObject.setToShowAddImage(true);
            images.add(images.size() - 1, imagesObject);
            imageAdapter.notifyDataSetChanged();
            updateAddImageVisibility();
            updateSaveMenuItem();
        }
    }

    /**
     * Reapplies the loaded color so the background matches the note; an unknown name leaves the
     * background unchanged.
     */
    private void restoreNoteColor() {
        if (textColor.equalsIgnoreCase("white")) {
            applyNoteColor("white");
        } else if (textColor.equalsIgnoreCase("pink")) {
            applyNoteColor("pink");
        } else if (textColor.equalsIgnoreCase("blue")) {
            applyNoteColor("blue");
        } else if (textColor.equalsIgnoreCase("yellow")) {
            applyNoteColor("yellow");
        } else if (textColor.equalsIgnoreCase("green")) {
            applyNoteColor("green");
        } else if (textColor.equalsIgnoreCase("purple")) {
            applyNoteColor("purple");
        }
    }

    /**
     * Mirrors addImageThumbnail for the snapshot list without touching the adapter; it relies on
     * the placeholder added by addSavedPlaceholder.
     */
    private void addSavedImage(String imagePath) {
        if (savedImages.size() < 9) {
            PojoNoteImageManipulations imagesObject = new PojoNoteImageManipulations();
            imagesObject.setImageChecked(false);
            imagesObject.setShowCheckBoxes(false);
            imagesObject.setImageName(imagePath);
            imagesObject.setToShowAddImage(true);
            savedImages.add(savedImages.size() - 1, imagesObject);
        }
    }

    /**
     * Resets the working lock value to the saved one and titles the menu item with the opposite
     * action.
     */
    private void updateLockMenu() {
        MenuItem lockMenu = optionsMenu.findItem(R.id.action_notedetail_lock);
        if (savedLocked == 0) {
            locked = 0;
            lockMenu.setTitle(getString(R.string.menu_lock));
        } else if (savedLocked == 1) {
            locked = 1;
            lockMenu.setTitle(getString(R.string.menu_unlock));
        }
    }

    /**
     * Shows the caller's rationale when the system asks for one, otherwise requests directly.
     * childScreenOpen is set because the permission prompt pauses the activity.
     */
    private void requestStoragePermission(String rationale) {
        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        if (showRationale) {
            showPermissionRationale(rationale, 30);
        } else {
            childScreenOpen = true;
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 30);
        }
    }

    /**
     * Reads savedTextSize, the loaded or saved size, and moves the seek bar to 0, 10 or 20 to
     * match.
     */
    private void applyTextSize() {
        if (savedTextSize.equalsIgnoreCase("large")) {
            descriptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
            noteEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, largeTextSize);
            sizeSeekBar.setProgress(20);// large
        } else if (savedTextSize.equalsIgnoreCase("medium")) {
            descriptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
            noteEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, mediumTextSize);
            sizeSeekBar.setProgress(10);// medium
        } else if (savedTextSize.equalsIgnoreCase("small")) {
            descriptionLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            noteEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, smallTextSize);
            sizeSeekBar.setProgress(0);//small
        }
    }

    /**
     * Reverses the newest image action: a "delete" entry puts the picture back before the
     * placeholder, and an "add" entry removes the grid entry with that name. The entry is popped
     * either way, and the menu states are recomputed from the result.
     */
    private void undoLastAction() {
        if (undoStack.size() >= 0) {
            if (undoStack.get(0).getImageOperation().equalsIgnoreCase("delete")) {
                addImageThumbnail(undoStack.get(0).getImageName());
                undoStack.remove(0);
            } else if (undoStack.get(0).getImageOperation().equalsIgnoreCase("add")) {
                int index = 0;
                for (int j = 0; j < images.size(); j++) {
                    if (images.get(j).getImageName().equalsIgnoreCase(undoStack.get(0).getImageName())) {
                        index = j;
                        break;
                    }
                }
                images.remove(index);
                imageAdapter.notifyDataSetChanged();
                updateAddImageVisibility();
                undoStack.remove(0);
            }
        }
        updateSaveMenuItem();
        updateDeleteImageState();
        updateUndoState();
        updateShareMenuItem();
    }

    /**
     * Back unwinds one layer at a time: the big picture view closes first (restoring the earlier
     * undo state), then multi-select ends, and only then is the note saved or closed.
     */
    private void handleBackAction() {
        if (bigImageLayout.getVisibility() == View.VISIBLE) {
            bigImageLayout.setVisibility(View.GONE);
            imageGridView.setVisibility(View.VISIBLE);
            bigImageOpen = false;
            if (undoWasEnabled) {
                setUndoEnabled(true);
            } else {
                setUndoEnabled(false);
            }
        } else if (multiSelectMode) {
            exitMultiSelect();
        } else {
            finishOnBack = true;
            finishOrSave();
        }
    }

    /**
     * An image note with only the placeholder, or a text note with a blank body, is left without
     * saving; an existing note asks whether to delete it first. Otherwise saveRequested is cleared
     * so a save closes the screen, and with no changes the screen closes directly.
     */
    private void finishOrSave() {
        if (noteType.equalsIgnoreCase("image")) {
            if (images.size() == 1) {
                if (noteOperation.equalsIgnoreCase("edit")) {
                    showEmptyNoteError();
                } else {
                    closeNote();
                }
            } else {
                saveRequested = false;
                if (saveEnabled) {
                    saveImageNote();
                } else {
                    closeNote();
                }
            }
        } else {
            if (noteEditText.getText().toString().trim().length() <= 0) {
                if (noteOperation.equalsIgnoreCase("edit")) {
                    showEmptyNoteError();
                } else {
                    closeNote();
                }
            } else {
                saveRequested = false;
                if (saveEnabled) {
                    saveTextNote();
                } else {
                    closeNote();
                }
            }
        }
    }

    /**
     * Deletes image files added in this session that are no longer in the grid, so discarded
     * pictures leave no files. It then returns to the tag list or note list with
     * FLAG_ACTIVITY_CLEAR_TOP, carrying the folder and search state back. Any other fromClass just
     * finishes.
     */
    final void closeNote() {
        if (finishOnBack) {
            if (noteType.equalsIgnoreCase("image") && images != null && images.size() > 0) {
                ArrayList<String> presentImages = new ArrayList<>();
                ArrayList<String> imagesToDelete = new ArrayList<>();
                for (int i = 0; i < images.size(); i++) {
                    presentImages.add(images.get(i).getImageName());
                }
                if (presentImages.size() > 0 && addedImageNames != null && addedImageNames.size() > 0) {
                    for (int j = 0; j < addedImageNames.size(); j++) {
                        if (!presentImages.contains(addedImageNames.get(j))) {
                            imagesToDelete.add(addedImageNames.get(j));
                        }
                    }
                }
                if (imagesToDelete.size() > 0) {
                    for (int k = 0; k < imagesToDelete.size(); k++) {
                        File imgFile = new File(AppConstants.imageDir, imagesToDelete.get(k));
                        if (imgFile.exists()) {
                            imgFile.delete();
                        }
                    }
                }
            }
            if (fromClass.equalsIgnoreCase("taglist")) {
                Intent tagList = new Intent(this, ActivityTagNoteList.class);
                tagList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                tagList.putExtra("noteListFolderId", noteListFolderId);
                tagList.putExtra("noteListFolderName", folderName);
                tagList.putExtra("tagName", tagName);
                tagList.putExtra("isTagSearched", isTagSearched);
                tagList.putExtra("searchedTagText", searchedTagText);
                tagList.putExtra("isNoteSearched", isNoteSearched);
                tagList.putExtra("searchedNoteText", searchedNoteText);
                startActivity(tagList);
            } else if (fromClass.equalsIgnoreCase("notelist")) {
                Intent noteList = new Intent(this, ActivityNoteList.class);
                noteList.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                noteList.putExtra("noteListFolderId", currentFolderId);
                noteList.putExtra("noteListFolderName", folderName);
                noteList.putExtra("isTagSearched", isTagSearched);
                noteList.putExtra("searchedTagText", searchedTagText);
                noteList.putExtra("isNoteSearched", isNoteSearched);
                noteList.putExtra("searchedNoteText", searchedNoteText);
                startActivity(noteList);
            }
            overridePendingTransition(0, 0);
            finish();
        }
    }

    /**
     * A note whose id is in syncedNoteIds is not saved while that entry is present, and a reminder
     * in the past is refused. An edit rebuilds imagesCsv from the grid before the update path.
     */
    private void saveImageNote() {
        if (((MyApplication) getApplicationContext()).syncedNoteIds != null && ((MyApplication) getApplicationContext()).syncedNoteIds.size() > 0
                && ((MyApplication) getApplicationContext()).syncedNoteIds.contains(noteId)) {
            com.belririo.util.AppUtils.showToast(ActivityNote.this, getResources().getString(R.string.sync_note_error));
        } else {
            if (isReminderValid()) {
                if (noteOperation.equalsIgnoreCase("edit")) {
                    imagesCsv = "";
                    imagesCsv = collectImagesCsv();
                    saveIfChanged();
                } else {
                    insertNewNote();
                }
            } else {
                showAlertDialog(getResources().getString(R.string.msg_alert),
                        getResources().getString(R.string.note_reminder_passed));
            }
        }
    }

    /**
     * Same guards as saveImageNote. An edit with a blank body stores the title as the body, as
     * insertNewNote does.
     */
    private void saveTextNote() {
        if (((MyApplication) getApplicationContext()).syncedNoteIds != null && ((MyApplication) getApplicationContext()).syncedNoteIds.size() > 0
                && ((MyApplication) getApplicationContext()).syncedNoteIds.contains(noteId)) {
            com.belririo.util.AppUtils.showToast(ActivityNote.this, getResources().getString(R.string.sync_note_error));
        } else {
            if (isReminderValid()) {
                if (noteOperation.equalsIgnoreCase("edit")) {
                    imagesCsv = "";
                    if (noteEditText.getText().toString().trim().length() <= 0) {
                        noteEditText.setText(titleView.getText().toString().trim());
                    }
                    selectDescriptionEnd();
                    saveIfChanged();
                } else {
                    insertNewNote();
                }
            } else {
                showAlertDialog(getResources().getString(R.string.msg_alert),
                        getResources().getString(R.string.note_reminder_passed));
            }
        }
    }

    /**
     * Puts the cursor after the trimmed text; an out-of-range position is logged instead of
     * thrown.
     */
    private void selectDescriptionEnd() {
        try {
            if (noteEditText.getText().toString().trim().length() > 0) {
                noteEditText.setSelection(noteEditText.getText().toString().trim().length());
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " setDescriptionSelection", e.toString());
        }
    }

    /**
     * Uses the same comparison as updateSaveMenuItem. Deleted server images are worked out first
     * so the update writes the new list. A changed note is marked "add" if it never reached the
     * server (serverId of 0 or less) and "toupdate" otherwise; an unchanged one is written as
     * "checked".
     */
    private void saveIfChanged() {
        boolean isChecked = false;
        if (titleView.getText().toString().trim().equals(savedTitle) && noteEditText.getText().toString().trim().equals(savedDescription)
                && textSize.equalsIgnoreCase(savedTextSize) && locked == savedLocked && textColor.equalsIgnoreCase(savedColor)
                && currentFolderId == folderId && tags.equalsIgnoreCase(savedTags) && savedReminder.equalsIgnoreCase(reminder)
                && com.belririo.util.AppUtils.hasSameImageNames(images, savedImages)) {
            isChecked = true;
        }
        if (noteType.equalsIgnoreCase("image")) {
            computeDeletedImages();
        }
        if (!isChecked) {
            if (serverId <= 0) {
                onTagClick("add");
            } else {
                onTagClick("toupdate");
            }
        } else {
            onTagClick("checked");
        }
    }

    /**
     * Appends to the imagesCsv field, not a local string, so callers clear the field first. The
     * placeholder is skipped, any local name sets hasNewImage, and an empty grid returns "".
     */
    private String collectImagesCsv() {
        if (images.size() > 0) {
            for (int i = 0; i < images.size(); i++) {
                if (!images.get(i).getImageName().equalsIgnoreCase("nPadImage")) {
                    imagesCsv = imagesCsv + images.get(i).getImageName() + ",";
                    if (!images.get(i).getImageName().startsWith("http")) {
                        if (!hasNewImage) {
                            hasNewImage = true;
                        }
                    }
                }
            }
            if (imagesCsv.length() > 0) {
                imagesCsv = imagesCsv.substring(0, imagesCsv.length() - 1);
                return imagesCsv;
            }
        }
        return "";
    }

    @Override
    public void onAction() {
        locked = 0;
        optionsMenu.findItem(R.id.action_notedetail_lock).setTitle(getString(R.string.menu_lock));
        updateSaveMenuItem();
        com.belririo.util.AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.note_unlocked));
    }

    @Override
    public void onValueChanged(int value) {
        if (reminder.length() > 0) {
            reminderChanged = true;
            reminderCleared = true;
        }
        currentFolderId = value;
        showMoveToFolderDialog(currentFolderId);
        updateSaveMenuItem();
        com.belririo.util.AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.note_moved_to_folder));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 12 is the share chooser, and its temporary copies are removed whatever the result.
        // Code 11 is a gallery pick and code 10 a camera capture. A camera capture that does not
        // return RESULT_OK deletes the empty row created by openCamera.
        if (requestCode == 12) {
            for (int i = 0; i < tempFiles.size(); i++) {
                tempFiles.get(i).delete();
            }
            tempFiles.clear();
        } else if (requestCode == 11 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                handleGalleryImage(uri);
            } else {
                com.belririo.util.AppUtils.showSnackbar(noteLayout, getString(R.string.notelist_unabletoChooseImage));
            }
        } else if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            handleCameraResult();
        } else if (requestCode == 10 && cameraImageUri != null) {
            getContentResolver().delete(cameraImageUri, null, null);
        }
        // Runs after every result so Share and Save reflect pictures that were added.
        updateShareMenuItem();
        updateSaveMenuItem();
    }

}

/*
 * Receives images that another app sends with ACTION_SEND or ACTION_SEND_MULTIPLE and turns them
 * into an image note stored through MyApplication's database. The screen also supports camera and
 * gallery additions, deletion, undo, reminder, tags, color, lock and folder choice. Start-up runs
 * onTagClick to vet the sender and intent and asks for storage permission if needed;
 * initAfterPermission then builds the views, and the options menu, once created, calls refreshUi,
 * which attaches the grid adapter and starts SharedImagesLoadTask. imageItems is the grid model
 * and ends in an add tile named nPadImage; updateSaveMenu compares it and the other current fields
 * with the original* snapshot taken at the last save. Request codes 10, 11 and 12 mark camera,
 * gallery and share-chooser results, and 30, 31 and 32 mark the storage, camera and combined
 * permission requests.
 */
package com.belririo;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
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
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belririo.application.MyApplication;
import com.belririo.constants.AppConstants;
import com.belririo.constants.DateTimePicker;
import com.belririo.lazyloading.ImageLoader;
import com.belririo.list.FolderPopAdapter;
import com.belririo.listener.OnActionListener;
import com.belririo.listener.OnIntValueListener;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoDatabaseNoteData;
import com.belririo.pojo.PojoFolderDetail;
import com.belririo.pojo.PojoNoteImageManipulations;
import com.belririo.pojo.PojoSettings;
import com.belririo.pojo.PojoUndo;
import com.belririo.util.AppUtils;
import com.belririo.util.DateUtils;
import com.belririo.util.Logger;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class ActivityNoteShareImage extends NoteBaseActivity implements OnActionListener, OnIntValueListener {

    // Capture photo
    private Uri cameraImageUri;
    /**
     * Mirrors the enabled state of the save menu item. updateSaveMenu, disableActionMenu and
     * insertNewNote write it, and handleSaveRequest and the save menu read it to decide whether
     * anything is stored.
     */
    private boolean saveEnabled = false;
    /**
     * saveRequested is true for a save from the menu, so afterSave keeps the screen open.
     * hasNewImage turns true once any stored image name lacks the http prefix and is not cleared
     * by buildImagesString. cameraPending and galleryPending record which action waits for the
     * storage permission answer.
     */
    private boolean saveRequested = false, hasNewImage = false, undoEnabled = false, cameraPending = false, galleryPending = false;
    /**
     * Set when sharing waits on the storage permission; the grant of request 30 clears it and
     * starts the share task.
     */
    boolean sharePending = false;
    private ImageView bigImage;
    // Header view
    TextView titleView;
    // Adapters
    NoteGridAdapter2 imageAdapter;
    // Dialogs
    AppCompatDialog moveFolderDialog, colorDialog;
    // Views
    RelativeLayout bigImageDummy, shareLayout, dataLayout, overlayLayout;
    /**
     * Full-size preview container; handleBack and the delete menu test its visibility to know that
     * a single image is open.
     */
    private RelativeLayout bigImageLayout;
    GridView imageGrid;
    ProgressBar noteProgress, shareProgress;
    // Options menu
    Menu optionsMenu;
    // Common
    String noteReminder = "";
    private ImageLoader imageLoader;
    // Async tasks
    private AsyncTask shareTask, loadTask;
    /**
     * saveMode is "add" until the first menu save switches it to "edit" in afterSave. The
     * original* strings hold the values at load or at the last save and are compared with their
     * current counterparts in updateSaveMenu and saveOrUpdate.
     */
    private String saveMode = "add", originalTitle = "", originalColor = "white", noteColor = "white", password = "", folderName = "";
    private String originalTags = "", noteTags = "", originalReminder = "";
    /**
     * Comma-joined image names handed to the database; buildImagesString fills noteImages and
     * computeDeletedImages fills noteImagesDeleted.
     */
    private String noteImages = "", noteImagesDeleted = "";
    /**
     * Alarm identifier kept as a string; a save with a reminder replaces it with the database's
     * alarm count for the note.
     */
    private String reminderId = "1";
    private String gaScreenName;
    /**
     * folderId is the note's stored folder and newFolderId the one picked in the move dialog. A
     * difference between them enables save, and updateSavedState copies the new one over after
     * saving.
     */
    private int folderId = 0;
    /**
     * noteLocalId stays 0 until insertNewNote reads the new row back by its date string.
     */
    int noteLocalId = 0;
    /**
     * A server id of 0 or less makes saveOrUpdate send the "add" sync state instead of "toupdate".
     */
    int noteServerId = 0;
    /**
     * originalLocked is the saved lock flag and lockedState the current one, 0 unlocked and 1
     * locked; updateLockMenu copies the first into the second.
     */
    private int originalLocked = 0;
    int lockedState = 0;
    int newFolderId = 0;
    /**
     * gridItemWidth and bigImageHeight stay 0 until computeImageSize and onWindowFocusChanged can
     * measure; onWindowFocusChanged treats 0 as the marker that measuring is still due.
     */
    int gridItemWidth = 0;
    int bigImageHeight = 0;
    /**
     * availableWidth is the screen width less side padding and sizes the preview. selectedIndex is
     * the grid position of the image open in the preview, which the delete menu removes.
     */
    private int availableWidth = 0, selectedIndex = 0;
    // Image manipulations
    private ArrayList<PojoNoteImageManipulations> originalImages = new ArrayList<>();
    /**
     * Grid model: real images followed by the add tile named nPadImage, which setupAdapter appends
     * and addImage keeps last by inserting before it. A size of 1 therefore means the note has no
     * images, a rule used by the save, share, delete and undo checks.
     */
    ArrayList<PojoNoteImageManipulations> imageItems = new ArrayList<>();
    /**
     * Temporary copies made by getUriFromFile for sharing; they are deleted when the share chooser
     * (request 12) returns.
     */
    private ArrayList<File> tempFiles = new ArrayList<>();
    /**
     * Remote (http) images removed from the note. The list is kept across saves, so each later
     * save reports them again in noteImagesDeleted.
     */
    private ArrayList<String> deletedRemoteImages = new ArrayList<>();
    /**
     * Names of image files this screen wrote to AppConstants.imageDir; deleteUnusedImageFiles
     * deletes the ones no longer in imageItems.
     */
    ArrayList<String> newImageNames = new ArrayList<>();
    /**
     * URIs received from the share intent; showImageErrors compares the error count with its size
     * to decide whether every shared image failed.
     */
    ArrayList<Uri> shareUris = new ArrayList<>();
    /**
     * bigImageShown blocks undo while the preview is open. undoWasEnabled remembers the undo state
     * from before the preview so handleBack can restore it.
     */
    private boolean multiSelectMode = false, bigImageShown = false, undoWasEnabled = false;
    /**
     * reminderChanged and folderChanged choose the alarm action in saveNote. finishOnSave false
     * keeps the activity open after a save made while taking a new intent.
     */
    boolean reminderChanged = false, folderChanged = false, finishOnSave = true;
    /**
     * singleShare is true for ACTION_SEND and false for ACTION_SEND_MULTIPLE, and it changes both
     * the wording and the finish rule in showImageErrors. fromExternal blocks sharing and undo and
     * makes back finish at once.
     */
    boolean singleShare = true, fromExternal = false;
    /**
     * True when the current share arrived through onCreate and false through onNewIntent; the
     * storage permission result uses it to choose between building the screen and resetting it.
     */
    private boolean createAction = true;
    /**
     * True when storage request 30 came from start-up or a new intent, and false when it came from
     * the camera, gallery or share action, so the permission result knows what to resume.
     */
    boolean permissionFlow = true;
    /**
     * Newest first, at most 8 entries, one per image name; each entry records an image and whether
     * it was added or deleted.
     */
    private ArrayList<PojoUndo> undoStack = new ArrayList<>();
    /**
     * Keeps onResume from registering the three receivers again on every resume; onDestroy
     * unregisters them.
     */
    private boolean receiversRegistered = false;
    // Image errors
    private int errUnableChoose = 1, errImageSize = 2, errFileType = 4;
    /**
     * Filled while shared images load, then deduplicated in showImageErrors.
     */
    ArrayList<Integer> errorCodes = new ArrayList<>();
    // Listeners
    private View.OnClickListener clickListener = new ImageShareClickListener(ActivityNoteShareImage.this);
    private AdapterView.OnItemClickListener itemClickListener = new GridItemClickListener(ActivityNoteShareImage.this);

    /**
     * The three receivers are registered in onResume for the actions alarmReceiverNote,
     * receiverNoteTagsAdded and receiverSetPinNote, and unregistered in onDestroy.
     */
    private BroadcastReceiver alarmReceiver = new NoteIdReceiver(ActivityNoteShareImage.this);

    private BroadcastReceiver tagsReceiver = new TagReceiver(ActivityNoteShareImage.this);

    private BroadcastReceiver pinReceiver = new LockReceiver(ActivityNoteShareImage.this);

    /**
     * Reminder clicked
     */
    private void showReminderDialog() {
        // Initialize a new dialog
        final AppCompatDialog dialog = new AppCompatDialog(ActivityNoteShareImage.this, R.style.appCompatDialogWithoutTitle);
        // Shown from the reminder menu only when a reminder exists; without one, the menu opens
        // the date-time picker directly. Each row's listener is given both this activity and the
        // dialog.
        dialog.setContentView(R.layout.popup_notedetail_reminder);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        RelativeLayout reminderChange = (RelativeLayout) dialog.findViewById(R.id.relative_note_change_reminder);
        RelativeLayout reminderRemove = (RelativeLayout) dialog.findViewById(R.id.relative_note_remove_reminder);
        TextView cancel = (TextView) dialog.findViewById(R.id.textview_note_reminder_cancel);
        cancel.setOnClickListener(new DismissDialogListener(ActivityNoteShareImage.this, dialog));
        reminderChange.setOnClickListener(new ChangeNoteListener(ActivityNoteShareImage.this, dialog));
        reminderRemove.setOnClickListener(new NoteActionListener(ActivityNoteShareImage.this, dialog));
        dialog.show();
    }

    /**
     * Remove reminder clicked
     */
    final void showRemoveReminderDialog() {
        // Create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNoteShareImage.this, R.style.AppCompatAlertDialogStyle);
        // Back still closes this dialog because it is cancelable, but a touch outside does not.
        builder.setTitle(getResources().getString(R.string.msg_alert));
        builder.setMessage(getResources().getString(R.string.notelist_removereminder_alert));
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_alert);
        builder.setPositiveButton(getResources().getString(R.string.msg_ok), new ImageClearTagDialogListener(ActivityNoteShareImage.this));
        builder.setNegativeButton(getResources().getString(R.string.msg_cancel), new ImageDialogDismissListenerTwo(ActivityNoteShareImage.this));
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Check if reminder is not passed
     */
    private boolean isReminderNotPassed() {
        // A note without a reminder can always be saved. Otherwise DateUtils turns the reminder
        // text into a timestamp compared with the current time in seconds, and it must be strictly
        // later, so a reminder falling in the current second counts as passed.
        boolean canProceed = false;
        if (noteReminder.length() > 0) {
            long reminderSeconds = Long.parseLong(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, noteReminder));
            long nowSeconds = System.currentTimeMillis() / 1000;
            if (reminderSeconds > nowSeconds) {
                canProceed = true;
            }
        } else {
            canProceed = true;
        }
        return canProceed;
    }

    /**
     * Add image item
     */
    private void addAddImageItem() {
        // The add tile is an ordinary grid item whose name is the nPadImage marker; other code
        // tells it apart by comparing names case-insensitively.
        PojoNoteImageManipulations image = new PojoNoteImageManipulations();
        image.setImageChecked(false);
        image.setShowCheckBoxes(false);
        image.setImageName("nPadImage");
        image.setToShowAddImage(true);
        imageItems.add(image);
    }

    /**
     * Update undo state
     */
    private void updateUndoState() {
        // Undo needs both a recorded change and at least one real image besides the add tile. For
        // example, an undo stack of 2 with imageItems of size 1 still leaves undo disabled.
        if (undoStack.size() > 0 && imageItems.size() > 1) {
            setUndoEnabled(true);
        } else {
            setUndoEnabled(false);
        }
    }

    /**
     * Update delete option
     */
    private void updateDeleteMenu() {
        // Deleting is offered only while the grid holds a real image next to the add tile.
        if (imageItems.size() > 1) {
            optionsMenu.findItem(R.id.action_notedetail_deleteimage).setEnabled(true);
        } else {
            optionsMenu.findItem(R.id.action_notedetail_deleteimage).setEnabled(false);
        }
    }

    /**
     * Enter multi selection mode
     */
    private void enterMultiSelect() {
        // Needs at least one real image. Real images get unchecked boxes and the add tile is
        // hidden. The actions in disableActionMenu stay off until exitMultiSelect, so the delete
        // item is what acts on the selection.
        if (imageItems != null && imageItems.size() > 1) {
            for (int i = 0; i < imageItems.size(); i++) {
                if (!imageItems.get(i).getImageName().equalsIgnoreCase("nPadImage")) {
                    imageItems.get(i).setShowCheckBoxes(true);
                    imageItems.get(i).setImageChecked(false);
                } else {
                    imageItems.get(i).setToShowAddImage(false);
                }
            }
            imageAdapter.notifyDataSetChanged();
            // Set before refreshAddImageItem, which reads this flag to keep the add tile hidden.
            multiSelectMode = true;
            refreshAddImageItem();
            updateSaveMenu();
            disableActionMenu();
        }
    }

    /**
     * Exit multi selection mode
     */
    private void exitMultiSelect() {
        // Hides the boxes but leaves isImageChecked untouched. The delete menu relies on this: it
        // calls this method first and only then removes the items still marked checked.
        if (imageItems != null && imageItems.size() > 0) {
            for (int i = 0; i < imageItems.size(); i++) {
                if (!imageItems.get(i).getImageName().equalsIgnoreCase("nPadImage")) {
                    imageItems.get(i).setShowCheckBoxes(false);
                } else {
                    imageItems.get(i).setToShowAddImage(true);
                }
            }
            imageAdapter.notifyDataSetChanged();
            // Cleared before refreshAddImageItem so the add tile comes back if the grid has room.
            multiSelectMode = false;
            refreshAddImageItem();
            updateSaveMenu();
            enableActionMenu();
        }
    }

    /**
     * Refresh add image item
     */
    private void refreshAddImageItem() {
        // At 9 items, which is 8 images plus the add tile and the most addImage allows, the add
        // tile is hidden. Below that it shows unless multi-select is on. The flag is written on
        // every item, not only on the tile.
        if (imageItems.size() >= 9) {
            for (int i = 0; i < imageItems.size(); i++) {
                imageItems.get(i).setToShowAddImage(false);
            }
            imageAdapter.notifyDataSetChanged();
        } else {
            for (int i = 0; i < imageItems.size(); i++) {
                if (!multiSelectMode) {
                    imageItems.get(i).setToShowAddImage(true);
                } else {
                    imageItems.get(i).setToShowAddImage(false);
                }
            }
            imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Disable menu actions
     */
    private void disableActionMenu() {
        // Used while images are being selected. Undo goes through setUndoEnabled so its icon is
        // dimmed too, and saveEnabled is cleared so a save cannot run on a stale flag.
        MenuItem share = optionsMenu.findItem(R.id.action_notedetail_share);
        MenuItem tag = optionsMenu.findItem(R.id.action_notedetail_tag);
        MenuItem move = optionsMenu.findItem(R.id.action_notedetail_movetofolder);
        MenuItem save = optionsMenu.findItem(R.id.action_notedetail_save);
        MenuItem lock = optionsMenu.findItem(R.id.action_notedetail_lock);
        MenuItem color = optionsMenu.findItem(R.id.action_notedetail_color);
        MenuItem reminder = optionsMenu.findItem(R.id.action_notedetail_reminder);
        share.setEnabled(false);
        tag.setEnabled(false);
        move.setEnabled(false);
        save.setEnabled(false);
        lock.setEnabled(false);
        setUndoEnabled(false);
        color.setEnabled(false);
        reminder.setEnabled(false);
        saveEnabled = false;
    }

    /**
     * Enable menu actions
     */
    private void enableActionMenu() {
        // Save, share and undo are not simply switched on; they are recomputed from the current
        // note state.
        MenuItem tag = optionsMenu.findItem(R.id.action_notedetail_tag);
        MenuItem move = optionsMenu.findItem(R.id.action_notedetail_movetofolder);
        MenuItem lock = optionsMenu.findItem(R.id.action_notedetail_lock);
        MenuItem color = optionsMenu.findItem(R.id.action_notedetail_color);
        MenuItem reminder = optionsMenu.findItem(R.id.action_notedetail_reminder);
        tag.setEnabled(true);
        move.setEnabled(true);
        lock.setEnabled(true);
        color.setEnabled(true);
        reminder.setEnabled(true);
        updateSaveMenu();
        updateShareMenu();
        updateUndoState();
    }

    /**
     * Compute image width
     */
    private void computeImageSize() {
        // Display.getWidth gives the width in pixels. Example: on a 1080 px screen, with
        // dpToPx(16) returning 48 and dpToPx(40) returning 120, availableWidth is 1080 - 96 = 984
        // and gridItemWidth is (984 - 120) / 3 = 288, with integer division dropping any
        // remainder.
        WindowManager windowManager = (WindowManager) ActivityNoteShareImage.this.getSystemService(ActivityNoteShareImage.this.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        availableWidth = display.getWidth() - (2 * dpToPx(16));
        gridItemWidth = (availableWidth - dpToPx(40)) / 3;
    }

    /**
     * Check camera permission
     */
    final void checkCameraPermission() {
        // A result of 0 from checkSelfPermission is PERMISSION_GRANTED. If both permissions are
        // missing it asks for both with request 32, camera alone with 31, and storage alone with
        // 30. Each path marks the camera as pending and clears permissionFlow, so the result
        // resumes the camera rather than screen set-up.
        if ((ActivityCompat.checkSelfPermission(ActivityNoteShareImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0)
                && (ActivityCompat.checkSelfPermission(ActivityNoteShareImage.this, Manifest.permission.CAMERA) != 0)) {
            galleryPending = false;
            cameraPending = true;
            permissionFlow = false;
            requestCameraAndStorage();
        } else if (ActivityCompat.checkSelfPermission(ActivityNoteShareImage.this, Manifest.permission.CAMERA) != 0) {
            galleryPending = false;
            cameraPending = true;
            permissionFlow = false;
            requestCamera();
        } else if (ActivityCompat.checkSelfPermission(ActivityNoteShareImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            galleryPending = false;
            cameraPending = true;
            permissionFlow = false;
            ensureStoragePermission(getResources().getString(R.string.permission_externalstorage_camera));
        } else {
            openCamera();
        }
    }

    /**
     * Open gallery app
     */
    final void openGallery() {
        // If storage is missing, the gallery is marked pending and request 30 asks for it.
        // Otherwise the picker opens with request 11, which onActivityResult hands to
        // manipulateGalleryImage.
        if (ActivityCompat.checkSelfPermission(ActivityNoteShareImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
            galleryPending = true;
            cameraPending = false;
            permissionFlow = false;
            ensureStoragePermission(getResources().getString(R.string.permission_externalstorage_photogallery));
        } else {
            Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ActivityNoteShareImage.this.startActivityForResult(galleryIntent, 11);
        }
    }

    /**
     * Open camera
     */
    private void openCamera() {
        // A MediaStore row is inserted first and its URI passed as EXTRA_OUTPUT, so the camera
        // writes into that row. handleCameraResult reads the row's file path and deletes the row,
        // and a cancelled capture deletes it in onActivityResult. cameraImageUri is the only link
        // between these steps.
        try {
            if (AppUtils.hasCamera(getPackageManager())) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.TITLE, "picture_" + System.currentTimeMillis() + ".png");
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
                ActivityNoteShareImage.this.startActivityForResult(cameraIntent, 10);
            } else {
                AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.notelist_camera_absent));
            }
        } catch (Resources.NotFoundException e) {
            Logger.log(getClass().getSimpleName() + " openCamera", e.toString());
        }
    }

    /**
     * Request camera
     */
    private void requestCamera() {
        // When the system says a rationale is due, the rationale dialog is given the same code 31;
        // otherwise the system prompt appears at once.
        if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityNoteShareImage.this, Manifest.permission.CAMERA)) {
            showPermissionRationale(getResources().getString(R.string.permission_camera), 31);
        } else {
            ActivityCompat.requestPermissions(ActivityNoteShareImage.this, new String[]{Manifest.permission.CAMERA}, 31);
        }
    }

    /**
     * Request camera and external storage
     */
    private void requestCameraAndStorage() {
        // The rationale shows only when both permissions call for one. The array order, storage
        // then camera, is what onRequestPermissionsResult assumes for grantResults[0] and
        // grantResults[1].
        boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(ActivityNoteShareImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                ActivityCompat.shouldShowRequestPermissionRationale(ActivityNoteShareImage.this, Manifest.permission.CAMERA);
        if (shouldProvideRationale) {
            showPermissionRationale(getResources().getString(R.string.permission_camera_external), 32);
        } else {
            ActivityCompat.requestPermissions(ActivityNoteShareImage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 32);
        }
    }

    /**
     * Empty note alert
     */
    private void showEmptyNoteDialog() {
        // Create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNoteShareImage.this, R.style.AppCompatAlertDialogStyle);
        // Shown when a note being edited is left with no images. Both buttons go to listeners that
        // are given this activity.
        builder.setTitle(getResources().getString(R.string.msg_alert));
        builder.setMessage(getResources().getString(R.string.note_empty_error));
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_alert);
        builder.setPositiveButton(getResources().getString(R.string.msg_yes), new ImageDeleteClickListener(ActivityNoteShareImage.this));
        builder.setNegativeButton(getResources().getString(R.string.msg_no), new ImageDialogCloseListener(ActivityNoteShareImage.this));
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Reset the note
     */
    private void resetNoteState() {
        // deleteUnusedImageFiles runs first because it needs imageItems intact: files still shown
        // survive, and files written and then dropped are removed. After imageItems.clear it would
        // find nothing to compare.
        deleteUnusedImageFiles();
        saveMode = "add";
        originalTitle = "";
        originalColor = "white";
        noteColor = "white";
        folderName = "";
        originalTags = "";
        noteTags = "";
        originalReminder = "";
        noteReminder = "";
        noteImages = "";
        noteImagesDeleted = "";
        reminderId = "1";
        reminderChanged = false;
        folderChanged = false;
        // The next note goes to the "All" folder again, as in initAfterPermission.
        folderId = MyApplication.getDatabase().getAllFolderLocalId();
        // With saveMode back at "add" and the ids at 0, the next trySave inserts a new note
        // instead of updating the previous one.
        noteLocalId = 0;
        noteServerId = 0;
        originalLocked = 0;
        lockedState = 0;
        newFolderId = folderId;
        finishOnSave = true;
        originalImages.clear();
        imageItems.clear();
        tempFiles.clear();
        deletedRemoteImages.clear();
        newImageNames.clear();
        undoStack.clear();
        multiSelectMode = false;
        bigImageShown = false;
        undoWasEnabled = false;
        // refreshUi appends a fresh add tile, rebuilds the dialogs and starts SharedImagesLoadTask
        // again.
        refreshUi();
    }

    /**
     * Delete unused image files
     */
    final void deleteUnusedImageFiles() {
        // Only names in newImageNames can be deleted, so remote images and files this screen did
        // not write are left alone. Example: newImageNames [a.png, b.png] with imageItems holding
        // a.png and the add tile deletes b.png from AppConstants.imageDir. An empty imageItems
        // skips everything.
        if (imageItems != null && imageItems.size() > 0) {
            ArrayList<String> currentImages = new ArrayList<>(), imagesToDelete = new ArrayList<>();
            // Check current list
            for (int i = 0; i < imageItems.size(); i++) {
                currentImages.add(imageItems.get(i).getImageName());
            }
            if (currentImages.size() > 0) {
                if (newImageNames != null && newImageNames.size() > 0) {
                    for (int i = 0; i < newImageNames.size(); i++) {
                        if (!currentImages.contains(newImageNames.get(i))) {
                            imagesToDelete.add(newImageNames.get(i));
                        }
                    }
                }
            }

            // Delete
            if (imagesToDelete.size() > 0) {
                for (int i = 0; i < imagesToDelete.size(); i++) {
                    File file = new File(AppConstants.imageDir, imagesToDelete.get(i));
                    if (file.exists()) {
                        file.delete();
                    }
                }
            }
        }
    }

    /**
     * Show error on share result
     */
    final void showImageErrors() {
        // Finishes after the dialog when the share held one image or when every shared URI failed.
        // The count is taken before deduplication, so three failures for three URIs finish even
        // when they all carry one code. Example: codes [2, 2, 4] for 3 shared URIs finish and
        // yield the size message, then ", also " and the file-type message.
        if (errorCodes != null && errorCodes.size() > 0) {
            boolean shouldFinish = false;
            if (singleShare) {
                shouldFinish = true;
            } else {
                if (errorCodes.size() == shareUris.size()) {
                    shouldFinish = true;
                }
            }

            // Build alert message
            String errorString = "";
            // Repeats are dropped so each kind of failure is named once; the message order then
            // follows HashSet iteration, not arrival order.
            HashSet<Integer> set = new HashSet<>();
            set.addAll(errorCodes);
            errorCodes.clear();
            errorCodes.addAll(set);
            for (int i = 0; i < errorCodes.size(); i++) {
                if (errorCodes.get(i) == errUnableChoose) {
                    String messageOne = getResources().getString(R.string.notelist_unabletoChooseImage);
                    if (!singleShare) {
                        messageOne = getResources().getString(R.string.notelist_unabletoChooseImage_share);
                    }
                    if (errorString.length() > 0) {
                        errorString = errorString + ", " + "also " + messageOne;
                    } else {
                        errorString = errorString + messageOne;
                    }
                } else if (errorCodes.get(i) == errImageSize) {
                    String messageTwo = getResources().getString(R.string.notelist_addnote_photogallery_imagesize_error);
                    if (!singleShare) {
                        messageTwo = getResources().getString(R.string.notelist_addnote_photogallery_imagesize_error_share);
                    }
                    if (errorString.length() > 0) {
                        errorString = errorString + ", " + "also " + messageTwo;
                    } else {
                        errorString = errorString + messageTwo;
                    }
                } else if (errorCodes.get(i) == errFileType) {
                    String messageThree = getResources().getString(R.string.notelist_filetype_error);
                    if (!singleShare) {
                        messageThree = getResources().getString(R.string.notelist_filetype_error_share);
                    }
                    if (errorString.length() > 0) {
                        errorString = errorString + ", " + "also " + messageThree;
                    } else {
                        errorString = errorString + messageThree;
                    }
                } else if (errorCodes.get(i) == 5) {
                    if (errorString.length() > 0) {
                        errorString = errorString + ", " + "also " + getResources().getString(R.string.notelist_maximagechoosed);
                    } else {
                        errorString = errorString + getResources().getString(R.string.notelist_maximagechoosed);
                    }
                }
            }

            // Show error dialog
            showErrorDialog(errorString, shouldFinish);
        }
    }

    /**
     * Show note title dialog
     */
    final void showNoteTitleDialog() {
        // The field starts with the current title, trimmed, with the cursor at its end. longFilter
        // caps the length and the watcher keeps the counter in step. The OK listener is given the
        // field, the error view and the dialog.
        final AppCompatDialog dialog = new AppCompatDialog(ActivityNoteShareImage.this, R.style.appCompatDialog);
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_note_title, null);
        final EditText input = (EditText) layout.findViewById(R.id.edt_popup_notetitle_addtag);
        final TextView error = (TextView) layout.findViewById(R.id.txt_popup_notetitle_error);
        final TextView counter = (TextView) layout.findViewById(R.id.txt_popup_notetitle_count);
        dialog.setTitle(getString(R.string.note_edit_title));
        input.setFilters(new InputFilter[]{longFilter});
        input.addTextChangedListener(new CharCounterWatcher2(ActivityNoteShareImage.this, input, counter));
        input.setText(titleView.getText().toString().trim());
        selectEndOfText(input);
        layout.findViewById(R.id.txt_popup_notetitle_ok).setOnClickListener(new SaveTextClickListener(ActivityNoteShareImage.this, input, error, dialog));
        layout.findViewById(R.id.txt_popup_notetitle_cancel).setOnClickListener(new DismissRefreshListener(ActivityNoteShareImage.this, dialog));
        dialog.setContentView(layout);
        // Asks for the soft keyboard to open along with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
    }

    /**
     * Build color dialog
     */
    private void showColorDialog() {
        // Builds the dialog without showing it; the color menu shows it. The current noteColor is
        // highlighted, and an unrecognised value leaves every swatch with the background it was
        // inflated with.
        colorDialog = new AppCompatDialog(ActivityNoteShareImage.this, R.style.appCompatDialogWithoutTitle);
        LinearLayout view = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_notedetail_color, null);
        RelativeLayout pinkLayout = (RelativeLayout) view.findViewById(R.id.rl_popup_notecolor_pink);
        RelativeLayout blueLayout = (RelativeLayout) view.findViewById(R.id.rl_popup_notecolor_blue);
        RelativeLayout yellowLayout = (RelativeLayout) view.findViewById(R.id.rl_popup_notecolor_yellow);
        RelativeLayout greenLayout = (RelativeLayout) view.findViewById(R.id.rl_popup_notecolor_green);
        RelativeLayout purpleLayout = (RelativeLayout) view.findViewById(R.id.rl_popup_notecolor_purple);
        RelativeLayout whiteLayout = (RelativeLayout) view.findViewById(R.id.rl_popup_notecolor_white);

        if (noteColor.equalsIgnoreCase("white")) {
            setColorSelection(false, false, false, false, false, true, pinkLayout, blueLayout, yellowLayout, greenLayout, purpleLayout, whiteLayout);
        } else if (noteColor.equalsIgnoreCase("pink")) {
            setColorSelection(true, false, false, false, false, false, pinkLayout, blueLayout, yellowLayout, greenLayout, purpleLayout, whiteLayout);
        } else if (noteColor.equalsIgnoreCase("blue")) {
            setColorSelection(false, true, false, false, false, false, pinkLayout, blueLayout, yellowLayout, greenLayout, purpleLayout, whiteLayout);
        } else if (noteColor.equalsIgnoreCase("yellow")) {
            setColorSelection(false, false, true, false, false, false, pinkLayout, blueLayout, yellowLayout, greenLayout, purpleLayout, whiteLayout);
        } else if (noteColor.equalsIgnoreCase("green")) {
            setColorSelection(false, false, false, true, false, false, pinkLayout, blueLayout, yellowLayout, greenLayout, purpleLayout, whiteLayout);
        } else if (noteColor.equalsIgnoreCase("purple")) {
            setColorSelection(false, false, false, false, true, false, pinkLayout, blueLayout, yellowLayout, greenLayout, purpleLayout, whiteLayout);
        }

        pinkLayout.setOnClickListener(new PinkThemeListener(ActivityNoteShareImage.this, pinkLayout, blueLayout, yellowLayout, greenLayout, purpleLayout, whiteLayout));
        blueLayout.setOnClickListener(new BlueThemeListener(ActivityNoteShareImage.this, pinkLayout, blueLayout, yellowLayout, greenLayout, purpleLayout, whiteLayout));
        yellowLayout.setOnClickListener(new YellowThemeListener(ActivityNoteShareImage.this, pinkLayout, blueLayout, yellowLayout, greenLayout, purpleLayout, whiteLayout));
        greenLayout.setOnClickListener(new GreenThemeListener(ActivityNoteShareImage.this, pinkLayout, blueLayout, yellowLayout, greenLayout, purpleLayout, whiteLayout));
        purpleLayout.setOnClickListener(new PurpleThemeListener(ActivityNoteShareImage.this, pinkLayout, blueLayout, yellowLayout, greenLayout, purpleLayout, whiteLayout));
        whiteLayout.setOnClickListener(new WhiteThemeListener(ActivityNoteShareImage.this, pinkLayout, blueLayout, yellowLayout, greenLayout, purpleLayout, whiteLayout));
        view.findViewById(R.id.txt_notedetail_color_cancel).setOnClickListener(new DismissColorDialogListener(ActivityNoteShareImage.this));
        colorDialog.setContentView(view);
        colorDialog.setCanceledOnTouchOutside(false);
        colorDialog.setCancelable(true);
    }

    /**
     * Read picked date and time in millis
     */
    long getPickedTimeMillis(DateTimePicker dateTimePicker) {
        // Starts from the current calendar, overwrites date, hour and minute with the picker's
        // values, then zeroes seconds and milliseconds, so two picks within the same minute give
        // equal millis. MONTH is passed through 0-based, as Calendar expects.
        Calendar calendar = Calendar.getInstance();
        int year = dateTimePicker.getField(Calendar.YEAR);
        int month = dateTimePicker.getField(Calendar.MONTH);
        int day = dateTimePicker.getField(Calendar.DATE);
        boolean is24Hour = dateTimePicker.is24HourView();
        int hour = 0;
        if (is24Hour) {
            hour = dateTimePicker.getField(Calendar.HOUR_OF_DAY);
        } else {
            hour = dateTimePicker.getField(Calendar.HOUR);
        }
        int minute = dateTimePicker.getField(Calendar.MINUTE);

        // In 12-hour mode HOUR runs from 0 to 11 and an AM_PM of 0 means AM. The pair is written
        // as text such as "3:5 PM" for DateUtils.convert12To24. If that returns, for instance,
        // "15:05", the split around the colon gives hour 15 and minute 5; an empty result keeps
        // the raw 12-hour values.
        if (!is24Hour) {
            String amPm = "AM";
            if (dateTimePicker.getField(Calendar.AM_PM) == 0) {
                amPm = "AM";
            } else {
                amPm = "PM";
            }

            String concat = hour + ":" + minute + " " + amPm;
            Locale locale = getResources().getConfiguration().locale;
            String convertedTime = DateUtils.convert12To24(locale, concat);
            if (convertedTime.length() > 0) {
                hour = Integer.parseInt(convertedTime.substring(0, convertedTime.indexOf(":")));
                minute = Integer.parseInt(convertedTime.substring(convertedTime.indexOf(":") + 1, convertedTime.length()));
            }
        }

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        final long millis = calendar.getTimeInMillis();
        return millis;
    }

    /**
     * Set reminder format
     */
    void setReminderDate(long timeInMillis) {
        // Stores the reminder as text in the MMMM dd, yyyy hh:mm:ss a pattern and locale that
        // showDateTimePicker parses and isReminderNotPassed converts, so all three must keep the
        // same pattern.
        Locale locale = getResources().getConfiguration().locale;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", locale);
        String formattedString = dateFormat.format(timeInMillis);
        noteReminder = formattedString;
        updateSaveMenu();
    }

    /**
     * Show big image on grid click
     */
    void showBigImage(String imageName, int position) {
        // Undo is switched off while the preview is open, after its state is kept in
        // undoWasEnabled for handleBack. Names starting with http load from the web and others
        // from AppConstants.imageDir. Both the lazy loader and Glide target the same view, sized
        // by bigImageHeight and availableWidth.
        undoWasEnabled = undoEnabled;
        setUndoEnabled(false);
        bigImageShown = true;
        selectedIndex = position;
        imageGrid.setVisibility(View.GONE);
        bigImageLayout.setVisibility(View.VISIBLE);
        bigImage.setVisibility(View.VISIBLE);
        if (!imageName.startsWith("http")) {
            imageLoader.displayFileImage(imageName, bigImage, bigImageHeight, availableWidth);
            Glide.with(ActivityNoteShareImage.this).load(Uri.fromFile(new File(AppConstants.imageDir, imageName))).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.notedetail_image_big_placeholder).error(R.drawable.notedetail_image_big_placeholder).into(bigImage);
        } else {
            imageLoader.displayImage(imageName, bigImage, bigImageHeight, availableWidth);
            Glide.with(ActivityNoteShareImage.this).load(imageName).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.notedetail_image_big_placeholder).error(R.drawable.notedetail_image_big_placeholder).into(bigImage);
        }
    }

    /**
     * Show chooser and share images
     */
    void shareImages(String noteTitle, ArrayList<Uri> uriList) {
        // Sends every URI plus the title as text in one ACTION_SEND_MULTIPLE chooser. Request 12
        // lets onActivityResult delete the temporary copies whatever the user picks.
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_TEXT, noteTitle);
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
        shareIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(shareIntent, "Share"), 12);
    }

    /**
     * Show error dialog
     */
    void showErrorDialog(String message, final boolean shouldFinish) {
        // Create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNoteShareImage.this, R.style.AppCompatAlertDialogStyle);
        // Not cancelable, so OK is the only way out; its listener is given shouldFinish to decide
        // whether the activity closes.
        builder.setTitle(getResources().getString(R.string.msg_alert));
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setIcon(R.drawable.ic_alert);
        builder.setPositiveButton(getResources().getString(R.string.msg_ok), new DismissFinishListener(ActivityNoteShareImage.this, shouldFinish));
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Undo toggler
     */
    private void setUndoEnabled(boolean enable) {
        // Needs optionsMenu, so it cannot run before onCreateOptionsMenu. Alpha 255 is fully
        // opaque, while 100 is about 39 percent (100/255), which dims the icon.
        MenuItem undo = optionsMenu.findItem(R.id.action_notedetail_undo);
        undo.setEnabled(enable);
        if (enable) {
            undo.getIcon().setAlpha(255);
        } else {
            undo.getIcon().setAlpha(100);
        }
        undoEnabled = enable;
    }

    /**
     * Notecolor selection
     */
    final void setColorSelection(boolean pinkSelected, boolean blueSelected, boolean yellowSelected, boolean greenSelected, boolean purpleSelected, boolean whiteSelected,
                                 RelativeLayout pinkLayout, RelativeLayout blueLayout, RelativeLayout yellowLayout, RelativeLayout greenLayout, RelativeLayout purpleLayout, RelativeLayout whiteLayout) {
        // Each call from showColorDialog passes exactly one true flag. The chosen swatch gets
        // header_notemore as its background and the others get header.
        if (pinkSelected) {
            pinkLayout.setBackgroundResource(R.color.header_notemore);
        } else {
            pinkLayout.setBackgroundResource(R.color.header);
        }
        if (blueSelected) {
            blueLayout.setBackgroundResource(R.color.header_notemore);
        } else {
            blueLayout.setBackgroundResource(R.color.header);
        }
        if (yellowSelected) {
            yellowLayout.setBackgroundResource(R.color.header_notemore);
        } else {
            yellowLayout.setBackgroundResource(R.color.header);
        }
        if (greenSelected) {
            greenLayout.setBackgroundResource(R.color.header_notemore);
        } else {
            greenLayout.setBackgroundResource(R.color.header);
        }
        if (purpleSelected) {
            purpleLayout.setBackgroundResource(R.color.header_notemore);
        } else {
            purpleLayout.setBackgroundResource(R.color.header);
        }
        if (whiteSelected) {
            whiteLayout.setBackgroundResource(R.color.header_notemore);
        } else {
            whiteLayout.setBackgroundResource(R.color.header);
        }
    }

    /**
     * Check intent content
     */
    private boolean onTagClick(String callFrom) {
        // Unregistered or unverified users get a blocking dialog and false, without finishing. A
        // registered, verified user with an image SEND or SEND_MULTIPLE intent gets true, with
        // singleShare set from the action and createAction from callFrom. Any other intent,
        // including one with no type, deletes unused files and finishes.
        boolean canProceed = true;

        // Get intent data
        String action = getIntent().getAction();
        String type = getIntent().getType();

        // Check registered or not
        boolean registered = prefs.getBoolean(getResources().getString(R.string.pref_registered), false);
        boolean verified = prefs.getBoolean(getResources().getString(R.string.pref_verified), false);
        if (!registered) {
            showNonCancelableDialog(getResources().getString(R.string.msg_alert), getResources().getString(R.string.note_loginfirst));
            canProceed = false;
        } else {
            if (!verified) {
                showNonCancelableDialog(getResources().getString(R.string.msg_alert), getResources().getString(R.string.note_loginfirst_verify));
                canProceed = false;
            } else {
                // A missing MIME type is rejected the same way as a non-image one.
                if (type != null) {
                    if (Intent.ACTION_SEND.equals(action) && type.startsWith("image/")) {
                        singleShare = true;
                        createAction = callFrom.equalsIgnoreCase("create") ? true : false;
                    } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type.startsWith("image/")) {
                        singleShare = false;
                        createAction = callFrom.equalsIgnoreCase("create") ? true : false;
                    } else {
                        canProceed = false;
                        deleteUnusedImageFiles();
                        finish();
                    }
                } else {
                    canProceed = false;
                    deleteUnusedImageFiles();
                    finish();
                }
            }
        }
        return canProceed;
    }

    /**
     * Initialize after permission grant on create
     */
    private void initAfterPermission() {
        // New notes start in the All folder. Setting folderId and newFolderId equal keeps that
        // choice from counting as an edit. initViews must run before setListeners, which attaches
        // to the views it finds.
        folderId = newFolderId = MyApplication.getDatabase().getAllFolderLocalId();
        initViews();
        setListeners();
        ((MyApplication) getApplicationContext()).trackEvent(getResources().getString(R.string.ga_notelist), getResources().getString(R.string.ga_taglist_onload_action), getResources().getString(R.string.ga_taglist_onload_label));
    }

    /**
     * Change reminder dialog
     * @param timeInMillis
     */
    void showChangeReminderDialog(long timeInMillis) {
        // Create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNoteShareImage.this, R.style.AppCompatAlertDialogStyle);
        // The OK listener is given the newly picked timeInMillis; the cancel listener only gets
        // this activity.
        builder.setTitle(getResources().getString(R.string.msg_alert));
        builder.setMessage(getResources().getString(R.string.notelist_changereminder_alert));
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_alert);
        builder.setPositiveButton(getResources().getString(R.string.msg_ok), new ImageReminderConfirmListener(ActivityNoteShareImage.this, timeInMillis));
        builder.setNegativeButton(getResources().getString(R.string.msg_cancel), new ImageDialogDismissListener(ActivityNoteShareImage.this));
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Permission rationale dialog
     */
    private void showPermissionRationale(String message, final int requestCode) {
        // Create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNoteShareImage.this, R.style.AppCompatAlertDialogStyle);
        // The request button's listener is given requestCode, so a retry reports to the matching
        // branch of onRequestPermissionsResult; cancel goes to ImageExitClickListener.
        builder.setTitle(getResources().getString(R.string.msg_alert));
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_alert);
        builder.setPositiveButton(getResources().getString(R.string.msg_request), new PermissionRequestClickListener(ActivityNoteShareImage.this, requestCode));
        builder.setNegativeButton(getResources().getString(R.string.msg_cancel), new ImageExitClickListener(ActivityNoteShareImage.this));
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Save old content and reset on new intent
     */
    private void resumeNewIntent() {
        // With finishOnSave false, saving the previous content does not finish the activity. The
        // state is then reset for the newly shared images, unless the save was refused or the
        // emptied note's dialog is open; the open note then stays.
        finishOnSave = false;
        handleSaveRequest();
        // A save that stored the note leaves saveEnabled false, through insertNewNote or through
        // updateSavedState. It stays true when trySave stopped early because the note was being
        // synced or its reminder had passed.
        if (saveEnabled || (imageItems.size() == 1 && saveMode.equalsIgnoreCase("edit"))) {
            finishOnSave = true;
        } else {
            resetNoteState();
        }
    }

    /**
     * Load image into the list
     */
    private void manipulateGalleryImage(Uri selectedImageUri) {
        // Decodes the picked image twice, through getStreamedBitmap and through MediaStore, and
        // prefers the streamed bitmap wherever both exist. The size test uses the provider's byte
        // count when known, otherwise isSmallFile on a temporary copy. The extension always comes
        // from a temporary copy written by saveTempPicture and deleted right after.
        AppConstants.updateGridSize(ActivityNoteShareImage.this);
        Bitmap strmImage = null, directImage = null;
        String imageFilePath = "", imageExt = "", strImagePath = "", strImageExt = "";
        boolean sizeStates = false;
        try {
            // Get stream bitmap
            strmImage = getStreamedBitmap(selectedImageUri);
            // Get bitmap from ContentUri
            directImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
            // Try to get image size from URI
            String size = getImageSize(selectedImageUri);
            boolean doneDirectSize = false, doneStrmSize = false;
            // Integer.parseInt throws for a count above Integer.MAX_VALUE. That lands in the catch
            // and shows the unable-to-choose message instead of the size error.
            if (size != null && size.length() > 0 && !size.equals("0") && Integer.parseInt(size) > 0) {
                // The first division by 1024 is on longs and truncates. Example: 2,098,000 bytes
                // gives 2048, then 2.0 MB, which passes; 3,000,000 bytes gives 2929, then about
                // 2.86 MB, which fails.
                String reducedSizeString = Float.toString(((Long.parseLong(size) / 1024) / 1024F));
                double reducedSize = Double.parseDouble(reducedSizeString);
                // Allow images up to 2 MB
                if (reducedSize > 0 && reducedSize <= 2.0) {
                    sizeStates = true;
                }
            } else {
                // With no usable size, a temporary copy is measured instead. Its path also yields
                // the extension, so the done flags mark that step and the copy is not written
                // again below.
                if (strmImage != null || directImage != null) {
                    // Save temp image
                    File savedFile = strmImage != null ? saveTempPicture(strmImage) : saveTempPicture(directImage);
                    if (savedFile != null && savedFile.exists()) {
                        if (strmImage != null) {
                            strImagePath = savedFile.getAbsolutePath();
                            strImageExt = strImagePath.substring(strImagePath.lastIndexOf("."));
                            doneStrmSize = true;
                            sizeStates = isSmallFile(strImagePath);
                        } else {
                            imageFilePath = savedFile.getAbsolutePath();
                            imageExt = imageFilePath.substring(imageFilePath.lastIndexOf("."));
                            doneDirectSize = true;
                            sizeStates = isSmallFile(imageFilePath);
                        }
                        savedFile.delete();
                    }
                }
            }

            // When the size came from the provider no copy exists yet, so one is written only to
            // learn the extension and is deleted straight away.
            if (sizeStates) {
                // Retrieve image details
                boolean processNow = false;
                if (strmImage != null) {
                    if (doneStrmSize) {
                        processNow = true;
                    } else {
                        File fileFromStrm = saveTempPicture(strmImage);
                        if (fileFromStrm != null && fileFromStrm.exists()) {
                            strImagePath = fileFromStrm.getAbsolutePath();
                            strImageExt = strImagePath.substring(strImagePath.lastIndexOf("."));
                            processNow = true;
                            fileFromStrm.delete();
                        }
                    }
                } else if (directImage != null) {
                    if (doneDirectSize) {
                        processNow = true;
                    } else {
                        File fileFromDirect = saveTempPicture(directImage);
                        if (fileFromDirect != null && fileFromDirect.exists()) {
                            imageFilePath = fileFromDirect.getAbsolutePath();
                            imageExt = imageFilePath.substring(imageFilePath.lastIndexOf("."));
                            processNow = true;
                            fileFromDirect.delete();
                        }
                    }
                }

                if (processNow) {
                    // Extension of the bitmap being saved
                    String saveExt = strmImage != null ? strImageExt : imageExt;
                    // Check extension
                    if (saveExt.length() > 0 && isImageFile(saveExt)) {
                        // Check image rotation
                        Bitmap saveBitmap = null;
                        // The matrix rotates by getSourceRotation's angle, and createBitmap with
                        // filter true applies it. The result then goes through scaleBitmap with
                        // AppConstants.screenWidthThreshold and is named by the current
                        // millisecond count plus the extension.
                        Matrix matrix = new Matrix();
                        matrix.postRotate(getSourceRotation(selectedImageUri));
                        if (strmImage != null) {
                            saveBitmap = strmImage;
                        } else if (directImage != null) {
                            saveBitmap = directImage;
                        }
                        saveBitmap = Bitmap.createBitmap(saveBitmap, 0, 0, saveBitmap.getWidth(), saveBitmap.getHeight(), matrix, true);
                        saveBitmap = scaleBitmap(saveBitmap, AppConstants.screenWidthThreshold);

                        //Generate new image name
                        String imageNameNew = String.valueOf(System.currentTimeMillis()) + saveExt;

                        // Save image
                        if (saveBitmapToStorage(saveBitmap, imageNameNew, saveExt)) {
                            // The name is recorded so deleteUnusedImageFiles can remove the file
                            // if the image is later deleted or undone; the undo entry lets undo
                            // drop it again.
                            newImageNames.add(imageNameNew);
                            addImage(imageNameNew);
                            pushUndo(imageNameNew, "add");
                            updateSaveMenu();
                        } else {
                            AppUtils.showSnackbar(shareLayout, getString(R.string.notelist_unabletoChooseImage));
                        }
                    } else {
                        AppUtils.showSnackbar(shareLayout, getString(R.string.notelist_filetype_error));
                    }
                } else {
                    AppUtils.showSnackbar(shareLayout, getString(R.string.notelist_unabletoChooseImage));
                }
            } else {
                AppUtils.showSnackbar(shareLayout, getString(R.string.notelist_addnote_photogallery_imagesize_error));
            }
        } catch (Exception e) {
            // Any failure, including decode or number-parse errors, ends in the generic
            // unable-to-choose message.
            Logger.log(getClass().getSimpleName() + " manipulateGalleryImage", e.toString());
            AppUtils.showSnackbar(shareLayout, getString(R.string.notelist_unabletoChooseImage));
        }
    }

    /**
     * Save shared image and return its name
     */
    String manipulateGalleryImageAsync(Uri selectedImageUri) {
        // Follows the same steps as manipulateGalleryImage but changes no list or view. On success
        // it returns the stored file name. On failure it returns an empty string and adds
        // errUnableChoose, errImageSize or errFileType to errorCodes for showImageErrors.
        AppConstants.updateGridSize(ActivityNoteShareImage.this);
        String imageName = "";
        Bitmap strmImage = null, directImage = null;
        String imageFilePath = "", imageExt = "", strImagePath = "", strImageExt = "";
        boolean sizeStates = false;
        try {
            // Get stream bitmap
            strmImage = getStreamedBitmap(selectedImageUri);
            // Get bitmap from ContentUri
            directImage = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImageUri);
            // Try to get image size from URI
            String size = getImageSize(selectedImageUri);
            boolean doneDirectSize = false, doneStrmSize = false;
            if (size != null && size.length() > 0 && !size.equals("0") && Integer.parseInt(size) > 0) {
                String reducedSizeString = Float.toString(((Long.parseLong(size) / 1024) / 1024F));
                double reducedSize = Double.parseDouble(reducedSizeString);
                // Allow images up to 2 MB
                if (reducedSize > 0 && reducedSize <= 2.0) {
                    sizeStates = true;
                }
            } else {
                if (strmImage != null || directImage != null) {
                    // Save temp image
                    File savedFile = strmImage != null ? saveTempPicture(strmImage) : saveTempPicture(directImage);
                    if (savedFile != null && savedFile.exists()) {
                        if (strmImage != null) {
                            strImagePath = savedFile.getAbsolutePath();
                            strImageExt = strImagePath.substring(strImagePath.lastIndexOf("."));
                            doneStrmSize = true;
                            sizeStates = isSmallFile(strImagePath);
                        } else {
                            imageFilePath = savedFile.getAbsolutePath();
                            imageExt = imageFilePath.substring(imageFilePath.lastIndexOf("."));
                            doneDirectSize = true;
                            sizeStates = isSmallFile(imageFilePath);
                        }
                        savedFile.delete();
                    }
                }
            }

            if (sizeStates) {
                // Retrieve image details
                boolean processNow = false;
                if (strmImage != null) {
                    if (doneStrmSize) {
                        processNow = true;
                    } else {
                        File fileFromStrm = saveTempPicture(strmImage);
                        if (fileFromStrm != null && fileFromStrm.exists()) {
                            strImagePath = fileFromStrm.getAbsolutePath();
                            strImageExt = strImagePath.substring(strImagePath.lastIndexOf("."));
                            processNow = true;
                            fileFromStrm.delete();
                        }
                    }
                } else if (directImage != null) {
                    if (doneDirectSize) {
                        processNow = true;
                    } else {
                        File fileFromDirect = saveTempPicture(directImage);
                        if (fileFromDirect != null && fileFromDirect.exists()) {
                            imageFilePath = fileFromDirect.getAbsolutePath();
                            imageExt = imageFilePath.substring(imageFilePath.lastIndexOf("."));
                            processNow = true;
                            fileFromDirect.delete();
                        }
                    }
                }

                if (processNow) {
                    // Extension of the bitmap being saved
                    String saveExt = strmImage != null ? strImageExt : imageExt;
                    // Check extension
                    if (saveExt.length() > 0 && isImageFile(saveExt)) {
                        // Check image rotation
                        Bitmap saveBitmap = null;
                        Matrix matrix = new Matrix();
                        matrix.postRotate(getSourceRotation(selectedImageUri));
                        if (strmImage != null) {
                            saveBitmap = strmImage;
                        } else if (directImage != null) {
                            saveBitmap = directImage;
                        }
                        saveBitmap = Bitmap.createBitmap(saveBitmap, 0, 0, saveBitmap.getWidth(), saveBitmap.getHeight(), matrix, true);
                        saveBitmap = scaleBitmap(saveBitmap, AppConstants.screenWidthThreshold);

                        //Generate new image name
                        String imageNameNew = String.valueOf(System.currentTimeMillis()) + saveExt;

                        // Save image
                        if (saveBitmapToStorage(saveBitmap, imageNameNew, saveExt)) {
                            imageName = imageNameNew;
                        } else {
                            errorCodes.add(errUnableChoose);
                        }
                    } else {
                        errorCodes.add(errFileType);
                    }
                } else {
                    errorCodes.add(errUnableChoose);
                }
            } else {
                errorCodes.add(errImageSize);
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " manipulateGalleryImageAsync", e.toString());
            errorCodes.add(errUnableChoose);
        }
        // An empty string means failure, and the reason is already in errorCodes.
        return imageName;
    }

    /**
     * Initialize views
     * @see ActivityNoteShareImage#initAfterPermission()
     */
    private void initViews() {
        // Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.note_header);
        // setSupportActionBar makes this toolbar the action bar, which has the options menu built
        // again. onCreateOptionsMenu builds nothing until titleView is set, which happens on the
        // next line.
        setSupportActionBar(toolbar);
        titleView = (TextView) toolbar.findViewById(R.id.appbar_notetitle);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationIcon(R.drawable.header_back);

        // Analytics screen name
        gaScreenName = getResources().getString(R.string.ga_noteadd_image);

        // Views
        shareLayout = (RelativeLayout) findViewById(R.id.relative_note_shareimage);
        dataLayout = (RelativeLayout) findViewById(R.id.rl_note_shareimage_data);
        imageGrid = (GridView) findViewById(R.id.grid_note_shareimage);
        bigImage = (ImageView) findViewById(R.id.img_note_shareimage_bigimage);
        bigImageLayout = (RelativeLayout) findViewById(R.id.rl_note_shareimage_bigimage);
        bigImageDummy = (RelativeLayout) findViewById(R.id.rl_note_shareimage_bigimage_dummy);
        shareProgress = (ProgressBar) findViewById(R.id.progress_shareimage);
        overlayLayout = (RelativeLayout) findViewById(R.id.rl_noteshareimage_data_overlay);
        noteProgress = (ProgressBar) findViewById(R.id.progress_note_shareimage);

        // Image height
        bigImageDummy.getViewTreeObserver().addOnGlobalLayoutListener(new ImageHeightLayoutListener(ActivityNoteShareImage.this));

        // Init image loaders
        imageLoader = new ImageLoader(ActivityNoteShareImage.this);
        AppConstants.updateGridSize(ActivityNoteShareImage.this);
        computeImageSize();

        // Create new list
        newImageNames = new ArrayList<>();
    }

    /**
     * Insert and update folder date
     */
    void insertFolderData(int folderId){
        // Stamps the destination folder with the current time and a timestamp 5 above that time's
        // value; for example, a timestamp of 1000 is stored as 1005. saveNote calls this for
        // newFolderId after saveFolderDate handles the old folder.
        Locale locale = getResources().getConfiguration().locale;
        String currentTime = DateUtils.formatNow(locale);
        PojoDatabaseFolderData folderData = new PojoDatabaseFolderData();
        folderData.setFolderLocalId(folderId);
        folderData.setFolderDate(currentTime);
        long updateTime = Long.parseLong(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, currentTime)) + 5;
        folderData.setFolderDateTimestamp(String.valueOf(updateTime));
        MyApplication.getDatabase().updateFolderDate(folderData);
    }

    /**
     * Build move to folder dialog
     */
    private void showMoveToFolderDialog(final int folderId) {
        // Built without being shown; the move menu shows it. The folder passed in is left out of
        // the list, and its name is kept in folderName, which is passed along with scheduled
        // reminders. onValueChanged rebuilds the dialog after each move so that the new folder is
        // the one left out.
        moveFolderDialog = new AppCompatDialog(ActivityNoteShareImage.this, R.style.appCompatDialog);
        moveFolderDialog.setTitle(getString(R.string.menu_move_to_folder));
        RelativeLayout view = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_notedetail_folders, null);
        ListView foldersListView = (ListView) view.findViewById(R.id.lst_popupview_folderlist);
        LinearLayout noNotesLayout = (LinearLayout) view.findViewById(R.id.ll_popfolderlist_no_notes);
        View dividerView = view.findViewById(R.id.view_popup_movefolder);

        // Get all folders
        String sortByState = prefs.getString(getResources().getString(R.string.pref_sortby_state), "recent");
        ArrayList<PojoFolderDetail> folders = MyApplication.getDatabase().getFolders(sortByState);
        ArrayList<Integer> counts = new ArrayList<>();

        // Remove this folder from the list, if present
        if (folders != null && folders.size() > 0) {
            for (int i = 0; i < folders.size(); i++) {
                if (folders.get(i).getFlocal_id() == folderId) {
                    folderName = folders.get(i).getF_name();
                    folders.remove(i);
                }
            }
        }

        // Get notes count
        for (int i = 0; i < folders.size(); i++) {
            // counts stays index-aligned with folders, and the adapter receives both lists
            // together.
            int countFolder = MyApplication.getDatabase().countNotesInFolder(folders.get(i).getFlocal_id());
            counts.add(countFolder);
        }

        // Adapter
        if (folders.size() > 0) {
            FolderPopAdapter adapter = new FolderPopAdapter(ActivityNoteShareImage.this, folders, counts);
            dividerView.setVisibility(View.VISIBLE);
            foldersListView.setAdapter(adapter);
            foldersListView.setVisibility(View.VISIBLE);
            noNotesLayout.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.GONE);
            foldersListView.setVisibility(View.GONE);
            noNotesLayout.setVisibility(View.VISIBLE);
        }
        foldersListView.setOnItemClickListener(new FolderMoveClickListener(ActivityNoteShareImage.this));
        view.findViewById(R.id.txt_popup_movefolder_cancel).setOnClickListener(new DismissSyncListener(ActivityNoteShareImage.this));
        moveFolderDialog.setContentView(view);
        moveFolderDialog.setCanceledOnTouchOutside(false);
        moveFolderDialog.setCancelable(true);
    }

    /**
     * Set up tags after they are added from popup
     */
    final void onTagsAdded(String tags, String message) {
        // A non-empty message only triggers the success toast. The tag string itself replaces
        // noteTags, and then the menu count and save state are updated.
        if (message.length() > 0) {
            AppUtils.showToast(ActivityNoteShareImage.this, getResources().getString(R.string.popup_tags_added_successfully));
        }
        noteTags = tags;
        updateTagMenuTitle();
        updateSaveMenu();
    }

    /**
     * Push undo
     */
    final void pushUndo(String imageName, String operation) {
        // Keeps one entry per image name, compared case-insensitively, by removing an earlier
        // entry for the same name first. At 8 entries the oldest, at the end, is dropped before
        // the new one goes to index 0. Example: 8 entries plus a new name still leave 8, with the
        // previous last entry gone.
        boolean valueSame = false;
        int samePosition = 0;
        for (int i = 0; i < undoStack.size(); i++) {
            if (undoStack.get(i).getImageName().equalsIgnoreCase(imageName)) {
                samePosition = i;
                valueSame = true;
                break;
            }
        }
        if (valueSame) {
            undoStack.remove(samePosition);
        }
        if (undoStack.size() >= 8) {
            undoStack.remove(undoStack.size() - 1);
        }
        PojoUndo pojoUndo = new PojoUndo();
        pojoUndo.setImageName(imageName);
        pojoUndo.setImageOperation(operation);
        undoStack.add(0, pojoUndo);
        updateUndoState();
        updateDeleteMenu();
    }

    /**
     * Set note listeners
     */
    private void setListeners() {
        // Image and title clicks
        bigImage.setOnClickListener(clickListener);
        // The grid's item listener receives the tapped position; the preview image and the title
        // share one click listener.
        imageGrid.setOnItemClickListener(itemClickListener);
        titleView.setOnClickListener(clickListener);
    }

    /**
     * Refresh user interface
     */
    private void refreshUi() {
        // Needs optionsMenu, because updateTagMenuTitle and the undo update inside setupAdapter
        // read it; onCreateOptionsMenu therefore calls this only after assigning the menu. The
        // title resets to the default image-note title, and both dialogs are rebuilt from folderId
        // and noteColor.
        originalTitle = getString(R.string.note_image_title);
        setupAdapter();
        updateTagMenuTitle();
        showMoveToFolderDialog(folderId);
        showColorDialog();
    }

    /**
     * Update an existing note
     *
     * @param noteSyncedState
     */
    private void saveNote(String noteSyncedState) {
        // Reached only for notes in edit mode, with folderId as the old folder and newFolderId as
        // the target. "add" and "toupdate" are stored as the sync state and allow syncing.
        // "checked", passed when nothing changed, sets no state and passes canSync false.
        boolean canSync = false;
        Calendar calendar = Calendar.getInstance();
        Locale locale = getResources().getConfiguration().locale;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", locale);
        String formattedDate = dateFormat.format(calendar.getTime());
        // hasNewImage was set by buildImagesString, which trySave runs just before saveOrUpdate
        // calls this.
        String isNewImage = hasNewImage ? "1" : "0";

        // Proceed to save note
        PojoDatabaseNoteData pojoDatabaseNoteData = new PojoDatabaseNoteData();
        pojoDatabaseNoteData.setNoteReminder(noteReminder);
        pojoDatabaseNoteData.setNoteTags(noteTags);
        pojoDatabaseNoteData.setFolderLocalId(folderId);
        pojoDatabaseNoteData.setFolderLocalIdNew(newFolderId);
        pojoDatabaseNoteData.setIsNewImagePresent(isNewImage);
        pojoDatabaseNoteData.setNoteDate(formattedDate);
        pojoDatabaseNoteData.setNoteDateTimeStamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, formattedDate));
        pojoDatabaseNoteData.setNoteDescription("");
        pojoDatabaseNoteData.setNoteImages(noteImages);
        pojoDatabaseNoteData.setNoteImagesDeleted(noteImagesDeleted);
        pojoDatabaseNoteData.setNoteLocalId(noteLocalId);
        pojoDatabaseNoteData.setNoteLockedState(lockedState);
        pojoDatabaseNoteData.setNoteServerId(noteServerId);
        pojoDatabaseNoteData.setNoteTextColor(noteColor);
        pojoDatabaseNoteData.setNoteTextSize("medium");
        pojoDatabaseNoteData.setNoteTitle(titleView.getText().toString().trim());
        pojoDatabaseNoteData.setNoteType("image");
        if (noteSyncedState.equalsIgnoreCase("add")) {
            pojoDatabaseNoteData.setNoteSyncedState("add");
            canSync = true;
        } else if (noteSyncedState.equalsIgnoreCase("toupdate")) {
            pojoDatabaseNoteData.setNoteSyncedState("toupdate");
            canSync = true;
        } else {
            canSync = !noteSyncedState.equalsIgnoreCase("checked");
        }
        // -1 signals a failed update; any other value counts as success.
        long updated = MyApplication.getDatabase().updateNoteWithSyncFlag(pojoDatabaseNoteData, canSync);
        if (updated != -1L) {
            // Set alarm
            if (noteReminder.length() > 0) {
                String alarmAction = "";
                // A reminder change together with a folder move, both flagged in onValueChanged,
                // reschedules with "change". A reminder change alone uses "set", and an unchanged
                // reminder schedules nothing.
                if (reminderChanged && folderChanged) {
                    alarmAction = "change";
                } else if (reminderChanged) {
                    alarmAction = "set";
                }
                if (alarmAction.equalsIgnoreCase("set") || alarmAction.equalsIgnoreCase("change")) {
                    // The alarm count from the database becomes the reminder id passed to
                    // scheduling.
                    reminderId = MyApplication.getDatabase().getNoteAlarmCount(noteLocalId);
                    String currentTimestamp = DateUtils.formatNow(getResources().getConfiguration().locale);
                    ((MyApplication) getApplicationContext()).parseAndScheduleReminder(ActivityNoteShareImage.this, noteReminder, noteLocalId, noteServerId, reminderId, alarmAction, "image", folderId, folderName, noteTags, currentTimestamp, DateUtils.dateToTimestamp(getResources().getConfiguration().locale, currentTimestamp));
                }
            } else if (originalReminder.length() > 0) {
                // A removed reminder takes its alarm along; the stored count is the one it was set with.
                ((MyApplication) getApplicationContext()).cancelReminder(ActivityNoteShareImage.this, noteLocalId, noteServerId, Integer.parseInt(MyApplication.getDatabase().getNoteAlarmCount(noteLocalId)) - 1);
            }

            // Update folder date
            saveFolderDate(folderId);

            // Update time
            insertFolderData(newFolderId);

            // After updation
            updateSavedState(formattedDate);
            afterSave("update");
        } else {
            AppUtils.showSnackbar(shareLayout, getString(R.string.note_update_fail));
        }
    }

    /**
     * Setup grid view
     */
    private void setupAdapter() {
        // Header title
        titleView.setText(originalTitle);

        // Refresh add item
        addAddImageItem();

        // Grid adapter and loading of shared images
        imageAdapter = new NoteGridAdapter2(ActivityNoteShareImage.this, ActivityNoteShareImage.this, imageItems);
        // The add tile was appended before the adapter is attached. SharedImagesLoadTask then runs
        // in the background and is kept in loadTask so onDestroy can cancel it.
        imageGrid.setAdapter(imageAdapter);
        loadTask = new SharedImagesLoadTask(ActivityNoteShareImage.this).execute();

        // Check undo state
        updateUndoState();

        // Refresh view
        refreshViews();

        // Show grid
        imageGrid.setVisibility(View.VISIBLE);
    }

    /**
     * Refresh view after saving or original data load
     */
    private void afterSave(String state) {
        // A save from the menu keeps the screen and turns later saves into updates. A save from
        // back or a new intent finishes when finishOnSave allows, first removing files no longer
        // in the note. state only selects the toast text.
        if (saveRequested) {
            saveMode = "edit";
            if (state.equalsIgnoreCase("save")) {
                AppUtils.showToast(ActivityNoteShareImage.this, getResources().getString(R.string.note_save_success));
            } else {
                AppUtils.showToast(ActivityNoteShareImage.this, getResources().getString(R.string.note_update_success));
            }
        } else {
            if (finishOnSave) {
                deleteUnusedImageFiles();
                finish();
            }
        }
    }

    /**
     * Update tag menu title count
     */
    private void updateTagMenuTitle() {
        // The title is reset first, so removing every tag drops the count. Example: tags a,b,c
        // give "Tag  (3)", and more than 100 entries show "(100+)".
        MenuItem item = optionsMenu.findItem(R.id.action_notedetail_tag);
        item.setTitle(getString(R.string.menu_tag));
        if (noteTags.length() > 0) {
            ArrayList<String> tagList = new ArrayList<>(Arrays.asList(noteTags.split(",")));
            if (tagList.size() > 0) {
                if (tagList.size() <= 100) {
                    item.setTitle(getString(R.string.menu_tag) + "  (" + tagList.size() + ")");
                } else {
                    item.setTitle(getString(R.string.menu_tag) + "  (100+)");
                }
            }
        }
    }

    /**
     * Update values after saving a note
     */
    private void updateSavedState(String formattedDate) {
        // Copies the current values into the original* snapshot so updateSaveMenu sees no change
        // and disables save. Undo history is cleared because the saved note becomes the new base.
        // noteLocalId is read back by the date string just written.
        originalTitle = titleView.getText().toString().trim();
        noteLocalId = MyApplication.getDatabase().getNoteLocalIdByDate(formattedDate);
        folderId = newFolderId;
        originalColor = noteColor;
        originalLocked = lockedState;
        originalTags = noteTags;
        originalReminder = noteReminder;
        originalImages.clear();
        originalImages.addAll(imageItems);
        undoStack.clear();
        updateUndoState();
        updateSaveMenu();
        reminderChanged = false;
        folderChanged = false;
    }

    /**
     * Refresh views after load or saving
     */
    private void refreshViews() {
        // Color, lock title, save and share states are all derived from the current fields, so
        // this can run after a load or a save.
        applyStoredColor();
        updateLockMenu();
        updateSaveMenu();
        updateShareMenu();
    }

    /**
     * Apply note background color
     */
    final void setNoteColor(String themeName) {
        // Get the appropriate color resources
        int themeColor = 0;
        // Only the six listed names map to a color. Any other name leaves themeColor at 0, which
        // is fully transparent, and that name is still stored in noteColor.
        if (themeName.equalsIgnoreCase("white")) {
            themeColor = getResources().getColor(android.R.color.white);
        } else if (themeName.equalsIgnoreCase("pink")) {
            themeColor = getResources().getColor(R.color.note_pink);
        } else if (themeName.equalsIgnoreCase("blue")) {
            themeColor = getResources().getColor(R.color.note_blue);
        } else if (themeName.equalsIgnoreCase("yellow")) {
            themeColor = getResources().getColor(R.color.note_yellow);
        } else if (themeName.equalsIgnoreCase("green")) {
            themeColor = getResources().getColor(R.color.note_green);
        } else if (themeName.equalsIgnoreCase("purple")) {
            themeColor = getResources().getColor(R.color.note_purple);
        }

        noteColor = themeName;
        dataLayout.setBackgroundColor(themeColor);

    }

    /**
     * Get Uri from local file
     */
    final Uri getUriFromFile(String imageName) {
        // Copies the stored image into a temporary file through loadImageFromStorage and
        // saveTempPicture and returns its file URI, or null if anything fails. The copy joins
        // tempFiles so the chooser's return deletes it.
        Uri imageUri = null;
        try {
            File file = saveTempPicture(loadImageFromStorage(imageName));
            if (file != null) {
                tempFiles.add(file);
                imageUri = Uri.fromFile(file);
            }
        } catch (Exception e) {
            Logger.log(getClass().getSimpleName() + " getUrisFromFile", e.toString());
        }
        return imageUri;
    }

    /**
     * Apply stored color
     */
    private void applyStoredColor() {
        // Re-applies noteColor through setNoteColor only for the six known names; any other value
        // leaves the background as it is.
        if (noteColor.equalsIgnoreCase("white")) {
            setNoteColor("white");
        } else if (noteColor.equalsIgnoreCase("pink")) {
            setNoteColor("pink");
        } else if (noteColor.equalsIgnoreCase("blue")) {
            setNoteColor("blue");
        } else if (noteColor.equalsIgnoreCase("yellow")) {
            setNoteColor("yellow");
        } else if (noteColor.equalsIgnoreCase("green")) {
            setNoteColor("green");
        } else if (noteColor.equalsIgnoreCase("purple")) {
            setNoteColor("purple");
        }
    }

    /**
     * Update lock menu
     */
    private void updateLockMenu() {
        // Resets lockedState to originalLocked, dropping an unsaved lock change, and titles the
        // menu with the opposite action: Lock for 0 and Unlock for 1. Any other value changes
        // nothing.
        MenuItem lock = optionsMenu.findItem(R.id.action_notedetail_lock);
        if (originalLocked == 0) {
            lockedState = 0;
            lock.setTitle(getString(R.string.menu_lock));
        } else if (originalLocked == 1) {
            lockedState = 1;
            lock.setTitle(getString(R.string.menu_unlock));
        }
    }

    /**
     * Show date time dialog
     */
    final void showDateTimePicker(final String mode) {
        // Date formats
        Locale locale = getResources().getConfiguration().locale;
        // With an existing reminder, the picker starts at its date and time, parsed with the
        // pattern setReminderDate writes. The M format gives 1 to 12, so 1 is subtracted for the
        // 0-based picker, and H gives 0 to 23. A parse failure is only logged and leaves those
        // fields at 0.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", locale);
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", locale);
        SimpleDateFormat monthFormat = new SimpleDateFormat("M", locale);
        SimpleDateFormat dateFormatted = new SimpleDateFormat("d", locale);
        SimpleDateFormat hour = new SimpleDateFormat("H", locale);
        SimpleDateFormat minute = new SimpleDateFormat("m", locale);

        int dateYear = 0, dateMonth = 0, dateDay = 0, timeHour = 0, timeMinute = 0;

        // If reminder set take the reminder date
        if (noteReminder.length() > 0) {
            try {
                Date date = dateFormat.parse(noteReminder);
                dateYear = Integer.parseInt((yearFormat.format(date)));
                dateMonth = Integer.parseInt(monthFormat.format(date)) - 1;
                dateDay = Integer.parseInt(dateFormatted.format(date));
                timeHour = Integer.parseInt(hour.format(date));
                timeMinute = Integer.parseInt(minute.format(date));
            } catch (ParseException e) {
                Logger.log(getClass().getSimpleName() + " showDateTimeDialog", e.toString());
            }
        }

        final AppCompatDialog dialog = new AppCompatDialog(ActivityNoteShareImage.this, R.style.appCompatDialog);
        dialog.setTitle(getString(R.string.msg_select));
        RelativeLayout layout = (RelativeLayout) getLayoutInflater().inflate(R.layout.popup_datetimepicker, null);
        DateTimePicker picker = (DateTimePicker) layout.findViewById(R.id.datetimepicker);
        if (noteReminder.length() > 0) {
            picker.setDateTime(false, dateYear, dateMonth, dateDay, timeHour, timeMinute);
        }

        // Set 24 or 12 hour clock
        String timeFormat = Settings.System.getString(getContentResolver(), Settings.System.TIME_12_24);
        boolean is24Hour;
        // A missing TIME_12_24 setting counts as the 12-hour clock.
        if (timeFormat == null || timeFormat.equals("12")) {
            is24Hour = false;
        } else {
            is24Hour = true;
        }
        layout.findViewById(R.id.textview_datepicker_ok).setOnClickListener(new ImageReminderSetClickListener(ActivityNoteShareImage.this, picker, mode, dialog));
        layout.findViewById(R.id.textview_datepicker_cancel).setOnClickListener(new ImageDialogCancelClickListener(ActivityNoteShareImage.this, dialog));
        // The reset listener is given the starting date and time values along with the picker.
        layout.findViewById(R.id.textview_datepicker_reset).setOnClickListener(new ImageDatePickClickListener(ActivityNoteShareImage.this, picker, dateYear, dateMonth, dateDay, timeHour, timeMinute));
        picker.setIs24HourView(is24Hour);
        dialog.setContentView(layout);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
    }

    /**
     * Undo
     */
    private void undoLastChange() {
        // Acts on the newest entry only. Undoing a delete re-adds the image before the add tile,
        // not at its old position; when the grid is full, addImage adds nothing, yet the entry is
        // still dropped. Undoing an add removes the grid item with the same name.
        if (undoStack.size() > 0) {
            if (undoStack.get(0).getImageOperation().equalsIgnoreCase("delete")) {
                addImage(undoStack.get(0).getImageName());
                undoStack.remove(0);
            } else if (undoStack.get(0).getImageOperation().equalsIgnoreCase("add")) {
                int position = 0;
                for (int i = 0; i < imageItems.size(); i++) {
                    if (imageItems.get(i).getImageName().equalsIgnoreCase(undoStack.get(0).getImageName())) {
                        position = i;
                        break;
                    }
                }
                imageItems.remove(position);
                imageAdapter.notifyDataSetChanged();
                refreshAddImageItem();
                undoStack.remove(0);
            }
        }
        updateSaveMenu();
        updateDeleteMenu();
        updateUndoState();
        updateShareMenu();
    }

    /**
     * Add image before the add image item
     */
    final void addImage(String imageName) {
        // Capped at 9 items, which is 8 images plus the add tile. Inserting at size - 1 keeps the
        // add tile last: [a, tile] becomes [a, b, tile].
        if (imageItems.size() < 9) {
            PojoNoteImageManipulations image = new PojoNoteImageManipulations();
            image.setImageChecked(false);
            image.setShowCheckBoxes(false);
            image.setImageName(imageName);
            image.setToShowAddImage(true);
            imageItems.add(imageItems.size() - 1, image);
            imageAdapter.notifyDataSetChanged();
            refreshAddImageItem();
            updateSaveMenu();
        }
    }

    /**
     * Handle back press
     */
    private void handleBack() {
        // A note from outside, or a screen not built yet, finishes at once. Otherwise back closes
        // the large image first, then leaves selection mode, and only then tries to save.
        if (fromExternal || imageGrid == null) {
            deleteUnusedImageFiles();
            finish();
        } else {
            if (bigImageLayout.getVisibility() == View.VISIBLE) {
                bigImageLayout.setVisibility(View.GONE);
                imageGrid.setVisibility(View.VISIBLE);
                bigImageShown = false;
                // Restores the undo state saved in showBigImage when the preview opened.
                if (undoWasEnabled) {
                    setUndoEnabled(true);
                } else {
                    setUndoEnabled(false);
                }
            } else if (multiSelectMode) {
                exitMultiSelect();
            } else {
                handleSaveRequest();
            }
        }
    }

    /**
     * Handle Storage permission
     */
    private void ensureStoragePermission(String message) {
        // Uses request code 30 whichever action asked; cameraPending, galleryPending, sharePending
        // and permissionFlow let the result tell those actions apart.
        if (ActivityCompat.shouldShowRequestPermissionRationale(ActivityNoteShareImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showPermissionDialog(message);
        } else {
            ActivityCompat.requestPermissions(ActivityNoteShareImage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 30);
        }
    }

    /**
     * Handle save request
     */
    private void handleSaveRequest() {
        // A size of 1 means only the add tile is left. An edited note that lost every image asks
        // through the empty-note dialog, and a new empty note is simply dropped. Otherwise the
        // note is saved if something changed, or the screen is left when finishOnSave allows.
        // Clearing saveRequested makes afterSave treat this as a save on leaving.
        if (imageItems.size() == 1) {
            if (saveMode.equalsIgnoreCase("edit")) {
                showEmptyNoteDialog();
            } else {
                if (finishOnSave) {
                    deleteUnusedImageFiles();
                    finish();
                }
            }
        } else {
            saveRequested = false;
            if (saveEnabled) {
                trySave();
            } else {
                if (finishOnSave) {
                    deleteUnusedImageFiles();
                    finish();
                }
            }
        }
    }

    /**
     * Permission rationale dialog
     */
    private void showPermissionDialog(String message) {
        // Create alert dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityNoteShareImage.this, R.style.AppCompatAlertDialogStyle);
        // Unlike showPermissionRationale it takes no request code, since its request button always
        // goes to StoragePermissionListener.
        builder.setTitle(getResources().getString(R.string.msg_alert));
        builder.setMessage(message);
        builder.setCancelable(true);
        builder.setIcon(R.drawable.ic_alert);
        builder.setPositiveButton(getResources().getString(R.string.msg_request), new StoragePermissionListener(ActivityNoteShareImage.this));
        builder.setNegativeButton(getResources().getString(R.string.msg_cancel), new ExitConfirmListener(ActivityNoteShareImage.this));
        final AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    /**
     * Save the note unless it is being synced or its reminder has passed
     */
    private void trySave() {
        // A note listed in the application's syncedNoteIds is not saved; only a toast is shown. A
        // reminder that has already passed stops the save with an alert. Edits build the image
        // string here before saveOrUpdate, while new notes build it inside insertNewNote.
        if (((MyApplication) getApplicationContext()).syncedNoteIds != null && ((MyApplication) getApplicationContext()).syncedNoteIds.size() > 0
                && ((MyApplication) getApplicationContext()).syncedNoteIds.contains(noteLocalId)) {
            AppUtils.showToast(ActivityNoteShareImage.this, getResources().getString(R.string.sync_note_error));
        } else {
            if (isReminderNotPassed()) {
                if (saveMode.equalsIgnoreCase("edit")) {
                    // Update note or note checked
                    noteImages = "";
                    buildImagesString();
                    saveOrUpdate();
                } else {
                    insertNewNote();
                }
            } else {
                showAlertDialog(getResources().getString(R.string.msg_alert), getResources().getString(R.string.note_reminder_passed));
            }
        }
    }

    /**
     * Save or update note
     */
    private void saveOrUpdate() {
        // Check for data not changed
        boolean isOldData = false;
        // Uses the same seven comparisons as updateSaveMenu. Unchanged data still goes through
        // saveNote as "checked", which stores the row without allowing sync.
        if (titleView.getText().toString().trim().equals(originalTitle)
                && (lockedState == originalLocked)
                && (noteColor.equalsIgnoreCase(originalColor))
                && (newFolderId == folderId)
                && (originalTags.equalsIgnoreCase(noteTags))
                && (originalReminder.equalsIgnoreCase(noteReminder))
                && (AppUtils.hasSameImageNames(imageItems, originalImages))) {
            isOldData = true;
        }

        // Compute deleted images
        computeDeletedImages();

        // By this point computeDeletedImages has refreshed noteImagesDeleted for saveNote. A note
        // never given a server id goes up as "add", and one with an id as "toupdate".
        if (!isOldData) {
            // Update or add note
            if (noteServerId <= 0) {
                saveNote("add");
            } else {
                saveNote("toupdate");
            }
        } else {
            saveNote("checked");
        }
    }

    /**
     * Build image string
     */
    private String buildImagesString() {
        // Joins the real image names with commas, skipping the add tile, then drops the trailing
        // comma: [a.png, b.png, nPadImage] gives a.png,b.png. Any name without the http prefix
        // sets hasNewImage. The result is also returned, but both callers read the noteImages
        // field instead.
        if (imageItems.size() > 0) {
            for (int i = 0; i < imageItems.size(); i++) {
                if (!imageItems.get(i).getImageName().equalsIgnoreCase("nPadImage")) {
                    noteImages += imageItems.get(i).getImageName() + ",";
                    // Check new image present
                    if (!imageItems.get(i).getImageName().startsWith("http")) {
                        if (!hasNewImage) {
                            hasNewImage = true;
                        }
                    }
                }
            }
            if (noteImages.length() > 0) {
                noteImages = noteImages.substring(0, noteImages.length() - 1);
                return noteImages;
            }
        }
        return "";
    }

    /**
     * Call when the note has to saved including reminder data
     */
    private void insertNewNote() {
        // Stores a fresh row with local and server ids 0, sync state "add" and newFolderId as both
        // folder ids. On success the row id is looked up by the formatted date, save is disabled,
        // any reminder is scheduled with "set", the folder date is updated, and afterSave runs
        // with "save".
        Calendar calendar = Calendar.getInstance();
        Locale locale = getResources().getConfiguration().locale;
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, yyyy hh:mm:ss a", locale);
        String formattedDate = dateFormat.format(calendar.getTime());

        // Build image string
        noteImages = "";
        buildImagesString();
        String isNewImage = hasNewImage ? "1" : "0";

        // Proceed to save note
        PojoDatabaseNoteData pojoDatabaseNoteData = new PojoDatabaseNoteData();
        pojoDatabaseNoteData.setNoteReminder(noteReminder);
        pojoDatabaseNoteData.setNoteTags(noteTags);
        pojoDatabaseNoteData.setFolderLocalId(newFolderId);
        pojoDatabaseNoteData.setFolderLocalIdNew(newFolderId);
        pojoDatabaseNoteData.setIsNewImagePresent(isNewImage);
        pojoDatabaseNoteData.setNoteDate(formattedDate);
        pojoDatabaseNoteData.setNoteDateTimeStamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, formattedDate));
        pojoDatabaseNoteData.setNoteDescription("");
        pojoDatabaseNoteData.setNoteImages(noteImages);
        pojoDatabaseNoteData.setNoteImagesDeleted(noteImagesDeleted);
        pojoDatabaseNoteData.setNoteLocalId(0);
        pojoDatabaseNoteData.setNoteLockedState(lockedState);
        pojoDatabaseNoteData.setNoteServerId(0);
        pojoDatabaseNoteData.setNoteSyncedState("add");
        pojoDatabaseNoteData.setNoteTextColor(noteColor);
        pojoDatabaseNoteData.setNoteTextSize("medium");
        pojoDatabaseNoteData.setNoteTitle(titleView.getText().toString().trim());
        pojoDatabaseNoteData.setNoteType("image");
        long saved = MyApplication.getDatabase().saveNote(pojoDatabaseNoteData);
        if (saved != -1L) {
            // Get saved note local id
            noteLocalId = MyApplication.getDatabase().getNoteLocalIdByDate(formattedDate);
            optionsMenu.findItem(R.id.action_notedetail_save).setEnabled(false);
            saveEnabled = false;

            // Check reminder
            noteServerId = 0;
            if (noteReminder.length() > 0) {
                // folderId follows newFolderId so the scheduled reminder carries the folder the
                // note was saved into.
                folderId = newFolderId;
                String alarmAction = "set";
                reminderId = String.valueOf(MyApplication.getDatabase().getNoteAlarmCount(noteLocalId));
                String currentTimestamp = DateUtils.formatNow(getResources().getConfiguration().locale);
                ((MyApplication) getApplicationContext()).parseAndScheduleReminder(ActivityNoteShareImage.this, noteReminder, noteLocalId, noteServerId, reminderId, alarmAction, "image", folderId, folderName, noteTags, currentTimestamp, DateUtils.dateToTimestamp(getResources().getConfiguration().locale, currentTimestamp));
            }

            // Update folder date
            saveFolderDate(newFolderId);

            // After saving
            updateSavedState(formattedDate);
            afterSave("save");
        } else {
            AppUtils.showSnackbar(shareLayout, getString(R.string.note_save_fail));
        }
    }

    /**
     * Compute the deleted list of images
     */
    private void computeDeletedImages() {
        // Tracks only remote images, whose names start with http. Each one in originalImages but
        // not in imageItems is added once to deletedRemoteImages, which keeps earlier removals
        // until resetNoteState, and the whole list is joined into noteImagesDeleted. Example:
        // originals h1 and h2 with current h2 add h1, giving "h1".
        ArrayList<String> previousOnlineImages = new ArrayList<>();
        ArrayList<String> currentOnlineImages = new ArrayList<>();

        // Get all previous online images
        if (originalImages.size() > 0) {
            for (int i = 0; i < originalImages.size(); i++) {
                if (originalImages.get(i).getImageName().startsWith("http")) {
                    previousOnlineImages.add(originalImages.get(i).getImageName());
                }
            }
        }

        // Get all current online images
        if (imageItems.size() > 0) {
            for (int i = 0; i < imageItems.size(); i++) {
                if (imageItems.get(i).getImageName().startsWith("http")) {
                    currentOnlineImages.add(imageItems.get(i).getImageName());
                }
            }
        }

        // Check for deleted images
        ArrayList<String> removedImages = new ArrayList<>();
        if (previousOnlineImages.size() > 0) {
            for (int i = 0; i < previousOnlineImages.size(); i++) {
                if (currentOnlineImages.size() > 0) {
                    if (!currentOnlineImages.contains(previousOnlineImages.get(i))) {
                        removedImages.add(previousOnlineImages.get(i));
                    }
                } else {
                    removedImages.add(previousOnlineImages.get(i));
                }
            }
        }

        // Add newly deleted images to general list
        if (deletedRemoteImages.size() > 0) {
            if (removedImages.size() > 0) {
                for (int i = 0; i < removedImages.size(); i++) {
                    if (!deletedRemoteImages.contains(removedImages.get(i))) {
                        deletedRemoteImages.add(removedImages.get(i));
                    }
                }
            }
        } else {
            if (removedImages.size() > 0) {
                for (int i = 0; i < removedImages.size(); i++) {
                    deletedRemoteImages.add(removedImages.get(i));
                }
            }
        }

        // Build the delete string
        if (deletedRemoteImages.size() > 0) {
            // Rebuilt from the full list each time; the trailing comma is removed below.
            noteImagesDeleted = "";
            for (int i = 0; i < deletedRemoteImages.size(); i++) {
                noteImagesDeleted = noteImagesDeleted + (deletedRemoteImages.get(i)) + ",";
            }
        }
        if (noteImagesDeleted.length() > 0) {
            noteImagesDeleted = noteImagesDeleted.substring(0, noteImagesDeleted.length() - 1);
        }
    }

    /**
     * Enable save menu only when the note changed
     */
    final void updateSaveMenu() {
        // Save is enabled only when title, lock, color, folder, tags, reminder or image names
        // differ from the snapshot and at least one real image exists. The title comparison is
        // case-sensitive after trimming, while tags and reminder ignore case.
        MenuItem save = optionsMenu.findItem(R.id.action_notedetail_save);
        if (titleView.getText().toString().trim().equals(originalTitle)
                && (lockedState == originalLocked)
                && (noteColor.equalsIgnoreCase(originalColor))
                && (newFolderId == folderId)
                && (originalTags.equalsIgnoreCase(noteTags))
                && (originalReminder.equalsIgnoreCase(noteReminder))
                && (AppUtils.hasSameImageNames(imageItems, originalImages))) {
            save.setEnabled(false);
        } else {
            if (imageItems.size() == 1) {
                save.setEnabled(false);
            } else {
                save.setEnabled(true);
            }
        }
        saveEnabled = save.isEnabled();
    }

    /**
     * Update share menu
     */
    private void updateShareMenu() {
        // Sharing needs at least one real image besides the add tile.
        MenuItem shareItem = optionsMenu.findItem(R.id.action_notedetail_share);
        if (imageItems.size() > 1) {
            shareItem.setEnabled(true);
        } else {
            shareItem.setEnabled(false);
        }
    }

    /**
     * Share note images
     */
    private void shareAction() {
        // Does nothing without an image. If storage is missing, sharing is marked pending and
        // request 30 asks for it. Otherwise, unless fromExternal is set, the progress bar shows
        // and ShareNoteImagesTask runs, kept in shareTask so onDestroy can cancel it.
        if (imageItems.size() > 1) {
            if (ActivityCompat.checkSelfPermission(ActivityNoteShareImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                sharePending = true;
                ensureStoragePermission(getResources().getString(R.string.permission_externalstorage_share));
            } else {
                if (!fromExternal) {
                    noteProgress.setVisibility(View.VISIBLE);
                    ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_share_action), getResources().getString(R.string.ga_noteadd_share_label));
                    shareTask = new ShareNoteImagesTask(ActivityNoteShareImage.this).execute();
                }
            }
        }
    }

    /**
     * Show capture photo popup
     */
    final void showCapturePopup() {
        // The camera and gallery rows get listeners that are given the dialog along with this
        // activity.
        final AppCompatDialog dialog = new AppCompatDialog(ActivityNoteShareImage.this, R.style.appCompatDialogWithoutTitle);
        dialog.setContentView(R.layout.popup_note_capture_photo);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        TextView camera = (TextView) dialog.findViewById(R.id.textview_popup_capture_camera);
        TextView gallery = (TextView) dialog.findViewById(R.id.textview_popup_capture_photogallery);
        TextView cancel = (TextView) dialog.findViewById(R.id.textview_popup_capture_close);
        cancel.setOnClickListener(new CancelDialogListener(ActivityNoteShareImage.this, dialog));
        camera.setOnClickListener(new DismissCameraListener(ActivityNoteShareImage.this, dialog));
        gallery.setOnClickListener(new DismissGalleryListener(ActivityNoteShareImage.this, dialog));
        // show dialog, but first, make sure it's not already shown
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Handle camer result
     */
    private void handleCameraResult() {
        // Looks up the MediaStore row created in openCamera to find the file the camera wrote. The
        // projection order matters, because column 2 is read as the _ID when deleting.
        Cursor cursor = null;
        Bitmap image = null;
        Matrix matrix = new Matrix();
        String imagePath = "", imageExt = "", imageName = "";
        String[] projection = new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.ImageColumns._ID};
        BitmapFactory.Options outputOptions = new BitmapFactory.Options();
        if (cameraImageUri != null) {
            cursor = getContentResolver().query(cameraImageUri, projection, null, null, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                imagePath = cursor.getString(cursor.getColumnIndex(projection[0]));
                if (imagePath != null && imagePath.length() > 0) {
                    // Accepted files are decoded with inSampleSize 2, which halves each side, and
                    // RGB_565, which uses 2 bytes per pixel. A 4000 by 3000 shot becomes 2000 by
                    // 1500, about 6 MB in memory instead of 48 MB at full size in ARGB_8888.
                    if (isSmallFile(imagePath)) {
                        outputOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                        outputOptions.inSampleSize = 2;
                        image = BitmapFactory.decodeFile(imagePath, outputOptions);
                        // The angle from getExifRotation rotates the bitmap before it is stored.
                        matrix.postRotate(getExifRotation(imagePath));
                        image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                        // Stored as PNG under a millisecond-count name; the MediaStore row is then
                        // deleted by its _ID.
                        imageName = String.valueOf(System.currentTimeMillis()) + ".png";
                        imageExt = ".png";
                        boolean saveState = saveBitmapToStorage(image, imageName, imageExt);
                        getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns._ID + "=" + cursor.getString(2), null);
                        cursor.close();
                        if (saveState) {
                            newImageNames.add(imageName);
                            addImage(imageName);
                            pushUndo(imageName, "add");
                            updateSaveMenu();
                        } else {
                            AppUtils.showSnackbar(shareLayout, getString(R.string.notelist_unabletoChooseImage));
                        }
                    } else {
                        // A file that fails isSmallFile is deleted through its URI and reported as
                        // too large.
                        getContentResolver().delete(cameraImageUri, null, null);
                        AppUtils.showSnackbar(shareLayout, getString(R.string.notelist_addnote_camera_imagesize_error));
                    }
                } else {
                    AppUtils.showSnackbar(shareLayout, getString(R.string.notelist_unabletoChooseImage));
                }
            } else {
                AppUtils.showSnackbar(shareLayout, getString(R.string.notelist_unabletoChooseImage));
            }
            // On the accepted path the cursor was already closed; this closes it on every other
            // path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        } else {
            AppUtils.showSnackbar(shareLayout, getString(R.string.notelist_unabletoChooseImage));
        }
    }

    @Override
    public void onAction() {
        // Registered with ActivityUnlock by the lock menu. The note becomes unlocked only in
        // memory, and the save menu then reflects the change.
        lockedState = 0;
        optionsMenu.findItem(R.id.action_notedetail_lock).setTitle(getString(R.string.menu_lock));
        updateSaveMenu();
        AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.note_unlocked));
    }

    /**
     * Note moved to another folder
     */
    @Override
    public void onValueChanged(int value) {
        // Receives the chosen folder's id. With a reminder set, both flags are raised so the next
        // saveNote reschedules with "change", and the dialog is rebuilt to leave out the new
        // folder.
        if (noteReminder.length() > 0) {
            reminderChanged = true;
            folderChanged = true;
        }
        newFolderId = value;
        showMoveToFolderDialog(newFolderId);
        updateSaveMenu();
        AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.note_moved_to_folder));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Temporary copies made for sharing are deleted when the chooser returns, whatever its
        // result. Request code 11 is the gallery pick and 10 is the camera.
        if (requestCode == 12) {
            for (int i = 0; i < tempFiles.size(); i++) {
                tempFiles.get(i).delete();
            }
            tempFiles.clear();
        } else if (requestCode == 11 && resultCode == RESULT_OK) {
            if (data != null) {
                manipulateGalleryImage(data.getData());
            } else {
                AppUtils.showSnackbar(shareLayout, getString(R.string.notelist_unabletoChooseImage));
            }
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            handleCameraResult();
        } else if (requestCode == 10 && cameraImageUri != null) {
            getContentResolver().delete(cameraImageUri, null, null);
        }
        // Share and save states are refreshed after every result, including the chooser's.
        updateShareMenu();
        updateSaveMenu();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Nothing is built until onTagClick accepts the intent and storage permission is held.
        // Without the permission, permissionFlow marks request 30 as start-up, and its grant calls
        // initAfterPermission.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_shareimage);

        // Intent data
        if (onTagClick("create")) {
            if (ActivityCompat.checkSelfPermission(ActivityNoteShareImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                permissionFlow = true;
                ensureStoragePermission(getResources().getString(R.string.permission_externalstorage_onclick));
            } else {
                initAfterPermission();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A refused share, or one still waiting for the storage permission, has no views yet, so
        // it shows no menu; initViews sets the toolbar, which builds the menu again.
        if (titleView == null) return false;
        getMenuInflater().inflate(R.menu.menu_notedetail, menu);
        optionsMenu = menu;
        // The size item is hidden on image notes, and the delete, move and tag items are shown.
        optionsMenu.findItem(R.id.action_notedetail_size).setVisible(false);
        optionsMenu.findItem(R.id.action_notedetail_deleteimage).setVisible(true);
        optionsMenu.findItem(R.id.action_notedetail_movetofolder).setVisible(true);
        optionsMenu.findItem(R.id.action_notedetail_tag).setVisible(true);
        // setUndoEnabled and refreshUi both read optionsMenu, so they run only after it is
        // assigned.
        setUndoEnabled(false);
        refreshUi();
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Running tasks are cancelled with interruption allowed.
        if (shareTask != null && shareTask.getStatus() == AsyncTask.Status.RUNNING) {
            shareTask.cancel(true);
        }

        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        // Unregister the receiver
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, as when onResume never ran. The three receivers are registered together,
            // so either all are registered or none.
            unregisterReceiver(alarmReceiver);
            unregisterReceiver(tagsReceiver);
            unregisterReceiver(pinReceiver);
        } catch (IllegalArgumentException e) {
            Logger.log(getClass().getSimpleName() + " onDestroy", e.toString());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent replaces the stored intent so onTagClick reads the new share. Passing
        // "newintent" makes createAction false, so a later storage grant resets the note through
        // resumeNewIntent rather than building the screen again.
        super.onNewIntent(intent);
        // Reset any previous intent
        setIntent(intent);
        if (onTagClick("newintent")) {
            if (ActivityCompat.checkSelfPermission(ActivityNoteShareImage.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != 0) {
                permissionFlow = true;
                ensureStoragePermission(getResources().getString(R.string.permission_externalstorage_onclick));
            } else {
                resumeNewIntent();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        // The keyboard is hidden before any item's action runs.
        AppUtils.hideKeyboard(ActivityNoteShareImage.this);
        if (id == android.R.id.home) {
            handleBack();
            handled = true;
        } else if (id == R.id.action_notedetail_share) {
            shareAction();
            handled = true;
        } else if (id == R.id.action_notedetail_reminder) {
            // With a reminder set, the user first chooses whether to change or remove it; without
            // one, the picker opens in "set" mode.
            if (noteReminder.length() > 0) {
                showReminderDialog();
            } else {
                showDateTimePicker("set");
            }
            handled = true;
        } else if (id == R.id.action_notedetail_tag) {
            ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_tagnote_action), getResources().getString(R.string.ga_noteadd_tagnote_label));
            Intent intent = new Intent(ActivityNoteShareImage.this, ActivityNotePopupTags.class);
            intent.putExtra("noteTags", noteTags);
            startActivity(intent);
            overridePendingTransition(0, 0);
            handled = true;
        } else if (id == R.id.action_notedetail_movetofolder) {
            ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_movetofolder_action), getResources().getString(R.string.ga_noteadd_movetofolder_label));
            moveFolderDialog.show();
            handled = true;
        } else if (id == R.id.action_notedetail_save) {
            // saveRequested marks this as a menu save, so afterSave keeps the screen open instead
            // of finishing.
            if (saveEnabled) {
                ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_save_action), getResources().getString(R.string.ga_noteadd_save_label));
                saveRequested = true;
                trySave();
            }
            handled = true;
        } else if (id == R.id.action_notedetail_lock) {
            ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_locknote_action), getResources().getString(R.string.ga_noteadd_locknote_label));
            // Unlocking goes through ActivityUnlock, whose callback is onAction. Locking needs a
            // password from the settings: with one, the note is marked locked in memory; without
            // one, the user is sent to ActivitySettingsSetPIN.
            if (lockedState == 1) {
                ActivityUnlock.setFolderUnlockCallback((OnActionListener) ActivityNoteShareImage.this);
                startActivity(new Intent(ActivityNoteShareImage.this, ActivityUnlock.class).putExtra("unlockType", getResources().getString(R.string.header_unlockNote)).putExtra("unlockComponent", "unlockNoteEdit"));
                overridePendingTransition(0, 0);
            } else if (lockedState == 0) {
                PojoSettings settingsPojo = MyApplication.getDatabase().getSettings();
                if (settingsPojo != null) {
                    password = settingsPojo.getPassword();
                }
                if (password.length() > 0) {
                    lockedState = 1;
                    optionsMenu.findItem(R.id.action_notedetail_lock).setTitle(getString(R.string.menu_unlock));
                    updateSaveMenu();
                    AppUtils.showSnackbar(dataLayout, getResources().getString(R.string.note_locked));
                } else {
                    startActivity(new Intent(ActivityNoteShareImage.this, ActivitySettingsSetPIN.class).putExtra("fromClass", getResources().getString(R.string.header_note)));
                    overridePendingTransition(0, 0);
                }
            }
            handled = true;
        } else if (id == R.id.action_notedetail_deleteimage) {
            ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_deleteimage_action), getResources().getString(R.string.ga_noteadd_deleteimage_label));
            // While the preview is open, the shown image is deleted at once. In the grid, the
            // first press enters multi-select, and the second deletes every checked image and
            // leaves multi-select.
            if (!multiSelectMode) {
                if (bigImageLayout.getVisibility() == View.VISIBLE) {
                    pushUndo(imageItems.get(selectedIndex).getImageName(), "delete");
                    imageItems.remove(selectedIndex);
                    imageAdapter.notifyDataSetChanged();
                    updateSaveMenu();
                    updateDeleteMenu();
                    bigImageLayout.setVisibility(View.GONE);
                    imageGrid.setVisibility(View.VISIBLE);
                    bigImageShown = false;
                    multiSelectMode = false;
                    refreshAddImageItem();
                    updateShareMenu();
                } else {
                    enterMultiSelect();
                }
            } else {
                exitMultiSelect();
                for (int i = 0; i < imageItems.size(); i++) {
                    if (imageItems.get(i).isImageChecked()) {
                        pushUndo(imageItems.get(i).getImageName(), "delete");
                        // Decrementing i after a removal re-checks the item that slid into this
                        // index. With items 0 and 1 checked, removing 0 moves 1 down to index 0,
                        // which is then examined.
                        imageItems.remove(i);
                        updateDeleteMenu();
                        updateSaveMenu();
                        i--;
                    }
                }
                refreshAddImageItem();
                updateShareMenu();
            }
            handled = true;
        } else if (id == R.id.action_notedetail_undo) {
            // Undo is ignored while the preview is open or when fromExternal is set.
            if (!bigImageShown && !fromExternal) {
                undoLastChange();
                ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_undo_action), getResources().getString(R.string.ga_noteadd_undo_label));
            }
            handled = true;
        } else if (id == R.id.action_notedetail_color) {
            ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_changecolor_action), getResources().getString(R.string.ga_noteadd_changecolor_label));
            colorDialog.show();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Code 32 expects two results in the order requested, storage then camera. Granting both
        // opens the camera, while a partial grant asks again, with a rationale, only for the
        // permission still missing. A result of any other length asks for both again.
        if (requestCode == 32) {
            if (grantResults.length == 2) {
                boolean storageGranted = false, cameraGranted = false;
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    storageGranted = true;
                }
                if (grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    cameraGranted = true;
                }

                if (storageGranted && cameraGranted) {
                    openCamera();
                } else {
                    if (storageGranted) {
                        showPermissionRationale(getResources().getString(R.string.permission_camera), 31);
                    } else if (cameraGranted) {
                        showPermissionRationale(getResources().getString(R.string.permission_externalstorage_camera), 30);
                    } else {
                        showPermissionRationale(getResources().getString(R.string.permission_camera_external), 32);
                    }
                }
            } else {
                showPermissionRationale(getResources().getString(R.string.permission_camera_external), 32);
            }
        } else if (requestCode == 30) {
            // Code 30 resumes whatever asked: start-up or a new intent when permissionFlow is set,
            // otherwise the pending camera, gallery or share action. A denial shows the rationale
            // for that same action.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (permissionFlow) {
                    // A screen not built yet is built for the latest share.
                    if (createAction || titleView == null) {
                        initAfterPermission();
                    } else {
                        resumeNewIntent();
                    }
                } else {
                    if (cameraPending) {
                        cameraPending = false;
                        openCamera();
                    } else if (galleryPending) {
                        galleryPending = false;
                        Intent galleryIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        ActivityNoteShareImage.this.startActivityForResult(galleryIntent, 11);
                    } else if (sharePending) {
                        sharePending = false;
                        if (!fromExternal) {
                            ((MyApplication) getApplicationContext()).trackEvent(gaScreenName, getResources().getString(R.string.ga_noteadd_share_action), getResources().getString(R.string.ga_noteadd_share_label));
                            shareTask = new ShareNoteImagesTask(ActivityNoteShareImage.this).execute();
                        }
                    }
                }
            } else {
                if (permissionFlow) {
                    showPermissionRationale(getResources().getString(R.string.permission_externalstorage_photogallery), 30);
                } else {
                    if (cameraPending) {
                        showPermissionRationale(getResources().getString(R.string.permission_externalstorage_camera), 30);
                    } else if (galleryPending) {
                        showPermissionRationale(getResources().getString(R.string.permission_externalstorage_photogallery), 30);
                    } else if (sharePending) {
                        showPermissionRationale(getResources().getString(R.string.permission_externalstorage_share), 30);
                    }
                }
            }
        } else if (requestCode == 31) {
            // Code 31 covers the camera only; it is requested only when storage is already held,
            // so a grant can open the camera directly.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                showPermissionRationale(getResources().getString(R.string.permission_camera), 31);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Register note receivers
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Marks this screen as the current class, then registers the receivers once for the life
        // of the activity.
        setCurrentClass(getResources().getString(R.string.header_note));
        if (!receiversRegistered) {
            registerReceiver(alarmReceiver, new IntentFilter("alarmReceiverNote"));
            registerReceiver(tagsReceiver, new IntentFilter("receiverNoteTagsAdded"));
            registerReceiver(pinReceiver, new IntentFilter("receiverSetPinNote"));
            receiversRegistered = true;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // By the time the window gains focus the views have usually been laid out, so sizes still
        // at 0 can be measured here. A view reports a height of 0 until it has been laid out.
        if (bigImageDummy == null) {
            bigImageDummy = (RelativeLayout) findViewById(R.id.rl_note_bigimage_dummy);
        }

        if (gridItemWidth == 0) {
            computeImageSize();
        }

        if (bigImageHeight == 0 && bigImageDummy != null) {
            bigImageHeight = bigImageDummy.getHeight();
        }
    }

}

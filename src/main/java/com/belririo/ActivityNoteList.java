/*
 * Shows the notes of one folder and lets the user open them, delete them, set or clear their
 * reminders, and start new text, camera, gallery or QR notes. onCreate reads folder and search
 * state from the launching intent, binds views and listeners, and registers five broadcast
 * receivers that onDestroy unregisters. The list is loaded only from onCreateOptionsMenu, after
 * menu is stored, because the menu-touching helpers dereference it. New picture or scan notes pass
 * through a permission check that records the pending action, a request or rationale keyed by
 * codes 30, 31 or 32, then an activity result keyed by 10, 11 or 12, and end by opening
 * ActivityNote and finishing.
 */
package com.belririo;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.constants.AppConstants;
import com.belririo.constants.DateTimePicker;
import com.belririo.list.NoteClickListener;
import com.belririo.list.NoteListAdapter;
import com.belririo.list.NoteLongClickListener;
import com.belririo.listener.OnIntPairChanged;
import com.belririo.listener.OnIntStringResult;
import com.belririo.pojo.PojoNoteDetail;
import com.belririo.pojo.PojoSettings;
import com.belririo.qrscan.android.CaptureActivity;
import com.belririo.util.AppUtils;
import com.belririo.util.DateUtils;
import com.belririo.util.Logger;
import com.belririo.util.NetworkUtils;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * The adapter reports clicks and long clicks through the two note listener interfaces,
 * OnIntPairChanged delivers a note to delete as a local and server id pair, and OnIntStringResult
 * is handed to the unlock screen so an unlocked note can be opened here.
 */
public class ActivityNoteList extends NoteBaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback, NoteClickListener, NoteLongClickListener, OnIntPairChanged, OnIntStringResult
{
	// Header Views
	RelativeLayout searchCancelLayout;
	RelativeLayout searchBackLayout;

	// Notelist Views
	RecyclerView recyclerView;
	/**
	 * Created in initViews over the notes list; saveReminder, clearReminder and deleteNote change
	 * its row at selectedPosition before reloadNotes refreshes everything.
	 */
	NoteListAdapter noteAdapter;
	/**
	 * Shown only by showNoNotes when no search is open, holding the hint built from two string
	 * resources around a large bold plus sign.
	 */
	TextView noNotesTapPlusText;
	EditText searchEditText;
	LinearLayout noNotesLayout;
	LinearLayout addNoteButtonLayout;
	/**
	 * Its visibility is the note search state: openNoteEditor, onResult and showNoNotes read it,
	 * onBackPressed hides it, and the search menu item shows it.
	 */
	View searchHeader;

	// Add Note Views
	RelativeLayout addNoteOptionsLayout;
	RelativeLayout addTextLayout;
	RelativeLayout addCameraLayout;
	RelativeLayout addQrLayout;
	RelativeLayout addGalleryLayout;

	// Data Variables
	String folderName = "";
	/**
	 * Holds "1" when sync on note save is on; refreshed from the settings row in onResume and
	 * checkAutoSync, and left unchanged when that row is null.
	 */
	private String syncNoteSave = "0";
	/**
	 * Holds "1" when sync on network availability is on; checkAutoSync consults it only when
	 * syncNoteSave is not "1".
	 */
	private String syncNetwork = "0";

	/**
	 * Local id of the folder whose notes are listed; defaults to 1 when the launching intent
	 * carries no noteListFolderId, and is passed on to every ActivityNote launch.
	 */
	int folderId = 1;
	/**
	 * Mirrors the enabled state of the sort menu item as last set by setSortEnabled, so the sort
	 * click is ignored while the folder has fewer than two notes.
	 */
	private boolean sortEnabled = false;

	/**
	 * Tag search state received from the launching intent and passed unchanged to ActivityNote so
	 * it can be restored on return.
	 */
	boolean isTagSearched = false;
	boolean isNoteSearched = false;
	/**
	 * Read with getStringExtra, so it is null when the intent lacks the extra.
	 */
	String searchedTagText = "";

	/**
	 * Read with getStringExtra; initViews trims it only when isNoteSearched is true, so a null
	 * value goes unread when no search was active.
	 */
	String searchedNoteText = "";

	// Menu Instance
	Menu menu;

	// Other variables
	boolean syncing = false;

	// Loader specific variables
	boolean pendingRefresh = true;
	/**
	 * The pending flags record which action waits for a permission answer. Each check method sets
	 * one of them true and the others false before requesting, and onRequestPermissionsResult
	 * reads them to resume that action or to pick the rationale text.
	 */
	private boolean pendingQr = false;
	private boolean pendingCamera = false;
	private boolean pendingGallery = false;
	private boolean pendingOnClick = false;

	/**
	 * Set by onNoteClick before any permission request, so openNoteEditor can still open the right
	 * note once storage permission is granted later.
	 */
	private PojoNoteDetail selectedNote;

	// All Layout declared
	private RelativeLayout noteListLayout;
	private RelativeLayout dataLayout;
	/**
	 * Not read by any method of this class.
	 */
	RelativeLayout progressLayout;
	private CoordinatorLayout coordinatorLayout;

	/* if any search was initialized before navigating to
	 * note list from folder list then this values help
	 * to navigate back keeping everything in place
	 */
	private boolean isFolderSearched = false;
	/**
	 * Together with isFolderSearched, handed back to ActivityFolderList on back or home so its
	 * search is restored.
	 */
	private String searchedFolderText = "";


	// Note Arraylists
	ArrayList<PojoNoteDetail> notes = new ArrayList<PojoNoteDetail>();

	// Duplicate List
	ArrayList<PojoNoteDetail> filteredNotes = new ArrayList<PojoNoteDetail>();

	// This variable saves the selected item position for further reference.
	private int selectedPosition = 1;

	// Camera data
	private Uri cameraImageUri;

	/**
	 * Handles the four add note options (text, camera, QR, gallery) set in setListeners.
	 */
	private View.OnClickListener addOptionClickListener = new NoteListMenuClickListener(this);

	/**
	 * Shared by the add note button of the empty view and the back and cancel parts of the search
	 * header.
	 */
	private View.OnClickListener footerClickListener= new NoteListClickListener(this);

	// Broadcast Receivers
	private BroadcastReceiver alarmReceiver = new NoteDeleteReceiver(this);

	/**
	 * Receiver for "syncReceiver" broadcasts; it and the receivers below are registered in
	 * onCreate and unregistered in onDestroy.
	 */
	private BroadcastReceiver syncReceiver = new NoteListSyncReceiver(this);

	private BroadcastReceiver sortByReceiver = new NoteListRefreshReceiver(this);

	private BroadcastReceiver noteUnlockReceiver = new NoteUnlockReceiver(this);

	/**
	 * Receiver for "unlockNoteShortcut" broadcasts.
	 */
	private BroadcastReceiver noteShortcutUnlockReceiver = new NoteUnlockedReceiver(this);

	/**
	 * Turns a gallery pick into a new image note: it loads the picked image twice (streamed and
	 * through MediaStore), accepts it only when its size is above zero and at most 2 MB, rotates
	 * and scales it, saves it under a new name and opens ActivityNote in add mode. Any exception
	 * along the way is logged and reported as an image that could not be chosen.
	 */
	private void handleGalleryResult(Intent result)
	{
		// Refreshes the grid and screen values, including screenWidthThreshold, which the scaling
		// step below reads.
		AppConstants.updateGridSize(this);
		boolean isSelectedImageUnderSize = false;
		try
		{
			Uri selectedImage = result.getData();
			// The streamed bitmap is preferred below; the MediaStore bitmap is the fallback when
			// the stream yields nothing.
			final Bitmap photoBitmap = getStreamedBitmap(selectedImage);
			final Bitmap photoBitmap1 =
					MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
			// Size in bytes as a string, reported for the picked image; null, empty or "0" means
			// unknown and sends control to the temporary file branch.
			String sizeOfImage = getImageSize(selectedImage);

			// path and extension of the temporary copy of the chosen bitmap
			String sourceFileName = "";
			String sourceFileExtension = "";
			boolean isBitmapSaved = false;

			// parseInt throws for sizes that do not fit an int, which the outer catch turns into
			// the unable to choose image message.
			if(sizeOfImage != null && sizeOfImage.length() > 0 && !sizeOfImage.equals("0")
					&& Integer.parseInt(sizeOfImage) > 0)
			{
				long originalSize = Long.parseLong(sizeOfImage);
				// Bytes are divided by 1024 as integers first, so the fraction of a kilobyte is
				// dropped: 1,572,864 bytes gives 1536 KB and 1.5 MB, which passes the check below,
				// while 3,145,728 bytes gives 3.0 MB and is rejected.
				float fileSizeInMB = (originalSize / 1024L) / 1024.0f;
				String fileSizeInM = Float.toString(fileSizeInMB);
				double f = Double.parseDouble(fileSizeInM);

				// Accepts sizes in the range above 0 up to and including 2 MB; exactly 2.0 MB is
				// still accepted.
				if(f > 0 && f <= 2)
				{
					isSelectedImageUnderSize = true;
				}
			}
			else
			{
				// size is unknown, so it is measured on a temporary copy
				if(photoBitmap != null)
				{
					// The bitmap is written to a temporary file only to measure it with
					// isSmallFile and read its extension, then the file is deleted at once.
					File tempImageFile = saveTempPicture(photoBitmap);
					if (tempImageFile != null && tempImageFile.exists()) {
						sourceFileName = tempImageFile.getAbsolutePath();

						// Everything from the last dot of the path, for example ".png" for a path
						// ending in "name.png"; this extension is reused for the final saved file.
						sourceFileExtension =
								sourceFileName.substring(sourceFileName.lastIndexOf("."));

						isSelectedImageUnderSize = isSmallFile(sourceFileName);

						tempImageFile.delete();
						// Marks that the extension is already known, so the block below does not
						// write a second temporary file.
						isBitmapSaved = true;
					}
				}
				else if(photoBitmap1 != null)
				{
					File tempImageFile = saveTempPicture(photoBitmap1);
					if (tempImageFile != null && tempImageFile.exists()) {
						sourceFileName = tempImageFile.getAbsolutePath();

						sourceFileExtension =
								sourceFileName.substring(sourceFileName.lastIndexOf("."));

						isSelectedImageUnderSize = isSmallFile(sourceFileName);

						tempImageFile.delete();
						isBitmapSaved = true;
					}

				}
			}

			// Both branches above leave this false when the size is unknown and no bitmap could be
			// loaded, which ends in the size error message.
			if(isSelectedImageUnderSize)
			{
				Bitmap bitmap = null;
				if (photoBitmap != null)
				{
					bitmap = photoBitmap;
				}
				else if (photoBitmap1 != null)
				{
					bitmap = photoBitmap1;
				}

				// Reached when the size came from the image metadata, so the extension still has
				// to be found by writing a temporary copy.
				if(bitmap != null && !isBitmapSaved)
				{
					File tempImageFile = saveTempPicture(bitmap);
					if (tempImageFile != null && tempImageFile.exists()) {
						sourceFileName = tempImageFile.getAbsolutePath();

						sourceFileExtension =
								sourceFileName.substring(sourceFileName.lastIndexOf("."));

						tempImageFile.delete();
						isBitmapSaved = true;
					}
				}

				if(isBitmapSaved)
				{
					// The extension must pass isImageFile, otherwise a file type error is shown
					// and no note is created.
					if (sourceFileExtension.length() > 0 && isImageFile(sourceFileExtension)) {
						Matrix matrix = new Matrix();
						// Rotates by the angle reported for the source image, then scales the
						// rotated copy against screenWidthThreshold before saving.
						matrix.postRotate(getSourceRotation(selectedImage));
						Bitmap scaledBitmap = scaleBitmap(Bitmap.createBitmap(bitmap, 0, 0,
								bitmap.getWidth(), bitmap.getHeight(), matrix, true),
								AppConstants.screenWidthThreshold);

						// The saved name is the current time in milliseconds followed by the
						// source extension; only this name, not a full path, is passed to
						// ActivityNote.
						String imagePath = String.valueOf(System.currentTimeMillis()) +
								sourceFileExtension;
						boolean isSaved = saveBitmapToStorage(scaledBitmap, imagePath,
								sourceFileExtension);

						if (isSaved) {
							// A picked image always starts a fresh, unsearched note, so
							// isNoteSearched is false and the search text empty, while the tag
							// search state travels on.
							startActivity(new Intent(this, ActivityNote.class)
									.putExtra("noteOperation", "add")
									.putExtra("noteType", "image")
									.putExtra("fromClass", "noteList")
									.putExtra("noteListFolderId", folderId)
									.putExtra("noteFolderId", folderId)
									.putExtra("noteListFolderName", folderName)
									.putExtra("noteImagePath", imagePath)
									.putExtra("isTagSearched", isTagSearched)
									.putExtra("searchedTagText", searchedTagText)
									.putExtra("isNoteSearched", false)
									.putExtra("searchedNoteText", ""));


							overridePendingTransition(0, 0);
							// Finishing without animation hands control entirely to ActivityNote;
							// it is expected to relaunch the list when the user comes back.
							finish();
						} else {
							showUnableToChooseImage();
						}
					} else {
						AppUtils.showSnackbar(dataLayout, getResources()
								.getString(R.string.notelist_filetype_error));
					}
				}
				else
				{
					showUnableToChooseImage();
				}
			}
			else
			{
				AppUtils.showSnackbar(dataLayout, getResources().getString(R.string
						.notelist_addnote_photogallery_imagesize_error));
			}
		}
		catch(Exception e)
		{
			// Any failure, including null bitmaps or a number that does not parse, lands here and
			// is shown as an image that could not be chosen.
			Logger.log(getClass().getSimpleName()+ " manipulateGalleryImage", e.toString());
			showUnableToChooseImage();
		}

	}

	/**
	 * This method shows the given layout with animation for Honeycomb and above,
	 * else simply shows the layout
	 *
	 * @param searchLayout - layout to be shown
	 */
	void showView(View searchLayout)
	{
		// On API levels below Honeycomb the view just becomes visible without the expand
		// animation.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			MyApplication.expandView(searchLayout);
		}
		else
		{
			searchLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * This method requests the external storage permission, showing a rationale first
	 * if the permission was denied before
	 *
	 * @param message - rationale message
	 */
	private void requestStoragePermission(String message)
	{
		// shouldShowRequestPermissionRationale is true after an earlier denial that was not marked
		// as never ask again; only then is the explanation shown first.
		if(ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE))
		{
			// Code 30 marks a storage-only request; onRequestPermissionsResult uses the pending
			// flags to decide what to resume.
			showPermissionRationale(message, 30);
		}
		else
		{
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					30);
		}
	}

	/**
	 * This method shows a dialog with rationale for permission that needs to be requested
	 * @param message - rationale message
	 * @param requestCode - request code that will be used in onRequestPermissionResult()
	 */
	private void showPermissionRationale(final String message, final int requestCode)
	{
		// The positive button receives requestCode so it can issue the matching request; cancel
		// just dismisses, leaving the pending flags as they were.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R
				.style.AppCompatAlertDialogStyle);
		builder.setTitle(getResources().getString(R.string.msg_alert));
		builder.setMessage(message);
		builder.setCancelable(true);
		builder.setIcon(R.drawable.ic_alert);
		builder.setPositiveButton(getResources().getString(R.string.msg_request),	new
				PermissionRequestListener2(this, requestCode));
		builder.setNegativeButton(getResources().getString(R.string.msg_cancel),
				new PlainDismissListener(this));
		AlertDialog alertDialog = builder.create();
		// Only the buttons close the dialog, although back still cancels it because it is
		// cancelable.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}


	/**
	 * This method schedules the reminder of a note and updates the note in the list.
	 *
	 * @param reminder        - reminder value for a particular note provided by user
	 * @param noteLocalId     - local id of the note in database
	 * @param noteServerId    - server id of the note in database
	 * @param noteDescription - note description
	 * @param reminderMode    - "change" if an existing reminder is changed
	 * @param folderId        - local id of the folder of the note
	 */
	final void saveReminder(String reminder, int noteLocalId, int noteServerId,
								   String noteDescription, String reminderMode, String noteType,
								   int folderId, String oldNotification)
	{
		// The same time string is stored as the note's change time and converted to a timestamp
		// for sorting.
		String currentTimeStamp = DateUtils.formatNow(
				getResources().getConfiguration().locale);

		String operationMode = "add";

		// A note with a positive server id already exists on the server, so the change is marked
		// "toupdate"; otherwise it is still "add".
		if(noteServerId > 0)
		{
			operationMode = "toupdate";
		}

		((MyApplication) getApplicationContext())
				.parseAndScheduleReminder(this, reminder, noteLocalId, noteServerId,
						noteDescription, reminderMode, noteType, folderId, folderName,
						oldNotification, currentTimeStamp, DateUtils
								.dateToTimestamp(
										getResources().getConfiguration().locale,
										currentTimeStamp));

		// Stamps the folder's change date so the folder list reflects the edit.
		saveFolderDate(folderId);

		// With the default "recent" sort the edited row moves to the top and the list scrolls
		// there; with any other sort it is updated in place. Both use selectedPosition, set by the
		// long click that opened the options.
		if(prefs.getString(getResources().getString(R.string.pref_sortby_state),
				"recent").equalsIgnoreCase("recent"))
		{
			noteAdapter.updateReminderToTop(reminder, currentTimeStamp, DateUtils
							.dateToTimestamp(
									getResources().getConfiguration().locale,
									currentTimeStamp),
					operationMode, selectedPosition);
			recyclerView.scrollToPosition(0);
		}
		else
		{
			noteAdapter.updateReminderInPlace(reminder, currentTimeStamp, DateUtils
							.dateToTimestamp(
									getResources().getConfiguration().locale,
									currentTimeStamp),
					operationMode, selectedPosition);
		}

		// Reloads from the database on a new thread after the adapter was patched, so the list
		// ends up matching stored data.
		reloadNotes();

		// Only the tracked event differs between a changed and a newly set reminder.
		if(reminderMode.equals("change"))
		{
			((MyApplication) getApplicationContext())
					.trackEvent(getResources().getString(R.string.ga_notelist),
							getResources().getString(R.string
									.ga_notelist_changereminder_action),
							getResources().getString(
									R.string.ga_notelist_changereminder_label));
		}
		else
		{
			((MyApplication) getApplicationContext())
					.trackEvent(getResources().getString(R.string.ga_notelist),
							getResources().getString(R.string
									.ga_notelist_setreminder_action),
							getResources().getString(
									R.string.ga_notelist_setreminder_label));
		}
	}

	/**
	 * This method gets called when the reminder for a particular note already exists
	 * thus, showing an alert and asking a confirmation from user whether or not
	 * to change the reminder for the note
	 *
	 * @param oldReminder - old reminder that already exists
	 * @param position    - position in which that is situated
	 */
	void showChangeReminderDialog(final String oldReminder,
										  final String position, final PojoNoteDetail note)
	{
		// Confirmation leads to ReminderChangeConfirmListener with the old reminder, note and
		// position; cancel closes the dialog without changes.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R
				.style.AppCompatAlertDialogStyle);

		builder.setTitle(getResources().getString(R.string.msg_alert));
		builder.setMessage(getResources().getString(R.string.notelist_changereminder_alert));
		builder.setCancelable(true);
		builder.setIcon(R.drawable.ic_alert);
		builder.setPositiveButton(getResources().getString(R.string.msg_ok),
				new ReminderChangeConfirmListener(this, oldReminder, note, position));
		builder.setNegativeButton(getResources().getString(R.string.msg_cancel),
				new DialogDismissListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}


	/**
	 * This method enable/disable sortBy menu option
	 * @param isSortBy - flag to enable/disable the SortBy option
	 */
	void setSortEnabled(boolean isSortBy)
	{
		// menu is assigned in onCreateOptionsMenu, so this must not run before the options menu
		// exists.
		MenuItem sortBy = menu.findItem(R.id.action_notelist_sortby);
		sortBy.setEnabled(isSortBy);
		sortEnabled = isSortBy;
	}


	/**
	 * This method reads the extras sent from calling activity,
	 * and initializes related variables to their respective values
	 */
	private void readIntentExtras()
	{
		// Folder 1 is the fallback when no folder id was sent.
		folderId = getIntent().getIntExtra("noteListFolderId", 1);
		// Null when absent; it is shown as the toolbar title and passed on to later screens.
		folderName = getIntent().getStringExtra("noteListFolderName");

		isTagSearched = getIntent().getBooleanExtra("isTagSearched", false);
		searchedTagText = getIntent().getStringExtra("searchedTagText");

		isNoteSearched = getIntent().getBooleanExtra("isNoteSearched", false);
		searchedNoteText = getIntent().getStringExtra("searchedNoteText");

		// The hasExtra guards keep the false and empty defaults when the folder list did not send
		// its search state.
		if(getIntent().hasExtra("isFolderSearched"))
		{
			isFolderSearched = getIntent().getBooleanExtra("isFolderSearched", false);
		}
		if(getIntent().hasExtra("searchedFolderText"))
		{
			searchedFolderText = getIntent().getStringExtra("searchedFolderText");
		}
		if(getIntent().hasExtra("fromClass"))
		{
			// Only a launch from the folder list records the on-load event.
			if(getIntent().getStringExtra("fromClass").equalsIgnoreCase("folderList"))
			{
				((MyApplication) getApplicationContext())
						.trackEvent(getResources().getString(R.string.ga_notelist),
								getResources().getString(R.string.ga_taglist_onload_action),
								getResources().getString(R.string.ga_taglist_onload_label));
			}
		}
	}


	/**
	 * This method is called either when delete note or reminder triggers.
	 * It first cancels the notifications attached to that particular note.
	 * Then it deletes the note from the local database and updates the list.
	 *
	 * @param noteLocalId  - local id of the note
	 * @param noteServerId - server id of the note if exists
	 */
	void deleteNote(int noteLocalId, int noteServerId)
	{
		// Returns the note's notification ids as a comma-separated string, for example "4,7" gives
		// ids 4 and 7.
		String intIds = MyApplication.getDatabase()
				.getNoteReminderIds(noteLocalId);
		ArrayList<String> notificationIds = new ArrayList<String>();

		if(intIds != null && intIds.length() > 0)
		{
			notificationIds = new ArrayList<String>(Arrays.asList(intIds.split(",")));

		}

		if(notificationIds.size() > 0) {
			for (int i = 0; i < notificationIds.size(); i++) {
				try {
					//try removing notification from status bar
					NotificationManager nManager = ((NotificationManager) getSystemService(Context
							.NOTIFICATION_SERVICE));
					// A non-numeric id throws NumberFormatException, which is logged and skipped
					// so the remaining notifications are still cancelled.
					nManager.cancel(Integer.parseInt(notificationIds.get(i)));
				}
				catch (NumberFormatException e) {
					Logger.log(getClass().getSimpleName() + " deleteNote", e.toString());
				}
			}
		}

		// Alarm row count as a string; blank means no count is available and no reminder is
		// cancelled.
		String totalAlarmRows = MyApplication.getDatabase()
				.getNoteAlarmCount(noteLocalId);

		if(totalAlarmRows.trim().length() > 0)
		{
			int alarmSize = Integer.parseInt(totalAlarmRows);

			//evaluate total rows of alarm after removing one
			alarmSize -= 1;

			// The count minus one is passed on: a count of 3 gives cancelReminder with 2, while a
			// count of 1 gives 0 and no call is made.
			if(alarmSize > 0)
			{
				((MyApplication) getApplicationContext())
						.cancelReminder(this, noteLocalId, noteServerId, alarmSize);
			}
		}

		// The picture names are read while the note's row still exists.
		String dirPath = MyApplication.getDatabase().getNoteFilePaths(String
				.valueOf(noteLocalId));

		// ~~~~~~~~~~~   Delete from Master Table ~~~~~~~~~~~~~~~
		if ((MyApplication.getDatabase()
				.deleteNote(noteLocalId)) != -1)
        {
			// Read before the folder sync state update below to decide between "toupdate" and
			// "add".
			int changedServerFolderId = MyApplication.getDatabase()
					.getFolderServerIdFromLocalId(folderId);

	        //remember the server id of the deleted note
	        if(noteServerId > 0)
	        {
		        // Only notes known to the server are recorded as deleted so a later sync can
		        // remove them there.
		        MyApplication.getDatabase()
				        .insertDeletedNoteId(noteServerId);
	        }

	        // Removes the row at the position stored by the long click, not a row looked up by id.
	        noteAdapter.removeItem(selectedPosition);

			// Same visibility rules as updateMenuState, except that the list is not scrolled:
			// search and sort stay off unless two or more notes remain.
			MenuItem search = menu.findItem(R.id.action_notelist_search);
			search.setVisible(false);
			setSortEnabled(false);

			if(noteAdapter.getItemCount() > 0)
			{
				if(noteAdapter.getItemCount() > 1)
				{
					search.setVisible(true);
					setSortEnabled(true);
				}

				recyclerView.setVisibility(View.VISIBLE);
				noNotesLayout.setVisibility(View.GONE);
			}
			else
			{
				showNoNotes();
			}
			// The folder is marked changed and, depending on whether it has a server id, queued as
			// an update or an add for the next sync.
			saveFolderDate(folderId);
			if(changedServerFolderId > 0)
			{
				MyApplication.getDatabase().updateFolderSyncState("toupdate", folderId);
			}
			else
			{
				MyApplication.getDatabase().updateFolderSyncState("add", folderId);
			}

			// The note's pictures under imageDir go with it. Remote names are no files there.
			for(String imageName : dirPath.split(","))
			{
				// Each name is resolved under imageDir; an empty name from an empty list resolves
				// to the directory itself, which isFile rejects.
				File imageFile = new File(AppConstants.imageDir, imageName);
				if(imageFile.isFile())
				{
					imageFile.delete();
				}
			}

			// The success message is shown before the background reload starts.
			AppUtils.showSnackbar(coordinatorLayout, getResources().getString(R.string
					.notelist_deletenote_success));

	        reloadNotes();
        }
        else
        {
			// Reached when the database delete returns -1; the list, files and sync state are left
			// untouched.
			AppUtils.showSnackbar(coordinatorLayout, getResources().getString(R.string.notelist_deletenote_fail));
        }
    }


	/**
	 * This method hides the given layout with animation for Honeycomb and above,
	 * else simply hides the layout
	 *
	 * @param searchLayout - layout to be hidden
	 */
	void hideView(View searchLayout)
	{
		// On API levels below Honeycomb the view is just set to GONE without the collapse
		// animation.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB)
		{
			MyApplication.collapseView(searchLayout);
		}
		else
		{
			searchLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * This method initializes all the widgets used in this activity
	 */
	private void initViews()
	{
		// The toolbar's up button shows a folder icon and leads back to the folder list through
		// android.R.id.home in onOptionsItemSelected.
		Toolbar toolbar = (Toolbar) findViewById(R.id.notelist_header);
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		toolbar.setNavigationIcon(R.drawable.header_folder);
		getSupportActionBar().setDisplayShowTitleEnabled(true);
		// Shows the folder name from the intent as the title.
		getSupportActionBar().setTitle(folderName);

		noteListLayout = (RelativeLayout) findViewById(R.id.relative_notelist);

		noNotesTapPlusText = (TextView) findViewById(R.id
				.txt_notelist_no_notes_tap_plus);

		noNotesLayout = (LinearLayout) findViewById(R.id.ll_notelist_no_notes);
		addNoteButtonLayout = (LinearLayout) findViewById(R.id.ll_notelist_no_notes_addnote);

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView_note);

		searchHeader = (View)findViewById(R.id.notelist_header_search);

		searchBackLayout = (RelativeLayout)
				searchHeader.findViewById(R.id.rl_custom_header_search_back);
		searchCancelLayout = (RelativeLayout)
				searchHeader.findViewById(R.id.rl_custom_header_search_canceltext);
		searchEditText = (EditText)
				searchHeader.findViewById(R.id.edt_custom_header_search);

		addNoteOptionsLayout = (RelativeLayout) findViewById(R.id.rl_notelist_addnote);
		addTextLayout = (RelativeLayout) findViewById(R.id.rl_notelist_addnote_text);
		addCameraLayout = (RelativeLayout) findViewById(R.id.rl_notelist_addnote_camera);
		addQrLayout = (RelativeLayout) findViewById(R.id.rl_notelist_addnote_qrcode);
		addGalleryLayout = (RelativeLayout) findViewById(R.id.rl_notelist_addnote_photogallery);

		dataLayout = (RelativeLayout) findViewById(R.id.relative_notelist_data);
		progressLayout = (RelativeLayout) findViewById(R.id.relative_notelist_progresswait);

		coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_notelist);

		searchEditText.setHint(getResources().getString(R.string.hint_search_notes));

		// The adapter works on the notes list held by this activity.
		noteAdapter = new NoteListAdapter(ActivityNoteList.this, notes);
		recyclerView.setAdapter(noteAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(ActivityNoteList.this));

		noteAdapter.setOnItemClickListener(ActivityNoteList.this);
		noteAdapter.setOnItemLongClickListener(ActivityNoteList.this);

		// Reopens the search header when a search was active before this screen was relaunched,
		// for example on return from ActivityNote; a blank search text keeps it hidden.
		if(isNoteSearched && searchedNoteText.trim().length() > 0)
		{
			searchHeader.setVisibility(View.VISIBLE);
		}
		else
		{
			searchHeader.setVisibility(View.GONE);
		}
	}

	/**
	 * This method removes the reminder of the given note.
	 * It updates the alarms of the note, clears the reminder in the database
	 * and updates the note in the list.
	 *
	 * @param selectedNote - note whose reminder is removed
	 */
	void clearReminder(PojoNoteDetail selectedNote)
	{
		//	~~~~~ Remove alarm if exists ~~~~~~
		String totalAlarmRows = MyApplication.getDatabase()
				.getNoteAlarmCount(selectedNote.getNlocal_id());

		// One time string is reused for the database row and the adapter row so both carry the
		// same change time.
		String currentTimeStamp = DateUtils.formatNow(
				getResources().getConfiguration().locale);

		String operationMode = "add";

		// Same rule as saveReminder: a note with a server id is marked "toupdate", otherwise
		// "add".
		if(selectedNote.getNserver_id() > 0)
		{
			operationMode = "toupdate";
		}

		// Same count minus one rule as deleteNote: a count of 2 cancels with 1, a count of 1
		// cancels nothing.
		if(totalAlarmRows.trim().length() > 0)
		{
			int alarmSize = Integer.parseInt(totalAlarmRows);

			//evaluate total rows of alarm after removing one
			alarmSize -= 1;

			if(alarmSize > 0)
			{
				((MyApplication) getApplicationContext())
						.cancelReminder(this, selectedNote.getNlocal_id(),
								selectedNote.getNserver_id(), alarmSize);
			}
		}

		// Clears the stored reminder and records the change time and sync mode in one database
		// call.
		MyApplication.getDatabase().clearNoteReminder(selectedNote.getNlocal_id(),
				operationMode, currentTimeStamp, DateUtils
						.dateToTimestamp(
								getResources().getConfiguration().locale,
								currentTimeStamp));

		// The folder is looked up from the note itself rather than taken from folderId.
		saveFolderDate(MyApplication.getDatabase()
				.getNoteFolderId(selectedNote.getNlocal_id()));

		// Same placement rule as saveReminder, with an empty reminder string so the row shows no
		// reminder.
		if(prefs.getString(getResources().getString(R.string.pref_sortby_state),
				"recent").equalsIgnoreCase("recent"))
		{
			noteAdapter.updateReminderToTop("", currentTimeStamp, DateUtils
							.dateToTimestamp(
									getResources().getConfiguration().locale,
									currentTimeStamp),
					operationMode, selectedPosition);
			recyclerView.scrollToPosition(0);
		}
		else
		{
			noteAdapter.updateReminderInPlace("", currentTimeStamp, DateUtils
							.dateToTimestamp(
									getResources().getConfiguration().locale,
									currentTimeStamp),
					operationMode, selectedPosition);
		}

		// Background reload after the in-memory update, keeping the list consistent with the
		// database.
		reloadNotes();

		((MyApplication) getApplicationContext())
				.trackEvent(getResources().getString(R.string.ga_notelist),
						getResources().getString(R.string
								.ga_notelist_removereminder_action),
						getResources().getString(
								R.string.ga_notelist_removereminder_label));
	}

	/**
	 * Wires the empty view button, search header parts and add note options to the shared listener
	 * objects, and filters the list as the search text changes.
	 */
	private void setListeners()
	{
		// Footer layout click listener (Contains back & addnote buttons)
		addNoteButtonLayout.setOnClickListener(footerClickListener);

		searchBackLayout.setOnClickListener(footerClickListener);
		searchCancelLayout.setOnClickListener(footerClickListener);

		// Add note option click listeners
		addTextLayout.setOnClickListener(addOptionClickListener);
		addCameraLayout.setOnClickListener(addOptionClickListener);
		addQrLayout.setOnClickListener(addOptionClickListener);
		addGalleryLayout.setOnClickListener(addOptionClickListener);

		// NoteSearchWatcher reacts to each change of the search text.
		searchEditText.addTextChangedListener(new NoteSearchWatcher(this));
	}

	/**
	 * Builds the long-press options dialog for one note; every option listener receives this
	 * dialog so it can close it before acting.
	 */
	void showNoteOptions(final PojoNoteDetail noteData)
	{
		final AppCompatDialog dialog = new AppCompatDialog(ActivityNoteList.this,
				R.style.appCompatDialogWithoutTitle);
		dialog.setContentView(R.layout.popup_note_moreoption);
		dialog.setCancelable(true);
		// Only the cancel text or an option closes the dialog, though back still does because it
		// is cancelable.
		dialog.setCanceledOnTouchOutside(false);

		// Find string resource ids and set it to respective textviews
		RelativeLayout changeReminderLayout = (RelativeLayout) dialog
				.findViewById(R.id.relative_notelist_set_change_reminder);
		RelativeLayout deleteLayout = (RelativeLayout) dialog
				.findViewById(R.id.relative_notelist_deletenote);
		RelativeLayout removeReminderLayout = (RelativeLayout) dialog
				.findViewById(R.id.relative_notelist_remove_reminder);
		RelativeLayout shortcutLayout = (RelativeLayout) dialog
				.findViewById(R.id.relative_notelist_shortcut);

		TextView cancelTxt = (TextView) dialog
				.findViewById(R.id.textview_notelist_more_cancel);
		TextView changeReminderTxt = (TextView) dialog
				.findViewById(R.id.textview_notelist_set_change_rem);

		// A note with a reminder gets "change" and "remove" options; without one only "set" is
		// offered and remove is hidden.
		if (noteData.getNote_reminder().length() > 0)
		{
			changeReminderLayout.setVisibility(View.VISIBLE);
			removeReminderLayout.setVisibility(View.VISIBLE);
			changeReminderTxt.setText(getResources().getString(R.string.change_reminder));
		}
		else
		{
			changeReminderLayout.setVisibility(View.VISIBLE);
			removeReminderLayout.setVisibility(View.GONE);
			changeReminderTxt.setText(getResources().getString(R.string.set_reminder));
		}

		//Dismisses the dialog when clicked
		cancelTxt.setOnClickListener(new NoteAddDialogDismissListener(this, dialog));

		//Asks for deleting the note
		deleteLayout.setOnClickListener(new NoteDeleteClickListener(this, dialog, noteData));

		// The same layout opens the date time picker for both setting and changing a reminder.
		changeReminderLayout.setOnClickListener(new NoteReminderClickListener(
				this, dialog, noteData));

		removeReminderLayout.setOnClickListener(new NoteOptionClickListener(
				this, dialog, noteData));

		// Shortcut creation is offered for every note regardless of reminder or lock state.
		shortcutLayout.setOnClickListener(new NoteShortcutClickListener(
				this, dialog, noteData));
		dialog.show();
	}

	/**
	 * This method shows a date time picker to set or change the reminder of a note.
	 * If the note already has a reminder, the picker starts at that date and time.
	 */
	void showReminderDialog(final PojoNoteDetail selectedNote)
	{
		//fetching date, month and year to show in date time picker
		Locale curLocale = getResources().getConfiguration().locale;

		//format of the date which is been used for date calculation
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM dd, " +
				"yyyy hh:mm:ss a", curLocale);

		// These single-field formats pull numbers out of the parsed reminder; "H" gives the
		// 24-hour hour, so 3:30 PM yields hour 15 and minute 30.
		SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy", curLocale);
		SimpleDateFormat monthFormat = new SimpleDateFormat("M", curLocale);
		SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("d", curLocale);
		SimpleDateFormat hourFormat = new SimpleDateFormat("H", curLocale);
		SimpleDateFormat minuteFormat = new SimpleDateFormat("m", curLocale);

		// All fields stay 0 when there is no reminder or parsing fails; the picker is then not
		// preset.
		int year = 0;
		int month = 0;
		int dayOfMonth = 0;
		int hour = 0;
		int minute = 0;

		if(selectedNote.getNote_reminder().length() > 0)
		{
			try
			{
				//converting the stored reminder string into a date
				Date alarmDateTime = dateFormat
						.parse(selectedNote.getNote_reminder());
				// The stored reminder must match the pattern above, otherwise a ParseException is
				// logged and the zeros remain.
				year = Integer.parseInt(yearFormat.format(alarmDateTime));

				//month in the picker is zero based
				month = Integer.parseInt(monthFormat.format(alarmDateTime)) - 1;

				// Month is already zero based here: a reminder in January gives "1" from the
				// format and 0 for the picker.
				dayOfMonth = Integer.parseInt(dayOfMonthFormat.format(alarmDateTime));
				hour = Integer.parseInt(hourFormat.format(alarmDateTime));
				minute = Integer.parseInt(minuteFormat.format(alarmDateTime));
			}
			catch (ParseException e)
			{
				Logger.log(getClass().getSimpleName() +
						" showDateTimeDialog", e.toString());
			}
		}

		//creating a dialog
		final AppCompatDialog dialog = new AppCompatDialog(ActivityNoteList.this,
				R.style.appCompatDialog);
		// The title is set on the dialog while the content layout is inflated separately and
		// attached just before showing.
		dialog.setTitle(getString(R.string.msg_select));

		RelativeLayout myLayout = (RelativeLayout) getLayoutInflater()
				.inflate(R.layout.popup_datetimepicker, null);

		DateTimePicker dateTimePickerView =
				(DateTimePicker) myLayout.findViewById(R.id.datetimepicker);

		// preset the picker only if the note already has a reminder
		if (selectedNote.getNote_reminder().length() > 0)
		{
			// Only a note that already has a reminder presets the picker with its parsed fields.
			dateTimePickerView.setDateTime(false,
					year, month, dayOfMonth, hour, minute);
		}
		//	~~~~~ Alarm Reminder ~~~~~~
		final String totalAlarmRows = MyApplication.getDatabase()
				.getNoteAlarmCount(selectedNote.getNlocal_id());

		// The system time setting can be null, "12" or another value; only a non-null value other
		// than "12" turns on the 24-hour picker.
		String timeFormat = Settings.System
				.getString(getContentResolver(), Settings.System.TIME_12_24);


		boolean is24HourSystem = false;
		if(timeFormat != null && !timeFormat.equals("12"))
		{
			is24HourSystem = true;
		}
		//	Text Layout
		myLayout.findViewById(R.id.textview_datepicker_ok)
				.setOnClickListener(new ReminderSetClickListener(
						this, dateTimePickerView, selectedNote, totalAlarmRows, dialog));

		// Cancel closes the picker without touching the note.
		myLayout.findViewById(R.id.textview_datepicker_cancel)
				.setOnClickListener(new DialogCancelListener(this, dialog));

		// Reset receives the fields parsed above so it can restore the picker to the note's
		// current reminder.
		myLayout.findViewById(R.id.textview_datepicker_reset)
				.setOnClickListener(new ReminderPickerClickListener(
						this, selectedNote, dateTimePickerView, year, month, dayOfMonth,
						hour, minute));
		dateTimePickerView.setIs24HourView(is24HourSystem);
		dialog.setContentView(myLayout);
		dialog.show();
		// These two calls run after show; they still apply to the already visible dialog.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(true);
	}

	/**
	 * This is called when a particular note already has a reminder set previously
	 * and on popup menu user selects remove reminder
	 */
	void showRemoveReminderDialog(final PojoNoteDetail selectedNote)
	{
		// OK leads to RemoveReminderListener, which is expected to call clearReminder; cancel only
		// dismisses.
		AlertDialog.Builder builder =new AlertDialog.Builder(this, R
				.style.AppCompatAlertDialogStyle);
		builder.setTitle(
				getResources().getString(R.string.msg_alert));
		builder.setMessage(getResources().getString(R.string.notelist_removereminder_alert));
		builder.setCancelable(true);
		builder.setIcon(R.drawable.ic_alert);
		builder.setPositiveButton(getResources().getString(R.string.msg_ok),
				new RemoveReminderListener(ActivityNoteList.this, selectedNote));
		builder.setNegativeButton(getResources().getString(R.string.msg_cancel),
				new DismissOnClickListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * This method fetches sync values on note save and network change
	 * and accordingly starts a sync
	 */
	final void checkAutoSync()
	{
		// Reads the stored sync switches first so the decision below uses the latest settings.
		PojoSettings settings = MyApplication.getDatabase()
				.getSettings();

		if(settings != null)
		{
			syncNoteSave = settings.getSyncon_notesave();
			syncNetwork = settings.getSyncon_network();
		}

		//automatically start sync if sync on note save is selected,
		//or if sync on network is selected and the network is available
		if(syncNoteSave.equalsIgnoreCase("1"))
		{
			((MyApplication) getApplicationContext()).scheduleSyncIfNeeded();
		}
		else if(syncNetwork.equalsIgnoreCase("1"))
		{
			// With sync on network set, a sync is scheduled only when a network fit for syncing is
			// present; with both switches off nothing is scheduled.
			if(NetworkUtils.hasSyncNetwork(ActivityNoteList.this))
			{
				((MyApplication) getApplicationContext()).scheduleSyncIfNeeded();
			}
		}
	}

	/**
	 * Alert dialog is shown when user selects the delete option from popdown menu. Here user is asked for permission
	 * if the note is to be deleted.
	 *
	 * @param  noteData   note that is to be deleted
	 */
	void confirmDeleteNote(PojoNoteDetail noteData)
	{
		// OK goes to NoteDeleteConfirmListener for this note; cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, R
				.style.AppCompatAlertDialogStyle);
		builder.setTitle(getResources().getString(R.string.msg_alert));
		builder.setMessage(getResources().getString(R.string.notelist_deletenote));
		builder.setCancelable(true);
		builder.setIcon(R.drawable.ic_alert);
		builder.setPositiveButton(getResources().getString(R.string.msg_ok),
				new NoteDeleteConfirmListener(this, noteData));
		builder.setNegativeButton(getResources().getString(R.string.msg_cancel),
				new CloseDialogListener(this));
		AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.show();
	}

	/**
	 * This method hides the open add notes layout, if any
	 * @return - true if the layout was open and has been hidden
	 */
	final boolean dismissAddOptions()
	{
		// Callers use the result to treat a click as only closing the add panel: true means the
		// click was consumed.
		boolean isNoteOptionsOn = false;
		if(addNoteOptionsLayout.getVisibility() == View.VISIBLE)
		{
			hideView(addNoteOptionsLayout);
			isNoteOptionsOn = true;
		}
		return isNoteOptionsOn;
	}

	/**
	 * Turns the photo captured into cameraImageUri into a new image note: it reads the file path,
	 * accepts files that isSmallFile allows, decodes at half size, rotates upright, saves a PNG,
	 * removes the capture from the media store and opens ActivityNote in add mode.
	 */
	private void handleCameraResult()
	{
		Matrix matrix = new Matrix();
		String imageName = "";
		Bitmap bitmap = null;

		// Index 0 (file path) locates the photo, and index 2 (row id) is used later to delete the
		// media store entry.
		String[] filePathColumn = { MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore
				.Images.ImageColumns._ID};

		BitmapFactory.Options options = new BitmapFactory.Options();

		// cameraImageUri is set by openCamera; it is null when the camera was never started from
		// this instance.
		if(cameraImageUri != null)
		{

			/* getting file path from content URI and checking against null
			* to ensure access to the photo in phone storage
			* and varification for file existence
			*/
			Cursor cursor = getContentResolver()
					.query(cameraImageUri, filePathColumn, null, null, null);
			// An empty cursor means the camera wrote nothing to the inserted entry.
			int totalCount = cursor.getCount();

			if(totalCount > 0)
			{
				cursor.moveToFirst();
				int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
				String sourceFileName = cursor.getString(columnIndex);

				if(sourceFileName != null && sourceFileName.length() > 0)
				{
					// Too large photos are rejected before decoding, so the decode below only runs
					// on files that passed.
					boolean isSelectedImageUnderSize = isSmallFile(sourceFileName);
					if(isSelectedImageUnderSize)
					{
						ContentResolver cr = getContentResolver();

						options.inPreferredConfig = Bitmap.Config.RGB_565;
						// A sample size of 2 halves each side: a 4000 by 3000 photo decodes to
						// 2000 by 1500, a quarter of the pixels, and RGB_565 uses two bytes per
						// pixel.
						options.inSampleSize = 2;
						bitmap = BitmapFactory.decodeFile(sourceFileName, options);

						// rotate the picture so that it is displayed upright
						int rotate = getExifRotation(sourceFileName);
						// The EXIF angle from the file, for example 90 for a portrait shot stored
						// sideways, rotates the decoded bitmap upright.
						matrix.postRotate(rotate);
						bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
								bitmap.getHeight(), matrix, true);

						// Camera notes are always stored as PNG named by the current time in
						// milliseconds, whatever format the camera wrote.
						imageName = String.valueOf(System.currentTimeMillis()) + ".png";
						boolean isSaved = saveBitmapToStorage(bitmap, imageName, ".png");


						// remove the captured image from the media store
						cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								MediaStore.Images.ImageColumns._ID + "=" +
										cursor.getString(2), null);
						// The cursor is closed only after its row id was read for the delete
						// above; every other branch closes it before returning.
						cursor.close();

						if(isSaved)
						{
							startActivity(new Intent(this,
									ActivityNote.class)
									.putExtra("noteOperation", "add")
									.putExtra("noteType", "image")
									.putExtra("fromClass", "noteList")
									.putExtra("noteListFolderId", folderId)
									.putExtra("noteFolderId", folderId)
									.putExtra("noteListFolderName", folderName)
									.putExtra("noteImagePath", imageName)
									.putExtra("isTagSearched", isTagSearched)
									.putExtra("searchedTagText", searchedTagText)
									.putExtra("isNoteSearched", false)
									.putExtra("searchedNoteText", ""));


							overridePendingTransition(0, 0);
							finish();
						}
						else
						{
							showUnableToChooseImage();
						}

					}
					else
					{
						cursor.close();
						// A rejected photo's media store entry is removed so the oversized capture
						// is not left behind.
						getContentResolver().delete(cameraImageUri, null, null);
						AppUtils.showSnackbar(dataLayout, getResources().getString(R.string
								.notelist_addnote_camera_imagesize_error));
					}
				}
				else
				{
					cursor.close();
					showUnableToChooseImage();
				}
			}
			else
			{
				cursor.close();
				showUnableToChooseImage();
			}
		}
		else
		{
			// No capture location was kept, so the result cannot be located.
			showUnableToChooseImage();
		}
	}

	/**
	 * This method shows an alert message when image was not found
	 */
	private void showUnableToChooseImage()
	{
		// Shown in dataLayout for every failed gallery or camera import path.
		AppUtils.showSnackbar(dataLayout, getResources().getString(R.string
				.notelist_unabletoChooseImage));
	}


	/**
	 * This method creates a new thread to get the note list
	 * and populate the listview
	 */
	final synchronized void reloadNotes()
	{
		// Each call starts a new loader thread, so quick successive calls can run several loads at
		// once; synchronized only guards the thread start.
		new NoteListLoaderThread(ActivityNoteList.this).start();
	}

	/**
	 * This method opens the selected note as an image or text note,
	 * going through the unlock screen if the note is locked
	 */
	private void openNoteEditor()
	{
		// Any note type other than "image" (case-insensitive) is opened as a text note.
		String tempNoteType = "";
		if (selectedNote.getNote_type().equalsIgnoreCase("image"))
		{
			tempNoteType = "image";
		}
		else
		{
			tempNoteType = "text";
		}

		// A locked note goes through ActivityUnlock first; this activity registers itself as the
		// callback and stays alive, and onResult then opens the note once unlocked.
		if (selectedNote.getLocked() == 1)
		{
			ActivityUnlock.setNoteUnlockCallback((OnIntStringResult) ActivityNoteList.this);
			startActivity(new Intent(ActivityNoteList.this, ActivityUnlock.class)
					.putExtra("unlockType", getResources()
							.getString(R.string.header_unlockNote))
					.putExtra("unlockComponent", "openNote")
					.putExtra("noteId", selectedNote.getNlocal_id())
					.putExtra("folderId", selectedNote.getFlocal_id())
					.putExtra("noteType", tempNoteType));

			overridePendingTransition(0, 0);
		}
		else
		{
			// The current search header state and text are passed so the note list can restore the
			// search when it is reopened.
			startActivity(new Intent(ActivityNoteList.this, ActivityNote.class)
					.putExtra("noteOperation", "edit")
					.putExtra("noteType", tempNoteType)
					.putExtra("fromClass", "noteList")
					.putExtra("noteListFolderId", folderId)
					.putExtra("noteFolderId", folderId)
					.putExtra("noteListFolderName", folderName)
					.putExtra("noteId", selectedNote.getNlocal_id())
					.putExtra("isTagSearched", isTagSearched)
					.putExtra("searchedTagText", searchedTagText)
					.putExtra("isNoteSearched", searchHeader.getVisibility() == View.VISIBLE)
					.putExtra("searchedNoteText", searchEditText.getText().toString().trim()));

			overridePendingTransition(0, 0);
			// Unlike the locked path, this path finishes the list.
			finish();
		}
	}

	/**
	 * This method checks for camera permission and then only
	 * performs the click action
	 */
	final void checkCameraPermissions()
	{
		// Checks run from most to least missing: both permissions missing sends one request with
		// code 32, only storage missing uses code 30, only camera missing uses code 31. Each path
		// marks the camera as the pending action.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED &&
				ActivityCompat.checkSelfPermission(this,
						Manifest.permission.CAMERA)
						!= PackageManager.PERMISSION_GRANTED)
		{
			pendingOnClick = false;
			pendingQr = false;
			pendingGallery = false;
			pendingCamera = true;
			requestCameraAndStoragePermission();
		}
		else if(ActivityCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED)
		{
			pendingOnClick = false;
			pendingQr = false;
			pendingGallery = false;
			pendingCamera = true;
			requestStoragePermission(getResources()
					.getString(R.string.permission_externalstorage_camera));
		}
		else if(ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED)
		{
			pendingOnClick = false;
			pendingQr = false;
			pendingGallery = false;
			pendingCamera = true;
			requestCameraPermission();
		}
		else
		{
			// Both permissions are already held, so the camera opens directly.
			openCamera();
		}
	}

	/**
	 * This method checks for camera permission and then only
	 * performs the click action
	 */
	final void checkQrPermissions()
	{
		// The QR scanner needs only the camera permission; pendingQr makes the camera request use
		// the QR message.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED)
		{
			pendingOnClick = false;
			pendingQr = true;
			pendingGallery = false;
			pendingCamera = false;
			requestCameraPermission();
		}
		else
		{
			openQrScanner();
		}
	}

	/**
	 * This method checks for external storage permission and then only
	 * performs the click action
	 */
	final void checkGalleryPermissions()
	{
		// The gallery needs only storage permission, requested with code 30 and resumed through
		// pendingGallery.
		if (ActivityCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED)
		{
			pendingOnClick = false;
			pendingQr = false;
			pendingGallery = true;
			pendingCamera = false;
			requestStoragePermission(getResources()
					.getString(R.string.permission_externalstorage_photogallery));
		}
		else
		{
			openGallery();
		}
	}

	/**
	 * This method requests for both external storage and camera permission
	 */
	private void requestCameraAndStoragePermission()
	{
		// A rationale is shown only when both permissions qualify for one; otherwise both are
		// requested directly in the order storage, camera, which onRequestPermissionsResult relies
		// on for code 32.
		if(ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
				ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
		{
			showPermissionRationale(getResources()
					.getString(R.string.permission_camera_external), 32);
		}
		else
		{
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.CAMERA},
					32);
		}
	}

	/**
	 * This method requests for camera permission
	 */
	private void requestCameraPermission()
	{
		// The rationale text depends on whether the QR scanner or the camera waits for the
		// permission.
		if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
		{
			if(pendingQr)
			{
				showPermissionRationale(getResources()
						.getString(R.string.permission_camera_qr), 31);
			}
			else
			{
				showPermissionRationale(getResources()
						.getString(R.string.permission_camera), 31);
			}
		}
		else
		{
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.CAMERA},
					31);
		}
	}

	/**
	 * This method opens the device's camera activity
	 */
	private void openCamera()
	{
		// Inserts a new media store entry with a time-based title and asks the camera app to write
		// the photo there; request code 10 routes the result to handleCameraResult.
		try
		{
			// Devices without a camera get a message instead and no entry is inserted.
			if(AppUtils.hasCamera(getPackageManager()))
			{
				((MyApplication) getApplicationContext())
						.trackEvent(getResources().getString(R.string.ga_addnote),
								getResources().getString(R.string.ga_addnote_camera_action),
								getResources().getString(R.string.ga_addnote_camera_label));
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.TITLE, "picture_"
						+ System.currentTimeMillis() +".jpg");
				Intent takePictureIntent = new Intent(MediaStore
						.ACTION_IMAGE_CAPTURE);

				// The returned URI is kept in cameraImageUri so onActivityResult can read it on
				// success or delete the entry otherwise.
				cameraImageUri = getContentResolver()
						.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

				startActivityForResult(takePictureIntent, 10);

			}
			else
			{
				AppUtils.showSnackbar(dataLayout, getResources()
						.getString(R.string.notelist_camera_absent));
			}
		}
		catch(Resources.NotFoundException e)
		{
			// Only missing resources are caught here; other failures from the insert or start
			// propagate.
			Logger.log(getClass().getSimpleName() + " openCamera", e.toString());
		}
	}

	/**
	 * This method opens the device's qr scanner activity
	 */
	private void openQrScanner()
	{
		// The scanner needs a rear camera; its result comes back with request code 12.
		if(AppUtils.hasBackCamera(getPackageManager()))
		{
			((MyApplication) getApplicationContext())
					.trackEvent(getResources().getString(R.string.ga_addnote),
							getResources().getString(R.string.ga_addnote_qr_action),
							getResources().getString(R.string.ga_addnote_qr_label));
			Intent intent = new Intent(ActivityNoteList.this, CaptureActivity.class);
			startActivityForResult(intent, 12);
		}
		else
		{
			AppUtils.showSnackbar(dataLayout, getResources()
					.getString(R.string.notelist_backcamera_absent));
		}
	}

	/**
	 * This method opens the device's gallery activity
	 */
	private void openGallery()
	{
		((MyApplication) getApplicationContext())
				.trackEvent(getResources().getString(R.string.ga_addnote),
						getResources().getString(R.string.ga_addnote_photogallery_action),
						getResources().getString(R.string.ga_addnote_photogallery_label));
		// Picking from external images returns the chosen image URI with request code 11, handled
		// by handleGalleryResult.
		Intent galleryIntent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(galleryIntent, 11);
	}

	/**
	 * This method is called to check if search needs to be enabled or not
	 * and determine no notes added screen based on list size
	 */
	public void updateMenuState()
	{
		// Does nothing before the options menu exists. With 0 notes the empty view is shown; with
		// 1 note the list shows but search and sort stay off; with 2 or more both are turned on.
		if(menu != null)
		{
			MenuItem search = menu.findItem(R.id.action_notelist_search);
			search.setVisible(false);
			setSortEnabled(false);

			if(noteAdapter.getItemCount() > 0)
			{
				if(noteAdapter.getItemCount() > 1)
				{
					search.setVisible(true);
					setSortEnabled(true);
				}

				recyclerView.setVisibility(View.VISIBLE);
				recyclerView.scrollToPosition(0);
				noNotesLayout.setVisibility(View.GONE);
			}
			else
			{
				showNoNotes();
			}
		}
	}

	/**
	 * Shows the empty folder view. While a search is open the add button is off and the hint
	 * hidden; otherwise the hint asks for a tap on the add button.
	 */
	private void showNoNotes()
	{
		// While a search is open an empty list means no matches, so adding is disabled and the add
		// hint is hidden.
		recyclerView.setVisibility(View.GONE);
		noNotesLayout.setVisibility(View.VISIBLE);

		if(searchHeader.getVisibility() == View.VISIBLE)
		{
			addNoteButtonLayout.setEnabled(false);
			noNotesTapPlusText.setVisibility(View.GONE);
		}
		else
		{
			addNoteButtonLayout.setEnabled(true);
			noNotesTapPlusText.setVisibility(View.VISIBLE);
			// Html.fromHtml renders the plus sign large and bold between the two translated
			// phrases.
			noNotesTapPlusText.setText(Html.fromHtml(
					getResources().getString(R.string.tap_on)+ " " +
							"\" <big><b> + </b></big> \" " +
							getResources().getString(R.string.to_add_new_note)));
		}
	}

	/**
	 *
	 * @param noteLocalId - note local id of current note saved in local database
	 * @param noteServerId - note server id of current note saved in local database
	 */
	@Override
	public void onPairChanged(int noteLocalId, int noteServerId)
	{
		// Delete requests coming back through OnIntPairChanged take the same path as a confirmed
		// delete and remove the row at selectedPosition.
		deleteNote(noteLocalId, noteServerId);
	}

	/**
	 * Called by ActivityUnlock after a note is unlocked: requestCode carries the note's local id
	 * and type its note type, while resultCode is not read.
	 */
	@Override
	public void onResult(int requestCode, int resultCode, String type)
	{
		String noteSearchText = searchEditText.getText().toString().trim();
		// Local copy of the search state at this moment, passed on so the list can restore the
		// search on return.
		boolean isNoteSearched = searchHeader.getVisibility() == View.VISIBLE;

		Intent currentIntent =
				new Intent(ActivityNoteList.this, ActivityNote.class)
						.putExtra("noteOperation", "edit")
						.putExtra("fromClass", "noteList")
						.putExtra("noteListFolderId", folderId)
						.putExtra("noteFolderId", folderId)
						.putExtra("noteListFolderName", folderName)
						.putExtra("noteId", requestCode)
						.putExtra("isTagSearched", isTagSearched)
						.putExtra("searchedTagText", searchedTagText)
						.putExtra("isNoteSearched", isNoteSearched)
						.putExtra("searchedNoteText", noteSearchText);

		// Any type other than "image" (case-insensitive) opens the note as text.
		if(type.equalsIgnoreCase("image"))
		{
			currentIntent.putExtra("noteType", type);
		}
		else
		{
			currentIntent.putExtra("noteType", "text");
		}

		startActivity(currentIntent);
		overridePendingTransition(0, 0);
		finish();
	}
	/*
	 * (non-Javadoc)
	 * @see com.belririo.list.NoteClickListener#onNoteClick(com.belririo.pojo.PojoNoteDetail)
	 */

	@Override
	public void onNoteClick(PojoNoteDetail clickedNote)
	{
		// A tap while the add panel is open only closes the panel.
		boolean isNoteOptionsOn = dismissAddOptions();

		if(!isNoteOptionsOn)
		{
			if(clickedNote != null)
			{
				//hiding any open keyboard
				AppUtils.hideKeyboard(ActivityNoteList.this);

				selectedNote = clickedNote;
				String tempNoteType = "text";

				if(selectedNote.getNote_type()
						.equalsIgnoreCase("image"))
				{
					tempNoteType = "image";
				}

				if(tempNoteType.equals("image"))
				{
					// Image notes need storage permission before opening; if it is missing the
					// open is deferred with pendingOnClick and resumed from selectedNote once code
					// 30 is granted.
					if (ActivityCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED)
					{
						pendingOnClick = true;
						pendingQr = false;
						pendingGallery = false;
						pendingCamera = false;
						requestStoragePermission(getResources()
								.getString(R.string.permission_externalstorage_onclick));
					}
					else
					{
						openNoteEditor();
					}
				}
				else
				{
					openNoteEditor();
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.belririo.list.NoteLongClickListener#onNoteLongClick(com.belririo.pojo.PojoNoteDetail, int)
	 */
	@Override
	public void onNoteLongClick(PojoNoteDetail selectedNote, int selectedPosition)
	{
		// A long press while the add panel is open only closes the panel.
		boolean isNoteOptionsOn = dismissAddOptions();

		if(!isNoteOptionsOn)
		{
			//check if note is in sync, if yes then show a message saying not allowed
			if(((MyApplication) getApplicationContext()).syncedNoteIds != null
					&& ((MyApplication) getApplicationContext()).syncedNoteIds.size() > 0
					&& ((MyApplication) getApplicationContext())
					.syncedNoteIds.contains(selectedNote.getNlocal_id()))
			{
				AppUtils.showSnackbar(coordinatorLayout, getResources().getString(R.string
						.sync_note_error));
			}
			else
			{
				// Stored for saveReminder, clearReminder and deleteNote, which all act on the
				// adapter row at this position.
				this.selectedPosition = selectedPosition;

				//hiding any open keyboard
				AppUtils.hideKeyboard(ActivityNoteList.this);

				showNoteOptions(selectedNote);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent result)
	{
		super.onActivityResult(requestCode, resultCode, result);

		// Gallery result: a missing data intent is reported as an image that could not be chosen.
		if (requestCode == 11 && resultCode == RESULT_OK)
		{
			if(result != null)
			{
				handleGalleryResult(result);
			}
			else
			{
				showUnableToChooseImage();
			}
		}
		else if(requestCode == 10 && resultCode == RESULT_OK)
		{
			// Camera result: the photo was written to cameraImageUri, so the intent is not needed.
			handleCameraResult();
		}
		else if(requestCode == 10 && cameraImageUri != null)
		{
			// Any non-OK camera result removes the media store entry inserted by openCamera so no
			// empty photo is left behind.
			getContentResolver().delete(cameraImageUri, null, null);
		}
		else if(requestCode == 12 && result != null)
		{
			// The QR result starts a text note whose description is the scanned text from the
			// DisplayText extra, whatever the result code.
			startActivity(new Intent(ActivityNoteList.this, ActivityNote.class)
					.putExtra("noteOperation", "add")
					.putExtra("noteType", "text")
					.putExtra("fromClass", "noteList")
					.putExtra("noteListFolderId", folderId)
					.putExtra("noteFolderId", folderId)
					.putExtra("noteListFolderName", folderName)
					.putExtra("noteDescription", result.getStringExtra("DisplayText"))
					.putExtra("isTagSearched", isTagSearched)
					.putExtra("searchedTagText", searchedTagText)
					.putExtra("isNoteSearched", false)
					.putExtra("searchedNoteText", ""));

			overridePendingTransition(0, 0);
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back closes one layer at a time: first the add panel, then the search, and only then
		// returns to the folder list.
		if(addNoteOptionsLayout.getVisibility() == View.VISIBLE)
		{
			hideView(addNoteOptionsLayout);
		}
		else if(searchHeader.getVisibility() == View.VISIBLE)
		{
			searchHeader.setVisibility(View.GONE);
			isNoteSearched = false;
            searchedNoteText = "";
			// Clearing the text also fires the search watcher, which restores the unfiltered list.
			searchEditText.setText(searchedNoteText);
		}
		else
		{
			// CLEAR_TOP returns to an existing folder list if there is one, and the folder search
			// state is handed back.
			startActivity(new Intent(ActivityNoteList.this, ActivityFolderList.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
					.putExtra("fromClassForRate", "noteList")
					.putExtra("isFolderSearched", isFolderSearched)
					.putExtra("searchedFolderText", searchedFolderText));

			overridePendingTransition(0, 0);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Intent extras are read before views are built because initViews uses folderName and the
		// note search state.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notelist);

		//READ INTENT VALUES
		readIntentExtras();
		//INITIALIZE VIEWS
		initViews();
		//set listeners
		setListeners();

		// Prepares progressBar, which the sync menu item shows while a manual sync runs.
		setupProgressBar();
		// registered once, as onDestroy unregisters them; the unlock screen sends while this one
		// is paused
		//register alarm broadcast receiver
		registerReceiver(alarmReceiver,
				new IntentFilter("alarmReceiverNoteList"));
		//Registering receiver to receive sync updates
		registerReceiver(syncReceiver,
				new IntentFilter("syncReceiver"));

		//Registering receiver to receive sort by changes
		registerReceiver(sortByReceiver,
				new IntentFilter("receiverNoteListSortBy"));

		// Both unlock receivers stay registered while the unlock screen covers this one, which is
		// why registration happens here and not in onResume.
		registerReceiver(noteUnlockReceiver,
				new IntentFilter("unlockNoteReminder"));

		registerReceiver(noteShortcutUnlockReceiver,
				new IntentFilter("unlockNoteShortcut"));

		((MyApplication) getApplicationContext()).activities.add(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_notelist, menu);
		// menu is stored before the load task starts, since setSortEnabled and updateMenuState
		// read it.
		this.menu = menu;
		// Each creation of the options menu starts a fresh load of the notes.
		new NoteListLoadTask(this).execute();
		return true;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Unregisters the same five receivers registered in onCreate.
		unregisterReceiver(alarmReceiver);
		unregisterReceiver(syncReceiver);
		unregisterReceiver(sortByReceiver);
		unregisterReceiver(noteUnlockReceiver);
		unregisterReceiver(noteShortcutUnlockReceiver);

		// Removes this instance from the application's list of open activities by its index.
		if(((MyApplication) getApplicationContext()).activities != null
				&& ((MyApplication) getApplicationContext()).activities.size() > 0
				&& ((MyApplication) getApplicationContext()).activities.contains(this))
		{
			int tempIndex = ((MyApplication) getApplicationContext()).activities.indexOf(this);
			((MyApplication) getApplicationContext()).activities.remove(tempIndex);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();

		AppUtils.hideKeyboard(ActivityNoteList.this);

		// Any menu click first closes an open add panel and, if one was open, does nothing else.
		boolean isNoteOptionOn = dismissAddOptions();

		if(!isNoteOptionOn)
		{
			if (id == R.id.action_notelist_add)
			{
				((MyApplication) getApplicationContext())
						.trackEvent(getResources().getString(R.string.ga_notelist),
								getResources().getString(R.string.ga_notelist_addnote_action),
								getResources().getString(R.string.ga_notelist_addnote_label));

				showView(addNoteOptionsLayout);
				return true;
			}
			else if (id == R.id.action_notelist_sync)
			{
				//ignore the click while a sync is running
				if(!syncing)
				{
					((MyApplication) getApplicationContext())
							.trackEvent(getResources().getString(R.string.ga_notelist),
									getResources().getString(R.string.ga_notelist_sync_action),
									getResources().getString(R.string.ga_notelist_sync_label));
					// Without a network only a no connection message is shown and syncing stays
					// false.
					if (NetworkUtils.isNetworkAvailable(ActivityNoteList.this))
					{
						progressBar.setVisibility(View.VISIBLE);
						progressBar.startProgress();

						syncing = true;

						((MyApplication) getApplicationContext()).scheduleSyncIfNeeded();
					}
					else
					{
						AppUtils.showSnackbar(noteListLayout, getString(com.belririo.R.string
								.msg_noconnection));
					}
				}

				return true;
			}
			else if (id == R.id.action_notelist_search)
			{
				InputMethodManager inputManager = (InputMethodManager)
						getSystemService(Context.INPUT_METHOD_SERVICE);
				// Forces the soft keyboard open so the user can type the search at once.
				inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

				((MyApplication) getApplicationContext())
						.trackEvent(getResources().getString(R.string.ga_notelist),
								getResources().getString(R.string.ga_notelist_search_action),
								getResources().getString(R.string.ga_notelist_search_label));
				searchHeader.setVisibility(View.VISIBLE);
                // A new search always starts empty, discarding any earlier search text.
                searchedNoteText = "";
				searchEditText.setText(searchedNoteText);

				searchEditText.requestFocus();
				return true;
			}
			else if (id == R.id.action_notelist_sortby)
			{
                // Sort opens only while sortEnabled is true, which needs at least two notes.
                if(sortEnabled)
                {
                    ((MyApplication) getApplicationContext())
                            .trackEvent(getResources().getString(R.string.ga_notelist_overflow),
                                    getResources().getString(R.string.ga_notelist_more_sortby_action),
                                    getResources().getString(R.string.ga_notelist_more_sortby_label));
                    startActivity(new Intent(ActivityNoteList.this, ActivitySortBy.class)
                            .putExtra("sortFrom", "noteList"));
                    overridePendingTransition(0, 0);
                }


				return true;
			}
			else if (id == R.id.action_notelist_tags)
			{
				((MyApplication) getApplicationContext())
						.trackEvent(getResources().getString(R.string.ga_notelist_overflow),
								getResources().getString(R.string.ga_notelist_more_tag_action),
								getResources().getString(R.string.ga_notelist_more_tag_label));
				// The tag list opens without a search, and this list finishes.
				startActivity(new Intent(ActivityNoteList.this, ActivityTagList.class)
						.putExtra("noteListFolderId", folderId)
						.putExtra("noteListFolderName", folderName)
						.putExtra("isTagSearched", false)
						.putExtra("searchedTagText", "")
						.putExtra("fromClass", "noteList"));

				overridePendingTransition(0, 0);
				finish();
				return true;
			}
			else if (id == R.id.action_notelist_settings)
			{
				((MyApplication) getApplicationContext())
						.trackEvent(getResources().getString(R.string.ga_notelist_overflow),
								getResources().getString(R.string.ga_notelist_more_settings_action),
								getResources().getString(R.string.ga_notelist_more_settings_label));
				startActivity(new Intent(ActivityNoteList.this, ActivitySettings.class));
				overridePendingTransition(0, 0);
				return true;
			}
			else if (id == R.id.action_notelist_ratethisapp)
			{
				((MyApplication) getApplicationContext())
						.trackEvent(getResources().getString(R.string.ga_notelist_overflow),
								getResources().getString(R.string.ga_notelist_more_rateapp_action),
								getResources().getString(R.string.ga_notelist_more_rateapp_label));
				try
				{
					// Opens the app's store page through a chooser; if no app can handle it, the
					// failure is logged and a message is shown.
					startActivity(Intent.createChooser(
							new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" +
									getPackageName())), getResources().getString(R.string
									.notelist_overflow_ratethisapp)));
				}
				catch(Exception e)
				{
					Logger.log(getClass().getSimpleName()
							+ " onOptionsItemSelected", e.toString());
					AppUtils.showSnackbar(dataLayout, getResources()
							.getString(R.string.notelist_overflow_noapptoshare));
				}
				return true;
			}
			else if (id == android.R.id.home)
			{
				// Same navigation as the final back step in onBackPressed.
				startActivity(new Intent(ActivityNoteList.this, ActivityFolderList.class)
						.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
						.putExtra("fromClassForRate", "noteList")
						.putExtra("isFolderSearched", isFolderSearched)
						.putExtra("searchedFolderText", searchedFolderText));

				overridePendingTransition(0, 0);
				finish();
			}
		}

		// Reached for clicks not handled above, including home and clicks that only closed the add
		// panel.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions,
										   int[] grantResults)
	{
		// Code 32 asked for storage and camera in that order, so index 0 is storage and index 1 is
		// camera. Both granted opens the camera; a single grant re-asks only for the missing one
		// with its own code; neither, or a result of another length, re-explains both.
		if (requestCode == 32) {
			if(grantResults.length == 2)
			{
				boolean isWriteGranted = false;
				boolean isCameraGranted = false;
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					isWriteGranted = true;
				}

				if(grantResults[1] == PackageManager.PERMISSION_GRANTED)
				{
					isCameraGranted = true;
				}

				if(isWriteGranted && isCameraGranted)
				{
					openCamera();
				}
				else if(isWriteGranted)
				{
					showPermissionRationale(getResources()
							.getString(R.string.permission_camera), 31);
				}
				else if(isCameraGranted)
				{
					showPermissionRationale(getResources()
									.getString(R.string.permission_externalstorage_camera),
							30);
				}
				else
				{
					showPermissionRationale(getResources()
							.getString(R.string.permission_camera_external), 32);
				}

			}
			else
			{
				showPermissionRationale(getResources()
						.getString(R.string.permission_camera_external), 32);
			}
			return;
		}
		else if (requestCode == 30) {
			// Code 30 resumes the one action waiting for storage, checking camera, then gallery,
			// then note open; its flag is cleared before running so a later grant does not repeat
			// it.
			if(grantResults.length == 1)
			{
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					if(pendingCamera)
					{
						pendingCamera = false;
						openCamera();
					}
					else if(pendingGallery)
					{
						pendingGallery = false;
						openGallery();
					}
					else if(pendingOnClick)
					{
						pendingOnClick = false;
						openNoteEditor();
					}

				}
				else
				{
					// On denial the rationale for the same pending action is shown again with code
					// 30, so the user can retry.
					if(pendingCamera)
					{
						showPermissionRationale(getResources()
										.getString(R.string.permission_externalstorage_camera),
								30);
					}
					else if(pendingGallery)
					{
						showPermissionRationale(getResources()
								.getString(R.string.permission_externalstorage_photogallery),
								30);
					}
					else if(pendingOnClick)
					{
						showPermissionRationale(getResources()
								.getString(R.string.permission_externalstorage_onclick),
								30);
					}

				}
			}
			else
			{
				// A result without exactly one entry, for example an interrupted request, is
				// treated as a denial.
				if(pendingCamera)
				{
					showPermissionRationale(getResources()
									.getString(R.string.permission_externalstorage_camera),
							30);
				}
				else if(pendingGallery)
				{
					showPermissionRationale(getResources()
									.getString(R.string.permission_externalstorage_photogallery),
							30);
				}
				else if(pendingOnClick)
				{
					showPermissionRationale(getResources()
									.getString(R.string.permission_externalstorage_onclick),
							30);
				}
			}
			return;
		}
		else if (requestCode == 31) {
			// Code 31 resumes the camera or the QR scanner, whichever waited for the camera
			// permission.
			if(grantResults.length == 1)
			{
				if(grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					if(pendingCamera)
					{
						pendingCamera = false;
						openCamera();
					}
					else if(pendingQr)
					{
						pendingQr = false;
						openQrScanner();
					}

				}
				else
				{
					// On denial the rationale matches the pending action: the QR text when
					// pendingQr is set, the camera text otherwise.
					if(pendingQr)
					{
						showPermissionRationale(getResources()
								.getString(R.string.permission_camera_qr), 31);
					}
					else
					{
						showPermissionRationale(getResources()
								.getString(R.string.permission_camera), 31);
					}

				}
			}
			else
			{
				// A result without exactly one entry is treated as a denial.
				if(pendingQr)
				{
					showPermissionRationale(getResources()
							.getString(R.string.permission_camera_qr), 31);
				}
				else
				{
					showPermissionRationale(getResources()
							.getString(R.string.permission_camera), 31);
				}
			}
			return;
		}
		// Codes not issued by this class go to the superclass.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the sync switches each time the screen returns, for example after the settings
		// screen, so checkAutoSync sees current values.
		PojoSettings settings = MyApplication.getDatabase().getSettings();
		// Records this screen's header as the current class in the base activity.
		setCurrentClass(getResources().getString(R.string.header_notelist));

		if(settings != null)
		{
			syncNoteSave = settings.getSyncon_notesave();
			syncNetwork = settings.getSyncon_network();
		}
	}



}

/*
 * Shows a dialog-styled screen for creating a folder or for renaming a folder and changing its
 * lock. onCreate reads the "type" extra, binds the views, loads the existing folder names and
 * fills the form, then registers two broadcast receivers. Tapping OK goes through submit: add mode
 * writes a new row via addFolder, and edit mode goes through handleSave and validateAndSave to
 * saveFolder or to the unlock screen. Results reach the folder list through the two static sinks,
 * which the caller must set beforehand. The activity adds itself to the application's activity
 * list and removes itself in onDestroy.
 */
package com.belririo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belririo.application.MyApplication;
import com.belririo.listener.OnFolderDetailLoaded;
import com.belririo.listener.OnFolderDetailUpdated;
import com.belririo.util.AppUtils;
import com.belririo.util.DateUtils;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoFolderDetail;

import java.util.ArrayList;

public class ActivityFolderInfo extends NoteBaseActivity {

	private TextView titleView, nameErrorView;

	RelativeLayout rootLayout;
	EditText nameInput;
	CheckBox lockCheckBox;
	TextView cancelView, okView;

	/**
	 * Names of every stored folder, filled by loadFolderNames; validateName compares against them
	 * ignoring case to catch duplicates.
	 */
	private ArrayList<String> existingNames = new ArrayList<String>();
	/**
	 * type is compared with the add and edit strings to choose the mode; originalName is only
	 * filled in edit mode and stays empty when adding.
	 */
	private String type = "", originalName = "";
	int folderLocalId, folderServerId;
	/**
	 * Lock flag the folder had when opened, 0 or 1 from the "folderLocked" extra; handleSave
	 * routes on it instead of reading the database.
	 */
	private int lockedState = 0;
	String trackingScreen = "";

	private View.OnClickListener clickListener = new FolderInfoClickListener(this);

	/**
	 * Shared by every instance; addFolder and saveFolder call them with no null check, so a caller
	 * must set them before the user can confirm.
	 */
	private static OnFolderDetailLoaded addSink;
	private static OnFolderDetailUpdated updateSink;

	private BroadcastReceiver unlockReceiver = new FolderUpdateReceiver(this);

	private BroadcastReceiver pinReceiver = new PasswordCheckReceiver(this);

	private CompoundButton.OnCheckedChangeListener checkedListener = new LockCheckedListener(this);

	/**
	 * Besides reading the names, this binds every view, so it must run before bindListeners and
	 * setupMode touch those fields. When the database returns null or an empty list, existingNames
	 * is left as it was.
	 */
	private void loadFolderNames() {
		rootLayout = (RelativeLayout) findViewById(R.id.relative_folderinfo);
		nameInput = (EditText) findViewById(R.id.edittext_folderinfo_name);
		lockCheckBox = (CheckBox) findViewById(R.id.checkbox_folderinfo);
		titleView = (TextView) findViewById(R.id.textview_folderinfo_title);
		nameErrorView = (TextView) findViewById(R.id.textview_folderinfo_name_error);
		cancelView = (TextView) findViewById(R.id.textview_folderinfo_cancel);
		okView = (TextView) findViewById(R.id.textview_folderinfo_ok);
		// The sort order comes from preferences and defaults to "recent"; only the names are kept.
		ArrayList<PojoFolderDetail> foldersFromDb = MyApplication.getDatabase().getFolders(prefs.getString(getResources().getString(R.string.pref_sortby_state), "recent"));
		if (foldersFromDb != null && foldersFromDb.size() > 0) {
			existingNames.clear();
			for (int i = 0; i < foldersFromDb.size(); i++) {
				existingNames.add(foldersFromDb.get(i).getF_name());
			}
		}
	}

	/**
	 * Routes an edit by the lock it started with. Unlocked and box checked saves at once. Unlocked
	 * and unchecked goes through validateAndSave with "0". Locked and still checked goes through
	 * validateAndSave with "1". Locked but unchecked opens the unlock screen, so removing a lock
	 * needs that step first. A server id above 0 picks "Update", otherwise "Add".
	 */
	private void handleSave(int serverid) {
		if (lockedState == 0) {
			if (lockCheckBox.isChecked()) {
				if (serverid > 0) {
					saveFolder("Update", "");
				} else {
					saveFolder("Add", "");
				}
			} else {
				validateAndSave(serverid, "0");
			}
		} else if (lockedState == 1) {
			if (lockCheckBox.isChecked()) {
				validateAndSave(serverid, "1");
			} else {
				Intent unlockintent = new Intent(ActivityFolderInfo.this, ActivityUnlock.class).putExtra("unlockType", getString(R.string.header_unlockFolder)).putExtra("unlockComponent", "folderinfo");
				startActivity(unlockintent);
				overridePendingTransition(0, 0);
			}
		}
	}

	/**
	 * Compares the typed name and the requested lock value with what is stored, and the lock value
	 * is read again from the database.
	 */
	private void validateAndSave(int serverid, String folderLockedFor) {
		int lockedInt = MyApplication.getDatabase().getFolderLockedState(folderLocalId);
		// The match ignores case, so changing "work" to "Work" counts as no rename and takes the
		// later branches.
		if (!nameInput.getText().toString().equalsIgnoreCase(originalName)) {
			if (lockCheckBox.isChecked()) {
				Intent unlockintent = new Intent(ActivityFolderInfo.this, ActivityUnlock.class).putExtra("unlockType", getString(R.string.header_unlockFolder)).putExtra("unlockComponent", "folderinfo");
				startActivity(unlockintent);
				overridePendingTransition(0, 0);
			} else {
				if (serverid > 0) {
					saveFolder("Update", "");
				} else {
					saveFolder("Add", "");
				}
			}
		} else if (nameInput.getText().toString().equalsIgnoreCase(originalName) && folderLockedFor.equalsIgnoreCase(String.valueOf(lockedInt))) {
			AppUtils.showSnackbar(rootLayout, getString(R.string.folderinfo_unchanged));
			finish();
		} else if (nameInput.getText().toString().equalsIgnoreCase(originalName) && !folderLockedFor.equalsIgnoreCase(String.valueOf(lockedInt))) {
			if (serverid > 0) {
				saveFolder("Update", "lockstate");
			} else {
				saveFolder("Add", "lockstate");
			}
		} else {
			if (serverid > 0) {
				saveFolder("Update", "");
			} else {
				saveFolder("Add", "");
			}
		}
	}

	/**
	 * Receives the new folder once addFolder stores it.
	 */
	public static void setAddSink(OnFolderDetailLoaded sink) {
		addSink = sink;
	}

	/**
	 * Receives the edited folder after a saveFolder call that is not "lockstate".
	 */
	public static void setUpdateSink(OnFolderDetailUpdated sink) {
		updateSink = sink;
	}

	private void bindListeners() {
		okView.setOnClickListener(clickListener);
		cancelView.setOnClickListener(clickListener);
		lockCheckBox.setOnCheckedChangeListener(checkedListener);
		nameInput.addTextChangedListener(new TrimTextWatcher(this));
	}

	private void setupMode() {
		// In add mode the keyboard is forced open. In edit mode the form is filled from the intent
		// extras and the cursor is put at the end of the name.
		if (type.equalsIgnoreCase(getString(R.string.folderlist_add))) {
			titleView.setText(getString(R.string.header_newfolder));
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		} else if (type.equalsIgnoreCase(getString(R.string.folderlist_edit))) {
			titleView.setText(getString(R.string.header_editfolder));
			originalName = getIntent().getStringExtra("folderName");
			lockedState = getIntent().getIntExtra("folderLocked", 0);
			folderLocalId = getIntent().getIntExtra("folderId", 0);
			folderServerId = getIntent().getIntExtra("folderServerId", 0);
			nameInput.setText(originalName);
			nameInput.setSelection(nameInput.getText().length());
			if (lockedState == 1) {
				lockCheckBox.setChecked(true);
			}
			// The folder with local id 1 named "All" cannot be renamed: the field is made
			// unfocusable and the keyboard is hidden. The lock box stays usable.
			if (folderLocalId == 1 && originalName.equalsIgnoreCase("All")) {
				nameInput.setFocusable(false);
				nameInput.setClickable(false);
				AppUtils.hideKeyboard(this);
			} else {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			}
		}
	}

	/**
	 * Entry point for OK. A type that matches neither mode string does nothing.
	 */
	final void submit() {
		if (type.equalsIgnoreCase(getString(R.string.folderlist_add))) {
			addFolder();
		} else if (type.equalsIgnoreCase(getString(R.string.folderlist_edit))) {
			handleSave(folderServerId);
		}
	}

	/**
	 * mode decides the sync state written ("toupdate" for "Update", otherwise "add"). updateType
	 * "lockstate" instead uses editFolderKeepSync, which is given no sync state. Both paths store
	 * the trimmed name with a date built from the current locale.
	 */
	final void saveFolder(String mode, String updateType) {
		long databaseValue;
		int locked = 0;
		if (lockCheckBox.isChecked())
			locked = 1;
		final String folderName = nameInput.getText().toString().trim();
		String modifiedDate = DateUtils.formatNow(getResources().getConfiguration().locale);
		if (updateType.equalsIgnoreCase("lockstate")) {
			PojoDatabaseFolderData folderData = new PojoDatabaseFolderData();
			folderData.setFolderLocalId(folderLocalId);
			folderData.setFolderName(folderName);
			folderData.setFolderLockedState(locked);
			folderData.setFolderDate(modifiedDate);
			folderData.setFolderDateTimestamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, modifiedDate));
			databaseValue = MyApplication.getDatabase().editFolderKeepSync(folderData);
		} else {
			String folderSynced = "";
			if (mode.equalsIgnoreCase("Update")) {
				folderSynced = "toupdate";
			} else {
				folderSynced = "add";
			}
			PojoDatabaseFolderData folderData = new PojoDatabaseFolderData();
			folderData.setFolderLocalId(folderLocalId);
			folderData.setFolderName(folderName);
			folderData.setFolderLockedState(locked);
			folderData.setFolderSyncedState(folderSynced);
			folderData.setFolderDate(modifiedDate);
			folderData.setFolderDateTimestamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, modifiedDate));
			databaseValue = MyApplication.getDatabase().editFolder(folderData);
		}
		// A return of -1 from the database call means failure; the screen then stays open with an
		// error message.
		if (databaseValue != -1) {
			if (updateType.equalsIgnoreCase("lockstate")) {
				AppUtils.showSnackbar(rootLayout, getString(R.string.folderinfo_unchanged));
			} else {
				PojoFolderDetail folderDetail = new PojoFolderDetail();
				folderDetail.setF_name(folderName);
				// The server id and the local id are read back from the database after the write.
				// The local id is looked up by the new name, so it relies on names being unique.
				folderDetail.setFserver_id(MyApplication.getDatabase().getFolderServerIdFromLocalId(folderLocalId));
				folderDetail.setLocked(locked);
				// This repeats the sync state chosen above so the list shows what was stored.
				folderDetail.setSynced(mode.equalsIgnoreCase("Update") ? "toupdate" : "add");
				folderDetail.setFlocal_id(MyApplication.getDatabase().getFolderLocalIdByName(folderName));
				folderDetail.setFolderDate(modifiedDate);
				folderDetail.setFolderDateTimestamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, modifiedDate));
				updateSink.onFolderDetailUpdated(folderDetail);
			}
			finish();
		} else {
			AppUtils.showSnackbar(rootLayout, getString(R.string.folderinfo_edit_fail));
		}
	}

	/**
	 * Stores a new folder with server id 0 and sync state "add", then sends the same values to
	 * addSink. The new local id is found by looking up the folder's name.
	 */
	private void addFolder() {
		String modifiedDate = DateUtils.formatNow(getResources().getConfiguration().locale);
		long databaseValue;
		PojoDatabaseFolderData folderData = new PojoDatabaseFolderData();
		String folderName = nameInput.getText().toString().trim();
		int lockedInt = 0;
		if (lockCheckBox.isChecked())
			lockedInt = 1;
		folderData.setFolderName(folderName);
		folderData.setFolderLockedState(lockedInt);
		folderData.setFolderServerId(0);
		folderData.setFolderSyncedState("add");
		folderData.setFolderDate(modifiedDate);
		folderData.setFolderDateTimestamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, modifiedDate));
		databaseValue = MyApplication.getDatabase().saveFolder(folderData);
		if (databaseValue != -1) {
			PojoFolderDetail folderDetail = new PojoFolderDetail();
			folderDetail.setF_name(nameInput.getText().toString().trim());
			folderDetail.setFserver_id(0);
			folderDetail.setLocked(lockedInt);
			folderDetail.setSynced("add");
			folderDetail.setFolderDate(modifiedDate);
			folderDetail.setFolderDateTimestamp(DateUtils.dateToTimestamp(getResources().getConfiguration().locale, modifiedDate));
			folderDetail.setFlocal_id(MyApplication.getDatabase().getFolderLocalIdByName(folderName));
			addSink.onFolderDetail(folderDetail);
			finish();
		} else {
			AppUtils.showSnackbar(rootLayout, getString(R.string.folderinfo_add_fail));
		}
	}

	/**
	 * Returns true when the name is acceptable and false when it is blank or taken. It also
	 * updates the field's background and the error text.
	 */
	final boolean validateName() {
		boolean hasError = false, aNameError = false;
		if (nameInput.getText().toString().length() > 0) {
			for (int i = 0; i < existingNames.size(); i++) {
				// The input is trimmed here, but the blank check below uses the untrimmed length,
				// so a name made only of spaces passes that check.
				if (existingNames.get(i).equalsIgnoreCase(nameInput.getText().toString().trim())) {
					aNameError = true;
				}
			}
		}
		// An empty field always fails, because no branch below runs for it.
		if (nameInput.getText().toString().length() <= 0) {
			nameInput.setBackgroundResource(R.drawable.edittext_baseline_error);
			nameErrorView.setText(getString(R.string.folderinfo_name_blank));
		}
		if (nameInput.getText().toString().length() > 0) {
			if (type.equalsIgnoreCase(getString(R.string.folderlist_add))) {
				if (!aNameError) {
					nameInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
					nameErrorView.setText("");
					hasError = true;
				} else {
					nameInput.setBackgroundResource(R.drawable.edittext_baseline_error);
					nameErrorView.setText(getString(R.string.folderinfo_folder_exist));
				}
			} else if (type.equalsIgnoreCase(getString(R.string.folderlist_edit))) {
				if (!aNameError) {
					nameInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
					nameErrorView.setText("");
					hasError = true;
				} else {
					// When editing, the folder's own name is in existingNames. A match is
					// therefore allowed when the input equals originalName ignoring case;
					// otherwise it is reported as an existing folder.
					if (!nameInput.getText().toString().equalsIgnoreCase(originalName)) {
						nameInput.setBackgroundResource(R.drawable.edittext_baseline_error);
						nameErrorView.setText(getString(R.string.folderinfo_folder_exist));
					} else {
						nameInput.setBackgroundResource(R.drawable.edittext_baseline_nonerror);
						nameErrorView.setText("");
						hasError = true;
					}
				}
			}
		}
		return hasError;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Drops the title bar and uses a rounded background so the screen looks like a dialog.
		supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_folderinfo);
		this.getWindow().setBackgroundDrawableResource(R.drawable.activity_corner);
		// The "type" extra must be present, because equalsIgnoreCase is called on it directly.
		type = getIntent().getStringExtra("type");
		// Any type other than add is tracked as the edit screen, even one that setupMode ignores.
		if (type.equalsIgnoreCase(getResources().getString(R.string.folderlist_add))) {
			trackingScreen = getResources().getString(R.string.ga_folderinfo_add);
		} else {
			trackingScreen = getResources().getString(R.string.ga_folderinfo_edit);
		}
		((MyApplication) getApplicationContext()).trackEvent(trackingScreen, getResources().getString(R.string.ga_taglist_onload_action), getResources().getString(R.string.ga_taglist_onload_label));
		// This order is needed: views and names first, then listeners, then the form values that
		// depend on the mode.
		loadFolderNames();
		bindListeners();
		setupMode();
		((MyApplication) getApplicationContext()).activities.add(this);
		// The receivers are registered once and unregistered in onDestroy.
		registerReceiver(unlockReceiver, new IntentFilter("unlockFolderInfo"));
		// Listens for the "receiverSetPinFolder" action; it is unregistered in onDestroy along
		// with the other receiver.
		registerReceiver(pinReceiver, new IntentFilter("receiverSetPinFolder"));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(unlockReceiver);
		unregisterReceiver(pinReceiver);
		// Removes this activity from the shared list by index, and only when it is actually there.
		if (((MyApplication) getApplicationContext()).activities != null && ((MyApplication) getApplicationContext()).activities.size() > 0 && ((MyApplication) getApplicationContext()).activities.contains(this)) {
			int loc = ((MyApplication) getApplicationContext()).activities.indexOf(this);
			((MyApplication) getApplicationContext()).activities.remove(loc);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same new-folder header string is reported in both add and edit mode.
		setCurrentClass(getResources().getString(R.string.header_newfolder));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_OUTSIDE is ignored. Returning false leaves every touch unconsumed, so touches
		// outside do not close the screen here.
		switch (event.getAction()) {
		case MotionEvent.ACTION_OUTSIDE:
			break;
		}
		return false;
	}
}

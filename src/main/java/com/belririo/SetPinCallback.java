/*
 * Handles the server reply to setting a PIN from the set-PIN screen. On a 200 reply with flag "1",
 * if the screen was opened from the folder list or settings, each checked folder is marked locked
 * in the local database and queued for sync. Three broadcasts then go out and the typed PIN is
 * confirmed. Flag "0" shows the server's message, and any other failure shows the generic server
 * snackbar. The form is re-enabled on every path.
 */
package com.belririo;

import android.content.Intent;
import android.text.TextUtils;

import com.belririo.application.MyApplication;
import com.belririo.util.DateUtils;
import com.belririo.util.AppUtils;
import com.belririo.pojo.PojoDatabaseFolderData;
import com.belririo.pojo.PojoSettingsSetPin;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

class SetPinCallback implements Callback<PojoSettingsSetPin> {
	final ActivitySettingsSetPIN activity;

	SetPinCallback(ActivitySettingsSetPIN activity) {
		this.activity = activity;
	}

	public void handleSetPinResponse(PojoSettingsSetPin model, Response response) {
		if (response.getStatus() == 200 && model != null && !TextUtils.isEmpty(model.getResultflag())) {
			if (model.getResultflag().equalsIgnoreCase("1")) {
				// The source screen is matched case-insensitively against header strings. From any
				// other screen no folder is locked, but the broadcasts and the confirmation still
				// run.
				if (activity.fromClass.equalsIgnoreCase(activity.getString(R.string.header_folderlist)) || activity.fromClass.equalsIgnoreCase(activity.getResources().getString(R.string.header_settings))) {
					ArrayList<Integer> folderIds = activity.folderAdapter.getCheckedFolderIds();
					// With no folder checked, nothing is written and the flow goes straight to the
					// broadcasts.
					if (folderIds.size() > 0) {
						for (int i = 0; i < folderIds.size(); i++) {
							String operation = "add";
							// A folder the server already knows is marked "toupdate"; any other
							// folder is marked "add".
							if (MyApplication.getDatabase().getFolderServerIdFromLocalId(folderIds.get(i)) > 0) {
								operation = "toupdate";
							}
							// The date is formatted once per folder, and that same string is
							// converted to the timestamp, so the stored date and timestamp agree.
							String folderDate = DateUtils.formatNow(activity.getResources().getConfiguration().locale);
							PojoDatabaseFolderData folderData = new PojoDatabaseFolderData();
							folderData.setFolderLocalId(folderIds.get(i));
							folderData.setFolderLockedState(1);
							folderData.setFolderSyncedState(operation);
							folderData.setFolderDate(folderDate);
							folderData.setFolderDateTimestamp(DateUtils.dateToTimestamp(activity.getResources().getConfiguration().locale, folderDate));
							MyApplication.getDatabase().updateFolderLockedState(folderData);
						}
					}
				}
				// Three broadcasts tell the other screens that a PIN was set. They go out before
				// confirmPinSetting runs.
				Intent notesForFolderIntent = new Intent("receiverSetPinNote");
				activity.sendBroadcast(notesForFolderIntent);
				Intent lockFolderIntent = new Intent("receiverSetPinFolder");
				activity.sendBroadcast(lockFolderIntent);
				Intent shareImageIntent = new Intent("receiverSetPinShareNote");
				activity.sendBroadcast(shareImageIntent);
				activity.confirmPinSetting(activity.newPinInput.getText().toString().trim(), "set");
			} else if (model.getResultflag().equalsIgnoreCase("0")) {
				activity.showAlertDialog(activity.getString(R.string.msg_alert), model.getMessage());
			}
		} else {
			AppUtils.showSnackbar(activity.rootLayout, activity.getString(R.string.msg_server));
		}
		activity.enableForm();
	}

	@Override
	public void success(PojoSettingsSetPin pojoSettingsSetPin, Response response) {
		handleSetPinResponse(pojoSettingsSetPin, response);
	}

	@Override
	public void failure(RetrofitError error) {
		activity.enableForm();
		AppUtils.showSnackbar(activity.rootLayout, activity.getString(R.string.msg_server));
	}
}

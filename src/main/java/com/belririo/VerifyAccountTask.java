/*
 * Checks in the background whether every folder is synced, with the settings progress bar shown
 * meanwhile. If they are, the change-account dialog opens; otherwise the sync-now dialog is shown.
 */
package com.belririo;

import android.os.AsyncTask;
import android.view.View;

class VerifyAccountTask extends AsyncTask<Void, Void, Boolean> {
	final ActivitySettings activity;

	VerifyAccountTask(ActivitySettings activity) {
		this.activity = activity;
	}

	protected Boolean checkAccount(Void... voids) {
		// This runs on a worker thread, so allFoldersSynced must not touch views.
		boolean syncComplete = activity.allFoldersSynced();
		return syncComplete;
	}

	@Override
	protected Boolean doInBackground(Void... voids) {
		return checkAccount(voids);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.progressBar4.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(Boolean isSyncComplete) {
		super.onPostExecute(isSyncComplete);
		activity.progressBar4.setVisibility(View.GONE);
		if (isSyncComplete) {
			activity.showChangeAccountDialog();
		} else {
			activity.showSyncNowDialog();
		}
	}
}

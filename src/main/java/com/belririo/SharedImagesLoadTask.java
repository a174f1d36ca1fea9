/*
 * Background task that loads images handed to the screen by a share intent and adds them to the
 * note. A single share reads one stream URI and a multiple share reads a list. Each URI goes
 * through the activity's gallery image handling to produce a path. Afterwards, non-empty paths are
 * added to the view and the undo history, the save menu is refreshed and any collected errors are
 * shown. If no paths come back, an error dialog appears instead.
 */
package com.belririo;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import java.util.ArrayList;

class SharedImagesLoadTask extends AsyncTask<Void, Void, ArrayList<String>> {
	final ActivityNoteShareImage activity;

	SharedImagesLoadTask(ActivityNoteShareImage activity) {
		this.activity = activity;
	}

	protected ArrayList<String> loadSharedPaths(Void... params) {
		ArrayList<String> paths = new ArrayList<String>();
		if (activity.singleShare) {
			Uri sharedUri = activity.getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
			if (sharedUri != null) {
				paths.add(activity.manipulateGalleryImageAsync(sharedUri));
			}
		} else {
			activity.shareUris = activity.getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			if (activity.shareUris != null) {
				// At most 8 images are taken; code 5 records that more were shared
				if (activity.shareUris.size() > 8) {
					for (int i = 0; i < 8; i++) {
						paths.add(activity.manipulateGalleryImageAsync(activity.shareUris.get(i)));
					}
					activity.errorCodes.add(5);
				} else {
					for (int i = 0; i < activity.shareUris.size(); i++) {
						paths.add(activity.manipulateGalleryImageAsync(activity.shareUris.get(i)));
					}
				}
			}
		}
		return paths;
	}

	@Override
	protected ArrayList<String> doInBackground(Void... params) {
		return loadSharedPaths(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The codes are cleared before each load, so only errors from this run are shown at the
		// end.
		activity.errorCodes.clear();
		activity.overlayLayout.setVisibility(View.VISIBLE);
		activity.shareProgress.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPostExecute(ArrayList<String> paths) {
		super.onPostExecute(paths);
		if (paths != null && paths.size() > 0) {
			for (int i = 0; i < paths.size(); i++) {
				// Empty paths are skipped. Each kept path goes into newImageNames and the view, and
				// is pushed as an "add" undo step.
				if (paths.get(i).length() > 0) {
					activity.newImageNames.add(paths.get(i));
					activity.addImage(paths.get(i));
					activity.pushUndo(paths.get(i), "add");
				}
			}
			activity.updateSaveMenu();
			activity.showImageErrors();
		} else {
			activity.showErrorDialog(activity.getResources().getString(R.string.notelist_unabletoChooseImage), true);
		}
		activity.shareProgress.setVisibility(View.GONE);
		activity.overlayLayout.setVisibility(View.GONE);
	}
}

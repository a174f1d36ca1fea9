/*
 * Background task that turns the note's image names into URIs and shares them together with the
 * note title. Before the work starts it sets the external flag and disables the share menu item,
 * and it restores both when the work ends. An empty result shows an error snackbar instead of
 * sharing. The note progress indicator is hidden at the end.
 */
package com.belririo;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.belririo.util.AppUtils;
import com.belririo.pojo.PojoNoteImageManipulations;

import java.util.ArrayList;

class ShareNoteImagesTask extends AsyncTask<Void, Void, ArrayList<Uri>> {
	final ActivityNoteShareImage activity;

	ShareNoteImagesTask(ActivityNoteShareImage activity) {
		this.activity = activity;
	}

	protected ArrayList<Uri> loadImageUris(Void... params) {
		ArrayList<Uri> imageUris = new ArrayList<Uri>();
		for (int i = 0; i < activity.imageItems.size(); i++) {
			Uri path = activity.getUriFromFile(((PojoNoteImageManipulations) activity.imageItems.get(i)).getImageName());
			// An image with no URI is dropped, so the share can hold fewer images than the note.
			if (path != null) imageUris.add(path);
		}
		return imageUris;
	}

	@Override
	protected ArrayList<Uri> doInBackground(Void... params) {
		return loadImageUris(params);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.fromExternal = true;
		activity.optionsMenu.findItem(R.id.action_notedetail_share).setEnabled(false);
	}

	@Override
	protected void onPostExecute(ArrayList<Uri> imageUris) {
		super.onPostExecute(imageUris);
		activity.fromExternal = false;
		activity.optionsMenu.findItem(R.id.action_notedetail_share).setEnabled(true);
		if (imageUris != null && imageUris.size() > 0) {
			activity.shareImages(activity.getResources().getString(R.string.notelist_share_title) + " " + activity.titleView.getText().toString().trim() + "\n\n", imageUris);
		} else {
			AppUtils.showSnackbar(activity.shareLayout, activity.getString(R.string.notelist_unabletoshareImage));
		}
		activity.noteProgress.setVisibility(View.GONE);
	}
}

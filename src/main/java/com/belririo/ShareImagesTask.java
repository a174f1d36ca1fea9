/*
 * Collects share Uris for a note's images off the main thread, then shares them under the note
 * title. onPreExecute sets shareBusy and disables the share menu item. doInBackground delegates to
 * collectShareUris. onPostExecute delegates to finishShare, which clears the flag, re-enables the
 * item and hides the progress bar. It then shares the Uris or shows a toast when there are none.
 */
package com.belririo;

import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.belririo.util.AppUtils;
import com.belririo.pojo.PojoNoteImageManipulations;

import java.util.ArrayList;

class ShareImagesTask extends AsyncTask<Void, Void, ArrayList<Uri>> {

	final ActivityNote activity;

	ShareImagesTask(ActivityNote paramActivityNote) {
		activity = paramActivityNote;
	}

	protected ArrayList<Uri> collectShareUris(Void[] paramArrayOfVoid) {
		ArrayList<Uri> localArrayList = new ArrayList<Uri>();
		Uri imgUri;
		// In the add state each image name goes through getUriFromPath. Otherwise http names go
		// through getUriFromUrl, the nPadImage entry is skipped and the remaining names are
		// treated as paths.
		if (activity.syncedState.equalsIgnoreCase("add")) {
			for (int i = 0; i < activity.images.size(); i++) {
				imgUri = activity.getUriFromPath(
						((PojoNoteImageManipulations) activity.images.get(i))
								.getImageName());
				// Null Uris are dropped; for example, three images with one unresolvable name
				// yield two Uris.
				if (imgUri != null)
					localArrayList.add(imgUri);
			}
		}
		else {
			for (int j = 0; j < activity.images.size(); j++) {
				if (((PojoNoteImageManipulations) activity.images.get(j))
						.getImageName().startsWith("http")) {
					imgUri = activity
							.getUriFromUrl(((PojoNoteImageManipulations) activity.images
									.get(j)).getImageName());
					if (imgUri != null)
						localArrayList.add(imgUri);
				}
				else if (!((PojoNoteImageManipulations) activity.images.get(j))
						.getImageName().equalsIgnoreCase("nPadImage")) {
					imgUri = activity
							.getUriFromPath(((PojoNoteImageManipulations) activity.images
									.get(j)).getImageName());
					if (imgUri != null)
						localArrayList.add(imgUri);
				}
			}
		}
		return localArrayList;
	}

	   protected void finishShare(ArrayList<Uri> shareUris)
	   {
	     super.onPostExecute(shareUris);
	         activity.shareBusy = false;	     
		    activity.optionsMenu.findItem(R.id.action_notedetail_share).setEnabled(true);
		  if(shareUris != null && shareUris.size() > 0){
		     // The share text is the share title, a space, the trimmed note title and two line
		     // breaks.
		     activity.shareImages(activity.getResources().getString(R.string.notelist_share_title) + " " + activity.titleView.getText().toString().trim()  + "\n\n" , shareUris);
		  }
		  else{
		     AppUtils.showToast(activity,activity.getString(R.string.notelist_unabletoshareImage));
		  }
	      activity.progressBar3.setVisibility(View.GONE);
	   }
	
	@Override
	protected ArrayList<Uri> doInBackground(Void[] paramArrayOfVoid) {
		return collectShareUris(paramArrayOfVoid);
	}

	@Override
	protected void onPostExecute(ArrayList<Uri> shareUris) { 
	     finishShare(shareUris);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	    activity.shareBusy = true;	    
	    activity.optionsMenu.findItem(R.id.action_notedetail_share).setEnabled(false);
	}
}

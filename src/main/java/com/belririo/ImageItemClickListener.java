package com.belririo;

import android.view.View;
import android.widget.AdapterView;

import com.belririo.pojo.PojoNoteImageManipulations;

/**
 * This click listener handles when the user clicks an image thumbnail.
 * 
 */
class ImageItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityNote note;

    ImageItemClickListener(ActivityNote note) {
        this.note = note;
    }

    /**
     * Every click is ignored while shareBusy is set.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Ignore clicks while sharing is busy
        if (!note.shareBusy) {
            // Check if the check boxes are shown, then select the images
            if (((PojoNoteImageManipulations) parent.getAdapter().getItem(position)).isShowCheckBoxes()) {
                ((PojoNoteImageManipulations) note.images.get(position)).setImageChecked(!((PojoNoteImageManipulations) parent.getAdapter().getItem(position)).isImageChecked());
                // The toggle goes through note.images at the same position, so the adapter must
                // list those objects in that order.
                note.imageAdapter.notifyDataSetChanged();
            } else {
                // An item named "nPadImage" in any case opens the image source dialog instead of
                // showing an image.
                if (!((PojoNoteImageManipulations) parent.getAdapter().getItem(position)).getImageName().equalsIgnoreCase("nPadImage")) {
                    // Show the selected image
                    note.showImage(((PojoNoteImageManipulations) parent.getAdapter().getItem(position)).getImageName(), position);
                } else {
                    // Let the user pick an image source
                    note.showImageSourceDialog();
                }
            }
        }
    }
}

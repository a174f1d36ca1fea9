package com.belririo;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Sizes the image grid to the measured height of bigImageDummyLayout once layout is done.
 */
class NoteLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

    final ActivityNote note;

    NoteLayoutListener(ActivityNote note){
        this.note = note;
    }

    @Override
    public void onGlobalLayout(){
        // The height is read here because it is zero until the view has been laid out.
        note.bigImageSize = note.bigImageDummyLayout.getHeight();
        // Remove the listener so it won't called back.
        note.bigImageDummyLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

        // Update the grid view to use the size just computed above.
        ViewGroup.LayoutParams params = note.imageGridView.getLayoutParams();
        params.height = note.bigImageSize ;
        note.imageGridView.setLayoutParams(params);
    }
}

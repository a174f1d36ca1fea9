/*
 * Routes taps on the add-note option rows of the note list. The keyboard and options layout are
 * hidden first, then the tapped view is matched by identity against the activity's text, camera,
 * QR and gallery rows. Text logs an event, starts ActivityNote in add mode with the current folder
 * and tag-search state, and closes the list. The other three defer to the activity's permission
 * checks.
 */
package com.belririo;

import android.content.Intent;
import android.view.View;

import com.belririo.application.MyApplication;
import com.belririo.util.AppUtils;

class NoteListMenuClickListener implements View.OnClickListener {
  final ActivityNoteList activity;

  NoteListMenuClickListener(ActivityNoteList paramActivityNoteList) {
    this.activity = paramActivityNoteList;
  }

  @Override
  public void onClick(View paramView) {
    AppUtils.hideKeyboard(this.activity);
    this.activity.hideView(this.activity.addNoteOptionsLayout);
    if (paramView == this.activity.addTextLayout) {
      ((MyApplication) this.activity.getApplicationContext())
          .trackEvent(this.activity.getResources().getString(R.string.ga_addnote), this.activity
              .getResources().getString(R.string.ga_addnote_text_action),
              this.activity.getResources().getString(R.string.ga_addnote_text_label));
      // isNoteSearched goes out as false with empty text, while the tag search flag and text pass
      // through unchanged.
      this.activity.startActivity(new Intent(this.activity, ActivityNote.class)
          .putExtra("noteOperation", "add").putExtra("noteType", "text")
          .putExtra("fromClass", "noteList")
          .putExtra("noteListFolderId", this.activity.folderId)
          .putExtra("noteFolderId", this.activity.folderId)
          .putExtra("noteListFolderName", this.activity.folderName)
          .putExtra("isTagSearched", this.activity.isTagSearched)
          .putExtra("searchedTagText", this.activity.searchedTagText)
          .putExtra("isNoteSearched", false)
          .putExtra("searchedNoteText", ""));
      this.activity.overridePendingTransition(0, 0);
      // finish removes the list, so it is not left beneath the new note screen.
      this.activity.finish();
      return;
    }

    if (paramView == this.activity.addCameraLayout) {
      this.activity.checkCameraPermissions();
      return;
    }

    if (paramView == this.activity.addQrLayout) {
      this.activity.checkQrPermissions();
      return;
    }

    // A view matching none of the four rows falls through with only the keyboard and options
    // hidden.
    if (paramView == this.activity.addGalleryLayout)
      this.activity.checkGalleryPermissions();
  }
}

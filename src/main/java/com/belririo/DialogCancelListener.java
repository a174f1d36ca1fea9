/*
 * View click handler that cancels the dialog given at construction, so the dialog's cancel path
 * runs rather than a plain dismiss.
 */
package com.belririo;

import android.support.v7.app.AppCompatDialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener
{
  final ActivityNoteList activity;
  final AppCompatDialog dialog;

  DialogCancelListener(ActivityNoteList activity, AppCompatDialog dialog)
  {
    this.activity = activity;
    this.dialog = dialog;
  }

  public void onClick(View paramView)
  {
    this.dialog.cancel();
  }
}

/*
 * Closes the dialog that reported the click, and behaves the same for positive, negative or
 * neutral buttons.
 */
package com.belririo;

import android.content.DialogInterface;

class DismissOnClickListener
   implements DialogInterface.OnClickListener
 {
   final ActivityNoteList activity;
 
   DismissOnClickListener(ActivityNoteList paramActivityNoteList)
   {
     this.activity = paramActivityNoteList;
   }
 
   public void onClick(DialogInterface paramDialogInterface, int paramInt)
   {
     paramDialogInterface.dismiss();
   }
 }

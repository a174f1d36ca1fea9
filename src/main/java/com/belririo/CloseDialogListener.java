/*
 * Dialog button handler that closes the dialog whose button was pressed, whichever button it was.
 */
package com.belririo;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener{

	final ActivityNoteList activity;

	CloseDialogListener(ActivityNoteList paramActivityNoteList) {
		activity = paramActivityNoteList;
	}	
	@Override
	 public void onClick(DialogInterface arg, int arg1) {
	      arg.dismiss();
	  }


}

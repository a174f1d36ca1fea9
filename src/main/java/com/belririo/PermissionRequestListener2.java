/*
 * Dialog button handler that dismisses the dialog and then requests runtime permissions picked by
 * its stored request code. Code 31 asks for the camera, 30 for external storage writes and 32 for
 * both. The same code is passed as the request code so the result can be matched. Any other code
 * only dismisses.
 */
package com.belririo;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

class PermissionRequestListener2 implements DialogInterface.OnClickListener{
	final int requestCode;
	final ActivityNoteList activity;
	
	PermissionRequestListener2(ActivityNoteList list, int rc){
		activity=list;
		requestCode = rc;
	}

	@Override
	 public void onClick(DialogInterface arg, int arg1) {
	      arg.dismiss();
	      if (requestCode == 31) {
          ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 31) ;          
	      }
	      else if (requestCode == 30) {
	          ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 30) ;                    
	      }
	      else if (requestCode == 32) {
	          ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 32) ;     
	      }
	  }
}

/*
 * Dialog button handler that exits the app to the home screen. It dismisses the dialog and
 * finishes each activity in the application's activities list. It then starts the home category
 * main intent as a new task.
 */
package com.belririo;

import android.content.DialogInterface;
import android.content.Intent;

import com.belririo.application.MyApplication;

class HomeExitListener implements DialogInterface.OnClickListener {

    final NoteBaseActivity activity;

    HomeExitListener(NoteBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (((MyApplication)activity.getApplicationContext()).activities.size()>0){

            for (int l = 0; l < ((MyApplication)activity.getApplicationContext()).activities.size(); l++) {

                ((MyApplication) activity.getApplicationContext()).activities.get(l).finish();
            }
        }
        // The home intent is started from this activity after the finish calls, since finish only
        // schedules an activity to close.
        activity.startActivity(homeIntent);
    }
}

/*
 * After boot, and only when the user is both registered and verified, walks every stored note
 * reminder. Reminders whose time has passed have their reminder row deleted. The rest are
 * scheduled again through MyApplication.parseAndScheduleReminder and keep their time, folder, tags
 * and alarm count.
 */
package com.belririo.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belririo.R;
import com.belririo.application.MyApplication;
import com.belririo.pojo.PojoDatabaseNoteReminder;
import com.belririo.util.DateUtils;

import java.util.ArrayList;

public class BootCompleteReceiver extends BroadcastReceiver {

	/**
	 * Both flags default to false, so a missing preference counts as not registered or not
	 * verified.
	 */
	private boolean isRegisteredAndVerified(Context context){
		SharedPreferences prefs=context.getSharedPreferences(context.getResources().getString(R.string.pref_SharedPref), Context.MODE_PRIVATE);
		boolean isRegistered=prefs.getBoolean(context.getResources().getString(R.string.pref_registered), false);
		boolean isVerified=prefs.getBoolean(context.getResources().getString(R.string.pref_verified), false);
		return isRegistered&&isVerified;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(context!=null){
			if(isRegisteredAndVerified(context)){
				ArrayList<PojoDatabaseNoteReminder> pojoDatabaseNoteReminders = MyApplication.getDatabase().getNoteReminders();
				if (pojoDatabaseNoteReminders != null&& pojoDatabaseNoteReminders.size() > 0) {
					for (int i = 0; i < pojoDatabaseNoteReminders.size(); i++) {
						// The stored reminder text is turned into a timestamp and compared with
						// DateUtils.currentSeconds(). A reminder due exactly now counts as past.
						Double rmDate = Double.parseDouble(DateUtils.dateToTimestamp(context.getResources().getConfiguration().locale, pojoDatabaseNoteReminders.get(i).getNoteReminder()));
						if (rmDate <= DateUtils.currentSeconds().longValue()) {
							// The note's reminder is cleared only when its server id is non-empty.
							// Note and server ids must be numeric strings, or Integer.parseInt
							// throws.
							if(!TextUtils.isEmpty(pojoDatabaseNoteReminders.get(i).getNoteServerId())){
								if (Integer.parseInt(pojoDatabaseNoteReminders.get(i).getNoteServerId()) <= 0) {
									MyApplication.getDatabase().clearNoteReminderWithoutDate(Integer.parseInt(pojoDatabaseNoteReminders.get(i).getNoteId()));
								}
								else{
									MyApplication.getDatabase().clearNoteReminderWithoutDate(Integer.parseInt(pojoDatabaseNoteReminders.get(i).getNoteId()));
								}
							}
							// The reminder row is deleted for every past reminder, whether or not
							// it has a server id.
							MyApplication.getDatabase().deleteNoteFromReminders(String.valueOf(pojoDatabaseNoteReminders.get(i).getNoteId()));
						} else {
							// Reminders still in the future are scheduled again with "set", using
							// the current time both formatted and as a timestamp. "set" stores a
							// new row, so the note's old row goes first.
							MyApplication.getDatabase().deleteNoteFromReminders(pojoDatabaseNoteReminders.get(i).getNoteId());
							// The note's stored alarm count is carried into the new schedule
							// unchanged, and an empty server id is passed on as 0.
							String noteAlarmCount = MyApplication.getDatabase().getNoteAlarmCount(Integer.parseInt(pojoDatabaseNoteReminders.get(i).getNoteId()));
							String currentTime= DateUtils.formatNow(context.getResources().getConfiguration().locale);
							((MyApplication) context.getApplicationContext()).parseAndScheduleReminder(context,
									pojoDatabaseNoteReminders.get(i).getNoteReminder(),
									Integer.parseInt(pojoDatabaseNoteReminders.get(i).getNoteId()),
									TextUtils.isEmpty(pojoDatabaseNoteReminders.get(i).getNoteServerId()) ? 0 : Integer.parseInt(pojoDatabaseNoteReminders.get(i).getNoteServerId()),
									noteAlarmCount,
									"set",
									pojoDatabaseNoteReminders.get(i).getNoteType(),
									Integer.parseInt(pojoDatabaseNoteReminders.get(i).getNoteFolderId()),
									pojoDatabaseNoteReminders.get(i).getNoteFolderName(),
									pojoDatabaseNoteReminders.get(i).getNoteTags(),
									currentTime,
									DateUtils.dateToTimestamp(context.getResources().getConfiguration().locale, currentTime));
						}

					}
				}
			}
		}
	}
}

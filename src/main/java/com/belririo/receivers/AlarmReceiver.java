/*
 * Runs when a note reminder fires. onReceive loads the note, removes its reminder, sends three
 * broadcasts and then posts a notification that reopens the note in ActivityNote. The two methods
 * share state through instance fields, so showNotification must run only after onReceive has
 * filled context, prefs, prefsEditor and the note fields. A counter in shared preferences gives
 * each notification its id. That id is recorded against the note and handed to ReceiverAlarmAction
 * for dismissal.
 */
package com.belririo.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.widget.RemoteViews;

import com.belririo.ActivityNote;
import com.belririo.R;
import com.belririo.application.MyApplication;

/**
 * To show the reminder notification and start ActivityNote activity.
 * 
 */

public class AlarmReceiver extends BroadcastReceiver {
	/**
	 * Filled by onReceive from the intent and the database for the alarm being handled, then read
	 * by showNotification.
	 */
	private int noteId = 0, noteFolderId = 0, noteLocked = 0;
	private String noteMessage = "", noteType = "";
	private Context context;
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;

	private void showNotification() {
		// The stored counter is read, defaulting to 2 when absent, and written back incremented,
		// so the value read here becomes this notification's id. A first reminder gets id 2 and
		// leaves 3 stored.
		int notificationCount = prefs.getInt(
				context.getResources().getString(R.string.pref_notification_count),
				2);
		prefsEditor.putInt(
				context.getResources().getString(R.string.pref_notification_count),
				(notificationCount + 1));
		prefsEditor.apply();
		
		String preNSR = MyApplication.getDatabase().getNoteReminderIds(noteId);
		String nSR;
		// Appends the id to the note's comma-separated list of notification ids: an empty list
		// becomes "2", and "2" becomes "2,3".
		if (preNSR.length() > 0) {
			nSR = preNSR + "," + notificationCount;
		} else {
			nSR = "" + notificationCount;
		}
		MyApplication.getDatabase().updateNoteAlarmIds(noteId, nSR);
		int defaultNotificationIcon = Build.VERSION.SDK_INT < 19 ? R.drawable.ic_launcher
				: R.drawable.notification_icon;
		// Intent for notification bar
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// For a locked note the title is replaced by a fixed lock message, which then fills both
		// the notification text and the intent's Message extra.
		if(noteLocked>0){
			noteMessage = context.getResources().getString(R.string.note_reminder_lock);
		}
		Intent i = (new Intent(context, ActivityNote.class))
				.putExtra("Message", noteMessage)
				.putExtra("noteOperation", "edit")
				.putExtra("noteType", noteType).putExtra("fromClass", "alarmReminder")
				.putExtra("noteListFolderId", noteFolderId)
				.putExtra("noteFolderId", noteFolderId).putExtra("isTagSearched", false)
				.putExtra("searchedTagText", "").putExtra("isNoteSearched", false)
				.putExtra("searchedNoteText", "").putExtra("noteId", noteId)
				.putExtra("notificationId", notificationCount)
				.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
								| Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		// A time-based request code usually keeps each PendingIntent separate, so
		// FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier reminder's intent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				(int) System.currentTimeMillis(), i, PendingIntent.FLAG_UPDATE_CURRENT);
		Bitmap icon = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
				.setSmallIcon(defaultNotificationIcon)
				.setContentTitle(
						context.getResources().getString(
								R.string.msg_remindernotification_title))
				.setStyle(new NotificationCompat.BigTextStyle().bigText(noteMessage))
				.setColor(ContextCompat.getColor(context, R.color.header))
				.setContentText(noteMessage).setAutoCancel(true)
				.setLargeIcon(icon)
				.setDefaults(Notification.DEFAULT_SOUND
						| Notification.DEFAULT_VIBRATE
						| Notification.DEFAULT_LIGHTS)
				.setContentIntent(pendingIntent);

		if (Build.VERSION.SDK_INT >= 21) {
			builder.setPriority(Notification.PRIORITY_MAX);
		}
		Notification n = builder.build();
		
		// Above SDK 16 the expanded view is a custom layout. Its action area broadcasts this
		// notification's id to ReceiverAlarmAction, which cancels the notification with that id.
		if (Build.VERSION.SDK_INT > 16) {
			RemoteViews expandedView = new RemoteViews(context.getApplicationContext().getPackageName(), R.layout.layout_notification_expanded);
			expandedView.setTextViewText(R.id.textview_notification_expanded_message, noteMessage);
			expandedView.setOnClickPendingIntent(R.id.relative_notification_expanded, pendingIntent);
			Intent intent = new Intent(context, ReceiverAlarmAction.class);
			intent.putExtra(context.getResources().getString(R.string.notification_bundle_id), notificationCount);
			PendingIntent pendingUpdateNow = PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
			// Tapping the action area dismisses the notification
			expandedView.setOnClickPendingIntent(R.id.relative_notification_expanded_action, pendingUpdateNow);
			n.bigContentView = expandedView;
		}
		
		notificationManager.notify(notificationCount, n);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		// The note id arrives under "noteLocalId" but is sent on under "noteId" in every outgoing
		// broadcast and intent.
		noteId = intent.getIntExtra("noteLocalId", 0);
		noteType = intent.getStringExtra("noteType");
		noteFolderId = intent.getIntExtra("noteFolderId", 0);
		String noteTags=intent.getStringExtra("noteTags");
		noteMessage = MyApplication.getDatabase().getNoteTitle(noteId);


		// The reminder row and the note's reminder are cleared before the notification is built,
		// since the alarm has now fired.
		MyApplication.getDatabase().deleteNoteFromReminders(String.valueOf(noteId));
		MyApplication.getDatabase().clearNoteReminderWithoutDate(noteId);

		noteLocked=MyApplication.getDatabase().getNoteLockedState(noteId);
		
		// shared preferences settings for notification count
		prefs = context.getSharedPreferences(
				context.getString(R.string.pref_SharedPref),
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		prefsEditor.apply();

		// Three broadcasts let any listeners registered for these actions react to this note's
		// alarm, and each one carries the note id.
		Intent intentAlarm=new Intent("alarmReceiverNoteList");
		intentAlarm.putExtra("noteFolderId", noteFolderId);
		intentAlarm.putExtra("noteId", noteId);
		context.sendBroadcast(intentAlarm);

		Intent intentTagAlarm=new Intent("alarmReceiverTagNoteList");
		intentTagAlarm.putExtra("noteTags", noteTags);
		intentTagAlarm.putExtra("noteId", noteId);
		context.sendBroadcast(intentTagAlarm);

		intentAlarm=new Intent("alarmReceiverNote");
		intentAlarm.putExtra("noteId", noteId);
		context.sendBroadcast(intentAlarm);

		showNotification();
	}

}

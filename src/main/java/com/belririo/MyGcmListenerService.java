/*
 * Turns incoming push messages into system notifications. onMessageReceived drops empty bundles
 * and messages from the notification_from_iid sender and picks the small and large icons. It then
 * sends an update-type message to showUpdateNotification and any other non-blank message to
 * showNotification. Plain messages all use notification id 1, so each replaces the last. Update
 * notices use id 65536 and fire broadcasts rather than open an activity. The show methods depend
 * on the icon fields, and plain messages also on prefs and editor, all of which onMessageReceived
 * must assign first.
 */
package com.belririo;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.belririo.receivers.ReceiverUpdateNow;
import com.belririo.receivers.ReceiverUpdateNowContent;

public class MyGcmListenerService extends GcmListenerService {
    /**
     * Assigned only in the plain-message branch of onMessageReceived, just before
     * showNotification, which needs both.
     */
    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private Bitmap largeIcon;
    private int iconResId;

    private void showNotification(String msg){

        // The counter lives in shared preferences: when absent it reads as 1 and is written back
        // as 2; otherwise it grows by one per message.
        int count = prefs.getInt(getResources().getString(R.string.pref_notification_count),1);
        editor.putInt(getResources().getString(R.string.pref_notification_count),(++count));
        editor.apply();

        NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(this,ActivityNotification.class);
        intent.putExtra(getResources().getString(R.string.notification_bundle_text),msg);
        // The current time truncated to int serves as request code, so calls made at different
        // moments get separate PendingIntents, each with its own message.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this,(int)System.currentTimeMillis(),intent,PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(iconResId).setContentTitle(getResources().getString(R.string.app_name)).setStyle(new NotificationCompat.BigTextStyle().bigText(msg)).setColor(ContextCompat.getColor(this,R.color.header)).setContentText(msg).setAutoCancel(true).setLargeIcon(largeIcon).setContentIntent(resultPendingIntent).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        if(Build.VERSION.SDK_INT >= 21)
            notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE).setPriority(Notification.PRIORITY_MAX);

        mNotificationManager.notify(1, notificationBuilder.build());

    }

    @Override
    public void onMessageReceived(String from, Bundle data) {
        if(!data.isEmpty()  && !from.equals(getResources().getString(R.string.notification_from_iid))) {//ignoring messages from iid
            String message = data.getString(getResources().getString(R.string.notification_param_message));
            String type = data.getString(getResources().getString(R.string.notification_param_type));

            // Below API 19 the launcher icon doubles as the small icon; later versions use the
            // dedicated notification_icon.
            if (Build.VERSION.SDK_INT < 19)
                iconResId = R.drawable.ic_launcher;
            else
                iconResId = R.drawable.notification_icon;

            largeIcon = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_launcher);
            // The resource string is the receiver of equalsIgnoreCase, so a missing type simply
            // counts as not an update.
            if (getResources().getString(R.string.notification_type_update).equalsIgnoreCase(type)) {
                showUpdateNotification(message);
            }else if (message != null && message.trim().length() > 0){
                prefs = getSharedPreferences(getString(R.string.pref_SharedPref), MODE_PRIVATE);
                editor = prefs.edit();
                editor.apply();
                showNotification(message);
            }
        }
    }

    public void showUpdateNotification(String message){
        NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

        Intent intent = new Intent(this, ReceiverUpdateNowContent.class);
        intent.putExtra(getResources().getString(R.string.notification_bundle_text),message);
        // The same 65536 used with notify below travels with the intent, so the receivers get the
        // notification's id.
        intent.putExtra(getResources().getString(R.string.notification_bundle_id),65536);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(this, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this).setSmallIcon(iconResId).setContentTitle(getResources().getString(R.string.app_name)).setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setColor(ContextCompat.getColor(this,R.color.header)).setContentText(message).setAutoCancel(true).setLargeIcon(largeIcon).setContentIntent(pendingIntent).setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);

        if(Build.VERSION.SDK_INT >= 21)
            notificationBuilder.setCategory(Notification.CATEGORY_MESSAGE).setPriority(Notification.PRIORITY_MAX);

        // The Update now action button is added only above API 16; on older versions tapping the
        // notification itself is the only way to reach ReceiverUpdateNowContent.
        if(Build.VERSION.SDK_INT > 16){
            Intent intent2 = new Intent(this, ReceiverUpdateNow.class);
            intent2.setAction(getResources().getString(R.string.notification_action_updatenow));
            intent2.putExtra(getResources().getString(R.string.notification_bundle_id),65536);

            PendingIntent pendIntent = PendingIntent.getBroadcast(this, (int)System.currentTimeMillis(), intent2, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.addAction(R.drawable.ic_update,getResources().getString(R.string.notification_button_updatenow),pendIntent);
        }

        mNotificationManager.notify(65536, notificationBuilder.build());

    }
}

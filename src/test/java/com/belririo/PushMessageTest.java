/*
 * Hands intents to MyGcmListenerService as pushes and checks the notifications posted, then what
 * their content intent and their button open. push puts the sender, plus an optional message and
 * type under keys taken from string resources, into the intent, creates the service and delivers
 * one start command. The notification manager's shadow records posted notifications by id, so
 * tests read them back and follow their pending intents without sending them. handles registers a
 * fake activity for an intent, so ReceiverUpdateNow finds either only a browser for the store's
 * web page or also a store app for its market address. tearDown resets the singletons after each
 * test.
 */
package com.belririo;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.belririo.receivers.ReceiverUpdateNow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Push messages as the GCM listener service gets them: a plain message and an update message,
 * their notifications and what tapping them does.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shadow of the app's notification manager; it keeps each posted notification by id until it
     * is cancelled.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    private void push(String from, String message, String type) {
        Intent intent = new Intent(app, MyGcmListenerService.class).putExtra("from", from);
        if (message != null)
            intent.putExtra(app.getString(R.string.notification_param_message), message);
        if (type != null)
            intent.putExtra(app.getString(R.string.notification_param_type), type);
        // startCommand(0, 1) passes no flags and start id 1, which runs the service's message
        // handling once.
        Robolectric.buildService(MyGcmListenerService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void plainMessageOpensTheNotificationScreenWithItsLinks() throws Exception {
        String text = "Read https://example.com/news today";
        push("123456", text, null);

        Notification notification = notifications.getNotification(1);
        assertNotNull(notification);
        assertEquals(2, TestSupport.prefs().getInt(app.getString(R.string.pref_notification_count), 0));
        // getSavedIntent gives the intent inside the PendingIntent without sending it, so the
        // screen is built from it directly.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ActivityNotification.class.getName(), open.getComponent().getClassName());
        ActivityNotification screen = Robolectric.buildActivity(ActivityNotification.class, open).setup().get();
        TextView message = (TextView) screen.findViewById(R.id.txt_notification_message);
        assertEquals(text, message.getText().toString());
        // The message is linkified: one span covers only the address, not the words around it.
        URLSpan[] links = ((Spanned) message.getText()).getSpans(0, text.length(), URLSpan.class);
        assertEquals(1, links.length);
        assertEquals("https://example.com/news", links[0].getURL());
    }

    @Test
    public void messagesFromTheInstanceIdServiceOrWithoutTextPostNothing() {
        // A sender equal to the instance-id one, a missing message and a blank message each post
        // no notification.
        push(app.getString(R.string.notification_from_iid), "a token message", null);
        push("123456", null, null);
        push("123456", "  ", null);
        assertEquals(0, notifications.size());
    }

    @Test
    public void updateMessageOpensTheMessageOrTheStore() throws Exception {
        push("123456", "Version 2 is out", app.getString(R.string.notification_type_update));
        // An update message uses a different id, and no plain notification is posted under id 1.
        Notification notification = notifications.getNotification(65536);
        assertNotNull(notification);
        assertNull(notifications.getNotification(1));

        // A tap on the notification shows the message.
        notification.contentIntent.send();
        // Sending the PendingIntent queues the start, so the looper is idled before the started
        // activity is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityNotification.class.getName(), shown.getComponent().getClassName());
        assertEquals("Version 2 is out", shown.getStringExtra(app.getString(R.string.notification_bundle_text)));
        // Opening the message cancels its notification.
        assertNull(notifications.getNotification(65536));

        // Its button opens the app's page in a store.
        push("123456", "Version 2 is out", app.getString(R.string.notification_type_update));
        // Pushed again because the tap above cancelled the first one.
        notification = notifications.getNotification(65536);
        assertEquals(app.getString(R.string.notification_button_updatenow), notification.actions[0].title.toString());
        // The system hands the button's explicit intent to its receiver.
        Intent button = shadowOf(notification.actions[0].actionIntent).getSavedIntent();
        assertEquals(ReceiverUpdateNow.class.getName(), button.getComponent().getClassName());
        // Without a store app the store's web page opens instead.
        String page = "https://play.google.com/store/apps/details?id=" + app.getPackageName();
        handles(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(page)), "com.example.browser");
        // Only a browser answers here, so the receiver opens the web page directly.
        new ReceiverUpdateNow().onReceive(app, button);
        assertEquals(page, shadowOf(app).getNextStartedActivity().getDataString());
        // The receiver cancels the update notification too.
        assertEquals(0, notifications.size());

        // With an app answering the market address as well, the receiver wraps that intent in a
        // chooser instead.
        handles(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("market://details?id=" + app.getPackageName())), "com.example.store");
        new ReceiverUpdateNow().onReceive(app, button);
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    /** Installs an app whose activity answers the intent. */
    private void handles(Intent intent, String packageName) {
        // A ResolveInfo needs an ActivityInfo with a package and class name for the package
        // manager shadow to return it as a match.
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }
}

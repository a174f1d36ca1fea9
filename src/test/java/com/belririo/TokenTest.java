/*
 * Runs RegistrationIntentService under Robolectric and checks what it leaves in the app's
 * preferences and which broadcasts it sends. Each test builds the service with a request intent,
 * calls onHandleIntent on the test thread, then idles the main looper so anything the service
 * posted, such as broadcasts to registered receivers, is delivered. The refresh test starts
 * MyInstanceIDListenerService first and runs the service intent that it started. The analytics
 * singleton is cleared after each test.
 */
package com.belririo;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.android.gms.iid.InstanceID;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The push token: fetched and stored by RegistrationIntentService, which tells the screens that
 * wait for it, and fetched again when the instance id service says it was refreshed.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Robolectric makes a new application for every test, so the static instance is cleared
        // here; otherwise the next test would meet one built for this test's application.
        TestSupport.resetSingletons();
    }

    /**
     * Calling onHandleIntent directly runs the service's work synchronously on the test thread.
     * The idle that follows delivers whatever that work posted to the main looper before the
     * assertions run.
     */
    private void run(Intent request) {
        Robolectric.buildIntentService(RegistrationIntentService.class, request).create().get().onHandleIntent(request);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void tokenIsStoredAndTheWaitingScreensAreTold() throws Exception {
        // Collects the action of every broadcast the receiver gets. The assertions use contains,
        // so the order of the two broadcasts does not matter.
        final List<String> told = new ArrayList<>();
        BroadcastReceiver waiting = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent.getAction());
            }
        };
        // One receiver is registered under two filters, so each of the two actions adds its own
        // entry to told.
        app.registerReceiver(waiting, new IntentFilter("receiverTokenAvailableSignup"));
        app.registerReceiver(waiting, new IntentFilter("receiverTokenAvailableAlreadyReg"));

        run(new Intent(app, RegistrationIntentService.class).putExtra("fromClass", "splashScreen"));

        // Asks InstanceID for the token again with the same sender id and scope. The equality
        // check holds only if this call returns the same token that the service stored.
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_senderid), "GCM", null);
        assertEquals(token, TestSupport.prefs().getString(app.getString(R.string.Devce_token), ""));
        assertTrue(TestSupport.prefs().getBoolean(app.getString(R.string.pref_sentTokenToGoogleServer), false));
        // A first fetch leaves the update flag false; the refresh test below expects the opposite.
        assertFalse(TestSupport.prefs().getBoolean(app.getString(R.string.pref_pushnotificationTokenToUpdate), false));
        assertTrue(told.contains("receiverTokenAvailableSignup"));
        assertTrue(told.contains("receiverTokenAvailableAlreadyReg"));
    }

    @Test
    public void aRefreshFetchesTheTokenAndMarksItForUpdate() {
        // The test expects starting the listener to start RegistrationIntentService with fromClass
        // "onTokenRefresh". The shadow application records that service intent, and the next line
        // reads it.
        Robolectric.buildService(MyInstanceIDListenerService.class).create().startCommand(0, 1);
        Intent request = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), request.getComponent().getClassName());
        assertEquals("onTokenRefresh", request.getStringExtra("fromClass"));

        // The recorded intent is run unchanged, so the extras set by the listener are the ones the
        // service reads.
        run(request);
        assertFalse(TestSupport.prefs().getString(app.getString(R.string.Devce_token), "").isEmpty());
        assertTrue(TestSupport.prefs().getBoolean(app.getString(R.string.pref_pushnotificationTokenToUpdate), false));
    }
}

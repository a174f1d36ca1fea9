/*
 * Opens ActivityFolderList for a verified account and checks that it reports the device's
 * ANDROID_ID and push token to the server's user record. The test then waits for the local flag
 * preference to read "true". The server is started once for the class, and singletons are reset
 * after the test.
 */
package com.belririo;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import com.belririo.application.MyApplication;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.NoteServer;
import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The folder list, opened after verification or from the splash, registers the device id with
 * the server stand-in once.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    private static NoteServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer(server);
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void folderListRegistersTheDeviceId() throws Exception {
        // The ANDROID_ID set here is the value later expected on the server's record.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-of-the-folders");
        Store.User user = server.store().addUser("9400000001", "device@example.com");
        user.verified = true;
        TestSupport.signedIn(true, true, "token");
        // The database is opened before updateSettings, and the account's mobile number and email
        // are stored locally for the folder list.
        MyApplication.getDatabase().open();
        MyApplication.getDatabase().updateSettings("9400000001", "device@example.com", "", "1");

        // The extras match those the splash passes when it opens the folder list.
        Robolectric.buildActivity(ActivityFolderList.class, new Intent(app, ActivityFolderList.class)
                .putExtra("fromClassForRate", "splash")
                .putExtra("isFolderSearched", false)
                .putExtra("searchedFolderText", "")).setup();

        String key = app.getString(R.string.pref_isuniqueid_updated);
        // The preference is stored as the string "true", not a boolean, and has up to 5000 ms to
        // appear.
        assertTrue(TestSupport.idleUntil(() -> "true".equals(TestSupport.prefs().getString(key, "")), 5000));
        assertEquals("device-of-the-folders", user.uniqueId);
        // The token stored by signedIn must reach the server along with the device id.
        assertEquals("token", user.deviceToken);
    }
}

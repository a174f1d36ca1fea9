/*
 * Drives ActivitySplash under Robolectric after TestSupport has stored the sign-in flags and a
 * push token, and checks which activity the splash opens next. routeFrom seeds that state, builds
 * the splash, waits for the started intent and then for the splash to finish. The verified case is
 * checked inline so it can also read an extra. Without a token, the result depends on
 * connectivity: offline still routes, while online shows the Play services error dialog and opens
 * nothing.
 */
package com.belririo;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Start-up routing as the manifest launches the app: by the stored sign-in state, with and
 * without a push token.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    @After
    public void tearDown() throws Exception {
        // Resetting the singletons keeps one case's stored sign-in state and database from leaking
        // into the next.
        TestSupport.resetSingletons();
    }

    /**
     * Returns the class name of the activity the splash starts for the given flags and token.
     */
    private String routeFrom(boolean registered, boolean verified, String token) throws Exception {
        TestSupport.signedIn(registered, verified, token);
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // Fails if nothing is started within 5000 ms.
        Intent next = TestSupport.nextStarted(splash, 5000);
        assertNotNull("no screen opened", next);
        // The worker thread finishes the splash right after it starts the next screen.
        for (int i = 0; i < 50 && !splash.isFinishing(); i++)
            Thread.sleep(10);
        // Polling allows up to about 500 ms (50 × 10 ms) for the worker thread to finish the
        // splash.
        assertTrue(splash.isFinishing());
        return next.getComponent().getClassName();
    }

    @Test
    public void withTokenRoutesBySignInState() throws Exception {
        // Not registered opens sign-up, while registered but unverified opens verification.
        assertEquals(ActivitySignUp.class.getName(), routeFrom(false, false, "token"));
        assertEquals(ActivityVerification.class.getName(), routeFrom(true, false, "token"));
        Intent folders;
        // The verified case does not use routeFrom, so it reads the extra from the intent and does
        // not check that the splash finished.
        TestSupport.signedIn(true, true, "token");
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        folders = TestSupport.nextStarted(splash, 5000);
        assertEquals(ActivityFolderList.class.getName(), folders.getComponent().getClassName());
        assertEquals("splash", folders.getStringExtra("fromClassForRate"));
    }

    @Test
    public void withoutTokenOfflineRoutesAfterTheDelay() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the host look offline, so an empty token still leads to a
        // route.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals(ActivityVerification.class.getName(), routeFrom(true, false, ""));
    }

    @Test
    public void withoutTokenOnlineChecksPlayServicesAndShowsItsDialog() throws Exception {
        // An empty token with connectivity left as the host sets it up.
        TestSupport.signedIn(false, false, "");
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // This host has no Play services: the library's own error dialog is shown, no route.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Nothing may be started within 2500 ms.
        assertNull(TestSupport.nextStarted(splash, 2500));
    }
}

package com.belririo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the app's preferences, waiting for a screen that the app opens
 * (some open it from a worker thread after a real-time pause), and clearing the singletons that
 * the app sets once per process, since Robolectric makes a new application for every test.
 */
final class TestSupport {

    private TestSupport() {
    }

    static SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getString(R.string.pref_SharedPref), Context.MODE_PRIVATE);
    }

    static void signedIn(boolean registered, boolean verified, String token) {
        Context app = RuntimeEnvironment.getApplication();
        prefs().edit()
                .putBoolean(app.getString(R.string.pref_registered), registered)
                .putBoolean(app.getString(R.string.pref_verified), verified)
                .putString(app.getString(R.string.Devce_token), token)
                .commit();
    }

    /** Idles the main looper, in real time too, until the activity starts another one. */
    static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (shadowOf(activity).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    static void resetSingletons() throws Exception {
        Field instance = AnalyticsTrackers.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Starts the server stand-in on a free loopback port and points the app's endpoint at it;
     * call before the application is created (in @BeforeClass).
     */
    static server.NoteServer startServer() throws java.io.IOException {
        server.NoteServer noteServer = new server.NoteServer(0, server.NoteServer.DEFAULT_PATH);
        noteServer.start();
        System.setProperty("belririo.endpoint", noteServer.endpoint());
        return noteServer;
    }

    static void stopServer(server.NoteServer noteServer) {
        System.clearProperty("belririo.endpoint");
        if (noteServer != null)
            noteServer.stop();
    }

    /** Idles the main looper, in real time too, until the condition holds (a server reply came). */
    static boolean idleUntil(java.util.function.BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        return condition.getAsBoolean();
    }

    /** True when a shown view of the activity's window (a snackbar's too) has this text. */
    static boolean showsText(Activity activity, String text) {
        return hasText(activity.getWindow().getDecorView(), text);
    }

    /** True when a shown TextView under the view holds exactly this text. */
    static boolean hasText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown() && text.contentEquals(((android.widget.TextView) view).getText()))
            return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (hasText(((android.view.ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    /** True when the dialog shown last has a view with this text (its message, a button...). */
    static boolean dialogShows(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && hasText(dialog.getWindow().getDecorView(), text);
    }
}

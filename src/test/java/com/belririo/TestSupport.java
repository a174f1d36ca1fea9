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

    /** True when a visible TextView of the activity's window shows exactly this text. */
    static boolean showsText(Activity activity, String text) {
        return showsText(activity.getWindow().getDecorView(), text);
    }

    private static boolean showsText(android.view.View view, String text) {
        if (view.getVisibility() != android.view.View.VISIBLE)
            return false;
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString()))
            return true;
        if (view instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
                if (showsText(((android.view.ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}

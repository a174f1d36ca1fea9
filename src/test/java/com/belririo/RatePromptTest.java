/*
 * Checks the rate-app dialog on the folder list, which is driven by counters kept in the default
 * shared preferences under string-resource keys. prompt launches the folder list through
 * FolderScreens with a given intent and returns the dialog only if it is showing. A launch intent
 * from the splash adds one to the launch counter, so each call is one counted launch. Each test
 * seeds the counter or the install date, launches, presses a button, and then checks the
 * preferences and whether the next launch prompts.
 */
package com.belririo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rate-app prompt on the folder list, counted on launches through the splash.
 */
@RunWith(RobolectricTestRunner.class)
public class RatePromptTest {

    @After
    public void tearDown() throws Exception {
        // Singletons are reset so preferences and the database of one test do not carry into the
        // next.
        TestSupport.resetSingletons();
    }

    /**
     * Preference keys are string resources, so reading them through the app gives the same keys
     * the app itself writes.
     */
    private static String key(int id) {
        return FolderScreens.app().getString(id);
    }

    /** Launches the folder list and returns the rate prompt it shows, or null. */
    private static AlertDialog prompt(Intent launch) throws Exception {
        // The record of the latest dialog is cleared first, so a dialog left from an earlier
        // launch is never taken for this launch's prompt.
        ShadowDialog.reset();
        ActivityFolderList list = FolderScreens.start(launch);
        assertFalse(list.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null means no prompt on this launch; a dialog that exists but was dismissed also counts
        // as no prompt.
        if (dialog == null || !dialog.isShowing())
            return null;
        // The message check makes sure the dialog is the rate prompt and not some other dialog.
        assertEquals(list.getString(R.string.rateapp_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return (AlertDialog) dialog;
    }

    @Test
    public void rateNowOpensTheStoreAndStopsThePrompt() throws Exception {
        // With the counter at 3, the next launch brings it to 4 with no prompt, and the launch
        // after that (5) prompts.
        TestSupport.prefs().edit().putInt(key(R.string.pref_rate_app_launch_times), 3).commit();
        assertNull(prompt(FolderScreens.launchIntent()));
        AlertDialog dialog = prompt(FolderScreens.launchIntent());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        FolderScreens.settle();
        // The positive button starts a chooser wrapping an ACTION_VIEW intent for this package's
        // market URI.
        Intent chooser = shadowOf(FolderScreens.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent store = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("market://details?id=" + FolderScreens.app().getPackageName()), store.getData());
        assertFalse(dialog.isShowing());
        // The opt-out flag is now set, so the next launch does not prompt whatever the counter is.
        assertTrue(TestSupport.prefs().getBoolean(key(R.string.pref_rate_app_optout), false));
        assertNull(prompt(FolderScreens.launchIntent()));
    }

    @Test
    public void remindLaterStartsTheCountAgainWithTheOtherInterval() throws Exception {
        // At 4, one splash launch reaches 5, which is where the default interval prompts.
        TestSupport.prefs().edit().putInt(key(R.string.pref_rate_app_launch_times), 4).commit();
        AlertDialog dialog = prompt(FolderScreens.launchIntent());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        FolderScreens.settle();

        assertFalse(dialog.isShowing());
        // Remind later removes both the counter and the install date, so counting starts over from
        // nothing.
        assertFalse(TestSupport.prefs().contains(key(R.string.pref_rate_app_launch_times)));
        assertFalse(TestSupport.prefs().contains(key(R.string.pref_rate_appinstalldate)));
        assertEquals(10, TestSupport.prefs().getInt(key(R.string.pref_rate_launch_interval), 0));
        assertFalse(TestSupport.prefs().getBoolean(key(R.string.pref_rate_app_optout), false));
        // Now ten launches are due; after the next "Remind later" it is five again.
        TestSupport.prefs().edit().putInt(key(R.string.pref_rate_app_launch_times), 8).commit();
        // At 8, the next launch brings the counter to 9 without a prompt; the launch after that
        // reaches 10 and prompts. Its Remind later sets the interval back to 5, so the interval
        // alternates between 5 and 10.
        assertNull(prompt(FolderScreens.launchIntent()));
        prompt(FolderScreens.launchIntent()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        FolderScreens.settle();
        assertEquals(5, TestSupport.prefs().getInt(key(R.string.pref_rate_launch_interval), 0));
    }

    @Test
    public void sevenDaysAfterInstallPromptButOnlyFromTheSplash() throws Exception {
        // Eight days back is past the seven-day mark, so the date alone makes a prompt due while
        // the launch counter is still 0.
        long eightDaysAgo = System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000;
        TestSupport.prefs().edit().putLong(key(R.string.pref_rate_appinstalldate), eightDaysAgo).commit();
        Intent fromSplash = FolderScreens.launchIntent();
        // Back from a note list: nothing is counted, no prompt.
        Intent fromNotes = new Intent(FolderScreens.app(), ActivityFolderList.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("fromClassForRate", "noteList")
                .putExtra("isFolderSearched", false)
                .putExtra("searchedFolderText", "");
        assertNull(prompt(fromNotes));
        // The counter stays at 0, because a return from the note list is not counted as a launch.
        assertEquals(0, TestSupport.prefs().getInt(key(R.string.pref_rate_app_launch_times), 0));

        // The splash launch both counts (0 to 1) and prompts, because of the install date.
        assertNotNull(prompt(fromSplash));
        assertEquals(1, TestSupport.prefs().getInt(key(R.string.pref_rate_app_launch_times), 0));
    }
}

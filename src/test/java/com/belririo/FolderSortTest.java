/*
 * Drives the folder list's sort item into ActivitySortBy and checks the row order and the stored
 * sort preference after each choice. openSort chooses the menu item on the list, checks the intent
 * the list started and builds the sort screen from it. sortPref reads the stored choice back, and
 * tearDown resets the singletons so no test sees another's database or preferences. Each test
 * inserts folders with rising timestamps, so the newest-first order is the reverse of insertion.
 */
package com.belririo;

import android.content.Intent;
import android.widget.TextView;

import com.belririo.application.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sorting the folder list through ActivitySortBy and its broadcast; the choice is kept in the
 * sort preference.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderSortTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    private static ActivitySortBy openSort(ActivityFolderList list) throws Exception {
        // The handler gets the menu item directly, and the started intent is only recorded by the
        // shadow, so the sort screen is built from that intent here rather than launched.
        list.onOptionsItemSelected(FolderScreens.menu(list).findItem(R.id.action_menuitem_foldersort));
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ActivitySortBy.class.getName(), intent.getComponent().getClassName());
        assertEquals("folderList", intent.getStringExtra("sortFrom"));
        return FolderScreens.open(ActivitySortBy.class, intent);
    }

    private static String sortPref() {
        // Gives null while no choice has been stored, which is how the second test sees that
        // nothing was written.
        return TestSupport.prefs().getString(FolderScreens.app().getString(R.string.pref_sortby_state), null);
    }

    @Test
    public void sortsByTitleOrRecentAndKeepsTheChoice() throws Exception {
        // Timestamps rise from All to beta to Zeta, so newest first gives Zeta, beta, All; the
        // title order All, beta, Zeta ignores case, since a plain code-point order puts "Zeta"
        // before "beta".
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        FolderScreens.folder("beta", 0, 0, "add", "1577872900");
        FolderScreens.folder("Zeta", 0, 0, "add", "1577873000");
        ActivityFolderList list = FolderScreens.start();
        assertEquals(Arrays.asList("Zeta", "beta", "All"), FolderScreens.rows(list));

        ActivitySortBy sort = openSort(list);
        assertEquals(sort.getString(R.string.notelist_sortby_foldername),
                ((TextView) sort.findViewById(R.id.textview_sortby_title)).getText().toString());
        sort.titleLayout.performClick();
        // The open list is reordered through a broadcast, so pending work runs before the screen's
        // finish and the rows are checked.
        FolderScreens.settle();
        assertTrue(sort.isFinishing());
        assertEquals("title", sortPref());
        // The same list instance, still open, now shows the new order.
        assertEquals(Arrays.asList("All", "beta", "Zeta"), FolderScreens.rows(list));

        // The next launch reads the kept choice.
        ActivityFolderList next = FolderScreens.start();
        assertEquals(Arrays.asList("All", "beta", "Zeta"), FolderScreens.rows(next));

        sort = openSort(next);
        sort.recentLayout.performClick();
        FolderScreens.settle();
        assertEquals("recent", sortPref());
        assertEquals(Arrays.asList("Zeta", "beta", "All"), FolderScreens.rows(next));
    }

    @Test
    public void theSortInEffectAndCancelChangeNothing() throws Exception {
        MyApplication.getDatabase().insertDefaultFolder("January 01, 2020 10:00:00 AM", "1577872800");
        FolderScreens.folder("beta", 0, 0, "add", "1577872900");
        ActivityFolderList list = FolderScreens.start();

        ActivitySortBy sort = openSort(list);
        // With no stored choice the list already sorts by recent, so this tap leaves the screen
        // open and stores nothing.
        sort.recentLayout.performClick();
        FolderScreens.settle();
        assertFalse(sort.isFinishing());
        assertEquals(null, sortPref());
        // Cancel closes the screen without writing a preference or reordering the list.
        sort.cancelText.performClick();
        FolderScreens.settle();
        assertTrue(sort.isFinishing());
        assertEquals(null, sortPref());
        assertEquals(Arrays.asList("beta", "All"), FolderScreens.rows(list));
    }
}

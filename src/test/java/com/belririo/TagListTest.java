/*
 * Tests the tag list screen through TagTestSupport helpers that sign up a device, write tags and
 * notes to the database, open the tag list from the "All" folder and press dialog buttons. Each
 * test builds its own data and drives the screen by clicks, menu items, typed text or broadcasts.
 * It then reads the activity's fields, the next started intent and the database. Notes are made
 * with a number that is 0 for newNote and non-zero for serverNote and other; the deletion test
 * shows that this number decides whether a changed note becomes "add" or "toupdate".
 */
package com.belririo;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belririo.pojo.PojoNoteDetail;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.belririo.TagTestSupport.alert;
import static com.belririo.TagTestSupport.db;
import static com.belririo.TagTestSupport.note;
import static com.belririo.TagTestSupport.openTagList;
import static com.belririo.TagTestSupport.row;
import static com.belririo.TagTestSupport.stored;
import static com.belririo.TagTestSupport.string;
import static com.belririo.TagTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tag list as the note list's "tags" item opens it: tags with their note counts, search,
 * opening a tag, deleting a tag, back, and the sync result.
 */
@RunWith(RobolectricTestRunner.class)
public class TagListTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    private static String rowText(ActivityTagList tags, int position) {
        // Text of the tag name view in the row at a position; it also carries the note count, e.g.
        // "work ( 2 )".
        return ((TextView) row(tags.tagRecyclerView, position).findViewById(R.id.txt_taglist_row_tagname))
                .getText().toString();
    }

    @Test
    public void listsEachTagWithItsNoteCount() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        db().insertTag("home");
        note(all, "a", "work,home", 0);
        note(all, "b", "work", 0);
        ActivityTagList tags = openTagList(all);
        // Rows follow the order the tags were inserted, not the alphabet: "work" came first.
        assertEquals(2, tags.adapter.getItemCount());
        // "work" is on notes a and b, "home" only on a.
        assertEquals("work ( 2 )", rowText(tags, 0));
        assertEquals("home ( 1 )", rowText(tags, 1));
        assertTrue(TagTestSupport.menuItem(tags, R.id.action_menuitem_taglist_search).isVisible());
    }

    @Test
    public void searchFiltersTheTags() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        for (String tag : Arrays.asList("work", "home", "Homework"))
            db().insertTag(tag);
        ActivityTagList tags = openTagList(all);
        tags.onOptionsItemSelected(TagTestSupport.menuItem(tags, R.id.action_menuitem_taglist_search));
        assertEquals(View.VISIBLE, tags.searchHeader.getVisibility());

        // "HOME" matches "home" and "Homework" but not "work", so the filter ignores case and
        // matches inside the name.
        tags.searchEditText.setText("HOME");
        assertEquals(Arrays.asList("home", "Homework"), tags.tagList);
        tags.searchEditText.setText("xyz");
        // With no match the empty message is shown.
        assertEquals(View.VISIBLE, tags.noTagText.getVisibility());

        // The cross empties the text and keeps the search open; the arrow closes it.
        tags.searchCancelLayout.performClick();
        assertEquals("", tags.searchEditText.getText().toString());
        // Clearing the text brings back all 3 tags.
        assertEquals(3, tags.adapter.getItemCount());
        assertEquals(View.VISIBLE, tags.searchHeader.getVisibility());
        tags.searchBackLayout.performClick();
        assertEquals(View.GONE, tags.searchHeader.getVisibility());
    }

    @Test
    public void openingATagShowsItsNotes() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        ActivityTagList tags = openTagList(all);
        row(tags.tagRecyclerView, 0).performClick();
        Intent next = shadowOf(tags).getNextStartedActivity();
        // The extras carry the tag, the "All" folder the list came from, and "tagList" as the
        // origin.
        assertEquals(ActivityTagNoteList.class.getName(), next.getComponent().getClassName());
        assertEquals("work", next.getStringExtra("tagName"));
        assertEquals(all, next.getIntExtra("noteListFolderId", 0));
        assertEquals("All", next.getStringExtra("noteListFolderName"));
        assertEquals("tagList", next.getStringExtra("fromClass"));
        assertFalse(next.getBooleanExtra("isTagSearched", true));
    }

    @Test
    public void longPressDeletesTheTagFromEveryNote() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        db().insertTag("home");
        // One note with a 0 number holds both tags and one unlisted tag, one holds only "work",
        // and one has "homework", which only contains the names.
        int newNote = note(all, "a", "home,work,urgent", 0);
        int serverNote = note(all, "b", "work", 77);
        int other = note(all, "c", "homework", 78);
        ActivityTagList tags = openTagList(all);

        // Cancel keeps the tag.
        row(tags.tagRecyclerView, 0).performLongClick();
        TagTestSupport.press(alert(string(R.string.taglist_deletetag_alert)), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(Arrays.asList("work", "home"), db().getTagList());

        row(tags.tagRecyclerView, 0).performLongClick();
        TagTestSupport.press(alert(string(R.string.taglist_deletetag_alert)), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("home"), db().getTagList());
        assertEquals(Arrays.asList("home"), tags.tagList);
        assertTrue(TagTestSupport.shows(tags, string(R.string.taglist_deletetag_success)));

        // The notes lose the tag and are marked for the next sync: new to the server or changed.
        PojoNoteDetail first = stored(newNote), second = stored(serverNote), third = stored(other);
        // Only "work" leaves "home,work,urgent", and the other tags keep their order.
        assertEquals("home,urgent", first.getNote_tags());
        // Stays "add": a note never sent is still new, not an update.
        assertEquals("add", first.getSynced());
        assertEquals("", second.getNote_tags());
        // The note made with a non-zero number becomes "toupdate", so its change is sent.
        assertEquals("toupdate", second.getSynced());
        assertEquals("homework", third.getNote_tags());
        // "homework" is untouched, so this note is not marked for sync.
        assertEquals("updated", third.getSynced());
    }

    @Test
    public void backClosesTheSearchThenReturnsToTheNoteList() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        ActivityTagList tags = openTagList(all);
        tags.onOptionsItemSelected(TagTestSupport.menuItem(tags, R.id.action_menuitem_taglist_search));
        // The first back only closes the search; the activity stays open.
        tags.onBackPressed();
        assertEquals(View.GONE, tags.searchHeader.getVisibility());
        assertFalse(tags.isFinishing());

        tags.onBackPressed();
        Intent next = shadowOf(tags).getNextStartedActivity();
        assertEquals(ActivityNoteList.class.getName(), next.getComponent().getClassName());
        // Masked, so the check needs CLEAR_TOP set and allows other flags as well.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertEquals(all, next.getIntExtra("noteListFolderId", 0));
        assertEquals("All", next.getStringExtra("noteListFolderName"));
        assertTrue(tags.isFinishing());
    }

    @Test
    public void syncResultReloadsTheTagsOrAsksToSignInAgain() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        ActivityTagList tags = openTagList(all);
        // Inserted after the screen loaded, so it shows up only through the reload the success
        // broadcast starts.
        db().insertTag("synced");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("syncReceiver").putExtra("syncStatus", "success"));
        waitFor(() -> tags.adapter.getItemCount() == 2);

        // "loginError" makes the screen show the log-in-again alert, which alert then looks up by
        // its message.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("syncReceiver").putExtra("syncStatus", "loginError"));
        TagTestSupport.idle();
        alert(string(R.string.msg_loginagain));
    }

    @Test
    public void aTagTappedWhileTheSyncReloadReadsTheDatabaseStillOpens() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        ActivityTagList tags = openTagList(all);
        // The row view is taken before the broadcast's reload; tapping it afterwards must still
        // open "work".
        View shown = row(tags.tagRecyclerView, 0);
        TagTestSupport.reloadReadButNotShown(new Intent("syncReceiver").putExtra("syncStatus", "success"));
        shown.performClick();
        assertEquals("work", shadowOf(tags).getNextStartedActivity().getStringExtra("tagName"));
    }

    @Test
    public void noteCountsAndDeletionMatchWholeTagsOnly() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        for (String tag : Arrays.asList("kid's", "kid", "Kid's"))
            db().insertTag(tag);
        // "kids" and "kid's toys" must not count as "kid's", and "Kid's" differs only in case.
        int a = note(all, "a", "kid's,kids", 0);
        int b = note(all, "b", "Kid's,kid's toys,kid", 0);
        ActivityTagList tags = openTagList(all);
        // One note each: "kid's" is only on a, "kid" and "Kid's" only on b.
        assertEquals("kid's ( 1 )", rowText(tags, 0));
        assertEquals("kid ( 1 )", rowText(tags, 1));
        assertEquals("Kid's ( 1 )", rowText(tags, 2));

        row(tags.tagRecyclerView, 0).performLongClick();
        TagTestSupport.press(alert(string(R.string.taglist_deletetag_alert)), DialogInterface.BUTTON_POSITIVE);
        assertEquals("kids", stored(a).getNote_tags());
        // b is unchanged: "Kid's" differs in case and "kid's toys" is another tag.
        assertEquals("Kid's,kid's toys,kid", stored(b).getNote_tags());
        assertEquals(Arrays.asList("kid", "Kid's"), db().getTagList());
    }
}

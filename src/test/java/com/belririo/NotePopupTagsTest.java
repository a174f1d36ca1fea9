/*
 * Opens the tag picker the way the editor's tag item does, then checks which rows start checked,
 * what OK and cancel send back, and how the new-tag input filters its text. openPicker builds that
 * path step by step: a signed-up device, the tags "work" and "home", a note tagged "work", that
 * tag's note list, a tap into the editor and then the editor's tag item. It keeps the editor in a
 * field so that tests can read the editor's menu title and messages after the picker answers.
 * handedBack gathers the receiverNoteTagsAdded broadcasts through which the picker returns its
 * choice, and rows lays the list out so that its row views exist.
 */
package com.belririo;

import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.belririo.TagTestSupport.db;
import static com.belririo.TagTestSupport.idle;
import static com.belririo.TagTestSupport.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tag picker as the editor's tag item opens it: the note's tags checked, a new tag, OK handing
 * the chosen tags back to the editor, cancel, and the rules of a new tag's name.
 */
@RunWith(RobolectricTestRunner.class)
public class NotePopupTagsTest {

    /**
     * Set by openPicker; tests read its tag item title and on-screen messages after the picker has
     * answered.
     */
    private ActivityNote editor;

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    /** Opens the editor on a note tagged "work" from the notes of that tag, then its tag item. */
    private ActivityNotePopupTags openPicker() throws Exception {
        int all = TagTestSupport.signedUpDevice();
        db().insertTag("work");
        db().insertTag("home");
        TagTestSupport.note(all, "a", "work", 0);
        ActivityController<ActivityTagNoteList> notes = TagTestSupport.tagNotes(all, "work");
        TagTestSupport.row(notes.get().recyclerView, 0).performClick();
        Intent toEditor = shadowOf(notes.get()).getNextStartedActivity();
        // The notes of the tag finish as they open the editor; the system then destroys them.
        notes.pause().stop().destroy();
        editor = Robolectric.buildActivity(ActivityNote.class, toEditor).setup().get();
        // Runs what the editor queued on the main looper before its tag item is chosen.
        idle();
        editor.onOptionsItemSelected(TagTestSupport.menuItem(editor, R.id.action_notedetail_tag));
        Intent toPicker = shadowOf(editor).getNextStartedActivity();
        assertEquals(ActivityNotePopupTags.class.getName(), toPicker.getComponent().getClassName());
        // The picker is built from the intent the editor started, so it gets the same extras the
        // editor sent.
        return Robolectric.buildActivity(ActivityNotePopupTags.class, toPicker).setup().get();
    }

    /** The picker's list of tags, laid out as it shows. */
    private static ListView rows(ActivityNotePopupTags picker) {
        ListView list = (ListView) picker.findViewById(R.id.lst_popup_tags);
        // A ListView has no child rows until it is measured and laid out; measure(0, 0) passes
        // UNSPECIFIED specs, and the 480 by 800 layout leaves room for every row, so getChildAt(i)
        // is the row at position i.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static void tap(ActivityNotePopupTags picker, int position) {
        ListView list = rows(picker);
        // Passes the position as the id too; child index equals position only because the few rows
        // fit unscrolled.
        list.performItemClick(list.getChildAt(position), position, position);
    }

    private static boolean checked(ActivityNotePopupTags picker, int position) {
        // The check mark is read from the row's CheckedTextView, which is what the person sees.
        return ((CheckedTextView) rows(picker).getChildAt(position).findViewById(R.id.txt_popup_tags_tagname)).isChecked();
    }

    private List<Intent> handedBack() {
        List<Intent> sent = new ArrayList<>();
        // The application shadow keeps every broadcast sent during the test, so the list grows
        // with each OK and a cancel adds nothing.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if ("receiverNoteTagsAdded".equals(intent.getAction()))
                sent.add(intent);
        return sent;
    }

    private String editorTagTitle() {
        return TagTestSupport.menuItem(editor, R.id.action_notedetail_tag).getTitle().toString();
    }

    @Test
    public void theNoteTagsAreChecked() throws Exception {
        ActivityNotePopupTags picker = openPicker();
        // Rows follow the tags' insertion order: row 0 is "work", the note's tag, and row 1 is
        // "home".
        assertEquals(2, picker.tagAdapter.getCount());
        assertTrue(checked(picker, 0));
        assertFalse(checked(picker, 1));
    }

    @Test
    public void okStoresTheNewTagAndHandsTheChosenTagsToTheEditor() throws Exception {
        ActivityNotePopupTags picker = openPicker();
        // Checks "home" next to the already checked "work".
        tap(picker, 1);
        picker.tagInput.setText("urgent");
        picker.okButton.performClick();
        idle();

        assertEquals(Arrays.asList("work", "home", "urgent"), db().getTagList());
        assertTrue(picker.isFinishing());
        assertEquals(1, handedBack().size());
        // The new tag comes first, then the checked tags in row order, giving "urgent,work,home";
        // isTagAdded is "add" because a new tag was stored.
        assertEquals("urgent,work,home", handedBack().get(0).getStringExtra("tagName"));
        assertEquals("add", handedBack().get(0).getStringExtra("isTagAdded"));
        // The count in the title follows the tags handed back: three here, after two spaces.
        assertEquals(string(R.string.menu_tag) + "  (3)", editorTagTitle());
        assertTrue(TagTestSupport.shows(editor, string(R.string.popup_tags_added_successfully)));
    }

    @Test
    public void okWithoutANewNameHandsBackTheSelectionAndCancelChangesNothing() throws Exception {
        ActivityNotePopupTags picker = openPicker();
        String title = editorTagTitle();
        // Cancel sends no broadcast, so the editor's title stays as it was.
        picker.cancelButton.performClick();
        idle();
        assertTrue(picker.isFinishing());
        assertTrue(handedBack().isEmpty());
        assertEquals(title, editorTagTitle());

        editor.onOptionsItemSelected(TagTestSupport.menuItem(editor, R.id.action_notedetail_tag));
        // A second picker opened from the same editor, which still has its first note.
        picker = Robolectric.buildActivity(ActivityNotePopupTags.class, shadowOf(editor).getNextStartedActivity()).setup().get();
        tap(picker, 1);
        picker.okButton.performClick();
        idle();
        assertEquals("work,home", handedBack().get(0).getStringExtra("tagName"));
        // Without a new name, isTagAdded is empty, no success message shows and the stored tag
        // list stays the same.
        assertEquals("", handedBack().get(0).getStringExtra("isTagAdded"));
        assertEquals(string(R.string.menu_tag) + "  (2)", editorTagTitle());
        assertFalse(TagTestSupport.shows(editor, string(R.string.popup_tags_added_successfully)));
        assertEquals(Arrays.asList("work", "home"), db().getTagList());
    }

    @Test
    public void aNameInUseIsRefusedIgnoringCase() throws Exception {
        ActivityNotePopupTags picker = openPicker();
        assertEquals(View.INVISIBLE, picker.tagErrorText.getVisibility());
        // Refused although it differs from "work" in case and in a trailing blank.
        picker.tagInput.setText("WORK ");
        picker.okButton.performClick();
        idle();
        assertEquals(View.VISIBLE, picker.tagErrorText.getVisibility());
        assertEquals(string(R.string.popup_tags_tag_exist), picker.tagErrorText.getText().toString());
        // The picker stays open so the name can be changed; nothing is sent or stored.
        assertFalse(picker.isFinishing());
        assertTrue(handedBack().isEmpty());
        assertEquals(Arrays.asList("work", "home"), db().getTagList());
    }

    @Test
    public void aNewNameLosesLeadingBlanksAndCommasAndStopsAtFortyCharacters() throws Exception {
        ActivityNotePopupTags picker = openPicker();
        // The input filter drops leading blanks and every comma as the text is set.
        picker.tagInput.setText("   a,b");
        assertEquals("ab", picker.tagInput.getText().toString());
        picker.tagInput.setText("ab,");
        assertEquals("ab", picker.tagInput.getText().toString());
        // The counter shows the characters left after a leading blank: 40 minus 2 gives " 38".
        assertEquals(" 38", picker.tagCountText.getText().toString());
        picker.tagInput.setText("");
        // Appends 43 characters (four runs of ten digits plus "xyz"); the limit keeps the first 40
        // and the counter shows " 0".
        picker.tagInput.append("0123456789012345678901234567890123456789xyz");
        assertEquals(40, picker.tagInput.getText().length());
        assertEquals(" 0", picker.tagCountText.getText().toString());
    }
}

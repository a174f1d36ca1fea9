package com.belririo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belririo.pojo.PojoNoteDetail;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The note editor, opened from the note list of a folder as the list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityNoteTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private ActivityController<ActivityNote> controller;

    @Before
    public void setUp() {
        NotesFixture.install();
    }

    @After
    public void tearDown() throws Exception {
        TestSupport.resetSingletons();
    }

    private static ActivityNoteList list(int expectedNotes) throws Exception {
        ActivityNoteList list = Robolectric.buildActivity(ActivityNoteList.class, NotesFixture.folderNotes(1, "All")).setup().get();
        assertTrue(NotesFixture.idleUntil(() -> !list.syncing && list.noteAdapter.getItemCount() == expectedNotes, 3000));
        return list;
    }

    /** The editor for a new text note, as the list's add panel opens it. */
    private ActivityNote newTextNote(int notesInList) throws Exception {
        ActivityNoteList list = list(notesInList);
        NotesFixture.menu(list, list.menu, R.id.action_notelist_add);
        list.addTextLayout.performClick();
        return editor(shadowOf(list).getNextStartedActivity());
    }

    /** The editor for the note at the list position, as a tap on its row opens it. */
    private ActivityNote fromList(int notesInList, int position) throws Exception {
        ActivityNoteList list = list(notesInList);
        shadowOf(Looper.getMainLooper()).idle();
        list.recyclerView.getLayoutManager().findViewByPosition(position).performClick();
        return editor(shadowOf(list).getNextStartedActivity());
    }

    private ActivityNote editor(Intent intent) {
        assertEquals(ActivityNote.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(ActivityNote.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static boolean saveEnabled(ActivityNote note) {
        return note.optionsMenu.findItem(R.id.action_notedetail_save).isEnabled();
    }

    private static PojoNoteDetail only() {
        ArrayList<PojoNoteDetail> notes = NotesFixture.db().getNotesInFolder(1, "recent");
        assertEquals(1, notes.size());
        return notes.get(0);
    }

    /** Leaves by Back as a person does: the screen is then paused on its way out. */
    private Intent back(ActivityNote note) {
        note.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        if (note.isFinishing())
            controller.pause();
        return shadowOf(note).getNextStartedActivity();
    }

    @Test
    public void aNewTextNoteIsSavedFromTheMenuThenItsRenamedTitleUpdatesIt() throws Exception {
        ActivityNote note = newTextNote(0);
        assertEquals(NotesFixture.string(R.string.note_text_title), note.titleView.getText().toString());
        assertFalse(saveEnabled(note));
        note.descriptionLabel.performClick();
        assertEquals(View.VISIBLE, note.noteEditText.getVisibility());
        note.noteEditText.setText("Buy milk");
        assertTrue(saveEnabled(note));

        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        PojoNoteDetail saved = only();
        assertEquals(NotesFixture.string(R.string.note_text_title), saved.getNtitle());
        assertEquals("Buy milk", saved.getNdescription());
        assertEquals("text", saved.getNote_type());
        assertEquals("add", saved.getSynced());
        assertEquals("white", saved.getNtext_color());
        assertEquals("medium", saved.getNtext_size());
        assertTrue(NotesFixture.shows(note, NotesFixture.string(R.string.note_save_success)));
        assertFalse(note.isFinishing());
        assertFalse(saveEnabled(note));

        note.titleView.performClick();
        android.app.Dialog title = NotesFixture.latestDialog();
        ((EditText) title.findViewById(R.id.edt_popup_notetitle_addtag)).setText("Groceries");
        title.findViewById(R.id.txt_popup_notetitle_ok).performClick();
        assertFalse(title.isShowing());
        assertEquals("Groceries", note.titleView.getText().toString());
        NotesFixture.menu(note, note.optionsMenu, R.id.action_notedetail_save);
        assertEquals(saved.getNlocal_id(), only().getNlocal_id());
        assertEquals("Groceries", only().getNtitle());
        assertEquals("Buy milk", only().getNdescription());
        assertTrue(NotesFixture.shows(note, NotesFixture.string(R.string.note_update_success)));
    }

    @Test
    public void theTitleTakesAtMost100CharactersAndMayNotBeEmpty() throws Exception {
        ActivityNote note = newTextNote(0);
        note.titleView.performClick();
        android.app.Dialog title = NotesFixture.latestDialog();
        EditText field = (EditText) title.findViewById(R.id.edt_popup_notetitle_addtag);
        TextView error = (TextView) title.findViewById(R.id.txt_popup_notetitle_error);

        field.setText(new String(new char[37]).replace('\0', 'a'));
        assertEquals(" 63", ((TextView) title.findViewById(R.id.txt_popup_notetitle_count)).getText().toString());
        field.setText(new String(new char[120]).replace('\0', 'b'));
        assertEquals(100, field.getText().length());

        field.setText("");
        title.findViewById(R.id.txt_popup_notetitle_ok).performClick();
        assertEquals(View.VISIBLE, error.getVisibility());
        assertTrue(title.isShowing());
        assertEquals(NotesFixture.string(R.string.note_text_title), note.titleView.getText().toString());
    }

    @Test
    public void backSavesTheEditedNoteAndReturnsToItsList() throws Exception {
        int id = NotesFixture.note(1, "Shopping", "Milk", "white", 0, "", 60);
        ActivityNote note = fromList(1, 0);
        assertEquals("Shopping", note.titleView.getText().toString());
        assertEquals("Milk", note.descriptionLabel.getText().toString());
        note.noteEditText.setText("Milk and bread");

        Intent list = back(note);
        assertEquals("Milk and bread", NotesFixture.db().getNoteDetailFromLocalId(id).getNdescription());
        assertEquals(ActivityNoteList.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("noteListFolderId", 0));
        assertTrue(note.isFinishing());
        assertNull("the list is opened once", shadowOf(note).getNextStartedActivity());
    }

    @Test
    public void anEmptiedNoteAsksToBeDeletedAndAnEmptyNewNoteIsDropped() throws Exception {
        int id = NotesFixture.note(1, "Shopping", "Milk", "white", 0, "", 60);
        ActivityNote note = fromList(1, 0);
        note.noteEditText.setText("");
        note.onBackPressed();
        assertTrue(NotesFixture.shows(NotesFixture.latestDialog(), NotesFixture.string(R.string.note_empty_error)));
        assertFalse(note.isFinishing());
        NotesFixture.answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(NotesFixture.db().getNoteDetailFromLocalId(id));
        assertTrue(note.isFinishing());

        note = newTextNote(0);
        Intent list = back(note);
        assertEquals(ActivityNoteList.class.getName(), list.getComponent().getClassName());
        assertEquals(0, NotesFixture.db().getNotesInFolder(1, "recent").size());
    }
}

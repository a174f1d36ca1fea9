/*
 * Checks UndoRedoHelper on a bare EditText, with a plain Application so the app's own application
 * class is not started. Three edits made after the helper is attached are undone newest first, and
 * an undo past the last one leaves the empty text alone. After clearHistory, an undo changes
 * nothing.
 */
package com.belririo.constants;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * The editor's text undo: each change is undone in turn, newest first, and an undo with an
 * empty history leaves the text alone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UndoRedoHelperTest {

    @Test
    public void undoStepsBackThroughEditsNewestFirst() {
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        // The helper is attached before any text is entered, so all three edits below are
        // recorded.
        UndoRedoHelper helper = new UndoRedoHelper(text);
        text.append("Milk");
        text.append(", eggs");
        // Replaces characters 0 to 4, "Milk", giving "Bread, eggs"; the first undo brings back
        // "Milk, eggs".
        text.getText().replace(0, 4, "Bread");

        helper.undo();
        assertEquals("Milk, eggs", text.getText().toString());
        helper.undo();
        assertEquals("Milk", text.getText().toString());
        helper.undo();
        assertEquals("", text.getText().toString());
        // The history is used up, so this undo leaves the text as it is.
        helper.undo();
        assertEquals("", text.getText().toString());
    }

    @Test
    public void clearedHistoryUndoesNothing() {
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        UndoRedoHelper helper = new UndoRedoHelper(text);
        text.append("Call the bank");
        helper.clearHistory();

        helper.undo();
        assertEquals("Call the bank", text.getText().toString());
    }
}

/*
 * Records edits made to a TextView and undoes them one at a time. The helper owns an UndoStack and
 * an UndoTextWatcher, and the watcher pushes each change onto the stack. undo pops the latest edit
 * and writes the old text back while ignoreChanges is set, so the watcher does not record the undo
 * itself.
 */
package com.belririo.constants;

import android.text.Editable;
import android.text.Selection;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

public class UndoRedoHelper {

    UndoStack history;
    private TextView textView;
    private UndoTextWatcher watcher;
    /**
     * Read by the watcher. It is true only while undo's replace runs.
     */
    boolean ignoreChanges = false;

    public UndoRedoHelper(final TextView textView) {
        this.textView = textView;
        this.history = new UndoStack(this);
        this.watcher = new UndoTextWatcher(this);

        // watch for user changes
        this.textView.addTextChangedListener(this.watcher);
    }

    public void clearHistory() {
        this.history.clear();
    }

    public boolean canUndo(){
        return this.history.position >= 0;
    }

    public void undo() {
        TextEdit edit = this.history.pop();
        if (edit == null)
            return;

        Editable text = this.textView.getEditableText();
        int start = edit.start;
        // The edit covers start to start plus the inserted length. Inserting "abc" at 5 covers 5
        // to 8, and that range is replaced by the old text.
        int end = start
                + (edit.newText == null ? 0 : edit.newText.length());

        // After the replace, the cursor goes to the end of the restored text, so old text "xy" at
        // 5 puts it at 7.
        this.ignoreChanges = true;
        text.replace(start, end, edit.oldText);
        this.ignoreChanges = false;

        // remove underline spans left in the text
        Object[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
        for (Object span : spans) {
            text.removeSpan(span);
        }

        // place new cursor position
        Selection.setSelection(text,
                edit.oldText == null ? start : start + edit.oldText.length());
    }
}

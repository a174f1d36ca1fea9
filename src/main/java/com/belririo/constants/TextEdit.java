/*
 * An immutable record of one text change: its start offset, the text it replaced and the text it
 * inserted, plus the helper it belongs to.
 */
package com.belririo.constants;

final class TextEdit {
    final UndoRedoHelper helper;
    final int start;
    final CharSequence newText;
    final CharSequence oldText;

    public TextEdit(UndoRedoHelper helper, int start, CharSequence oldText, CharSequence newText) {
        this.helper = helper;
        this.start = start;
        this.newText = newText;
        this.oldText = oldText;
    }
}

/*
 * Keeps text edits in a list, with a position that counts how many edits are currently applied.
 * pop moves the position back one and returns that edit. push drops every entry at or past the
 * position, then appends the new edit.
 */
package com.belririo.constants;

import java.util.LinkedList;

final class UndoStack {
    final UndoRedoHelper helper;
    /**
     * The number of applied edits, which is also the index of the next free slot.
     */
    int position = 0;
    private int maxSize = -1;
    private final LinkedList<TextEdit> edits = new LinkedList<TextEdit>();

    UndoStack(UndoRedoHelper helper) {
        this.helper = helper;
    }

    final void clear(){
        this.position = 0;
        this.edits.clear();
    }

    final void push(TextEdit edit){
        // Truncating here throws away edits that were already undone.
        while (this.edits.size() > this.position){
            this.edits.removeLast();
        }

        this.edits.add(edit);
        this.position++;

        // maxSize is -1, so no trimming happens.
        if (this.maxSize >= 0){
            this.trimToMaxSize();
        }
    }

    private void trimToMaxSize() {
        while (this.edits.size() > this.maxSize) {
            this.edits.removeFirst();
            this.position--;
        }

        if (this.position < 0) {
            this.position = 0;
        }
    }

    final TextEdit pop() {
        // Returns null when the history is empty or every edit has already been undone.
        if (this.position == 0){return null;}

        this.position--;
        return this.edits.get(this.position);
    }
}

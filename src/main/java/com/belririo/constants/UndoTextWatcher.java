/*
 * Turns each text change into a TextEdit on the helper's history. beforeTextChanged captures the
 * text about to be replaced, and onTextChanged captures what replaced it and pushes both with the
 * start offset.
 */
package com.belririo.constants;

import android.text.Editable;
import android.text.TextWatcher;

final class UndoTextWatcher implements TextWatcher {
    private CharSequence afterText;
    private CharSequence beforeText;
    final UndoRedoHelper helper;

    UndoTextWatcher(UndoRedoHelper helper){
        this.helper = helper;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (this.helper.ignoreChanges) {
            return;
        }

        // Replacing "cat" at offset 0 stores "cat" here, the old text from start to start + count.
        beforeText = s.subSequence(start, start + count);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (this.helper.ignoreChanges) {
            return;
        }
        afterText = s.subSequence(start, start + count);
        // Both hooks skip their work while the helper is undoing, so undo's own replace is not
        // recorded.
        this.helper.history.push(new TextEdit(this.helper, start, beforeText, afterText));
    }

}

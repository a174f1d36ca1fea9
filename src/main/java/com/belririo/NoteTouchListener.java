package com.belririo;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class NoteTouchListener implements View.OnTouchListener{

    final ActivityNote note;

    NoteTouchListener(ActivityNote note){
        this.note = note;
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        // Only text notes swap the label for the editor. Other types just consume the touch.
        if(note.noteType.equalsIgnoreCase("text")) {
            InputMethodManager imm = (InputMethodManager) note.getSystemService(note.INPUT_METHOD_SERVICE);
            //Hide the Label and show the input box
            note.descriptionLabel.setVisibility(View.GONE);
            note.noteEditText.setVisibility(View.VISIBLE);
            //Set the cursor position in Edittext
            note.noteEditText.setSelection(note.noteEditText.getText().toString().trim().length());
            //Focus on the EditText field
            note.noteEditText.requestFocus();
            //Display the keyboard
            imm.showSoftInput(note.noteEditText, InputMethodManager.SHOW_IMPLICIT);
        }
        // Returning true consumes every touch, so the view does no further handling of it.
        return true;
    }
}

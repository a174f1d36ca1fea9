/*
 * Row holder that caches a grid row's thumbnail, checkbox and label views, so recycled rows skip
 * findViewById.
 */
package com.belririo;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class NoteGridViewHolder {

    final NoteGridAdapter2 adapter;

    NoteGridViewHolder(NoteGridAdapter2 adapter) {
        this.adapter = adapter;
    }

    ImageView thumbnail;
    CheckBox checkBox;
    TextView label;
}

/*
 * Holds the checked text view of one tag row so that TagAdapter can reuse it when the row is
 * recycled.
 */
package com.belririo;

import android.widget.CheckedTextView;

public class TagViewHolder {

    final TagAdapter adapter;
    CheckedTextView checkBox;

    public TagViewHolder(TagAdapter adapter) {
        this.adapter = adapter;
    }

}

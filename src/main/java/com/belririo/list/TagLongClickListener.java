/*
 * Callback for a long-pressed tag row, given its label and position.
 */
package com.belririo.list;

public interface TagLongClickListener {
    public void onTagLongClick(String item, int position);
}

/*
 * Callback that receives the label of the tapped tag row.
 */
package com.belririo.list;

public interface TagClickListener {
    public void onTagClick(String item);
}

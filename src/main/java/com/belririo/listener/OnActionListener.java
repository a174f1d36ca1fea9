/*
 * A callback interface with one method and no arguments, called when an action happens.
 */
package com.belririo.listener;

public interface OnActionListener {
    void onAction();
}

/*
 * A callback that receives a single int value when that value changes.
 */
package com.belririo.listener;

public interface OnIntValueListener {
    void onValueChanged(int value);
}

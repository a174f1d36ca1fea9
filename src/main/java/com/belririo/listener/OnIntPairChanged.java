/*
 * A callback that receives two int values when the pair changes.
 */
package com.belririo.listener;

public interface OnIntPairChanged {
    void onPairChanged(int first, int second);
}

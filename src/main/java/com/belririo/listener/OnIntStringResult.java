/*
 * A callback that receives two int values and a string as one result.
 */
package com.belririo.listener;

public interface OnIntStringResult {
    void onResult(int first, int second, String text);
}

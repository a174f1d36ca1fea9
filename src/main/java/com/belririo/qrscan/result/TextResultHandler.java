/*
 * Handler that ResultHandlerFactory creates for every parsed scan. It passes the activity, the
 * parsed result and the raw result to ResultHandler unchanged, and supplies only its own title
 * string.
 */
package com.belririo.qrscan.result;

import android.app.Activity;

import com.belririo.R;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.Result;

/**
 * Handles generic text results.
 */
public final class TextResultHandler extends ResultHandler {

 private static final int[] EMPTY_INTS = { };

  public TextResultHandler(Activity activity, ParsedResult result, Result rawResult) {
    super(activity, result, rawResult);
  }

  @Override
  public int getDisplayTitle() {
    return R.string.result_text;
  }

}

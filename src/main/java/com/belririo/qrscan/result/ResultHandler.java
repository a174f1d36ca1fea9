package com.belririo.qrscan.result;

import android.app.Activity;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/**
 * Base for the handlers of a decoded scan: holds the parsed and the raw result.
 */
public abstract class ResultHandler {

  private final Activity activity;
  private final ParsedResult result;
  private final Result rawResult;

  ResultHandler(Activity activity, ParsedResult result, Result rawResult) {
    this.activity = activity;
    this.result = result;
    this.rawResult = rawResult;
  }

  /**
   * The text to show or hand back, with carriage returns dropped.
   */
  public CharSequence getDisplayContents() {
    return result.getDisplayResult().replace("\r", "");
  }

  public abstract int getDisplayTitle();
}

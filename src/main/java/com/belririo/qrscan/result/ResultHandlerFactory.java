/*
 * Turns a raw ZXing scan Result into a handler. The result is first parsed by ResultParser and
 * then wrapped in a TextResultHandler, whatever kind of content was parsed.
 */
package com.belririo.qrscan.result;

import com.belririo.qrscan.android.CaptureActivity;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.Result;

/**
 * Factory object that creates ResultHandler objects.
 */
public final class ResultHandlerFactory {

  public static ResultHandler createHandler(CaptureActivity activity, Result result) {
    ParsedResult parsedResult = parseResult(result);
    return new TextResultHandler(activity, parsedResult, result);
  }

  private static ParsedResult parseResult(Result result) {
    return ResultParser.parseResult(result);
  }

}

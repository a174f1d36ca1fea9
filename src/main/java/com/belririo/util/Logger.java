package com.belririo.util;

/**
 * Every log call in the app ends here and produces no output.
 */
public class Logger {

    // Intentionally does nothing.
    public static void log(String TAG,String msg) {
    }
}

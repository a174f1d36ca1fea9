package com.belririo.lazyloading;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utils class to copy streams
 */
class StreamUtils {
    /**
     * Copies is to os in 1024-byte chunks until end of stream. It closes neither stream, and any
     * exception ends the copy without being rethrown.
     */
    public static void copyStream(InputStream is, OutputStream os) {
        final int buffer_size = 1024;
        try {
            byte buffer[] = new byte[buffer_size];
            int read_byte;
            while ((read_byte = is.read(buffer, 0, buffer_size)) != -1)
                os.write(buffer, 0, read_byte);
        } catch (Exception ex) {

        }
    }
}

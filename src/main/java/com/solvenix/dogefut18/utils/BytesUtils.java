package com.solvenix.dogefut18.utils;

public class BytesUtils {

    /**
     * Four bytes, high byte first, to an int.
     */
    public static int fromByteArray(byte[] bytes) {
        // Needs at least four bytes; & 0xFF stops sign extension, e.g. 00 00 01 FF gives 511.
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
    }
}

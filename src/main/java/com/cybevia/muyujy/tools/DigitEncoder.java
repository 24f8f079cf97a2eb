package com.cybevia.muyujy.tools;

import java.nio.charset.StandardCharsets;

/**
 * Turns a device id into hex digits, so it can be put into a query string as it is.
 */
public class DigitEncoder {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    /**
     * Null or empty gives "". For example "a1" gives "6131".
     */
    public static String encodeString(String str) {
        if (str == null || str.length() == 0) {
            return "";
        }
        byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            out[i * 2] = DIGITS[(bytes[i] >> 4) & 0x0f];
            out[i * 2 + 1] = DIGITS[bytes[i] & 0x0f];
        }
        return new String(out);
    }
}

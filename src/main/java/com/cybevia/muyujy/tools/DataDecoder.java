package com.cybevia.muyujy.tools;

import android.util.Base64;

/**
 * Payloads of the cloud config come as Base64 text.
 */
public class DataDecoder {

    public static byte[] decode(String data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.decode(data, Base64.DEFAULT);
    }
}

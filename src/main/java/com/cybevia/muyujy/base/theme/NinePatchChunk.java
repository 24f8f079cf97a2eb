/*
 * Decodes a serialized nine-patch chunk into its division arrays, color array and padding
 * rectangle. The bytes are read in native order: a leading flag byte, three count bytes, skipped
 * ints, padding, then the int arrays in order.
 */
package com.cybevia.muyujy.base.theme;

import android.graphics.Rect;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchChunk {
    public int[] xDivisions;
    public int[] yDivisions;
    public int[] colors;
    public Rect padding = new Rect();

    public static void checkDivision(int len) {
        // Division counts must be positive and even, so 4 passes while 0 or 3 throw.
        if (len == 0 || (len & 1) != 0) {
            throw new RuntimeException("invalid nine-patch: " + len);
        }
    }

    public static NinePatchChunk decode(byte[] chunk) {
        ByteBuffer buffer = ByteBuffer.wrap(chunk).order(ByteOrder.nativeOrder());
        // A zero first byte returns null with no other fields read.
        if (buffer.get() == 0) {
            return null;
        }

        NinePatchChunk result = new NinePatchChunk();
        result.xDivisions = new int[buffer.get()];
        result.yDivisions = new int[buffer.get()];
        result.colors = new int[buffer.get()];

        checkDivision(result.xDivisions.length);
        checkDivision(result.yDivisions.length);

        //skip 8 bytes
        buffer.getInt();
        buffer.getInt();

        result.padding.left = buffer.getInt();
        result.padding.right = buffer.getInt();
        result.padding.top = buffer.getInt();
        result.padding.bottom = buffer.getInt();

        //skip 4 bytes
        buffer.getInt();

        readInts(result.xDivisions, buffer);
        readInts(result.yDivisions, buffer);
        readInts(result.colors, buffer);

        return result;
    }

    /**
     * Fills the array from the buffer's current position, one four-byte int per element.
     */
    public static void readInts(int[] data, ByteBuffer buffer) {
        for (int i = 0, s = data.length; i < s; i++) {
            data[i] = buffer.getInt();
        }
    }
}

package com.arcsoft.measure.fragment.utils;

import java.nio.ByteBuffer;

public class ByteBufferUtil {
    /**
     * Reverses the row order of an RGBA buffer in place, turning glReadPixels' bottom-up rows
     * into a top-down image.
     */
    public static void reverseBuf(ByteBuffer buffer, int width, int height) {
        int rowBytes = width * 4;
        byte[] top = new byte[rowBytes];
        byte[] bottom = new byte[rowBytes];
        for (int row = 0; row < height / 2; row++) {
            int topPos = row * rowBytes;
            int bottomPos = (height - 1 - row) * rowBytes;
            buffer.position(topPos);
            buffer.get(top);
            buffer.position(bottomPos);
            buffer.get(bottom);
            buffer.position(topPos);
            buffer.put(bottom);
            buffer.position(bottomPos);
            buffer.put(top);
        }
        buffer.rewind();
    }
}

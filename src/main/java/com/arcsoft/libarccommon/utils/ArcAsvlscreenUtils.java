/*
 * Fills an engine image structure from an Android Image, copying the format, the size, and each
 * plane's bytes and row stride.
 */
package com.arcsoft.libarccommon.utils;

import android.media.Image;

import com.arcsoft.libarccommon.parameters.ASVLOFFSCREEN;

import java.nio.ByteBuffer;

public class ArcAsvlscreenUtils {
    /**
     * Copies the planes of image into offscreen, so the data outlives image.close().
     */
    public static ASVLOFFSCREEN buildImageToAsvlscreen(Image image, ASVLOFFSCREEN offscreen) {
        offscreen.u32PixelArrayFormat = image.getFormat();
        offscreen.i32Width = image.getWidth();
        offscreen.i32Height = image.getHeight();
        Image.Plane[] planes = image.getPlanes();
        // Copies at most four planes, the length of the structure's arrays; entries past the
        // image's plane count keep their earlier values.
        for (int i = 0; i < planes.length && i < offscreen.ppu8Plane.length; i++) {
            // A duplicate is read so that the image's own buffer position stays where it was;
            // rewind then starts the copy at offset zero.
            ByteBuffer buffer = planes[i].getBuffer().duplicate();
            buffer.rewind();
            offscreen.ppu8Plane[i] = new byte[buffer.remaining()];
            buffer.get(offscreen.ppu8Plane[i]);
            offscreen.pi32Pitch[i] = planes[i].getRowStride();
        }
        return offscreen;
    }
}

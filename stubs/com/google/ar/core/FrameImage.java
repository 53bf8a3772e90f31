// Stand-in for the CPU images ARCore hands out (android.media.Image): blank buffers of the configured size.
package com.google.ar.core;

import android.graphics.ImageFormat;
import android.media.Image;

import java.nio.ByteBuffer;

class FrameImage extends Image {
    private final int format;
    private final int width;
    private final int height;
    private final long timestamp;
    private final Plane[] planes;

    FrameImage(int format, int width, int height, long timestamp) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.timestamp = timestamp;
        if (format == ImageFormat.DEPTH16) {
            planes = new Plane[]{new BlankPlane(width * 2, 2, height)};
        } else {
            // YUV_420_888: full-size luma, then the two half-size chroma planes.
            planes = new Plane[]{new BlankPlane(width, 1, height),
                    new BlankPlane(width / 2, 1, height / 2), new BlankPlane(width / 2, 1, height / 2)};
        }
        mIsImageValid = true;
    }

    @Override
    public int getFormat() {
        return format;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int getTransform() {
        return 0;
    }

    @Override
    public int getScalingMode() {
        return 0;
    }

    @Override
    public Plane[] getPlanes() {
        // Returns the planes even after close, where android.media.Image throws
        // IllegalStateException.
        return planes;
    }

    @Override
    public void close() {
        mIsImageValid = false;
    }

    private static class BlankPlane extends Plane {
        private final int rowStride;
        private final int pixelStride;
        private final ByteBuffer buffer;

        BlankPlane(int rowStride, int pixelStride, int rows) {
            this.rowStride = rowStride;
            this.pixelStride = pixelStride;
            // Zero-filled; no camera or depth data is ever written.
            buffer = ByteBuffer.allocateDirect(rowStride * rows);
        }

        @Override
        public int getRowStride() {
            return rowStride;
        }

        @Override
        public int getPixelStride() {
            return pixelStride;
        }

        @Override
        public ByteBuffer getBuffer() {
            return buffer;
        }
    }
}

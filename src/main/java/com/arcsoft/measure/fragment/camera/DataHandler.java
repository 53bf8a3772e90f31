/*
 * Callback that receives each available frame as an ImageInfo array.
 */
package com.arcsoft.measure.fragment.camera;

import com.arcsoft.measure.fragment.utils.ImageInfo;

public interface DataHandler {
    void onFrameAvailable(ImageInfo [] imageInfo);
}

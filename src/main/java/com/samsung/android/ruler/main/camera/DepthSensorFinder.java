/*
 * Locates a back-facing camera with DEPTH16 output among a fixed list of ids and picks a depth
 * resolution for it. The public findDepthCamera gets the CameraManager. The private overload
 * probes each id through getCameraCharacteristics and isBackFacingDepthCamera. The chosen camera's
 * DEPTH16 sizes from getPreviewSizes are then scanned for the largest one within 320x240 pixels.
 * Any failure, including swallowed exceptions, ends in a null result rather than a throw.
 */
package com.samsung.android.ruler.main.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.util.Log;
import android.util.Pair;
import android.util.Size;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DepthSensorFinder {

    private static final String TAG = "DepthSensorFinder";

    /**
     * 76800 pixels; larger depth outputs are never chosen.
     */
    private static final int preferredPixelCountLimit = 320 * 240;

    /**
     * Camera ids probed, as strings, in list order.
     */
    private static final List<String> extraCameraIds = Stream.of(80)
            .map(String::valueOf)
            .collect(Collectors.toList());

    /**
     * Plain holder for the chosen camera id and its depth output width and height.
     */
    public static class DepthCameraConfig {
        public String id;
        public int width;
        public int height;
    }

    public static DepthCameraConfig findDepthCamera(Context context) {

        Log.d(TAG, "Device model: " + Build.MODEL);

        if (context == null) {
            Log.e(TAG, "Context is null");
            return null;
        }

        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            Log.e(TAG, "CameraManager is null");
            return null;
        }

        Pair<String, CameraCharacteristics> depthCameraPair = findDepthCamera(cameraManager);

        if (depthCameraPair == null) {
            Log.e(TAG, "Depth camera not found");
            return null;
        }

        final Size[] availableModes = getPreviewSizes(depthCameraPair.second);
        // An empty array passes here, but then no size is chosen and the null check below returns
        // null.
        if (availableModes == null) {
            Log.e(TAG, "Depth camera modes list empty");
            return null;
        }

        Log.d(TAG, "Available resolutions for depth camera '" + depthCameraPair.first + "':");

        Size preferredSize = null;
        // Starting at -1 makes the first in-limit size win. For 640x480, 320x240 and 240x180, the
        // first is skipped (307200 pixels), 320x240 is taken (76800), and 240x180 (43200) is
        // ignored. On equal counts the earlier size is kept.
        int preferredSizePixelCount = -1;
        for (int i = 0; i < availableModes.length; i++) {
            Size size = availableModes[i];
            Log.d(TAG, String.format("\t[%d], [%s]", i, size.toString()));
            int currentPixelCount = size.getWidth() * size.getHeight();
            if (currentPixelCount > preferredPixelCountLimit) {
                Log.v(TAG, String.format("Skipping resolution: %dx%d", size.getWidth(), size.getHeight()));
                continue;
            }
            if (currentPixelCount > preferredSizePixelCount) {
                preferredSize = new Size(size.getWidth(), size.getHeight());
                preferredSizePixelCount = currentPixelCount;
            }
        }

        // Null here means every offered size exceeded the pixel limit.
        if (preferredSize == null || preferredSize.getWidth() <= 0 || preferredSize.getHeight() <= 0) {
            Log.e(TAG, "Cannot determine optimal depth resolution");
            return null;
        }

        if (preferredSizePixelCount > preferredPixelCountLimit) {
            Log.w(TAG, "Max depth resolution looks to high!");
        }

        Log.v(TAG, String.format("Found depth sensor resolution %s for id '%s'", preferredSize, depthCameraPair.first));
        DepthCameraConfig cfg = new DepthCameraConfig();
        cfg.id = depthCameraPair.first;
        cfg.width = preferredSize.getWidth();
        cfg.height = preferredSize.getHeight();
        Log.d("non-ergodic","cfg.width="+cfg.width + ",cfg.height="+cfg.height);
        return cfg;
    }

    /**
     * Returns the first id that both resolves and passes isBackFacingDepthCamera. An exception
     * from the loop abandons the remaining ids and yields null.
     */
    private static Pair<String, CameraCharacteristics> findDepthCamera(@NonNull CameraManager cameraManager) {

        try {
            // Only the fixed depth camera ids are probed
            for (String id : extraCameraIds) {
                CameraCharacteristics cameraCharacteristics = getCameraCharacteristics(cameraManager, id);
                if (cameraCharacteristics != null && isBackFacingDepthCamera(cameraCharacteristics)) {
                    return new Pair<>(id, cameraCharacteristics);
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    /**
     * An id unknown to the device or inaccessible gives null, so the caller moves on to the next
     * id.
     */
    private static CameraCharacteristics getCameraCharacteristics(@NonNull CameraManager cameraManager, @NonNull String cameraId) {
        try {
            return cameraManager.getCameraCharacteristics(cameraId);
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * Null when the stream configuration map is missing (the resulting exception is caught) or
     * when getOutputSizes reports DEPTH16 as unsupported.
     */
    private static Size[] getPreviewSizes(@NonNull CameraCharacteristics pair) {
        try {
            StreamConfigurationMap map = pair.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            return map.getOutputSizes(ImageFormat.DEPTH16);
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Requires LENS_FACING_BACK and at least one DEPTH16 output size; a missing facing value
     * counts as not back-facing.
     */
    private static boolean isBackFacingDepthCamera(@NonNull CameraCharacteristics cameraCharacteristics) {
        try {
            Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
            if (facing == null || facing != CameraCharacteristics.LENS_FACING_BACK) {
                return false;
            }
            Size[] depth = getPreviewSizes(cameraCharacteristics);
            boolean depthSupported = (depth != null && depth.length > 0);
            return depthSupported;
        } catch (Exception ignored) {
        }
        return false;
    }
}

/*
 * Chooses camera output sizes for a requested width and height by matching aspect ratios against
 * the sizes a camera advertises. The public entry points fetch the StreamConfigurationMap sizes
 * for JPEG or YUV_420_888 and pass them to a private selector. That selector keeps the size whose
 * width/height ratio is nearest the target, and the preview selector also rejects sizes wider than
 * 1.2 times the target width. Both selectors fall back to the narrowest size when nothing was
 * picked. A helper also measures the screen's height/width ratio from real display metrics.
 */
package com.samsung.android.ruler.main.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import java.util.Arrays;
import java.util.List;

public class CameraConfigFactory {

    private static final String TAG = CameraConfigFactory.class.getSimpleName();

    private static final int FRONT_CAMERA_PREVIEW_HEIGHT = 1080;
    private static final int FRONT_CAMERA_PREVIEW_WIDTH = 1920;

    private static final int FRONT_CAMERA_PICTURE_HEIGHT = 1440;
    private static final int FRONT_CAMERA_PICTURE_WIDTH = 2560;

    private static final int REAR_CAMERA_PREVIEW_HEIGHT = 1080;
    private static final int REAR_CAMERA_PREVIEW_WIDTH = 1920;

    private static final int REAR_CAMERA_PICTURE_HEIGHT = 1440;
    private static final int REAR_CAMERA_PICTURE_WIDTH = 2560;

    public static final int IMAGE_HEIGHT = 480;
    public static final int IMAGE_WIDTH = 640;

    private static final int LEFT = 0;
    private static final int RIGHT = 1080;
    private static final int TOP = 0;
    private static final int BOTTOM = 1920;

    /**
     * Orientation values are in degrees: landscape is 0 and portrait is 90, and each reverse
     * orientation adds 180.
     */
    public static final int SBV_ORIENTATION_LANDSCAPE = 0;
    public static final int SBV_ORIENTATION_REVERSE_LANDSCAPE = 180;

    public static final int SBV_ORIENTATION_PORTRAIT = 90;
    public static final int SBV_ORIENTATION_REVERSE_PORTRAIT = 270;

    public enum Type {
        Rear,
        Front,
        ARCore
    }

    /**
     * @param context
     * @param type
     * @param baseCropWidth  Target width to crop image.
     * @param baseCropHeight Target height to crop image.
     */
    public static Size getOptimalPictureSize(Context context, Type type, int baseCropWidth, int baseCropHeight) {

        // Uses the JPEG output sizes of camera "0", or of camera "1" for Type.Front, and returns
        // null when that camera or its stream map cannot be read.
        List<Size> availableSize = getSupportedSize(context, type,
                ImageFormat.JPEG);
        Size optimalSize = getOptimalPictureSize(availableSize, baseCropWidth, baseCropHeight);

        Log.d(TAG, "getOptimalPictureSize [" + type + "] " + baseCropWidth + "X" + baseCropHeight + " -> " + optimalSize);

        return optimalSize;
    }

    public static Size getOptimalPreviewSize(Context context, Type type, int baseCropWidth, int baseCropHeight) {
        // Same path as the picture size, but over YUV_420_888 outputs and with the width limit
        // applied by the private preview selector.
        List<Size> availableSize = getSupportedSize(context, type, ImageFormat.YUV_420_888);
        Size optimalSize = getOptimalPreviewSize(availableSize, baseCropWidth, baseCropHeight);

        Log.d(TAG, "getOptimalPreviewSize [" + type + "] " + baseCropWidth + "X" + baseCropHeight + " -> " + optimalSize);
        return optimalSize;
    }

    /**
     * Walks every size and keeps the one whose ratio differs least from width/height. The strict
     * comparison keeps the earliest of equally close sizes. Example: a 1920x1080 target gives
     * 1.778, so 1920x1080 (off by 0) beats 4032x3024 (1.333, off by 0.444). minSize tracks the
     * first size with the smallest width in case nothing is chosen.
     */
    private static Size getOptimalPictureSize(List<Size> availableSizes, int width, int height) {

        double selectionPriority = 100000;
        double ratioTarget = (double) width / (double) height;
        if ( availableSizes == null ) {
            return null;
        }
        // A width of 1 after the loop is taken to mean that no size was chosen.
        Size candidateOptSize = new Size(1, 1);
        Size minSize =  new Size(100000, 100000);
        double curRatio;
        for ( Size size : availableSizes ) {

            if ( minSize.getWidth() > size.getWidth() ) {
                minSize = size;
            }

            curRatio = (double) size.getWidth() / (double) size.getHeight();
            if ( selectionPriority > Math.abs(curRatio - ratioTarget) ) {
                selectionPriority = Math.abs(curRatio - ratioTarget);
                candidateOptSize = size;
                Log.i(TAG, "set PictureSize " + candidateOptSize.toString() + " ratio target[" + ratioTarget + "] candi[" + curRatio + "]");
            }
        }

        // For an empty list, minSize still holds its 100000x100000 starting value, and that is
        // what gets returned.
        if ( candidateOptSize.getWidth() == 1 ) {
            candidateOptSize = minSize;
        }

        return candidateOptSize;
    }

    private static Size getOptimalPreviewSize(List<Size> availableSizes, int width, int height) {

        double selectionPriority = 100000;
        double ratioTarget = (double) width / (double) height;
        if ( availableSizes == null ) {
            return null;
        }
        Size candidateOptSize = new Size(1, 1);
        Size minSize =  new Size(100000, 100000);
        double curRatio;
        for ( Size size : availableSizes ) {

            if ( minSize.getWidth() > size.getWidth() ) {
                minSize = size;
            }

            // Sizes more than 20% wider than the target are skipped before the ratio test, but
            // they still count toward minSize above. Example: a target width of 1920 allows up to
            // 2304, so 4032x3024 is ignored.
            double allowMax = (double) width * 1.2;
            if ( allowMax < (double) size.getWidth() ) {
                continue;
            }

            curRatio = (double) size.getWidth() / (double) size.getHeight();
            if ( selectionPriority > Math.abs(curRatio - ratioTarget) ) {
                selectionPriority = Math.abs(curRatio - ratioTarget);
                candidateOptSize = size;
                Log.i(TAG, "set PreviewSize " + candidateOptSize.toString() + " ratio target[" + ratioTarget + "] candi[" + curRatio + "]");
            }
        }

        // When every size was too wide, the narrowest one is returned even though it exceeds the
        // limit.
        if ( candidateOptSize.getWidth() == 1 ) {
            candidateOptSize = minSize;
        }

        return candidateOptSize;
    }

    /**
     * Type.Front reads camera "1", and Rear and ARCore both read camera "0". Returns null when the
     * lookup throws or the stream map is absent; otherwise the list is a fixed-size view over the
     * returned array.
     */
    private static List<Size> getSupportedSize(Context context, Type type, int format) {

        CameraManager manager = (CameraManager) context.getSystemService(Context
                .CAMERA_SERVICE);
        String cameraId = "0";
        if ( type == Type.Front ) {
            cameraId = "1";
        }
        StreamConfigurationMap map = null;
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            map = characteristics.get(CameraCharacteristics
                    .SCALER_STREAM_CONFIGURATION_MAP);
        } catch (NullPointerException | CameraAccessException e) {
            e.printStackTrace();
        }
        if ( map == null ) {
            return null;
        }
        Size[] sizes = map.getOutputSizes(format);

        return Arrays.asList(sizes);
    }

    /**
     * Real metrics cover the full display, and the result is height divided by width, so the value
     * depends on the current rotation. Example: 1080x2340 in portrait gives about 2.167. The
     * density rounded to one decimal is used only in the log line.
     */
    private static float getDeviceScreenRatio(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();

        display.getRealMetrics(metrics);

        float dp = Math.round(metrics.density * 10.f) / 10.f;
        float ratio = (float) metrics.heightPixels / (float) metrics.widthPixels;

        Log.d(TAG, String.format("Screen %d x %d | DP %f | rotation %d | ratio %f",
                metrics.widthPixels,
                metrics.heightPixels,
                dp,
                display.getRotation(),
                ratio));

        return ratio;
    }

    private static int getFrontCamerID(Context context) {

        float ratio = getDeviceScreenRatio(context);
        if ( Math.abs(2.3333333F - ratio) < 0.016 ) {
            return 1;
        } else if ( Math.abs(0.42857143F - ratio) > 0.016 ) {
            return 1;
        } else {
            return 1;
        }
    }
}

/*
 * Holds the selected camera direction and maps display aspect-ratio indices to preview sizes, then
 * asks CameraConfigFactory for the closest size the camera supports. getOptimalPreviewSize first
 * takes the fixed size for the index from getPreviewSize, which needs display metrics from
 * DisplayInfo. It then passes that width and height to the factory for the front or rear camera.
 * The camera mode lives in a static field, so every caller sees the same value whether or not it
 * goes through the singleton from createInstance. Static helpers read flash availability and
 * preview output sizes directly from CameraManager.
 */
package com.samsung.android.ruler.main.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.util.Log;
import android.util.Size;

import com.samsung.android.ruler.util.DisplayInfo;

import java.util.ArrayList;
import java.util.List;

public class CameraSetting {

    private static final String TAG = "CameraSetting";

    /**
     * Created lazily by createInstance, whose synchronization makes concurrent first calls share
     * one instance.
     */
    private static CameraSetting mInstance;

    /**
     * Static and starting at 0, which equals CAMERA_MODE_REAR, so the rear camera is selected
     * until the mode is changed.
     */
    private static int cameraMode;

    public static synchronized CameraSetting createInstance() {

        if (null == mInstance) {

            mInstance = new CameraSetting();

        }
        return mInstance;
    }

    public static final int CAMERA_MODE_REAR = 0;

    public static final int CAMERA_MODE_FRONT = 1;

    public static final int PREVIEW_WIDTH_4_3 = 1440;

    public static final int PREVIEW_HEIGHT_4_3 = 1080;

    public static final int PREVIEW_WIDTH_16_9 = 1920;

    public static final int PREVIEW_HEIGHT_16_9 = 1080;

    public static final int PREVIEW_MID_WIDTH_16_9 = 1280;

    public static final int PREVIEW_MID_HEIGHT_16_9 = 720;

    public static final int PREVIEW_WIDTH_42_3 = 2152;

    public static final int PREVIEW_HEIGHT_42_3 = 1536;

    public static final int PREVIEW_WIDTH_16_10 = 1728;

    public static final int PREVIEW_HEIGHT_16_10 = 1080;

    public static final int PREVIEW_WIDTH_19_9 = 2288;

    public static final int PREVIEW_HEIGHT_19_9 = 1080;

    public static final int PREVIEW_WIDTH_185_9 = 2224;

    public static final int PREVIEW_HEIGHT_185_9 = 1080;

    public static final int PREVIEW_MID_WIDTH_185_9 = 1488;

    public static final int PREVIEW_MID_HEIGHT_185_9 = 720;

    public static final int PREVIEW_WIDTH_195_9 = 2340;

    public static final int PREVIEW_HEIGHT_195_9 = 1080;

    public static final int PREVIEW_WIDTH_21_9 = 1680;

    public static final int PREVIEW_HEIGHT_21_9 = 720;

    private CameraSetting() {
    }

    public boolean isCameraModeFront() {

        return cameraMode == CAMERA_MODE_FRONT;

    }

    /**
     * Passing true selects the rear camera and false selects the front; changeCameraMode toggles
     * the mode instead.
     */
    public void setCameraMode(boolean isSwitchCameraMode) {

        if (isSwitchCameraMode) {

            cameraMode = CAMERA_MODE_REAR;

        } else {

            cameraMode = CAMERA_MODE_FRONT;
        }
    }

    public int getCameraMode() {

        return cameraMode;
    }

    /**
     * Flips between the two modes without checking which cameras the device has.
     */
    public void changeCameraMode() {

        if (isCameraModeFront()) {

            cameraMode = CAMERA_MODE_REAR;

        } else {

            cameraMode = CAMERA_MODE_FRONT;
        }
    }

    /**
     * 0 : 16:9
     * 1 : 4:3
     * 2 : 42:3
     * 3 : 16:10
     * 4 : 18.5:9
     * 5 : 19:9
     * 6 : 19.5:9
     * 7 : 21:9
     */
    public previewSize getPreviewSize(int displayRatio, Context mContext) {

        // Returns null when display metrics are unavailable, before the index is examined.
        DisplayInfo.displayMetric displayMetric = DisplayInfo.getDisplayMetric(mContext);

        if (null == displayMetric) {

            return null;
        }

        // Only the 16:9 index uses the shorter screen side: above 800 pixels it picks 1920x1080,
        // otherwise 1280x720. Example: a 720x1480 screen has 720 as its shorter side and gets
        // 1280x720. Any index outside 0 to 7 falls through to 1920x1080.
        int minWH = Math.min(displayMetric.rawWidth, displayMetric.rawHeight);

        return displayRatio == 1 ? new previewSize(PREVIEW_WIDTH_4_3
                , PREVIEW_HEIGHT_4_3)

                : displayRatio == 2 ? new previewSize(PREVIEW_WIDTH_42_3
                , PREVIEW_HEIGHT_42_3)

                : displayRatio == 0 ? minWH > 800 ? new previewSize
                (PREVIEW_WIDTH_16_9
                        , PREVIEW_HEIGHT_16_9) : new previewSize(PREVIEW_MID_WIDTH_16_9,
                PREVIEW_MID_HEIGHT_16_9)

                : displayRatio == 3 ? new previewSize
                (PREVIEW_WIDTH_16_10
                        , PREVIEW_HEIGHT_16_10)

                : displayRatio == 5 ? new previewSize
                (PREVIEW_WIDTH_19_9
                        , PREVIEW_HEIGHT_19_9)

                : displayRatio == 6 ? new previewSize
                (PREVIEW_WIDTH_195_9
                        , PREVIEW_HEIGHT_195_9)

                : displayRatio == 7 ? new previewSize
                (PREVIEW_WIDTH_21_9
                        , PREVIEW_HEIGHT_21_9)

                : displayRatio == 4 ? new previewSize
                (PREVIEW_WIDTH_185_9
                        , PREVIEW_HEIGHT_185_9)

                : new previewSize(PREVIEW_WIDTH_16_9, PREVIEW_HEIGHT_16_9);
    }

    /**
     * A type equal to CAMERA_MODE_FRONT queries the front camera, and any other value queries the
     * rear. The factory's width and height replace the display-derived ones in the returned size.
     */
    public previewSize getOptimalPreviewSize(int displayRatio, Context context, int type) {

        previewSize pSize = getPreviewSize(displayRatio, context);

        if (null == pSize) {

            return null;
        }

        Size optimalSize = CameraConfigFactory.getOptimalPreviewSize(context, type ==
                CAMERA_MODE_FRONT ? CameraConfigFactory.Type.Front : CameraConfigFactory
                .Type.Rear,
                pSize.width, pSize.height);

        Log.d(TAG, "optimalSize : " + pSize.width + " x " + pSize.height + " --> " + optimalSize.getWidth() + " x " +
                optimalSize.getHeight());

        return new previewSize(optimalSize.getWidth(), optimalSize.getHeight());
    }

    /**
     * Camera "1" is used for CAMERA_MODE_FRONT and camera "0" otherwise. Returns true when there
     * is no CameraManager or when the query throws, and false when the camera does not report
     * FLASH_INFO_AVAILABLE.
     */
    public static boolean getSupportFlash(Context context, int usingCamera) {

        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        if (null == manager) {

            Log.e(TAG, "failed to get camera manager!");

            return true;
        }

        String heroCameraId;

        boolean isFlash = true;
        if (usingCamera == CAMERA_MODE_FRONT) {
            heroCameraId = "1";
        } else {

            heroCameraId = "0";
        }

        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(
                    heroCameraId);
            Boolean available = characteristics.get(CameraCharacteristics
                    .FLASH_INFO_AVAILABLE);
            isFlash = available == null ? false : available;
            Log.i(TAG, "getSupportFlash << " + heroCameraId + " >> :" + isFlash);
        } catch (NullPointerException | CameraAccessException e) {
            e.printStackTrace();
        }

        return isFlash;
    }

    /**
     * Scans every camera and compares usingCamera directly with each camera's LENS_FACING value,
     * so usingCamera is read as a lens-facing value. Cameras without a facing value are skipped.
     * The loop does not stop at a match, so it returns the SurfaceTexture sizes of the last
     * matching camera, or null if none matches or the id list cannot be read.
     */
    public static Size[] getSupportPreviewSizes(Context context, int usingCamera) {

        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        if (null == manager) {

            Log.e(TAG, "failed to get camera manager!");

            return null;
        }

        String heroCameraId;
        Size[] size = null;

        try {

            for (String cameraId : manager.getCameraIdList()) {

                CameraCharacteristics characteristics = manager.getCameraCharacteristics(
                        cameraId);

                if (characteristics.get(CameraCharacteristics.LENS_FACING) == null) {

                    continue;
                }

                heroCameraId = cameraId;

                if (usingCamera == characteristics.get(CameraCharacteristics.LENS_FACING)) {
                    size = characteristics.get(CameraCharacteristics
                            .SCALER_STREAM_CONFIGURATION_MAP).getOutputSizes(SurfaceTexture.class);
                    Log.i(TAG, "getSupportPreviewSizes << " + heroCameraId + " >> :" + size.length);
                }
            }
        } catch (CameraAccessException e) {

            e.printStackTrace();
        }
        return size;
    }

    /**
     * Returns the first camera whose lens faces the way cameraMode says. An access error on one
     * camera ends the search, and the method then returns null.
     */
    private String getCameraId(CameraManager manager) {

        try {

            for (String item : manager.getCameraIdList()) {

                CameraCharacteristics characteristics;

                try {

                    characteristics = manager.getCameraCharacteristics(item);
                    int lens = characteristics.get(CameraCharacteristics.LENS_FACING);

                    if (cameraMode == CAMERA_MODE_FRONT) {

                        if (lens == CameraMetadata.LENS_FACING_FRONT) {

                            return item;
                        }

                    } else {

                        if (lens == CameraMetadata.LENS_FACING_BACK) {

                            return item;
                        }
                    }

                } catch (CameraAccessException e) {

                    e.printStackTrace();
                    break;
                }
            }
        } catch (CameraAccessException e) {

            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns an empty list for null input; otherwise the length must be a multiple of four, since
     * each pass reads indices i through i+3. isOutputs is passed on to ImageUtils.toImageFormat
     * with each raw format value.
     */
    private static List<StreamConfiguration> unMarshalStreamConfigurations(int[] configurations,
                                                                           boolean isOutputs) {

        List<StreamConfiguration> res = new ArrayList<>();
        if ( configurations == null ) return res;

        // Each configuration is stored as four ints: format, width, height, input flag.
        for (int i = 0; i < configurations.length; i += 4) {

            res.add(new StreamConfiguration(ImageUtils.toImageFormat(configurations[i],
                    isOutputs), new Size(configurations[i + 1], configurations[i + 2]),
                    configurations[i + 3] > 0));

        }
        return res;
    }

    public int getPreviewSizeIndex(Context context) {

        DisplayInfo.displayMetric displayMetric = DisplayInfo.getDisplayMetric(context);

        // Without a display metric, use index 0 (16:9), the same size getPreviewSize falls back to.
        return null == displayMetric ? 0 : displayMetric.screenRatio;
    }
}

/*
 * Reads the camera's calibration through a vendor characteristics key and turns it into pinhole
 * intrinsics and lens distortion for measuring. read() must run first: it calls
 * loadCameraCalibration, which fills the landscape intrinsics, distortion and calibration size.
 * Those come from an external text file when one is present, or from the raw key bytes otherwise,
 * and read() then rotates them into portrait intrinsics. getPreviewCameraIntristics works on its
 * own: it asks NativeInterface for intrinsics at a given preview size and caches the portrait
 * result until the size or focal distance changes. The getters return the field arrays themselves,
 * which later calls overwrite.
 */
package com.samsung.android.ruler.measure;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

import com.samsung.android.ruler.measure.jni.NativeInterface;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.Scanner;

public class CameraCharacteristicsReader {

    private static final String TAG = "CameraCharacteristicsReader";
    /**
     * Camera id passed to CameraManager in read(); the calibration key is queried on this camera's
     * characteristics.
     */
    private final String CAMERA_ID = "40";
    /**
     * Filled by loadCameraCalibration in the calibration's landscape frame; both sources set index
     * 4 to zero skew.
     */
    private float[] mLandscapeCameraIntrinsic = new float[4 + 1]; // fx, fy, cx, cy + skew
    /**
     * Rotated copy of the landscape intrinsics, written by read() and returned by
     * getProcessingCameraIntristics; index 4 is never written and stays 0.
     */
    private float[] mPortraitCameraIntrinsic = new float[4 + 1]; // fx, fy, cx, cy + skew
    private float[] mProcessingCameraIntrinsic = new float[4 + 1]; // fx, fy, cx, cy + skew
    private float[] mPreviewCameraIntrinsic = new float[4 + 1]; // fx, fy, cx, cy + skew
    /**
     * Cached portrait intrinsics for the last preview size; the same array is returned and
     * overwritten on every recomputation.
     */
    private float[] mPreviewWindowIntrinsic = new float[4 + 1]; // fx, fy, cx, cy + skew
    /**
     * Kept in k1, k2, p1, p2, k3 order whatever order each source lists them in.
     */
    private float[] mCameraDistortion = new float[4 + 1]; // k1, k2, p1, p2 + k3
    /**
     * Starting at -1 makes the first getPreviewCameraIntristics call with any real size recompute.
     */
    private int mPreviewWidth = -1, mPreviewHeight = -1;
    /**
     * Used when getPreviewCameraIntristics receives null, and replaced by the last value that
     * triggered a recomputation.
     */
    private float mFocalDistance = 1.0f;
    private int mCalibrationWidth = -1;
    private int mCalibrationHeight = -1;
    private float mCalibrationWidthf = -1;
    private float mCalibrationHeightf = -1;
    /**
     * Direct, native-order copy of the raw calibration bytes; stays null until
     * loadCameraCalibration reads the key.
     */
    private ByteBuffer mBuffer = null;

    public CameraCharacteristicsReader() {
    }

    public ByteBuffer getBuffer() {
        return mBuffer;
    }

    /**
     * Returns the portrait intrinsics computed by read(); all zeros until read() succeeds.
     */
    public float[] getProcessingCameraIntristics(){
        return mPortraitCameraIntrinsic;
    }

    public float[] getPreviewCameraIntristics(final int width, final int height, Float focalDistance) {
        // A null focal distance reuses the cached one, so only a size change can trigger
        // recomputation.
        float mFocalDistanceLocal = (focalDistance == null) ? mFocalDistance : focalDistance;
        // When width, height and focal distance all match the cached call, the previous array is
        // returned unchanged.
        if ((width != mPreviewWidth) || (height != mPreviewHeight) || (mFocalDistanceLocal != mFocalDistance)) {
            mPreviewWidth = width;
            mPreviewHeight = height;
            mFocalDistance = mFocalDistanceLocal;
            // Arguments are passed height first, so the native result is in the landscape frame
            // that is converted below.
            float[] lTmp = NativeInterface.getIntrinsics(mPreviewHeight, mPreviewWidth, mFocalDistance);
            // On a null result the cache keys are already updated, so the old intrinsics are
            // returned and kept for this size until a key changes.
            if (lTmp != null) {
                // Convert from landscape to portrait orientation
                mPreviewWindowIntrinsic[0] = lTmp[1];
                mPreviewWindowIntrinsic[1] = lTmp[0];
                // The axes swap and cx is mirrored across the width; e.g. width 1080 and landscape
                // cy 540 give portrait cx 1080 - 1 - 540 = 539, while landscape cx becomes
                // portrait cy.
                mPreviewWindowIntrinsic[2] = mPreviewWidth - 1.0f - lTmp[3];
                mPreviewWindowIntrinsic[3] = lTmp[2];
                mPreviewWindowIntrinsic[4] = 0.0f;
            }
        }
        return mPreviewWindowIntrinsic;
    }

    public float[] getCameraDistortion() {
        return mCameraDistortion;
    }

    /**
     * Returns false when the key is missing, parsing fails or any exception is thrown; on true the
     * portrait intrinsics are ready.
     */
    public boolean read(final Activity activity) {

        final CameraManager cameraManager =
                (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            final CameraCharacteristics characteristics =
                    cameraManager.getCameraCharacteristics(CAMERA_ID);
            // Calibration must load first because the portrait cx below depends on
            // mCalibrationHeight.
            if (!loadCameraCalibration(characteristics)) {
                return false;
            }
            // fx and fy swap, and landscape cy is mirrored across the calibration height to give
            // portrait cx, e.g. height 1080 and cy 500 give cx 580; landscape cx becomes portrait
            // cy.
            mPortraitCameraIntrinsic[0] = mLandscapeCameraIntrinsic[1];
            mPortraitCameraIntrinsic[1] = mLandscapeCameraIntrinsic[0];
            mPortraitCameraIntrinsic[2] = mCalibrationHeight - mLandscapeCameraIntrinsic[3];
            mPortraitCameraIntrinsic[3] = mLandscapeCameraIntrinsic[2];

            Log.v(TAG, "mCameraIntrinsic: fx: " + mLandscapeCameraIntrinsic[0] + " fy: " + mLandscapeCameraIntrinsic[1]
                    + " cx: " + mLandscapeCameraIntrinsic[2] + " cy: " + mLandscapeCameraIntrinsic[3]);
            return true;
        } catch (CameraAccessException e) {
            Log.e(TAG, "Fail to access ToF camera", e);
        } catch (Exception e) {
            // Catches failures outside loadCameraCalibration, which handles its own exceptions and
            // reports them as false.
            Log.e(TAG, "Fail to read EEPROM of ToF camera", e);
        }
        return false;
    }

    @SuppressWarnings("unchecked")
    private boolean loadCameraCalibration(final CameraCharacteristics characteristics) {
        // Any reflection, file, parse or buffer-index exception below reaches the catch and yields
        // false, leaving fields partly filled.
        try {
            // Vendor characteristics key created through the hidden Key(String, Class) constructor
            final Class keyClass = Class.forName("android.hardware.camera2.CameraCharacteristics$Key");
            Constructor keyCtor = keyClass.getConstructor(String.class, Class.class);

            // Builds a typed key for the vendor tag so that characteristics.get returns its raw
            // bytes.
            final CameraCharacteristics.Key<byte[]> calibrationKey =
                    (CameraCharacteristics.Key<byte[]>) keyCtor.newInstance("samsung.android.logicalMultiCamera.dualCalibration", byte[].class);

            final byte[] calibrationData = characteristics.get(calibrationKey);

            // A device without this tag gives null, and read() then fails without touching the
            // intrinsics.
            if (calibrationData == null) {
                Log.w(TAG, "Unable to get camera characteristics with specified key");
                return false;
            } else {
                // Copy kept for getBuffer; flip sets position 0 and limit to the data length so
                // readers see the whole blob.
                mBuffer = ByteBuffer.allocateDirect(calibrationData.length);
                mBuffer.order(ByteOrder.nativeOrder());
                mBuffer.put(calibrationData);
                mBuffer.flip();
                Log.v(TAG,
                        String.format("loadCameraCalibration: bytes.length=%d, mBuffer.capacity=%d", calibrationData.length, mBuffer.capacity()));
            }

            // Parsing uses little-endian order regardless of mBuffer's native order; the file
            // branch below ignores these views.
            final ByteBuffer buffer = ByteBuffer.wrap(calibrationData).order(ByteOrder.LITTLE_ENDIAN);
            final FloatBuffer floatBuffer = buffer.asFloatBuffer();
            File file = new File("/sdcard/ar_ruler/CalibrationResult1m.txt");
            // An external calibration text file, when present, takes precedence over the values
            // stored on the device.
            if (file.exists()) {
                Scanner sc = new Scanner(file);
                try {
                // The first 14 lines are a header whose values are not read; a file with too few
                // lines throws and the load fails.
                for (int i = 0; i < 14; ++i) {
                    sc.nextLine();
                }
                mCalibrationWidth = Integer.parseInt(sc.nextLine());
                mCalibrationHeight = Integer.parseInt(sc.nextLine());
                // The file lists k1, k2, k3, p1, p2, so k3 goes to index 4 to keep the array in
                // k1, k2, p1, p2, k3 order.
                mCameraDistortion[0] = Float.parseFloat(sc.nextLine()); //k1
                mCameraDistortion[1] = Float.parseFloat(sc.nextLine()); //k2
                mCameraDistortion[4] = Float.parseFloat(sc.nextLine()); //k3
                mCameraDistortion[2] = Float.parseFloat(sc.nextLine()); //p1
                mCameraDistortion[3] = Float.parseFloat(sc.nextLine()); //p2
                sc.nextLine(); // Skip one line
                mLandscapeCameraIntrinsic[2] = Float.parseFloat(sc.nextLine()); // cx
                // Focal lengths from the file are reduced by 0.0068 times the calibration width,
                // e.g. width 4000 subtracts 27.2 from both fx and fy; cx and cy are used as read.
                mLandscapeCameraIntrinsic[0] = Float.parseFloat(sc.nextLine()) - 0.0068f * mCalibrationWidth; // fx
                mLandscapeCameraIntrinsic[3] = Float.parseFloat(sc.nextLine());// cy
                mLandscapeCameraIntrinsic[1] = Float.parseFloat(sc.nextLine()) - 0.0068f * mCalibrationWidth;// fy
                mLandscapeCameraIntrinsic[4] = 0.0f;
                } finally {
                    sc.close();
                }
            } else {
                // Reads float slots 13 to 21 and short slots 44 and 45 with no length check, so a
                // blob shorter than 92 bytes throws and the load fails.
                mLandscapeCameraIntrinsic[0] = floatBuffer.get(13); // fx
                mLandscapeCameraIntrinsic[1] = floatBuffer.get(14); // fy
                mLandscapeCameraIntrinsic[2] = floatBuffer.get(15); // cx
                mLandscapeCameraIntrinsic[3] = floatBuffer.get(16); // cy
                mLandscapeCameraIntrinsic[4] = 0.0f;

                // The blob stores k3 at slot 19 before p1 and p2, so it is moved to index 4.
                mCameraDistortion[0] = floatBuffer.get(17); //k1
                mCameraDistortion[1] = floatBuffer.get(18); //k2
                mCameraDistortion[2] = floatBuffer.get(20); //p1
                mCameraDistortion[3] = floatBuffer.get(21); //p2
                mCameraDistortion[4] = floatBuffer.get(19); //k3

                ShortBuffer shortBuffer = buffer.asShortBuffer();
                // Short slots 44 and 45 are byte offsets 88 and 90, which share bytes with float
                // slot 22.
                mCalibrationWidth = shortBuffer.get(44);
                mCalibrationHeight = shortBuffer.get(45);
                Log.d(TAG, "Color camera buffer: [Fx: " + floatBuffer.get(14) + ", Fy: " + floatBuffer.get(13) + ", Cx: " + floatBuffer.get(16) + ", Cy: " + floatBuffer.get(15) + ", Skew: " + mLandscapeCameraIntrinsic[4] + "]");
            }
            mCalibrationWidthf = mCalibrationWidth;
            mCalibrationHeightf = mCalibrationHeight;
            Log.v(TAG, "Color camera calibration: [Fx: " + mLandscapeCameraIntrinsic[0] + ", Fy: " + mLandscapeCameraIntrinsic[1] + ", Cx: " + mLandscapeCameraIntrinsic[2] + ", Cy: " + mLandscapeCameraIntrinsic[3] + ", Skew: " + mLandscapeCameraIntrinsic[4] + ", k1: " + mCameraDistortion[0] + ", k2: " + mCameraDistortion[1] + ", p1: " + mCameraDistortion[2] + ", p2: " + mCameraDistortion[3] + ", k3: " + mCameraDistortion[4] + "]");
        } catch (Exception e) {
            Log.e(TAG, "Error reading camera calibration parameters.");
            return false;
        }
        return true;
    }
}

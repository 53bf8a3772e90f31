/*
 * Parses a raw calibration blob into intrinsics, distortion, image size and pose for a depth
 * camera and a wide camera. loadFromBytes picks one of two fixed slot layouts from the unsigned
 * byte at offset 4. It checks that the blob is long enough for that layout, reads the fields in
 * native byte order and converts the stored three-component rotation into a quaternion. The wide
 * camera is the reference frame, with zero translation and the identity quaternion. The getters
 * return null until a load succeeds, and again after any failed load.
 */
package com.samsung.android.ruler.measure;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Class for parsing TOF Calibration data.
 */
final class CameraEepromCalibrationData {
    private static final String TAG = CameraEepromCalibrationData.class.getSimpleName();

    private boolean mDataLoaded = false;

    /**
     * Allocated once in the constructor, except that each load replaces mDepthRotation with a new
     * quaternion array.
     */
    private float[] mDepthIntrinsic;
    private float[] mDepthDistortion;
    private float[] mDepthRotation;
    private float[] mDepthTranslation;

    private float[] mWideIntrinsic;
    private float[] mWideDistortion;
    private float[] mWideRotation;  // Quaternion rotation
    private float[] mWideTranslation;
    /**
     * Image sizes held as floats; one layout stores them as floats, the other as shorts widened
     * here.
     */
    private float mDepthWidth;
    private float mDepthHeight;
    private float mWideWidth;
    private float mWideHeight;


    CameraEepromCalibrationData() {
        mWideIntrinsic = new float[5]; //Fx, Fy, Cx, Cy, S.   [Fx 0 Cx; 0 Fy Cy; 0 0 1]
        mWideDistortion = new float[5]; //K1, K2, P1, P2, K3.
        mWideRotation = new float[4];
        mWideTranslation = new float[3];

        mDepthIntrinsic = new float[5]; //Fx, Fy, Cx, Cy, S.   [Fx 0 Cx; 0 Fy Cy; 0 0 1]
        mDepthDistortion = new float[5]; //K1, K2, P1, P2, K3.
        mDepthRotation = new float[4];
        mDepthTranslation = new float[3];
    }

    public boolean loadFromBytes(byte[] cameraCalibration) {
        // Cleared first so that any failed or partial load makes the getters return null, even
        // though the arrays may still hold values.
        mDataLoaded = false;

        if (cameraCalibration == null) {
            return  false;
        }

        int bufferSize = cameraCalibration.length;
        if (bufferSize <= 0) {
            return  false;
        }

        // Wrapped read-only in native order; the short and float views index from byte 0, so slot
        // n starts at byte offset 2n or 4n.
        ByteBuffer cameraCalibrationBytes =
                ByteBuffer.wrap(cameraCalibration).asReadOnlyBuffer().order(ByteOrder.nativeOrder());
        ShortBuffer buf16 = cameraCalibrationBytes.asShortBuffer();
        FloatBuffer buf32 = cameraCalibrationBytes.asFloatBuffer();

        // At least five bytes are needed to read the signature byte at offset 4.
        if (bufferSize < 5) {
            return false;
        }

        byte signature;
        signature = cameraCalibrationBytes.get(4);
        // Java bytes are signed, so negative values are shifted into 0..255 before comparing; e.g.
        // byte -84 becomes 256 - 84 = 172 and selects the first layout.
        boolean isArcSoftCalibration = (signature >= 0 ? signature : 256+signature) == 172;
        // This layout needs at least 216 bytes, which hold 54 floats and cover slot 53, the
        // highest slot read.
        if (isArcSoftCalibration) {
            // Verify calibration size.
            if (bufferSize < 216) {
                return false;
            }


            // Logs float slots 21 to 53 for this layout before they are copied.
            for (int i = 21; i < 54; i++){Log.v(TAG, String.format("%d : %f",i,buf32.get(i)));}

            mDepthIntrinsic[0] = buf32.get(21);
            mDepthIntrinsic[1] = buf32.get(22);
            mDepthIntrinsic[2] = buf32.get(23);
            mDepthIntrinsic[3] = buf32.get(24);
            mDepthIntrinsic[4] = buf32.get(25);

            mDepthDistortion[0] = buf32.get(26);
            mDepthDistortion[1] = buf32.get(27);
            mDepthDistortion[2] = buf32.get(28);
            mDepthDistortion[3] = buf32.get(29);
            mDepthDistortion[4] = buf32.get(30);

            mDepthWidth = buf32.get(31);
            mDepthHeight = buf32.get(32);

            mWideIntrinsic[0] = buf32.get(33);
            mWideIntrinsic[1] = buf32.get(34);
            mWideIntrinsic[2] = buf32.get(35);
            mWideIntrinsic[3] = buf32.get(36);
            mWideIntrinsic[4] = buf32.get(37);

            mWideDistortion[0] = buf32.get(38);
            mWideDistortion[1] = buf32.get(39);
            mWideDistortion[2] = buf32.get(40);
            mWideDistortion[3] = buf32.get(41);
            mWideDistortion[4] = buf32.get(42);

            mWideWidth = buf32.get(43);
            mWideHeight = buf32.get(44);

            // Slots 45 to 47 hold the rotation vector; slots 48 to 50 are not read.
            float[] rotation = new float[3];
            rotation[0] = buf32.get(45);
            rotation[1] = buf32.get(46);
            rotation[2] = buf32.get(47);

            mDepthRotation = rodriguesToQuaternion(rotation);

            mDepthTranslation[0] = buf32.get(51);
            mDepthTranslation[1] = buf32.get(52);
            mDepthTranslation[2] = buf32.get(53);

            // The wide camera is the reference frame, so it gets zero translation and the identity
            // rotation, w = 1 in XYZW order.
            mWideTranslation[0] = 0.0f;
            mWideTranslation[1] = 0.0f;
            mWideTranslation[2] = 0.0f;

            mWideRotation[0] = 0.0f;
            mWideRotation[1] = 0.0f;
            mWideRotation[2] = 0.0f;
            mWideRotation[3] = 1.0f;

        } else {    // Other calibration layout
            // 132 bytes hold 33 floats, enough for float slot 32 and for short slots up to 45
            // (bytes 90 and 91).
            if (bufferSize < 132) {
                return false;
            }
            for (int i = 0; i < 33; i++){Log.v(TAG, String.format("%d : %f",i,buf32.get(i)));}


            // This layout stores no skew, so index 4 is set to zero for both cameras.
            mDepthIntrinsic[0] = buf32.get(2);
            mDepthIntrinsic[1] = buf32.get(3);
            mDepthIntrinsic[2] = buf32.get(4);
            mDepthIntrinsic[3] = buf32.get(5);
            mDepthIntrinsic[4] = 0.0f;

            mDepthDistortion[0] = buf32.get(6);
            mDepthDistortion[1] = buf32.get(7);
            mDepthDistortion[2] = buf32.get(8);
            mDepthDistortion[3] = buf32.get(9);
            mDepthDistortion[4] = buf32.get(10);

            // Sizes are 16-bit values here; short slots 22 and 23 share bytes 44 to 47 with float
            // slot 11.
            mDepthWidth = buf16.get(22);
            mDepthHeight = buf16.get(23);

            mWideIntrinsic[0] = buf32.get(13);
            mWideIntrinsic[1] = buf32.get(14);
            mWideIntrinsic[2] = buf32.get(15);
            mWideIntrinsic[3] = buf32.get(16);
            mWideIntrinsic[4] = 0.0f;

            mWideDistortion[0] = buf32.get(17);
            mWideDistortion[1] = buf32.get(18);
            mWideDistortion[2] = buf32.get(19);
            mWideDistortion[3] = buf32.get(20);
            mWideDistortion[4] = buf32.get(21);

            mWideWidth = buf16.get(44);
            mWideHeight = buf16.get(45);

            // Rotation vector sits in slots 24 to 26 and translation in 30 to 32; slots 27 to 29
            // are not read.
            float[] rotation = new float[3];
            rotation[0] = buf32.get(24);
            rotation[1] = buf32.get(25);
            rotation[2] = buf32.get(26);

            mDepthRotation = rodriguesToQuaternion(rotation);

            mDepthTranslation[0] = buf32.get(30);
            mDepthTranslation[1] = buf32.get(31);
            mDepthTranslation[2] = buf32.get(32);

            mWideTranslation[0] = 0.0f;
            mWideTranslation[1] = 0.0f;
            mWideTranslation[2] = 0.0f;

            mWideRotation[0] = 0.0f;
            mWideRotation[1] = 0.0f;
            mWideRotation[2] = 0.0f;
            mWideRotation[3] = 1.0f;
        }
        // Set only once every field of the chosen layout has been written.
        mDataLoaded = true;
        return true;
    }

    /**
     * Returns the live array, which later loads overwrite; null until a load succeeds.
     */
    public float[] getDepthIntrinsic() {
        return !mDataLoaded ? null : mDepthIntrinsic;
    }

    public float[] getDepthDistortion() {
        return !mDataLoaded ? null : mDepthDistortion;
    }

    /**
     * Normalises (rx, ry, rz, 1) to unit length and returns it in XYZW order; e.g. (0, 0, 1) gives
     * theta 1/sqrt(2), so quat is (0, 0, 0.7071, 0.7071).
     */
    private float[] rodriguesToQuaternion(float[] rod) {
        float[] quat = new float[4];    //XYZW

        // theta is the reciprocal of the length of (rx, ry, rz, 1) and also becomes w; for finite
        // input it is positive.
        float theta = (float) (1.0 / Math.sqrt(1.0 + rod[0]*rod[0]  + rod[1]*rod[1]  + rod[2]*rod[2]));
        float w = theta;
        float x = rod[0]*theta;
        float y = rod[1]*theta;
        float z = rod[2]*theta;

        // The test holds exactly when w is greater than zero; otherwise all four signs are
        // flipped, which gives the same rotation.
        if ((w-1.0f)*(w-1.0f) < (w+1.0f)*(w+1.0f)) {
            quat[0] = x;
            quat[1] = y;
            quat[2] = z;
            quat[3] = w;
        } else {
            quat[0] = -x;
            quat[1] = -y;
            quat[2] = -z;
            quat[3] = -w;
        }

        return quat;
    }
}

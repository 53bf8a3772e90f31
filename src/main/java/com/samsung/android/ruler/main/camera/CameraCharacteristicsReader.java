/*
 * Reads a vendor-specific calibration byte array from camera characteristics and keeps it in a
 * direct ByteBuffer for later readers. reloadCalibrationData builds a CameraCharacteristics.Key
 * through reflection for each candidate pair of camera id and key name. It tries the pairs in list
 * order and stops at the first non-empty array. On success the bytes are copied into a new
 * native-order buffer returned by getBuffer. On failure the method returns false and any earlier
 * buffer stays in place.
 */
package com.samsung.android.ruler.main.camera;

import android.app.Activity;
import android.content.Context;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;
import android.util.Pair;

import java.lang.reflect.Constructor;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

public class CameraCharacteristicsReader {

    private static final String TAG = "CameraCharacteristicsReader";

    /**
     * Null until the first successful reload; each success replaces it with a new buffer.
     */
    private ByteBuffer mBuffer = null;

    public ByteBuffer getBuffer() {

        return mBuffer;
    }

    public boolean reloadCalibrationData(Activity activity) {

        if (activity == null) {

            Log.e(TAG, "Activity is null");
            return false;
        }

        CameraManager cameraManager = (CameraManager)activity.getSystemService(Context
                .CAMERA_SERVICE);

        if (cameraManager == null) {

            Log.e(TAG, "CameraManager is null");
            return false;
        }

        Constructor<CameraCharacteristics.Key> keyConstructor;

        try {

            // byte[].class.getClass() evaluates to Class.class, so this looks up the public
            // constructor that takes a key name and a value type.
            keyConstructor = CameraCharacteristics.Key.class.getConstructor(String.class,
                    byte[].class.getClass());

        } catch (Exception e) {

            Log.e(TAG, "Cannot get 'CameraCharacteristics.Key' constructor: " + e);
            return false;
        }

        // Candidate pairs of camera id and key name, tried in this order; the first one that
        // yields data wins.
        final List<Pair<String, String>> calibrationDataNames = new ArrayList<>();

        calibrationDataNames.add(new Pair("0", "samsung.android.depth.calibration"));
        calibrationDataNames.add(new Pair("40",
                "samsung.android" + ".logicalMultiCamera.dualCalibration"));

        byte[] calibrationData = null;
        // Holds the id of the last pair tried, which after a successful break is the one the data
        // came from; it is used only in the log.
        String cameraId = "";

        for (Pair pair : calibrationDataNames) {

            cameraId = (String)pair.first;
            String calibrationName = (String)pair.second;

            try {

                CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics
                        (cameraId);

                CameraCharacteristics.Key<byte[]> key = keyConstructor.newInstance(
                        calibrationName,
                        byte[].class
                );

                if (key == null) {

                    continue;
                }

                // get returns null when the camera does not report this key, and the loop then
                // tries the next pair.
                calibrationData = characteristics.get(key);

            } catch (Exception e) {

                // Any failure, such as an unknown camera id or a reflection error, moves on to the
                // next pair instead of ending the method.
                continue;
            }

            try {

                if (calibrationData != null && calibrationData.length > 0) {

                    break;
                }
            } catch (Exception e) {

            }
        }

        if (calibrationData == null || calibrationData.length == 0) {

            Log.e(TAG, "Unable to get camera characteristics!");
            return false;
        }

        // Copies the data into a ByteBuffer object.
        mBuffer = ByteBuffer.allocateDirect(calibrationData.length);
        // Native order affects only later multi-byte reads from the buffer, not the byte copy
        // below.
        mBuffer.order(ByteOrder.nativeOrder());
        // After the put, the position equals the data length. The flip that follows sets the limit
        // to that length and the position to 0, so readers start at the first byte.
        mBuffer.put(calibrationData);

        ((Buffer) mBuffer).flip();

        Log.v(TAG, String.format("loadCameraCalibration: camera_id: %s, bytes.length=%d, mBuffer" +
                ".capacity=%d", cameraId, calibrationData.length, mBuffer.capacity()));

        return true;
    }
}

/*
 * Static gateway to the measure.native library, loaded once when the class is first used. Its
 * methods are all native: they pass depth, IR, colour images and poses in, send user commands such
 * as measure, pin, add point, remove and reset, and read back extrinsics, depth offsets,
 * intrinsics and the current aimed or anchored measurement objects. The class holds no Java
 * fields, so any state shared between calls lives on the native side.
 */
package com.samsung.android.ruler.measure.jni;

import android.graphics.Bitmap;
import android.util.Log;

import com.samsung.android.ruler.measure.DepthOffset;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public final class NativeInterface {
    // Load the 'measure.native' library when the class is first used.
    static {
        try {
            // The platform maps the name to libmeasure.native.so when searching for the library.
            System.loadLibrary("measure.native");
        }
        catch (UnsatisfiedLinkError e) {
            // Catching the error lets the class finish loading; every native method then throws
            // UnsatisfiedLinkError when called.
            Log.e("ArRulerNativeInterface", "Native library load exception: ", e);
        }
    }

    /**
     * Private, so the class is used only through its static methods.
     */
    private NativeInterface() {
    }

    /**
     * Results come back in the caller-supplied quat and trans arrays, which must be allocated
     * before the call.
     */
    public static native boolean convertRtMatrixToQuaternionAndVector(
            FloatBuffer data, float[] quat, float[] trans);

    public static native int initDPP(float[] data,
                                     float[] offset,
                                     ByteBuffer profile,
                                     int profile_size,
                                     int dll_file_index,
                                     int dll_file_num,
                                     int pipeline_index,
                                     int pending,
                                     int test);

    public static native boolean solve(int num_column, int num_float,
                                       FloatBuffer input, FloatBuffer output, FloatBuffer debug);

    public static native void pushArCorePoseAndPointCloud(int entry_size, int command,
                                                          long timestamp_ns, float q0, float q1, float q2, float q3, float tx, float ty, float tz,
                                                          float[] ar_core_pose, float[] intrinsics, long id, FloatBuffer point_cloud);

    /**
     * Returns a CameraExtrinsics object created on the native side for the given timestamp.
     */
    public static native CameraExtrinsics getExtrinsics(long timestamp);

    public static native List<DepthOffset> getDepthOffsetDB();

    public static native int init(int num_input_slot, int num_output_slot,
                                  int debug_coordinates, int max_points);

    public static native int processDepthAndIrImages(int input_slot, int data_index,
                                                     ByteBuffer pixel_depth, ByteBuffer pixel_ir, long timestamp_ns, int frame_id);

    public static native int processColorImage(int input_slot, int data_index,
                                               int jpeg_data_size, ByteBuffer jpeg_img,
                                               long exposure_ns, long capture_ts, float lens_aperture,
                                               long frame_id, long entity_id);

    /*
     * Shutdown and cleanup the Native Part
     * */
    public static native void shutdown();

    /**
     * The list is built natively and can hold any MeasurableObject subclass, which callers then
     * use through the base type.
     */
    public static native ArrayList<MeasurableObject> getCurrentAimedObject();

    public static native float getAimedIntensity();

    public static native ArrayList<MeasurableObject> getCurrentAnchoredObjectList();

    /*
     * debug_bitmap is filled
     * */
    public static native int getDebugBitmap(Bitmap debug_bitmap);

    public static native void sendAimPoint(float x, float y);

    public static native void setAimCircle(float x, float y, float r);

    public static native void sendMeasureCommand(long timestamp_ns);

    public static native void sendPinCommand();

    public static native void sendAddPointCommand();

    public static native void sendRemoveCommand(long timestamp_ns);

    public static native void sendResetCommand();

    public static native int pushDepthOffsetDB(List<DepthOffset> offsets);

    /**
     * Takes a raw ArrayList, so the element type is not checked at compile time.
     */
    public static native void updateObjectCoordinates(ArrayList objects, long fromTimeStamp);

    public static native float[] getIntrinsics(int width, int height, float maxPhysicalPixelSize);
}

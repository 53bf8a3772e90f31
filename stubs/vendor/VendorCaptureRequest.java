// Stand-in for the device vendor's capture request tags (vendor.VendorCaptureRequest).
package vendor;

import android.hardware.camera2.CaptureRequest;

public class VendorCaptureRequest {
    /** Filter applied by the ToF depth stream. */
    public static final CaptureRequest.Key<Integer> DEPTH_FILTER_TYPE =
            new CaptureRequest.Key<>("vendor.depth.filterType", Integer.class);

    public static <T> void set(CaptureRequest.Builder builder, CaptureRequest.Key<T> key, T value) {
        builder.set(key, value);
    }
}

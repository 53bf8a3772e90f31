/*
 * Reports whether motion tracking is available and gives the current cursor position.
 */
package com.samsung.android.ruler.measure.jni;

import com.samsung.android.ruler.measure.Vec3;

public interface Results {
    boolean hasMotionTracking();

    Vec3 getCursor();
}

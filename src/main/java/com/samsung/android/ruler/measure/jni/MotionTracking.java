/*
 * Exposes a pose as a rotation quaternion and a translation vector.
 */
package com.samsung.android.ruler.measure.jni;

import com.samsung.android.ruler.measure.Quaternion;
import com.samsung.android.ruler.measure.Vec3;

public interface MotionTracking {
    Quaternion getRotation();

    Vec3 getTranslation();
}

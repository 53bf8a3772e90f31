/*
 * A Vec3 plus scalar w, with x, y, z as the vector part.
 */
package com.samsung.android.ruler.measure;

public interface Quaternion extends Vec3  {
    public float getW();
}

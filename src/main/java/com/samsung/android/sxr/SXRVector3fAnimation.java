/*
 * Animates a named three-component property through a native animation object. Start, end and
 * keyframe values go through JNI calls on the native pointer, and the name is also kept in
 * mChannel. A Java 3D interpolator can be attached and is stored in the shared
 * mValueInterpolatorNative holder, which is created on first use and used for each value type.
 */
package com.samsung.android.sxr;

import android.util.Pair;

public final class SXRVector3fAnimation extends SXRAnimation {

  protected SXRVector3fAnimation(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

    /**
     * Set interpolator to use for value interpolations.
     *
     * @param interpolator the new interpolator to use for value interpolations
     */
    public void setValueInterpolator(SXRVector3fInterpolator interpolator) {
        if (interpolator == null) {
            // Passing null discards the whole holder, so an interpolator of another type stored in
            // it is lost too.
            mValueInterpolatorNative = null;
        } else {
            if (mValueInterpolatorNative == null) {
                // Reuse an existing holder so that interpolator fields already set on it survive.
                mValueInterpolatorNative = new SXRValueInterpolatorNative();
            }
            mValueInterpolatorNative.mVector3fInterpolator = interpolator;
        }
    }

    /**
     * Get the interpolator used for value interpolations.
     *
     * @return the interpolator used for value interpolations
     */
    public SXRVector3fInterpolator getValueInterpolator() {
        return mValueInterpolatorNative == null ? null : mValueInterpolatorNative.mVector3fInterpolator;
    }

  public SXRVector3fAnimation(String propertyName) {
    this(SXRJNI.new_SXRVector3fAnimation(propertyName), true);
      // Set after the native object exists, from the same name given to the native constructor.
      mChannel = propertyName;
  }

  public SXRVector3f getStartValue() {
    return SXRJNI.SXRVector3fAnimation_getStartValue(swigCPtr, this);
  }

  public SXRVector3f getEndValue() {
    return SXRJNI.SXRVector3fAnimation_getEndValue(swigCPtr, this);
  }

  public Pair<Float, SXRVector3f>[] getKeyFrameList() {
    return SXRJNI.SXRVector3fAnimation_getKeyFrameList(swigCPtr, this);
  }

  public boolean removeKeyFrame(float timeProgress) {
    return SXRJNI.SXRVector3fAnimation_removeKeyFrame(swigCPtr, this, timeProgress);
  }

  public void setStartValue(float startValueX, float startValueY, float startValueZ) {
    // The components go to the native side as separate floats, and no vector object is kept in
    // Java.
    SXRJNI.SXRVector3fAnimation_setStartValue(swigCPtr, this, startValueX, startValueY, startValueZ);
  }

  public void setEndValue(float endValueX, float endValueY, float endValueZ) {
    SXRJNI.SXRVector3fAnimation_setEndValue(swigCPtr, this, endValueX, endValueY, endValueZ);
  }

  public boolean addKeyFrame(float timeProgress, float valueX, float valueY, float valueZ) {
    // Keyframes are keyed by timeProgress, and the boolean result comes straight from the native
    // call.
    return SXRJNI.SXRVector3fAnimation_addKeyFrame(swigCPtr, this, timeProgress, valueX, valueY, valueZ);
  }

}

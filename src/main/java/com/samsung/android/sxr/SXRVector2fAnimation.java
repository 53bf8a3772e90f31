/*
 * Animates a named two-component property through a native animation object. Start, end and
 * keyframe values pass to and from it by JNI calls on the native pointer. The property name is
 * also kept in mChannel. A Java interpolator can be attached and is stored in the shared
 * mValueInterpolatorNative holder, which is created on first use.
 */
package com.samsung.android.sxr;

import android.util.Pair;

public final class SXRVector2fAnimation extends SXRAnimation {

  protected SXRVector2fAnimation(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

    /**
     * Set interpolator to use for value interpolations.
     *
     * @param interpolator the new interpolator to use for value interpolations
     */
    public void setValueInterpolator(SXRVector2fInterpolator interpolator) {
        if (interpolator == null) {
            // Clearing drops the whole holder, including any interpolator of another type stored
            // in it.
            mValueInterpolatorNative = null;
        } else {
            if (mValueInterpolatorNative == null) {
                // An existing holder is reused, so other interpolator fields already set on it are
                // kept.
                mValueInterpolatorNative = new SXRValueInterpolatorNative();
            }
            mValueInterpolatorNative.mVector2fInterpolator = interpolator;
        }
    }

    /**
     * Get the interpolator used for value interpolations.
     *
     * @return the interpolator used for value interpolations
     */
    public SXRVector2fInterpolator getValueInterpolator() {
        return mValueInterpolatorNative == null ? null : mValueInterpolatorNative.mVector2fInterpolator;
    }

  public SXRVector2fAnimation(String propertyName) {
    this(SXRJNI.new_SXRVector2fAnimation(propertyName), true);
    // mChannel is set only after the native object exists, from the same name that was passed to
    // it.
    mChannel = propertyName;
  }

  public SXRVector2f getStartValue() {
    // The returned vector is whatever the native getter builds; changing it does not change the
    // animation, since setting goes through setStartValue.
    return SXRJNI.SXRVector2fAnimation_getStartValue(swigCPtr, this);
  }

  public SXRVector2f getEndValue() {
    return SXRJNI.SXRVector2fAnimation_getEndValue(swigCPtr, this);
  }

  public Pair<Float, SXRVector2f>[] getKeyFrameList() {
    return SXRJNI.SXRVector2fAnimation_getKeyFrameList(swigCPtr, this);
  }

  public boolean removeKeyFrame(float timeProgress) {
    return SXRJNI.SXRVector2fAnimation_removeKeyFrame(swigCPtr, this, timeProgress);
  }

  public void setStartValue(float startValueX, float startValueY) {
    SXRJNI.SXRVector2fAnimation_setStartValue(swigCPtr, this, startValueX, startValueY);
  }

  public void setEndValue(float endValueX, float endValueY) {
    SXRJNI.SXRVector2fAnimation_setEndValue(swigCPtr, this, endValueX, endValueY);
  }

  public boolean addKeyFrame(float timeProgress, float valueX, float valueY) {
    // Keyframes are keyed by timeProgress, and the boolean result comes straight from the native
    // call.
    return SXRJNI.SXRVector2fAnimation_addKeyFrame(swigCPtr, this, timeProgress, valueX, valueY);
  }

}

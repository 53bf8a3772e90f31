/*
 * Animates a quaternion-valued property through a native animation object. Start, end and
 * key-frame values go to native calls that use the inherited pointer, and a custom interpolator is
 * stored in the inherited value-interpolator holder. The quaternion overloads unpack the four
 * components and delegate to the float overloads.
 */
package com.samsung.android.sxr;

import android.util.Pair;

/**
 * Animate a {@link SXRPropertyHolder} property that is a {@link SXRQuaternion}.
 */
public final class SXRQuaternionAnimation extends SXRAnimation
{
    protected SXRQuaternionAnimation(long cPtr, boolean cMemoryOwn)
    {
        super(cPtr, cMemoryOwn);
    }

    /**
     * Passing null drops the whole holder, not just its quaternion slot. Otherwise the holder is
     * created on first use and then reused, so only its quaternion interpolator field is replaced.
     */
    public void setValueInterpolator(SXRQuaternionInterpolator interpolator)
    {
        if(interpolator == null)
        {
            this.mValueInterpolatorNative = null;
        }
        else
        {
            if(this.mValueInterpolatorNative == null)
            {
                this.mValueInterpolatorNative = new SXRValueInterpolatorNative();
            }

            this.mValueInterpolatorNative.mQuaternionInterpolator = interpolator;
        }
    }

    public SXRQuaternionInterpolator getValueInterpolator()
    {
        return (this.mValueInterpolatorNative == null ? null : this.mValueInterpolatorNative.mQuaternionInterpolator);
    }

    /**
     * A null quaternion fails with NullPointerException before any native call is made; the same
     * holds for setEndValue and addKeyFrame.
     */
    public void setStartValue(SXRQuaternion startValue)
    {
        this.setStartValue(startValue.x, startValue.y, startValue.z, startValue.w);
    }

    public void setEndValue(SXRQuaternion endValue) {
        this.setEndValue(endValue.x, endValue.y, endValue.z, endValue.w);
    }

    public boolean addKeyFrame(float timeProgress, SXRQuaternion value) {
        return this.addKeyFrame(timeProgress, value.x, value.y, value.z, value.w);
    }

    /**
     * Creates the native animation for the given path and also keeps the path in mChannel on the
     * Java side.
     */
    public SXRQuaternionAnimation(String propertyPath) {
        this(SXRJNI.new_SXRQuaternionAnimation(propertyPath), true);
        this.mChannel = propertyPath;
    }

    public SXRQuaternion getStartValue() {
        return SXRJNI.SXRQuaternionAnimation_getStartValue(swigCPtr, this);
    }

    public SXRQuaternion getEndValue() {
        return SXRJNI.SXRQuaternionAnimation_getEndValue(swigCPtr, this);
    }

    /**
     * The suppression covers the generic Pair array returned by the native call, which the
     * compiler cannot check.
     */
    @SuppressWarnings("unchecked")
    public Pair<Float, SXRQuaternion>[] getKeyFrameList() {
        return SXRJNI.SXRQuaternionAnimation_getKeyFrameList(swigCPtr, this);
    }

    public boolean removeKeyFrame(float timeProgress) {
        return SXRJNI.SXRQuaternionAnimation_removeKeyFrame(swigCPtr, this, timeProgress);
    }

    public void setStartValue(float xCoord, float yCoord, float zCoord, float wCoord) {
        SXRJNI.SXRQuaternionAnimation_setStartValue(swigCPtr, this, xCoord, yCoord, zCoord, wCoord);
    }

    public void setEndValue(float xCoord, float yCoord, float zCoord, float wCoord) {
        SXRJNI.SXRQuaternionAnimation_setEndValue(swigCPtr, this, xCoord, yCoord, zCoord, wCoord);
    }

    public boolean addKeyFrame(float timeProgress, float xCoord, float yCoord, float zCoord, float wCoord) {
        return SXRJNI.SXRQuaternionAnimation_addKeyFrame(swigCPtr, this, timeProgress, xCoord, yCoord, zCoord, wCoord);
    }

}

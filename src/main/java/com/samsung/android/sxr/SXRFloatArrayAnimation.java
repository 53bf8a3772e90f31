package com.samsung.android.sxr;

import android.util.Pair;

/**
 * SXRFloatArrayAnimation implements float array animation for defined channel.
 *
 */
public final class SXRFloatArrayAnimation extends SXRAnimation
{
    protected SXRFloatArrayAnimation(long cPtr, boolean cMemoryOwn)
    {
        super(cPtr, cMemoryOwn);
    }

    /**
     * Sets value interpolator for this animation.
     * 
     * @param interpolator
     *      Value interpolator implementation.
     */
    public void setValueInterpolator(SXRFloatInterpolator interpolator)
    {
        // Null drops the whole native wrapper; otherwise an existing wrapper is reused and only
        // its interpolator is swapped.
        if (interpolator == null)
        {
            mValueInterpolatorNative = null;
        }
        else
        {
            if (mValueInterpolatorNative == null)
            {
                mValueInterpolatorNative = new SXRValueInterpolatorNative();
            }
            mValueInterpolatorNative.mFloatInterpolator = interpolator;
        }
    }

    /**
     * Returns previously set value interpolator.
     * 
     * @return float value animation interpolator.
     */
    public SXRFloatInterpolator getValueInterpolator()
    {
        // Null when no interpolator has been set, or after it was cleared.
        return mValueInterpolatorNative == null ? null : mValueInterpolatorNative.mFloatInterpolator;
    }

    /**
     * Constructs SXRFloatArrayAnimation object.
     *
     * @param channel  animation channel unique name
     */
    public SXRFloatArrayAnimation(String channel)
    {
        this(SXRJNI.new_SXRFloatArrayAnimation(channel), true);
        // Only this constructor records the channel name; objects made from a native pointer do
        // not set mChannel here.
        mChannel = channel;
    }

    /**
     * Sets start value at time progress 0.0
     * @param value  start value at time progress 0.0
     */
    public void setStartValue(float[] value)
    {
        // Null is rejected with NullPointerException before the JNI call is made.
        if (value == null)
        {
            throw new NullPointerException();
        }
        SXRJNI.SXRFloatArrayAnimation_setStartValue(swigCPtr, this, value);
    }

    /**
     * Gets starts value.
     *
     * @return start value as array of float elements.
     */
    public float[] getStartValue()
    {
        // The array is produced by native code on each call.
        return SXRJNI.SXRFloatArrayAnimation_getStartValue(swigCPtr, this);
    }

    /**
     * Sets end value at time progress 1.0
     *
     * @param value end value as array of float elements.
     */
    public void setEndValue(float[] value)
    {
        if (value == null)
        {
            throw new NullPointerException();
        }
        SXRJNI.SXRFloatArrayAnimation_setEndValue(swigCPtr, this, value);
    }

    /**
     * Returns previously set end value at time progress 1.0
     *
     * @return animation end value.
     */
    public float[] getEndValue()
    {
        return SXRJNI.SXRFloatArrayAnimation_getEndValue(swigCPtr, this);
    }

    /**
     * Adds intermediate key frames to the animation list. Key frames are used to calculate animation values at specified positions of time interval
     * <0.0; 1.0>. 
     *
     * @param time  time progress of the key frame.
     * @param value frames value
     *
     */
    public boolean addKeyFrame(float time, float[] value)
    {
        // Same null rule as the value setters; the returned flag comes from native code.
        if (value == null)
        {
            throw new NullPointerException();
        }
        return SXRJNI.SXRFloatArrayAnimation_addKeyFrame(swigCPtr, this, time, value);
    }

    /**
     * Removes key frame from animation list in specified time.
     *
     * @param time  time progress of the key frame.
     *
     * @return false if key frame not exists.
     */
    public boolean removeKeyFrame(float time)
    {
        return SXRJNI.SXRFloatArrayAnimation_removeKeyFrame(swigCPtr, this, time);
    }    

    /**
     * Get list key frames.
     *
     * @return list of animation key frames.
     */    
    public Pair<Float, float[]>[] getKeyFrameList()
    {
        // Each pair holds a key frame's time and its value array, both built by native code.
        return SXRJNI.SXRFloatArrayAnimation_getKeyFrameList(swigCPtr, this);
    }

}

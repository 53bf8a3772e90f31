/*
 * Java handle over a native animation. It holds the native pointer and an ownership flag, and
 * forwards timing settings to SXRJNI. The channel, interpolator and timing function are kept only
 * in Java fields. equals and hashCode both use the native handle, so two wrappers around the same
 * native animation compare equal.
 */
package com.samsung.android.sxr;

/// An animation backed by a native object.
public class SXRAnimation {
    protected String mChannel;
    /**
     * finalize deletes the native object only while this is true.
     */
    private   boolean swigCMemOwn;
    protected long swigCPtr;
    /**
     * Both start null in the constructor.
     */
    SXRValueInterpolatorNative mValueInterpolatorNative;
    SXRAnimationTimingFunction mTimingFunction;

    protected SXRAnimation(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
        mValueInterpolatorNative = null;
        mTimingFunction = null;
    }

    /**
     * Returns 0 for a null wrapper.
     */
    public static long getCPtr(SXRAnimation obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /**
     * Clears the ownership flag before deleting, so a second run cannot delete twice, then zeroes
     * the pointer in every case. Any later JNI call then receives 0.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void finalize() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                SXRJNI.delete_SXRAnimation(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * Return the animation channel
     * @return Animation channel.
     */
    public String getChannel(){ return mChannel; }

    /**
     * Stored only on the Java side; this class passes nothing about it to native code.
     */
    public void setTimingFunction(final SXRAnimationTimingFunction animationTimingFunction) { mTimingFunction = animationTimingFunction; }
    public SXRAnimationTimingFunction getTimingFunction() { return mTimingFunction; }

    public boolean equals(Object obj) {
        if ( obj == null || !(obj instanceof SXRAnimation)) {
            return false;
        }
        SXRAnimation rhs = (SXRAnimation) obj;
        // Each side makes a JNI call to fetch its handle, so equality depends on the native
        // objects and not on the Java wrappers.
        return rhs.getHandle() == this.getHandle();
    }

    public int hashCode() {
        long id = getHandle();
        // The int cast keeps the low 32 bits, and 1 is added when any high bit is set. For
        // example, handle 0x100000005 hashes to 6 and 0x5 hashes to 5. Equal handles always give
        // equal hashes, which keeps this consistent with equals.
        return (id >>> 32 > 0) ? (int)id + 1 : (int)id;
    }

    public void setDuration(int duration) {
        SXRJNI.SXRAnimation_setDuration(swigCPtr, this, duration);
    }

    public int getDuration() {
        return SXRJNI.SXRAnimation_getDuration(swigCPtr, this);
    }

    public void setOffset(int offset) {
        SXRJNI.SXRAnimation_setOffset(swigCPtr, this, offset);
    }

    public int getOffset() {
        return SXRJNI.SXRAnimation_getOffset(swigCPtr, this);
    }

    public void setRepeatCount(int repeatCount) {
        SXRJNI.SXRAnimation_setRepeatCount(swigCPtr, this, repeatCount);
    }

    public int getRepeatCount() {
        return SXRJNI.SXRAnimation_getRepeatCount(swigCPtr, this);
    }

    public void setAutoReverseEnabled(boolean enabled) {
        SXRJNI.SXRAnimation_setAutoReverseEnabled(swigCPtr, this, enabled);
    }

    public boolean isAutoReverseEnabled() {
        return SXRJNI.SXRAnimation_isAutoReverseEnabled(swigCPtr, this);
    }

    public void setFpsLimit(int fpsLimit) {
        SXRJNI.SXRAnimation_setFpsLimit(swigCPtr, this, fpsLimit);
    }

    public int getFpsLimit() {
        return SXRJNI.SXRAnimation_getFpsLimit(swigCPtr, this);
    }

    public void setFillBeforeEnabled(boolean enabled) {
        SXRJNI.SXRAnimation_setFillBeforeEnabled(swigCPtr, this, enabled);
    }

    public boolean isFillBeforeEnabled() {
        return SXRJNI.SXRAnimation_isFillBeforeEnabled(swigCPtr, this);
    }

    /**
     * getFillAfterMode indexes values() with the native int, so the constant order must match the
     * native numbering.
     */
    public enum FillAfterMode {
        Current,
        Start,
        End,
    }

    public void setFillAfterMode(FillAfterMode fillAfterMode) {
        SXRJNI.SXRAnimation_setFillAfterMode(swigCPtr, this, SXRJNI.getData(fillAfterMode));
    }

    public FillAfterMode getFillAfterMode() {
        // An int outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return FillAfterMode.values()[SXRJNI.SXRAnimation_getFillAfterMode(swigCPtr, this)];
    }

    public void setDeferredStartEnabled(boolean enabled) {
        SXRJNI.SXRAnimation_setDeferredStartEnabled(swigCPtr, this, enabled);
    }

    public boolean isDeferredStartEnabled() {
        return SXRJNI.SXRAnimation_isDeferredStartEnabled(swigCPtr, this);
    }

    /**
     * Order matters for the same reason: getOnSuspendBehaviour maps the native int through
     * values().
     */
    public enum SuspendBehaviour {
        None,
        Pause,
        Cancel,
        Finish,
    }

    public void setOnSuspendBehaviour(SuspendBehaviour suspendBehaviour) {
        SXRJNI.SXRAnimation_setOnSuspendBehaviour(swigCPtr, this, SXRJNI.getData(suspendBehaviour));
    }

    public SuspendBehaviour getOnSuspendBehaviour() {
        return SuspendBehaviour.values()[SXRJNI.SXRAnimation_getOnSuspendBehaviour(swigCPtr, this)];
    }

    public void setSynchronizedStartEnabled(boolean enabled) {
        SXRJNI.SXRAnimation_setSynchronizedStartEnabled(swigCPtr, this, enabled);
    }

    public boolean isSynchronizedStartEnabled() {
        return SXRJNI.SXRAnimation_isSynchronizedStartEnabled(swigCPtr, this);
    }

    /**
     * Package-private identity of the native animation, used by equals and hashCode.
     */
    long getHandle() {
        return SXRJNI.SXRAnimation_getHandle(swigCPtr, this);
    }

    public boolean isDirectionForward() {
        return SXRJNI.SXRAnimation_isDirectionForward(swigCPtr, this);
    }

    /**
     * Passing true selects forward playback, which isDirectionForward reports.
     */
    public void setDirection(boolean forward) {
        SXRJNI.SXRAnimation_setDirection(swigCPtr, this, forward);
    }

}

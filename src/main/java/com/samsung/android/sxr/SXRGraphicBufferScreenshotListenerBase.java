/*
 * Abstract listener backed by a native object. The no-arg constructor creates that object, owns it
 * and connects this Java object to it, and subclasses implement onCompleted to receive a Bitmap.
 * finalize deletes the native object whenever the pointer is non-zero.
 */
package com.samsung.android.sxr;

import android.graphics.Bitmap;

abstract class SXRGraphicBufferScreenshotListenerBase {
    private transient long swigCPtr;

    protected transient boolean swigCMemOwn;

    protected SXRGraphicBufferScreenshotListenerBase(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    public static long getCPtr(SXRGraphicBufferScreenshotListenerBase obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        if (swigCPtr != 0) {
            SXRJNI.delete_SXRGraphicBufferScreenshotListenerBase(swigCPtr);
            swigCPtr = 0;
        }
    }

    protected SXRGraphicBufferScreenshotListenerBase() {
        this(SXRJNI.new_SXRGraphicBufferScreenshotListenerBase(), true);
        // Runs after this(...) has stored the pointer, so the connect call receives the new
        // address and the ownership flag.
        SXRJNI.SXRGraphicBufferScreenshotListenerBase_director_connect(this, swigCPtr, swigCMemOwn, true);
    }

    public abstract void onCompleted(Bitmap image);
}

/*
 * Wraps a native data reader for Java, keeping its pointer in swigCPtr and whether Java owns it in
 * swigCMemOwn. Every constructor registers the pointer with SGMemoryRegistrator and adds it to the
 * management list; finalize deregisters it and deletes the native object only when owned.
 * Subclasses supply getSize, read, seek and close. The protected no-arg constructor first creates
 * a native object and then connects it to this instance through the director call.
 */
package com.samsung.android.sxr;

import java.nio.ByteBuffer;

/**
 * Base data reader class for both JAVA-based and natively implemented data readers implementation.
 * 
 */

abstract class SXRDataReaderBase {
    /**
     * Null maps to 0, so callers can hand a missing reader to native calls as a zero pointer.
     */
    public static long getCPtr(SXRDataReaderBase obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }
    
    @Override
    @SuppressWarnings("deprecation")
    public void finalize() {
        if (swigCPtr != 0) {
            SGMemoryRegistrator.getInstance().Deregister(swigCPtr);
            // The flag is cleared before the delete, and the pointer is zeroed afterwards, so a
            // second finalize does nothing.
            if (swigCMemOwn) {
                swigCMemOwn = false;
                SXRJNI.delete_SXRDataReaderBase(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    // JNI
    protected long swigCPtr;
    protected boolean swigCMemOwn;
    SXRDataReaderBase(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
        SGMemoryRegistrator rm = SGMemoryRegistrator.getInstance();
        rm.Register(this, swigCPtr);
        rm.AddToManagementList(swigCPtr);
    }

    // Listener
    public abstract long getSize();
    public abstract int read(ByteBuffer buffer);
    public abstract void seek(long offset);
    public abstract void close();
    
    /**
     * this(...) has to run first so that swigCPtr and swigCMemOwn are set before they are passed
     * to the director connection.
     */
    protected SXRDataReaderBase() {
        this(SXRJNI.new_SXRDataReaderBase(), true);
        SXRJNI.SXRDataReaderBase_director_connect(this, swigCPtr, swigCMemOwn, true);
    }

    public void detach() {
        SXRJNI.SXRDataReaderBase_detach(swigCPtr, SXRDataReaderBase.this);
    }
}

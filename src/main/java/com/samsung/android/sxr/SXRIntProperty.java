/*
 * Property holding one int in a native object, which set and get write and read through SXRJNI.
 */
package com.samsung.android.sxr;

final class SXRIntProperty extends SXRProperty {
    protected SXRIntProperty(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public SXRIntProperty(int val) {
        // Creates the native property first, then stores val in it.
        this();
        set(val);
    }

    public SXRIntProperty() {
        this(SXRJNI.new_SXRIntProperty(), true);
    }

    public void set(int val) {
        SXRJNI.SXRIntProperty_set(swigCPtr, this, val);
    }

    public int get() {
        return SXRJNI.SXRIntProperty_get(swigCPtr, this);
    }
}

/*
 * Wraps a native alpha-test property: setFunction stores a function code and a reference value
 * together, and the two getters read them back separately through SXRJNI.
 */
package com.samsung.android.sxr;

/**
 * This class represents an alpha property
 */
final class SXRAlphaProperty extends SXRProperty {
    protected SXRAlphaProperty(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    /**
     * Allocates a new native property owned by this wrapper.
     */
    public SXRAlphaProperty() {
        this(SXRJNI.new_SXRAlphaProperty(), true);
    }

    public int getFunction() {
        return SXRJNI.SXRAlphaProperty_getFunction(swigCPtr, this);
    }
    public float getReference() {
        return SXRJNI.SXRAlphaProperty_getReference(swigCPtr, this);
    }
    public void setFunction(int function, float reference) {
        SXRJNI.SXRAlphaProperty_setFunction(swigCPtr, this, function, reference);
    }
}

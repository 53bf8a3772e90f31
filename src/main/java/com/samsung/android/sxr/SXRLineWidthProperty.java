/*
 * Property holding a float line width in a native object, which getWidth and setWidth read and
 * write through SXRJNI.
 */
package com.samsung.android.sxr;

final class SXRLineWidthProperty extends SXRProperty {
    protected SXRLineWidthProperty(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public SXRLineWidthProperty() {
        this(SXRJNI.new_SXRLineWidthProperty(), true);
    }

    public float getWidth() {
        return SXRJNI.SXRLineWidthProperty_getWidth(swigCPtr, this);
    }

    public void setWidth(float val) {
        SXRJNI.SXRLineWidthProperty_setWidth(swigCPtr, this, val);
    }
}

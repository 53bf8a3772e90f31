/*
 * Wraps a native material object held by its pointer and forwards every operation to SXRJNI with
 * that pointer and this wrapper. An instance built from a type name owns the native object, and
 * finalize deletes it once. Equality and hashing use the handle returned by native code rather
 * than the pointer.
 */
package com.samsung.android.sxr;

final class SXRMaterialNative {

    private boolean swigCMemOwn;
    protected long swigCPtr;

    private SXRMaterialNative(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    static long getCPtr(SXRMaterialNative obj) {
        // A null wrapper maps to pointer 0.
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void finalize() {
        if(swigCPtr != 0) {
            if (swigCMemOwn) {
                // Clearing ownership before deleting keeps a repeated finalize from deleting
                // twice.
                swigCMemOwn = false;
                SXRJNI.delete_SXRMaterialNative(swigCPtr);
            }
            swigCPtr = 0;
        }
    }
    @Override public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof SXRMaterialNative)) {
            return false;
        }
        SXRMaterialNative m = (SXRMaterialNative)obj;
        // Two wrappers around the same native object compare equal.
        if(m.getHandle() == getHandle()) {
            return true;
        } else  {
            return false;
        }
    }

    @Override public int hashCode() {
        long temp = getHandle();
        // Takes the low 32 bits of the handle, plus 1 if any high bit is set: handle 0x100000005
        // gives 6 and handle 5 gives 5.
        return (temp >>> 32) > 0 ? (int)temp + 1 : (int)temp;
    }

    public int getId() {
        return SXRJNI.SXRMaterialNative_getId(swigCPtr, this);
    }

    public void setProperty(String propName, SXRProperty value) {
        SXRJNI.SXRMaterialNative_setProperty(swigCPtr, this, propName, SXRProperty.getCPtr(value), value);
    }

    public void removeProperty(String propName) {
        SXRJNI.SXRMaterialNative_removeProperty(swigCPtr, this, propName);
    }

    public SXRMaterialNative(String typeName) {
        this(SXRJNI.new_SXRMaterialNative(typeName), true);
    }

    long getHandle() {
        return SXRJNI.SXRMaterialNative_getHandle(swigCPtr, this);
    }

}

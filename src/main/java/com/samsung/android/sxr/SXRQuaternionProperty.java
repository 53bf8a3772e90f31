/*
 * Holds a quaternion value in a native property object. The value constructors first create the
 * owned native object and then write the four components through set, and get returns the
 * quaternion built by the native call.
 */
package com.samsung.android.sxr;

/**
 * Provides access to {@link SXRPropertyHolder} values that are a {@link SXRQuaternion}.
 */
final class SXRQuaternionProperty extends SXRProperty
{
    protected SXRQuaternionProperty(long cPtr, boolean cMemoryOwn)
    {
        super(cPtr, cMemoryOwn);
    }

    public SXRQuaternionProperty(float x, float y, float z, float w)
    {
        // Delegating to the no-argument constructor creates the native object before set writes
        // into it.
        this();
        this.set(x, y, z, w);
    }

    public SXRQuaternionProperty(SXRQuaternion value)
    {
        this();
        this.set(value.x, value.y, value.z, value.w);
    }

    public void set(SXRQuaternion value)
    {
        this.set(value.x, value.y, value.z, value.w);
    }

    public SXRQuaternionProperty() {
        this(SXRJNI.new_SXRQuaternionProperty(), true);
    }

    public void set(float x, float y, float z, float w) {
        SXRJNI.SXRQuaternionProperty_set(swigCPtr, this, x, y, z, w);
    }

    public SXRQuaternion get() {
        return SXRJNI.SXRQuaternionProperty_get(swigCPtr, this);
    }
}

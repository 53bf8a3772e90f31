/*
 * Wraps a native render target, reached through SXRJNI, behind a Java object. Each method passes
 * the stored native pointer and this object to a matching JNI call, with enum arguments sent as
 * their ordinals. One constructor allocates a new owned native object; the other wraps an existing
 * pointer, and finalize deletes the native object only when it is owned. Equality and hashing use
 * the native handle from getHandle, not the pointer.
 */
package com.samsung.android.sxr;

public final class SXRRenderTarget {
    private transient long swigCPtr;
    protected transient boolean swigCMemOwn;

    public SXRRenderTarget(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void finalize() {
        // Ownership is cleared before the delete and the pointer is zeroed after it, so the
        // native render target is deleted at most once.
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                this.swigCMemOwn = false;
                SXRJNI.delete_SXRRenderTarget(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    public static long getCPtr(SXRRenderTarget obj) {
        // A null wrapper maps to pointer 0.
        return obj == null ? 0L : obj.swigCPtr;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof SXRRenderTarget)) {
            return false;
        }

        // Two wrappers of the same native target compare equal even when they are different Java
        // objects.
        return ((SXRRenderTarget) o).getHandle() == this.getHandle();
    }

    @Override
    public int hashCode() {
        long key = this.getHandle();
        // When the upper 32 bits of the handle are nonzero, 1 is added before truncating to int:
        // handle 0x100000005 gives 6, while handle 5 gives 5.
        return (int) ((key >>> 32) > 0 ? key + 1 : key);
    }

    public SXRRenderTarget() {
        // Allocates a fresh native target and takes ownership, so finalize will delete it.
        this(SXRJNI.new_SXRRenderTarget(), true);
    }

    public void attachTexture2D(Attachment attachmentType, SXRTexture2DAttachment attachProperty, int mipLevel) {
        // attachProperty.mImpl is passed both as a pointer and as an object, and the cast throws
        // ClassCastException unless it is an SXRTexture2DAttachmentProperty.
        SXRJNI.SXRRenderTarget_attachTexture2D(this.swigCPtr, this, attachmentType.ordinal(), SXRTexture2DAttachmentProperty.getCPtr(attachProperty.mImpl), (SXRTexture2DAttachmentProperty) attachProperty.mImpl, mipLevel);
    }

    public void attachTextureCube(Attachment attachmentType, SXRTextureCubeMapAttachment attachProperty, SXRTextureCubemap.Face targetType, int mipLevel) {
        SXRJNI.SXRRenderTarget_attachTextureCube(this.swigCPtr, this, attachmentType.ordinal(), SXRTextureCubeAttachmentProperty.getCPtr(attachProperty.mImpl), (SXRTextureCubeAttachmentProperty) attachProperty.mImpl, targetType.ordinal(), mipLevel);
    }

    public void attachRenderBuffer(Attachment attachmentType, SXRRenderBuffer renderBuffer) {
        SXRJNI.SXRRenderTarget_attachRenderBuffer(this.swigCPtr, this, attachmentType.ordinal(), SXRRenderBuffer.getCPtr(renderBuffer), renderBuffer);
    }

    public void detach(Attachment attachmentType) {
        SXRJNI.SXRRenderTarget_detach(this.swigCPtr, this, attachmentType.ordinal());
    }

    public void setAntiAliasingType(SXRAntiAliasing antiAliasingType) {
        SXRJNI.SXRRenderTarget_setAntiAliasingType(this.swigCPtr, this, antiAliasingType.ordinal());
    }

    public SXRAntiAliasing getAntiAliasingType() {
        // The native result is used as an index into values(), so a value outside
        // 0..values().length-1 throws ArrayIndexOutOfBoundsException.
        return SXRAntiAliasing.values()[SXRJNI.SXRRenderTarget_getAntiAliasingType(this.swigCPtr, this)];
    }

    public void setResolution(int width, int height) {
        SXRJNI.SXRRenderTarget_setResolution(this.swigCPtr, this, width, height);
    }

    public int getWidth() {
        return SXRJNI.SXRRenderTarget_getWidth(this.swigCPtr, this);
    }

    public int getHeight() {
        return SXRJNI.SXRRenderTarget_getHeight(this.swigCPtr, this);
    }

    public long getHandle() {
        return SXRJNI.SXRRenderTarget_getHandle(this.swigCPtr, this);
    }

    /**
     * Ordinals cross into native code, so reordering changes their meaning: Color0..Color7 are
     * 0..7, Depth 8, Stencil 9, DepthStencil 10.
     */
    public enum Attachment {
        Color0, 
        Color1, 
        Color2, 
        Color3, 
        Color4, 
        Color5, 
        Color6, 
        Color7, 
        Depth, 
        Stencil, 
        DepthStencil;
    }
}

/*
 * Java wrapper over a native alpha-blend property. Every accessor forwards to SXRJNI with the
 * native pointer swigCPtr and this, passing integer factor, equation and color codes through
 * unchanged. Factors can be set as one source/destination pair or separately for color and alpha.
 */
package com.samsung.android.sxr;

/**
 * This class represents a blend property
 */
final class SXRAlphaBlendProperty extends SXRProperty {
    /**
     * Wraps an existing native object; the pointer and ownership flag go to SXRProperty.
     */
    protected SXRAlphaBlendProperty(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    /**
     * Unpacks x, y, z and w into r, g, b and a, so the vector must be non-null.
     */
    public void setBlendColor(SXRVector4f color) {
        setBlendColor(color.x, color.y, color.z, color.w);
    }
    /**
     * Creates a new native property and marks this wrapper as its owner.
     */
    public SXRAlphaBlendProperty() {
        this(SXRJNI.new_SXRAlphaBlendProperty(), true);
    }

    public boolean isAlphaBlendingEnabled() {
        return SXRJNI.SXRAlphaBlendProperty_isAlphaBlendingEnabled(swigCPtr, this);
    }

    public int getSourceFactor() {
        return SXRJNI.SXRAlphaBlendProperty_getSourceFactor(swigCPtr, this);
    }

    public int getDestinationFactor() {
        return SXRJNI.SXRAlphaBlendProperty_getDestinationFactor(swigCPtr, this);
    }

    /**
     * These color and alpha getters read the factors that setFactorsSeparate sets individually.
     */
    public int getSourceFactorColor() {
        return SXRJNI.SXRAlphaBlendProperty_getSourceFactorColor(swigCPtr, this);
    }

    public int getDestinationFactorColor() {
        return SXRJNI.SXRAlphaBlendProperty_getDestinationFactorColor(swigCPtr, this);
    }

    public int getSourceFactorAlpha() {
        return SXRJNI.SXRAlphaBlendProperty_getSourceFactorAlpha(swigCPtr, this);
    }

    public int getDestinationFactorAlpha() {
        return SXRJNI.SXRAlphaBlendProperty_getDestinationFactorAlpha(swigCPtr, this);
    }

    public int getBlendEquationColor() {
        return SXRJNI.SXRAlphaBlendProperty_getBlendEquationColor(swigCPtr, this);
    }

    public int getBlendEquationAlpha() {
        return SXRJNI.SXRAlphaBlendProperty_getBlendEquationAlpha(swigCPtr, this);
    }

    /**
     * This packed int color uses separate JNI calls from the four-float setBlendColor.
     */
    public int getColor() {
        return SXRJNI.SXRAlphaBlendProperty_getColor(swigCPtr, this);
    }

    public void setFactors(int source, int destination) {
        SXRJNI.SXRAlphaBlendProperty_setFactors(swigCPtr, this, source, destination);
    }

    /**
     * Order is source color, destination color, source alpha, destination alpha.
     */
    public void setFactorsSeparate(int sourceColor, int destinationColor, int sourceAlpha, int destinationAlpha) {
        SXRJNI.SXRAlphaBlendProperty_setFactorsSeparate(swigCPtr, this, sourceColor, destinationColor, sourceAlpha, destinationAlpha);
    }

    public void setBlendEquation(int colorEquation, int alphaEquation) {
        SXRJNI.SXRAlphaBlendProperty_setBlendEquation(swigCPtr, this, colorEquation, alphaEquation);
    }

    public void setColor(int color) {
        SXRJNI.SXRAlphaBlendProperty_setColor(swigCPtr, this, color);
    }

    public void setAlphaBlendingEnabled(boolean enabled) {
        SXRJNI.SXRAlphaBlendProperty_setAlphaBlendingEnabled(swigCPtr, this, enabled);
    }

    public void setBlendColor(float r, float g, float b, float a) {
        SXRJNI.SXRAlphaBlendProperty_setBlendColor(swigCPtr, this, r, g, b, a);
    }

}

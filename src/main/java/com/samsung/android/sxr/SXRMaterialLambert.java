package com.samsung.android.sxr;

/**
 * Material defining a Lambert shader.
 *
 * <br><br>
 * <table border="0" cellspacing="0" cellpadding="3">
 * <tr bgcolor="#ccccff">
 *      <th align="left">Property</th>
 *      <th align="left">Type</th>
 *      <th align="left">Description</th>
 *      <th align="left">Default</th>
 * </tr>
 * <tr>
 *      <td>color</td>
 *      <td>{@link SXRVector4f}</td>
 *      <td>Diffuse color</td>
 *      <td>White</td>
 * </tr>
 * <tr>
 *      <td>diffuseTexture</td>
 *      <td>{@link SXRTexture}</td>
 *      <td>Diffuse color texture</td>
 *      <td>none</td>
 * </tr>
 * <tr>
 *      <td>colorOffset</td>
 *      <td>{@link SXRVector3f}</td>
 *      <td>Hue,saturation,value color space</td>
 *      <td>(0,0,0)</td>
 * </tr>
 * </table>
 */
public class SXRMaterialLambert extends SXRMaterialCommon {
    /**
     * Every Lambert value lives in this delegate. Field initializers run after super(...) returns,
     * so the delegate receives a material whose common part is already built.
     */
    private MaterialLambertImpl mImpl = new MaterialLambertImpl(this);

    public SXRMaterialLambert() {
        super(Type.Lambert, 6);
    }

    public SXRVector4f getAmbientColor() {
        return mImpl.getAmbientColor();
    }

    public SXRTexture getDiffuseTexture() {
        return mImpl.getDiffuseTexture();
    }

    public SXRVector4f getDiffuseColor() {
        return mImpl.getDiffuseColor();
    }

    public SXRTexture getEmissiveTexture() {
        return mImpl.getEmissiveTexture();
    }

    public SXRVector4f getEmissiveColor() {
        return mImpl.getEmissiveColor();
    }

    public void setAmbient(SXRVector4f ambient) {
        mImpl.setAmbient(ambient);
    }

    /**
     * Set the ambient light intensity. The ambient light adds light
     * direction independent to all fragments affected by this lambert
     * material.
     *
     * @param value of the ambient color in ARGB notation.
     */
    public void setAmbient(int value) {
        // Same byte unpacking as the other ARGB setters. For example, 0xFF808080 gives a = 1 and r
        // = g = b ≈ 0.502. Bytes are always 0..255, so the results always fall within 0..1.
        float a = ((value >> 24) & 0xff)/255f;
        float r = ((value >> 16) & 0xff)/255f;
        float g = ((value >> 8) & 0xff)/255f;
        float b = ((value) & 0xff)/255f;
        mImpl.setAmbient(r, g, b, a);
    }

    /**
     * Sets the ambient light intensity. The ambient light adds light
     * direction independent to all fragments affected by this lambert
     * material.
     *
     * @param r red
     * @param g green
     * @param b blue
     */
    public void setAmbient(float r, float g, float b) {
        // This overload always stores alpha 1.
        mImpl.setAmbient(r, g, b, 1);
    }

    /**
     * Set {@linkplain SXRTexture texture} to the material.
     * Pass <code>null</code> to make material untextured.
     *
     * @param texture
     */
    public void setDiffuse(SXRTexture texture) {
        mImpl.setDiffuse(texture);
    }

    /**
     * Set the diffuse color. Factor that specifies the strength of the light
     * reflected by the surface.
     *
     * Note: this method will not remove the diffuse texture, use
     *       {@link #setDiffuse(SXRTexture)} for that purpose.
     *
     * @param color vector with red, green blue and alpha values
     */
    public void setDiffuse(SXRVector4f color) {
        mImpl.setDiffuse(color);
    }

    /**
     * Set the diffuse color. Factor that specifies the strength of the light
     * reflected by the surface.
     *
     * Note: this method will not remove the diffuse texture, use
     *       {@link #setDiffuse(SXRTexture)} for that purpose.
     *
     * @param diffuse color in ARGB notation
     */
    public void setDiffuse(int diffuse) {
        // Alpha is unpacked and passed through, unlike setAmbient(float, float, float) and
        // setEmissive(float, float, float).
        float a = ((diffuse >> 24) & 0xff)/255f;
        float r = ((diffuse >> 16) & 0xff)/255f;
        float g = ((diffuse >> 8) & 0xff)/255f;
        float b = ((diffuse) & 0xff)/255f;
        mImpl.setDiffuse(r, g, b, a);
    }

    /**
     * Set the diffuse color. Factor that specifies the strength of the light
     * reflected by the surface.
     *
     * Note: this method will not remove the diffuse texture, use
     *       {@link #setDiffuse(SXRTexture)} for that purpose.
     *
     * @param r red
     * @param g green
     * @param b blue
     * @param a alpha
     */
    public void setDiffuse(float r, float g, float b, float a) {
        mImpl.setDiffuse(r, g, b, a);
    }

    /**
     * Set {@linkplain SXRTexture texture} to the material.
     * Pass <code>null</code> to make material untextured.
     *
     * @param texture
     */
    public void setEmissive(SXRTexture texture) {
        mImpl.setEmissive(texture);
    }

    public void setEmissive(SXRVector4f emissive) {
        mImpl.setEmissive(emissive);
    }

    public void setEmissive(int emissive) {
        float a = ((emissive >> 24) & 0xff)/255f;
        float r = ((emissive >> 16) & 0xff)/255f;
        float g = ((emissive >> 8) & 0xff)/255f;
        float b = ((emissive) & 0xff)/255f;
        mImpl.setEmissive(r, g, b, a);
    }

    /**
     * Set the emission color of the material. The emission color can simulate
     * bright parts of the mesh which appear self-lighted.
     *
     * @param r red
     * @param g green
     * @param b blue
     */
    public void setEmissive(float r, float g, float b) {
        // Alpha is fixed at 1.
        mImpl.setEmissive(r, g, b, 1);
    }

    public void setColorOffset(SXRVector3f colorOffset) {
        mImpl.setColorOffset(colorOffset.x, colorOffset.y, colorOffset.z);
    }

    /**
     * Set color offset in HSV notation. An offset of (0,0,0) removes it.
     * @param hue        hue offset
     * @param saturation saturation offset
     * @param value      value offset
     */
    public void setColorOffset(float hue, float saturation, float value) {
        mImpl.setColorOffset(hue, saturation, value);
    }

    /**
     * Get color offset in HSV notation.
     * @return x = hue, y = saturation, z = value
     */
    public SXRVector3f getColorOffset() {
        return mImpl.getColorOffset();
    }

    @Override
    SXRMaterial createMaterial() {
        SXRMaterialLambert material = new SXRMaterialLambert();
        // The new material's delegate was built for that new material, so copy only overwrites its
        // values and does not rebind it.
        material.mImpl.copy(mImpl);
        return material;
    }

    @Override
    void containerAdded(PropertyContainer container) {
        mImpl.containerAdded(container);
    }

    @Override
    void containerRemoved(PropertyContainer container) {
        mImpl.containerRemoved(container);
    }

    /**
     * Builds a Lambert material from loader callbacks. Keys not listed are ignored.
     */
    static class LoaderImpl extends SXRMaterialCommon.Loader {
        SXRMaterialLambert mMaterial = new SXRMaterialLambert();

        @Override
        protected SXRMaterialCommon getMaterial() {
            return mMaterial;
        }

        @Override
        public void onTexture(String key, SXRTexture texture) {
            if (key.equals("SGTexture"))
                mMaterial.setDiffuse(texture);
            else if (key.equals("SGEmissiveTexture"))
                mMaterial.setEmissive(texture);
        }

        @Override
        public void onProperty(String key, float r, float g, float b, float a) {
            // The ambient and emissive alpha from the source is dropped because those setters
            // store 1. Diffuse keeps its alpha.
            if (key.equals("SGAmbientColor"))
                mMaterial.setAmbient(r, g, b);
            else if (key.equals("SGColor"))
                mMaterial.setDiffuse(r, g, b, a);
            else if (key.equals("SGEmissiveColor"))
                mMaterial.setEmissive(r, g, b);
        }
    }

    /**
     * Extends the constant-material state with a diffuse color, a diffuse texture and an optional
     * HSV color offset. mMaterial is the material given to the constructor, and all property
     * changes go through it.
     */
    static class MaterialLambertImpl extends SXRMaterialConstant.MaterialConstImpl {
        private SXRVector4fProperty mDiffuseColor = new SXRVector4fProperty(1, 1, 1, 1);
        /**
         * Stays null while the offset is (0,0,0). The "SGColorOffset" property exists only for a
         * non-zero offset.
         */
        private SXRVector3fProperty mColorOffset;
        private SXRTexture mDiffuseTexture;

        MaterialLambertImpl(SXRMaterialCommon material) {
            super(material);
        }

        SXRVector4f getDiffuseColor() {
            return mDiffuseColor.get();
        }

        SXRTexture getDiffuseTexture() {
            return mDiffuseTexture;
        }

        /**
         * A null texture removes "SGTexture" only if one was set. A non-null texture is added
         * again under the same key.
         */
        void setDiffuse(SXRTexture texture) {
            if (texture == null) {
                if (mDiffuseTexture != null) {
                    mMaterial.removeProperty("SGTexture");
                }
            } else {
                mMaterial.addProperty("SGTexture", texture.mImpl);
            }
            mDiffuseTexture = texture;
        }

        void setDiffuse(SXRVector4f diffuse) {
            mDiffuseColor.set(diffuse);
            // Writes the color both to the diffuse property and to the material's common color
            // property, keeping the two in step.
            mMaterial.setColorProperty(diffuse.x, diffuse.y, diffuse.z, diffuse.w);
        }

        void setDiffuse(float r, float g, float b, float a) {
            mDiffuseColor.set(r, g, b, a);
            mMaterial.setColorProperty(r, g, b, a);
        }

        void setColorOffset(SXRVector3f colorOffset) {
            setColorOffset(colorOffset.x, colorOffset.y, colorOffset.z);
        }

        void setColorOffset(float hue, float saturation, float value) {
           // All three components equal to 0 means no offset: the property is removed and the
           // field nulled, so containerAdded skips it. The first non-zero offset creates and
           // registers the property, and later ones update it in place. -0.0f also compares equal
           // to 0.
           if (hue == 0 && saturation == 0 && value == 0) {
                if (mColorOffset != null) {
                    mMaterial.removeProperty("SGColorOffset");
                    mColorOffset = null;
                }
            } else {
                if (mColorOffset == null) {
                    mColorOffset = new SXRVector3fProperty(hue, saturation, value);
                    mMaterial.addProperty("SGColorOffset", mColorOffset);
                } else {
                    mColorOffset.set(hue, saturation, value);
                }
            }
        }

        SXRVector3f getColorOffset() {
            // Returns a fresh zero vector when no offset is set, so callers never get null.
            return mColorOffset != null ? mColorOffset.get() : new SXRVector3f(0, 0, 0);
        }

        /**
         * Textures are shared by reference, and colors are copied into this delegate's own
         * properties. The offset is copied only when the source has one. Otherwise this delegate's
         * offset is left as it was.
         */
        void copy(MaterialLambertImpl src) {
            super.copy(src);
            mDiffuseColor.set(src.mDiffuseColor);
            mDiffuseTexture = src.mDiffuseTexture;
            if (src.mColorOffset != null) {
                mColorOffset = new SXRVector3fProperty(src.mColorOffset.get());
            }
        }

        @Override
        void containerAdded(PropertyContainer container) {
            // Inherited properties are registered first. The diffuse texture and color offset keys
            // are added only when set.
            super.containerAdded(container);
            if (mDiffuseTexture != null)
                container.add("SGTexture", mDiffuseTexture.mImpl);
            container.add("SGColor", mDiffuseColor);
            if (mColorOffset != null) {
                container.add("SGColorOffset", mColorOffset);
            }
        }

        @Override
        void containerRemoved(PropertyContainer container) {
            super.containerRemoved(container);
            if (mDiffuseTexture != null)
                container.remove("SGTexture");
            container.remove("SGColor");
            container.remove("SGColorOffset");
        }
    }
}

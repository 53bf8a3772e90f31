package com.samsung.android.sxr;

/**
 *
 * Material defining a physically-based metallic, roughness workflow,
 * shader.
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
 *      <td>Base color</td>
 *      <td>White</td>
 * </tr>
 * <tr>
 *      <td>color</td>
 *      <td>int</td>
 *      <td>Base in ARGB notation</td>
 *      <td></td>
 * </tr>
 * <tr>
 *      <td>diffuseTexture</td>
 *      <td>{@link SXRTexture}</td>
 *      <td>Diffuse color texture</td>
 *      <td>none</td>
 * </tr>
 * <tr>
 *      <td>metallicRoughnessTexture</td>
 *      <td>{@link SXRTexture}</td>
 *      <td>Metallic, roughness texture</td>
 *      <td>none</td>
 * </tr>
 * <tr>
 *      <td>normalTexture</td>
 *      <td>{@link SXRTexture}</td>
 *      <td>Normal texture</td>
 *      <td>none</td>
 * </tr>
 * <tr>
 *      <td>occlusionTexture</td>
 *      <td>{@link SXRTexture}</td>
 *      <td>Occlusion texture</td>
 *      <td>none</td>
 * </tr>
 * <tr>
 *      <td>colorOffset</td>
 *      <td>{@link SXRVector3f}</td>
 *      <td>Hue,saturation,value color space</td>
 *      <td>(0,0,0)</td>
 * </tr>
 * <tr>
 *      <td>metallicFactor</td>
 *      <td>float</td>
 *      <td>Metallic factor (0 is non-metallic, 1 is metallic)</td>
 *      <td>1</td>
 * </tr>
 * <tr>
 *      <td>roughnessFactor</td>
 *      <td>float</td>
 *      <td>Roughness factor</td>
 *      <td>1</td>
 * </tr>
 * <tr>
 *      <td>occlusionFactor</td>
 *      <td>float</td>
 *      <td>Occlusion factor</td>
 *      <td>1</td>
 * </tr>
 * <tr>
 *      <td>emissiveColor</td>
 *      <td>{@link SXRVector4f}</td>
 *      <td>Emissive color</td>
 *      <td>Black</td>
 * </tr>
 * <tr>
 *      <td>emissiveTexture</td>
 *      <td>{@link SXRTexture}</td>
 *      <td>Emissive color texture</td>
 *      <td>none</td>
 * </tr>
 * <tr>
 *      <td style='white-space: nowrap'>colorBlendMode</td>
 *      <td>{@link SXRBlendMode}</td>
 *      <td>Color blend mode</td>
 *      <td>Multiply</td>
 * </tr>
 * </table>
 */
public class SXRMaterialMetalRoughness extends SXRMaterialCommon {
    /**
     * Diffuse starts as opaque white. mColorOffset stays null until a non-zero offset is set.
     */
    private SXRVector4fProperty mDiffuseColor = new SXRVector4fProperty(1, 1, 1, 1);
    private SXRVector3fProperty mColorOffset;
    /**
     * Holds an SXRBlendMode ordinal, read back by indexing values().
     */
    private SXRIntProperty mBlendMode;

    private SXRFloatProperty mMetallicFactor;
    private SXRFloatProperty mRoughnessFactor;
    private SXRFloatProperty mOcclusionFactor;
    private SXRFloatProperty mNormalFactor;
    private SXRVector4fProperty mEmissiveColor;

    private SXRTexture mMetallicRoughnessTexture;
    private SXRTexture mNormalTexture;
    private SXRTexture mOcclusionTexture;
    private SXRTexture mDiffuseTexture;
    private SXRTexture mEmissiveTexture;

    /**
     * Create {@link SXRMaterialMetalRoughness} instance with all the default
     * properties and Metallic, Roughness workflow predefined.
     *
     * When created the metallic, roughness, occlusion and normal factors
     * are 1, the diffuse color is white and the emissive color is black.
     * The material has no textures.
     */
    public SXRMaterialMetalRoughness() {
        // Each factor property starts at 1, emissive starts at opaque black (0,0,0,1), and blend
        // mode starts at Multiply. No texture field is set, so every texture getter returns null
        // until its setter runs.
        super(Type.MetalRoughness, 2);
        mMetallicFactor = new SXRFloatProperty(1);
        mRoughnessFactor = new SXRFloatProperty(1);
        mOcclusionFactor = new SXRFloatProperty(1);
        mNormalFactor = new SXRFloatProperty(1);
        mEmissiveColor = new SXRVector4fProperty(0, 0, 0, 1);
        mBlendMode = new SXRIntProperty(SXRBlendMode.Multiply.ordinal());
    }

    /**
     * Get the emission color of the material. The emission color can simulate
     * bright parts of the mesh which appear self-lighted.
     *
     * @return Emission color.
     */
    public SXRVector4f getEmissiveColor() {
        return mEmissiveColor.get();
    }

    /**
     * Returns the diffuse color of the material. Factor that specifies the
     * strength of the light reflected by the surface.
     *
     * @return Diffuse color
     */
    public SXRVector4f getDiffuseColor() {
        return mDiffuseColor.get();
    }

    /**
     * Returns the diffuse texture blend mode . This is mode how the
     * {@link #getDiffuseTexture()} or {@link #setDiffuse(SXRTexture)}
     * texture is combined with the color defined in {@link #getDiffuseColor()}
     * or {@link #setDiffuse(SXRVector4f)}.
     *
     * @return blend mode
     */
    public SXRBlendMode getDiffuseColorBlendMode() {
        return SXRBlendMode.values()[mBlendMode.get()];
    }

    /**
     * Returns metallic factor.
     *
     * Metallic is a factor that defines to what degree the surface is a
     * metallic material. When creating a new material the metallic factor is
     * 1.
     *
     * @return metallic factor between 0 (non-metallic) and 1 (fully metallic).
     */
    public float getMetallicFactor() {
        return mMetallicFactor.get();
    }

    /**
     * Returns roughness factor.
     *
     * When creating a new material the roughness factor is 1.
     *
     * @return roughness factor
     */
    public float getRoughnessFactor() {
        return mRoughnessFactor.get();
    }

    /**
     * Returns ambient occlusion factor.
     *
     * @return AO factor.
     */
    public float getOcclusionFactor() {
        return mOcclusionFactor.get();
    }

    /**
     * Returns normal scale factor.
     *
     * @return normal factor.
     */
    public float getNormalFactor() {
        return mNormalFactor.get();
    }

    /**
     * Returns diffuse texture of this material.
     *
     * @return texture of this material or <code>null</code> if none is set
     */
    public SXRTexture getDiffuseTexture() {
        return mDiffuseTexture;
    }

    /**
     * Returns metallic-roughness texture of this material.
     *
     * @return texture of this material
     */
    public SXRTexture getMetallicRoughnessTexture() {
        return mMetallicRoughnessTexture;
    }

    /**
     * Returns normal map texture of this material.
     *
     * @return texture of this material
     */
    public SXRTexture getNormalTexture() {
        return mNormalTexture;
    }

    /**
     * Returns occlusion texture of this material.
     *
     * @return texture of this material
     */
    public SXRTexture getOcclusionTexture() {
        return mOcclusionTexture;
    }

    /**
     * Returns emissive texture of this material.
     *
     * @return texture of this material
     */
    public SXRTexture getEmissiveTexture() {
        return mEmissiveTexture;
    }

    /**
     * Set the emission color of the material. The emission color can simulate
     * bright parts of the mesh which appear self-lighted. The alpha value is
     * ignored.
     *
     * @param emissive Emission color.
     */
    public void setEmissive(SXRVector4f emissive) {
        // The w component is never read. setEmissive(float, float, float) always stores alpha 1.
        setEmissive(emissive.x, emissive.y, emissive.z);
    }

    /**
     * Set the emission color of the material. The emission color can simulate
     * bright parts of the mesh which appear self-lighted. The alpha value is
     * ignored.
     *
     * @param emissive ARGB encoded emission setting
     *
     * For example: 0xFF000000 - black
     *              0xFFFF0000 - red
     *              0xFF00FF00 - green
     */

    public void setEmissive(int emissive) {
        // For example, 0xFFFF0000 unpacks to r = 1, g = 0, b = 0. The alpha byte is not forwarded.
        float a = ((emissive >> 24) & 0xff)/255f;
        float r = ((emissive >> 16) & 0xff)/255f;
        float g = ((emissive >> 8) & 0xff)/255f;
        float b = ((emissive) & 0xff)/255f;
        setEmissive(r, g, b);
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
        // Only mEmissiveColor changes here. That same property object is what containerAdded
        // registers under "SGEmissiveColor".
        mEmissiveColor.set(r, g, b, 1);
    }

    /**
     * Set the diffuse color. Factor that specifies the strength of the light
     * reflected by the surface.
     *
     * Note: this method will not remove the diffuse texture, use
     *       {@link #setDiffuse(SXRTexture)} for that purpose.
     *
     * @param diffuse vector with red, green, blue and alpha values
     */
    public void setDiffuse(SXRVector4f diffuse) {
        setDiffuse(diffuse.x, diffuse.y, diffuse.z, diffuse.w);
    }

    /**
     * Set the diffuse color. Factor that specifies the strength of the light
     * reflected by the surface.
     *
     * Note: this method will not remove the diffuse texture, use
     *       {@link #setDiffuse(SXRTexture)} for that purpose.
     *
     * @param diffuse ARGB color packed in integer
     *
     * For example: 0xFFFF0000 - red
     *              0xFF00FF00 - green
     */
    public void setDiffuse(int diffuse) {
        // Alpha is forwarded here, unlike setEmissive(int). For example, 0x80FFFFFF gives a ≈
        // 0.502.
        float a = ((diffuse >> 24) & 0xff)/255f;
        float r = ((diffuse >> 16) & 0xff)/255f;
        float g = ((diffuse >> 8) & 0xff)/255f;
        float b = ((diffuse) & 0xff)/255f;
        setDiffuse(r, g, b, a);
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
        mDiffuseColor.set(r, g, b, a);
        // Updates the diffuse property and the common color property together, so both hold the
        // same value.
        setColorProperty(r, g, b, a);
    }

    /**
     * Set material metallic factor.
     *
     * Metallic is a factor that defines to what degree the surface is a
     * metallic material. When creating a new material the metallic factor is
     * 1.
     *
     * @param metallic factor between 0 (non-metallic) and 1 (fully metallic).
     */
    public void setMetallicFactor(float metallic) {
        // The factor setters change only their property objects. containerAdded registers those
        // same objects under "SGMetallicFactor", "SGRoughnessFactor", "SGOcclusionFactor" and
        // "SGNormalScale".
        mMetallicFactor.set(metallic);
    }

    /**
     * Set material roughness factor.
     *
     * When creating a new material the roughness factor is 1.
     *
     * @param roughness factor
     */
    public void setRoughnessFactor(float roughness) {
        mRoughnessFactor.set(roughness);
    }

    /**
     * Set material ambient occlusion factor.
     *
     * @param occlusion factor
     */
    public void setOcclusionFactor(float occlusion) {
        mOcclusionFactor.set(occlusion);
    }

    /**
     * Set normal map scale factor.
     *
     * @param scale factor
     */
    public void setNormalFactor(float scale) {
        mNormalFactor.set(scale);
    }

    /**
     * Set color offset in HSV notation.
     * @param colorOffset       x = hue, y = saturation, z = value
     */
    public void setColorOffset(SXRVector3f colorOffset) {
        setColorOffset(colorOffset.x, colorOffset.y, colorOffset.z);
    }

    /**
     * Defines the diffuse texture blend mode . This is mode how the
     * {@link #getDiffuseTexture()} or
     * {@link #setDiffuse(SXRTexture)}  texture is combined with the
     * color defined in {@link #getDiffuseColor()} or
     * {@link #setDiffuse(SXRVector4f)}.
     *
     * @param blendMode
     *            blend mode
     */
    public void setDiffuseColorBlendMode(SXRBlendMode blendMode) {
        // Stores the ordinal locally and passes it to setBlendModeProperty.
        // getDiffuseColorBlendMode reads the local copy.
        int mode = blendMode.ordinal();
        mBlendMode.set(mode);
        setBlendModeProperty(mode);
    }

    /**
     * Set color offset in HSV notation. An offset of (0,0,0) removes it.
     * @param hue               hue offset
     * @param saturation        saturation offset
     * @param value             value offset
     */
    public void setColorOffset(float hue, float saturation, float value) {
        // All three components equal to 0 means no offset: the property is removed and the field
        // nulled, so containerAdded skips it. The first non-zero offset creates and registers the
        // property, and later calls update it in place.
        if (hue == 0 && saturation == 0 && value == 0) {
            if (mColorOffset != null) {
                removeProperty("SGColorOffset");
                mColorOffset = null;
            }
        } else {
            if (mColorOffset == null) {
                mColorOffset = new SXRVector3fProperty(hue, saturation, value);
                addProperty("SGColorOffset", mColorOffset);
            } else {
                mColorOffset.set(hue, saturation, value);
            }
        }
    }

    /**
     * Get color offset in HSV notation.
     * @return x = hue, y = saturation, z = value
     */
    public SXRVector3f getColorOffset() {
        // Returns a fresh zero vector when unset, so callers never get null.
        return mColorOffset != null ? mColorOffset.get() : new SXRVector3f(0, 0, 0);
    }

    /**
     * Sets diffuse texture to the material.
     *
     * Pass <code>null</code> to remove the texture from the material.
     *
     * @param texture texture of this material
     */
    public void setDiffuse(SXRTexture texture) {
        // The texture setters share one pattern. Null removes the key only if a texture was set,
        // non-null adds the texture under its key, and the field always records the argument.
        if (texture == null) {
            if (mDiffuseTexture != null) {
                removeProperty("SGTexture");
            }
        } else {
            addProperty("SGTexture", texture.mImpl);
        }
        mDiffuseTexture = texture;
    }

    /**
     * Sets {@linkplain SXRTexture metallic-roughness texture} to the material.
     *
     * Pass <code>null</code> to remove the texture from the material.
     *
     * @param texture metallic-roughness texture
     */
    public void setMetallicRoughness(SXRTexture texture) {
        if (texture == null) {
            if (mMetallicRoughnessTexture != null) {
                removeProperty("SGMetallicRoughnessTexture");
            }
        } else {
            addProperty("SGMetallicRoughnessTexture", texture.mImpl);
        }
        mMetallicRoughnessTexture = texture;
    }

    /**
     * Sets normal map texture to the material.
     *
     * Pass <code>null</code> to remove the texture from the material.
     *
     * @param texture texture of this material
     */
    public void setNormal(SXRTexture texture) {
        if (texture == null) {
            if (mNormalTexture != null) {
                removeProperty("SGNormalTexture");
            }
        } else {
            addProperty("SGNormalTexture", texture.mImpl);
        }
        mNormalTexture = texture;
    }

    /**
     * Sets occlussion texture to the material.
     *
     * Pass <code>null</code> to remove the texture from the material.
     *
     * @param texture texture of this material
     */
    public void setOcclusion(SXRTexture texture) {
        if (texture == null) {
            if (mOcclusionTexture != null) {
                removeProperty("SGOcclusionTexture");
            }
        } else {
            addProperty("SGOcclusionTexture", texture.mImpl);
        }
        mOcclusionTexture = texture;
    }

    /**
     * Sets emissive texture to the material.
     *
     * Pass <code>null</code> to remove the texture from the material.
     *
     * @param texture texture of this material
     */
    public void setEmissive(SXRTexture texture) {
        if (texture == null) {
            if (mEmissiveTexture != null) {
                removeProperty("SGEmissiveTexture");
            }
        } else {
            addProperty("SGEmissiveTexture", texture.mImpl);
        }
        mEmissiveTexture = texture;
    }

    @Override
    SXRMaterial createMaterial() {
        // The constructor already creates the copy's own property objects, so only values are
        // copied into them. Textures are shared by reference.
        SXRMaterialMetalRoughness m = new SXRMaterialMetalRoughness();
        m.copyCommonProperties(this);

        m.mDiffuseTexture = mDiffuseTexture;
        m.mMetallicRoughnessTexture = mMetallicRoughnessTexture;
        m.mNormalTexture = mNormalTexture;
        m.mOcclusionTexture = mOcclusionTexture;
        m.mEmissiveTexture = mEmissiveTexture;

        m.mEmissiveColor.set(mEmissiveColor);
        m.mDiffuseColor.set(mDiffuseColor);
        m.mMetallicFactor.set(mMetallicFactor.get());
        m.mRoughnessFactor.set(mRoughnessFactor.get());
        m.mOcclusionFactor.set(mOcclusionFactor.get());
        m.mNormalFactor.set(mNormalFactor.get());
        m.mBlendMode.set(mBlendMode.get());

        // The offset is copied only when set. A source with no offset leaves the copy's field
        // null, which means no offset.
        if (mColorOffset != null) {
            m.mColorOffset = new SXRVector3fProperty(mColorOffset.get());
        }

        return m;
    }

    @Override
    void containerAdded(PropertyContainer container) {
        // Scalar factors, colors and blend mode are always registered. The color offset and each
        // texture are registered only when present. containerRemoved uses the same keys.
        addCommonProperties(container);

        container.add("SGMetallicFactor", mMetallicFactor);
        container.add("SGRoughnessFactor", mRoughnessFactor);
        container.add("SGEmissiveColor", mEmissiveColor);
        container.add("SGOcclusionFactor", mOcclusionFactor);
        container.add("SGNormalScale", mNormalFactor);
        container.add("SGColor", mDiffuseColor);
        container.add("SGBlendMode", mBlendMode);

        if (mColorOffset != null) {
            container.add("SGColorOffset", mColorOffset);
        }

        if (mDiffuseTexture != null)
            container.add("SGTexture", mDiffuseTexture.mImpl);
        if (mMetallicRoughnessTexture != null)
            container.add("SGMetallicRoughnessTexture", mMetallicRoughnessTexture.mImpl);
        if (mNormalTexture != null)
            container.add("SGNormalTexture", mNormalTexture.mImpl);
        if (mOcclusionTexture != null)
            container.add("SGOcclusionTexture", mOcclusionTexture.mImpl);
        if (mEmissiveTexture != null)
            container.add("SGEmissiveTexture", mEmissiveTexture.mImpl);
    }

    @Override
    void containerRemoved(PropertyContainer container) {
        removeCommonProperties(container);

        container.remove("SGMetallicFactor");
        container.remove("SGRoughnessFactor");
        container.remove("SGEmissiveColor");
        container.remove("SGOcclusionFactor");
        container.remove("SGNormalScale");
        container.remove("SGColor");
        container.remove("SGColorOffset");
        container.remove("SGBlendMode");

        // Texture keys are removed only when the matching texture is set, mirroring
        // containerAdded.
        if (mDiffuseTexture != null)
            container.remove("SGTexture");
        if (mMetallicRoughnessTexture != null)
            container.remove("SGMetallicRoughnessTexture");
        if (mNormalTexture != null)
            container.remove("SGNormalTexture");
        if (mOcclusionTexture != null)
            container.remove("SGOcclusionTexture");
        if (mEmissiveTexture != null)
            container.remove("SGEmissiveTexture");
    }

    /**
     * Builds the material from loader callbacks, routing each key to its setter. Keys not listed
     * are ignored.
     */
    static class LoaderImpl extends SXRMaterialCommon.Loader {
        SXRMaterialMetalRoughness mMaterial = new SXRMaterialMetalRoughness();

        @Override
        protected SXRMaterialCommon getMaterial() {
            return mMaterial;
        }

        @Override
        public void onTexture(String key, SXRTexture texture) {
            if (key.equals("SGTexture"))
                mMaterial.setDiffuse(texture);
            else if (key.equals("SGMetallicRoughnessTexture"))
                mMaterial.setMetallicRoughness(texture);
            else if (key.equals("SGNormalTexture"))
                mMaterial.setNormal(texture);
            else if (key.equals("SGOcclusionTexture"))
                mMaterial.setOcclusion(texture);
            else if (key.equals("SGEmissiveTexture"))
                mMaterial.setEmissive(texture);
        }

        @Override
        public void onProperty(String key, int p) {
            // p is an SXRBlendMode ordinal. An out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            if (key.equals("SGBlendMode"))
                mMaterial.setDiffuseColorBlendMode(SXRBlendMode.values()[p]);
        }

        @Override
        public void onProperty(String key, float p) {
            if (key.equals("SGMetallicFactor"))
                mMaterial.setMetallicFactor(p);
            else if (key.equals("SGRoughnessFactor"))
                mMaterial.setRoughnessFactor(p);
            else if (key.equals("SGOcclusionFactor"))
                mMaterial.setOcclusionFactor(p);
            else if (key.equals("SGNormalScale"))
                mMaterial.setNormalFactor(p);
        }

        @Override
        public void onProperty(String key, float r, float g, float b, float a) {
            // Emissive alpha is dropped. For "SGColorOffset" the fourth component is ignored, and
            // an all-zero offset leaves the material with no offset.
            if (key.equals("SGColor"))
                mMaterial.setDiffuse(r, g, b, a);
            else if (key.equals("SGEmissiveColor"))
                mMaterial.setEmissive(r, g, b);
            else if (key.equals("SGColorOffset"))
                mMaterial.setColorOffset(r, g, b);
        }
    }
}

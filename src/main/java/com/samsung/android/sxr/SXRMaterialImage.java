package com.samsung.android.sxr;

/**
 * Material drawing a mesh with a color and an optional texture.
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
 *      <td>Color</td>
 *      <td>White</td>
 * </tr>
 * <tr>
 *      <td>color</td>
 *      <td>int</td>
 *      <td>Color in ARGB notation</td>
 *      <td></td>
 * </tr>
 * <tr>
 *      <td style='white-space: nowrap'>texture</td>
 *      <td>{@link SXRTexture}</td>
 *      <td>Color texture</td>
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
public class SXRMaterialImage extends SXRMaterialCommon {
    /**
     * mColor and mColorProperty hold the same color in two forms. Every setter updates both, so
     * getColor and getColor4f agree. The default 0xFFFFFFFF matches (1,1,1,1), opaque white.
     */
    private int mColor = 0xFFFFFFFF;
    private SXRVector4fProperty mColorProperty = new SXRVector4fProperty(
            1, 1, 1, 1);
    private SXRTexture mTexture;
    /**
     * The blend mode is kept as an SXRBlendMode ordinal and read back by indexing values(), so
     * reordering the enum changes what stored values mean.
     */
    private SXRIntProperty mBlendModeProperty = new SXRIntProperty(
            SXRBlendMode.Multiply.ordinal());


    public SXRMaterialImage() {
        super(Type.Image, 0);
    }


    public SXRBlendMode getColorBlendMode() {
        return SXRBlendMode.values()[mBlendModeProperty.get()];
    }


    public int getColor() {
        return mColor;
    }


    public SXRVector4f getColor4f() {
        return mColorProperty.get();
    }


    public void setColorBlendMode(SXRBlendMode blendMode) {
        int mode = blendMode.ordinal();
        mBlendModeProperty.set(mode);
        setBlendModeProperty(mode);
    }


    public void setColor(int color) {
        mColor = color;
        // Unpacks the ARGB bytes to 0..1 floats. For example, 0x80FF0000 gives a = 128/255 ≈
        // 0.502, r = 1, g = 0 and b = 0. The 0xff mask drops the sign bits that >> copies in from
        // a high alpha byte.
        float a = ((color >> 24) & 0xff)/255f;
        float r = ((color >> 16) & 0xff)/255f;
        float g = ((color >> 8) & 0xff)/255f;
        float b = ((color) & 0xff)/255f;
        mColorProperty.set(r, g, b, a);
        setColorProperty(r, g, b, a);
    }


    public void setColor(float r, float g, float b, float a) {
        // Each component is clamped to 0..1 so that no channel packed below can exceed 255 and
        // spill into its neighbour.
        if (r>1) r =1;
        else if (r<0) r=0;
        if (g>1) g =1;
        else if (g<0) g=0;
        if (b>1) b =1;
        else if (b<0) b=0;
        if (a>1) a =1;
        else if (a<0) a=0;
        // Adding 0.5 before the int cast rounds to the nearest byte. For example, 128/255 * 255 +
        // 0.5 = 128.5 gives 128, so an int color survives the float round trip.
        mColor = (((int) (255f*a+.5f)) << 24)
                | (((int) (255f*r+.5f)) << 16)
                | (((int) (255f*g+.5f)) << 8)
                | (((int) (255f*b+.5f)));
        mColorProperty.set(r, g, b, a);
        setColorProperty(r, g, b, a);
    }


    public void setColor(SXRVector4f color) {
        setColor(color.x, color.y, color.z, color.w);
    }


    /**
     * Sets {@linkplain SXRTexture texture} to the material.
     * Pass <code>null</code> to make material untextured.
     * @param texture texture to set
     * @see #getTexture()
     */
    public void setTexture(SXRTexture texture) {
        // Removal runs only when a texture was set. A non-null texture is added under "SGTexture"
        // again on every call.
        if (texture == null) {
            if (mTexture != null) {
                this.removeProperty("SGTexture");
            }
        } else {
            this.addProperty("SGTexture", texture.mImpl);
        }
        mTexture = texture;
    }

    /**
     * Returns the material {@linkplain SXRTexture texture}.
     * @return associated texture or <code>null</code> if no texture set
     * @see #setTexture(SXRTexture)
     */
    public SXRTexture getTexture() {
        return mTexture;
    }

    @Override
    SXRMaterial createMaterial() {
        // The copy shares the texture instance. Color and blend values go into the copy's own
        // property objects.
        SXRMaterialImage material = new SXRMaterialImage();
        material.copyCommonProperties(this);
        material.mTexture = mTexture;
        material.mColor = mColor;
        material.mColorProperty.set(mColorProperty);
        // Going through the setter runs setBlendModeProperty for the copy as well, not just its
        // field.
        material.setColorBlendMode(getColorBlendMode());
        return material;
    }

    @Override
    void containerAdded(PropertyContainer container) {
        // Registers the property objects under fixed keys, and containerRemoved removes the same
        // keys. The texture key is added only while a texture is set.
        addCommonProperties(container);
        container.add("SGBlendMode", mBlendModeProperty);
        container.add("SGColor", mColorProperty);
        if (mTexture != null)
            container.add("SGTexture", mTexture.mImpl);
    }

    @Override
    void containerRemoved(PropertyContainer container) {
        removeCommonProperties(container);
        container.remove("SGBlendMode");
        container.remove("SGColor");
        if (mTexture != null)
            container.remove("SGTexture");
    }

    static class LoaderImpl extends SXRMaterialCommon.Loader {
        SXRMaterialImage mMaterial = new SXRMaterialImage();

        @Override
        protected SXRMaterialCommon getMaterial() {
            return mMaterial;
        }

        @Override
        public void onTexture(String key, SXRTexture texture) {
            if (key.equals("SGTexture"))
                mMaterial.setTexture(texture);
        }

        @Override
        public void onProperty(String key, int p) {
            // p is an SXRBlendMode ordinal. A value outside 0..values().length-1 throws
            // ArrayIndexOutOfBoundsException.
            if (key.equals("SGBlendMode"))
                mMaterial.setColorBlendMode(SXRBlendMode.values()[p]);
        }

        @Override
        public void onProperty(String key, float r, float g, float b, float a) {
            // Uses the clamping setter, so loaded components are limited to 0..1 and mColor is
            // recomputed from them.
            if (key.equals("SGColor"))
                mMaterial.setColor(r, g, b, a);
        }
    }
}

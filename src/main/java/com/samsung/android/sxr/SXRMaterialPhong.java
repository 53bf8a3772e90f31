package com.samsung.android.sxr;

public class SXRMaterialPhong extends SXRMaterialCommon {
    /**
     * Phong reuses the Blinn implementation; only the type passed to the superclass differs.
     */
    SXRMaterialBlinn.MaterialBlinnImpl mImpl;

    public SXRMaterialPhong() {
        super(SXRMaterial.Type.Phong, 5);
        mImpl = new SXRMaterialBlinn.MaterialBlinnImpl(this);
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

    public SXRTexture getSpecularTexture() {
        return mImpl.getSpecularTexture();
    }

    public SXRVector4f getSpecularColor() {
        return mImpl.getSpecularColor();
    }

    public float getShininess() {
        return mImpl.getShininess();
    }

    public void setAmbient(SXRVector4f color) {
        mImpl.setAmbient(color);
    }

    /**
     * Sets the ambient color as four ARGB float values.
     *
     * @param color Ambient color 0xAARRGGBB.
     */
    public void setAmbient(int color)
    {
        // Masking after each shift drops sign extension, so alphas from 0x80 up still land in
        // [0,1]; 0x80FF0000 gives a≈0.502, r=1, g=0, b=0.
        float a = ((color >> 24) & 0xff) / 255.0f;
        float r = ((color >> 16) & 0xff) / 255.0f;
        float g = ((color >> 8) & 0xff) / 255.0f;
        float b = (color & 0xff) / 255.0f;
        mImpl.setAmbient(r, g, b, a);
    }

    /**
     * Set the ambient color as three RBG float values.
     *
     * The alpha values is taken to be 1.0.
     *
     * @param r Red color, [0,1]
     * @param g Green color, [0,1]
     * @param b Balue color, [0,1]
     */
    public void setAmbient(float r, float g, float b) {
        mImpl.setAmbient(r, g, b, 1.0f);
    }

    /**
     * Sets the ambient color as four ARGB float values.
     *
     * @param r Red color, [0,1]
     * @param g Green color, [0,1]
     * @param b Balue color, [0,1]
     * @param a Alpha value [0,1]
     */
    private void setAmbient(float r, float g, float b, float a) {
        // Private, so outside callers set ambient alpha only through the int or vector forms; the
        // loader below calls it directly.
        mImpl.setAmbient(r, g, b, a);
    }

    public void setDiffuse(SXRTexture tex) {
        mImpl.setDiffuse(tex);
    }

    public void setDiffuse(SXRVector4f color) {
        mImpl.setDiffuse(color);
    }


    /**
     * Sets the diffuse color as four ARGB float values.
     *
     * @param color Diffuse color 0xAARRGGBB.
     */
    public void setDiffuse(int color)
    {
        float a = ((color >> 24) & 0xff) / 255.0f;
        float r = ((color >> 16) & 0xff) / 255.0f;
        float g = ((color >> 8) & 0xff) / 255.0f;
        float b = (color & 0xff) / 255.0f;
        mImpl.setDiffuse(r, g, b, a);
    }

    /**
     * Sets the diffuse color as four ARGB float values.
     *
     * @param r Red color, [0,1]
     * @param g Green color, [0,1]
     * @param b Balue color, [0,1]
     * @param a Alpha value [0,1]
     */
    public void setDiffuse(float r, float g, float b, float a) {
        mImpl.setDiffuse(r, g, b, a);
    }

    public void setEmissive(SXRTexture tex) {
        mImpl.setEmissive(tex);
    }

    public void setEmissive(SXRVector4f color) {
        mImpl.setEmissive(color);
    }

    /**
     * Sets the emissive color as four ARGB float values.
     *
     * @param color Emissive color 0xAARRGGBB.
     */
    public void setEmissive(int color)
    {
        float a = ((color >> 24) & 0xff) / 255.0f;
        float r = ((color >> 16) & 0xff) / 255.0f;
        float g = ((color >> 8) & 0xff) / 255.0f;
        float b = (color & 0xff) / 255.0f;
        mImpl.setEmissive(r, g, b, a);
    }

    /**
     * Set the emissive color as three RBG float values.
     *
     * The alpha values is taken to be 1.0.
     *
     * @param r Red color, [0,1]
     * @param g Green color, [0,1]
     * @param b Balue color, [0,1]
     */
    public void setEmissive(float r, float g, float b) {
        mImpl.setEmissive(r, g, b, 1.0f);
    }

    /**
     * Sets the emissive color as four ARGB float values.
     *
     * @param r Red color, [0,1]
     * @param g Green color, [0,1]
     * @param b Balue color, [0,1]
     * @param a Alpha color, [0,1]
     */
    private void setEmissive(float r, float g, float b, float a) {
        // Like the private ambient setter, this is reachable from the loader but not from outside
        // callers.
        mImpl.setEmissive(r, g, b, a);
    }

    public void setSpecular(SXRTexture tex) {
        mImpl.setSpecular(tex);
    }

    public void setSpecular(SXRVector4f color) {
        mImpl.setSpecular(color);
    }

    /**
     * Sets the specular color as four ARGB float values.
     *
     * @param color Specular color 0xAARRGGBB.
     */
    public void setSpecular(int color)
    {
        float a = ((color >> 24) & 0xff) / 255.0f;
        float r = ((color >> 16) & 0xff) / 255.0f;
        float g = ((color >> 8) & 0xff) / 255.0f;
        float b = (color & 0xff) / 255.0f;
        mImpl.setSpecular(r, g, b, a);
    }

    /**
     * Sets the specular color as four ARGB float values.
     *
     * @param r Red color, [0,1]
     * @param g Green color, [0,1]
     * @param b Balue color, [0,1]
     * @param a Alpha color, [0,1]
     */
    public void setSpecular(float r, float g, float b, float a) {
        mImpl.setSpecular(r, g, b, a);
    }

    public void setShininess(float s) {
        mImpl.setShininess(s);
    }

    public void setColorOffset(SXRVector3f color) {
        // color must not be null, since its components are read directly.
        mImpl.setColorOffset(color.x, color.y, color.z);
    }

    public void setColorOffset(float r, float g, float b) {
        mImpl.setColorOffset(r, g, b);
    }

    public SXRVector3f getColorOffset()
    {
        return mImpl.getColorOffset();
    }

    @Override
    SXRMaterial createMaterial()
    {
        // The copy is built with its own mImpl and then takes this one's state, rather than
        // sharing this mImpl.
        SXRMaterialPhong m = new SXRMaterialPhong();
        m.mImpl.copy(mImpl);
        return m;
    }

    @Override
    void containerAdded(SXRMaterial.PropertyContainer container)
    {
        // Container changes go to mImpl, as every getter and setter here does.
        mImpl.containerAdded(container);
    }

    @Override
    void containerRemoved(SXRMaterial.PropertyContainer container)
    {
        mImpl.containerRemoved(container);
    }

    /**
     * Maps property paths from a loaded material onto the setters; paths not listed here are
     * ignored.
     */
    static class LoaderImpl extends SXRMaterialCommon.Loader
    {
        SXRMaterialPhong mMaterial;

        LoaderImpl()
        {
            // Each loader builds one material and fills it across the callbacks.
            mMaterial = new SXRMaterialPhong();
        }

        @Override
        protected SXRMaterialCommon getMaterial()
        {
            return mMaterial;
        }

        @Override
        public void onTexture(String path, SXRTexture texture)
        {
            // path must not be null, since equals is called on it.
            if (path.equals("SGTexture"))
            {
                mMaterial.setDiffuse(texture);
            }
            else if (path.equals("SGEmissiveTexture"))
            {
                mMaterial.setEmissive(texture);
            }
            else if (path.equals("SGSpecularTexture"))
            {
                mMaterial.setSpecular(texture);
            }
        }

        @Override
        public void onProperty(String path, float value)
        {
            // Only shininess is taken as a scalar; other float paths are dropped.
            if (path.equals("SGShininess"))
            {
                mMaterial.setShininess(value);
            }
        }

        @Override
        public void onProperty(String path, float x, float y, float z, float w)
        {
            // x, y, z, w arrive as red, green, blue, alpha and pass straight through with no
            // clamping to [0,1].
            if (path.equals("SGAmbientColor"))
            {
                mMaterial.setAmbient(x, y, z, w);
            }
            else if (path.equals("SGColor"))
            {
                mMaterial.setDiffuse(x, y, z, w);
            }
            else if (path.equals("SGEmissiveColor"))
            {
                mMaterial.setEmissive(x, y, z, w);
            }
            else if (path.equals("SGSpecularColor"))
            {
                mMaterial.setSpecular(x, y, z, w);
            }
        }
    }

}

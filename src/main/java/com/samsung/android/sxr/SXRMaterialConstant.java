/*
 * Keeps a material made of an ambient color plus one emissive source, which is either a color or a
 * texture, and never both at once. The public setters and getters pass straight through to
 * MaterialConstImpl, which owns the property objects and the current emissive texture. When the
 * emissive source switches between color and texture, the impl swaps which property is registered
 * on the owning material. containerAdded and containerRemoved push or pull the current set of
 * properties into a container. createMaterial builds a copy, and LoaderImpl turns named loader
 * callbacks into setter calls.
 */
package com.samsung.android.sxr;

/**
 * The Constant material. It provides an ambient color and either an emissive
 * color or an emissive texture.
 */
public class SXRMaterialConstant extends SXRMaterialCommon {

    /**
     * Holds all the material state; every accessor in this class delegates here.
     */
    private MaterialConstImpl mImpl;

    public SXRMaterialConstant() {
        super(SXRMaterial.Type.Constant, 7);
        mImpl = new MaterialConstImpl(this);
    }

    public SXRVector4f getAmbientColor() {
        return mImpl.getAmbientColor();
    }

    public SXRTexture getEmissiveTexture() {
        return mImpl.getEmissiveTexture();
    }

    public SXRVector4f getEmissiveColor() {
        return mImpl.getEmissiveColor();
    }

    public void setAmbient(SXRVector4f color) {
        mImpl.setAmbient(color);
    }

    /**
     * Unpacks a packed ARGB int, where each byte is masked and divided by 255, so 0x80FF0000 gives
     * a=128/255≈0.502, r=1, g=0, b=0. Masking with 0xff keeps the alpha byte non-negative even
     * though >> sign-extends negative ints.
     */
    public void setAmbient(int color) {
        float a = ((color >> 24) & 0xff) / 255.0f;
        float r = ((color >> 16) & 0xff) / 255.0f;
        float g = ((color >> 8) & 0xff) / 255.0f;
        float b = (color & 0xff) / 255.0f;
        mImpl.setAmbient(r, g, b, a);
    }

    /**
     * Alpha is fixed at 1, so this overload always gives an opaque ambient color.
     */
    public void setAmbient(float r, float g, float b) {
        mImpl.setAmbient(r, g, b, 1.0f);
    }

    public void setEmissive(SXRTexture texture) {
        mImpl.setEmissive(texture);
    }

    public void setEmissive(SXRVector4f color) {
        mImpl.setEmissive(color);
    }

    /**
     * Same ARGB unpacking as setAmbient(int), applied to the emissive color.
     */
    public void setEmissive(int color) {
        float a = ((color >> 24) & 0xff) / 255.0f;
        float r = ((color >> 16) & 0xff) / 255.0f;
        float g = ((color >> 8) & 0xff) / 255.0f;
        float b = (color & 0xff) / 255.0f;
        mImpl.setEmissive(r, g, b, a);
    }

    public void setEmissive(float r, float g, float b) {
        mImpl.setEmissive(r, g, b, 1.0f);
    }

    /**
     * Starts from a fresh default instance and overwrites its state, so color values are copied
     * while the emissive texture object is shared by reference.
     */
    SXRMaterial createMaterial() {
        SXRMaterialConstant m = new SXRMaterialConstant();
        m.mImpl.copy(mImpl);
        return m;
    }

    void containerAdded(SXRMaterial.PropertyContainer container) {
        mImpl.containerAdded(container);
    }

    void containerRemoved(SXRMaterial.PropertyContainer container) {
        mImpl.containerRemoved(container);
    }

    static class LoaderImpl extends SXRMaterialCommon.Loader {
        SXRMaterialConstant mMaterial;

        LoaderImpl() {
            mMaterial = new SXRMaterialConstant();
        }

        protected SXRMaterialCommon getMaterial() {
            return mMaterial;
        }

        /**
         * Texture names other than this one are ignored.
         */
        public void onTexture(String name, SXRTexture texture) {
            if (name.equals("SGEmissiveTexture")) {
                mMaterial.setEmissive(texture);
            }
        }

        /**
         * The incoming alpha a is dropped, because the three-argument setters force alpha to 1.
         */
        public void onProperty(String name, float r, float g, float b, float a) {
            if (name.equals("SGAmbientColor")) {
                mMaterial.setAmbient(r, g, b);
            } else if (name.equals("SGEmissiveColor")) {
                mMaterial.setEmissive(r, g, b);
            }
        }
    }

    static class MaterialConstImpl {
        private SXRVector4fProperty mAmbientColor;
        private SXRVector4fProperty mEmissiveColor;
        private SXRTexture mEmissiveTexture;
        /**
         * The owning material, whose property registry is updated when the emissive source
         * changes.
         */
        protected SXRMaterialCommon mMaterial;

        MaterialConstImpl(SXRMaterialCommon m) {
            mMaterial = m;
            // Both colors default to opaque black until set.
            mAmbientColor = new SXRVector4fProperty(0, 0, 0, 1);
            mEmissiveColor = new SXRVector4fProperty(0, 0, 0, 1);
        }

        void copy(MaterialConstImpl from) {
            mMaterial.copyCommonProperties(from.mMaterial);
            mAmbientColor.set(from.mAmbientColor);
            mEmissiveColor.set(from.mEmissiveColor);
            mEmissiveTexture = from.mEmissiveTexture;
        }

        SXRVector4f getAmbientColor() {
            return mAmbientColor.get();
        }

        SXRTexture getEmissiveTexture() {
            return mEmissiveTexture;
        }

        SXRVector4f getEmissiveColor() {
            return mEmissiveColor.get();
        }

        void setAmbient(SXRVector4f color) {
            mAmbientColor.set(color);
        }

        void setAmbient(float r, float g, float b, float a) {
            mAmbientColor.set(r, g, b, a);
        }

        /**
         * Switching to a texture unregisters the color property, and passing null after a texture
         * unregisters the texture and re-registers the color. Passing null while no texture is set
         * does nothing. Replacing one texture with another re-adds the property under the same
         * name with the new texture.
         */
        void setEmissive(SXRTexture texture) {
            if (texture == null) {
                if (mEmissiveTexture != null) {
                    mMaterial.removeProperty("SGEmissiveTexture");
                    mMaterial.addProperty("SGEmissiveColor", mEmissiveColor);
                    mEmissiveTexture = null;
                }
            } else {
                if (mEmissiveTexture == null) {
                    mMaterial.removeProperty("SGEmissiveColor");
                }
                mEmissiveTexture = texture;
                mMaterial.addProperty("SGEmissiveTexture", texture.mImpl);
            }
        }

        void setEmissive(SXRVector4f color) {
            mEmissiveColor.set(color);
        }

        void setEmissive(float r, float g, float b, float a) {
            mEmissiveColor.set(r, g, b, a);
        }

        /**
         * Publishes the common properties, then ambient, then whichever emissive property is
         * active, matching what setEmissive keeps registered.
         */
        void containerAdded(SXRMaterial.PropertyContainer container) {
            mMaterial.addCommonProperties(container);
            container.add("SGAmbientColor", mAmbientColor);
            if (mEmissiveTexture != null) {
                container.add("SGEmissiveTexture", mEmissiveTexture.mImpl);
            } else {
                container.add("SGEmissiveColor", mEmissiveColor);
            }
        }

        /**
         * Mirrors containerAdded and picks the emissive name from the current texture state, so it
         * must run before that state changes.
         */
        void containerRemoved(SXRMaterial.PropertyContainer container) {
            mMaterial.removeCommonProperties(container);
            container.remove("SGAmbientColor");
            if (mEmissiveTexture != null) {
                container.remove("SGEmissiveTexture");
            } else {
                container.remove("SGEmissiveColor");
            }
        }
    }
}

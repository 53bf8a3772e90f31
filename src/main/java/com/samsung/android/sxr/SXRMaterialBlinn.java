/*
 * Blinn material whose state lives in a MaterialBlinnImpl built on the Lambert implementation; the
 * public setters and getters forward to it. The impl holds properties for specular color or
 * texture, shininess and an optional three-value color offset. It pushes them into each container
 * when the material gains one, and keeps them in step afterwards by broadcasting through the
 * material. LoaderImpl fills a new instance from named loader callbacks, and createMaterial copies
 * the impl state into a fresh material.
 */
package com.samsung.android.sxr;

public class SXRMaterialBlinn extends SXRMaterialCommon {
    private MaterialBlinnImpl mImpl = new MaterialBlinnImpl(this);

    static class LoaderImpl extends SXRMaterialCommon.Loader {
        /**
         * Each loader builds into its own new material, which getMaterial returns.
         */
        SXRMaterialBlinn mMaterial = new SXRMaterialBlinn();

        @Override
        protected SXRMaterialCommon getMaterial() {
            return mMaterial;
        }

        @Override
        public void onTexture(String name, SXRTexture texture) {
            // Names not matched here are ignored, and a null name throws NullPointerException.
            if (name.equals("SGTexture")) {
                mMaterial.setDiffuse(texture);
            } else if (name.equals("SGEmissiveTexture")) {
                mMaterial.setEmissive(texture);
            } else if (name.equals("SGSpecularTexture")) {
                mMaterial.setSpecular(texture);
            }
        }

        @Override
        public void onProperty(String name, float val) {
            if (name.equals("SGShininess")) {
                mMaterial.setShininess(val);
            }
        }

        @Override
        public void onProperty(String name, float r, float g, float b, float a) {
            if (name.equals("SGAmbientColor")) {
                // Ambient and emissive go through the three-component setters, so their incoming
                // alpha is dropped and 1 is used instead.
                mMaterial.setAmbient(r, g, b);
            } else if (name.equals("SGColor")) {
                mMaterial.setDiffuse(r, g, b, a);
            } else if (name.equals("SGEmissiveColor")) {
                mMaterial.setEmissive(r, g, b);
            } else if (name.equals("SGSpecularColor")) {
                mMaterial.setSpecular(r, g, b, a);
            }
        }
    }

    public SXRMaterialBlinn() {
        super(Type.Blinn, 4);
    }

    public SXRVector4f getAmbientColor() { return mImpl.getAmbientColor(); }

    public SXRTexture getDiffuseTexture() { return mImpl.getDiffuseTexture(); }

    public SXRVector4f getDiffuseColor() { return mImpl.getDiffuseColor(); }

    public SXRTexture getEmissiveTexture() { return mImpl.getEmissiveTexture(); }

    public SXRVector4f getEmissiveColor() { return mImpl.getEmissiveColor(); }

    public SXRTexture getSpecularTexture() { return mImpl.getSpecularTexture(); }

    public SXRVector4f getSpecularColor() { return mImpl.getSpecularColor(); }

    public float getShininess() { return mImpl.getShininess(); }

    public void setAmbient(SXRVector4f color) { mImpl.setAmbient(color); }

    public void setAmbient(int argb) {
        // Each byte is masked after shifting, so the sign bits brought in by >> do not matter. For
        // example, 0x80FF4000 gives a = 128/255 ≈ 0.502, r = 1.0, g = 64/255 ≈ 0.251 and b = 0.
        // The other int setters unpack the same way.
        float a = (float) ((argb >> 24) & 0xFF) / 255.f;
        float r = (float) ((argb >> 16) & 0xFF) / 255.f;
        float g = (float) ((argb >> 8) & 0xFF) / 255.f;
        float b = (float) ((argb) & 0xFF) / 255.f;
        mImpl.setAmbient(r, g, b, a);
    }

    public void setAmbient(float r, float g, float b) {
        // Alpha is fixed at 1.
        mImpl.setAmbient(r, g, b, 1);
    }

    public void setDiffuse(SXRTexture texture) { mImpl.setDiffuse(texture); }

    public void setDiffuse(SXRVector4f color) { mImpl.setDiffuse(color); }

    public void setDiffuse(int argb) {
        float a = (float) ((argb >> 24) & 0xFF) / 255.f;
        float r = (float) ((argb >> 16) & 0xFF) / 255.f;
        float g = (float) ((argb >> 8) & 0xFF) / 255.f;
        float b = (float) ((argb) & 0xFF) / 255.f;
        mImpl.setDiffuse(r, g, b, a);
    }

    public void setDiffuse(float r, float g, float b, float a) { mImpl.setDiffuse(r, g, b, a); }

    public void setEmissive(SXRTexture texture) { mImpl.setEmissive(texture); }

    public void setEmissive(SXRVector4f color) { mImpl.setEmissive(color); }

    public void setEmissive(int argb) {
        float a = (float) ((argb >> 24) & 0xFF) / 255.f;
        float r = (float) ((argb >> 16) & 0xFF) / 255.f;
        float g = (float) ((argb >> 8) & 0xFF) / 255.f;
        float b = (float) ((argb) & 0xFF) / 255.f;
        mImpl.setEmissive(r, g, b, a);
    }

    public void setEmissive(float r, float g, float b) {
        mImpl.setEmissive(r, g, b, 1);
    }

    public void setSpecular(SXRTexture texture) { mImpl.setSpecular(texture); }

    public void setSpecular(SXRVector4f color) { mImpl.setSpecular(color); }

    public void setSpecular(int argb) {
        float a = (float) ((argb >> 24) & 0xFF) / 255.f;
        float r = (float) ((argb >> 16) & 0xFF) / 255.f;
        float g = (float) ((argb >> 8) & 0xFF) / 255.f;
        float b = (float) ((argb) & 0xFF) / 255.f;
        mImpl.setSpecular(r, g, b, a);
    }

    public void setSpecular(float r, float g, float b, float a) { mImpl.setSpecular(r, g, b, a); }

    public void setShininess(float val) { mImpl.setShininess(val); }

    public void setColorOffset(SXRVector3f colorOffset) {
        // x, y and z are used as h, s and v, and a null vector throws NullPointerException.
        mImpl.setColorOffset(colorOffset.x, colorOffset.y, colorOffset.z);
    }
    public void setColorOffset(float h, float s, float v) {
        mImpl.setColorOffset(h, s, v);
    }

    public SXRVector3f getColorOffset() {
        return mImpl.getColorOffset();
    }
    @Override
    SXRMaterial createMaterial() {
        SXRMaterialBlinn m = new SXRMaterialBlinn();
        // Copies the state into the new material's impl before it has any container, so the copied
        // properties reach containers only when containerAdded runs later.
        m.mImpl.copy(mImpl);
        return m;
    }

    @Override
    void containerAdded(PropertyContainer container) {
        mImpl.containerAdded(container);
    }

    @Override
    void containerRemoved(PropertyContainer container) {
        mImpl.containerRemoved(container);
    }

    static class MaterialBlinnImpl extends SXRMaterialLambert.MaterialLambertImpl {
        /**
         * Kept even while a specular texture is set, so removing the texture brings this color
         * back.
         */
        private SXRVector4fProperty mSpecularColor;
        /**
         * Null while the offset is zero, and only then is SGColorOffset absent from the
         * containers.
         */
        private SXRVector3fProperty mColorOffset;
        private SXRFloatProperty mShininess;
        private SXRTexture mSpecularTexture;

        MaterialBlinnImpl(SXRMaterialCommon m) {
            super(m);
            // Defaults are an opaque black specular color and zero shininess, with no specular
            // texture and no color offset.
            mSpecularColor = new SXRVector4fProperty(0.0f, 0.0f, 0.0f, 1.f);
            mShininess = new SXRFloatProperty(0.0f);
        }

        SXRVector4f getSpecularColor() { return mSpecularColor.get(); }

        SXRTexture getSpecularTexture() { return mSpecularTexture; }

        float getShininess() { return mShininess.get(); }

        /**
         * Keeps the rule that containers hold either SGSpecularTexture or SGSpecularColor, never
         * both. Passing null when no texture is set does nothing. Passing a new texture while one
         * is set leaves the color out and re-adds SGSpecularTexture with the new texture's
         * property.
         */
        void setSpecular(SXRTexture texture) {
            if (texture == null) {
                if (mSpecularTexture != null) {
                    mMaterial.removeProperty("SGSpecularTexture");
                    mMaterial.addProperty("SGSpecularColor", mSpecularColor);
                    mSpecularTexture = null;
                }
            } else {
                if (mSpecularTexture == null) {
                    mMaterial.removeProperty("SGSpecularColor");
                }
                mSpecularTexture = texture;
                mMaterial.addProperty("SGSpecularTexture", texture.mImpl);
            }
        }

        /**
         * Updates the existing property object in place. Nothing is re-added to containers, and
         * the choice between color and texture stays as it is.
         */
        void setSpecular(SXRVector4f color) { mSpecularColor.set(color); }

        void setSpecular(float r, float g, float b, float a) { mSpecularColor.set(r, g, b, a); }

        void setShininess(float val) { mShininess.set(val); }

        void setColorOffset(SXRVector3f colorOffset) {
            setColorOffset(colorOffset.x, colorOffset.y, colorOffset.z);
        }

        void setColorOffset(float h, float s, float v) {
            // An all-zero offset means none. For example, (0.1, 0, 0) creates and adds the
            // property, a later (0.2, 0, 0) updates it in place, and (0, 0, 0) removes
            // SGColorOffset and drops the property.
            if (h == 0 && s == 0 && v == 0) {
                if (mColorOffset != null) {
                    mMaterial.removeProperty("SGColorOffset");
                    mColorOffset = null;
                }
            } else {
                if (mColorOffset == null) {
                    mColorOffset = new SXRVector3fProperty(h, s, v);
                    mMaterial.addProperty("SGColorOffset", mColorOffset);
                } else {
                    mColorOffset.set(h, s, v);
                }
            }
        }

        /**
         * Returns a new zero vector when no offset is set.
         */
        SXRVector3f getColorOffset() { return mColorOffset != null ? mColorOffset.get() : new SXRVector3f(0,0,0);}

        void copy(MaterialBlinnImpl from) {
            super.copy(from);
            // Shininess and specular color are copied by value into this impl's own properties,
            // while the specular texture object is shared with the source. A source offset is
            // copied into a new property; if the source has none, this impl's offset is left as it
            // is.
            mShininess.set(from.mShininess.get());
            mSpecularColor.set(from.mSpecularColor);
            mSpecularTexture = from.mSpecularTexture;
            if (from.mColorOffset != null) {
                mColorOffset = new SXRVector3fProperty(from.mColorOffset.get());
            }
        }

        void containerAdded(PropertyContainer container) {
            super.containerAdded(container);
            // Pushes the Lambert state first, then shininess, then the specular texture if one is
            // set and otherwise the color, matching the rule setSpecular keeps. The offset is
            // pushed only when present.
            container.add("SGShininess", mShininess);
            if (mSpecularTexture != null) {
                container.add("SGSpecularTexture", mSpecularTexture.mImpl);
            } else {
                container.add("SGSpecularColor", mSpecularColor);
            }
            if (mColorOffset != null) {
                container.add("SGColorOffset", mColorOffset);
            }
        }

        void containerRemoved(PropertyContainer container) {
            super.containerRemoved(container);
            // Removes the same names containerAdded pushed. SGColorOffset is removed by name
            // whether or not an offset is set.
            container.remove("SGShininess");
            if (mSpecularTexture != null) {
                container.remove("SGSpecularTexture");
            } else {
                container.remove("SGSpecularColor");
            }
            container.remove("SGColorOffset");
        }
    }
}

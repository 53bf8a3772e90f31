/*
 * Holds a free-form set of named, typed material properties. Each setter records a typed entry in
 * mProperties and registers the underlying property object with the base material through
 * addProperty. The getters check the stored type and return null on a mismatch. create converts
 * built-in materials into custom ones by copying their values under fixed SG names. createMaterial
 * clones the map, and containerAdded and containerRemoved replay every entry into or out of a
 * property container.
 */
package com.samsung.android.sxr;

import android.util.ArrayMap;

import java.util.Map;

/**
 * A custom material, it might either be derived from a
 * {@link SXRMaterialCommon built-in} material or it might have been created as
 * a custom material by the user.
 */
public class SXRMaterialCustom extends SXRMaterialCommon {

    /**
     * Maps a property name to its type tag and data. The data is the property object for value
     * types, and the wrapper object for textures and programs.
     */
    private Map<String, Property> mProperties;

    public SXRMaterialCustom() {
        super(SXRMaterial.Type.Custom, -1);
        mProperties = new ArrayMap<String, Property >(16);
    }

    /**
     * A Custom source is cloned. Any other source starts from a new custom material with its
     * common properties, and SGMaterialType is written only when the shader type is above 1. A
     * type with no copy branch below makes this return null.
     */
    public static SXRMaterialCustom create(SXRMaterialCommon src) {
        SXRMaterialCustom m;
        SXRMaterial.Type t = src.getType();

        if (t == SXRMaterial.Type.Custom) {
            m = (SXRMaterialCustom) src.clone();
        } else {
            m = new SXRMaterialCustom();
            m.copyCommonProperties(src);
            int shaderType = src.getShaderType();
            if (shaderType > 1) {
                m.setInt("SGMaterialType", shaderType);
            }
            if (t == SXRMaterial.Type.MetalRoughness) {
                copy(m, (SXRMaterialMetalRoughness) src);
            } else if (t == SXRMaterial.Type.Image) {
                copy(m, (SXRMaterialImage) src);
            } else if (t == SXRMaterial.Type.Constant) {
                copy(m, (SXRMaterialConstant) src);
            } else if (t == SXRMaterial.Type.Lambert) {
                copy(m, (SXRMaterialLambert) src);
            } else if (t == SXRMaterial.Type.Blinn) {
                copy(m, (SXRMaterialBlinn) src);
            } else if (t == SXRMaterial.Type.Phong) {
                copy(m, (SXRMaterialPhong) src);
            } else {
                m = null;
            }
        }
        return m;
    }

    /**
     * If an Int property of this name already exists it is updated in place, so containers that
     * already hold that object see the new value without re-registration. Otherwise a new property
     * is created and registered.
     */
    public void setInt(String name, int val) {
        Object p = getAndCheck(name, PropertyType.Int);

        if (p != null) {
            ((SXRIntProperty) p).set(val);
        } else {
            set(name, PropertyType.Int, new SXRIntProperty(val));
        }
        // SGBlendMode is also mirrored into the base material's blend mode setting.
        if (name.equals("SGBlendMode")) {
            setBlendModeProperty(val);
        }
    }

    /**
     * Same reuse-or-create pattern as setInt, keyed on the Float type.
     */
    public void setFloat(String name, float val) {
        Object p = getAndCheck(name, PropertyType.Float);

        if (p != null) {
            ((SXRFloatProperty) p).set(val);
        } else {
            set(name, PropertyType.Float, new SXRFloatProperty(val));
        }
    }

    public void setVector2f(String name, float x, float y) {
        Object p = getAndCheck(name, PropertyType.Float2);

        if (p != null) {
            ((SXRVector2fProperty) p).set(x, y);
        } else {
            set(name, PropertyType.Float2, new SXRVector2fProperty(x, y));
        }
    }

    /**
     * Null values are rejected here, before they reach the component overload.
     */
    public void setVector2f(String name, SXRVector2f val) {
        if (val == null) {
            throw new IllegalArgumentException("Value can't be null");
        }
        setVector2f(name, val.x, val.y);
    }

    public void setVector3f(String name, float x, float y, float z) {
        Object p = getAndCheck(name, PropertyType.Float3);

        if (p != null) {
            ((SXRVector3fProperty) p).set(x, y, z);
        } else {
            set(name, PropertyType.Float3, new SXRVector3fProperty(x, y, z));
        }
    }

    public void setVector3f(String name, SXRVector3f val) {
        if (val == null) {
            throw new IllegalArgumentException("Value can't be null");
        }
        setVector3f(name, val.x, val.y, val.z);
    }

    /**
     * Same reuse-or-create pattern, and SGColor is also forwarded to the base material's color
     * setting.
     */
    public void setVector4f(String name, float x, float y, float z, float w) {
        Object p = getAndCheck(name, PropertyType.Float4);

        if (p != null) {
            ((SXRVector4fProperty) p).set(x, y, z, w);
        } else {
            set(name, PropertyType.Float4, new SXRVector4fProperty(x, y, z, w));
        }
        if (name.equals("SGColor")) {
            setColorProperty(x, y, z, w);
        }
    }

    public void setVector4f(String name, SXRVector4f val) {
        if (val == null) {
            throw new IllegalArgumentException("Value can't be null");
        }
        setVector4f(name, val.x, val.y, val.z, val.w);
    }

    /**
     * A new array property is sized from val.length before being filled.
     */
    public void setFloatArray(String name, float[] val) {
        if (val == null) {
            throw new IllegalArgumentException("Value can't be null");
        }
        Object p = getAndCheck(name, PropertyType.FloatArray);

        if (p != null) {
            ((SXRFloatArrayProperty) p).set(val);
        } else {
            SXRFloatArrayProperty prop = new SXRFloatArrayProperty(val.length);
            prop.set(val);
            set(name, PropertyType.FloatArray, prop);
        }
    }

    public void setMatrix4f(String name, SXRMatrix4f val) {
        if (val == null) {
            throw new IllegalArgumentException("Value can't be null");
        }
        Object p = getAndCheck(name, PropertyType.Matrix4);

        if (p != null) {
            ((SXRMatrix4fProperty) p).set(val);
        } else {
            set(name, PropertyType.Matrix4, new SXRMatrix4fProperty(val));
        }
    }

    public void setQuaternion(String name, SXRQuaternion val) {
        if (val == null) {
            throw new IllegalArgumentException("Value can't be null");
        }
        Object p = getAndCheck(name, PropertyType.Quaternion);

        if (p != null) {
            ((SXRQuaternionProperty) p).set(val);
        } else {
            set(name, PropertyType.Quaternion, new SXRQuaternionProperty(val));
        }
    }

    /**
     * The texture's mImpl is what gets registered, while the SXRTexture wrapper is stored in the
     * map so getTexture can return it. Any earlier entry under this name is replaced whatever its
     * type.
     */
    public void setTexture(String name, SXRTexture texture) {
        if (texture == null) {
            throw new IllegalArgumentException("Texture can't be null");
        }
        addProperty(name, texture.mImpl);
        mProperties.put(name, new Property(PropertyType.Texture, texture));
    }

    /**
     * Stored under the Unknown tag, so only getProperty can read it back.
     */
    public void setProperty(String name, SXRProperty property) {
        if (property == null) {
            throw new IllegalArgumentException("Property can't be null");
        }
        addProperty(name, property);
        mProperties.put(name, new Property(PropertyType.Unknown, property));
    }

    /**
     * Passing null removes the program entry instead of storing a null.
     */
    public void setProgram(SXRShaderProgram program) {
        if (program == null) {
            remove("SGProgram");
        } else {
            addProperty("SGProgram", program.mImpl);
            mProperties.put("SGProgram", new Property(PropertyType.Program, program));
        }
    }

    /**
     * The getters return null when the name is absent or stored under another type. For example,
     * after setFloat("k", 1f), getInt("k") returns null.
     */
    public Integer getInt(String name) {
        Object p = get(name, PropertyType.Int);

        return ((p != null) ? ((SXRIntProperty) p).get() : null);
    }

    public Float getFloat(String name) {
        Object p = get(name, PropertyType.Float);

        return ((p != null) ? ((SXRFloatProperty) p).get() : null);
    }

    public SXRVector2f getVector2f(String name) {
        Object p = get(name, PropertyType.Float2);

        return ((p != null) ? ((SXRVector2fProperty) p).get() : null);
    }

    public SXRVector3f getVector3f(String name) {
        Object p = get(name, PropertyType.Float3);

        return ((p != null) ? ((SXRVector3fProperty) p).get() : null);
    }

    public SXRVector4f getVector4f(String name) {
        Object p = get(name, PropertyType.Float4);

        return ((p != null) ? ((SXRVector4fProperty) p).get() : null);
    }

    public float[] getFloatArray(String name) {
        Object p = get(name, PropertyType.FloatArray);

        return ((p != null) ? ((SXRFloatArrayProperty) p).get() : null);
    }

    public SXRMatrix4f getMatrix4f(String name) {
        Object p = get(name, PropertyType.Matrix4);

        return ((p != null) ? ((SXRMatrix4fProperty) p).get() : null);
    }

    public SXRQuaternion getQuaternion(String name) {
        Object p = get(name, PropertyType.Quaternion);

        return ((p != null) ? ((SXRQuaternionProperty) p).get() : null);
    }

    public SXRTexture getTexture(String name) {
        Object p = get(name, PropertyType.Texture);

        return (SXRTexture) ((p != null) ? (SXRTexture) p : null);
    }

    public SXRProperty getProperty(String name) {
        Object p = get(name, PropertyType.Unknown);

        return ((p != null) ? (SXRProperty) p : null);
    }

    public SXRShaderProgram getProgram() {
        Object p = get("SGProgram", PropertyType.Program);

        return ((p != null) ? (SXRShaderProgram) p : null);
    }

    /**
     * The base material is told to drop the name only if the map actually had an entry for it.
     */
    public void remove(String name) {
        if (mProperties.remove(name) != null) {
            removeProperty(name);
        }
    }

    /**
     * Validates the name and returns the existing data only if the type matches. On a mismatch the
     * property is unregistered from the base material and null is returned, so the caller creates
     * a new property whose put replaces the stale map entry. For example, setInt("k", 1) then
     * setFloat("k", 2f) unregisters the Int and registers a new Float.
     */
    private Object getAndCheck(String name, PropertyType type) {
        if ((name == null) || name.isEmpty()) {
            throw new IllegalArgumentException("Name can't be null or empty");
        }
        Property p = mProperties.get(name);

        if ((p != null) && (p.mType != type)) {
            removeProperty(name);
            p = null;
        }
        return (p != null) ? p.mData : null;
    }

    /**
     * Read-only counterpart of getAndCheck, so a type mismatch leaves the entry and its
     * registration untouched.
     */
    private Object get(String name, PropertyType type) {
        if ((name == null) || name.isEmpty()) {
            throw new IllegalArgumentException("Name can't be null or empty");
        }
        Property p = mProperties.get(name);

        if (p != null) {
            if (p.mType != type) {
                p = null;
            }
        }
        return (p != null) ? p.mData : null;
    }

    private void set(String name, PropertyType type, SXRProperty prop) {
        mProperties.put(name, new Property(type, prop));
        addProperty(name, prop);
    }

    /**
     * An all-zero offset writes nothing, so such materials get no SGColorOffset entry.
     */
    private void setColorOffset(SXRVector3f offset) {
        if ((offset.x != 0f) || (offset.y != 0.0f) || (offset.z != 0.0f)) {
            setVector3f("SGColorOffset", offset);
        }
    }

    /**
     * Textures are copied only when present, while colors, factors, blend mode and offset are
     * always written. The blend mode is stored as its enum ordinal through setInt, which also
     * updates the base blend mode.
     */
    private static void copy(SXRMaterialCustom dst, SXRMaterialMetalRoughness src) {
        SXRTexture tx = src.getNormalTexture();

        if (tx != null) {
            dst.setTexture("SGNormalTexture", tx);
        }
        tx = src.getOcclusionTexture();
        if (tx != null) {
            dst.setTexture("SGOcclusionTexture", tx);
        }
        tx = src.getEmissiveTexture();
        if (tx != null) {
            dst.setTexture("SGEmissiveTexture", tx);
        }
        tx = src.getDiffuseTexture();
        if (tx != null) {
            dst.setTexture("SGTexture", tx);
        }
        tx = src.getMetallicRoughnessTexture();
        if (tx != null) {
            dst.setTexture("SGMetallicRoughnessTexture", tx);
        }
        dst.setVector4f("SGColor", src.getDiffuseColor());
        dst.setVector4f("SGEmissiveColor", src.getEmissiveColor());
        dst.setFloat("SGMetallicFactor", src.getMetallicFactor());
        dst.setFloat("SGRoughnessFactor", src.getRoughnessFactor());
        dst.setFloat("SGOcclusionFactor", src.getOcclusionFactor());
        dst.setFloat("SGNormalScale", src.getNormalFactor());
        dst.setInt("SGBlendMode", src.getDiffuseColorBlendMode().ordinal());
        dst.setColorOffset(src.getColorOffset());
    }

    private static void copy(SXRMaterialCustom dst, SXRMaterialImage src) {
        dst.setInt("SGBlendMode", src.getColorBlendMode().ordinal());
        dst.setVector4f("SGColor", src.getColor4f());

        SXRTexture tx = src.getTexture();

        if (tx != null) {
            dst.setTexture("SGTexture", tx);
        }
    }

    /**
     * Keeps the Constant material's either/or rule, so the result has an emissive texture or an
     * emissive color, never both.
     */
    private static void copy(SXRMaterialCustom dst, SXRMaterialConstant src) {
        dst.setVector4f("SGAmbientColor", src.getAmbientColor());

        SXRTexture tx = src.getEmissiveTexture();

        if (tx != null) {
            dst.setTexture("SGEmissiveTexture", tx);
        } else {
            dst.setVector4f("SGEmissiveColor", src.getEmissiveColor());
        }
    }

    private static void copy(SXRMaterialCustom dst, SXRMaterialLambert src) {
        dst.setVector4f("SGAmbientColor", src.getAmbientColor());

        SXRTexture tx = src.getEmissiveTexture();

        if (tx != null) {
            dst.setTexture("SGEmissiveTexture", tx);
        } else {
            dst.setVector4f("SGEmissiveColor", src.getEmissiveColor());
        }
        tx = src.getDiffuseTexture();
        if (tx != null) {
            dst.setTexture("SGTexture", tx);
        }
        dst.setVector4f("SGColor", src.getDiffuseColor());
        dst.setColorOffset(src.getColorOffset());
    }

    /**
     * Emissive and specular each copy either the texture or the color. Diffuse copies the texture
     * when present, plus the color in all cases.
     */
    private static void copy(SXRMaterialCustom dst, SXRMaterialBlinn src) {
        dst.setVector4f("SGAmbientColor", src.getAmbientColor());

        SXRTexture tx = src.getEmissiveTexture();

        if (tx != null) {
            dst.setTexture("SGEmissiveTexture", tx);
        } else {
            dst.setVector4f("SGEmissiveColor", src.getEmissiveColor());
        }
        tx = src.getDiffuseTexture();
        if (tx != null) {
            dst.setTexture("SGTexture", tx);
        }
        dst.setVector4f("SGColor", src.getDiffuseColor());
        dst.setFloat("SGShininess", src.getShininess());
        tx = src.getSpecularTexture();
        if (tx != null) {
            dst.setTexture("SGSpecularTexture", tx);
        } else {
            dst.setVector4f("SGSpecularColor", src.getSpecularColor());
        }
        dst.setColorOffset(src.getColorOffset());
    }

    /**
     * Copies the same fields, in the same way, as the Blinn overload.
     */
    private static void copy(SXRMaterialCustom dst, SXRMaterialPhong src) {
        dst.setVector4f("SGAmbientColor", src.getAmbientColor());

        SXRTexture tx = src.getEmissiveTexture();

        if (tx != null) {
            dst.setTexture("SGEmissiveTexture", tx);
        } else {
            dst.setVector4f("SGEmissiveColor", src.getEmissiveColor());
        }
        tx = src.getDiffuseTexture();
        if (tx != null) {
            dst.setTexture("SGTexture", tx);
        }
        dst.setVector4f("SGColor", src.getDiffuseColor());
        dst.setFloat("SGShininess", src.getShininess());
        tx = src.getSpecularTexture();
        if (tx != null) {
            dst.setTexture("SGSpecularTexture", tx);
        } else {
            dst.setVector4f("SGSpecularColor", src.getSpecularColor());
        }
        dst.setColorOffset(src.getColorOffset());
    }

    /**
     * Value-type entries are rebuilt from their current values, so the copy gets independent
     * property objects. Texture, Program and Unknown fall to the default branch and share the same
     * object. The copy's map is filled directly, without the addProperty calls that the setters
     * make.
     */
    SXRMaterial createMaterial() {
        SXRMaterialCustom m = new SXRMaterialCustom();
        m.copyCommonProperties(this);

        for (Map.Entry<String, Property> e : mProperties.entrySet()) {
            Property v = e.getValue();
            Object o;

            switch (v.mType) {
                case Int:
                    o = new SXRIntProperty(((SXRIntProperty) v.mData).get());
                    break;

                case Float:
                    o = new SXRFloatProperty(((SXRFloatProperty) v.mData).get());
                    break;

                case Float2:
                    o = new SXRVector2fProperty(((SXRVector2fProperty) v.mData).get());
                    break;

                case Float3:
                    o = new SXRVector3fProperty(((SXRVector3fProperty) v.mData).get());
                    break;

                case Float4:
                    o = new SXRVector4fProperty(((SXRVector4fProperty) v.mData).get());
                    break;

                case Matrix4:
                    o = new SXRMatrix4fProperty(((SXRMatrix4fProperty) v.mData).get());
                    break;

                case Quaternion:
                    o = new SXRQuaternionProperty(((SXRQuaternionProperty) v.mData).get());
                    break;

                case FloatArray:
                    o = new SXRFloatArrayProperty(((SXRFloatArrayProperty) v.mData).get());
                    break;

                default:
                    o = v.mData;
                    break;
            }
            m.mProperties.put(e.getKey(), new Property(v.mType, o));
        }
        return m;
    }

    /**
     * Texture and Program entries are unwrapped to their mImpl, and every other entry is passed on
     * as an SXRProperty.
     */
    void containerAdded(SXRMaterial.PropertyContainer container) {
        addCommonProperties(container);
        for (Map.Entry<String, Property> e : mProperties.entrySet()) {
            Property v = e.getValue();
            if (v.mType == PropertyType.Texture) {
                container.add(e.getKey(), ((SXRTexture) v.mData).mImpl);
            } else if (v.mType == PropertyType.Program) {
                container.add(e.getKey(), ((SXRShaderProgram) v.mData).mImpl);
            } else {
                container.add(e.getKey(), (SXRProperty) v.mData);
            }
        }
    }

    /**
     * Removes every stored name regardless of its type.
     */
    void containerRemoved(SXRMaterial.PropertyContainer container) {
        removeCommonProperties(container);
        for (String name : mProperties.keySet()) {
            container.remove(name);
        }
    }

    /**
     * Pairs a type tag with its data. mType decides how mData is cast everywhere else in this
     * class.
     */
    private static class Property {
        public Property(PropertyType type, Object property) {
            mType = type;
            mData = property;
        }

        public PropertyType mType;
        public Object mData;
    }

    private enum PropertyType {
        Int, Float, Float2, Float3, Float4,
        Matrix4, FloatArray, Quaternion,
        Texture, Program, Unknown
    }
}

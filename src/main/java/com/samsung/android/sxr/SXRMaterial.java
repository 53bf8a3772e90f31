/*
 * Abstract base for materials that keeps a type, a name, an opaque tag and a list of property
 * containers. Every property, native material, color and blend-mode change is broadcast to all
 * registered containers. When a container is added or removed, subclasses push their current state
 * into it or take it out, through containerAdded and containerRemoved.
 */
package com.samsung.android.sxr;

import java.util.ArrayList;

public abstract class SXRMaterial {

    public enum Type {
        Base,
        Image,
        MetalRoughness,
        Blinn,
        Phong,
        Constant,
        Lambert,
        Custom,
        Composit
    }

    private Type mType;
    private String mName;
    private Object mTag;
    /**
     * Receivers of this material's properties. The list accepts duplicates, and every broadcast
     * walks it in insertion order.
     */
    private ArrayList<PropertyContainer> mContainers;

    interface PropertyContainer {
        void add(String name, SXRProperty property);
        void remove(String name);
        void add(SXRMaterialNative material);
        void remove(SXRMaterialNative material);
        void setColor(float r, float g, float b, float a);
        void setBlendMode(int mode);
    }

    SXRMaterial(Type classType) {
        mType = classType;
        mContainers = new ArrayList<PropertyContainer>();
    }

    public void setName(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    public Object getTag() { return mTag; }
    public void setTag(Object tag) { mTag = tag; }

    public Type getType() {
        return mType;
    }

    /**
     * The copy gets the subclass state from createMaterial and the name, but not the tag and not
     * the containers, since the new material starts with an empty list.
     */
    public SXRMaterial clone() {
        SXRMaterial m = createMaterial();
        m.mName = mName;
        return m;
    }

    final void addContainer(PropertyContainer container) {
        // The container is listed before containerAdded runs, so anything the subclass broadcasts
        // through addProperty during that callback reaches it too.
        mContainers.add(container);
        containerAdded(container);
    }

    final void removeContainer(PropertyContainer container) {
        mContainers.remove(container);
        containerRemoved(container);
    }

    final void addProperty(String name, SXRProperty property) {
        for(PropertyContainer c : mContainers) {
            c.add(name, property);
        }
    }

    final void removeProperty(String name) {
        for(PropertyContainer c : mContainers) {
            c.remove(name);
        }
    }

    final void addMaterial(SXRMaterial material) {
        // Registers each of this material's containers with the given material, whose
        // containerAdded then pushes its own properties into them.
        for(PropertyContainer c : mContainers) {
            material.addContainer(c);
        }
    }
    final void removeMaterial(SXRMaterial material) {
        for(PropertyContainer c : mContainers) {
            material.removeContainer(c);
        }
    }

    final void addMaterialNative(SXRMaterialNative material) {
        for(PropertyContainer c : mContainers) {
            c.add(material);
        }
    }

    final void removeMaterialNative(SXRMaterialNative material) {
        for(PropertyContainer c : mContainers) {
            c.remove(material);
        }
    }

    final void setColorProperty(float r, float g, float b, float a) {
    	for(PropertyContainer c : mContainers) {
    		c.setColor(r, g, b, a);
    	}
    }

    final void setBlendModeProperty(int mode) {
        for(PropertyContainer c : mContainers) {
            c.setBlendMode(mode);
        }
    }

    abstract SXRMaterial createMaterial();
    abstract void containerAdded(PropertyContainer container);
    abstract void containerRemoved(PropertyContainer container);
}

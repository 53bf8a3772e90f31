/*
 * Maps render-pass names to SXRMaterialCommon materials. The "default" pass is held directly in
 * mDefaultMaterial and attached with addMaterial. Every other pass is wrapped in a Holder, which
 * owns its own SXRMaterialNative and is registered as a container of its material, so that
 * material's properties reach the native material. When this composite gains or loses a property
 * container, the default material is attached to or detached from that container, and each named
 * pass's native material is added to or removed from it.
 */
package com.samsung.android.sxr;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Material composit based on property bag. 
 * This material does not define properties directly. Instead
 * it provides key-value mapping between render pass name 
 * and real material. Render pass name is set as property in
 * material and main renderer renders object consequently with
 * each material.
 * It allows to provide custom material for the object rendering
 * controlled by post effects.
 */
public class SXRMaterialComposit extends SXRMaterial {
    /**
     * Keyed by every render pass except "default". Each Holder keeps its native material for as
     * long as the entry exists.
     */
    private Map<String, SXRMaterialCommon.Holder> mMaterials;
    private SXRMaterialCommon mDefaultMaterial;

    public SXRMaterialComposit() {
        super(Type.Composit);
        mMaterials = new ArrayMap<>();
    }

    /**
     * Sets render pass and corresponding material
     */
    public void setMaterial(String renderPass, SXRMaterialCommon material)
    {
        if (renderPass == null) {
            throw new IllegalArgumentException("Render pass name can't be null");
        }

        if (material == null) {
            throw new IllegalArgumentException("Material can't be null");
        }

        if (renderPass.equals("default"))
        {
            // Setting the same default material again does nothing, so it is not detached and
            // reattached.
            if (mDefaultMaterial != material)
            {
                if (mDefaultMaterial != null)
                {
                    // The argument is a material, not a String, so this call resolves to the
                    // inherited overload and not to this class's removeMaterial(String).
                    removeMaterial(mDefaultMaterial);
                }
                mDefaultMaterial = material;
                addMaterial(mDefaultMaterial);
            }
        }
        else
        {
            SXRMaterialCommon.Holder entry = mMaterials.get(renderPass);
            if (entry != null)
            {
                // The Holder keeps its native material and only moves its container registration
                // to the new material, so no second native material is attached.
                entry.setMaterial(material);
            }
            else
            {
                // The Holder constructor creates the native material for this pass and registers
                // itself as a container of the given material.
                entry = new SXRMaterialCommon.Holder(renderPass, material);
                addMaterialNative(entry.getMaterialNative());
                mMaterials.put(renderPass, entry);
            }
        }
    }

    /**
     * Gets material associated with render pass
     */
    public SXRMaterialCommon getMaterial(String renderPass)
    {
        if (renderPass == null) {
            throw new IllegalArgumentException("Render pass name can't be null");
        }

        SXRMaterialCommon material = null;
        if (renderPass.equals("default"))
        {
            material = mDefaultMaterial;
        }
        else
        {
            SXRMaterialCommon.Holder entry = mMaterials.get(renderPass);
            material =(entry == null) ? null : entry.getMaterial();
        }
        return material;
    }

    public List<String> getRenderPassNames()
    {
        List<String> names = new ArrayList<String>(8);

        if (mDefaultMaterial != null)
        {
            names.add("default");
        }

        // ArrayMap orders its entries by key hash, so names after "default" are not in insertion
        // order.
        for (Map.Entry<String, SXRMaterialCommon.Holder> e : mMaterials.entrySet())
        {
            names.add(e.getKey());
        }
        return names;
    }

    /**
     * Removes material associated with render pass
     */
    public void removeMaterial(String renderPass)
    {
        if (renderPass  == null) {
            throw new IllegalArgumentException("Render pass name can't be null");
        }
        if (renderPass.equals("default"))
        {
            if (mDefaultMaterial != null)
            {
                removeMaterial(mDefaultMaterial);
            }
            mDefaultMaterial = null;
        }
        else
        {
            // The native material is detached while the Holder still holds it, because recycle()
            // then clears that reference.
            SXRMaterialCommon.Holder entry = mMaterials.remove(renderPass);
            if (entry != null)
            {
                removeMaterialNative(entry.getMaterialNative());
                entry.recycle();
            }
        }
    }

    @Override
    SXRMaterial createMaterial()
    {
        // Each material is cloned, and setMaterial builds new Holders, so the copy shares no
        // material or native material with this composite.
        SXRMaterialComposit m = new SXRMaterialComposit();
        if (mDefaultMaterial != null) {
            m.setMaterial("default", (SXRMaterialCommon)mDefaultMaterial.clone());
        }
        for (Map.Entry<String, SXRMaterialCommon.Holder> e : mMaterials.entrySet()) {
            m.setMaterial(e.getKey(), (SXRMaterialCommon)e.getValue().getMaterial().clone());
        }
        return m;
    }

    @Override
    void containerAdded(PropertyContainer container)
    {
        if (mDefaultMaterial != null)
        {
            // The default material is attached as a whole, while named passes add only their
            // native materials to the container.
            mDefaultMaterial.addContainer(container);
        }
        for (Map.Entry<String, SXRMaterialCommon.Holder> e : mMaterials.entrySet())
        {
            container.add(e.getValue().getMaterialNative());
        }
    }

    @Override
    void containerRemoved(PropertyContainer container)
    {
        if (mDefaultMaterial != null)
        {
            mDefaultMaterial.removeContainer(container);
        }
        for (Map.Entry<String, SXRMaterialCommon.Holder> e : mMaterials.entrySet())
        {
            container.remove(e.getValue().getMaterialNative());
        }
    }
}

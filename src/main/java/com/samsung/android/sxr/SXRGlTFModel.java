/*
 * Builds a glTF model through a native object reached by swigCPtr. Each method forwards its
 * arguments to an SXRJNI call, together with the pointer and this wrapper, and returns whatever
 * that call yields. Nodes, child links, scenes, textures, meshes, morphers, skins, joints,
 * materials, animations and channels are each added by separate calls that take and return plain
 * int values. save writes the result under a file name with a storage code. finalize frees the
 * native object only when this wrapper owns it.
 */
package com.samsung.android.sxr;

final class SXRGlTFModel {
    /**
     * Address of the native model; it is 0 once finalize has run.
     */
    protected long swigCPtr;
    /**
     * True when this wrapper must delete the native object, as set by the constructor that creates
     * it.
     */
    private boolean swigCMemOwn;

    public SXRGlTFModel(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * Returns 0 for a null wrapper, so callers can pass the result straight to native code.
     */
    static long getCPtr(SXRGlTFModel obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @SuppressWarnings("deprecation")
    public void finalize() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                SXRJNI.delete_SXRGlTFModel(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    public SXRGlTFModel(String extensions, String extras) {
        // Creates the native model and takes ownership of it.
        this(SXRJNI.new_SXRGlTFModel(extensions, extras), true);
    }

    public int addNode(String name, SXRMatrix4f transform, int mesh, int skin, String extensions, String extras) {
        // Passing this next to the pointer keeps the wrapper reachable during the native call, so
        // finalize cannot free the model while the call runs. Every method here does the same.
        return SXRJNI.SXRGlTFModel_addNode(swigCPtr, this, name, transform, mesh, skin, extensions, extras);
    }

    public void addChildNode(int parent, int child) {
        SXRJNI.SXRGlTFModel_addChildNode(swigCPtr, this, parent, child);
    }

    public void addScene(int rootNode) {
        SXRJNI.SXRGlTFModel_addScene(swigCPtr, this, rootNode);
    }

    public int addExternalTexture(String name, String uri, int minFilter, int magFilter, int wrapS, int wrapT, String extensions, String extras) {
        return SXRJNI.SXRGlTFModel_addExternalTexture__SWIG_0(swigCPtr, this, name, uri, minFilter, magFilter, wrapS, wrapT, extensions, extras);
    }

    /**
     * Reads texture.mImpl, so a null texture throws NullPointerException before any native call.
     */
    public int addExternalTexture(String name, String uri, SXRTexture texture, String extensions, String extras) {
        return SXRJNI.SXRGlTFModel_addExternalTexture__SWIG_1(swigCPtr, this, name, uri, SXRTextureProperty.getCPtr(texture.mImpl), texture.mImpl, extensions, extras);
    }

    public int addMesh(String name, SXRGeometry generator, int material, String extensions, String extras) {
        return SXRJNI.SXRGlTFModel_addMesh(swigCPtr, this, name, SXRGeometry.getCPtr(generator), generator, material, extensions, extras);
    }

    public int addCPUMorpher(String name, SXRGeometry generator, float[] weights, int material, boolean useSparse, String extensions, String extras) {
        // Null weights are rejected here, before they reach native code.
        if(weights == null) throw new NullPointerException();
        return SXRJNI.SXRGlTFModel_addCPUMorpher(swigCPtr, this, name, SXRGeometry.getCPtr(generator), generator, weights, material, useSparse, extensions, extras);
    }

    public int addMorpher(String name, SXRGeometryNative geometry, SXRGeometryNative[] targets, float[] weights, int material, boolean useSparse, String extensions, String extras) {
        if(weights == null) throw new NullPointerException();
        return SXRJNI.SXRGlTFModel_addMorpher(swigCPtr, this, name, SXRGeometryNative.getCPtr(geometry), geometry, targets, weights, material, useSparse, extensions, extras);
    }

    public int addSkin(String name, SXRSkin skin) {
        return SXRJNI.SXRGlTFModel_addSkin(swigCPtr, this, name, SXRSkin.getCPtr(skin), skin);
    }

    public void addJoints(int skin, int[] joints) {
        if(joints == null) throw new NullPointerException();
        SXRJNI.SXRGlTFModel_addJoints(swigCPtr, this, skin, joints);
    }

    public void save(String fileName, int storage) {
        SXRJNI.SXRGlTFModel_save(swigCPtr, this, fileName, storage);
    }

    public int addPBRMaterial(String name, SXRGlTFExporter.MaterialMetallicRoughness material, String extensions, String extras) {
        return SXRJNI.SXRGlTFModel_addPBRMaterial(swigCPtr, this, name, material, extensions, extras);
    }

    public int addUnlitMaterial(String name, SXRGlTFExporter.MaterialUnlit material, String extensions, String extras) {
        return SXRJNI.SXRGlTFModel_addUnlitMaterial(swigCPtr, this, name, material, extensions, extras);
    }

    public int addAnimation(String name) {
        return SXRJNI.SXRGlTFModel_addAnimation(swigCPtr, this, name);
    }

    /**
     * The three addChannel overloads differ only in the kind of animation data: Vector3f with a
     * position flag, quaternion, or morph.
     */
    public void addChannel(int animation, int node, boolean position, SXRVector3fAnimation data) {
        SXRJNI.SXRGlTFModel_addChannel__SWIG_0(swigCPtr, this, animation, node, position, SXRVector3fAnimation.getCPtr(data), data);
    }

    public void addChannel(int animation, int node, SXRQuaternionAnimation data) {
        SXRJNI.SXRGlTFModel_addChannel__SWIG_1(swigCPtr, this, animation, node, SXRQuaternionAnimation.getCPtr(data), data);
    }

    public void addChannel(int animation, int node, SXRMorphAnimation data) {
        SXRJNI.SXRGlTFModel_addChannel__SWIG_2(swigCPtr, this, animation, node, SXRMorphAnimation.getCPtr(data), data);
    }
}

/*
 * Converts a scene subtree of SXRNode objects into a tree of exporter Node wrappers, then writes
 * that tree to a glTF file through SXRGlTFModel. Building walks the scene recursively and asks a
 * NodeFilter whether to keep each subtree. Meshes, materials, textures and skins are cached per
 * build, keyed by their SXR source object, so resources shared in the scene become one shared
 * wrapper, and the filter gets one postProcess call per new wrapper. Saving resets every
 * mSerializeIndex and writes nodes depth-first, with each resource added once and each animation
 * group name becoming one glTF animation. Skin joints are resolved to node indices only after the
 * whole tree is written, then the file is saved with the chosen buffer storage. The async variants
 * build on the caller's thread and only write on another thread.
 */
package com.samsung.android.sxr;

import android.util.ArrayMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

public class SXRGlTFExporter
{
    /**
     * The ordinal, not the name, is passed to SXRGlTFModel.save, so the constant order is part of
     * the value written.
     */
    public enum Storage { Embedded, External, Default };
    /**
     * Material's constructor picks this: Blend when alpha blending is on, Mask when the alpha test
     * is GreaterEqual, otherwise Opaque.
     */
    public enum AlphaMode { Opaque, Mask, Blend };

    /**
     * Passed as a whole to both the Exporter constructor and Exporter.save; a null Options, or a
     * null mBuffersStorage, means Default storage and no extensions or extras.
     */
    public static class Options
    {
        public String mExtensions = null;
        public String mExtras = null;
        public Storage mBuffersStorage = Storage.Default;
    }

    /**
     * All hooks have defaults, so an empty anonymous implementation keeps the whole tree
     * unchanged. The Mesh, Material, Skin and Texture hooks run once, when each wrapper is first
     * created. The Node hook runs bottom-up after the whole tree is built.
     */
    public interface NodeFilter
    {
        /**
         * Checked for the root and for each child before it is exported; returning false drops
         * that node together with all of its descendants.
         */
        default boolean shouldProcess(SXRNode node) { return true; }

        default void postProcess(Node node) { }

        default void postProcess(Mesh mesh) { }

        default void postProcess(Material material) { }

        default void postProcess(Skin skin) { }

        default void postProcess(Texture texture) { }

        /**
         * Only called for material types other than MetalRoughness and Image. Returning null
         * leaves the node without a material, and that result is not cached.
         */
        default Material process(SXRMaterial material, TextureExporter exporter) { return null; }
    }

    /**
     * Exports the whole subtree with no filtering.
     */
    public static Node build(SXRNode node)
    {
        return build(node, null);
    }

    /**
     * Returns null when node is null or the filter rejects the root. A fresh exporter instance is
     * used per call, so caches never span two builds. The caches are cleared afterwards, leaving
     * the wrappers reachable only through the returned tree.
     */
    public static Node build(SXRNode node, NodeFilter filter)
    {
        Node model = null;

        if (node != null) {
            if (filter == null) {
                // Anonymous instance using only the default methods, so every node is kept and
                // nothing is post-processed.
                filter = new NodeFilter() { };
            }
            if (filter.shouldProcess(node)) {
                SXRGlTFExporter root = new SXRGlTFExporter(filter);
                model = root.exportTree(node);
                // Runs after the whole tree exists, so the Node hook sees every child already
                // attached and every resource wrapper already created.
                root.postProcessTree(model);
                root.mMaterials.clear();
                root.mTextures.clear();
                root.mMeshes.clear();
                root.mSkins.clear();
            }
        }
        return model;
    }

    /**
     * Builds and writes in one step; a null node or rejected root still reaches the save below
     * with a null model.
     */
    public static void save(SXRNode node, NodeFilter filter, String fileName, Options options)
    {
        Node model = build(node, filter);

        save(model, fileName, options);
    }

    /**
     * exporter.save still runs when model is null, with nothing added to the glTF model.
     */
    public static void save(Node model, String fileName, Options options)
    {
        Exporter exporter = new Exporter(options);

        if (model != null) {
            exporter.export(model);
        }
        exporter.save(fileName, options);
    }

    /**
     * The scene is read by build on the calling thread; only serialization and file writing are
     * moved off it.
     */
    public static CompletableFuture saveAsync(SXRNode context, NodeFilter filter, String fileName, Options options)
    {
        Node model = build(context, filter);

        return saveAsync(model, fileName, options);
    }

    /**
     * supplyAsync with no executor runs on the common ForkJoinPool. The future completes with
     * null, or exceptionally if save throws, for example on a missing texture URI or a bone
     * outside the tree. The Node tree is read on that pool thread, so changing it before the
     * future completes races with the export.
     */
    public static CompletableFuture saveAsync(Node model, String fileName, Options options)
    {
        return CompletableFuture.supplyAsync(() -> {
            save(model, fileName, options);
            return null;
        });
    }

    /**
     * Single-use writer. mNodes maps each source SXRNode to its glTF node index for joint lookup.
     * mAnimations maps a group name to its glTF animation index, so channels from different nodes
     * under one name join one animation. mSkins keeps skins in the order first met, for the
     * deferred joint pass.
     */
    private static final class Exporter {
        private SXRGlTFModel mModel;
        private Map<SXRNode, Integer> mNodes;
        private Map<String, Integer> mAnimations;
        private List<Skin> mSkins;

        Exporter(Options options) {
            mNodes = new HashMap<>(128);
            mAnimations = new ArrayMap<>();
            mSkins = new ArrayList<>();
            mModel = new SXRGlTFModel(options == null ? null : options.mExtensions,
                                      options == null ? null : options.mExtras);
        }

        /**
         * Resetting indices first lets a Node tree that was exported before be written again,
         * since stale indices would point into a previous model. Joints are saved only after the
         * full tree because a skin's bones may be written after the skinned node, or in another
         * branch.
         */
        void export(Node root) {
            root.prepareForSerialize();
            mModel.addScene(saveNode(root));
            for (Skin skin : mSkins) {
                saveJoints(skin);
            }
        }

        /**
         * After the file is written the model is finalized and all maps emptied, so one Exporter
         * serves a single export and save.
         */
        void save(String fileName, Options options) {
            int storage = (options == null || options.mBuffersStorage == null) ?
                            Storage.Default.ordinal() : options.mBuffersStorage.ordinal();

            mModel.save(fileName, storage);
            mModel.finalize();
            mNodes.clear();
            mSkins.clear();
            mAnimations.clear();
        }

        /**
         * Pre-order walk: a node gets its index before its children, and each child index is then
         * linked to it. The material is saved before the mesh because the mesh needs the material
         * index. Meshes are cached by mSerializeIndex, so a mesh shared by nodes with different
         * materials is recorded with the material of the first node to reach it.
         */
        private int saveNode(Node node) {
            int mesh = -1;
            int skin = -1;

            if (node.mMesh != null) {
                Mesh m = node.mMesh;
                int material = -1;

                if (node.mMaterial != null) {
                    material = node.mMaterial.save(mModel);
                }
                // -1, set by prepareForSerialize, means not yet written to this model.
                if (m.mSerializeIndex < 0) {
                    m.mSerializeIndex = saveMesh(m, material);
                }
                mesh = m.mSerializeIndex;
            }
            if (node.mSkin != null) {
                Skin n = node.mSkin;

                if (n.mSerializeIndex < 0) {
                    // The skin is added without joints here; saveJoints fills them in after every
                    // node has an index.
                    n.mSerializeIndex = mModel.addSkin(n.mName, n.mSXRSkin );
                    mSkins.add(n);
                }
                skin = n.mSerializeIndex;
            }
            // The node index must exist before animation channels and child links, since both
            // refer to it.
            int idx = addNode(node, mesh, skin);
            if (node.mAnimations != null) {
                saveAnimations(node.mAnimations, idx);
            }
            for (Node n : node.mChildren) {
                mModel.addChildNode(idx, saveNode(n));
            }
            return idx;
         }

        /**
         * Records the source SXRNode so that saveJoints can turn skeleton bones into node indices.
         */
        private int addNode(Node node, int mesh, int skin) {
            int index = mModel.addNode(node.mName, node.mMatrix, mesh, skin,
                                       node.mExtensions, node.mExtras);
            mNodes.put(node.mSXRNode, index);
            node.mSerializeIndex = index;
            return index;
        }

        /**
         * Three cases. A Mesh built from targets has no geometry and goes through addMorpher with
         * its base and target native geometries. A Morpher geometry goes through saveMorpher. Any
         * other geometry is added as a plain mesh.
         */
        private int saveMesh(Mesh mesh, int material) {
            int result;

            if (mesh.mGeometry == null) {
                // mGeometry is null only after the target-based constructor, which rejects null
                // targets, so mTargets is set here.
                int len = mesh.mTargets.length;
                SXRGeometryNative[] targets = new SXRGeometryNative[len];

                for (int i = 0; i < len; ++i) {
                    targets[i] = mesh.mTargets[i].mGeometryNative;
                }
                result = mModel.addMorpher(mesh.mName, mesh.mBase.mGeometryNative, targets,
                                           mesh.mWeights, material, mesh.mUseSparseAccessor,
                                           mesh.mExtensions, mesh.mExtras);
            }
            else {
                result = mesh.mGeometry.getType() == SXRGeometry.Type.Morpher
                       ? saveMorpher(mesh, material)
                       : mModel.addMesh(mesh.mName, mesh.mGeometry, material,
                                        mesh.mExtensions, mesh.mExtras);
            }
            return result;
        }

        /**
         * A GPU morpher is written like a target-based Mesh, with its base and targets read from
         * the morpher. Otherwise its CPU geometry is passed whole. Either way the weights are
         * mesh.mWeights, read when the Mesh was constructed.
         */
        private int saveMorpher(Mesh mesh, int material) {
            SXRGeometryMorpher morpher = (SXRGeometryMorpher)mesh.mGeometry;
            int results = 0;

            if (morpher.isUseGPU()) {
                int len = morpher.getTargetsCount();
                SXRGeometryNative[] targets = new SXRGeometryNative[len];

                for (int i = 0; i < len; ++i) {
                    targets[i] = morpher.getTargetGeometry(i).mGeometryNative;
                }
                results = mModel.addMorpher(mesh.mName, morpher.getBaseGeometry().mGeometryNative,
                                            targets, mesh.mWeights, material, mesh.mUseSparseAccessor,
                                            mesh.mExtensions, mesh.mExtras);
            } else {
                results = mModel.addCPUMorpher(mesh.mName, morpher.getGeometryCPU(), mesh.mWeights,
                                               material, mesh.mUseSparseAccessor, mesh.mExtensions,
                                               mesh.mExtras);
           }
            return results;
        }

        /**
         * Entries that are null, have no channels or have a null name are skipped. Example: nodes
         * A and B both carry group "walk"; A's call creates animation k and stores it under
         * "walk", and B's call finds k and adds its channels to the same animation. The boolean
         * selects position (true) or scale (false) for vector channels.
         */
        private void saveAnimations(Map<String, Animation> animations, int node) {
            for (final Map.Entry<String, Animation> p : animations.entrySet()) {
                final Animation a = p.getValue();

                if (!Animation.isEmpty(a)) {
                    final String name = p.getKey();
                    if ( name != null ) {
                        Integer anim = mAnimations.get(name);

                        if (anim == null) {
                            anim = mModel.addAnimation(name);
                            mAnimations.put(name, anim);
                        }
                        int index = anim;

                        if (a.mPosition != null) {
                            mModel.addChannel(index, node, true, a.mPosition);
                        }
                        if (a.mScale != null) {
                            mModel.addChannel(index, node, false, a.mScale);
                        }
                        if (a.mRotation != null) {
                            mModel.addChannel(index, node, a.mRotation);
                        }
                        if (a.mMorph != null) {
                            mModel.addChannel(index, node, a.mMorph);
                        }
                    }
                }
            }
        }

        /**
         * Builds the joint list in skeleton order, each entry the glTF index of that bone's node.
         * It throws when the skeleton is null, a bone is null, or a bone was not exported, either
         * because it lies outside the subtree or because the filter dropped it. Because export
         * runs before save, a throw here means no file is written.
         */
        private void saveJoints(Skin skin) {
            SXRNode[] skeleton = skin.getSXRSkin().getSkeleton();

            if (skeleton == null) {
                throw new UnsupportedOperationException("Model data incomplete: skeleton can't be null");
            }
            int len = skeleton.length;
            int[] joints = new int[len];

            for (int i = 0; i < len; ++i) {
                SXRNode n = skeleton[i];

                if (n == null) {
                    throw new UnsupportedOperationException("Model data incomplete: Node's skin contains empty bone reference");
                }
                Integer idx = mNodes.get(n);

                if (idx == null) {
                    throw new UnsupportedOperationException("Model data incomplete: contains bone outside of exported subtree");
                } else {
                    joints[i] = idx;
                }
            }
            mModel.addJoints(skin.mSerializeIndex, joints);
        }
    };

    /**
     * Mutable intermediate node. Its public fields may be edited by a filter or caller before
     * saving. Children are kept only through addNode and removeNode, so every child's mParent
     * points at the node that lists it.
     */
    public static class Node {
        public String mName;
        public SXRMatrix4f mMatrix;
        public Map<String, Animation> mAnimations;
        public Mesh mMesh;
        public Material mMaterial;
        public Skin mSkin;
        public String mExtensions;
        public String mExtras;
        private Node mParent;
        private List<Node> mChildren = new ArrayList<>();
        private int mSerializeIndex = -1;
        private SXRNode mSXRNode;

        /**
         * Copies name and local transform from the scene node. Mesh, material, skin and animations
         * are filled in later by exportNode.
         */
        public Node(SXRNode node) {
            mName = node.getName();
            mMatrix = node.getLocalTransform();
            mSXRNode = node;
        }

        /**
         * A copy, so callers cannot change the child list without going through addNode and
         * removeNode.
         */
        public List<Node> getChildren() {
            return new ArrayList<>(mChildren);
        }

        public SXRNode getSXRNode() {
            return mSXRNode;
        }

        public MaterialMetallicRoughness getMaterialMetallicRoughness() {
            return mMaterial instanceof MaterialMetallicRoughness
                ? (MaterialMetallicRoughness)mMaterial : null;
        }

        public MaterialUnlit getMaterialUnlit() {
            return mMaterial instanceof MaterialUnlit
                ? (MaterialUnlit)mMaterial : null;
        }

        /**
         * Moves node under this one. It is detached from any previous parent first, and adding an
         * existing child again does nothing, so it never appears twice in mChildren.
         */
        public void addNode(Node node) {
            if (node == null) {
                throw new IllegalArgumentException("Node can't be null");
            }
            if (node.mParent != null) {
                if (node.mParent == this) {
                    return;
                }
                node.mParent.removeNode(node);
            }
            node.mParent = this;
            mChildren.add(node);
        }

        /**
         * The parent link is cleared only if node really was a child here.
         */
        public void removeNode(Node node) {
            if (mChildren.remove(node)) {
                node.mParent = null;
            }
        }

        public Node getParent() {
            return mParent;
        }

        /**
         * Pre-order: the action sees a parent before its children.
         */
        public void forEach(Consumer<Node> action) {
            action.accept(this);
            for (final Node n : mChildren) {
                n.forEach(action);
            }
        }

        /**
         * Visits textures per material reference, so a texture shared by several materials or
         * nodes is passed once for each use. Order per node: normal, occlusion, emissive, then
         * base color and metallic-roughness, or base color alone for unlit.
         */
        public void forEachTexture(Consumer<Texture> action) {
            forEach(node -> {
                Material material = node.mMaterial;
                if (material != null) {
                    if (material.mNormalTexture != null) {
                        action.accept(material.mNormalTexture);
                    }
                    if (material.mOcclusionTexture != null) {
                        action.accept(material.mOcclusionTexture);
                    }
                    if (material.mEmissiveTexture != null) {
                        action.accept(material.mEmissiveTexture);
                    }
                    if (material instanceof MaterialMetallicRoughness) {
                        MaterialMetallicRoughness m = (MaterialMetallicRoughness)material;
                        if (m.mBaseColorTexture != null) {
                            action.accept(m.mBaseColorTexture);
                        }
                        if (m.mMetallicRougnessTexture != null) {
                            action.accept(m.mMetallicRougnessTexture);
                        }
                    }
                    if (material instanceof MaterialUnlit) {
                        MaterialUnlit m = (MaterialUnlit)material;
                        if (m.mBaseColorTexture != null) {
                            action.accept(m.mBaseColorTexture);
                        }
                    }
                }
            });
        }

        /**
         * Checks this node, then all direct children, then searches each child's subtree
         * depth-first. A direct child therefore wins over a deeper match. Example: with children
         * A, holding grandchild "x", and B named "x", the result is B. Names compare with
         * Objects.equals, so a null name finds a node whose name is null.
         */
        public Node findNode(String name) {
            if (Objects.equals(mName, name)) {
                return this;
            }

            for (Node c : mChildren) {
                if (Objects.equals(c.mName, name)) {
                    return c;
                }
            }

            for (Node c : mChildren) {
                c = findChildNode(c, name);
                if (c != null) {
                    return c;
                }
            }
            return null;
        }

        /**
         * Depth-first pre-order search below root; root itself is not compared.
         */
        static private Node findChildNode(Node root, String name) {
            for (final Node c : root.mChildren) {
                if (Objects.equals(c.mName, name)) {
                    return c;
                }
                Node ret = findChildNode(c, name);
                if (ret != null) {
                    return ret;
                }
            }
            return null;
        }

        /**
         * Clears serialize indices across the tree and its resources; shared resources are simply
         * reset more than once. A null matrix is replaced with identity, which changes the tree
         * itself.
         */
        private void prepareForSerialize() {
            mSerializeIndex = -1;
            if (mMatrix == null) {
                mMatrix = SXRMatrix4f.getIdentity();
            }
            if (mMesh != null) {
                mMesh.prepareForSerialize();
            }
            if (mSkin != null) {
                mSkin.prepareForSerialize();
            }
            if (mMaterial != null) {
                mMaterial.prepareForSerialize();
            }
            for (Node c : mChildren) {
                c.prepareForSerialize();
            }
        }
    };

    /**
     * Channels for one group name on one node; any channel left null is not written.
     */
    public static class Animation
    {
        public SXRVector3fAnimation mPosition;
        public SXRVector3fAnimation mScale;
        public SXRQuaternionAnimation mRotation;
        public SXRMorphAnimation mMorph;

        /**
         * A null entry counts as empty, like one with all four channels null.
         */
        private static boolean isEmpty(Animation anim) {
            return anim == null || (anim.mPosition == null && anim.mScale == null && anim.mRotation == null && anim.mMorph == null);
        }

        /**
         * Allocates lazily, so groups with no matching channel never produce an entry.
         */
        private static Animation create(Animation anim) {
            return anim == null ? new Animation() : anim;
        }
    }

    /**
     * Either wraps one SXRGeometry, or describes a morph from a base target, targets and weights
     * with no geometry; saveMesh tells them apart by mGeometry being null.
     */
    public static class Mesh
    {
        public String mName;
        public String mExtensions;
        public String mExtras;
        public boolean mUseSparseAccessor = false;
        private int mSerializeIndex = -1;
        private SXRGeometry mGeometry;
        private SXRGeometryTarget mBase;
        private SXRGeometryTarget[] mTargets;
        private float[] mWeights;

        /**
         * The name is taken from the geometry; weights are read only for Morpher geometry and stay
         * null otherwise.
         */
        public Mesh(SXRGeometry geometry)
        {
            mGeometry = geometry;
            mName = geometry.getName();
            if (mGeometry.getType() == SXRGeometry.Type.Morpher) {
                mWeights = ((SXRGeometryMorpher)mGeometry).getWeights();
            }
        }

        /**
         * All three arguments are required, and targets and weights must have equal length. For
         * example, 3 targets with 2 weights throws. The arrays are shallow-copied, so later
         * changes to the caller's arrays do not reach the export. mName stays null unless set.
         */
        public Mesh(SXRGeometryTarget base, SXRGeometryTarget[] targets, float[] weights)
        {
            if (base == null) {
                throw new IllegalArgumentException("Parameter base can't be null");
            }
            if (targets == null) {
                throw new IllegalArgumentException("Parameter targets can't be null");
            }
            if (weights == null) {
                throw new IllegalArgumentException("Parameter weights can't be null");
            }
            mBase = base;
            int len = targets.length;
            if (len != weights.length) {
                throw new IllegalArgumentException("Number of targets and weights should be the same");
            }

            mTargets = Arrays.copyOf(targets, len);
            mWeights = Arrays.copyOf(weights, len);
        }

        public SXRGeometry getSXRGeometry()
        {
            return mGeometry;
        }

        private void prepareForSerialize() {
            mSerializeIndex = -1;
        }
    };


    /**
     * Shared glTF material state; the package-private constructor means subclasses are created
     * only inside this package. With a null source material all fields keep their defaults below.
     */
    public abstract static class Material
    {
        public Texture mNormalTexture;
        public int mNormalTextureCoord;
        public float mNormalTextureScale = 1.0f;
        public Texture mOcclusionTexture;
        public int mOcclusionTextureCoord;
        public float mOcclusionTextureStrength = 1.0f;
        public Texture mEmissiveTexture;
        public int mEmissiveTextureCoord;
        public SXRVector3f mEmissiveFactor;
        public String mName;
        public boolean mDoubleSided;
        public AlphaMode mAlphaMode = AlphaMode.Opaque;
        public float mAlphaCutoff = 0.5f;
        public SXRMaterialCommon.BlendFactor mAlphaSrcColorFactor = SXRMaterialCommon.BlendFactor.SrcAlpha;
        public SXRMaterialCommon.BlendFactor mAlphaDstColorFactor = SXRMaterialCommon.BlendFactor.OneMinusSrcAlpha;
        public SXRMaterialCommon.BlendFactor mAlphaSrcFactor = SXRMaterialCommon.BlendFactor.One;
        public SXRMaterialCommon.BlendFactor mAlphaDstFactor = SXRMaterialCommon.BlendFactor.OneMinusSrcAlpha;
        public SXRMaterialCommon.BlendEquation mAlphaColorEquation = SXRMaterialCommon.BlendEquation.Add;
        public SXRMaterialCommon.BlendEquation mAlphaEquation = SXRMaterialCommon.BlendEquation.Add;
        public float mPolygonOffsetFactor = 0.0f;
        public float mPolygonOffsetUnits = 0.f;
        public String mExtensions;
        public String mExtras;
        private int mSerializeIndex = -1;
        private SXRMaterial mSXRMaterial;

        /**
         * Blending wins over alpha test. Example: blending off and an alpha test of GreaterEqual
         * with value 0.3 gives Mask with cutoff 0.3. Any other test function gives Opaque, and the
         * cutoff keeps 0.5.
         */
        Material(SXRMaterialCommon material) {
            if (material != null) {
                mName = material.getName();
                if (material.isAlphaBlendEnabled()) {
                    mAlphaMode = AlphaMode.Blend;
                    mAlphaSrcColorFactor = material.getAlphaBlendSrcFactorColor();
                    mAlphaDstColorFactor = material.getAlphaBlendDestFactorColor();
                    mAlphaSrcFactor = material.getAlphaBlendSrcFactorAlpha();
                    mAlphaDstFactor =material.getAlphaBlendDestFactorAlpha();
                    mAlphaColorEquation = material.getAlphaBlendEquationColor();
                    mAlphaEquation = material.getAlphaBlendEquationAlpha();
                } else  {
                    SXRMaterialCommon.ComparisonFunction f = material.getAlphaTestFunction();

                    if (f == SXRMaterialCommon.ComparisonFunction.GreaterEqual) {
                        mAlphaMode = AlphaMode.Mask;
                        mAlphaCutoff = material.getAlphaTestValue();
                    } else {
                        mAlphaMode = AlphaMode.Opaque;
                    }
                }
                mDoubleSided = material.isDoubleSided();
                mPolygonOffsetFactor = material.getPolygonOffsetFactor();
                mPolygonOffsetUnits = material.getPolygonOffsetUnits();
            }
            mSXRMaterial = material;
        }

        public SXRMaterial getSXRMaterial() {
            return mSXRMaterial;
        }

        /**
         * Cached through mSerializeIndex, so a material shared by many nodes is added to the model
         * once per export.
         */
        private int save(SXRGlTFModel model)
        {
            if (mSerializeIndex < 0) {
                mSerializeIndex = doSave(model);
            }
            return mSerializeIndex;
        }

        /**
         * Subclasses save their textures first, then add the material and return its index.
         */
        abstract int doSave(SXRGlTFModel model);

        void prepareForSerialize() {
            mSerializeIndex = -1;
            if (mNormalTexture != null) {
                mNormalTexture.prepareForSerialize();
            }
            if (mOcclusionTexture != null) {
                mOcclusionTexture.prepareForSerialize();
            }
            if (mEmissiveTexture != null) {
                mEmissiveTexture.prepareForSerialize();
            }
        }
    };

    public static class MaterialUnlit extends Material
    {
        public Texture mBaseColorTexture;
        public int mBaseColorTextureCoord;
        public SXRVector4f mBaseColorFactor;
        public SXRBlendMode mBlendMode;

        public MaterialUnlit(SXRMaterialImage material) {
            super(material);
            if (material != null) {
                mBaseColorFactor = material.getColor4f();
                mBlendMode = material.getColorBlendMode();
            }
        }

        /**
         * Only the base color texture is added here before the material.
         */
        @Override
        int doSave(SXRGlTFModel model)
        {
            if (mBaseColorTexture != null ) {
                mBaseColorTexture.save(model);
            }
            return model.addUnlitMaterial(mName, this, mExtensions, mExtras);
        }

        @Override
        void prepareForSerialize() {
            super.prepareForSerialize();
            if (mBaseColorTexture != null) {
                mBaseColorTexture.prepareForSerialize();
            }
        }
    };

    public static class MaterialMetallicRoughness  extends Material
    {
        public Texture mBaseColorTexture;
        public int mBaseColorTextureCoord;
        public SXRVector4f mBaseColorFactor;
        public float mMetallicFactor;
        public float mRoughnessFactor;
        public Texture mMetallicRougnessTexture;
        public int mMetallicRougnessTextureCoord;
        public SXRVector3f mDiffuseColorHSVOffset;
        public SXRBlendMode mBlendMode;

        public MaterialMetallicRoughness(SXRMaterialMetalRoughness material)
        {
            super(material);
            if (material != null) {
                mBaseColorFactor = material.getDiffuseColor();
                mMetallicFactor = material.getMetallicFactor();
                mRoughnessFactor = material.getRoughnessFactor();
                mOcclusionTextureStrength = material.getOcclusionFactor();
                mNormalTextureScale = material.getNormalFactor();
                mEmissiveFactor = new SXRVector3f(material.getEmissiveColor().x,
                                                  material.getEmissiveColor().y,
                                                  material.getEmissiveColor().z);
                mDiffuseColorHSVOffset = material.getColorOffset();
                mBlendMode = material.getDiffuseColorBlendMode();
            }
        }

        /**
         * All five textures are saved before the material so their indices exist. Texture.save is
         * a no-op for a texture already written.
         */
        @Override
        int doSave(SXRGlTFModel model)
        {
            if (mBaseColorTexture != null ) {
                mBaseColorTexture.save(model);
            }
            if (mNormalTexture != null ) {
                mNormalTexture.save(model);
            }
            if (mOcclusionTexture != null ) {
                mOcclusionTexture.save(model);
            }
            if (mEmissiveTexture != null ) {
                mEmissiveTexture.save(model);
            }
            if (mMetallicRougnessTexture != null ) {
                mMetallicRougnessTexture.save(model);
            }
            return model.addPBRMaterial(mName, this, mExtensions, mExtras);
        }

        @Override
        void prepareForSerialize() {
            super.prepareForSerialize();
            if (mBaseColorTexture != null) {
                mBaseColorTexture.prepareForSerialize();
            }
            if (mMetallicRougnessTexture != null) {
                mMetallicRougnessTexture.prepareForSerialize();
            }
        }
    };

    /**
     * Either standalone, with explicit sampler settings, or wrapping an SXRTexture, in which case
     * the sampler getters read from the wrapped texture. mUri must be set in both cases before
     * saving.
     */
    public static class Texture
    {
        public String mName;
        public String mUri;
        public String mExtensions;
        public String mExtras;
        private int mSerializeIndex = -1;
        private SXRTexture mSXRTexture;
        private SXRTexture.FilterType mMinFilter;
        private SXRTexture.FilterType mMagFilter;
        private SXRTexture.WrapType mWrapS;
        private SXRTexture.WrapType mWrapT;

        /**
         * Standalone form: the four sampler values are required because save passes their ordinals
         * directly.
         */
        public Texture(SXRTexture.FilterType minFilter, SXRTexture.FilterType magFilter,
                       SXRTexture.WrapType wrapS, SXRTexture.WrapType wrapT) {
            if (minFilter == null) {
                throw new IllegalArgumentException("Parameter minFilter can't be null");
            }
            if (magFilter == null) {
                throw new IllegalArgumentException("Parameter magFilter can't be null");
            }
            if (wrapS == null) {
                throw new IllegalArgumentException("Parameter wrapS can't be null");
            }
            if (wrapT == null) {
                throw new IllegalArgumentException("Parameter wrapT can't be null");
            }
            mMinFilter = minFilter;
            mMagFilter = magFilter;
            mWrapS = wrapS;
            mWrapT = wrapT;
        }

        /**
         * mUri is not set here; it has to be assigned before save, which otherwise throws.
         */
        public Texture(SXRTexture tex) {
            mName = tex.getName();
            mSXRTexture = tex;
        }

        public SXRTexture.FilterType getMinificationFilter() {
            return  mSXRTexture != null ? mSXRTexture.getMinificationFilter() : mMinFilter;
        }

        public SXRTexture.FilterType getMagnificationFilter() {
            return mSXRTexture != null ? mSXRTexture.getMagnificationFilter() : mMagFilter;
        }

        public SXRTexture.WrapType getWrapS() {
            return mSXRTexture != null ? mSXRTexture.getWrapS() : mWrapS;
        }

        public SXRTexture.WrapType getWrapT() {
            return mSXRTexture != null ? mSXRTexture.getWrapT() : mWrapT;
        }

        public SXRTexture getSXRTexture() {
            return mSXRTexture;
        }

        /**
         * Writes at most once per export. Throws when mUri is null or empty, whichever form the
         * texture has. The standalone form passes its sampler ordinals; the wrapped form passes
         * the SXRTexture itself.
         */
        private void save(SXRGlTFModel model)
        {
            if (mSerializeIndex < 0) {
                if (mUri == null || mUri.isEmpty()) {
                    throw new IllegalArgumentException("Model data incomplete: texture's URI can't be null or empty");
                }

                if (mSXRTexture == null) {
                    mSerializeIndex = model.addExternalTexture(mName, mUri, mMinFilter.ordinal(),
                                                               mMagFilter.ordinal(),
                                                               mWrapS.ordinal(), mWrapT.ordinal(),
                                                               mExtensions, mExtras);
                } else {
                    mSerializeIndex = model.addExternalTexture(mName, mUri, mSXRTexture, mExtensions, mExtras);
                }
            }
        }

        private void prepareForSerialize() {
            mSerializeIndex = -1;
       }
    };

    /**
     * mName starts null; the joint list comes from the wrapped skin's skeleton when the file is
     * saved.
     */
    public static class Skin
    {
        public String mName;
        private int mSerializeIndex = -1;
        private SXRSkin mSXRSkin;

        public Skin(SXRSkin skin)
        {
            mSXRSkin = skin;
        }

        public SXRSkin getSXRSkin()
        {
            return mSXRSkin;
        }

        private void prepareForSerialize() {
            mSerializeIndex = -1;
       }
    };

    /**
     * Build-time state. Each map is keyed by the source SXR object, so repeated scene resources
     * map to one wrapper; build clears the maps when done.
     */
    private TextureExporter mTextureExporter;
    private NodeFilter mFilter;
    private Map<SXRMaterial, Material> mMaterials;
    private Map<SXRTexture, Texture> mTextures;
    private Map<SXRGeometry, Mesh> mMeshes;
    private Map<SXRSkin, Skin> mSkins;

    private SXRGlTFExporter(NodeFilter filter) {
        mMaterials = new ArrayMap<>();
        mTextures = new ArrayMap<>();
        mMeshes = new ArrayMap<>();
        mSkins = new ArrayMap<>();
        mTextureExporter = new TextureExporter();
        mFilter = filter;
    }

    /**
     * The caller has already accepted node; each child is filtered before recursing, so a rejected
     * child drops its whole subtree.
     */
    private Node exportTree(SXRNode node) {
        Node root = exportNode(node);

        for (SXRNode n : node.mChildArray) {
            if (mFilter.shouldProcess(n)) {
                root.addNode(exportTree(n));
            }
        }
        return root;
    }

    /**
     * Post-order: children are passed to the filter before their parent.
     */
    private void postProcessTree(Node tree) {
        for (Node node : tree.mChildren)  {
            postProcessTree(node);
        }
        mFilter.postProcess(tree);
    }

    /**
     * Mesh nodes get mesh, skin and material; image nodes get mesh and material only; other nodes
     * get none. Animations are collected for every node.
     */
    private Node exportNode(SXRNode node) {
        Node result = new Node(node);

        if (node instanceof SXRNodeMesh) {
            SXRNodeMesh mesh = (SXRNodeMesh)node;

            result.mMesh = exportMesh(mesh.getGeometry());
            result.mSkin = exportSkin(mesh.getSkin());
            result.mMaterial = exportMaterial(mesh.getMaterial());

        } else if (node instanceof SXRNodeImage) {
                SXRNodeImage img = (SXRNodeImage) node;

            result.mMesh = exportMesh(img.getGeometry());
            result.mMaterial = exportMaterial(img.getMaterial());
        }
        result.mAnimations = exportAnimations(node);
        return result;
    }

    /**
     * For each group, channels are fetched under four fixed keys and kept only if they have the
     * expected animation type. Groups with no usable channel are left out. Returns null when there
     * is no controller or no group qualifies, and saveNode then skips animations.
     */
    private Map<String, Animation> exportAnimations(SXRNode node) {
        final SXRAnimationController ac = node.mAnimationController;
        Map<String, Animation> animations = null;

        if (ac != null) {
            final Set<String> names = ac.getGroupNames(false);

            for (String group : names) {
                Animation entry = null;
                SXRAnimation a = ac.get(group, "SGPosition");

                if (a instanceof SXRVector3fAnimation) {
                    entry = Animation.create(entry);
                    entry.mPosition = (SXRVector3fAnimation)a;
                }
                a = ac.get(group, "SGRotation");
                if (a instanceof SXRQuaternionAnimation) {
                    entry = Animation.create(entry);
                    entry.mRotation = (SXRQuaternionAnimation)a;
                }
                a = ac.get(group, "SGScale");
                if (a instanceof SXRVector3fAnimation) {
                    entry = Animation.create(entry);
                    entry.mScale = (SXRVector3fAnimation)a;
                }
                a = ac.get(group, "SGMorph");
                if (a instanceof SXRMorphAnimation) {
                    entry = Animation.create(entry);
                    entry.mMorph = (SXRMorphAnimation)a;
                }
                if (entry != null) {
                    if (animations == null) {
                        animations = new ArrayMap<>();
                    }
                    animations.put(group, entry);
                }
            }
        }
        return animations;
    }

    /**
     * postProcess runs only when the wrapper is first created, not on later cache hits.
     */
    private Mesh exportMesh(SXRGeometry geometry) {
        Mesh result;

        if (geometry == null) {
            result = null;
        } else {
            result = mMeshes.get(geometry);
            if (result == null) {
                result = new Mesh(geometry);
                mFilter.postProcess(result);
                mMeshes.put(geometry, result);
            }
        }
        return result;
    }

    /**
     * MetalRoughness and Image materials are converted here; other types go to the filter. A null
     * result from the filter is not cached, so process is called again for every node that uses
     * that material.
     */
    private Material exportMaterial(SXRMaterial material) {
        Material result;

        if (material == null) {
            result = null;
        } else {
            result = mMaterials.get(material);
            if (result == null) {
                switch (material.getType()) {
                    case MetalRoughness:
                        result = exportMaterialMetallicRoughness((SXRMaterialMetalRoughness) material);
                        break;

                    case Image:
                        result = exportMaterialUnlit((SXRMaterialImage) material);
                        break;

                    default:
                        result = mFilter.process(material, mTextureExporter);
                        if (result == null) {
                            // Returning here skips both postProcess and caching.
                            return result; // skip
                        }
                }
                mFilter.postProcess(result);
                mMaterials.put(material, result);
            }
        }
        return result;
    }

    private MaterialMetallicRoughness exportMaterialMetallicRoughness(SXRMaterialMetalRoughness material) {
        final MaterialMetallicRoughness result = new MaterialMetallicRoughness(material);

        result.mBaseColorTexture = exportTexture(material.getDiffuseTexture());
        result.mMetallicRougnessTexture = exportTexture(material.getMetallicRoughnessTexture());
        result.mNormalTexture = exportTexture(material.getNormalTexture());
        result.mOcclusionTexture = exportTexture(material.getOcclusionTexture());
        result.mEmissiveTexture = exportTexture(material.getEmissiveTexture());
        return result;
    }

    private MaterialUnlit exportMaterialUnlit(SXRMaterialImage material) {
        final MaterialUnlit result = new MaterialUnlit(material);

        result.mBaseColorTexture = exportTexture(material.getTexture());
        return result;
    }

    /**
     * Goes through the same TextureExporter handed to filters, so built-in and filter-made
     * materials share one texture cache.
     */
    private Texture exportTexture(SXRTexture texture) {
        return mTextureExporter.export(texture);
    }

    /**
     * One Skin wrapper per SXRSkin per build; postProcess runs only on first creation.
     */
    private Skin exportSkin(SXRSkin skin) {
        Skin result;

        if (skin == null) {
            result = null;
        } else {
            result = mSkins.get(skin);
            if (result == null) {
                result = new Skin(skin);
                mFilter.postProcess(result);
                mSkins.put(skin, result);
            }
        }
        return result;
    }

   /**
    * Inner class bound to this exporter's texture cache and filter, handed to NodeFilter.process
    * so custom materials reuse wrappers made for built-in ones. After build clears the cache,
    * further calls no longer share wrappers with the exported tree.
    */
   public final class TextureExporter
    {
        public Texture export(SXRTexture texture) {
            Texture result;

            if (texture == null) {
                result = null;
            } else {
                result = mTextures.get(texture);
                if (result == null) {
                    result = new Texture(texture);
                    mFilter.postProcess(result);
                    mTextures.put(texture, result);
                }
            }
            return result;
        }
    }
}

package com.samsung.android.sxr;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.ArrayMap;
import android.util.Log;
import android.util.LongSparseArray;
import android.util.Pair;
import android.util.SparseArray;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * Supports loading 3D models from files, assets, resources, streams and buffers.
 */
public final class SXRSceneLoader {
    SXRSceneResourceProviderHolder mResProviderHolder;
    SXRSceneBuilderListenerHolder mBuilderListener;
    ResourceProvider mResourceProvider;
    TextureCache mTextureCache;
    private String mFolder;
    private Context mContext;
    private boolean mIsPersistentCache;

    /*
     * Options
     */

    /**
     * Enables GPU morphing.
     */
    static final int OPT_ENABLE_GPUMORPHING = 1;

    /**
     * Generates morph target normals.
     */
    static final int OPT_GENERATE_MORPH_NORMALS = 2;

    /**
     * Generates morph target tangents.
     */
    static final int OPT_GENERATE_MORPH_TANGENTS = 4;

    public static final class Options {
        public boolean mGPUMorphingEnabled = true;
        public boolean mGenerateMorphTargetNormals = false;
        public boolean mGenerateMorphTargetTangents = false;
        public Lighting mLightProcessingType = Lighting.Default;
    }

    /**
     * The lighting of the scene to import.
     */
    public enum Lighting {
        /**
         * Keep the lighting as configured in the file.
         */
        Default,
        /**
         * Set all objects to single sided lighting.
         */
        SingleSided,
        /**
         * Set all objects to double sided lighting.
         */
        DoubleSided
    }

    /**
     * Interface used to provide to <type>SXRSceneLoader</type> access
     * to the resources for each model.
     */
    public interface ResourceProvider {
        /**
         * Get a data reader for a resource identified by name.
         *
         * @return a reader for the resource.
         **/
        SXRDataReader getStream(String resourceName);

        /**
         * Get a texture for a resource identified by name.
         *
         * @return the loaded texture.
         */
        SXRTexture getTexture(String resourceName) throws IOException;
    }

    /**
     * Default resource provider
     */
    private static class DefaultResourceProvider implements ResourceProvider {
        protected AssetManager mAssetManager;
        protected Resources mResources;
        protected String mPackageName;
        protected String mDefaultFolder;

        public DefaultResourceProvider(AssetManager assets, String folder) {
            mAssetManager = assets;
            setDefaultFolder(folder);
        }

        public DefaultResourceProvider(Resources resources, String packageName) {
            mPackageName = packageName;
            mResources = resources;
            mAssetManager = resources.getAssets();
        }

        public DefaultResourceProvider(AssetManager assetManager) {
            mAssetManager = assetManager;
        }

        public DefaultResourceProvider(final String folder) {
            // Null or empty folders leave mDefaultFolder null, so getStream learns the folder from
            // the first name that contains a '/'.
            if ((folder != null) && !folder.isEmpty()) {
                setDefaultFolder(folder);
            }
        }

        public final void setDefaultFolder(String defualtFolder)
        {
            mDefaultFolder = defualtFolder;
            if (mDefaultFolder != null) {
                int l = mDefaultFolder.length();
                // Ensures a trailing '/', so "models" becomes "models/". Null and "" are stored
                // unchanged.
                if ((l > 0) && (mDefaultFolder.charAt(l-1) != '/')) {
                    mDefaultFolder += "/";
                }
            }
        }

        @Override
        public SXRDataReader getStream(String resourceName) {
            if ((resourceName == null) || resourceName.isEmpty()) {
                throw new IllegalArgumentException(
                    "Parameter name can't be null or empty");
            }
            SXRDataReader reader = null;
            if (mResources != null)
            {
                // Resource names take the form "<id or raw name>.<ext>", as produced by
                // loadResource, for example "42.glb". A name without a dot yields a null reader.
                int index = resourceName.lastIndexOf(".");
                if (index >= 0)
                {
                    String resStr = resourceName.substring(0, index);
                    int id;
                    try
                    {
                        // A numeric prefix is used directly as the resource ID. Any other prefix
                        // is looked up by its lower-cased name among "raw" resources in
                        // mPackageName.
                        id = Integer.parseInt(resStr);
                    }
                    catch(NumberFormatException ex)
                    {
                        id = mResources.getIdentifier(resStr.toLowerCase(), "raw", mPackageName);
                        if (id == 0)
                        {
                            Log.e("SXR", "Error: Can't parse resource " + resourceName);
                            return reader;
                        }
                    }
                    reader = new SXRAssetDataReader(mResources, id);
                }
            }
            else if (mAssetManager != null)
            {
                // With no folder set, the first name that contains a '/' fixes the folder. For
                // example, "models/car.gltf" sets "models/", and later relative lookups resolve
                // against it.
                String fullName = resourceName;
                if (mDefaultFolder == null)
                {
                    int index = resourceName.lastIndexOf('/');
                    if (index >= 0)
                    {
                        mDefaultFolder = resourceName.substring(0, index+1);
                    }
                }
                else if (resourceName.charAt(0) != '/')
                {
                    fullName = mDefaultFolder + resourceName;
                }
                reader = new SXRAssetDataReader(mAssetManager, fullName);
            }
            else
            {
                String fullName = null;
                // Names starting with '/' are used as is. Other names get the folder prefix.
                // charAt(0) cannot fail because empty names are rejected above.
                if (mDefaultFolder != null)
                {
                    if (resourceName.charAt(0) != '/')
                    {
                        fullName = mDefaultFolder + resourceName;
                    }
                }
                else
                {
                    // Same folder learning as the asset branch. The current name itself is opened
                    // unchanged.
                    int index = resourceName.lastIndexOf('/');
                    if (index >= 0)
                    {
                        mDefaultFolder = resourceName.substring(0, index+1);
                    }
                }
                if (fullName == null)
                {
                    fullName = resourceName;
                }
                try
                {
                    InputStream inputStream;
                    inputStream = new FileInputStream(fullName);
                    reader = new SXRFileDataReader(inputStream);
                }
                catch (IOException ex)
                {
                    Log.e("SXR", "Error: Can't load resource " + fullName);
                }
            }
            return reader;
        }

        @Override
        public SXRTexture getTexture(String resourceName) throws IOException {
            if ((resourceName == null) || resourceName.isEmpty()) {
                throw new IllegalArgumentException(
                    "Parameter fileName can't be null or empty");
            }
            SXRTextureBitmap texture = null;
            String msg = null;
            // "R.<type>.<name>" names, for example "R.drawable.wood", are resolved through
            // getIdentifier in mPackageName. This happens only when the provider was built from
            // Resources. All other names go through the asset or file path.
            if (resourceName.startsWith("R.") && (mResources != null))
            {
                int index = resourceName.lastIndexOf(".");
                int id = 0;
                String className = resourceName.substring(2, index);
                String varName = resourceName.substring(index + 1);
                id = mResources.getIdentifier(varName, className, mPackageName);
                if (id != 0)
                {
                    texture = SXRTextureFactory.decodeResource(mResources, id);
                }
                // An unknown identifier or a failed decode gives a logged message and a null
                // texture. No exception is thrown.
                if (texture == null)
                {
                    msg = "Can't load resource " + resourceName;
                }
            }
            else
            {
                String fullName;
                if ((resourceName.charAt(0) != '/') && (mDefaultFolder != null))
                {
                    fullName = mDefaultFolder + resourceName;
                }
                else
                {
                    fullName = resourceName;
                }
                // An asset manager takes precedence over the file system. This includes the
                // Resources constructor, which also sets mAssetManager.
                if (mAssetManager != null)
                {
                    texture = SXRTextureFactory.decodeAsset(mAssetManager, fullName);
                    if (texture == null)
                    {
                        msg = "Can't load asset " + fullName;
                    }
                }
                else
                {
                    texture = SXRTextureFactory.decodeFile(fullName);
                    if (texture == null)
                    {
                        msg = "Can't load file " + fullName;
                    }
                }
            }
            if (msg != null)
            {
                Log.e("SXR", msg);
            }
            return texture;
        }
    }

    private static final class StreamResourceProvider implements ResourceProvider {
        private InputStream mStream;

        public StreamResourceProvider(InputStream stream) {
            if (stream == null) {
                throw new IllegalArgumentException("Input stream can't be null");
            }
            mStream = stream;
        }

        @Override
        public SXRDataReader getStream(String resourceName) {
            SXRDataReader reader = null;
            // Asset streams are handed over directly. Any other stream is read fully into memory
            // first. resourceName is ignored, so every request receives this same stream.
            if (mStream instanceof AssetManager.AssetInputStream)
            {
                reader = new SXRAssetDataReader((AssetManager.AssetInputStream) mStream);
            }
            else
            {
                try
                {
                    reader = new SXRByteBufferDataReader(StreamResourceProvider.copyToByteBuffer(mStream));
                }
                catch (IOException ex)
                {
                    Log.e("SXR", "Error: Can't read stream", ex);
                }
            }
            return reader;
        }

        @Override
        public SXRTexture getTexture(String resourceName) throws IOException {
            // This provider never supplies textures.
            return null;
        }

        private static ByteBuffer copyToByteBuffer(InputStream inputStream) throws IOException {
            // available() only sizes the initial buffer. The loop reads in 16 KiB chunks until
            // read returns 0 or -1. The stream is not closed here.
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream(inputStream.available());
            final int bufferLen = 16384;
            byte[] buffer = new byte[bufferLen];
            int bytesReadThisTime;

            while ((bytesReadThisTime = inputStream.read(buffer, 0, buffer.length)) > 0) {
                outputStream.write(buffer, 0, bytesReadThisTime);
            }
            return ByteBuffer.wrap(outputStream.toByteArray());
        }
    }

    private static final class ByteBufferResourceProvider implements ResourceProvider {
        private ByteBuffer mByteBuffer;

        public ByteBufferResourceProvider(ByteBuffer byteBuffer) {
            if (byteBuffer == null) {
                throw new IllegalArgumentException("ByteBuffer can't be null");
            }
            mByteBuffer = byteBuffer;
        }

        @Override
        public SXRDataReader getStream(String path) {
            // Every name, including dependent resources, receives a reader over this same buffer.
            return new SXRByteBufferDataReader(mByteBuffer);
        }

        @Override
        public SXRTexture getTexture(String resourceName) throws IOException {
            return null;
        }
    }

    /**
     * TextureCache keeps a cache of loaded textures, keyed by name and sampler params.
     */
    static final class TextureCache {
        /**
         * Map of cached Textures
         */
        protected Map<String, SXRTexture> mCache;

        public TextureCache() {
            mCache = new ArrayMap<>(32);
        }

        /**
         * Generates a key based on texture name and sampler params
         *
         * @param name      Texture name
         * @param wrapS     S wrap type
         * @param wrapT     T wrap type
         * @param minFilter min filter type
         * @param magFilter mag filter type
         * @return Key in map that corresponds to the texture
         */
        public String getKey(String name, int wrapS, int wrapT, int minFilter, int magFilter) {
            // The wrap and filter values are packed as decimal digits, so each must lie in 0 to 9
            // to keep its own digit. For example, wrapS 1, wrapT 2, minFilter 3 and magFilter 4
            // give 1234. The name is appended directly, giving "texture: 1234rock.png".
            int hashKey = wrapS * 1000 + wrapT * 100 + minFilter * 10 + magFilter;
            return "texture: " + hashKey + name;
        }

        /**
         * Clear
         */
        public void clear() {
            mCache.clear();
        }

        /**
         * Returns a texture that was cached with the key passed in.
         *
         * @param key Generated using {@link #getKey(String, int, int, int, int)}. e.g. getKey(textureName,...);
         * @return texture
         */
        public SXRTexture get(String key) {
            return mCache.get(key);
        }

        /**
         * Adds a texture with a key. Texture can be used for future read access.
         *
         * @param key     Generated using {@link #getKey(String, int, int, int, int)}. e.g. getKey(textureName,...)
         * @param value SXRTexture
         */
        public void put(String key, SXRTexture value) {
            mCache.put(key, value);
        }
    }

    private static final class BuildContext {
        List<Pair<SXRNodeMesh, int[]>> mNodesWithSkins;
        SparseArray<SXRNode> mNodes;
        Map<SXRSkin, SXRSkin> mSkins;
        SparseArray<SXRMaterial> mMaterials;
        Scene mScene;
        SXRSceneExtensionListener mExtensionListener;
        Lighting mLightProcessingType;

        public BuildContext(Scene scene, SXRSceneExtensionListener extensionListener) {
            mScene = scene;
            mExtensionListener = extensionListener;
            mNodes = new SparseArray<>(100);
            mSkins = new ArrayMap<>(16);
            mMaterials = new SparseArray<>(16);
        }

        /**
         * A non-null skeleton requires sxrNode to be an SXRNodeMesh. Skeletons are resolved only
         * in completeBuild, because joint ids may name nodes that are built later.
         */
        public void addNode(int id, SXRNode sxrNode, int[] skeleton) {
            mNodes.put(id, sxrNode);
            if (skeleton != null) {
                if (mNodesWithSkins == null) {
                    mNodesWithSkins = new ArrayList<Pair<SXRNodeMesh, int[]>>();
                }
                mNodesWithSkins.add(Pair.create((SXRNodeMesh) sxrNode, skeleton));
            }
        }

        /**
         * Runs after the whole tree exists, so every joint id can be resolved. The maps are then
         * cleared so the context keeps no references to the built nodes.
         */
        public void completeBuild() {
            if (mNodesWithSkins != null) {
                for (Pair<SXRNodeMesh, int[]> p : mNodesWithSkins) {
                    setSkeleton(p.first, p.second);
                }
            }
            mNodes.clear();
            mSkins.clear();
            mMaterials.clear();
            if (mNodesWithSkins != null) {
                mNodesWithSkins.clear();
            }
        }

        public void setSkeleton(SXRNodeMesh sxrNode, int[] ids) {
            SXRSkin s = sxrNode.getSkin();
            if (s != null) {
                int len = ids.length;
                SXRNode[] skeleton = new SXRNode[len];
                for (int i = 0; i < len; ++i) {
                    // An id that was never registered gives a null joint.
                    skeleton[i] = mNodes.get(ids[i]);
                }
                s.setSkeleton(skeleton);
            }
        }

        /**
         * Each source skin is cloned once per build, and meshes sharing it share the clone. The
         * Scene's own skin stays untouched, so build can run again.
         */
        public SXRSkin getSkin(SXRSkin skin) {
            SXRSkin sk;
            if (skin == null) {
                sk = null;
            } else {
                sk = mSkins.get(skin);
                if (sk == null) {
                    sk = skin.clone();
                    mSkins.put(skin, sk);
                }
            }
            return sk;
        }

        /**
         * Each material id is cloned once per build and shared by all nodes that use it. The id
         * must exist in the scene. The listener and the lighting override apply only on first
         * creation, and the override requires an SXRMaterialCommon.
         */
        public SXRMaterial getMaterial(int materialId) {
            SXRMaterial m = mMaterials.get(materialId);
            if (m == null) {
                final Material innerMaterial = mScene.mMaterials.get(materialId);
                m = innerMaterial.mMaterial.clone();
                mMaterials.put(materialId, m);
                if (mExtensionListener != null &&
                        (innerMaterial.mExtensions != null || innerMaterial.mExtras != null)) {
                    mExtensionListener.onMaterial(m, innerMaterial.mExtensions, innerMaterial.mExtras);
                }
                if (mLightProcessingType == Lighting.DoubleSided) {
                    ((SXRMaterialCommon) m).setDoubleSided(true);
                } else if (mLightProcessingType == Lighting.SingleSided) {
                    ((SXRMaterialCommon) m).setDoubleSided(false);
                }
            }
            return m;
        }

        /**
         * Morphers are cloned for each node so that each node has its own morph state. All other
         * geometry is shared as is. The listener runs on every call, so a shared geometry is
         * reported once per node that uses it.
         */
        public SXRGeometry getGeometry(long geometryId) {
            final Geometry innerGeometry = mScene.mGeometries.get(geometryId);
            SXRGeometry geometry = innerGeometry.mGeometry;
            if (geometry instanceof SXRGeometryMorpher) {
                geometry = ((SXRGeometryMorpher) geometry).clone();
            }
            if (mExtensionListener != null &&
                    (innerGeometry.mExtensions != null || innerGeometry.mExtras != null)) {
                mExtensionListener.onGeometry(geometry, innerGeometry.mExtensions, innerGeometry.mExtras);
            }
            return geometry;
        }

        public void onNodeExtension(SXRNode sxrNode, String mExtensions, String mExtras) {
            if (mExtensionListener != null && (mExtensions != null || mExtras != null)) {
                mExtensionListener.onNode(sxrNode, mExtensions, mExtras);
            }

        }

        public void onCameraExtension(Camera camera, SXRNodeCamera nodeCamera) {
            if (mExtensionListener != null && (camera.mExtensions != null || camera.mExtras != null)) {
                mExtensionListener.onCamera(nodeCamera, camera.mExtensions, camera.mExtras);
            }

        }
    }

    static final class Node {
        private int mId;
        private String mName;
        private SXRMatrix4f mTransform;
        private int mMaterialId = -1;
        private SXRGeometryNative mGeometryNative;
        private SXRGeometry mGeometry;
        private long mGeometryId = -1;
        private int[] mSkeleton;
        private SXRSkin mSkin;
        private String[] mTargetNames;
        private SXRGeometryTarget[] mTargetGeometries;
        private float[] mWeights;
        private SXRProperty mMorpherTexture;
        private SXRProperty mMorpherParams;
        private boolean mGeometryDiff;
        private SXRMaterial mMaterial;
        private List<Animation> mAnimationList;
        private List<Node> mChildren;
        private List<Camera> mCamerasList;
        private Map<String, SXRProperty> mSystemProperties;
        private Map<String, SXRGeometryNative> mMorphGeometry;
        private Map<String, Map<String, SXRMorphAnimationClip>> mMorphAnimationsList;
        private String mExtensions;
        private String mExtras;

        Node(String name, int id, SXRMatrix4f transform, String extensions, String extras) {
            // A null name becomes "" and a null transform becomes the identity, so both fields are
            // never null.
            mName = name == null ? "" : name;
            mId = id;
            mExtras = extras;
            mExtensions = extensions;

            if (transform != null) {
                mTransform = transform;
            } else {
                mTransform = SXRMatrix4f.getIdentity();
            }
        }

        public String getName() {
            return mName;
        }

        public int getId() {
            return mId;
        }

        public SXRMaterial getMaterial() {
            return mMaterial;
        }

        public SXRGeometry getGeometry() {
            return mGeometry;
        }

        public int[] getSkeleton() {
            return mSkeleton;
        }

        public SXRSkin getSkin() {
            return mSkin;
        }

        public List<Animation> getAnimationList() {
            return mAnimationList;
        }

        public List<Node> getChildren() {
            return mChildren;
        }

        public List<Camera> getCameras() {
            return mCamerasList;
        }

        public SXRMatrix4f getTransform() {
            return mTransform;
        }

        /**
         * Depth-first search that returns the first node whose name equals name. Unnamed nodes
         * hold "", so findNode("") matches them, and a null name never matches.
         */
        public Node findNode(String name) {
            Node res = null;
            if (this.mName.equals(name)) {
                res = this;
            } else if (mChildren != null) {
                for (Node n : mChildren) {
                    res = n.findNode(name);
                    if (res != null) {
                        break;
                    }
                }
            }
            return res;
        }

        void setAnimationList(List<Animation> list) {
            mAnimationList = list;
        }

        void setGeometry(SXRGeometryNative geo) {
            mGeometryNative = geo;
        }

        void setMaterial(int id, SXRMaterial mat) {
            mMaterialId = id;
            mMaterial = mat;
        }

        void addChild(Node child) {
            if (mChildren == null) {
                mChildren = new ArrayList<Node>(16);
            }
            mChildren.add(child);
        }

        void addCamera(Camera camera, String extensions, String extras) {
            if (mCamerasList == null) {
                mCamerasList = new ArrayList<>(8);
            }
            camera.mExtras = extras;
            camera.mExtensions = extensions;
            mCamerasList.add(camera);
        }

        void addAnimation(String name, SXRAnimation anim) {
            if (mAnimationList == null) {
                mAnimationList = new ArrayList<>(8);
            }
            Animation entry = new Animation();
            entry.mName = name;
            entry.mAnimation = anim;
            mAnimationList.add(entry);

        }

        void addMorphGeometry(String targetName, SXRGeometryNative morphGeo) {
            if (mMorphGeometry == null) {
                mMorphGeometry = new ArrayMap<>(100);
            }
            mMorphGeometry.put(targetName, morphGeo);
        }


        /**
         * Clips are grouped by animation name and then by target name. A repeated pair replaces
         * the earlier clip.
         */
        void addMorphAnimation(String targetName, String animName, SXRMorphAnimationClip morphAnim) {
            if (mMorphAnimationsList == null) {
                mMorphAnimationsList = new ArrayMap<>();
            }
            Map<String, SXRMorphAnimationClip> mp = mMorphAnimationsList.get(animName);
            if (mp == null) {
                mp = new ArrayMap<>(100);
                mMorphAnimationsList.put(animName, mp);
            }
            mp.put(targetName, morphAnim);
        }


        void addSystemProperty(String name, SXRProperty value) {
            if (mSystemProperties == null) {
                mSystemProperties = new ArrayMap<>();
            }
            mSystemProperties.put(name, value);
        }

        void setMorpher(String[] targets, SXRGeometryTarget[] geometryTarget, float[] weights,
                        SXRProperty texture, SXRProperty params) {
            mTargetNames = targets;
            mTargetGeometries = geometryTarget;
            mWeights = weights;
            mMorpherTexture = texture;
            mMorpherParams = params;
        }

        void setMorpher(String[] targets, SXRGeometryTarget[] geometryTarget, float[] weights, boolean diff) {
            mTargetNames = targets;
            mTargetGeometries = geometryTarget;
            mWeights = weights;
            mGeometryDiff = diff;
        }

        void setSkin(int[] skeleton, SXRSkin skin) {
            mSkeleton = skeleton;
            mSkin = skin;
        }

        /**
         * Turns the native geometry into the final geometry. The order matters: explicit morph
         * targets first, then morph targets gathered from animations, then a plain static wrapper.
         * Each branch nulls mGeometryNative, so a later branch only sees native geometry that an
         * earlier branch left unused.
         */
        void completed(Scene scene) {
            // The handle is captured before mGeometryNative is nulled, because the scene's
            // geometry table is keyed by that handle.
            SXRGeometryNative g = mGeometryNative;
            if (mGeometryNative != null && mTargetGeometries != null) {
                SXRGeometryMorpher morpher;
                if (mMorpherTexture == null) {
                    morpher = new SXRGeometryMorpher(mTargetNames, mTargetGeometries, mGeometryNative, mGeometryDiff);
                } else {
                    morpher = new SXRGeometryMorpher(mTargetNames, mTargetGeometries, mGeometryNative,
                            mMorpherTexture, mMorpherParams);
                }
                if (mWeights != null) {
                    morpher.setWeights(mWeights);
                }
                mGeometry = morpher;
                mGeometryNative = null;
            }
            mMorpherTexture = null;
            mMorpherParams = null;
            mTargetNames = null;

            if (mMorphAnimationsList != null && mMorphGeometry != null) {
                int sz = mMorphGeometry.size();
                String[] names = new String[sz];
                SXRGeometryNative[] targets = new SXRGeometryNative[sz];
                int i = 0;
                // names and targets are filled in one pass over the same map, so index j refers to
                // the same morph target in both arrays.
                for (Map.Entry<String, SXRGeometryNative> e : mMorphGeometry.entrySet()) {
                    names[i] = e.getKey();
                    targets[i] = e.getValue();
                    ++i;
                }
                SXRGeometryTarget[] geometryTarget = new SXRGeometryTarget[sz];
                for (int j=0; j < sz; ++j) {
                    geometryTarget[j] = new SXRGeometryTarget(targets[j]);
                }
                SXRMorphAnimationClip[] animParams = new SXRMorphAnimationClip[sz];
                for (Map.Entry<String, Map<String, SXRMorphAnimationClip>> e : mMorphAnimationsList.entrySet()) {
                    Map<String, SXRMorphAnimationClip> clips = e.getValue();
                    // Clips are ordered to match the target arrays. A target with no clip in this
                    // animation leaves null at its index.
                    for (int j=0; j < sz; ++j) {
                        animParams[j] = clips.get(names[j]);
                    }
                    SXRMorphAnimation anim = new SXRMorphAnimation(animParams);
                    addAnimation(e.getKey(), anim);
                }
                // Both maps are emptied and dropped once used, so calling completed again does not
                // rebuild these morph animations.
                mMorphAnimationsList.clear();
                mMorphGeometry.clear();
                mGeometry = new SXRGeometryMorpher(names, geometryTarget, mGeometryNative, true);
                mGeometryNative = null;
            }
            mMorphAnimationsList = null;
            mMorphGeometry = null;

            // Geometry that no morph branch used becomes a static generator.
            if (mGeometryNative != null) {
                mGeometry = SXRGeometryGeneratorFactory.createStaticGeometryGenerator(mGeometryNative);
                mGeometryNative = null;
            }
            // Stores the finished geometry under the native handle and names it. createSXRNode
            // later looks it up through mGeometryId.
            if (g != null) {
                mGeometryId = scene.updateGeometry(g, mGeometry);
            }
        }

        /**
         * Callers must ensure mAnimationList is non-null. createSXRNode checks it.
         */
        private SXRAnimationController createAnimationController(SXRNode sxrNode) {
            SXRAnimationController c = new SXRAnimationController(sxrNode);
            for (Animation e : mAnimationList) {
                c.add(e.mName, e.mAnimation);
            }
            return c;
        }

        /**
         * A mesh node is created only when the node has a material or geometry. Material and
         * geometry are fetched through the context by id, which yields the per-build clones
         * instead of the Scene's objects.
         */
        private SXRNode createSXRNode(BuildContext buildContext) {
            SXRNode sxrNode;
            if ((mMaterial != null) || (mGeometry != null)) {
                SXRNodeMesh sxrNodeMesh = new SXRNodeMesh();
                if (mMaterial != null) {
                    sxrNodeMesh.setMaterial(buildContext.getMaterial(mMaterialId));
                }
                if (mGeometry != null) {
                    sxrNodeMesh.setGeometry(buildContext.getGeometry(mGeometryId));
                }
                if (mSkin != null) {
                    sxrNodeMesh.setSkin(buildContext.getSkin(mSkin));
                }
                if (mSystemProperties != null) {
                    for (Map.Entry<String, SXRProperty> e : mSystemProperties.entrySet()) {
                        sxrNodeMesh.setProperty(e.getKey(), e.getValue());
                    }
                }
                sxrNode = sxrNodeMesh;
            }
            else {
                sxrNode = new SXRNode();
            }
            if (mCamerasList != null) {
                for (Camera camera : mCamerasList) {
                    // Each camera becomes a child node, added before the node's own children.
                    SXRNodeCamera nodeCamera = new SXRNodeCamera();
                    nodeCamera.setName(camera.mName);
                    nodeCamera.setClearColor(true, camera.mColor);
                    nodeCamera.setProjection(camera.mProjection);
                    nodeCamera.setLocalTransform(camera.mWorld);
                    buildContext.onCameraExtension(camera, nodeCamera);
                    sxrNode.addNode(nodeCamera);
                }
            }
            sxrNode.setName(mName);
            sxrNode.setLocalTransform(mTransform);
            if (mAnimationList != null) {
                sxrNode.mAnimationController = createAnimationController(sxrNode);
            }
            buildContext.onNodeExtension(sxrNode, mExtensions, mExtras);
            // Registered after creation so that skeletons can later find this node by its id.
            buildContext.addNode(mId, sxrNode, mSkeleton);
            return sxrNode;
        }

        /**
         * Builds depth first, parent before children, and attaches each child as it is built.
         */
        SXRNode build(BuildContext buildContext) {
            SXRNode sxrNode;
            sxrNode = createSXRNode(buildContext);
            if (mChildren != null) {
                for (Node n : mChildren) {
                    sxrNode.addNode(n.build(buildContext));
                }
            }
            return sxrNode;
        }
    }

    static final class Animation {
        public String mName;
        public SXRAnimation mAnimation;
    }

    static final class Camera {
        public String mName;
        public int mColor;
        public SXRMatrix4f mProjection;
        public SXRMatrix4f mWorld;
        public String mExtensions;
        public String mExtras;
    }

    private static final class Texture {
        public String mLocation;
        public String mExtensions;
        public String mExtras;
    }

    private static final class Material {
        public SXRMaterial mMaterial;
        public String mExtensions;
        public String mExtras;
    }

    private static final class Geometry {
        public SXRGeometry mGeometry;
        public String mExtensions;
        public String mExtras;
        public String mName;
    }

    /**
     * Holds the data loaded from a model file. {@link #build()} creates
     * the node hierarchy from it.
     */
    public static final class Scene {
        /**
         * Number of textures contained in the scene.
         */
        public int mNumTextures = 0;

        /**
         * Number of geometry objects contained in the scene.
         */
        public int mNumGeometries = 0;

        /**
         * Number of materials contained in the scene.
         */
        public int mNumMaterials = 0;

        /**
         * Number of nodes contained in the scene.
         */
        public int mNumNodes = 1;

        /**
         * Scene extensions.
         */
        String mExtensions;
        /**
         * Scene extras.
         */
        String mExtras;
        /**
         * mNumNodes starts at 1 to count this synthetic root, which completed may remove.
         */
        Node mRoot = new Node("", -1, null, null, null);
        List<String> mAnimations = new ArrayList<String>(16);
        private Map<SXRTexture, Texture> mTextures = new ArrayMap<SXRTexture, Texture>(16);
        private LongSparseArray<Geometry> mGeometries = new LongSparseArray<Geometry>(32);
        private SparseArray<Material> mMaterials = new SparseArray<Material>(16);
        private Lighting mLightProcessingType;


        Scene() {
        }

        /**
         * Collapses the synthetic root, but only when it holds no cameras. With no children the
         * scene is empty: the root becomes null and the node count 0. With exactly one child, that
         * child becomes the root and the count drops by one. With two or more children the
         * synthetic root is kept.
         */
        void completed() {
            List<Node> children = mRoot.getChildren();
            if (mRoot.getCameras() == null) {
                if (children == null) {
                    mRoot = null;
                    mNumNodes = 0;
                } else if (children.size() == 1) {
                    mRoot = children.get(0);
                    // Detaches the promoted child from the old root, which is discarded.
                    children.clear();
                    --mNumNodes;
                }
            }
        }

        void setExtensions(String extensions) {
            mExtensions = extensions;
        }

        void setExtras(String extras) {
            mExtras = extras;
        }

        void addTexture(SXRTexture texture, String location, String extensions, String extras) {
            // Textures are de-duplicated by object. A repeat keeps the first location and extras,
            // and the count does not change.
            if (!mTextures.containsKey(texture)) {
                Texture info = new Texture();
                info.mLocation = location;
                info.mExtensions = extensions;
                info.mExtras = extras;
                mTextures.put(texture, info);
                ++mNumTextures;
            }
        }

        void addMaterial(int id, SXRMaterial material, String mExtensions, String mExtras) {
            final Material m = new Material();
            m.mMaterial = material;
            m.mExtensions = mExtensions;
            m.mExtras = mExtras;
            // Reusing an id replaces the entry but still increments mNumMaterials.
            mMaterials.put(id, m);
            ++mNumMaterials;
        }

        SXRMaterial getMaterial(int materialId) {
            final Material material = mMaterials.get(materialId);
            return (material != null) ? material.mMaterial : null;
        }

        void addGeometry(SXRGeometryNative geometry, String mName, String mExtensions, String mExtras) {
            final long key = geometry.getHandle();
            // Geometry is de-duplicated by native handle, and only the first name and extras are
            // kept.
            if (mGeometries.get(key) == null) {
                final Geometry g = new Geometry();
                g.mName = mName;
                g.mExtensions = mExtensions;
                g.mExtras = mExtras;
                mGeometries.put(key, g);
                ++mNumGeometries;
            }
        }

        /**
         * Returns the handle even when it was never registered. In that case nothing is stored.
         */
        long updateGeometry(SXRGeometryNative nativeGeometry, SXRGeometry geometry) {
            final long id = nativeGeometry.getHandle();
            Geometry g = mGeometries.get(id);
            if (g != null) {
                g.mGeometry = geometry;
                geometry.setName(g.mName);
            }
            return id;
        }

        public List<String> getAnimationNames() {
            return mAnimations;
        }

        /**
         * Create an {@link SXRNode} scene graph from this scene.
         *
         * @return root node, or null if the scene is empty.
         */
        public SXRNode build() {
            return build(null);
        }

        /**
         * Create an {@link SXRNode} scene graph from this scene
         * with an extension listener, which is called back with the
         * extensions and extras found in the file.
         *
         * @param listener extension listener to call back during the build
         * @return root node, or null if the scene is empty.
         */
        public SXRNode build(SXRSceneExtensionListener listener) {
            SXRNode sxr;

            // Scene and texture callbacks fire before any node is built, and they fire even when
            // the scene is empty.
            if (listener != null) {
                if (mExtensions != null || mExtras != null) listener.onScene(mExtensions, mExtras);
                for (Map.Entry<SXRTexture, Texture> e : mTextures.entrySet()) {
                    final Texture t = e.getValue();
                    listener.onTexture(e.getKey(), t.mLocation, t.mExtensions, t.mExtras);
                }
            }
            if (mRoot == null) {
                sxr = null;
            } else {
                // Each build gets a fresh context, so clones from one build are never reused by
                // another.
                final BuildContext buildContext = new BuildContext(this, listener);
                buildContext.mLightProcessingType = mLightProcessingType;
                sxr = mRoot.build(buildContext);
                buildContext.completeBuild();
            }
            return sxr;
        }
    }

    public static class ScenePromise {
        CompletableFuture<ScenePromise> mFeature;
        Scene mScene;

        public CompletableFuture<Scene> getScene() {
            // Once loaded, the scene is returned already completed. Otherwise it is taken from the
            // load future.
            if (mScene != null) {
                return CompletableFuture.completedFuture(mScene);
            }
            return mFeature.thenApply(scene -> mScene);
        }

        public CompletableFuture<SXRNode> build() {
            // thenApplyAsync with no executor runs the build in the common ForkJoin pool, not on
            // the UI thread. A failed load completes this future exceptionally.
            return mFeature.thenApplyAsync(scene -> scene.mScene.build());
        }

        public CompletableFuture<SXRNode> build(SXRSceneExtensionListener listener) {
            return mFeature.thenApplyAsync(scene -> scene.mScene.build(listener));
        }
    }

    private static class UiThreadExecutor implements Executor {
        private Handler mHandler;

        /**
         * synchronized so that concurrent first calls create only one Handler. Commands are posted
         * to the main looper and run in posting order.
         */
        @Override
        public synchronized void execute(Runnable command) {
            if (mHandler == null) {
                mHandler = new Handler(Looper.getMainLooper());
            }
            mHandler.post(command);
        }
    }

    /**
     * Executor that runs commands on the UI thread.
     */
    public static UiThreadExecutor UIExecutor = new UiThreadExecutor();

    private SXRSceneLoader(ResourceProvider resourceProvider) {
        mResourceProvider = resourceProvider;
        mIsPersistentCache = false;
        mTextureCache = new TextureCache();
    }

    /**
     * Imports the model with the given name through the resource provider.
     *
     * @param name    name of model file with extension.
     * @param options load options, defaults are used if null
     * @return the loaded scene
     */
    private Scene getScene(String name, Options options) {
        // Must run before the importer is built, because the importer is handed these holders.
        // They are rebound to this loader's provider and texture cache.
        initSceneListeners();
        if (options == null) {
            options = new Options();
        }
        // Builds the importer's bit flags. The default Options give 1 (GPU morphing only), and all
        // three enabled give 7.
        int opt = 0;
        if (options.mGPUMorphingEnabled) {
            opt |= OPT_ENABLE_GPUMORPHING;
        }
        if (options.mGenerateMorphTargetNormals) {
            opt |= OPT_GENERATE_MORPH_NORMALS;
        }
        if (options.mGenerateMorphTargetTangents) {
            opt |= OPT_GENERATE_MORPH_TANGENTS;
        }
        SXRSceneImporter sceneImporter = new SXRSceneImporter(mResProviderHolder, mBuilderListener, opt);
        // prepare, load and done must stay in this order: done returns the Scene collected during
        // load.
        mBuilderListener.prepare();
        sceneImporter.load(name);
        Scene scene = mBuilderListener.done();
        // The lighting override is not applied here. It is applied when materials are cloned in
        // Scene.build.
        scene.mLightProcessingType = options.mLightProcessingType;
        // Unless the cache is persistent, cached textures are shared only within this one load.
        if (!mIsPersistentCache) {
            mTextureCache.clear();
        }
        return scene;
    }

    /**
     * Clears the texture cache.
     */
    public void clearTextureCache() {
        mTextureCache.clear();
    }

    /**
     * If true (Default false), does not clear textures after model load.
     * Instead {@link #clearTextureCache()} should be explicitly called.
     *
     * @param bIsCached true if cached, false otherwise
     */
    public void setPersistentTextureCacheEnabled(boolean bIsCached) {
        mIsPersistentCache = bIsCached;
    }

    /**
     * Returns the persistent texture cache state
     *
     * @return true if cache is persistent, false otherwise
     */
    public boolean isPersistentTextureCacheEnabled() {
        return mIsPersistentCache;
    }

    /**
     * Load a model file, using the file's directory path as the resource path.
     *
     * @param context  The Android context to use
     * @param filePath The model file to load
     * @param options The options for loading the model
     * @return The loaded scene
     * @see #loadFile(Context, String, String, Options)
     * @see #loadScene(ResourceProvider, String, Options)
     */
    public static Scene loadFile(Context context, String filePath, Options options) {
        return loadFile(context, filePath, null, options);
    }

    /**
     * Load a model file. The {@code resourcePath} is the folder where
     * textures and other dependent files are looked up; if null, the
     * file's directory path is used.
     *
     * @param context  The Android context to use
     * @param filePath The model file to load
     * @param resourcePath The path to search for textures and dependent files
     * @param options The options for loading the model
     * @return The loaded scene
     * @see #loadScene(ResourceProvider, String, Options)
     */
    public static Scene loadFile(Context context, String filePath, String resourcePath, Options options) {
        // An empty path also raises NullPointerException, not IllegalArgumentException.
        if ((filePath == null) || filePath.isEmpty()) {
            throw new NullPointerException("Parameter fileName can't be null or empty");
        }
        if (resourcePath == null)
        {
            // The derived folder has no trailing slash. For example, "/sdcard/m/car.gltf" gives
            // "/sdcard/m", and setDefaultFolder appends the '/'. A path without '/' gives "", so
            // the provider learns the folder itself.
            int index = filePath.lastIndexOf("/");
            if (index < 0)
            {
                resourcePath = "";
            }
            else
            {
                resourcePath = filePath.substring(0, index);
            }
        }
        SXRSceneLoader sceneLoader = new SXRSceneLoader(new DefaultResourceProvider(resourcePath));
        return sceneLoader.getScene(filePath, options);
    }

    /**
     * Asynchronously load a model file.
     *
     * @param context  The Android context to use
     * @param filePath The model file to load
     * @param options The model load options
     * @return Promise of the loaded scene
     * @see #loadFile(Context, String, Options)
     * @see #loadFile(Context, String, String, Options)
     */
    public static ScenePromise loadFileAsync(Context context, String filePath, Options options) {
        return loadFileAsync(context, filePath, null, options);
    }

    /**
     * Asynchronously load a model file, looking up textures and dependent
     * files in {@code resourcePath}.
     *
     * @param context  The Android context to use
     * @param filePath The model file to load
     * @param resourcePath The path to search for textures and dependent files
     * @param options The model load options
     * @return Promise of the loaded scene
     * @see #loadFile(Context, String, String, Options)
     */
    public static ScenePromise loadFileAsync(Context context, String filePath, String resourcePath,
            Options options) {
        ScenePromise promise = new ScenePromise();
        // supplyAsync runs the load in the common ForkJoin pool. An exception thrown by the load
        // completes mFeature exceptionally.
        promise.mFeature = CompletableFuture.supplyAsync(() -> {
            promise.mScene = loadFile(context, filePath, resourcePath, options);
            return promise;
        });
        return promise;
    }

    /**
     * Load a model file from the application assets.
     *
     * @param context  The Android context to use
     * @param assetName The model file to load
     * @param options Model load options
     * @return The loaded scene
     * @see #loadScene(ResourceProvider, String, Options)
     */
    public static Scene loadAsset(Context context, String assetName, Options options) {
        SXRSceneLoader sceneLoader = new SXRSceneLoader(new DefaultResourceProvider(context.getAssets()));
        return sceneLoader.getScene(assetName, options);
    }

    /**
     * Asynchronously load a model file from the application assets.
     *
     * @param context  The Android context to use
     * @param assetName The model file to load
     * @param options Model load options
     * @return Promise of the loaded scene
     * @see #loadScene(ResourceProvider, String, Options)
     */
    public static ScenePromise loadAssetAsync(Context context, String assetName, Options options) {
        ScenePromise promise = new ScenePromise();
        promise.mFeature = CompletableFuture.supplyAsync(() -> {
            promise.mScene = loadAsset(context, assetName, options);
            return promise;
        });
        return promise;
    }

    /**
     * Load a model file from an application resource.
     *
     * @param context The Android context to use
     * @param id      resource ID of the model file
     * @param options Options
     * @return The loaded scene
     * @see #loadAsset(Context, String, Options)
     */
    public static Scene loadResource(Context context, int id, Options options) {
        final Resources resources = context.getResources();
        final String PackageName = resources.getResourcePackageName(id);
        final TypedValue value = new TypedValue();

        resources.getValue(id, value, true);
        // The name becomes the resource ID plus the file's extension. For example, ID 42 backed by
        // "res/raw/car.glb" gives "42.glb", which getStream parses back into the ID. A file
        // without an extension yields a name with no dot, which getStream rejects.
        String mName = Integer.toString(id);
        String fileName = value.string.toString();
        int index = fileName.lastIndexOf(".");
        if (index >= 0)
        {
            mName += fileName.substring(index);
        }
        SXRSceneLoader sceneLoader = new SXRSceneLoader(new DefaultResourceProvider(resources, PackageName));
        return sceneLoader.getScene(mName, options);
    }

    /**
     * Asynchronously load a model file from an application resource.
     *
     * @param context The Android context to use
     * @param id      resource ID of the model file
     * @param options Scene Options
     * @return Promise of the loaded scene
     * @see #loadAssetAsync(Context, String, Options)
     */
    public static ScenePromise loadResourceAsync(Context context, int id, Options options) {
        ScenePromise promise = new ScenePromise();
        promise.mFeature = CompletableFuture.supplyAsync(() -> {
            promise.mScene = loadResource(context, id, options);
            return promise;
        });
        return promise;
    }

    /**
     * Load a model file through a resource provider.
     *
     * @param provider provider of the model file and its resources
     * @param fileName name of the model file with extension
     * @param options  model load options
     * @return The loaded scene
     * @see #loadAsset(Context, String, Options)
     */
    public static Scene loadScene(ResourceProvider provider, String fileName, Options options) {
        SXRSceneLoader sceneLoader = new SXRSceneLoader(provider);
        return sceneLoader.getScene(fileName, options);
    }

    /**
     * Asynchronously load a model file through a resource provider.
     *
     * @param provider provider of the model file and its resources
     * @param fileName name of the model file with extension
     * @param options  model load options
     * @return Promise of the loaded scene
     * @see #loadScene(ResourceProvider, String, Options)
     */
    public static ScenePromise loadSceneAsync(ResourceProvider provider, String fileName, Options options) {
        ScenePromise promise = new ScenePromise();
        promise.mFeature = CompletableFuture.supplyAsync(() -> {
            promise.mScene = loadScene(provider, fileName, options);
            return promise;
        });
        return promise;
    }

    /**
     * Load a GLTF model from a ByteBuffer.
     *
     * @param byteBuffer The model data to load
     * @param options    model load options
     * @return The loaded scene
     */
    public static Scene loadGlTF(ByteBuffer byteBuffer, Options options) {
        // The fixed name only carries the extension. The provider returns the same buffer for
        // every name.
        return loadScene(new ByteBufferResourceProvider(byteBuffer), "model.gltf", options);
    }

    /**
     * Asynchronously load a GLTF model from a ByteBuffer.
     *
     * @param byteBuffer The model data to load
     * @param options    model load options
     * @return Promise of the loaded scene
     */
    public static ScenePromise loadGlTFAsync(ByteBuffer byteBuffer, Options options) {
        return loadSceneAsync(new ByteBufferResourceProvider(byteBuffer), "model.gltf", options);
    }

    /**
     * Load a GLB model from a ByteBuffer.
     *
     * @param byteBuffer The model data to load
     * @param options    model load options
     * @return The loaded scene
     */
    public static Scene loadGlb(ByteBuffer byteBuffer, Options options) {
        return loadScene(new ByteBufferResourceProvider(byteBuffer), "model.glb", options);
    }

    /**
     * Asynchronously load a GLB model from a ByteBuffer.
     *
     * @param byteBuffer The model data to load
     * @param options    model load options
     * @return Promise of the loaded scene
     */
    public static ScenePromise loadGlbAsync(ByteBuffer byteBuffer, Options options) {
        return loadSceneAsync(new ByteBufferResourceProvider(byteBuffer), "model.glb", options);
    }

    /**
     * Load a GLTF model from a stream.
     *
     * @param stream  The model data to load
     * @param options model load options
     * @return The loaded scene
     */
    public static Scene loadGlTF(InputStream stream, Options options) {
        // The stream is read when the load runs, not here. For asset streams, the stream is passed
        // on unread.
        return loadScene(new StreamResourceProvider(stream), "model.gltf", options);
    }

    /**
     * Asynchronously load a GLTF model from a stream.
     *
     * @param stream  The model data to load
     * @param options model load options
     * @return Promise of the loaded scene
     */
    public static ScenePromise loadGlTFAsync(InputStream stream, Options options) {
        return loadSceneAsync(new StreamResourceProvider(stream), "model.gltf", options);
    }

    /**
     * Load a GLB model from a stream.
     *
     * @param stream  The model data to load
     * @param options model load options
     * @return The loaded scene
     */
    public static Scene loadGlb(InputStream stream, Options options) {
        return loadScene(new StreamResourceProvider(stream), "model.glb", options);
    }

    /**
     * Asynchronously load a GLB model from a stream.
     *
     * @param stream  The model data to load
     * @param options model load options
     * @return Promise of the loaded scene
     */
    public static ScenePromise loadGlbAsync(InputStream stream, Options options) {
        return loadSceneAsync(new StreamResourceProvider(stream), "model.glb", options);
    }

    private void initSceneListeners() {
        // The holders are created once per loader and rebound on later loads.
        if (mResProviderHolder == null) {
            mResProviderHolder = new SXRSceneResourceProviderHolder(mResourceProvider);
        } else {
            mResProviderHolder.setInterface(mResourceProvider);
        }
        if (mBuilderListener == null) {
            mBuilderListener = new SXRSceneBuilderListenerHolder(mResourceProvider);
        } else {
            mBuilderListener.setResourceProvider(mResourceProvider);
        }
        mBuilderListener.setTextureCache(mTextureCache);
    }
}

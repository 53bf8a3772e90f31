/*
 * Builds an SXRSceneLoader.Scene from the parser's callback stream by keeping a stack of open
 * nodes: prepare() creates the scene and pushes its root, each onNodeStart adds a child to the top
 * node and pushes it, and each onNodeEnd finishes and pops it. Cameras, geometry, skins, morph
 * data and node properties attach to whichever node is on top at that moment. Callbacks between
 * onMaterialStart and onMaterialEnd go to a pending material loader, and animation channels are
 * gathered by node id until their node closes. setTextureCache and prepare must come before the
 * callbacks, and done() afterwards returns the scene and resets the per-parse state.
 */
package com.samsung.android.sxr;

import android.util.LongSparseArray;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

final class SXRSceneBuilderListenerHolder extends SXRSceneParserListenerBase
{
    /**
     * Only consulted when the texture cache has no entry for a location's key, and replaceable
     * through setResourceProvider.
     */
    private SXRSceneLoader.ResourceProvider             mSceneResourceProvider;         // Caller scene resource provider
    /**
     * Not set by the constructor; every onTexture call with a location dereferences it, so
     * setTextureCache must come first.
     */
    private SXRSceneLoader.TextureCache                 mTextureCache;                  // Caller texture cache
    /**
     * Exists only between prepare() and done(); the callbacks that touch it fail while it is null.
     */
    private SXRSceneLoader.Scene                        mScene;                         // Processed Scene
    /**
     * After prepare() index 0 holds the scene root, and the top entry is the node that receives
     * node-level data.
     */
    private List<SXRSceneLoader.Node>                   mStack = new ArrayList<SXRSceneLoader.Node>();
                                                                                        // Working stack
    private SparseArray<List<SXRSceneLoader.Animation>> mAnimationList = new SparseArray<List<SXRSceneLoader.Animation>>(16);
                                                                                        // Node animation lists
    private List<String>                                mAnimationNames = new ArrayList<String>(16);
    /**
     * Set by onAnimationStart and stamped on every animation entry created afterwards until the
     * next start; it is null before the first start and after done().
     */
    private String                                      mAnimationName;                 // Pending animation name
    /**
     * Counts unnamed animations only, so the first empty name becomes "Animation0" and the next
     * "Animation1".
     */
    private int                                         mAnonimuousAnimation;           // Anon animation ID
    /**
     * Kept so that onMaterialEnd can register the built material under the same id that
     * onMaterialStart received.
     */
    private int                                         mMaterialId;                    // Id of current material
    private int                                         mGeometryId;                    // Id of current geometry
    /**
     * Non-null only from onMaterialStart for an unseen material until onMaterialEnd; whether it is
     * null decides if property callbacks feed a material or the current node.
     */
    private SXRMaterialCommon.Loader                    mMaterialLoder;                 // Pending material
    /**
     * Held until onMaterialEnd passes it to mScene.addMaterial together with the built material.
     */
    private String                                      mMaterialExtensions;            // Pending material extensions
    private String                                      mMaterialExtras;                // Pending material extras
    /**
     * Keyed by the native handle of each embedded texture, so one texture reached several times
     * yields one SXRTexture; cleared in done() so it spans a single parse.
     */
    private LongSparseArray<SXRTexture>                 mEmbededTextures = new LongSparseArray<SXRTexture>();
                                                                                        // Embedded textures shared during parse

    /**
     * @param sceneResourceProvider provider used to resolve texture locations.
     */
    public SXRSceneBuilderListenerHolder(SXRSceneLoader.ResourceProvider sceneResourceProvider)
    {
        // The texture cache is not taken here and must be supplied through setTextureCache.
        mSceneResourceProvider = sceneResourceProvider;
    }

    /**
     * Convenient function to add the animation entry in the animation list of the node.
     *
     * @param entry
     * @param nodeId
     */
    private void addAnimation(SXRSceneLoader.Animation entry, int nodeId)
    {
        // Creates the node's list on first use with room for 8 entries; the lists live until
        // done() and are handed to the node when onNodeEnd closes the node with this id.
        List<SXRSceneLoader.Animation> list = mAnimationList.get(nodeId);

        if (null == list)
        {
            list = new ArrayList<SXRSceneLoader.Animation>(8);
            mAnimationList.put(nodeId, list);
        }
        list.add(entry);
    }

    /**
     * Convenient function to create and add the animation in the current animation list.
     *
     * @param animation
     * @param nodeId
     */
    private void addAnimation(SXRAnimation animation, int nodeId)
    {
        // The entry takes the pending name from onAnimationStart, which is null if no animation
        // has been started yet.
        SXRSceneLoader.Animation entry = new SXRSceneLoader.Animation();
        entry.mAnimation = animation;
        entry.mName=mAnimationName;
        addAnimation(entry, nodeId);
    }

    /**
     * @return the node on the top of the working stack.
     */
    private SXRSceneLoader.Node currentNode()
    {
        // Throws when the stack is empty, which is the case before prepare() and after done().
        return mStack.get(mStack.size() - 1);
    }

    private void addProperty(String name, SXRProperty property)
    {
        currentNode().addSystemProperty(name, property);
    }

    @Override
    public void onAssetExtensions(String extensions)
    {
        // Goes straight to the scene, so it does not matter which node is open.
        mScene.setExtensions(extensions);
    }

    @Override
    public void onAssetExtras(String extras)
    {
        mScene.setExtras(extras);
    }

    @Override
    public void onCamera(String name, int color, SXRMatrix4f world, SXRMatrix4f projection, String extensions, String extras)
    {
        try
        {
            // The camera is attached to the top node together with its raw extension and extra
            // strings.
            SXRSceneLoader.Camera camera = new SXRSceneLoader.Camera();

            camera.mName = name;
            camera.mColor = color;
            camera.mWorld = world;
            camera.mProjection = projection;
            currentNode().addCamera(camera, extensions, extras);
        }
        catch (Exception e)
        {
            SXRException.handle(e, "SXRSceneLoader.onCamera error: uncaught exception");
        }
    }

    @Override
    public boolean onNodeStart(String name, int nodeId, SXRMatrix4f transform, String extensions, String extras)
    {
        try
        {
            // Counted before the node is built, so the count also grows when a later step fails.
            mScene.mNumNodes++;
            SXRSceneLoader.Node newNode = new SXRSceneLoader.Node(name, nodeId, transform, extensions, extras);
            // The parent is the top node before the push, so nested start and end calls rebuild
            // the hierarchy; for example, A start, B start, B end, C start makes B and C children
            // of A.
            SXRSceneLoader.Node parent = currentNode();

            parent.addChild(newNode);
            mStack.add(newNode);
        }
        catch (Exception e)
        {
            SXRException.handle(e, "SXRSceneLoader.onNodeStart error: uncaught exception");
        }
        // Returns true even when building the node failed.
        return true;
    }

    @Override
    public void onNodeEnd()
    {
        try
        {
            int lastElement = mStack.size() - 1;
            SXRSceneLoader.Node currentNode = mStack.get(lastElement);
            // Animations gathered for this node's id are attached before completed(mScene) runs,
            // so completion sees them.
            List<SXRSceneLoader.Animation> list = mAnimationList.get(currentNode.getId());

            if (null != list)
            {
                currentNode.setAnimationList(list);
            }
            currentNode.completed(mScene);
            // Popping the last element leaves the root at index 0 when starts and ends are
            // balanced.
            mStack.remove(lastElement);
        }
        catch (Exception e)
        {
            SXRException.handle(e, "SXRSceneLoader.onNodeEnd error: uncaught exception");
        }
    }

    @Override
    public boolean onMaterialStart(int materialId, String name, int type, String extensions, String extras)
    {
        // Recorded even for a reused material, though only onMaterialEnd reads it.
        mMaterialId = materialId;
        boolean enableUniversalLoader = true;

        // First check if the material was already seen
        SXRMaterial material = mScene.getMaterial(materialId);
        // A material already registered under this id is bound to the current node at once, no
        // loader is created, and the method returns false; it returns true only when a new loader
        // is set up.
        if (material != null)
        {
            currentNode().setMaterial(mMaterialId, material);
            enableUniversalLoader = false;
        }
        else
        {
            // Each listed numeric type code selects a specific loader; any other code gets
            // UniversalLoader, which chooses the material kind later from the data it receives.
            switch (type)
            {
                case 4:
                    mMaterialLoder = new SXRMaterialBlinn.LoaderImpl();
                    break;
                case 5:
                    mMaterialLoder = new SXRMaterialPhong.LoaderImpl();
                    break;
                case 6:
                    mMaterialLoder = new SXRMaterialLambert.LoaderImpl();
                    break;
                case 7:
                    mMaterialLoder = new SXRMaterialConstant.LoaderImpl();
                    break;
                case 2:
                    mMaterialLoder = new SXRMaterialMetalRoughness.LoaderImpl();
                    break;
                case 8:
                    mMaterialLoder = new SXRMaterialImage.LoaderImpl();
                    break;
                default:
                    mMaterialLoder = new UniversalLoader();
                    break;
            }
            // The name is applied now, while the extension and extra strings wait for
            // onMaterialEnd.
            mMaterialLoder.setName(name);
            mMaterialExtensions = extensions;
            mMaterialExtras = extras;
        }
        return enableUniversalLoader;
    }

    @Override
    public void onTexture(String textureType, String location, int wrapS, int wrapT, int minFilter, int magFilter, String extensions, String extras)
    {
        // A null texture type drops the callback entirely, so the texture is neither loaded nor
        // added to the scene.
        if (textureType != null)
        {
            try
            {
                // The key is derived from the location plus the four sampler values, so the same
                // file with different wrap or filter settings is looked up separately.
                String key = mTextureCache.getKey(location, wrapS, wrapT, minFilter, magFilter);

                SXRTexture texture = mTextureCache.get(key);
                if (texture == null)
                {
                    // On a cache miss the provider loads the texture; a null result caches nothing
                    // and adds nothing to the scene.
                    texture = mSceneResourceProvider.getTexture(location);
                    if (texture != null)
                    {
                        // Wrap modes apply only to bitmap textures; the ints index the enum's
                        // value order, and an index out of range throws and ends up in the catch
                        // below.
                        if (texture.getType() == SXRTexture.Type.Bitmap)
                        {
                            ((SXRTextureBitmap) texture).setWrapType(SXRTexture.WrapType.values()[wrapS], SXRTexture.WrapType.values()[wrapT]);
                        }
                        SXRTexture.FilterType fliter = SXRTexture.FilterType.values()[minFilter];
                        texture.setMinificationFilter(fliter);
                        texture.setMagnificationFilter(SXRTexture.FilterType.values()[magFilter]);
                        // Mipmaps are switched on only for minification filters other than Nearest
                        // and Linear.
                        if (fliter != SXRTexture.FilterType.Nearest && fliter != SXRTexture.FilterType.Linear)
                        {
                            texture.setMipmapsEnabled(true);
                        }
                        // Only newly configured textures are stored; a later cache hit skips the
                        // configuration, so the settings of the first load remain.
                        mTextureCache.put(key, texture);
                    }
                }
                if (texture != null)
                {
                    // Outside a material the texture is still added to the scene but bound to
                    // nothing.
                    if (mMaterialLoder != null)
                    {
                        mMaterialLoder.onTexture(textureType, texture);
                    }
                    // Runs on cache hits as well, so each reuse of a location is reported to the
                    // scene.
                    mScene.addTexture(texture, location, extensions, extras);
                }
            }
            catch (Exception e)
            {
                SXRException.handle(e, "SXRSceneLoader.onTexture error: uncaught exception");
            }
        }
    }
    @Override
    public void onTexture(String textureType, long texture, String extensions, String extras)
    {
        // Wraps the native texture pointer with the ownership flag set to true and uses its handle
        // as the key; this overload has no try block, so failures reach the caller.
        SXRBitmapTexture2DProperty impl = new SXRBitmapTexture2DProperty(texture, true);
        long key = impl.getHandle();
        SXRTexture tx = mEmbededTextures.get(key);
        // The first time a handle is seen, a bitmap texture is created and added to the scene once
        // with a null location; later uses only reuse it.
        if (tx == null)
        {
            tx = new SXRTextureBitmap(impl);
            mEmbededTextures.put(key, tx);
            mScene.addTexture(tx, null, extensions, extras);
        }
        // Binding needs both a texture type and an open material, but the texture is kept in the
        // map either way.
        if ((textureType != null) && (mMaterialLoder != null))
        {
            mMaterialLoder.onTexture(textureType, tx);
        }
    }

    @Override
    public void onAlphaBlend(int srcColorFactor, int dstColorFactor, int srcAlphaFactor, int dstAlphaFactor, int colorEquation, int alphaEquation)
    {
        // Blend settings are ignored outside a material.
        if (mMaterialLoder != null)
        {
            mMaterialLoder.onAlphaBlend(srcColorFactor, dstColorFactor, srcAlphaFactor, dstAlphaFactor, colorEquation, alphaEquation);
        }
    }

    @Override
    public void onPolygonOffset(float factor, float units)
    {
        // Ignored when no material loader is open.
        if (mMaterialLoder != null)
        {
            mMaterialLoder.onPolygonOffset(factor, units);
        }

    }

    @Override
    public void onBaseProperty(String propertyType, int value, float fvalue1, float fvalue2)
    {
        // Only three names are handled: SGAlphaMode with value 1 turns on blending and with value
        // 2 turns on masking with fvalue1 as the cutoff; SGDoubleSided acts only on value 1;
        // SGPolygonOffset passes both floats. Anything else, or any call outside a material, is
        // dropped.
        if (mMaterialLoder != null)
        {
            if (propertyType.equals("SGAlphaMode"))
            {
                if (value == 1)
                {
                    mMaterialLoder.onAlphaBlend();
                }
                else if (value == 2)
                {
                    mMaterialLoder.onAlphaMask(fvalue1);
                }
            } else if (propertyType.equals("SGDoubleSided"))
            {
                if (value == 1)
                {
                    mMaterialLoder.onDoubleSided();
                }
            } else if (propertyType.equals("SGPolygonOffset"))
            {
                mMaterialLoder.onPolygonOffset(fvalue1, fvalue2);
            }
        }
    }

    @Override
    public void onProperty(String propertyType, int value)
    {
        // While a material is open the value goes to its loader; otherwise it is stored on the
        // current node as a system property.
        if (mMaterialLoder != null)
        {
            mMaterialLoder.onProperty(propertyType, value);
        }
        else
        {
            SXRIntProperty property = new SXRIntProperty(value);
            currentNode().addSystemProperty(propertyType, property);
        }
    }

    @Override
    public void onProperty(String propertyType, float value)
    {
        if (mMaterialLoder != null)
        {
            mMaterialLoder.onProperty(propertyType, value);
        }
        else
        {
            SXRFloatProperty property = new SXRFloatProperty(value);
            currentNode().addSystemProperty(propertyType, property);
        }
    }

    @Override
    public void onProperty(String propertyType, float x, float y, float z, float w)
    {
        if (mMaterialLoder != null)
        {
            mMaterialLoder.onProperty(propertyType, x, y, z, w);
        }
        else
        {
            SXRVector4fProperty property = new SXRVector4fProperty(x, y, z, w);
            currentNode().addSystemProperty(propertyType, property);
        }
    }

    /**
     * Matrices always go to the current node, even while a material is open.
     */
    @Override
    public void onProperty(String propertyType, SXRMatrix4f matrix)
    {
        SXRMatrix4fProperty property = new SXRMatrix4fProperty(matrix);
        currentNode().addSystemProperty(propertyType, property);
    }

    @Override
    public void onMaterialEnd()
    {
        try
        {
            // Nothing happens when no loader is open, for example after onMaterialStart reused an
            // existing material.
            if (mMaterialLoder != null)
            {
                // The material is registered under the id from onMaterialStart with the saved
                // strings, then bound to the current node.
                SXRMaterial material = mMaterialLoder.createMaterial();
                mScene.addMaterial(mMaterialId, material, mMaterialExtensions, mMaterialExtras);
                currentNode().setMaterial(mMaterialId, material);
                // Clearing the loader sends later property callbacks back to the current node.
                mMaterialLoder = null;
            }
        }
        catch (Exception e)
        {
            SXRException.handle(e, "SXRSceneLoader.onMaterialEnd error: uncaught exception");
        }
    }

    /**
     * Read skin.
     */
    @Override
    public void onSkin(int[] skeleton, long cPtr)
    {
        try
        {
            // The native skin pointer is wrapped with the ownership flag set to true and attached
            // to the top node together with the skeleton array.
            currentNode().setSkin(skeleton, new SXRSkin(cPtr, true));
        }
        catch (Exception e)
        {
            SXRException.handle(e, "SXRSceneLoader.onSkin error: uncaught exception");
        }
    }

    /**
     * Read geometry.
     */
    @Override
    public void onGeometry(long cPtr, String name, String extensions, String extras)
    {
        try
        {
            SXRGeometryNative geometry = new SXRGeometryNative(cPtr, true);

            // The same geometry object goes to the current node and is registered with the scene.
            currentNode().setGeometry(geometry);
            mScene.addGeometry(geometry, name, extensions, extras);
        }
        catch (Exception e)
        {
            SXRException.handle(e, "SXRSceneLoader.onGeometry error: uncaught exception");
        }
    }

    @Override
    public void onPoseTargets(String[] targetNames, SXRGeometryNative[] geom, float[] weights, long texture, long offsets)
    {
        try
        {
            int targets = geom.length;
            // Adds one per target geometry, so three targets raise mNumGeometries by 3.
            mScene.mNumGeometries += targets;
            // The texture and offset pointers are wrapped as properties with the ownership flag
            // set to true and passed to the morpher along with the wrapped targets.
            SXRProperty tx = new SXRProperty(texture, true);
            SXRProperty ofs = new SXRProperty(offsets, true);
            SXRGeometryTarget[] targetGeometries = new SXRGeometryTarget[targets];
            for (int i = 0; i < targets; ++i)
            {
                targetGeometries[i] = new SXRGeometryTarget(geom[i]);
            }
            currentNode().setMorpher(targetNames, targetGeometries, weights, tx, ofs);
        }
        catch (Exception e)
        {
            SXRException.handle(e, "SXRSceneLoader.onPoseTargets error: uncaught exception");
        }
    }
    @Override
    public void onPoseTargets(String[] targetNames, SXRGeometryNative[] geom, float[] weights, boolean diff)
    {
        try
        {
            int targets = geom.length;
            mScene.mNumGeometries += targets;
            SXRGeometryTarget[] targetGeometries = new SXRGeometryTarget[targets];
            for (int i = 0; i < targets; ++i)
            {
                targetGeometries[i] = new SXRGeometryTarget(geom[i]);
            }
            // Same as the overload above, but the boolean is forwarded in place of the texture and
            // offset properties.
            currentNode().setMorpher(targetNames, targetGeometries, weights, diff);
        }
        catch (Exception e)
        {
            SXRException.handle(e, "SXRSceneLoader.onPoseTargets error: uncaught exception");
        }
    }

    /**
     * Read morph target geometry.
     */
    @Override
    public void onPoseTarget(String target, long cPtr)
    {
        try
        {
            // Each single morph target counts as one more geometry before it is attached under its
            // target name.
            mScene.mNumGeometries++;
            SXRGeometryNative geometry = new SXRGeometryNative(cPtr, true);

            currentNode().addMorphGeometry(target, geometry);
        }
        catch (Exception e)
        {
            SXRException.handle(e, "SXRSceneLoader.onPoseTarget error: uncaught exception");
        }
     }

    /**
     * Read morph animation clip.
     */
    @Override
    public void onPoseAnimation(String target, String clipName, long cPtr)
    {
        try
        {
            // Attached to the current node under both the target name and the clip name.
            SXRMorphAnimationClip geometry = new SXRMorphAnimationClip(cPtr, true);

            currentNode().addMorphAnimation(target, clipName, geometry);
        }
        catch (Exception e)
        {
            SXRException.handle(e, "SXRSceneLoader.onPoseAnimation error: uncaught exception");
        }
    }

    /**
     * Read animation
     */
    @Override
    public void onAnimationStart(String name)
    {
        // An empty name gets an "Animation" prefix plus the anonymous counter; a null name throws
        // here, because this method has no try block.
        if (name.isEmpty())
        {
            name = "Animation" + mAnonimuousAnimation++;
        }
        // A name that is already taken gets "." and the smallest free number: with "Walk" taken
        // the result is "Walk.0", and with "Walk.0" also taken it is "Walk.1".
        if (mScene.mAnimations.contains(name))
        {
            name += ".";
            for (int ctn = 0;; ctn++)
            {
                String newName = name + ctn;
                if (!mScene.mAnimations.contains(newName))
                {
                    name = newName;
                    break;
                }
            }
        }
        // The final name is recorded in the scene and becomes the pending name for the channel
        // callbacks that follow.
        mAnimationName = name;
        mScene.mAnimations.add(name);
    }

    @Override
    public void onVector3fAnimation(int nodeId, boolean isScale, long cPtr)
    {
        SXRVector3fAnimation anim = new SXRVector3fAnimation(cPtr, true);
        // The flag picks the channel: true gives "SGScale" and false gives "SGPosition".
        anim.mChannel = isScale  ? "SGScale" : "SGPosition";
        // Channel animations are stored by node id rather than on the current node, so they may
        // refer to any node.
        addAnimation(anim, nodeId);
    }
    @Override
    public void onQuaternionAnimation(int nodeId, long cPtr)
    {
        SXRQuaternionAnimation anim = new SXRQuaternionAnimation(cPtr, true);
        anim.mChannel = "SGRotation";
        addAnimation(anim, nodeId);
    }
    @Override
    public void onPoseAnimation(int nodeId, long cPtr)
    {
        SXRMorphAnimation anim = new SXRMorphAnimation(cPtr, true);
        anim.mChannel = "SGMorph";
        addAnimation(anim, nodeId);
    }

    /**
     * Sets the resource provider implementation.
     *
     * @param sceneResourceProvider implementation of the {@link SXRSceneLoader.ResourceProvider} interface.
     */
    public void setResourceProvider(SXRSceneLoader.ResourceProvider sceneResourceProvider)
    {
        // Replaces the provider used on later texture cache misses.
        mSceneResourceProvider = sceneResourceProvider;
    }


    /**
     * Sets the SXRTextureCache implementation to preserve texture loading sharing between caller.
     *
     * @param textureCache base implementation of the {@link SXRSceneLoader.TextureCache} interface.
     */
    public void setTextureCache(SXRSceneLoader.TextureCache textureCache)
    {
        // Must be called before any onTexture with a location arrives.
        mTextureCache = textureCache;
    }

    public void prepare()
    {
        // Starts a fresh scene and pushes its root at stack index 0, so top-level nodes become the
        // root's children; the id and anonymous-animation counters restart at zero.
        mScene = new SXRSceneLoader.Scene();
        mStack.add(mScene.mRoot);
        mMaterialId = 0;
        mGeometryId = 0;
        mAnonimuousAnimation = 0;
    }

    public SXRSceneLoader.Scene done()
    {
        // Clears the per-parse state; animation lists whose node never closed are dropped here.
        mStack.clear();
        mAnimationList.clear();
        mEmbededTextures.clear();
        mAnimationName = null;
        // The scene's completed() runs before the reference is released, and the cleared field
        // lets a later prepare() start a new parse.
        mScene.completed();
        SXRSceneLoader.Scene scene = mScene;
        mScene = null;
        return scene;
    }

    /**
     * Stands in for unrecognized material types: it records every texture and property in arrival
     * order and sets flags for telling names, then at creation picks a concrete loader and replays
     * everything into it.
     */
    private static class UniversalLoader extends SXRMaterialCommon.Loader
    {
        /**
         * Arrival order is kept so the replay repeats the original call sequence.
         */
        private ArrayList<MaterialElement> mElements = new ArrayList<MaterialElement>(10);

        private boolean mMR = false;
        private boolean mBlinn = false;
        private boolean mDiffuse = false;
        private boolean mEmission = false;
        private boolean mAmbient = false;

        UniversalLoader()
        {
        }

        @Override
        public void onTexture(String name, SXRTexture texture)
        {
            // Every texture is recorded, but only the four names below set a flag.
            mElements.add(new MaterialElement(name, texture));
            if (name.contentEquals("SGMetallicRoughnessTexture"))
            {
                mMR = true;
            }
            else if (name.contentEquals("SGSpecularTexture"))
            {
                mBlinn = true;
            }
            else if (name.contentEquals("SGEmissiveTexture"))
            {
                mEmission = true;
            }
            else if (name.contentEquals("SGTexture"))
            {
                mDiffuse = true;
            }
        }

        @Override
        public void onProperty(String name, int value)
        {
            // Int properties are recorded but never affect which loader is chosen.
            mElements.add(new MaterialElement(name, value));
        }

        @Override
        public void onProperty(String name, float value)
        {
            mElements.add(new MaterialElement(name, value));
            // Either metallic or roughness factor marks the material as metal-roughness, and
            // shininess marks it as Blinn.
            if (name.contentEquals("SGMetallicFactor") ||
                name.contentEquals("SGRoughnessFactor"))
            {
                mMR = true;
            }
            else if (name.contentEquals("SGShininess"))
            {
                mBlinn = true;
            }
        }

        @Override
        public void onProperty(String name, float r, float g, float b, float a)
        {
            mElements.add(new MaterialElement(name, r, g, b, a));
            if (name.contentEquals("SGSpecularColor"))
            {
                mBlinn = true;
            }
            else if (name.contentEquals("SGEmissiveColor"))
            {
                mEmission = true;
            }
            else if (name.contentEquals("SGColor"))
            {
               mDiffuse = true;
            }
            else if (name.contentEquals("SGAmbientColor"))
            {
               mAmbient = true;
            }
        }

        @Override
        protected SXRMaterialCommon getMaterial()
        {
            SXRMaterialCommon.Loader loader = null;

            // Priority runs metal-roughness, then Blinn, then Lambert (diffuse plus ambient or
            // emission), then constant (ambient or emission alone), and image otherwise; for
            // example SGColor with SGEmissiveColor gives Lambert, while SGColor alone gives image.
            if (mMR)
            {
                loader = new SXRMaterialMetalRoughness.LoaderImpl();
            }
            else if (mBlinn)
            {
                loader = new SXRMaterialBlinn.LoaderImpl();
            }
            else if (mDiffuse && (mAmbient || mEmission))
            {
                loader = new SXRMaterialLambert.LoaderImpl();
            }
            else if (mAmbient || mEmission)
            {
                loader = new SXRMaterialConstant.LoaderImpl();
            }
            if (loader == null)
            {
                loader = new SXRMaterialImage.LoaderImpl();
            }
            // Every recorded element is replayed, including ones the chosen loader may not use.
            for (MaterialElement e : mElements)
            {
                e.apply(loader);
            }
            return loader.getMaterial();
        }

        private static class MaterialElement
        {
            private static final int ME_VEC4 = 0;
            private static final int ME_FLOAT = 1;
            private static final int ME_INT = 2;
            private static final int ME_TEXTURE = 3;

            /**
             * The tag decides which fields hold data; a single float is kept in mR.
             */
            private int         mType;
            private String      mName;
            private float       mR;
            private float       mG;
            private float       mB;
            private float       mA;
            private int         mIntVal;
            private SXRTexture mTexture;

            MaterialElement(String name, float val)
            {
                mName = name;
                mType = ME_FLOAT;
                mR = val;
            }
            MaterialElement(String name, int val)
            {
                mName = name;
                mType = ME_INT;
                mIntVal = val;
            }
            MaterialElement(String name, float r, float g, float b, float a)
            {
                mName = name;
                mType = ME_VEC4;
                mR = r;
                mG = g;
                mB = b;
                mA = a;
            }
            MaterialElement(String name, SXRTexture texture)
            {
                mName = name;
                mType = ME_TEXTURE;
                mTexture = texture;
            }
            void apply(SXRMaterialCommon.Loader loader)
            {
                // The tag selects the matching loader overload; the four constants cover every
                // constructor.
                switch (mType)
                {
                    case ME_TEXTURE:
                        loader.onTexture(mName, mTexture);
                        break;
                    case ME_FLOAT:
                        loader.onProperty(mName, mR);
                        break;
                    case ME_INT:
                        loader.onProperty(mName, mIntVal);
                        break;
                    case ME_VEC4:
                        loader.onProperty(mName, mR, mG, mB, mA);
                        break;
                }
            }
        }
    }
}

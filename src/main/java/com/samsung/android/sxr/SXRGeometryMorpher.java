package com.samsung.android.sxr;

import android.util.Pair;

import java.util.Arrays;
import java.util.Objects;

/**
 * Morph geometry - deform a base geometry by combining it
 * with a set of morph targets.
 * The amount of each morph target in the final geometry is
 * controlled by a set of weighting coefficients, one for each
 * morph target.\n
 *
 * Morphing is done either on the CPU or on the GPU
 * (see {@link #setUseGPU(boolean)}).
 */
public class SXRGeometryMorpher extends SXRGeometry
{
    private static final String SXRMorphTargetWeights       = "SGMorphTargetWeights";
    private static final String SXRMorphTargetTexture       = "SGMorphTargetTexture";
    private static final String SXRMorphTargetTextureParams = "SGMorphTargetTextureParams";
    private String[] mTargetNames;
    private SXRGeometryTarget[] mGeometryTargets;
    private float[] mWeightsArray;
    private SXRFloatArrayProperty mWeights;
    private SXRProperty mTexture;
    private SXRProperty mOffsets;
    private SXRGeometryTarget mBaseGeometry;
    private SXRGeometryTarget mOriginalGeometry;
    private SXRGeometryDynamic mBaseGeometryCPU;
    private SXRGeometryDynamic mBaseGeometryGPU;
    private boolean mGPU;
    private boolean mDiff;
    private SXRNodeMesh mNode;
    private SXRGeometryUpdateCallback mUpdateListener;
    private SXRSurface.GeometryUpdater mUpdater;

    /**
     * Shared setup for every constructor. Names are copied to exactly targetCount entries, padded
     * with null or truncated, and one weight slot is made per target. No generator is built here.
     */
    private SXRGeometryMorpher(String[] targetNames, SXRGeometryTarget geometryTargets[], boolean gpuMorphing)
    {
        super(0, false);
        mType = Type.Morpher;
        mGPU = gpuMorphing;
        int targetCount = geometryTargets.length;
        if (targetNames != null)
        {
            mTargetNames = Arrays.copyOf(targetNames, targetCount);
        }
        mGeometryTargets = geometryTargets;
        mWeights = new SXRFloatArrayProperty(targetCount);
        mWeightsArray = new float[targetCount];
    }

    /**
     * Constructor for targets already packed for the GPU. The given texture and offsets are kept,
     * so initGPU never packs again. The model is always additive. mOriginalGeometry stays null
     * until a CPU generator is built.
     */
    SXRGeometryMorpher(String[] targetNames, SXRGeometryTarget[] geometryTargets, SXRGeometryNative baseGeometry, SXRProperty texture, SXRProperty offsets)
    {
        this(targetNames, geometryTargets, true);
        mBaseGeometry = new SXRGeometryTarget(baseGeometry);
        mTexture = texture;
        mOffsets = offsets;
        mDiff = true;
        mBaseGeometryGPU = SXRGeometryGeneratorFactory.createStaticGeometryGenerator(baseGeometry);

    }

    /**
     * CPU morphing. The CPU generator is built at once, and it also fixes mOriginalGeometry.
     */
    SXRGeometryMorpher(String[] targetNames, SXRGeometryTarget[] geometryTargets, SXRGeometryNative baseGeometry, boolean useAdditiveModel)
    {
        this(targetNames, geometryTargets, false);
        mBaseGeometry = new SXRGeometryTarget(baseGeometry);
        mDiff = useAdditiveModel;
        initCPU();
    }

    /**
     * Construct a Morpher object.\n
     *
     * @param targetNames array of names for each morph target or null
     * @param baseGeometry geometry to be morphed
     * @param geometryTargets array of morph targets
     * @param additiveMode  true if deformations from baseGeometry -> one morph
     *                      shape are added to the base geometry, false if
     *                      interpolation between shapes are used
     * @throws IllegalArgumentException if targetNames and geometryTargets
     *                                  have different lengths
     */
    public SXRGeometryMorpher(String[] targetNames, SXRGeometryTarget baseGeometry, SXRGeometryTarget[] geometryTargets, boolean additiveMode)
    {
        this(targetNames, geometryTargets, false);
        int targetCount = geometryTargets.length;
        // This check runs after the private constructor has already copied the names. The throw
        // keeps a mismatched morpher from being returned.
        if ((targetNames != null) && (targetCount != targetNames.length))
        {
            throw new IllegalArgumentException("Length of targetNames and geometryTargets array should be the same");
        }
        mBaseGeometry = baseGeometry;
        mDiff = additiveMode;
        // Shallow copy: later changes to the caller's array do not affect this morpher, but the
        // target objects themselves are shared.
        mGeometryTargets = Arrays.copyOf(geometryTargets, targetCount);
    }

    /**
     * Copy constructor. It shares the target array, texture, offsets and original geometry with
     * the source, and only the current geometry is cloned. Node, updater, listener and generators
     * are not copied, so the clone starts detached and builds its own generator when needed.
     */
    private SXRGeometryMorpher(SXRGeometryMorpher other)
    {
        this(other.mTargetNames, other.mGeometryTargets, other.mGPU);
        mBaseGeometry = other.mBaseGeometry.clone();
        mOriginalGeometry = other.mOriginalGeometry;
        mWeights.getBuffer().put(other.mWeights.getBuffer());
        System.arraycopy(other.mWeightsArray, 0, mWeightsArray, 0, other.mWeightsArray.length);
        mTexture = other.mTexture;
        mOffsets = other.mOffsets;
        mDiff = other.mDiff;
        setName(other.getName());
    }

    /**
     * Sets the weighting coefficient to apply to one morph target.
     * @param index index in weights array to set
     * @param weight value of weight
     */
    public void setWeight(int index, float weight)
    {
        // An index out of range throws here, before the node is touched. mWeightsArray is what
        // getWeights returns, and mWeights is the property the node reads.
        mWeightsArray[index] = weight;
        SXRNodeMesh.setWeight(mNode, mWeights, weight, index);
    }

    /**
     * Gets the set of morph weights currently being used.
     * @return copy of the array of weights for each morph target
     */
    public float[] getWeights()
    {
        return Arrays.copyOf(mWeightsArray, mWeightsArray.length);
    }

    /**
     * Set the weight of a named morph target.
     * Nothing is done if no target has this name.
     * @param name name of morph target
     * @param weight target weight to set
     */
    public void setWeight(String name, float weight)
    {
        int targetIndex = findTarget(name);
        if (targetIndex >= 0)
        {
            setWeight(targetIndex, weight);
        }
    }

    /**
     * Set the morph target weights for each mesh.\n
     * Weights beyond the number of morph targets are ignored.
     * @param weights array of weights
     */
    public void setWeights(float[] weights)
    {
        // A shorter array sets only the leading weights and leaves the rest as they were. With 5
        // targets and 3 weights, indices 0 to 2 change and 3 to 4 keep their values. Extra entries
        // are dropped.
        int targetCount = weights.length;
        if (targetCount > mWeightsArray.length)
        {
            targetCount = mWeightsArray.length;
        }
        System.arraycopy(weights, 0, mWeightsArray, 0, targetCount);
        SXRNodeMesh.setWeights(mNode, mWeights, mWeightsArray);
    }

    /**
     * Get the number of morph targets used by the geometry.
     * @return number of morph targets
     */
    public int getTargetsCount() { return mGeometryTargets.length; }

    /**
     * Get the morph target name.
     * @param index morph target index
     * @return name of the morph target or null if no names are set
     */
    public String getTargetName(int index)
    {
        return (mTargetNames == null) ? null : mTargetNames[index];
    }

    /**
     * Gets the index of the morph target by name.
     * @param name morph target name
     * @return index of morph target or -1 if mesh not found
     */
    public int findTarget(String name)
    {
        // With no names set, every lookup returns -1. On duplicate names the first one wins. A
        // null name matches the first unset entry.
        if(mTargetNames != null)
        {
            final int targetCount = mTargetNames.length;
            for(int i = 0; i < targetCount; ++i)
            {
                if(Objects.equals(mTargetNames[i], name))
                {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Get the specified morph target geometry.
     * @param index morph target index
     *
     * @return morph target geometry
     * @see #getCurrentGeometry()
     * @see #getBaseGeometry()
     */
    public SXRGeometryTarget getTargetGeometry(int index)
    {
        return mGeometryTargets[index];
    }

    /**
     * Get the geometry this morpher was created with.
     *
     * @return current geometry
     * @see #getTargetGeometry(int)
     * @see #getBaseGeometry()
     */
    public SXRGeometryTarget getCurrentGeometry() { return mBaseGeometry; }

    /**
     * Get the original base geometry used to create a morpher,
     * or the current geometry if there is none.
     *
     * @return base geometry
     * @see #getTargetGeometry(int)
     * @see #getCurrentGeometry() 
     */
    public SXRGeometryTarget getBaseGeometry()
    {
        // mOriginalGeometry is only set by initCPU, from the CPU generator's base. Until then the
        // current geometry is returned.
        return ((mOriginalGeometry == null) ? mBaseGeometry : mOriginalGeometry);
    }

    /**
     * Sets whether to use the GPU or CPU to morph the mesh.
     * @param withGPU true to use GPU morphing
     *
     * @see #isUseGPU()
     */
    public void setUseGPU(boolean withGPU)
    {
        // Nothing happens when the mode is unchanged. While detached only the flag changes; the
        // matching generator is built on attach.
        if (mGPU != withGPU)
        {
            mGPU = withGPU;
            if (mNode != null)
            {
                if (withGPU)
                {
                    // The new generator is installed before the old one is released, so the node
                    // always has one. The released generator is set to null and rebuilt if the
                    // mode is switched back. Texture and offsets survive a switch to CPU.
                    initGPU();
                    mNode.setGeometryGenerator(mBaseGeometryGPU);
                    mNode.setProperty(SXRMorphTargetTexture, mTexture);
                    mNode.setProperty(SXRMorphTargetTextureParams, mOffsets);
                    if(mBaseGeometryCPU != null)
                    {
                        mBaseGeometryCPU.detachFromRenderIfAttached();
                    }
                    mBaseGeometryCPU = null;
                }
                else
                {
                    initCPU();
                    mNode.setGeometryGenerator(mBaseGeometryCPU);
                    mNode.removeProperty(SXRMorphTargetTexture);
                    mNode.removeProperty(SXRMorphTargetTextureParams);
                    if(mBaseGeometryGPU != null)
                    {
                        mBaseGeometryGPU.detachFromRenderIfAttached();
                    }
                    mBaseGeometryGPU = null;
                }
            }
        }
    }

    /**
     * Check whether GPU morphing is being used.
     * @return true if GPU morphing is in use, else false.
     *
     * @see #setUseGPU(boolean)
     */
    public boolean isUseGPU()
    {
        return mGPU;
    }

    /**
     * Associate a name with a morph target
     * @param index morph target index
     * @param name name to attach to morph target
     * @see #getTargetName(int)
     */
    public void setTargetName(int index, String name)
    {
        if (mTargetNames == null)
        {
            // Allocated on first use, sized to the target count. Entries not set stay null.
            mTargetNames = new String[mGeometryTargets.length];
        }
        mTargetNames[index] = name;
    }

    private SXRGeometryNative[] getTargetsNative()
    {
        // This counts morph targets, one native geometry per target.
        int numVertices = mGeometryTargets.length;
        SXRGeometryNative[] geometryTargets = new SXRGeometryNative[numVertices];
        for (int i = 0; i < numVertices; i++)
        {
            geometryTargets[i] = mGeometryTargets[i].mGeometryNative;
        }
        return geometryTargets;
    }

    private void initCPU()
    {
        if (mBaseGeometryCPU == null)
        {
            // mDiff chooses between additive deformation and interpolation between shapes.
            mBaseGeometryCPU = SXRGeometryGeneratorFactory.createMorphGeometryGenerator(mBaseGeometry.mGeometryNative, getTargetsNative(), mDiff);
            // Recorded once only, so a rebuilt CPU generator does not replace the first base
            // geometry.
            if (mOriginalGeometry == null)
                mOriginalGeometry = new SXRGeometryTarget(SXRGeometryGeneratorFactory.getBaseGeometry(mBaseGeometryCPU));
            // Attaches to rendering only if a surface updater is already known; otherwise
            // attachToRender does it later.
            if(mUpdater != null)
            {
                mBaseGeometryCPU.attachToRender(mUpdater);
            }
            mBaseGeometryCPU.setUpdateCallback(mUpdateListener);
        }
    }

    private void initGPU()
    {
        if (mBaseGeometryGPU == null)
        {
            // Prefers the original base geometry from the CPU path, so switching modes morphs from
            // the same base.
            mBaseGeometryGPU = SXRGeometryGeneratorFactory.createStaticGeometryGenerator(mOriginalGeometry == null ? mBaseGeometry.mGeometryNative : mOriginalGeometry.mGeometryNative);
            if(mUpdater != null)
            {
                mBaseGeometryGPU.attachToRender(mUpdater);
            }
            mBaseGeometryGPU.setUpdateCallback(mUpdateListener);
        }
        // Targets are packed at most once; the result is kept across mode switches.
        if (mTexture == null)
        {
            Pair<SXRProperty, SXRProperty> pair = SXRGeometryNative.packMorphTargets(getTargetsNative());
            mTexture = pair.first;
            mOffsets = pair.second;

        }
    }

    void attachToNode(SXRNodeMesh node)
    {
        // Attaching to the same node again does nothing. Attaching to a second node while attached
        // throws. Passing null detaches and removes every property this morpher set.
        if (mNode != node)
        {
            if (mNode != null)
            {
                if (node != null )
                {
                    throw new UnsupportedOperationException("This morpher object already attached to another node");
                }
                mNode.removeProperty(SXRMorphTargetWeights);
                mNode.setGeometryGenerator(null);
                mNode.removeProperty(SXRMorphTargetTextureParams);
                mNode.removeProperty(SXRMorphTargetTexture);
            }
            if(node != null)
            {
                // The node gets the weights property itself, so later setWeight and setWeights
                // calls reach it.
                node.setProperty(SXRMorphTargetWeights, mWeights);
                if (mGPU)
                {
                    initGPU();
                    node.setGeometryGenerator(mBaseGeometryGPU);
                    node.setProperty(SXRMorphTargetTexture, mTexture);
                    node.setProperty(SXRMorphTargetTextureParams, mOffsets);
                }
                else
                {
                    initCPU();
                    node.setGeometryGenerator(mBaseGeometryCPU);
                }
            }
            mNode = node;
        }
    }

    /**
     * Get a copy of this SXRGeometryMorpher geometry.\n
     *
     * The current geometry is cloned; the morph targets,
     * target names and weights are copied.
     *
     * @return cloned mesh
     */
    @Override
    public SXRGeometryMorpher clone()
    {
        return new SXRGeometryMorpher(this);
    }

    /**
     * Set a callback for updates of this geometry
     *
     * @param updater callback to call when this geometry is updated or null
     *
     * @see #setUseGPU(boolean)
     */
    public void setUpdateCallback(SXRGeometryUpdateCallback updater)
    {
        mUpdateListener = updater;
        if (mGPU)
        {
            if (mBaseGeometryGPU != null)
            {
                mBaseGeometryGPU.setUpdateCallback(updater);
            }
        }
        else if (mBaseGeometryCPU != null)
        {
            mBaseGeometryCPU.setUpdateCallback(updater);
        }
    }

    final void attachToRender(SXRSurface surface)
    {
        // Stored before init, so any generator built here, or later by setUseGPU, can attach
        // itself to this updater.
        mUpdater = surface.getUpdater();
        // Raises the use count of every target and of the current geometry. Each call must be
        // balanced by detachFromRender.
        for(SXRGeometryTarget geometryTarget: mGeometryTargets)
        {
            geometryTarget.onAttachToSurface(surface);
        }
        mBaseGeometry.onAttachToSurface(surface);
        if (mGPU)
        {
            initGPU();
            mBaseGeometryGPU.attachToRender(mUpdater);
        }
        else
        {
            initCPU();
            mBaseGeometryCPU.attachToRender(mUpdater);
        }
    }

    final void detachFromRender()
    {
        for(SXRGeometryTarget geometryTarget: mGeometryTargets)
        {
            geometryTarget.onDetachFromSurface();
        }
        mBaseGeometry.onDetachFromSurface();
        // Releases the generator of the current mode only; setUseGPU has already released the
        // other one.
        if (mGPU)
        {
            mBaseGeometryGPU.detachFromRender();
        }
        else
        {
            mBaseGeometryCPU.detachFromRender();
        }
        // Cleared so generators built after detaching are not attached to an old surface.
        mUpdater = null;
    }

    /**
     * Builds the CPU generator on demand even in GPU mode; it is then kept but not installed on
     * the node.
     */
    final SXRGeometryDynamic getGeometryCPU()
    {
        initCPU();
        return mBaseGeometryCPU;
    }
}

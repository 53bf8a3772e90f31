package com.samsung.android.sxr;

/**
 * Material definition based on property bag. 
 * This class defines an abstract material type used as base for different
 * material implementations. Additionally it provides common API for SXRF framework 
 * to do generic processing with materials, for example, add material to a node.
 */
public abstract class SXRMaterialCommon extends SXRMaterial {
    /**
     * Type codes passed as shaderType to the constructor. Only values above TYPE_TEXT get a
     * material-type property.
     */
    static final int TYPE_DEFAULT  = 0;
    static final int TYPE_TEXT     = 1;
    static final int TYPE_MR       = 2;
    static final int TYPE_SG       = 3;
    static final int TYPE_BLINN    = 4;
    static final int TYPE_PHONG    = 5;
    static final int TYPE_LAMBERT  = 6;
    static final int TYPE_CONSTANT = 7;
    static final int TYPE_UNLIT    = 8;

    /**
     * Names under which the common state is published to containers. addCommonProperties and
     * removeCommonProperties must use the same names.
     */
    static final String PROP_ALPHA_TEST         = "SGAlphaTest";
    static final String PROP_ALPHA_BLEND        = "SGAlphaBlend";
    static final String PROP_CULL_FACE          = "SGCullFace";
    static final String PROP_DEPTH_TEST         = "SGDepth";
    static final String PROP_DOUBLESIDED_LIGHTING  = "SGDoubleSided";
    static final String PROP_POLYGON_OFFSET     = "SGPolygonOffset";
    static final String PROP_COLOR_MASK         = "SGColorMask";
    static final String PROP_MATERIAL_TYPE      = "SGMaterialType";
    static final String PROP_LINE_WIDTH         = "SGLineWidth";
    static final String PROP_PROGRAM            = "SGProgram";

    /**
     * Blend equation to use for semi-transparent effect 
     */    
    public static enum BlendEquation {
        /**
         * Values are stored by ordinal and read back through values()[i], so reordering or
         * inserting constants changes the meaning of stored state. The same holds for the other
         * enums here.
         */
        Add,
        Subtract,
        ReverseSubtract,
        Min,
        Max
    };

    /**
     * Blend factor to use for semi-transparent effect 
     */    
    public static enum BlendFactor {
        Zero,
        One,
        SrcColor,
        OneMinusSrcColor,
        DstColor,
        OneMinusDstColor,
        SrcAlpha,
        OneMinusSrcAlpha,
        DstAlpha,
        OneMinusDstAlpha,
        ConstantColor,
        OneMinusConstantColor,
        ConstantAlpha,
        OneMinusConstantAlpha,
        SrcAlphaSaturate
    };

    /**
     * Cull face mode.
     */    
    public static enum CullFace {
        /**
         * Back is the constructor default.
         */
        Back,
        Front,
        Off
    };

    /**
     * Depth comparison function
     */    
    public static enum ComparisonFunction {
        /**
         * Always means no alpha test: setAlphaTest drops the property for it, and
         * getAlphaTestFunction returns it when the property is absent.
         */
        Always,
        Never,
        Less,
        LessEqual,
        Greater,
        GreaterEqual,
        Equal,
        NotEqual
    };

    /**
     * The line width, color mask, alpha test, polygon offset and shader type fields are optional,
     * and null means the default. The other four fields are created in the constructor and never
     * replaced.
     */
    private SXRIntProperty     mShaderType;
    private SXRCullFaceProperty mCullFace;
    private SXRDepthProperty mDepth;
    private SXRAlphaBlendProperty mAlphaBlend;
    private SXRIntProperty     mDoubleSidedLighting;
    private SXRLineWidthProperty mLineWidth;
    private SXRColorMaskProperty mColorMask;
    private SXRAlphaProperty mAlphaTest;
    private SXRPolygonOffsetProperty mPolygonOffset;

    /**
     * Base constructor for all material types
     * @param classType actual material type
     * @param shaderType post effects related material type
     */
    SXRMaterialCommon(SXRMaterial.Type classType, int shaderType) {
        // Defaults are blending off, depth test and depth write on, single-sided lighting and
        // back-face culling.
        super(classType);
        // TYPE_DEFAULT and TYPE_TEXT leave mShaderType null, so getShaderType returns -1 and no
        // SGMaterialType is published.
        if (shaderType > TYPE_TEXT)
        {
            mShaderType = new SXRIntProperty(shaderType);
        }
        mAlphaBlend = new SXRAlphaBlendProperty();
        mAlphaBlend.setAlphaBlendingEnabled(false);

        mDepth = new SXRDepthProperty();
        mDepth.setDepthTestEnabled(true);
        mDepth.setWriteEnabled(true);

        mDoubleSidedLighting = new SXRIntProperty();
        mDoubleSidedLighting.set(0);

        mCullFace = new SXRCullFaceProperty();
        mCullFace.set(CullFace.Back.ordinal());
    }
    
    /* Public interface */

    /**
     * Returns whether depth test is enabled.
     * When depth test is enabled GPU will do depth comparison
     * to discard invisible fragments.
     * @see #setDepthTestEnabled
     */
    public boolean isDepthTestEnabled()
    {
        return mDepth.isDepthTestEnabled();
    }

    /**
     * Returns whether depth write is enabled.
     * When enabled, the distance from camera to the rendered fragment
     * will be stored in the depth buffer and available for depth test.
     * @see #setDepthWriteEnabled
     */
    public boolean isDepthWriteEnabled()
    {
        return mDepth.isWriteEnabled();
    }

    /**
     * Returns whether alpha blending is enabled.
     * Enable alpha blending for objects with transparent parts.
     * @see #setAlphaBlendEnabled
     */
    public boolean isAlphaBlendEnabled()
    {
        return mAlphaBlend.isAlphaBlendingEnabled();
    }

    /**
     * Returns color used used by blending equations.
     * It is a 32 bit RBGA value.
     * @see #setAlphaBlendColor
     * @return color formatted as 0xAARRGGBB
     */
    public int getAlphaBlendColor()
    {
        return mAlphaBlend.getColor();
    }

    /**
     * Returns the equation used for alpha channel blending.
     * @see #setAlphaBlendEquation
     */
    public BlendEquation getAlphaBlendEquationAlpha()
    {
        // Throws ArrayIndexOutOfBoundsException if the stored int is not a valid BlendEquation
        // ordinal. The blend getters below share this rule, and Loader writes raw ints straight
        // into this property.
        return BlendEquation.values()[mAlphaBlend.getBlendEquationAlpha()];
    }

    /**
     * Returns the equation used for color channel blending.
     * @see #setAlphaBlendEquation
     */
    public BlendEquation getAlphaBlendEquationColor()
    {
        return BlendEquation.values()[mAlphaBlend.getBlendEquationColor()];
    }

    /**
     * Returns the factor used for alpha channel blending destination fragment
     * @see #setAlphaBlendFactors
     */
    public BlendFactor getAlphaBlendDestFactorAlpha()
    {
        return BlendFactor.values()[mAlphaBlend.getDestinationFactorAlpha()];
    }

    /**
     * Returns the factor used for color channel blending destination fragment
     * @see #setAlphaBlendFactors
     */
    public BlendFactor getAlphaBlendDestFactorColor()
    {
        return BlendFactor.values()[mAlphaBlend.getDestinationFactorColor()];
    }

    /**
     * Returns the factor used for alpha channel blending source fragment
     * @see #setAlphaBlendFactors
     */
    public BlendFactor getAlphaBlendSrcFactorAlpha()
    {
        return BlendFactor.values()[mAlphaBlend.getSourceFactorAlpha()];
    }

    /**
     * Returns the factor used for color channel blending source fragment
     * @see #setAlphaBlendFactors
     */
    public BlendFactor getAlphaBlendSrcFactorColor()
    {
        return BlendFactor.values()[mAlphaBlend.getSourceFactorColor()];
    }


    /**
     * Returns how culling is done
     * @see #setCullFace
     */
    public CullFace getCullFace()
    {
        // The stored value must be a valid CullFace ordinal, or the lookup throws.
        return CullFace.values()[mCullFace.get()];
    }

    /**
     * Returns whether both sides of the geometry a rendered.
     * @see #setDoubleSided
     */
    public boolean isDoubleSided()
    {
        // Only the exact value 1 counts as double-sided.
        return (mDoubleSidedLighting.get() == 1);
    }

    /**
     * Returns line border width.
     * Useful when rendering lines only.
     * @see #setLineWidth
     */
    public float getLineWidth()
    {
        // No property means the default width of 1, and setLineWidth(1) restores that state by
        // removing the property.
        return (mLineWidth == null) ? 1 : mLineWidth.getWidth();
    }

    /**
     * Returns whether red component will be written to color buffer.
     * @see #setColorMask
     */
    public boolean getColorMaskR()
    {
        // Mask bits are 2 for red, 4 for green, 8 for blue and 16 for alpha. A null mask means
        // every channel is written.
        return (mColorMask == null) || ((mColorMask.getMask() & 2) != 0);
    }

    /**
     * Returns whether green component will be written to color buffer.
     * @see #setColorMask
     */
    public boolean getColorMaskG()
    {
        return (mColorMask == null) || ((mColorMask.getMask() & 4) != 0);
    }

    /**
     * Returns whether blue component will be written to color buffer.
     * @see #setColorMask
     */
    public boolean getColorMaskB()
    {
        return (mColorMask == null) || ((mColorMask.getMask() & 8) != 0);
    }

    /**
     * Returns whether alpha component will be written to color buffer.
     * @see #setColorMask
     */
    public boolean getColorMaskA()
    {
        return (mColorMask == null) || ((mColorMask.getMask() & 16) != 0);
    }
    /**
     * Returns current function used for to discard fragments.
     * @see #setAlphaTest
     */
    public ComparisonFunction getAlphaTestFunction()
    {
        // With no property the function is Always and the threshold is 0.
        return (mAlphaTest == null) ? ComparisonFunction.Always : ComparisonFunction.values()[mAlphaTest.getFunction()] ;
    }

    /**
     * Returns current threshold value for alpha test.
     * @see #setAlphaTest
     */
    public float getAlphaTestValue()
    {
        return (mAlphaTest == null) ? 0 : mAlphaTest.getReference();
    }

    public float getPolygonOffsetFactor()
    {
        // No property means both offsets are zero.
        return (mPolygonOffset == null) ? 0 : mPolygonOffset.getFactor();
    }

    public float getPolygonOffsetUnits()
    {
        return (mPolygonOffset == null) ? 0 : mPolygonOffset.getUnits();
    }

    
    /**
     * Enables or disables depth test. GPU tests if fragment is
     * is in front of previously rendered ones. 
     * and discard it if it is not.
     * With writing enabled, the depth value gets written to 
     * depth buffer if a fragment passes this test.
     * It is usually enabled for fully or partially opaque materials
     * and disabled for semi-transparent ones.
     * 
     * @param enabled whether to enable depth testing
     * @see #setDepthFunction
     * @see #setDepthWriteEnabled
     */
    public void setDepthTestEnabled(boolean enabled)
    {
        mDepth.setDepthTestEnabled(enabled);
    }

    /**
     * Enable depth writes into depth buffer.
     * With writing enabled, the depth value gets written to depth buffer if a fragment passes this test.
     * It is usually enabled for fully or partially opaque materials
     * and disabled for semi-transparent ones.
     * 
     * @param enabled whether to enable depth writing
     * @see #setDepthTestEnabled
     */
    public void setDepthWriteEnabled(boolean enabled)
    {
        mDepth.setWriteEnabled(enabled);
    }

    /**
     * Sets comparison function to use for depth test.
     * 
     * @param type type of the depth test function
     * @see #getDepthFunction
     */
    public void setDepthFunction(ComparisonFunction type)
    {
        // Stored as an ordinal, and getDepthFunction maps it back.
        mDepth.setDepthFunctionType(type.ordinal());
    }

    /**
     * Returns comparison type used for depth test.
     * 
     * @return depth function type
     * @see #setDepthFunction
     */
    public ComparisonFunction getDepthFunction() {
        return ComparisonFunction.values()[mDepth.getDepthFunctionType()];
    }

    /**
     * Enables or disables alpha blending.
     * With alpha blending enabled the fragment color is combined with
     * already written color.
     * It is usually used for materials with semi-transparent textures 
     * @see #setAlphaBlendEquation
     * @see #setAlphaBlendFactors
     */
    public void setAlphaBlendEnabled(boolean enabled)
    {
        mAlphaBlend.setAlphaBlendingEnabled(enabled);
    }

    /**
     * Sets color used used by blending equations.
     * It is a 32 bit RBGA value.
     * @param color a 32 bit RBGA value
     * @see #setAlphaBlendFactors(BlendFactor, BlendFactor, BlendFactor, BlendFactor)
     */
    public void setAlphaBlendColor(int color)
    {
        mAlphaBlend.setColor(color);
    }

    /**
     * Sets equations to use for alpha blending.
     * 
     * @param equationColor equation for RGB channels
     * @param equationAlpha equation for alpha channel
     * @see #setAlphaBlendFactors(BlendFactor, BlendFactor, BlendFactor, BlendFactor)
     */
    public void setAlphaBlendEquation(BlendEquation equationColor, BlendEquation equationAlpha)
    {
        mAlphaBlend.setBlendEquation(equationColor.ordinal(), equationAlpha.ordinal());
    }
    
    /**
     * Sets blending factors to be used for alpha blending for each source and destination fragment channel.
     * The factors are used to multiply with source and destination fragment
     * to compose them into resulting fragments. Distinct blending factors can be set for RGB channels
     * and for the alpha channel.
     * @param sourceColor factor used for color channels for source fragment
     * @param destinationColor factor used for color channels for destination fragment
     * @param sourceAlpha factor used for alpha channels for source fragment
     * @param destinationAlpha factor used for alpha channels for destination fragment
     * @see #setAlphaBlendEquation
     * @see #setAlphaBlendColor
     */
    public void setAlphaBlendFactors(BlendFactor sourceColor, BlendFactor destinationColor, BlendFactor sourceAlpha, BlendFactor destinationAlpha)
    {
        mAlphaBlend.setFactorsSeparate(sourceColor.ordinal(), destinationColor.ordinal(), sourceAlpha.ordinal(), destinationAlpha.ordinal());
    }

    /**
     * Sets whether both sides of the geometry a rendered.
     * @param enabled whether to render both sides.
     * @see #setCullFace
     * @see #isDoubleSided
     */
    public void setDoubleSided(boolean enabled)
    {
        mDoubleSidedLighting.set(enabled ? 1 : 0);
    }

    /**
     * Specifies whether to cull and which triangles to cull.
     * @param mode either culling is disabled, front or back side triangles are discarded
     * @see #getCullFace
     * @see #setDoubleSided
     */
    public void setCullFace(CullFace mode)
    {
        mCullFace.set(mode.ordinal());
    }


    /**
     * Sets thickness of line when rendering with line primitive.
     * @param width thickness of line when is ased for rendering with a line primitive type
     * @see #getLineWidth
     */
    public void setLineWidth(float width)
    {
        // Zero and negative widths are rejected before any state changes.
        if (width <= 0) {
            throw new IllegalArgumentException("Parameter width should be positive");
        }

        // A width of exactly 1 is the default, so the optional property is dropped instead of
        // stored, and getLineWidth then reports 1.
        if (Float.compare(width, 1) == 0)
        {
            removeProperty(PROP_LINE_WIDTH);
            mLineWidth = null;
        }
        else
        {
            // Created and registered on first use only; later calls just update the width.
            if (mLineWidth == null)
            {
                mLineWidth = new SXRLineWidthProperty();
                addProperty(PROP_LINE_WIDTH, mLineWidth);
            }
            mLineWidth.setWidth(width);
        }
    }
    
    /**
     * Sets whether to write RGBA to color buffer
     * @param writeR whether to write red channel
     * @param writeG whether to write green channel
     * @param writeB whether to write blue channel
     * @param writeA whether to write alpha channel
     * @see #getColorMaskR
     * @see #getColorMaskG
     * @see #getColorMaskB
     * @see #getColorMaskA
     */
    public void setColorMask(boolean writeR, boolean writeG, boolean writeB, boolean writeA)
    {
        // All four channels on is the default, which is represented by having no property.
        if (writeR && writeG && writeB && writeA)
        {
            mColorMask = null;
            removeProperty(PROP_COLOR_MASK);
        }
        else
        {
            if (mColorMask == null)
            {
                mColorMask = new SXRColorMaskProperty();
                addProperty(PROP_COLOR_MASK, mColorMask);
            }
            // Bit 0 is always set, so a stored mask is never zero. For example, red and alpha only
            // gives 1|2|16 = 19, and all channels off gives 1.
            int mask = 1;
            if (writeR) mask |= 2;
            if (writeG) mask |= 4;
            if (writeB) mask |= 8;
            if (writeA) mask |= 16;
            mColorMask.setMask(mask);
        }
    }

    /**
     * Sets operation and threshold for alpha value to use for fragment discarding.
     * GPU can handle fragment alpha values in two ways: by alpha test or by blending.
     * This property controls alpha test. Alpha test does not require sorting, and therefore can be more efficient to use.
     * But it produces less natural anti-aliasing effect (stencil-like) than blending. 
     *
     * The alpha test is pretty simple: it compares specified value with the current alpha,
     * and if it satisfies the comparison function, it stays untouched.
     * Objects with alpha test do not need to be sorted before rendering.
     * 
     * @param type compare type to use with alpha value and threshold value
     * @param value threshold value to use with compare type
     * @see #getAlphaTestFunction
     * @see #getAlphaTestValue
     */
    public void setAlphaTest(ComparisonFunction type, float value)
    {
        // Always discards nothing, so it is represented by removing the property. The value
        // argument is dropped in that case.
        if (type == ComparisonFunction.Always)
        {
            if (mAlphaTest != null) 
            {
                removeProperty(PROP_ALPHA_TEST);
                mAlphaTest = null;
            }
        }
        else
        {
            if (mAlphaTest == null)
            {
                mAlphaTest = new SXRAlphaProperty();
                addProperty(PROP_ALPHA_TEST, mAlphaTest);
            }
            mAlphaTest.setFunction(type.ordinal(), value);
        }
    }
    
    /**
     * Allows to control depth increment to drawn fragments
     *
     * @param factor scale factor for depth increment
     * @param units bias factor for depth increment
     */
    public void setPolygonOffset(float factor, float units)
    {
        // Once created, the property is kept and updated even for (0, 0). It is only created when
        // at least one value is nonzero.
        if (mPolygonOffset != null)
        {
            mPolygonOffset.set(factor, units);
        } else if ((factor != 0) || (units != 0))
        {
            // Values are set before addProperty, so the property is registered already holding
            // them.
            mPolygonOffset = new SXRPolygonOffsetProperty();
            mPolygonOffset.set(factor, units);
            addProperty(PROP_POLYGON_OFFSET, mPolygonOffset);
        }
    }
    
    /* Internal/service methods */    
    

    /**
     * Get the shader type associated with this material.
     * Returns -1 if no shader type is set.
     * @return int shader type associated with this material.
     */    
    final int getShaderType()
    {
        return (mShaderType == null) ? -1 : mShaderType.get();
    }
    
    /**
     * Copies the common settings of material into this one; mShaderType is not copied. Required
     * properties are updated in place. Optional ones are copied only when the source has them, so
     * an optional value already set here stays when the source has none.
     */
    final void copyCommonProperties(SXRMaterialCommon material)
    {
        mDepth.setDepthTestEnabled(material.mDepth.isDepthTestEnabled());
        mDepth.setWriteEnabled(material.mDepth.isWriteEnabled());
    
        mAlphaBlend.setAlphaBlendingEnabled(material.mAlphaBlend.isAlphaBlendingEnabled());
        mAlphaBlend.setColor(material.mAlphaBlend.getColor());
        mAlphaBlend.setBlendEquation(material.mAlphaBlend.getBlendEquationColor(), material.mAlphaBlend.getBlendEquationAlpha());
        mAlphaBlend.setFactorsSeparate(material.mAlphaBlend.getSourceFactorColor(), material.mAlphaBlend.getDestinationFactorColor(), 
                material.mAlphaBlend.getSourceFactorAlpha(), material.mAlphaBlend.getDestinationFactorAlpha());

        mDoubleSidedLighting.set(material.mDoubleSidedLighting.get());
        
        mCullFace.set(material.mCullFace.get());

        if (material.mLineWidth != null)
        {
            // Goes through setLineWidth, which checks the width and handles the width-1 case.
            setLineWidth(material.mLineWidth.getWidth());
        }

        if (material.mColorMask != null)
        {
            if (mColorMask == null)
            {
                mColorMask = new SXRColorMaskProperty();
                addProperty(PROP_COLOR_MASK, mColorMask);
            }
            mColorMask.setMask(material.mColorMask.getMask());
        }

        if (material.mAlphaTest != null)
        {
            if (mAlphaTest == null)
            {
                mAlphaTest = new SXRAlphaProperty();
                addProperty(PROP_ALPHA_TEST, mAlphaTest);
            }
            mAlphaTest.setFunction(material.mAlphaTest.getFunction(), material.mAlphaTest.getReference());
        }

        if (material.mPolygonOffset != null)
        {
            if (mPolygonOffset == null)
            {
                mPolygonOffset = new SXRPolygonOffsetProperty();
                mPolygonOffset.set(material.mPolygonOffset.getFactor(), material.mPolygonOffset.getUnits());
                addProperty(PROP_POLYGON_OFFSET, mPolygonOffset);
            }
            else
            {
                mPolygonOffset.set(material.mPolygonOffset.getFactor(), material.mPolygonOffset.getUnits());
            }
        }
    }

    /**
     * Publishes the optional properties only when they are present, then the four that always
     * exist. removeCommonProperties must test the same fields, so that every name added here is
     * also removed.
     */
    final void addCommonProperties(PropertyContainer container)
    {
        if (mShaderType != null) 
        {
            container.add(PROP_MATERIAL_TYPE, mShaderType);
        }
        
        if (mLineWidth != null)
        {
            container.add(PROP_LINE_WIDTH, mLineWidth);
        }

        if (mColorMask != null)
        {
            container.add(PROP_COLOR_MASK, mColorMask);
        }

        if (mAlphaTest != null)
        {
            container.add(PROP_ALPHA_TEST, mAlphaTest);
        }

        if (mPolygonOffset != null)
        {
            container.add(PROP_POLYGON_OFFSET, mPolygonOffset);
        }

        container.add(PROP_DOUBLESIDED_LIGHTING, mDoubleSidedLighting);
        container.add(PROP_DEPTH_TEST, mDepth);
        container.add(PROP_ALPHA_BLEND, mAlphaBlend);
        container.add(PROP_CULL_FACE, mCullFace);
    }

    /**
     * Mirrors addCommonProperties. The null checks must match so that absent optional properties
     * are not removed.
     */
    final void removeCommonProperties(PropertyContainer container)
    {
        if (mShaderType != null)
        {
            container.remove(PROP_MATERIAL_TYPE);
        }
        if (mLineWidth != null)
        {
            container.remove(PROP_LINE_WIDTH);
        }
        if (mColorMask != null)
        {
            container.remove(PROP_COLOR_MASK);
        }
        if (mAlphaTest != null)
        {
            container.remove(PROP_ALPHA_TEST);
        }
        if (mPolygonOffset != null)
        {
            container.remove(PROP_POLYGON_OFFSET);
        }
        container.remove(PROP_DOUBLESIDED_LIGHTING);
        container.remove(PROP_DEPTH_TEST);
        container.remove(PROP_ALPHA_BLEND);
        container.remove(PROP_CULL_FACE);
    }

    /**
     * Binds one render pass's native material to a SXRMaterialCommon. Registered as a container of
     * that material, it forwards named properties to the native object.
     */
    final static class Holder implements PropertyContainer
    {
        private SXRMaterialNative mMaterialNative;
        private SXRMaterialCommon mMaterial;

        public Holder(String renderPass, SXRMaterialCommon material)
        {
            mMaterialNative = new SXRMaterialNative(renderPass);
            mMaterial = material;
            // Registering as a container lets the material push its properties into the native
            // material.
            mMaterial.addContainer(this);
        }

        /**
         * Unregisters from the material and drops both references. Any later call on this holder
         * fails with NullPointerException.
         */
        public void recycle()
        {
            mMaterial.removeContainer(this);
            mMaterialNative = null;
            mMaterial = null;
        }
        public void setMaterial(SXRMaterialCommon material)
        {
            // Passing the same material does nothing. Otherwise the registration moves to the new
            // material while the native object is kept.
            if (mMaterial != material)
            {
                mMaterial.removeContainer(this);
                mMaterial = material;
                mMaterial.addContainer(this);
            }
        }

        public SXRMaterialNative getMaterialNative()
        {
            return mMaterialNative;
        }

        public  SXRMaterialCommon getMaterial()
        {
            return mMaterial;
        }

        @Override
        public void add(String name, SXRProperty property)
        {
            mMaterialNative.setProperty(name, property);
        }

        @Override
        public void remove(String name)
        {
            mMaterialNative.removeProperty(name);
        }

        /**
         * A holder does not handle nested native materials, color or blend mode, so these methods
         * do nothing.
         */
        @Override
        public void add(SXRMaterialNative material)
        {
        }

        @Override
        public void remove(SXRMaterialNative material)
        {
        }

        @Override
        public void setColor(float r, float g, float b, float a)
        {
        }

        @Override
        public void setBlendMode(int mode)
        {
        }
    };

    /**
     * Collects material state through callbacks, then applies it in createMaterial to the material
     * returned by getMaterial.
     */
    abstract static class Loader
    {
        abstract public void onTexture(String name, SXRTexture texture);
        abstract public void onProperty(String name, float x, float y, float z, float w);
        /**
         * Scalar properties are ignored unless a subclass overrides these methods.
         */
        public void onProperty(String name, float v)
        {
        }
        public void onProperty(String name, int v)
        {
        }

        public final void setName(String name)
        {
            mName = name;
        }

        public final void onDoubleSided()
        {
            mDoubleSided = true;
        }

        /**
         * Only this call turns blending on. The six-argument overload only records factors and
         * equations.
         */
        public final void onAlphaBlend()
        {
            mAlphaBlend = true;
        }

        public final void onAlphaMask(float alphaCutoff)
        {
            mAlphaMask = true;
            mAlphaCutoff = alphaCutoff;
        }

        /**
         * Values are raw BlendFactor and BlendEquation ordinals and are not checked here. The
         * material's getters later index enum arrays with them.
         */
        public final void onAlphaBlend(int srcColorFactor,
                             int dstColorFactor,
                             int srcAlphaFactor,
                             int dstAlphaFactor,
                             int colorEquation,
                             int alphaEquation)
        {
            mSrcColorFactor = srcColorFactor;
            mDstColorFactor = dstColorFactor;
            mSrcAlphaFactor = srcAlphaFactor;
            mDstAlphaFactor = dstAlphaFactor;
            mColorEquation = colorEquation;
            mAlphaEquation = alphaEquation;
        }

        public final void onPolygonOffset(float factor, float units)
        {
            mPolygonOffsetFactor = factor;
            mPolygonOffsetUnits = units;
        }

        /**
         * Each call applies the collected state to whatever getMaterial returns at that moment.
         */
        public final SXRMaterialCommon createMaterial()
        {
            SXRMaterialCommon m = getMaterial();
            if (mAlphaBlend)
            {
                m.setAlphaBlendEnabled(true);
                // Writes the ordinals directly to the property, without going through the
                // enum-typed setters.
                m.mAlphaBlend.setFactorsSeparate(mSrcColorFactor, mDstColorFactor, mSrcAlphaFactor, mDstAlphaFactor);
                m.mAlphaBlend.setBlendEquation(mColorEquation, mAlphaEquation);
            }
            if (mAlphaMask)
            {
                // An alpha mask becomes an alpha test using GreaterEqual and the recorded cutoff.
                m.setAlphaTest(ComparisonFunction.GreaterEqual, mAlphaCutoff);
            }
            if (mDoubleSided)
            {
                // Double-sided turns culling off and also turns double-sided lighting on.
                m.setCullFace(CullFace.Off);
                m.setDoubleSided(true);
            }
            // Always called. With the default (0, 0) no property is created, unless the material
            // already has one, which is then reset to zeros.
            m.setPolygonOffset(mPolygonOffsetFactor, mPolygonOffsetUnits);

            // Without a name from setName, the material keeps its own name.
            if (mName != null)
            {
                m.setName(mName);
            }
            return m;
        }

        abstract protected SXRMaterialCommon getMaterial();

        private boolean mDoubleSided = false;
        private boolean mAlphaBlend = false;
        private boolean mAlphaMask = false;
        private float   mAlphaCutoff = 0;
        private float mPolygonOffsetFactor = 0f;
        private float mPolygonOffsetUnits = 0f;
        private String mName = null;
        /**
         * Default blending uses SrcAlpha and OneMinusSrcAlpha for color, One and OneMinusSrcAlpha
         * for alpha, and Add for both equations.
         */
        private int mSrcColorFactor = BlendFactor.SrcAlpha.ordinal();
        private int mDstColorFactor = BlendFactor.OneMinusSrcAlpha.ordinal();
        private int mSrcAlphaFactor = BlendFactor.One.ordinal();
        private int mDstAlphaFactor = BlendFactor.OneMinusSrcAlpha.ordinal();
        private int mColorEquation = BlendEquation.Add.ordinal();
        private int mAlphaEquation = BlendEquation.Add.ordinal();
    };

}

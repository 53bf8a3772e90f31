package com.samsung.android.sxr;

/**
 * The property names used by the predefined effects and texture samplers.
 */
public final class SXRPropertyNames {

    /**
     * The built-in property name for the texture used to color
     * surfaces.
     */
    public static final String TEXTURE_DIFFUSE = "SGTexture";

    /**
     * The built-in property name for the blend mode between the surface
     * and the color/texture.
     */
    static final String BLEND_MODE = "SGBlendMode";

    /**
     * The built-in property name for the surface color.
     */
    public static final String COLOR_DIFFUSE = "SGColor";

    /**
     * The built-in property name for the offset applied to surface colors.
     */
    public static final String COLOR_OFFSET = "SGColorOffset";

    /**
     * The built-in property name for the emissive texture.
     */
    public static final String TEXTURE_EMISSIVE = "SGEmissiveTexture";

    /**
     * The built-in property name for the emissive color.
     */
    public static final String COLOR_EMISSIVE = "SGEmissiveColor";

    /**
     * The built-in property name for the specular texture.
     */
    public static final String TEXTURE_SPECULAR = "SGSpecularTexture";

    /**
     * The built-in property name for the color used to create specular
     * highlights.
     */
    public static final String COLOR_SPECULAR = "SGSpecularColor";

    /**
     * The built-in property name for the normal texture.
     */
    public static final String TEXTURE_NORMAL = "SGNormalTexture";

    /**
     * The built-in property name for the multiplier used to scale the
     * normal vectors created from the normal texture.
     */
    public static final String FACTOR_NORMAL = "SGNormalScale";

    /**
     * The built-in property name for the occlusion texture.
     */
    public static final String TEXTURE_OCCLUSION = "SGOcclusionTexture";

    /**
     * The built-in property name for the floating point value representing
     * how much influence the occlusion texture has.
     */
    public static final String FACTOR_OCCLUSION = "SGOcclusionFactor";

    /**
     * The built-in property name for the depth texture.
     */
    public static final String TEXTURE_DEPTH = "SGDepthTexture";

    /**
     * The built-in property name for the floating point value representing
     * the metallic factor value.
     */
    public static final String FACTOR_METALLIC = "SGMetallicFactor";

    /**
     * The built-in property name for the floating point value representing
     * the roughness factor value.
     */
    public static final String FACTOR_ROUGHNESS = "SGRoughnessFactor";

        /**
     * The built-in property name for the texture used to determine the
     * metalness and roughness factors.
     */
    public static final String TEXTURE_METALLICROUGHNESS = "SGMetallicRoughnessTexture";

    /**
     * The built-in property name for the ambient color.
     */
    public static final String COLOR_AMBIENT = "SGAmbientColor";

    /**
     * The built-in property name for the intensity of a light.
     */
    public static final String LIGHT_INTENSITY = "SGLightIntensity";

    /**
     * The built-in property name for the shininess.
     */
    public static final String FACTOR_SHININESS = "SGShininess";

    /**
     * The built-in property name for the constant attenuation factor
     * of a light.
     */
    public static final String LIGHT_ATTEN_CONSTANT = "SGConstantAttenuation";

    /**
     * The built-in property name for the linear attenuation factor
     * of a light.
     */
    public static final String LIGHT_ATTEN_LINEAR = "SGLinearAttenuation";

    /**
     * The built-in property name for the quadratic attenuation factor
     * of a light.
     */
    public static final String LIGHT_ATTEN_QUADRATIC = "SGQuadraticAttenuation";

    /**
     * The built-in property name for the distance of a light.
     */
    public static final String LIGHT_DISTANCE = "SGDistance";

    /**
     * The built-in property name for the spot cutoff angle.
     */
    public static final String LIGHT_SPOT_CUTOFF = "SGSpotCutoff";

    /**
     * The built-in property name for the spot light exponent.
     */
    public static final String LIGHT_SPOT_EXPONENT = "SGSpotExponent";

    /**
     * The built-in property name for the transform applied to a texture.
     */
    public static final String TEXTURE_TRANSFORM = "SGTextureTransform";

    /**
     * The built-in property name for the scale.
     */
    public static final String NODE_SCALE = "SGScale";

    /**
     *  The built-in property name for the position.
     */
    public static final String NODE_POSITION = "SGPosition";

    /**
     * The built-in property name for the rotation.
     */
    public static final String NODE_ROTATION = "SGRotation";

    /**
     * The built-in property name for the opacity.
     */
    public static final String NODE_OPACITY = "SGOpacity";

        /**
     * The built-in property name for the world matrix.
     */
    public static final String MATRIX_WORLD = "SGWorld";

    /**
     * The built-in property name for the projection matrix.
     */
    public static final String MATRIX_PROJECTION = "SGProjection";

    /**
     * The built-in property name for the world * view * projection matrix.
     */
    public static final String MATRIX_WVP = "SGWorldViewProjection";

    /**
     * The built-in property name for the morph animation.
     */
    public static final String ANIMATION_MORPH = "SGMorph";

    /**
     * The built-in property name for the texture rectangle.
     */
    public static final String TEXTURE_RECT = "SGTextureRect";
}

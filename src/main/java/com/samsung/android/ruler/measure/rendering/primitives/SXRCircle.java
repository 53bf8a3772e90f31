/*
 * Renders a circle measurement as a single textured mesh whose node transform lays a shared
 * geometry onto the measured circle's plane. The constructor configures the material from the
 * given colour, texture, program and stroke width. update sets rotation, centre and scale from the
 * native Circle, and createWorld builds that same transform as a matrix without changing the node.
 * Subclasses reach the mesh and dot count through the protected accessors.
 */
package com.samsung.android.ruler.measure.rendering.primitives;

import com.samsung.android.ruler.measure.MyVec3;
import com.samsung.android.ruler.measure.jni.Circle;
import com.samsung.android.ruler.measure.rendering.SXRRendererContext;
import com.samsung.android.ruler.measure.rendering.utils.CameraParams;
import com.samsung.android.ruler.measure.rendering.utils.Utils;
import com.samsung.android.sxr.SXRGeometry;
import com.samsung.android.sxr.SXRMaterialCommon;
import com.samsung.android.sxr.SXRMaterialCustom;
import com.samsung.android.sxr.SXRMatrix4f;
import com.samsung.android.sxr.SXRNodeMesh;
import com.samsung.android.sxr.SXRQuaternion;
import com.samsung.android.sxr.SXRShaderProgram;
import com.samsung.android.sxr.SXRTexture;
import com.samsung.android.sxr.SXRTextureBitmap;
import com.samsung.android.sxr.SXRVector3f;
import com.samsung.android.sxr.SXRVector4f;

public class SXRCircle extends SXRPrimitive {
    /**
     * Passed to the shader as the primitive count and returned by getDensity.
     */
    protected static final int CIRCLE_DOT_COUNT = 360;

    private static final String PRIMITIVE_COUNT_PROPERTY_NAME = "SGPrimitiveCount";
    private static final String COLOR_PROPERTY_NAME           = "SGColor";
    private static final String LINE_WIDTH_PROPERTY_NAME      = "SGLineWidth";
    private static final String TEXTURE_ASPECT_PROPERTY_NAME  = "SGTextureAspect";

    private static final SXRVector3f AXIS_Z = new SXRVector3f(0, 0, 1);

    private static final SXRVector4f CENTER_POINT = new SXRVector4f(0, 0, 0, 1);

    private SXRVector3f mNormal = new SXRVector3f();
    private final SXRNodeMesh     mCircle;

    public SXRCircle(SXRRendererContext context, int color, SXRTexture texture, SXRShaderProgram program, SXRGeometry geometry, float strokeWidth, boolean isAnchored) {
        super(context, isAnchored);
        mCircle = createCircle(color, texture, program, geometry, strokeWidth);
        addNode(mCircle);
    }

    protected SXRNodeMesh getCircleMesh() {
        return mCircle;
    }

    protected int getDensity() {
        return CIRCLE_DOT_COUNT;
    }

    /**
     * Builds an orthonormal frame around the unit plane normal: cross = Z × normal lies in the
     * plane, and ortho = normal × cross completes it. For normal (0, 1, 0), cross is (-1, 0, 0)
     * and ortho is (0, 0, 1).
     */
    private SXRQuaternion calculateRotation(Circle circle) {
        SXRVector3f normal = new SXRVector3f(circle.getPlaneNormal().getX(), circle.getPlaneNormal().getY(),
                circle.getPlaneNormal().getZ()).normalize();

        SXRVector3f cross = SXRVector3f.createCrossed(AXIS_Z, normal).normalize();
        SXRVector3f ortho = SXRVector3f.createCrossed(normal, cross);

        SXRMatrix4f mat = new SXRMatrix4f(
            cross.x, ortho.x, normal.x, 0,
            cross.y, ortho.y, normal.y, 0,
            cross.z, ortho.z, normal.z, 0,
              0,       0,   0, 1
        );
        return mat.getQuaternion();
    }

    private SXRNodeMesh createCircle(int color, SXRTexture texture, SXRShaderProgram program, SXRGeometry geometry, float lineWidth) {
        SXRMaterialCustom circleMaterial = new SXRMaterialCustom();
        circleMaterial.setAlphaBlendEnabled(true);
        circleMaterial.setDepthWriteEnabled(false);
        circleMaterial.setInt(PRIMITIVE_COUNT_PROPERTY_NAME, CIRCLE_DOT_COUNT);
        circleMaterial.setTexture("SGTexture", texture);

        circleMaterial.setVector4f(COLOR_PROPERTY_NAME, Utils.colorToVector(color));
        circleMaterial.setFloat(LINE_WIDTH_PROPERTY_NAME, lineWidth);
        // The float cast on the height keeps this a float division rather than an integer one.
        circleMaterial.setFloat(TEXTURE_ASPECT_PROPERTY_NAME, ((SXRTextureBitmap) texture).getWidth() / (float) ((SXRTextureBitmap) texture).getHeight());
        circleMaterial.setProgram(program);
        circleMaterial.setCullFace(SXRMaterialCommon.CullFace.Off);

        SXRNodeMesh circle = new SXRNodeMesh();
        circle.setVisibilityMask(196608L);
        circle.setGeometry(geometry);
        circle.setMaterial(circleMaterial);

        return circle;
    }

    /**
     * Scale is the diameter in both in-plane axes and 1 along the normal, so radius 0.1 gives 0.2
     * by 0.2 by 1.
     */
    public void update(Circle circle, CameraParams cameraParams) {
        mCircle.setRotation(calculateRotation(circle));
        SXRVector3f position = new SXRVector3f(circle.getCenter().getX(), circle.getCenter().getY(), circle.getCenter().getZ());
        mCircle.setPosition(position);

        float radius = circle.getRadius();
        mCircle.setScale(2 * radius, 2 * radius, 1);
    }

    /**
     * Composes the same translation, rotation and scale that update applies to the node, so the
     * two must change together.
     */
    protected SXRMatrix4f createWorld(Circle circle) {
        float radius = circle.getRadius();
        MyVec3 center = circle.getCenter();
        return SXRMatrix4f.compose(
            new SXRVector3f(center.getX(), center.getY(), center.getZ()),
            calculateRotation(circle),
            new SXRVector3f(2 * radius, 2 * radius, 1)
        );
    }
}

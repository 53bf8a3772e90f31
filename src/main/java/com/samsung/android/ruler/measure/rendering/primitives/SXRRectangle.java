/*
 * Renders a measured rectangle as an outlined mesh with corner points, plus screen-space label
 * bubbles for width, height and area and a pin beside the area bubble. The constructor builds
 * every node once. Each update places the unit-square mesh by scale, rotation and position, then
 * reuses the primitive's transform as a view × world matrix. updateBubble and the area label use
 * it to move fixed local points into view space, clip them and project them to pixels. The
 * anchored flag given at construction fixes colors and line width for the object's lifetime.
 */
package com.samsung.android.ruler.measure.rendering.primitives;

import com.samsung.android.ruler.measure.MyVec3;
import com.samsung.android.ruler.measure.jni.Rectangle;
import com.samsung.android.ruler.measure.rendering.SXRRendererContext;
import com.samsung.android.ruler.measure.rendering.utils.CameraParams;
import com.samsung.android.ruler.measure.rendering.utils.Utils;
import com.samsung.android.sxr.SXRMaterialCommon;
import com.samsung.android.sxr.SXRMaterialCustom;
import com.samsung.android.sxr.SXRMatrix4f;
import com.samsung.android.sxr.SXRNode;
import com.samsung.android.sxr.SXRNodeMesh;
import com.samsung.android.sxr.SXRQuaternion;
import com.samsung.android.sxr.SXRTexture;
import com.samsung.android.sxr.SXRTextureBitmap;
import com.samsung.android.sxr.SXRVector2f;
import com.samsung.android.sxr.SXRVector4f;

import java.util.ArrayList;

public class SXRRectangle extends SXRPrimitive {
    private static final String LINE_WIDTH_PROPERTY_NAME = "SGLineWidth";
    private static final String POINT_SIZE_PROPERTY_NAME = "SGPointSize";
    private static final String TEXTURE_ASPECT_PROPERTY_NAME = "SGTextureAspect";
    private static final SXRMatrix4f ROTATION_Z = SXRMatrix4f.createRotationZ((float) Math.toRadians(90.0f));
    /**
     * Points on the unit square that the mesh is scaled from: the center, and corners where 0→1
     * runs along local x (the width edge) and 0→2 along local y (the height edge).
     */
    private static final SXRVector4f RECT_POINT_CENTER = new SXRVector4f(0.0f, 0.0f, 0.0f, 1.0f);
    private static final SXRVector4f RECT_POINT_0 = new SXRVector4f(0.5f, 0.5f, 0.0f, 1.0f);
    private static final SXRVector4f RECT_POINT_1 = new SXRVector4f(-0.5f, 0.5f, 0.0f, 1.0f);
    private static final SXRVector4f RECT_POINT_2 = new SXRVector4f(0.5f, -0.5f, 0.0f, 1.0f);

    private SXRNode mRect;
    private Bubble mBubbleWidth;
    private Bubble mBubbleHeight;
    private Bubble mBubbleArea;
    private Pin mPin;

    /**
     * The pin is added under the area bubble rather than to this primitive, so it is positioned
     * relative to that bubble.
     */
    public SXRRectangle(SXRRendererContext context, boolean anchored) {
        super(context, anchored);
        mRect = createRect();
        addNode(mRect);

        mBubbleWidth = createBubble();
        addNode(mBubbleWidth);
        mBubbleHeight = createBubble();
        addNode(mBubbleHeight);
        mBubbleArea = createBubble();
        addNode(mBubbleArea);
        mPin = createPin();
        mBubbleArea.addNode(mPin);
    }

    /**
     * Builds two meshes under one node: the outline, whose color and width follow the anchored
     * flag, and the corner points, which use the full stroke color whatever the flag. Both blend
     * with alpha, skip depth writes and draw both faces.
     */
    private SXRNode createRect() {
        final SXRNode rect = new SXRNode();

        // create rect
        final SXRMaterialCustom material = new SXRMaterialCustom();
        material.setAlphaBlendEnabled(true);
        material.setDepthWriteEnabled(false);
        final SXRTexture texture = getContext().getLineWithShadowTexture();
        material.setTexture("SGTexture", texture);
        final int color = isAnchored() ? getContext().getStrokeRulerColor() : getContext().getStrokeRulerDimColor();
        material.setVector4f("SGColor", Utils.colorToVector(color));
        material.setFloat(LINE_WIDTH_PROPERTY_NAME, isAnchored() ? getContext().getAnchoredLineWidth() : getContext().getLineWidth());
        // Width over height of the line texture, e.g. a 64×16 bitmap gives 4.0; the cast requires
        // that texture to be an SXRTextureBitmap.
        material.setFloat("SGTextureAspect", (float) ((SXRTextureBitmap) texture).getWidth() / (float) ((SXRTextureBitmap) texture).getHeight());
        material.setProgram(getContext().createRectProgramWithShadow());
        material.setCullFace(SXRMaterialCommon.CullFace.Off);

        final SXRNodeMesh mesh = new SXRNodeMesh();
        mesh.setVisibilityMask(196608L);
        mesh.setGeometry(getContext().createRectGeometry());
        mesh.setMaterial(material);
        rect.addNode(mesh);

        // create rect corners
        final SXRMaterialCustom pointMaterial = new SXRMaterialCustom();
        pointMaterial.setAlphaBlendEnabled(true);
        pointMaterial.setDepthWriteEnabled(false);
        pointMaterial.setTexture("SGTexture", getContext().getPointTexture());
        pointMaterial.setVector4f("SGColor", Utils.colorToVector(getContext().getStrokeRulerColor()));
        pointMaterial.setFloat(POINT_SIZE_PROPERTY_NAME, getContext().getPointSize());
        pointMaterial.setProgram(getContext().createRectCornersProgram());
        pointMaterial.setCullFace(SXRMaterialCommon.CullFace.Off);

        final SXRNodeMesh pointMesh = new SXRNodeMesh();
        pointMesh.setVisibilityMask(196608L);
        pointMesh.setGeometry(getContext().createRectCornersGeometry());
        pointMesh.setMaterial(pointMaterial);
        rect.addNode(pointMesh);
        return rect;
    }

    private Bubble createBubble() {
        return new Bubble(getContext(),
                isAnchored() ? getContext().getStrokeRulerBubbleColor() : getContext().getStrokeRulerDimBubbleColor(),
                getContext().getRulerTextColor());
    }

    /**
     * Builds axes from the corners: x from point 0 to point 3, y from point 0 to point 1, z as
     * their cross product. Transposing turns the axis rows into columns before ROTATION_Z is
     * composed in. axisY is not re-orthogonalized, so the result is a pure rotation only when
     * those edges are perpendicular. At least four points are needed, and null gives the identity.
     */
    private SXRQuaternion calculateRotation(Rectangle rectangle) {
        final SXRQuaternion quaternion;
        if (rectangle == null) {
            quaternion = SXRQuaternion.getIdentity();
        } else {
            final ArrayList<MyVec3> points = rectangle.getPoints();
            final MyVec3 point = points.get(0);
            final MyVec3 axisX = points.get(3).substract(point).unit();
            final MyVec3 axisY = points.get(1).substract(point).unit();
            final MyVec3 axisZ = axisX.cross(axisY).unit();

            final SXRMatrix4f rotation = new SXRMatrix4f(
                    axisX.getX(), axisX.getY(), axisX.getZ(), 0,
                    axisY.getX(), axisY.getY(), axisY.getZ(), 0,
                    axisZ.getX(), axisZ.getY(), axisZ.getZ(), 0,
                    0, 0, 0, 1);
            rotation.transpose();
            rotation.multiply(ROTATION_Z);
            quaternion = rotation.getQuaternion();
        }
        return quaternion;
    }

    /**
     * Scale, rotation and position must be set before mRect's world transform is read, since view
     * × that transform is what moves the RECT_POINT constants into view space for every label
     * below.
     */
    public void update(Rectangle rectangle, CameraParams cameraParams) {
        final MyVec3 dimension = rectangle.getDimension();
        mRect.setScale(dimension.getX(), dimension.getY(), dimension.getZ());

        final MyVec3 center = rectangle.getCenter();
        mRect.setRotation(calculateRotation(rectangle));
        mRect.setPosition(center.getX(), center.getY(), center.getZ());

        getTransform().set(cameraParams.view);
        getTransform().multiply(mRect.getWorldTransform());

        updateBubble(mBubbleWidth, RECT_POINT_0, RECT_POINT_1, getContext().createDistanceText(rectangle.getWidth()), cameraParams);
        updateBubble(mBubbleHeight, RECT_POINT_0, RECT_POINT_2, getContext().createDistanceText(rectangle.getHeight()), cameraParams);

        // The area label is anchored at the center and shown only when that point's z is at least
        // zNear; while hidden, the bubble and pin keep their last positions.
        SXRVector4f p = getTransform().transformVector(RECT_POINT_CENTER);
        final boolean bubbleAreaVisibility = cameraParams.isPointInCameraSpace(p);
        if (bubbleAreaVisibility) {
            p = cameraParams.pointToScreen(cameraParams.projection, p);
            mBubbleArea.update(p.x, p.y, cameraParams.getRotationToOrientation(), getContext().createAreaText(rectangle.getArea()));

            final SXRVector2f areaBubbleSize = mBubbleArea.getSize();
            // The pin sits right of the bubble by the pin padding and is centered vertically, e.g.
            // a 200×60 bubble with padding 8 puts it at (208, 30).
            final float pinPoseX = areaBubbleSize.x + getContext().getPinPadding();
            mPin.update(pinPoseX, areaBubbleSize.y * 0.5f);
        }
        if (bubbleAreaVisibility != mBubbleArea.getVisibility()) {
            mBubbleArea.setVisibility(bubbleAreaVisibility);
        }
        if (bubbleAreaVisibility != mPin.getVisibility()) {
            mPin.setVisibility(bubbleAreaVisibility);
        }
    }

    /**
     * Moves an edge's local endpoints into view space. If both have z below zNear, the bubble is
     * hidden. Otherwise the segment is cut at the near plane, both ends are projected to pixels
     * and clamped to the viewport, and the bubble is updated with them.
     */
    private void updateBubble(final Bubble bubble, final SXRVector4f point0, final SXRVector4f point1, final String text, final CameraParams cameraParams) {
        SXRVector4f start = getTransform().transformVector(point0);
        SXRVector4f end = getTransform().transformVector(point1);
        final boolean bubbleVisibility = bubble.getVisibility();
        // clampLineToZNear mutates start and end in place, so the projection below uses the
        // clipped points.
        if (!cameraParams.clampLineToZNear(start, end)) {
            if (bubbleVisibility) {
                bubble.setVisibility(false);
            }
        } else {
            if (!bubbleVisibility) {
                bubble.setVisibility(true);
            }
            start = cameraParams.pointToScreen(cameraParams.projection, start);
            end = cameraParams.pointToScreen(cameraParams.projection, end);
            cameraParams.clampLineToScreen(start, end);
            bubble.update(start.x, start.y, end.x, end.y, text, cameraParams);
        }
    }
}

/*
 * Draws a measured oriented box as a line-strip mesh plus a corner-point mesh, and labels it with
 * one distance bubble per box axis and a pin placed on a corner. The constructor creates and adds
 * the box node first, then the three bubbles, then the pin. Each call to update places the box
 * from the native BoundingBox and projects the eight unit-cube corners through the view and world
 * transforms. It then weights the twelve edges by how squarely the camera sees their two adjacent
 * faces and hands the heaviest visible edges to the bubbles. The pin is positioned last, away from
 * the bubbles just moved. The corner, visibility and edge arrays are reused across calls and
 * refilled for all eight corners and twelve edges each time.
 */
package com.samsung.android.ruler.measure.rendering.primitives;

import com.samsung.android.ruler.measure.MyVec3;
import com.samsung.android.ruler.measure.jni.BoundingBox;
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
import com.samsung.android.sxr.SXRVector3f;
import com.samsung.android.sxr.SXRVector4f;

import java.util.ArrayList;
import java.util.Arrays;

public class SXRBoundingBox extends SXRPrimitive {
    /**
     * Screen-space distance with two roles: a pin corner must be at least this far from every
     * bubble, and a later corner must beat the current best distance by more than this to replace
     * it.
     */
    private static final float  margin                  = 20.0f;

    private static final String FRONT_FACE_COLOR_PROPERTY_NAME = "SGFrontFaceColor";
    private static final String BACK_FACE_COLOR_PROPERTY_NAME  = "SGBackFaceColor";
    private static final String LINE_WIDTH_PROPERTY_NAME       = "SGLineWidth";
    private static final String POINT_SIZE_PROPERTY_NAME       = "SGPointSize";
    private static final String TEXTURE_ASPECT_PROPERTY_NAME   = "SGTextureAspect";

    /**
     * Multiplied component-wise into the stroke colour, so the back-face colour keeps the RGB and
     * gets 30% of the alpha.
     */
    private static final SXRVector4f BACK_FACE_COLOR_MULTIPLIER = new SXRVector4f(1.0f, 1.0f, 1.0f, 0.3f);

    /**
     * Centres of the six unit-cube faces, in the same face order as BOX_FACE_NORMALS and
     * BOX_FACE_POINT_INDECIES.
     */
    private static final SXRVector3f[] BOX_FACE_POSITIONS = new SXRVector3f[] {
        new SXRVector3f(0.0f, 0.0f, 0.5f), new SXRVector3f(-0.5f, 0.0f, 0.0f), new SXRVector3f(0.0f, 0.0f, -0.5f),
        new SXRVector3f(0.5f, 0.0f, 0.0f), new SXRVector3f(0.0f, 0.5f, 0.0f), new SXRVector3f(0.0f, -0.5f, 0.0f),
    };
    private static final SXRVector3f[] BOX_FACE_NORMALS = new SXRVector3f[] {
        new SXRVector3f(0.0f, 0.0f, 1.0f), new SXRVector3f(-1.0f, 0.0f, 0.0f), new SXRVector3f(0.0f, 0.0f, -1.0f),
        new SXRVector3f(1.0f, 0.0f, 0.0f), new SXRVector3f(0.0f, 1.0f, 0.0f), new SXRVector3f(0.0f, -1.0f, 0.0f),
    };
    /**
     * For each face, the indices of its four bounding edges in BOX_EDGE_POINT_INDECIES, not corner
     * indices; every edge occurs in exactly two faces, so an edge's weight is the sum of its two
     * neighbouring faces' scores.
     */
    private static int[][] BOX_FACE_POINT_INDECIES = {
        { 0, 7, 3, 4 }, { 4, 8, 5, 11 }, { 1, 6, 2, 5 }, { 6, 10, 7, 9 }, { 8, 1, 9, 0 }, { 11, 2, 10, 3 },
    };
    /**
     * Grouped four per axis, so an edge index divided by 4 gives the BoxAxis ordinal (0..3 is X,
     * 4..7 is Y, 8..11 is Z), which selects the bubble and the dimension shown.
     */
    private static int[][] BOX_EDGE_POINT_INDECIES = {
        { 0, 3 }, { 1, 2 }, { 5, 6 }, { 4, 7 }, // x axis.
        { 0, 4 }, { 1, 5 }, { 2, 6 }, { 3, 7 }, // y axis.
        { 0, 1 }, { 2, 3 }, { 6, 7 }, { 5, 4 }, // z axis.
    };

    /**
     * Applied after the box axes in calculateRotation, turning the resulting orientation by 90
     * degrees about X.
     */
    private static final SXRMatrix4f ROTATION_X = SXRMatrix4f.createRotationX((float)Math.toRadians(90.0));

    /**
     * Corners of a unit cube centred on the origin; w = 1 makes transformVector apply translation
     * as well as rotation and scale, and the node scale stretches the cube to the box dimensions.
     */
    private final SXRVector4f[] BOX_POSITIONS = new SXRVector4f[] {
        new SXRVector4f(-0.5f, 0.5f, 0.5f, 1.0f), /*0*/ new SXRVector4f(-0.5f, 0.5f, -0.5f, 1.0f), /*1*/
        new SXRVector4f(0.5f, 0.5f, -0.5f, 1.0f), /*2*/ new SXRVector4f(0.5f, 0.5f, 0.5f, 1.0f),   /*3*/
        new SXRVector4f(-0.5f, -0.5f, 0.5f, 1.0f), /*4*/ new SXRVector4f(-0.5f, -0.5f, -0.5f, 1.0f), /*5*/
        new SXRVector4f(0.5f, -0.5f, -0.5f, 1.0f), /*6*/ new SXRVector4f(0.5f, -0.5f, 0.5f, 1.0f),    /*7*/
    };

    private final SXRNode       mBox;
    private final Bubble[]      mBubbles                = new Bubble[BoxAxis.values().length];
    /**
     * Filled at the start of each update from the view-times-world transform; the screen-space
     * array holds the same corners projected.
     */
    private final SXRVector4f[] mBoxPointInCameraSpace  = new SXRVector4f[BOX_POSITIONS.length];
    private final SXRVector4f[] mBoxPointInScreenSpace  = new SXRVector4f[BOX_POSITIONS.length];
    /**
     * Per-corner result of isPointInCameraSpace; findBestPointForPin skips corners marked false.
     */
    private final boolean[]     mBoxPointVisibility     = new boolean[BOX_POSITIONS.length];
    /**
     * update sorts this array in place, so slot i matches BOX_EDGE_POINT_INDECIES[i] only after
     * update rewrites each slot's index and endpoints.
     */
    private final BoxEdge[]     mBoxEdges               = createBoxEdges();
    private       Pin           mPin;

    public SXRBoundingBox(SXRRendererContext context, boolean isAnchored) {
        super(context, isAnchored);
        mBox = createBox();
        addNode(mBox);
        for (int i = 0; i < mBubbles.length; i++) {
            Bubble bubble = createBubble();
            mBubbles[i] = bubble;
            addNode(bubble);
        }
        mPin = createPin();
        addNode(mPin);
    }

    private SXRNode createBox() {
        SXRNode boxNode = new SXRNode();
        SXRMaterialCustom boxMaterial = new SXRMaterialCustom();
        boxMaterial.setAlphaBlendEnabled(true);
        boxMaterial.setDepthWriteEnabled(false);

        SXRTexture boxLineTexture = getContext().getLineWithShadowTexture();
        boxMaterial.setTexture("SGTexture", boxLineTexture);

        // Anchored boxes use the full stroke colour and anchored line width; the rest use the dim
        // colour and the regular width.
        int color = (isAnchored())? getContext().getStrokeRulerColor() : getContext().getStrokeRulerDimColor();
        boxMaterial.setVector4f(FRONT_FACE_COLOR_PROPERTY_NAME, Utils.colorToVector(color));
        boxMaterial.setVector4f(BACK_FACE_COLOR_PROPERTY_NAME,  Utils.colorToVector(color).multiply(BACK_FACE_COLOR_MULTIPLIER));
        float lineWidth = (isAnchored())? getContext().getAnchoredLineWidth() : getContext().getLineWidth();
        boxMaterial.setFloat(LINE_WIDTH_PROPERTY_NAME, lineWidth);
        // The float cast on the height keeps this a float division; a 64 by 16 texture gives an
        // aspect of 4.0.
        boxMaterial.setFloat(TEXTURE_ASPECT_PROPERTY_NAME, ((SXRTextureBitmap) boxLineTexture).getWidth() / (float) ((SXRTextureBitmap) boxLineTexture).getHeight());

        boxMaterial.setProgram(getContext().createBoundingBoxProgram());
        // With culling off, faces turned away from the camera are still drawn.
        boxMaterial.setCullFace(SXRMaterialCommon.CullFace.Off);

        SXRNodeMesh stripMesh = new SXRNodeMesh();
        stripMesh.setVisibilityMask(196608L);
        stripMesh.setGeometry(getContext().createBoundingBoxGeometry());
        stripMesh.setMaterial(boxMaterial);
        boxNode.addNode(stripMesh);

        SXRMaterialCustom pointMaterial = new SXRMaterialCustom();
        pointMaterial.setAlphaBlendEnabled(true);
        pointMaterial.setDepthWriteEnabled(false);

        SXRTexture boxPointTexture = getContext().getPointTexture();
        pointMaterial.setTexture("SGTexture", boxPointTexture);

        pointMaterial.setVector4f(FRONT_FACE_COLOR_PROPERTY_NAME, Utils.colorToVector(color));
        pointMaterial.setVector4f(BACK_FACE_COLOR_PROPERTY_NAME,  Utils.colorToVector(color).multiply(BACK_FACE_COLOR_MULTIPLIER));
        pointMaterial.setFloat(POINT_SIZE_PROPERTY_NAME, getContext().getPointSize());

        pointMaterial.setProgram(getContext().createBoundingBoxCornersProgram());
        pointMaterial.setCullFace(SXRMaterialCommon.CullFace.Off);

        SXRNodeMesh corners = new SXRNodeMesh();
        corners.setVisibilityMask(196608L);
        corners.setGeometry(getContext().createBoundingBoxCornersGeometry());
        corners.setMaterial(pointMaterial);
        boxNode.addNode(corners);

        return boxNode;
    }

    private Bubble createBubble() {
        int bubbleColorBg = (isAnchored())? getContext().getStrokeRulerBubbleColor() : getContext().getStrokeRulerDimBubbleColor();
        return new Bubble(getContext(), bubbleColorBg, getContext().getRulerTextColor());
    }

    /**
     * Returns identity for null. Otherwise point 4 is the origin and the unit directions to points
     * 5, 0 and 7 are the x, y and z axes. They are written as rows, transposed, turned by
     * ROTATION_X and converted to a quaternion.
     */
    private SXRQuaternion calculateRotation(BoundingBox box) {
        SXRQuaternion rotation;
        if (box == null) {
            rotation = SXRQuaternion.getIdentity();
        } else {
            ArrayList<MyVec3> buf = box.getPoints();
            MyVec3 centerPoint = buf.get(4);
            MyVec3 xAxis = buf.get(5).substract(centerPoint).unit();
            MyVec3 yAxis = buf.get(0).substract(centerPoint).unit();
            MyVec3 zAxis = buf.get(7).substract(centerPoint).unit();
            SXRMatrix4f mat = new SXRMatrix4f(
                xAxis.getX(), xAxis.getY(), xAxis.getZ(), 0,
                yAxis.getX(), yAxis.getY(), yAxis.getZ(), 0,
                zAxis.getX(), zAxis.getY(), zAxis.getZ(), 0,
                0, 0, 0, 1
            );
            mat.transpose();
            mat.multiply(ROTATION_X);
            rotation = mat.getQuaternion();
        }

        return rotation;
    }

    /**
     * box must be non-null, since getDimension is called on it before anything else.
     */
    public void update(BoundingBox box, CameraParams cameraParams) {
        MyVec3 dim = box.getDimension();
        mBox.setScale(dim.getX(), dim.getY(), dim.getZ());
        MyVec3 center = box.getCenter();
        mBox.setRotation(calculateRotation(box));
        mBox.setPosition(center.getX(), center.getY(), center.getZ());
        // Read after the scale, rotation and position setters so it reflects this update's
        // placement.
        SXRMatrix4f world = mBox.getWorldTransform();

        // The primitive's own transform holds view times world while the corners below are
        // transformed with it.
        getTransform().set(cameraParams.view).multiply(world);

        for (int i = 0; i < BOX_POSITIONS.length; i++) {
            mBoxPointInCameraSpace[i] = getTransform().transformVector(BOX_POSITIONS[i]);
            mBoxPointInScreenSpace[i] = cameraParams.pointToScreen(cameraParams.projection, mBoxPointInCameraSpace[i]);
        }

        for (int i = 0; i < mBoxEdges.length; i++) {
            BoxEdge boxEdge = mBoxEdges[i];
            // Slots were reordered by the previous sort, so index and weight are reset to match
            // the edge definition for this slot.
            boxEdge.index = i;
            boxEdge.weight = 0;

            SXRVector4f p0 = boxEdge.p0;
            SXRVector4f p1 = boxEdge.p1;
            int[] pointIndecies = BOX_EDGE_POINT_INDECIES[i];
            p0.set(mBoxPointInCameraSpace[pointIndecies[0]]);
            p1.set(mBoxPointInCameraSpace[pointIndecies[1]]);

            // Each corner lies on three edges, so its flag is written three times with the same
            // result.
            mBoxPointVisibility[pointIndecies[0]] = cameraParams.isPointInCameraSpace(p0);
            mBoxPointVisibility[pointIndecies[1]] = cameraParams.isPointInCameraSpace(p1);

            // clampLineToZNear returns false when no part of the edge lies in front of the near
            // plane; only visible edges have p0 and p1 converted to screen coordinates and clamped
            // to the screen.
            boxEdge.visibleOnScreen = cameraParams.clampLineToZNear(p0, p1);
            if (boxEdge.visibleOnScreen) {
                p0.set(cameraParams.pointToScreen(cameraParams.projection, p0));
                p1.set(cameraParams.pointToScreen(cameraParams.projection, p1));
                cameraParams.clampLineToScreen(p0, p1);
            }
        }

        // Faces are scored in object space, where the unit-cube faces sit at plus or minus 0.5.
        SXRVector3f cameraPosition = cameraParams.getCameraPositionInObjectSpace(world);

        SXRVector3f cameraToFaceDirection = new SXRVector3f();
        for (int i = 0; i < BOX_FACE_POSITIONS.length; i++) {
            // Reset to the camera position each pass before the face centre is subtracted.
            cameraToFaceDirection.x = cameraPosition.x;
            cameraToFaceDirection.y = cameraPosition.y;
            cameraToFaceDirection.z = cameraPosition.z;

            // Cosine between the face normal and the direction from the face centre to the camera,
            // floored at 0 so faces turned away add nothing; a camera at (0, 0, 3) scores 1 for
            // the +Z face and 0 for the other five.
            float dot = Math.max(cameraToFaceDirection.subtract(BOX_FACE_POSITIONS[i]).normalize().dot(BOX_FACE_NORMALS[i]), 0);

            int[] faceIndecies = BOX_FACE_POINT_INDECIES[i];
            for (int fi : faceIndecies) {
                mBoxEdges[fi].weight += dot;
            }
        }

        // Heaviest edges first; Arrays.sort on objects is stable, so equal weights keep their slot
        // order.
        Arrays.sort(mBoxEdges, (o1, o2) -> Float.compare(o2.weight, o1.weight));
        boolean[] visibilities = new boolean[mBubbles.length];

        // Counts bubbles still to place: while more than one remains, the first visible edge of
        // each unclaimed axis is taken; the last one also has to meet the corner test.
        int pendingEdges = mBubbles.length;
        BoxEdge[] acceptedBox = new BoxEdge[]{null, null, null};
        for (BoxEdge boxEdge : mBoxEdges) {
            // The axis comes from the index set before sorting, not from the edge's new slot.
            int index = boxEdge.index / 4;
            if (boxEdge.visibleOnScreen) {
                if (pendingEdges > 1) {
                    if (visibilities[index]) {
                        continue;
                    } else {
                        acceptedBox[index] = boxEdge;
                    }
                } else {
                    if (acceptedBox[index]!= null) continue;

                    // the last edge must touch every edge accepted so far
                    boolean sharesCorners = true;
                    for (BoxEdge acceptedEdge : acceptedBox) {
                        if (acceptedEdge == null) continue;
                        if (sharesCorners) {
                            // Two edges touch when any endpoint of one equals any endpoint of the
                            // other within the tolerance; the endpoints compared are the
                            // projected, screen-clamped ones.
                            sharesCorners &= boxEdge.p0.isEqual(acceptedEdge.p0, 1.1920929e-07f) |
                                    boxEdge.p0.isEqual(acceptedEdge.p1, 1.1920929e-07f) |
                                    boxEdge.p1.isEqual(acceptedEdge.p0, 1.1920929e-07f) |
                                    boxEdge.p1.isEqual(acceptedEdge.p1, 1.1920929e-07f);
                        }
                    }
                    if (!sharesCorners) continue;
                }
                --pendingEdges;
                visibilities[index] = true;
                // The bubble receives the edge's screen endpoints and the formatted length of that
                // axis.
                mBubbles[index].update(boxEdge.p0.x, boxEdge.p0.y, boxEdge.p1.x, boxEdge.p1.y, createDistanceText(dim, BoxAxis.values()[index]), cameraParams);
            }
        }

        // Visibility is only set when it differs from the bubble's current state.
        for (int i = 0; i < visibilities.length; i++) {
            boolean bubbleVisibility = mBubbles[i].getVisibility();
            if (visibilities[i] != bubbleVisibility) {
                mBubbles[i].setVisibility(visibilities[i]);
            }
        }

        updatePin(cameraParams);
    }

    /**
     * Formats the dimension component matching the axis, so Y formats dim.getY(); any other value
     * yields an empty string.
     */
    private String createDistanceText(MyVec3 dimension, BoxAxis axis) {
        String text;
        switch (axis) {
        case X:
            text = getContext().createDistanceText(dimension.getX());
            break;
        case Y:
            text = getContext().createDistanceText(dimension.getY());
            break;
        case Z:
            text = getContext().createDistanceText(dimension.getZ());
            break;
        default:
            text = "";
            break;
        }
        return text;
    }

    /**
     * Shows and moves the pin when a corner qualifies, otherwise hides it.
     */
    private void updatePin(CameraParams cameraParams) {
        SXRVector4f pinPoint = findBestPointForPin(cameraParams);
        if (pinPoint != null) {
            if (!mPin.getVisibility()) {
                mPin.setVisibility(true);
            }
            mPin.update(pinPoint.x, pinPoint.y, cameraParams.getRotationToOrientation());
        } else {
            mPin.setVisibility(false);
        }
    }

    private static BoxEdge[] createBoxEdges() {
        BoxEdge[] boxEdges = new BoxEdge[BOX_EDGE_POINT_INDECIES.length];
        for (int i = 0; i < boxEdges.length; i++) {
            boxEdges[i] = new BoxEdge();
        }
        return boxEdges;
    }

    /**
     * Returns the on-screen visible corner farthest from its nearest bubble, or null when none
     * qualifies.
     */
    private SXRVector4f findBestPointForPin(CameraParams cameraParams) {
        SXRVector4f bestPoint = null;

        float bestBubbleDist = 0.0f;
        SXRVector2f pinPoint = new SXRVector2f();
        SXRVector2f pinPointCenter = new SXRVector2f();

        float maxX = cameraParams.viewport.x - 1.0f;
        float maxY = cameraParams.viewport.y - 1.0f;
        for (int i = 0; i < mBoxPointInScreenSpace.length; i++) {
            SXRVector4f tempPoint = mBoxPointInScreenSpace[i];

            // A corner qualifies only if visible and inside the viewport, from 0 to viewport size
            // minus one on both axes.
            if (!mBoxPointVisibility[i] || tempPoint.x < 0 || tempPoint.x > maxX || tempPoint.y < 0 || tempPoint.y > maxY) {
                continue;
            }

            pinPoint.x = tempPoint.x;
            pinPoint.y = tempPoint.y;

            float minBubbleDist = Float.MAX_VALUE;
            // Distance is measured to all three bubbles, including hidden ones.
            for (Bubble bubble : mBubbles) {
                SXRVector3f buf = bubble.getPosition();
                pinPointCenter.x = buf.x;
                pinPointCenter.y = buf.y;
                SXRVector2f dirVector = SXRVector2f.subtract(pinPointCenter, pinPoint);
                float bubbleDist = dirVector.length();
                if (minBubbleDist > bubbleDist) {
                    minBubbleDist = bubbleDist;
                }
            }

            if (minBubbleDist < margin) {
                continue;
            }

            // The first qualifying corner is taken; a later one replaces it only if more than
            // margin farther, so with nearest distances 50, 65 and 71 the corner at 71 wins.
            if (null == bestPoint
                || minBubbleDist > (bestBubbleDist + margin)) {
                bestPoint = tempPoint;
                bestBubbleDist = minBubbleDist;
            }
        }
        return bestPoint;
    }

    private enum BoxAxis {
        X,
        Y,
        Z
    }

    private static class BoxEdge {
        /**
         * Slot in BOX_EDGE_POINT_INDECIES, set at the start of update; index / 4 is the axis.
         */
        int        index;
        /**
         * Sum of the clamped face scores of the two faces sharing this edge.
         */
        float      weight;
        /**
         * Camera-space endpoint, replaced by the clamped screen-space point when the edge is
         * visible.
         */
        final SXRVector4f p0 = new SXRVector4f();
        final SXRVector4f p1 = new SXRVector4f();
        boolean    visibleOnScreen;
    }
}

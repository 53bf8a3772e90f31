/*
 * Draws a measured circle as a closed ring mesh, together with a radius line, an area bubble and a
 * pin attached to that bubble. Each update() call first rewrites the ring's vertex and index
 * buffers from the circle's points. It then works out two directions in the circle's plane that
 * follow the screen's horizontal and vertical axes, and picks the circle points that lie furthest
 * along each. The furthest point along the horizontal direction ends the radius line. The bubble
 * sits halfway from the center toward the furthest point along the vertical direction. The shared
 * transform matrix from SXRPrimitive serves as scratch space for these view-space calculations.
 */
package com.samsung.android.ruler.measure.rendering.primitives;

import com.samsung.android.ruler.measure.MyVec3;
import com.samsung.android.ruler.measure.jni.Circle;
import com.samsung.android.ruler.measure.rendering.SXRRendererContext;
import com.samsung.android.ruler.measure.rendering.utils.CameraParams;
import com.samsung.android.sxr.SXRGeometryDynamic;
import com.samsung.android.sxr.SXRGeometryUpdater;
import com.samsung.android.sxr.SXRMatrix4f;
import com.samsung.android.sxr.SXRRay;
import com.samsung.android.sxr.SXRVector2f;
import com.samsung.android.sxr.SXRVector3f;
import com.samsung.android.sxr.SXRVector4f;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;

public class SXRCircleEx extends SXRCircle {

    /**
     * Origin of the circle's local frame; w = 1 so that the translation in a matrix applies to it.
     */
    private static final SXRVector4f CENTER_POINT = new SXRVector4f(0.0f, 0.0f, 0.0f, 1.0f);

    /**
     * Taken once from the circle mesh's dynamic geometry and reused on every update to rewrite the
     * ring buffers in place.
     */
    private final SXRGeometryUpdater mGeometryUpdater;
    private final SXRLine mRadiusLine;
    private final Bubble mBubbleArea;
    private final Pin mPin;

    public SXRCircleEx(final SXRRendererContext context, final boolean isAnchored) {
        super(context, isAnchored ? context.getStrokeRulerColor() : context.getStrokeRulerDimColor(),
                context.getLineWithShadowTexture(),
                context.createCircleProgram(), context.createCircleGeometry(360),
                isAnchored ? context.getAnchoredLineWidth() : context.getLineWidth(), isAnchored);
        // The cast relies on createCircleGeometry returning an SXRGeometryDynamic; otherwise
        // construction throws ClassCastException.
        mGeometryUpdater = ((SXRGeometryDynamic) getCircleMesh().getGeometry()).createUpdater();
        mRadiusLine = createRadiusLine();
        addNode(mRadiusLine);
        mBubbleArea = createBubble();
        addNode(mBubbleArea);
        mPin = createPin();
        // The pin is a child of the bubble, so update() positions it from the bubble's size.
        mBubbleArea.addNode(mPin);
    }

    private SXRLine createRadiusLine() {
        SXRLine result = new SXRLine(getContext(), true,
                isAnchored() ? getContext().getStrokeRulerColor() : getContext().getStrokeRulerDimColor());
        // The radius line hides its own pin, leaving the circle's bubble pin as the only one
        // shown.
        result.setPinVisibility(false);
        return result;
    }

    private Bubble createBubble() {
        return new Bubble(getContext(), isAnchored() ? getContext().getStrokeRulerBubbleColor() :
                getContext().getStrokeRulerDimBubbleColor(),
                getContext().getRulerTextColor());
    }

    @Override
    public void update(final Circle circle, final CameraParams cameraParams) {
        updateGeometry(circle);

        final MyVec3 center3 = circle.getCenter();

        final SXRMatrix4f world = createWorld(circle);

        // Find the outermost circle points along the screen-aligned axes.
        final SXRMatrix4f finalView = getTransform();
        // finalView becomes view * world, so the local origin ends up in view space and is then
        // projected to screen coordinates.
        finalView.set(cameraParams.view);
        finalView.multiply(world);
        SXRVector4f screenPoint = finalView.transformVector(CENTER_POINT);
        screenPoint = cameraParams.pointToScreen(cameraParams.projection, screenPoint);

        final SXRVector2f orientationVector = cameraParams.getXAxisOrientation();
        // Shifts the projected center by minus the screen x-axis orientation; with orientation (1,
        // 0) and center (500, 300), the ray is cast through (499, 300).
        final float offsetX = screenPoint.x - orientationVector.x;
        final float offsetY = screenPoint.y - orientationVector.y;

        final SXRRay ray = cameraParams.createRay(offsetX, offsetY, world);

        final SXRVector3f p = ray.getOrigin();
        final SXRVector3f r = ray.getDirection();
        // Intersects the ray with the plane z = 0, treated here as the circle's plane in its local
        // frame, using p - (r / r.z) * p.z. For example, p = (1, 2, 4) and r = (0, 0, -2) give (1,
        // 2, 0). The hit point is then normalized and halved, which leaves only a direction from
        // the local origin.
        final SXRVector3f orthoPoint = new SXRVector3f(
                        p.x - (r.x / r.z) * p.z,
                        p.y - (r.y / r.z) * p.z, 0.0f).normalize().multiply(0.5f);

        final SXRVector4f OX4 = new SXRVector4f(orthoPoint.x, orthoPoint.y, orthoPoint.z, 1.0f);
        // Rotating (x, y) to (y, -x) gives the perpendicular in-plane direction; for example, (1,
        // 0) becomes (0, -1).
        final SXRVector4f OY4 = new SXRVector4f(orthoPoint.y, -orthoPoint.x, orthoPoint.z, 1.0f);

        final SXRVector4f WOX4 = world.transformVector(OX4);
        final SXRVector4f WOY4 = world.transformVector(OY4);

        final SXRVector3f center = new SXRVector3f(center3.getX(), center3.getY(), center3.getZ());
        // Subtracting the center turns the transformed points into world-space offsets from the
        // circle center, to be used as projection axes.
        final SXRVector3f OX3 = new SXRVector3f(WOX4.x, WOX4.y, WOX4.z).subtract(center);
        final SXRVector3f OY3 = new SXRVector3f(WOY4.x, WOY4.y, WOY4.z).subtract(center);

        // Starting from negative infinity means the first point always wins. Because the
        // comparison is strict, ties keep the earliest point.
        float maxDotX = Float.NEGATIVE_INFINITY;
        float maxDotY = Float.NEGATIVE_INFINITY;
        final SXRVector3f pointX = new SXRVector3f();
        final SXRVector3f pointY = new SXRVector3f();
        final SXRVector3f temp    = new SXRVector3f();

        for (final MyVec3 curPoint : circle.getPoints()) {
            temp.x = curPoint.getX();
            temp.y = curPoint.getY();
            temp.z = curPoint.getZ();

            // subtract changes temp in place, which is harmless because temp is refilled at the
            // start of every iteration.
            final SXRVector3f vp = temp.subtract(center);
            final float dotX = vp.dot(OX3);
            final float dotY = vp.dot(OY3);
            if (dotX > maxDotX) {
                pointX.x = curPoint.getX();
                pointX.y = curPoint.getY();
                pointX.z = curPoint.getZ();
                maxDotX = dotX;
            }
            if (dotY > maxDotY) {
                pointY.x = curPoint.getX();
                pointY.y = curPoint.getY();
                pointY.z = curPoint.getZ();
                maxDotY = dotY;
            }
        }

        // The static subtract returns a new vector, which keeps pointX unchanged for the radius
        // line call.
        final SXRVector3f radiusVector = SXRVector3f.subtract(pointX, center);
        final float radius = radiusVector.length();
        mRadiusLine.update(center, pointX, radius, cameraParams);

        // Place the area bubble halfway between the center and the outermost Y point.
        pointY.subtract(center).multiply(0.5f);
        center.add(pointY);
        // Only the view matrix is used, because the anchor is already in world coordinates.
        finalView.set(cameraParams.view);
        SXRVector4f centerScreenPoint = finalView.transformVector(new SXRVector4f(center.x, center.y, center.z, 1.0f));
        boolean isVisible = cameraParams.isPointInCameraSpace(centerScreenPoint);
        centerScreenPoint = cameraParams.pointToScreen(cameraParams.projection, centerScreenPoint);
        // The bubble is shown only when its anchor is in front of the camera and also projects
        // onto the screen.
        isVisible &= cameraParams.isPointOnScreen(centerScreenPoint);
        if(isVisible) {
            mBubbleArea.update(centerScreenPoint.x, centerScreenPoint.y, cameraParams.getRotationToOrientation(), this.getContext().createAreaText(circle.getArea()));
            final SXRVector2f bubbleSize = mBubbleArea.getSize();
            // Places the pin just to the right of the bubble, separated by the pin padding and
            // centered vertically.
            final float pinPositionX = bubbleSize.x + this.getContext().getPinPadding();
            final float pinPositionY = bubbleSize.y * 0.5f;
            mPin.update(pinPositionX, pinPositionY);
        }
        // Visibility is written only when it changes, and the pin always follows the bubble.
        if (isVisible != mBubbleArea.getVisibility()) {
            mBubbleArea.setVisibility(isVisible);
        }
        if (isVisible != mPin.getVisibility()) {
            mPin.setVisibility(isVisible);
        }
    }

    private void updateGeometry(final Circle circle) {

        final ArrayList<MyVec3> points = circle.getPoints();
        // Each segment gets its own six vertices and six indices, with no sharing. For example, 4
        // points give 24 of each, because the ring closes and n points make n segments.
        mGeometryUpdater.setVertexCount(points.size() * 6);
        mGeometryUpdater.setIndexCount(points.size() * 6);
        final FloatBuffer vertices = mGeometryUpdater.getVertexBufferAsFloat("SGPositions");
        final ShortBuffer indices = mGeometryUpdater.getIndexBufferAsShort();

        final FloatBuffer directionVectors = mGeometryUpdater.getVertexBufferAsFloat("SGDirection");
        final FloatBuffer textureCoordinates = mGeometryUpdater.getVertexBufferAsFloat("SGTextureCoords");
        final FloatBuffer directionSigns = mGeometryUpdater.getVertexBufferAsFloat("SGDirectionSign");
        final FloatBuffer shadowSigns = mGeometryUpdater.getVertexBufferAsFloat("SGShadowSign");

        // Rewinding makes every pass write from the start of each buffer instead of appending
        // after the previous frame's data.
        vertices.rewind();
        indices.rewind();
        directionVectors.rewind();
        textureCoordinates.rewind();
        directionSigns.rewind();
        shadowSigns.rewind();

        int triangleNumber = 0;
        // Starting from the last point makes the first segment run from the last point to the
        // first: with 4 points the segments are 3→0, 0→1, 1→2 and 2→3.
        MyVec3 prevPoint = points.isEmpty() ? null : points.get(points.size() - 1);
        final SXRVector3f direction = new SXRVector3f();

        for (final MyVec3 curPoint : points) {
            // prevPoint starts at the last point, so n points give n segments and the ring closes.
            if (prevPoint == null) {
                prevPoint = curPoint;
                continue;
            }
            // Indices simply count up, so segment k uses vertices 6k to 6k+5 as two triangles.
            indices.put((short)(triangleNumber * 6));
            indices.put((short)(triangleNumber * 6 + 1));
            indices.put((short)(triangleNumber * 6 + 2));
            indices.put((short)(triangleNumber * 6 + 3));
            indices.put((short)(triangleNumber * 6 + 4));
            indices.put((short)(triangleNumber * 6 + 5));

            final float bx = prevPoint.getX();
            final float by = prevPoint.getY();
            final float bz = prevPoint.getZ();
            final float ex = curPoint.getX();
            final float ey = curPoint.getY();
            final float ez = curPoint.getZ();
            prevPoint = curPoint;

            // vertices
            vertices.put(bx);
            vertices.put(by);
            vertices.put(bz);
            vertices.put(bx);
            vertices.put(by);
            vertices.put(bz);
            vertices.put(ex);
            vertices.put(ey);
            vertices.put(ez);
            vertices.put(bx);
            vertices.put(by);
            vertices.put(bz);
            vertices.put(ex);
            vertices.put(ey);
            vertices.put(ez);
            vertices.put(ex);
            vertices.put(ey);
            vertices.put(ez);

            // texture coordinates
            textureCoordinates.put(0.0f);
            textureCoordinates.put(0.0f);
            textureCoordinates.put(0.0f);
            textureCoordinates.put(1.0f);
            textureCoordinates.put(1.0f);
            textureCoordinates.put(0.0f);
            textureCoordinates.put(0.0f);
            textureCoordinates.put(1.0f);
            textureCoordinates.put(1.0f);
            textureCoordinates.put(1.0f);
            textureCoordinates.put(1.0f);
            textureCoordinates.put(0.0f);

            // directions
            direction.x = ex - bx;
            direction.y = ey - by;
            direction.z = ez - bz;
            directionVectors.put(direction.x);
            directionVectors.put(direction.y);
            directionVectors.put(direction.z);
            directionVectors.put(direction.x);
            directionVectors.put(direction.y);
            directionVectors.put(direction.z);
            directionVectors.put(-direction.x);
            directionVectors.put(-direction.y);
            directionVectors.put(-direction.z);
            directionVectors.put(direction.x);
            directionVectors.put(direction.y);
            directionVectors.put(direction.z);
            directionVectors.put(-direction.x);
            directionVectors.put(-direction.y);
            directionVectors.put(-direction.z);
            directionVectors.put(-direction.x);
            directionVectors.put(-direction.y);
            directionVectors.put(-direction.z);

            // direction signs
            directionSigns.put(-1.0f);
            directionSigns.put(1.0f);
            directionSigns.put(1.0f);
            directionSigns.put(1.0f);
            directionSigns.put(-1.0f);
            directionSigns.put(1.0f);

            // shadow signs
            shadowSigns.put(1.0f);
            shadowSigns.put(1.0f);
            shadowSigns.put(-1.0f);
            shadowSigns.put(1.0f);
            shadowSigns.put(-1.0f);
            shadowSigns.put(-1.0f);

            ++triangleNumber;
        }
        // Flags every rewritten buffer and the geometry as changed, so the new ring data is picked
        // up.
        mGeometryUpdater.invalidateIndexBuffer();
        mGeometryUpdater.invalidateVertexBuffer("SGPositions");
        mGeometryUpdater.invalidateVertexBuffer("SGDirection");
        mGeometryUpdater.invalidateVertexBuffer("SGTextureCoords");
        mGeometryUpdater.invalidateVertexBuffer("SGDirectionSign");
        mGeometryUpdater.invalidateVertexBuffer("SGShadowSign");
        mGeometryUpdater.invalidateGeometry();
    }
}

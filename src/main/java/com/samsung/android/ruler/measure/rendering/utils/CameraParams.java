/*
 * Holds one frame's camera matrices, viewport size and device orientation, and maps between view
 * space, normalized device coordinates and screen pixels. Callers fill the public matrices and
 * viewport before use. pointToScreen divides by w and rescales to pixels with y pointing down.
 * clampLineToZNear and clampLineToScreen cut segments so projected labels stay in front of the
 * camera and inside the viewport, and createRay runs the mapping backward. A point counts as in
 * front when its view-space z is at least zNear.
 */
package com.samsung.android.ruler.measure.rendering.utils;

import com.samsung.android.sxr.SXRMatrix4f;
import com.samsung.android.sxr.SXRRay;
import com.samsung.android.sxr.SXRVector2f;
import com.samsung.android.sxr.SXRVector3f;
import com.samsung.android.sxr.SXRVector4f;

public class CameraParams {
    private static final float PI_DIV_2 = (float) Math.PI * 0.5f;
    private static final float PI = (float) Math.PI;

    private static final SXRVector2f AXIS_X = new SXRVector2f(1, 0);
    private static final SXRVector2f AXIS_Y = new SXRVector2f(0, 1);
    private static final SXRVector2f AXIS_NEGATIVE_X = new SXRVector2f(-1, 0);
    private static final SXRVector2f AXIS_NEGATIVE_Y = new SXRVector2f(0, -1);

    public final SXRMatrix4f world = SXRMatrix4f.getIdentity();
    public final SXRMatrix4f view = SXRMatrix4f.getIdentity();
    public final SXRMatrix4f projection = SXRMatrix4f.getIdentity();
    public final SXRMatrix4f viewProjection = SXRMatrix4f.getIdentity();
    public final SXRVector2f viewport = new SXRVector2f();
    public final float zNear;
    public final float zFar;
    /**
     * Orientation index 0–3, read by getRotationToOrientation and getXAxisOrientation; any other
     * value behaves like 0.
     */
    public int deviceOrientation;

    /**
     * Scratch matrix for the three-argument pointToScreen, overwritten on every call.
     */
    private final SXRMatrix4f transform = new SXRMatrix4f();
    
    public CameraParams(final float zNear, final float zFar) {
        this.zNear = zNear;
        this.zFar = zFar;
    }

    public SXRVector4f pointToNDC(final SXRMatrix4f worldViewProjection, final SXRVector4f point) {
        final SXRVector4f p = worldViewProjection.transformVector(point);
        p.divide(p.w);
        return p;
    }

    /**
     * NDC x in −1..1 maps to 0..viewport.x, and y is flipped so +1 is the top row; e.g. on a
     * 1080×1920 viewport, NDC (0.5, 0.5) becomes (810, 480).
     */
    public SXRVector4f pointToScreen(final SXRMatrix4f woldViewProjection, final SXRVector4f point) {
        final SXRVector4f coords = pointToNDC(woldViewProjection, point);
        coords.x = (coords.x + 1.0f ) * 0.5f * viewport.x;
        coords.y = (1.0f - coords.y) * 0.5f * viewport.y;
        return coords;
    }

    public SXRVector4f pointToScreen(final SXRMatrix4f viewProjection, final SXRMatrix4f world, final SXRVector4f point) {
        final SXRVector4f coords = pointToNDC(transform.set(viewProjection).multiply(world), point);
        coords.x = (coords.x + 1.0f ) * 0.5f * viewport.x;
        coords.y = (1.0f - coords.y) * 0.5f * viewport.y;
        return coords;
    }

    /**
     * Clamps x to the viewport and slides y along the line by dY/dX, then clamps y and slides x
     * back by dX/dY. The result is kept only if it moved toward the other endpoint on both axes,
     * so a point already on screen has zero movement and stays put. If the move would overshoot
     * the other endpoint, the point goes one unit past that endpoint instead. E.g. viewport
     * 1000×1000, p (−100, 500), d (1000, 0): x becomes 0, y stays 500, giving (0, 500).
     */
    private void clampLinePointToScreen(final SXRVector4f p, final float dX, final float dY) {
        float x = MathUtils.clamp(p.x, 0.0f, viewport.x);
        float lineY = p.y;
        if (Math.abs(dX) > 0.0f) {
            lineY += (x - p.x) / dX * dY;
        }
        final float y = MathUtils.clamp(lineY, 0.0f, viewport.y);
        if (Math.abs(dY) > 0.0f) {
            x += (y - lineY) / dY * dX;
        }
        // check for intersection with opposite line point
        if (Math.signum(dX) == Math.signum(x - p.x) && Math.signum(dY) == Math.signum(y - p.y)) {
            if (Math.abs(dX) < Math.abs(x - p.x) || Math.abs(dY) < Math.abs(y - p.y)) {
                // clamped point is on the other side of opposite line point
                // shift line point to the direction of line but "a little bit" off screen
                final SXRVector2f n = new SXRVector2f(dX, dY);
                n.normalize();
                p.x += n.x + dX;
                p.y += n.y + dY;
            } else {
                p.x = x;
                p.y = y;
            }
        }
    }

    public boolean isPointOnScreen(final SXRVector4f p) {
        return p.x >= 0.0f
                && p.y >= 0.0f
                && p.x <= viewport.x
                && p.y <= viewport.y;
    }

    /**
     * Direction is taken once from the original points, so p1 is clamped toward where p0 started,
     * with the sign reversed.
     */
    public void clampLineToScreen(final SXRVector4f p0, final SXRVector4f p1) {
        final float dX = p1.x - p0.x;
        final float dY = p1.y - p0.y;
        clampLinePointToScreen(p0, dX, dY);
        clampLinePointToScreen(p1, -dX, -dY);
    }

    /**
     * Takes the translation of the camera's world matrix and maps it through the inverse of the
     * object's world matrix, giving the camera position in that object's local coordinates.
     */
    public SXRVector3f getCameraPositionInObjectSpace(final SXRMatrix4f objectsWorld) {
        final SXRVector3f position = world.getTranslation();
        SXRVector4f cameraPositionInObjectSpace = new SXRVector4f(position.x, position.y, position.z, 1.0f);
        cameraPositionInObjectSpace = new SXRMatrix4f(objectsWorld).inverse().transformVector(cameraPositionInObjectSpace);
        position.x = cameraPositionInObjectSpace.x;
        position.y = cameraPositionInObjectSpace.y;
        position.z = cameraPositionInObjectSpace.z;
        return position;
    }

    /**
     * Returns false when both ends have z below zNear. Otherwise an end below zNear slides along
     * the segment to z = zNear; dZ can't be zero there because the other end is at or above zNear.
     * E.g. zNear 1, p0 (0,0,0), p1 (10,0,10): p0 becomes (1,0,1).
     */
    public boolean clampLineToZNear(final SXRVector4f p0, final SXRVector4f p1) {
        final boolean lineIntersectsNearClipPlane;
        if (p0.z < zNear && p1.z < zNear) {
            lineIntersectsNearClipPlane = false;
        } else {
            if (p0.z < zNear) {
                final float dZ = p1.z - p0.z;
                final float dX = p1.x - p0.x;
                final float dY = p1.y - p0.y;
                p0.x += dX / dZ * (zNear - p0.z);
                p0.y += dY / dZ * (zNear - p0.z);
                p0.z = zNear;
            } else if (p1.z < zNear) {
                final float dZ = p0.z - p1.z;
                final float dX = p0.x - p1.x;
                final float dY = p0.y - p1.y;
                p1.x += dX / dZ * (zNear - p1.z);
                p1.y += dY / dZ * (zNear - p1.z);
                p1.z = zNear;
            }
            lineIntersectsNearClipPlane = true;
        }
        return lineIntersectsNearClipPlane;
    }

    /**
     * Unprojects NDC depths −1 and +1 at the pixel through the inverse of viewProjection (times
     * world when given) and divides by w. The ray starts at the first point and points,
     * normalized, toward the second; the screen center maps to NDC (0, 0).
     */
    public SXRRay createRay(final float screenPointX, final float screenPointY, final SXRMatrix4f world) {
        final SXRMatrix4f wvpInv = new SXRMatrix4f(viewProjection);
        if (world != null) {
            wvpInv.multiply(world);
        }
        wvpInv.inverse();

        final float x = screenPointX / viewport.x;
        final float y = screenPointY / viewport.y;

        final float nx = 2.0f * x - 1.0f;
        final float ny = 1.0f - 2.0f * y;

        final SXRVector4f nearPoint = new SXRVector4f(nx, ny, -1.0f, 1.0f);
        final SXRVector4f midPoint = new SXRVector4f(nx, ny, 1.0f, 1.0f);

        SXRVector4f origin = wvpInv.transformVector(nearPoint);
        SXRVector4f target = wvpInv.transformVector(midPoint);
        origin.divide(origin.w);
        target.divide(target.w);
        target.subtract(origin);

        SXRVector3f direction = new SXRVector3f(target.x, target.y, target.z);
        direction = direction.normalize();
        return new SXRRay(origin.x, origin.y, origin.z, direction.x, direction.y, direction.z);
    }

    public boolean isPointInCameraSpace(final SXRVector4f point) {
        return point.z >= zNear;
    }

    /**
     * Orientations 0, 1, 2 and 3 map to 0, π/2, π and −π/2 radians.
     */
    public float getRotationToOrientation() {
        final float rotation;
        switch (deviceOrientation) {
            case 0:
                rotation = 0;
                break;
            case 1:
                rotation = PI_DIV_2;
                break;
            case 2:
                rotation = PI;
                break;
            case 3:
                rotation = -PI_DIV_2;
                break;
            default:
                rotation = 0;
        }

        return rotation;
    }

    /**
     * Returns the shared static vectors themselves, so changing a returned vector changes every
     * later result.
     */
    public SXRVector2f getXAxisOrientation() {
        final SXRVector2f axis;
        switch (deviceOrientation) {
            case 0:
                axis = AXIS_X;
                break;
            case 1:
                axis = AXIS_Y;
                break;
            case 2:
                axis = AXIS_NEGATIVE_X;
                break;
            case 3:
                axis = AXIS_NEGATIVE_Y;
                break;
            default:
                axis = AXIS_X;
        }

        return axis;
    }
}

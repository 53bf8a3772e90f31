/*
 * Rendering contract that exposes the viewfinder point and label, draws each measured shape type,
 * and takes the camera pose and projection.
 */
package com.samsung.android.ruler.measure.rendering;

import com.samsung.android.ruler.measure.Quaternion;
import com.samsung.android.ruler.measure.Vec3;
import com.samsung.android.ruler.measure.jni.AimCircle;
import com.samsung.android.ruler.measure.jni.BoundingBox;
import com.samsung.android.ruler.measure.jni.Circle;
import com.samsung.android.ruler.measure.jni.LineSegment;
import com.samsung.android.ruler.measure.jni.Rectangle;
import com.samsung.android.ruler.measure.rendering.primitives.CenterPoint;
import com.samsung.android.sxr.SXRNodeText;

public interface SXRRendererInterface {

    CenterPoint getViewFinderPoint();

    SXRNodeText getViewFinderText();

    void drawCircle(Circle circle);

    void drawLine(LineSegment line);

    void drawRectangle(Rectangle rectangle);

    void drawBoundingBox(BoundingBox bb);

    void drawAimingCircle(AimCircle acircle);

    /**
     * Position and rotation give the camera pose, and the remaining values set the field of view,
     * clip planes and UI scale.
     */
    void setCameraParams(Vec3 pos, Quaternion rot, float fovX,
                         float fovY, float zNear, float zFar, float projectionDistance, float uiCameraScale);
}

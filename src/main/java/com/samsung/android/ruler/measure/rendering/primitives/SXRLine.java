/*
 * Draws a measured line segment as a textured quad with point markers at its corners. Above it
 * floats a bubble showing the distance, with a pin attached to the bubble. update() scales a unit
 * segment along x by the measured dimension, rotates it to point from p0 to p1, and positions it
 * at p0. It then projects the unit segment's endpoints to the screen to place the bubble. If the
 * segment is entirely behind the near plane, the bubble is hidden.
 */
package com.samsung.android.ruler.measure.rendering.primitives;

import com.samsung.android.ruler.measure.MyVec3;
import com.samsung.android.ruler.measure.Pinning;
import com.samsung.android.ruler.measure.jni.LineSegment;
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

public class SXRLine extends SXRPrimitive {

    private static final String POINT_SIZE_PROPERTY_NAME = "SGPointSize";
    private static final String LINE_WIDTH_PROPERTY_NAME = "SGLineWidth";
    private static final String TEXTURE_ASPECT_PROPERTY_NAME = "SGTextureAspect";

    /**
     * Endpoints of the unit segment in the line node's local frame. Scaling along x by the
     * dimension turns them into p0 and p1.
     */
    private static final SXRVector4f LINE_POINT_0 = new SXRVector4f(0.0f, 0.0f, 0.0f, 1.0f);
    private static final SXRVector4f LINE_POINT_1 = new SXRVector4f(1.0f, 0.0f, 0.0f, 1.0f);

    private static final SXRVector3f VECTOR3_UP = new SXRVector3f(0.0f, 1.0f, 0.0f);

    private final SXRNode mLine;
    private final Bubble mBubble;
    private final Pin mPin;

    public SXRLine(final SXRRendererContext context, final boolean isAnchored) {
        super(context, isAnchored);
        // Without an explicit color, the line color depends on the anchored flag, and the bubble
        // color is chosen the same way.
        mLine = createLine(isAnchored ? getContext().getStrokeRulerColor() : getContext().getStrokeDotRulerColor());
        addNode(mLine);
        mBubble = createBubble();
        addNode(mBubble);

        mPin = createPin();
        mBubble.addNode(mPin);
    }

    /**
     * The given color sets the line and the bubble. The corner points still take their color from
     * the anchored flag.
     */
    public SXRLine(final SXRRendererContext context, final boolean isAnchored, final int color) {
        super(context, isAnchored);
        mLine = createLine(color);
        addNode(mLine);
        mBubble = createBubble(color);
        addNode(mBubble);

        mPin = createPin();
        mBubble.addNode(mPin);
    }

    private SXRNode createLine(final int color) {
        final SXRNode result = new SXRNode();
        SXRMaterialCustom material = new SXRMaterialCustom();
        material.setAlphaBlendEnabled(true);
        material.setDepthWriteEnabled(false);
        final SXRTexture lineTexture = isAnchored() ? getContext().getLineWithShadowTexture() : getContext().getDotTexture();
        material.setTexture("SGTexture", lineTexture);
        material.setVector4f("SGColor", Utils.colorToVector(color));
        material.setFloat(LINE_WIDTH_PROPERTY_NAME, isAnchored() ? getContext().getAnchoredLineWidth() : getContext().getLineWidth());
        // The texture aspect is width over height, cast to float so the division is not integer
        // division. This requires lineTexture to be an SXRTextureBitmap.
        material.setFloat(TEXTURE_ASPECT_PROPERTY_NAME, (float)((SXRTextureBitmap)lineTexture).getWidth() / ((SXRTextureBitmap)lineTexture).getHeight());
        material.setProgram(isAnchored() ? getContext().createRectProgramWithShadow() : getContext().createRectProgram());
        material.setCullFace(SXRMaterialCommon.CullFace.Off);

        SXRNodeMesh mesh = new SXRNodeMesh();
        mesh.setVisibilityMask(196608L);
        mesh.setGeometry(getContext().createLineGeometry());
        mesh.setMaterial(material);

        result.addNode(mesh);

        // A second mesh with its own material draws the point texture at the line corners, sized
        // by the context's point size.
        material = new SXRMaterialCustom();
        material.setAlphaBlendEnabled(true);
        material.setDepthWriteEnabled(false);
        material.setTexture("SGTexture", getContext().getPointTexture());
        material.setVector4f("SGColor", Utils.colorToVector(isAnchored() ? getContext().getStrokeRulerColor() : getContext().getStrokeDotRulerPointColor()));
        material.setFloat(POINT_SIZE_PROPERTY_NAME, getContext().getPointSize());
        material.setProgram(getContext().createRectCornersProgram());
        material.setCullFace(SXRMaterialCommon.CullFace.Off);

        mesh = new SXRNodeMesh();
        mesh.setVisibilityMask(196608L);
        mesh.setGeometry(getContext().createLineCornersGeometry());
        mesh.setMaterial(material);

        result.addNode(mesh);
        return result;
    }

    private Bubble createBubble() {
        return isAnchored() ? new Bubble(getContext(), getContext().getStrokeRulerBubbleColor(), getContext().getRulerTextColor()) :
                new Bubble(getContext(), getContext().getStrokeDotRulerBubbleColor(), getContext().getRulerTextColor());
    }

    private Bubble createBubble(final int color) {
        return new Bubble(getContext(), color, getContext().getRulerTextColor());
    }

    @Override
    Pin createPin() {
        final Pin result = new Pin(getContext());
        // Unlike the base class, a line that is not anchored starts with an IDLE pin rather than a
        // PINNED one.
        result.setState(isAnchored() ? Pinning.PinState.DELETE : Pinning.PinState.IDLE);
        result.setTag(this);
        return result;
    }

    private SXRQuaternion calculateRotation(final SXRVector3f begin, final SXRVector3f end) {
        // Builds an orthonormal-style basis whose x axis runs along the segment, using the world
        // up vector to derive z and y. For example, begin (0,0,0) and end (2,0,0) give x =
        // (1,0,0), z = (0,0,1) and y = (0,1,0), which is the identity rotation.
        final SXRVector3f x = new SXRVector3f(end).subtract(begin).normalize();
        final SXRVector3f z = SXRVector3f.createCrossed(x, VECTOR3_UP);
        final SXRVector3f y = SXRVector3f.createCrossed(z, x);
        final SXRMatrix4f m = new SXRMatrix4f(
                x.x, y.x, z.x, 0.0f,
                x.y, y.y, z.y, 0.0f,
                x.z, y.z, z.z, 0.0f,
                0.0f, 0.0f, 0.0f, 1.0f
        );
        return m.getQuaternion();
    }

    public void update(final LineSegment line, final CameraParams cameraParams) {
        // A null segment leaves the node unchanged. Otherwise the segment needs at least two
        // points, and only the x component of its dimension is used as the length.
        if (null != line) {
            final ArrayList<MyVec3> points = line.getPoints();
            final MyVec3 p0 = points.get(0);
            final MyVec3 p1 = points.get(1);
            update(new SXRVector3f(p0.getX(), p0.getY(), p0.getZ()), new SXRVector3f(p1.getX(), p1.getY(), p1.getZ()), line.getDimension().getX(), cameraParams);
        }
    }

    public void update(final SXRVector3f p0, final SXRVector3f p1, final float dimension, final CameraParams cameraParams) {
        // Update line.
        mLine.setScale(dimension, 1.0f, 1.0f);
        mLine.setRotation(calculateRotation(p0, p1));
        mLine.setPosition(p0);

        // Update bubble.
        getTransform().set(cameraParams.view);
        // The shared transform becomes view * lineWorld, which maps LINE_POINT_0 and LINE_POINT_1
        // into view space inside updateBubble.
        getTransform().multiply(mLine.getWorldTransform());

        updateBubble(mBubble, LINE_POINT_0, LINE_POINT_1, getContext().createDistanceText(dimension), cameraParams);
        // Runs after the bubble update so the pin uses the bubble's new size.
        updatePin();
    }

    private void updatePin() {
        final SXRVector2f bubbleSize = mBubble.getSize();
        final float pinPositionX = bubbleSize.x + getContext().getPinPadding();
        final float pinPositionY = bubbleSize.y * 0.5f;
        mPin.update(pinPositionX, pinPositionY);
    }

    /**
     * @param bubble Bubble to be updated.
     * @param p0     Begin point of the line to control bubble position.
     * @param p1     End point of the line to control bubble position.
     * @param text   Text to be displayed in bubble.
     */
    private void updateBubble(final Bubble bubble, final SXRVector4f p0, final SXRVector4f p1, final String text,
                              final CameraParams cameraParams) {
        SXRVector4f p0v = getTransform().transformVector(p0);
        SXRVector4f p1v = getTransform().transformVector(p1);
        final boolean isBubbleVisible = bubble.getVisibility();
        // When clampLineToZNear reports that no part of the segment lies in front of the near
        // plane, the bubble is hidden and nothing is projected.
        if (!cameraParams.clampLineToZNear(p0v, p1v)) {
            if (isBubbleVisible) {
                bubble.setVisibility(false);
            }
            return;
        }
        if (!isBubbleVisible) {
            bubble.setVisibility(true);
        }
        p0v = cameraParams.pointToScreen(cameraParams.projection, p0v);
        p1v = cameraParams.pointToScreen(cameraParams.projection, p1v);
        // Clamps the projected endpoints to the screen before they are handed to the bubble for
        // placement.
        cameraParams.clampLineToScreen(p0v, p1v);
        bubble.update(p0v.x, p0v.y, p1v.x, p1v.y, text, cameraParams);
    }

    public void setPinVisibility(final boolean isVisible) {
        // Only calls setVisibility when the state actually changes.
        if (mPin.getVisibility() != isVisible) {
            mPin.setVisibility(isVisible);
        }
    }
}

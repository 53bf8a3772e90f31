/*
 * A text label drawn on a nine-patch image node, sized to fit its text and placed along a measured
 * segment. The constructor builds the tinted background material and a child text node. Each
 * update measures the text into the shared mTextBounds, widens the bubble to fit, and sizes and
 * centres the text child to match. The two-point update puts the end points in order along the
 * camera's x axis, takes the segment angle, and passes the midpoint and angle to the rotated
 * update. The rotated update keeps the width from one call to the next while the text stays the
 * same.
 */
package com.samsung.android.ruler.measure.rendering.primitives;

import android.graphics.RectF;

import com.samsung.android.ruler.measure.rendering.SXRRendererContext;
import com.samsung.android.ruler.measure.rendering.utils.CameraParams;
import com.samsung.android.sxr.SXRMaterialCommon;
import com.samsung.android.sxr.SXRMaterialImage;
import com.samsung.android.sxr.SXRNodeImage;
import com.samsung.android.sxr.SXRNodeText;
import com.samsung.android.sxr.SXRQuaternion;
import com.samsung.android.sxr.SXRTextureBitmap;
import com.samsung.android.sxr.SXRTypeface;
import com.samsung.android.sxr.SXRVector2f;

public class Bubble extends SXRNodeImage {
    private final float mHeight;
    private final float mMinimumWidth;
    private final float mTextSize;
    private final SXRNodeText mText;
    private final SXRTypeface mTypeface;
    /**
     * Width from the last text measured by the rotated update, reused while the text is unchanged;
     * it starts at the minimum width.
     */
    private float mWidth;
    private final RectF mTextBounds = new RectF();
    /**
     * Scratch vectors reused on every two-point update, so no new vectors are allocated per call.
     */
    private SXRVector2f mPoint0 = new SXRVector2f();
    private SXRVector2f mPoint1 = new SXRVector2f();

    public Bubble(SXRRendererContext context, int color, int textColor) {
        super();

        mHeight = context.getBubbleHeight();
        mMinimumWidth = context.getBubbleMinimumWidth();
        mWidth = mMinimumWidth;
        mTextSize = context.getBubbleTextSize();
        mTypeface = context.getBubbleTypeface();
        setVisibilityMask(1792L);
        SXRTextureBitmap texture = context.getBubbleTexture();
        setRenderingOrder(2);
        setGeometry(texture.getNinePatchGeometry());
        setPivot(0.5F, 0.5F, 0.0F);
        SXRMaterialImage material = new SXRMaterialImage();
        material.setTexture(texture);
        material.setColor(color);
        material.setCullFace(SXRMaterialCommon.CullFace.Off);
        material.setAlphaBlendEnabled(true);
        material.setDepthTestEnabled(false);
        setMaterial(material);
        mText = new SXRNodeText();
        mText.setVisibilityMask(1792L);
        mText.setColor(textColor);
        mText.setTextGravity(15);
        mText.setTypeface(mTypeface);
        mText.setTextSize(mTextSize);
        mText.setPivot(0.0F, 0.5F, 0.0F);
        // The negative y scale mirrors the text node vertically inside the bubble.
        mText.setScale(1.0F, -1.0F, 1.0F);
        mText.setRenderingOrder(2);
        addNode(mText);
    }

    public void setRenderingOrder(int order) {
        super.setRenderingOrder(order);
        // The constructor calls this before mText is created, so without the null check that first
        // call would throw.
        if (mText != null)
            mText.setRenderingOrder(order);
    }

    public float update(float position, String text) {
        SXRNodeText.getTextBounds(text, mTypeface, mTextSize, 0.0F, 1.0F, false, 1000.0F, mTextBounds);
        // The padding is the bubble height minus the text height, added to the text width, with
        // the minimum as a floor; with height 40, text 20 by 100 gives 120, and text 20 by 10
        // gives 30, which is raised to a minimum of, say, 60.
        float width = Math.max(mHeight - mTextBounds.height() + mTextBounds.width(), mMinimumWidth);
        float height = mHeight;
        setSize(width, height);
        // The bubble sits at half the given position on x; the width is returned so the caller can
        // lay things out around it.
        setPosition(position / 2.0F, 0.0F, 0.0F);
        mText.setSize(width, height);
        mText.setPosition(0.0F, 0.5F * height, 0.0F);
        mText.setText(text);
        return width;
    }

    public void update(float pointX, float pointY, float angle, String text) {
        String oldText = mText.getText();
        // The text is measured again only when it changes; on the first call getText may return
        // null, which also forces a measurement.
        if ((oldText == null) || !(oldText.equals(text))) {
            SXRNodeText.getTextBounds(text, mTypeface, mTextSize, 0.0F, 1.0F, false, 1000.0F, mTextBounds);
            mWidth = Math.max(mHeight - mTextBounds.height() + mTextBounds.width(), mMinimumWidth);
            mText.setText(text);
        }
        // The size and offset of the text are applied again on every call, even when the cached
        // width is reused.
        mText.setSize(mWidth, mHeight);
        mText.setPosition(0.0F, mHeight * 0.5F, 0.0F);

        setRotation(SXRQuaternion.createRotationZ(angle));
        setSize(mWidth, mHeight);
        setPosition(pointX, pointY, 0.0f);
    }

    public void update(float point0X, float point0Y, float point1X, float point1Y, String text, CameraParams cameraParams) {
        mPoint0.x = point0X;
        mPoint0.y = point0Y;
        mPoint1.x = point1X;
        mPoint1.y = point1Y;

        // Keep the text readable: order the end points along the camera's x axis
        SXRVector2f xAxis = cameraParams.getXAxisOrientation();
        // If point0 lies further along the camera x axis than point1, the two are swapped, so the
        // segment always runs in the positive x direction.
        if (xAxis.dot(mPoint0.subtract(mPoint1)) > 0.0) {
            float pointX = point0X;
            float pointY = point0Y;
            point0X = point1X;
            point0Y = point1Y;
            point1X = pointX;
            point1Y = pointY;
        }


        // The angle runs from the ordered point0 to point1; for example, (0,0) to (1,1) gives π/4.
        float angle = (float) Math.atan2(point1Y - point0Y, point1X - point0X);

        update((point0X + point1X) * 0.5f,
                (point0Y + point1Y) * 0.5f,
                angle, text);
    }
}

/*
 * Wraps a native text node. Every accessor forwards to SXRJNI with swigCPtr, so text, typeface,
 * size, line spacing, gravity, page height, node size and shadow settings live in native code, and
 * the getters read them back from there. The two static getTextBounds overloads measure a string
 * without needing a node: they write the measured box into the caller's RectF and return the int
 * produced by the native side. Gravity values are bit flags, defined as constants near the end of
 * the class.
 */
package com.samsung.android.sxr;

import android.graphics.RectF;

public class SXRNodeText extends SXRNode {
	protected SXRNodeText(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public void setRenderingOrder(int renderingOrder) {
		setRenderingOrder(this, renderingOrder);
	}

	public int getRenderingOrder() {
		return getRenderingOrder(this);
	}

	public SXRNodeText() {
		this(SXRJNI.new_SXRNodeText(), true);
	}

	public void setColor(int color) {
		// The color int is passed unchanged to native code.
		SXRJNI.SXRNodeText_setColor(swigCPtr, this, color);
	}

	public void setMaxLinesCount(int num) {
		SXRJNI.SXRNodeText_setMaxLinesCount(swigCPtr, this, num);
	}

	public int getMaxLinesCount() {
		return SXRJNI.SXRNodeText_getMaxLinesCount(swigCPtr, this);
	}

	public void setShadowColor(int color) {
		SXRJNI.SXRNodeText_setShadowColor(swigCPtr, this, color);
	}

	public int getShadowColor() {
		return SXRJNI.SXRNodeText_getShadowColor(swigCPtr, this);
	}

	public void setShadowRadius(float radius) {
		SXRJNI.SXRNodeText_setShadowRadius(swigCPtr, this, radius);
	}

	public float getShadowRadius() {
		return SXRJNI.SXRNodeText_getShadowRadius(swigCPtr, this);
	}

	public void setShadowThickness(float thickness) {
		SXRJNI.SXRNodeText_setShadowThickness(swigCPtr, this, thickness);
	}

	public float getShadowThickness() {
		return SXRJNI.SXRNodeText_getShadowThickness(swigCPtr, this);
	}

	public SXRVector2f getShadowOffset() {
		// The offset is set with separate x and y values through setShadowOffset but returned as a
		// single SXRVector2f.
		return SXRJNI.SXRNodeText_getShadowOffset(swigCPtr, this);
	}

	public void setTypeface(SXRTypeface typeface) {
		SXRJNI.SXRNodeText_setTypeface(swigCPtr, this, SXRTypeface.getCPtr(typeface), typeface);
	}

	public static int getTextBounds(String text, SXRTypeface typeface, float textSize, float lineSpacingAdd, float lineSpacingMult, boolean trimSpaces, float width, RectF textBounds) {
		// This overload has no height argument; the one below adds a height and calls a separate
		// native entry point. Both fill textBounds in place.
		return SXRJNI.SXRNodeText_getTextBounds__SWIG_0(text, SXRTypeface.getCPtr(typeface), typeface, textSize, lineSpacingAdd, lineSpacingMult, trimSpaces, width, textBounds);
	}

	public static int getTextBounds(String text, SXRTypeface typeface, float textSize, float lineSpacingAdd, float lineSpacingMult, boolean trimSpaces, float width, float height, RectF textBounds) {
		return SXRJNI.SXRNodeText_getTextBounds__SWIG_1(text, SXRTypeface.getCPtr(typeface), typeface, textSize, lineSpacingAdd, lineSpacingMult, trimSpaces, width, height, textBounds);
	}

	public SXRTypeface getTypeface() {
		long cPtr = SXRJNI.SXRNodeText_getTypeface(swigCPtr, this);
		// A zero native pointer becomes null. Otherwise a new owning SXRTypeface wrapper is built
		// on every call, so repeated calls return different Java objects.
		return cPtr != 0 ? new SXRTypeface(cPtr, true) : null;
	}

	public void setText(String text) {
		SXRJNI.SXRNodeText_setText(swigCPtr, this, text);
	}

	public String getText() {
		return SXRJNI.SXRNodeText_getText(swigCPtr, this);
	}

	public void setTextSize(float textSize) {
		SXRJNI.SXRNodeText_setTextSize(swigCPtr, this, textSize);
	}

	public float getTextSize() {
		return SXRJNI.SXRNodeText_getTextSize(swigCPtr, this);
	}

	public void setTextGravity(int textGravity) {
		SXRJNI.SXRNodeText_setTextGravity(swigCPtr, this, textGravity);
	}

	public int getTextGravity() {
		return SXRJNI.SXRNodeText_getTextGravity(swigCPtr, this);
	}

	public void enableTrimSpaces(boolean enable) {
		SXRJNI.SXRNodeText_enableTrimSpaces(swigCPtr, this, enable);
	}

	public boolean isTrimSpacesEnabled() {
		return SXRJNI.SXRNodeText_isTrimSpacesEnabled(swigCPtr, this);
	}

	public void setLineSpacing(float add, float mult) {
		// The additive and multiplicative spacing are set together and read back by separate
		// getters.
		SXRJNI.SXRNodeText_setLineSpacing(swigCPtr, this, add, mult);
	}

	public float getLineSpacingAdd() {
		return SXRJNI.SXRNodeText_getLineSpacingAdd(swigCPtr, this);
	}

	public float getLineSpacingMult() {
		return SXRJNI.SXRNodeText_getLineSpacingMult(swigCPtr, this);
	}

	public void setPageHeight(float pageHeight) {
		SXRJNI.SXRNodeText_setPageHeight(swigCPtr, this, pageHeight);
	}

	public float getPageHeight() {
		return SXRJNI.SXRNodeText_getPageHeight(swigCPtr, this);
	}

	public void setSize(float width, float height) {
		// Width and height are always set as a pair; this class has no matching getter for them.
		SXRJNI.SXRNodeText_setSize(swigCPtr, this, width, height);
	}

	/**
	 * Gravity uses bit flags: left 1, right 2, top 4, bottom 8. Centering on an axis sets both of
	 * that axis's flags. For example, CENTER_HORIZONTAL = 1|2 = 3, CENTER_VERTICAL = 4|8 = 12, and
	 * CENTER = 12|3 = 15.
	 */
	public static final int GRAVITY_NONE = 0;
	public static final int GRAVITY_LEFT = 0x1 << 0;
	public static final int GRAVITY_RIGHT = 0x1 << 1;
	public static final int GRAVITY_CENTER_HORIZONTAL = GRAVITY_LEFT | GRAVITY_RIGHT;
	public static final int GRAVITY_TOP = 0x1 << 2;
	public static final int GRAVITY_BOTTOM = 0x1 << 3;
	public static final int GRAVITY_CENTER_VERTICAL = GRAVITY_TOP | GRAVITY_BOTTOM;
	public static final int GRAVITY_CENTER = GRAVITY_CENTER_VERTICAL | GRAVITY_CENTER_HORIZONTAL;

	public void setShadowOffset(float x, float y) {
		SXRJNI.SXRNodeText_setShadowOffset(swigCPtr, this, x, y);
	}
}

/*
 * Keeps the list of measurable objects together with the camera pose and colour-camera intrinsics,
 * projects 3D points into view coordinates, and formats lengths and areas in the chosen units.
 * draw refreshes the intrinsics through the fragment, passes the pose and intrinsics to the SXR
 * renderer, and sends each stored object to its renderer call once canDraw3D passes. In standalone
 * mode it also updates the viewfinder label. ViewPoint moves a point through MyPointRotator, then
 * pinhole projection into colour-image pixels, then scaling onto the canvas. setFragment must come
 * before draw, createDistanceText and createAreaText, because they dereference mFragment without a
 * null check.
 */
package com.samsung.android.ruler.measure;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Trace;
import android.util.Log;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.measure.jni.AimCircle;
import com.samsung.android.ruler.measure.jni.BoundingBox;
import com.samsung.android.ruler.measure.jni.Circle;
import com.samsung.android.ruler.measure.jni.Distance;
import com.samsung.android.ruler.measure.jni.LineSegment;
import com.samsung.android.ruler.measure.jni.MeasurableObject;
import com.samsung.android.ruler.measure.jni.Rectangle;
import com.samsung.android.ruler.measure.rendering.SXRRendererInterface;
import com.samsung.android.sxr.SXRNodeText;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class MeasurementView {
    private static final String TAG = MeasurementView.class.getSimpleName();
    private rulerMeasureFragment mFragment;

    private final String mMeasureFormatCm;
    private final String mMeasureFormatInch;
    private final String mMeasureFormatCm2;
    private final String mMeasureFormatInch2;
    private final String mMeasureFormatM2;
    private final String mMeasureFormatFeet2;

    private static final float MM2CM = 0.1f;
    private static final float FT2MM  = 304.8f;
    private static final float INCH2MM = 25.4f;

    private static final float MM2M = 0.001f;
    // twice the millimetre-to-inch factor, used to round to half inches
    private static final float MM2INCH_2 = 0.07874016f;

    /**
     * Area factors are the squares of the linear ones: 0.1² = 0.01 cm², (1/25.4)² ≈ 0.00155 in²,
     * (1/304.8)² ≈ 1.076e-5 ft² and 0.001² = 1e-6 m² per mm².
     */
    private static final float SQUAREMM2SQUARECM = 0.010000001f;
    private static final float SQUAREMM2SQUAREINCH = 0.0015500032f;
    private static final float SQUAREMM2SQUAREFT = 1.0763912e-05f;
    private static final float SQUAREMM2SQUAREM = 1.0000001e-06f;

    /**
     * Iteration order is drawing order.
     */
    private final List<MeasurableObject> mMeasurableObjects = new LinkedList<>();

    /**
     * Pose stays null until setCameraPos, and canDraw3D refuses to draw while either part is null.
     */
    private Vec3 mTranslation;
    private Quaternion mRotation;

    /**
     * -1 until set; draw temporarily replaces these with the driver size.
     */
    private int mViewWidth = -1;
    private int mViewHeight = -1;

    private boolean mViewfinderActive = false;
    private float mViewfinderDistance = 0.0f;
    private final Pinning mPinning = new Pinning();

    private final MyPointToCanvas mPointToCanvas = new MyPointToCanvas();
    private final MyPointRotator mPointRotator = new MyPointRotator();

    public MeasurementView(Context context) {
        Resources res = context.getResources();
        mMeasureFormatCm = res.getString(R.string.measure_value_cm_internal);
        mMeasureFormatInch = res.getString(R.string.measure_value_inch_internal);
        mMeasureFormatCm2  = res.getString(R.string.measure_value_cm2_internal);
        mMeasureFormatInch2 = res.getString(R.string.measure_value_inch2_internal);
        mMeasureFormatM2 = res.getString(R.string.measure_value_m2_internal);
        mMeasureFormatFeet2  = res.getString(R.string.measure_value_ft2_internal);
        mPinning.init(res);
    }

    public void clear(){
        mMeasurableObjects.clear();
    }

    /**
     * Line segments are always appended, even repeats. Any other object is dropped if a stored
     * object reports isSimilar, which costs a linear scan per add.
     */
    public void addMeasurableObject(MeasurableObject o){
        if (!(o instanceof LineSegment)) {
            for (MeasurableObject mObject : mMeasurableObjects) {
                if (mObject.isSimilar(o)) {
                    return;
                }
            }
        }
        mMeasurableObjects.add(o);
    }

    public int getWidth(){
        return mViewWidth;
    }

    public int getHeight(){
        return mViewHeight;
    }

    public void setViewWidth(int viewWidth){
        mViewWidth = viewWidth;
    }

    public void setViewHeight(int viewHeight){
        mViewHeight = viewHeight;
    }

    public Pinning getPinning(){
        return mPinning;
    }

    public void setViewfinderActive(boolean active) {
        mViewfinderActive = active;
    }

    public void setViewfinderDistance(float distance) {
        mViewfinderDistance = distance;
    }

    private boolean mStandaloneApp = false;
    public void enableStandaloneApp() { mStandaloneApp = true; }

    /**
     * The references are stored even when they contain NaN; the check only logs a warning.
     */
    public void setCameraPos(Vec3 T, Quaternion R) {
        Log.v(TAG, String.format("setCameraPos R=[%f,%f,%f,%f] T=[%f,%f,%f]", R.getW(), R.getX(), R.getY(), R.getZ(), T.getX(), T.getY(), T.getZ()));
        mTranslation = T;
        mRotation = R;
        if (MyQuaternion.isNaN(mRotation) || MyVec3.isNaN(mTranslation)) {
            Log.w(TAG, "setCameraPos wrong translation or rotation");
        }
    }

    /**
     * A true getMeasureUnit selects centimetres with no decimals. Example: 123 mm gives 12.3 cm,
     * and (int)(12.3 + 0.5) is 12. The (int) cast truncates toward zero, so this rounds to the
     * nearest unit only for non-negative lengths.
     */
    public String createDistanceText(float lengthMM){
        if (mFragment.getMeasureUnit()) {
            float valueInCM = MM2CM * lengthMM;
            return String.format(
                    mMeasureFormatCm, String.format(Locale.getDefault(), "%d", (int) (valueInCM + 0.5f)));
        } else {
            float valueInInches = MM2INCH_2 * lengthMM;
            // Rounds to the nearest half inch. Example: 123 mm × 0.07874016 = 9.685 half-inches;
            // adding 0.5 and truncating gives 10, and times 0.5 this is "5.0".
            valueInInches = .5f*(int)(.5f + valueInInches);
            return String.format(
                    mMeasureFormatInch, String.format(Locale.getDefault(), "%.1f", valueInInches));
        }
    }

    /**
     * Below 1000 of the small unit the value is a whole number; from 1000 up it switches to m² or
     * ft² with three decimals. Example: 150,000 mm² is 1500 cm², so it shows 0.150 m². 500,000 mm²
     * is 775 in², so it stays in square inches.
     */
    public String createAreaText(float areaInMMSq) {
        String areaText;
        if (mFragment.getMeasureUnit()) {
            float valueInCMSq = SQUAREMM2SQUARECM * areaInMMSq;
            if (valueInCMSq < 1000.0f) {
                areaText = String.format(
                        mMeasureFormatCm2,
                        String.format(Locale.getDefault(), "%d", (int)(valueInCMSq + 0.5f)));
            } else {
                valueInCMSq = SQUAREMM2SQUAREM * areaInMMSq;
                areaText = String.format(
                        mMeasureFormatM2,
                        String.format(Locale.getDefault(), "%.3f", valueInCMSq));
            }
        } else {
            float valueInInchSq = SQUAREMM2SQUAREINCH * areaInMMSq;
            if (valueInInchSq < 1000.0f) {
                areaText = String.format(
                        mMeasureFormatInch2,
                        String.format(Locale.getDefault(), "%d", (int)(valueInInchSq + 0.5f)));
            } else {
                valueInInchSq = SQUAREMM2SQUAREFT * areaInMMSq;
                areaText = String.format(
                        mMeasureFormatFeet2,
                        String.format(Locale.getDefault(), "%.3f", valueInInchSq));
            }
        }
        return areaText;
    }

    /**
     * Colour-camera focal lengths, principal point and image size, in pixels. They are zero until
     * setCameraParams, and zeros make canDraw3D fail.
     */
    private double mColorFx = 0.0;
    private double mColorFy = 0.0;
    private double mColorCx = 0.0;
    private double mColorCy = 0.0;
    private int mWidth = 0;
    private int mHeight = 0;

    public void setFragment(rulerMeasureFragment f){
        mFragment = f;
    }
    /**
     * If both driver sizes are non-zero, they become the view size for this call only. If both are
     * zero, the fragment is asked to update using the timestamp. A mix of zero and non-zero
     * triggers neither branch.
     */
    public void draw(long driverTimestamp, int driverWidth, int driverHeight, Float driverFocalLength, SXRRendererInterface sxr) {
        mFragment.updateMeasurementViewIntrinsics(driverWidth, driverHeight, driverFocalLength);

        int oldViewWidth = mViewWidth;
        int oldViewHeight = mViewHeight;

        if (driverWidth != 0 && driverHeight != 0) {
            setViewWidth(driverWidth);
            setViewHeight(driverHeight);
        }
        if (driverWidth == 0 && driverHeight == 0) {
            mFragment.updateMeasurementViewLocked(driverTimestamp);
        }

        // The pose and intrinsics go to the renderer before canDraw3D is checked, so they are sent
        // even when no objects get drawn.
        sxr.setCameraParams(
                mTranslation,
                mRotation,
                (float) mColorFx,
                (float) mColorFy,
                (float) mColorCx,
                (float) mColorCy,
                mWidth,
                mHeight);

        if (canDraw3D()) {
            drawObjects(sxr);
        }

        if (mStandaloneApp) {
            drawViewfinder(sxr);
        }

        // Restoring the size means getWidth and getHeight report the driver size only while draw
        // runs.
        mViewWidth = oldViewWidth;
        mViewHeight = oldViewHeight;
    }

    /**
     * The text is hidden first, so it becomes visible only in the same frame that
     * mViewfinderActive is true; without a text node nothing happens.
     */
    private void drawViewfinder(SXRRendererInterface sxr) {
        SXRNodeText viewFinderText = sxr.getViewFinderText();
        if (viewFinderText == null) {
            return;
        }
        viewFinderText.setVisibility(false);
        if (mViewfinderActive) {
            String distanceText = createDistanceText(mViewfinderDistance);
            viewFinderText.setText(distanceText);
            viewFinderText.setVisibility(true);
        }
    }

    /**
     * AimCircle is tested before Circle, so an object matching both goes to drawAimingCircle.
     * Distance objects draw themselves through this view. The viewfinder point is shown only when
     * at least one AimCircle is in the list.
     */
    private void drawObjects(SXRRendererInterface sxr) {
        Trace.beginSection("MeasurementView.drawObjects");
        boolean isVisibilityChanged = false;
        for (MeasurableObject mObject : mMeasurableObjects) {
            if (mObject instanceof BoundingBox) {
                sxr.drawBoundingBox((BoundingBox)mObject);
            } else if (mObject instanceof AimCircle) {
                isVisibilityChanged = true;
                sxr.drawAimingCircle((AimCircle)mObject);
            } else if (mObject instanceof Circle) {
                sxr.drawCircle((Circle)mObject);
            } else if (mObject instanceof Rectangle) {
                sxr.drawRectangle((Rectangle)mObject);
            } else if (mObject instanceof LineSegment) {
                sxr.drawLine((LineSegment)mObject);
            } else if (mObject instanceof Distance) {
                mObject.draw(this);
            } else {
                Log.d(TAG, "Couldn't draw object. Object type is unknown.");
            }
        }

        // The point is placed from the current view size, which inside draw is the driver size,
        // scaled by the AppConstants factors.
        if (isVisibilityChanged) {
            sxr.getViewFinderPoint().update(mViewWidth * AppConstants.AIM_POINT_Y,
                                 mViewHeight * AppConstants.AIM_POINT_X);
        }

        sxr.getViewFinderPoint().setVisibility(isVisibilityChanged);
        Trace.endSection();
    }

    private class MyPointRotator {

        /**
         * Computes q·P·q* with the camera rotation, adds the camera translation, then maps (x, y,
         * z) to (-y, x, z). Example: with identity rotation and zero translation, (1, 2, 3)
         * becomes (-2, 1, 3). It needs setCameraPos to have been called.
         */
        private Vec3 perform0(Vec3 P) {
            MyQuaternion Qp = new MyQuaternion(0.0f, P);
            MyQuaternion Qpr = MyQuaternion.times(mRotation, Qp).times(MyQuaternion.conj(mRotation));
            MyVec3 P_ = new MyVec3(Qpr);
            MyVec3 Pp = MyVec3.add(P_, mTranslation);
            Pp = new MyVec3(-Pp.getY(), Pp.getX(), Pp.getZ()); // RotateRight90
            return Pp;
        }

        public Vec3 perform (Vec3 P) {
            return perform0(P);
        }
    }

    private class MyPointToCanvas {
        public MyPointToCanvas() {
        }

        private boolean isIntrinsicOK(){
            return (mColorCx!=0.0)&&(mColorCy!=0.0)&&(mColorFx!=0.0)&&(mColorFy!=0.0);
        }

        private float pointToPixelX(Vec3 P) {
            // Near-zero depth (|z| < 0.1) skips the division and returns ±cx, or 0 when z is
            // exactly 0, because signum(0) is 0.
            if( Math.abs(P.getZ()) < 0.1 ) return (float)mColorCx * Math.signum(P.getZ());
            // Pinhole projection. Example: with fx = 500, cx = 320 and P = (0.2, 0, 1), the result
            // is 320 + 500 × 0.2 = 420.
            return (float)(mColorCx + mColorFx * P.getX() / P.getZ());
        }

        private float pointToPixelY(Vec3 P) {
            if( Math.abs(P.getZ()) < 0.1 ) return (float)mColorCy * Math.signum(P.getZ());
            return (float)(mColorCy + mColorFy * P.getY() / P.getZ());
        }

        private Vec3 pointToPixel(Vec3 P) {
            return new MyVec3(pointToPixelX(P),
                             pointToPixelY(P),
                             P.getZ());
        }

        private Vec3 pixelToCanvas(Vec3 C){
            // Scales image pixels by viewHeight / imageHeight, then shifts x so the scaled image
            // is centred horizontally. Example: a 640×480 image on a 1080×1440 view gives CF = 3
            // and an offset of (1920 − 1080) / 2 = 420, so pixel x 320 lands at 540. With mHeight
            // zero the float division yields Infinity or NaN rather than throwing.
            float CF = (float)getHeight()/(float)mHeight;
            return new MyVec3(C.getX() * CF - ((mWidth * CF) - getWidth())/2,
                              C.getY() * CF,
                              C.getZ());
        }

        /**
         * A new Rect is built on each call. It is null, with a warning, when either image
         * dimension is zero.
         */
        private Rect getColorBounds() {
            Rect mColorBounds = null;
            if (mWidth!=0 && mHeight!=0) {
                mColorBounds = new Rect(0, 0, mWidth, mHeight);
            } else {
                Log.w(TAG, "drawPoint no drawable");
            }
            return mColorBounds;
        }
    }

    /**
     * All three coordinates are computed once, from the pose and intrinsics current at
     * construction, and do not follow later changes.
     */
    public class ViewPoint extends MyVec3 {
        private final Vec3 mCurrent;
        private final Vec3 mColor;
        private final Vec3 mCanvas;

        private ViewPoint(Vec3 P){
            super(P);
            mCurrent = mPointRotator.perform(this);
            mColor = mPointToCanvas.pointToPixel(mCurrent);
            mCanvas = mPointToCanvas.pixelToCanvas(mColor);
        }

        public Vec3 getOnCurrent() {
            return mCurrent;
        }

        public Vec3 getOnColor() {
            return mColor;
        }

        public Vec3 getOnCanvas() {
            return mCanvas;
        }

        boolean isOnCurrent(){
            // The point must lie more than 10 units in front of the camera, in the units of the
            // translation.
            return getOnCurrent().getZ() > 10.0f;
        }

        boolean isOnColor(){
            return MeasurementView.this.isOnColor(getOnColor());
        }

        boolean isOnCanvas(){
            return MeasurementView.this.isOnCanvas(getOnCanvas());
        }

        boolean isVisible() {
            return isOnCurrent() && isOnColor() && isOnCanvas();
        }
    }

    public ViewPoint createViewPoint(Vec3 P){
        return new ViewPoint(P);
    }

    /**
     * Checks run in order: image bounds, intrinsics, then pose. Only the first failing check is
     * logged, and a missing pose returns false silently.
     */
    private boolean canDraw3D() {
        Rect mColorBounds = mPointToCanvas.getColorBounds();
        if(mColorBounds == null) {
            Log.w(TAG, "canDraw3D no mColor image bound");
        } else if( ! mPointToCanvas.isIntrinsicOK() ){
            Log.w(TAG, "canDraw3D wrong mColor camera intrinsic");
        } else if( mRotation != null && mTranslation != null ){
            return true;
        }
        return false;
    }

    /**
     * Bounds are half-open: x in [0, width), y in [0, height).
     */
    private boolean isOnColor(Vec3 C){
        Rect mColorBounds = mPointToCanvas.getColorBounds();
        return ( mColorBounds != null &&
                 C.getX() >= mColorBounds.left         && C.getX() < mColorBounds.right &&
                 C.getY() >= mColorBounds.top          && C.getY() < mColorBounds.bottom);
    }

    private boolean isOnCanvas(Vec3 C){
        return ( C.getX() >= 0                 && C.getX() < getWidth() &&
                 C.getY() >= 0                  && C.getY() < getHeight() );
    }

    /**
     * These values are what let canDraw3D pass; the log prints them in the order fx, cx, fy, cy.
     */
    public void setCameraParams(double fx, double fy, double cx, double cy, int width, int height) {
        Log.v(TAG, String.format("setCameraParams fx=%f cx=%f fy=%f cy=%f width=%d height=%d", fx, cx, fy, cy, width, height));
        mColorFx = fx;
        mColorFy = fy;
        mColorCx = cx;
        mColorCy = cy;
        mWidth = width;
        mHeight = height;
    }

    /**
     * Returns the canvas position, not the input point, of the visible point nearest to (2/3
     * width, 2/3 height). On a 1080×1440 view that target is (720, 960). The result is null if the
     * list is empty or no point is visible, and ties keep the earlier point.
     */
    public Vec3 findBestPointForPin(List<Vec3> P) {
        Vec3 closestPoint = null;
        Vec3 selectedPoint = null;
        float selectedDistance = 0.0f;
        MyVec3 center = new MyVec3(2.0f * getWidth()/3.0f, 2.0f * getHeight()/3.0f, 0.0f);
        for (Vec3 p:P) {
            MeasurementView.ViewPoint viewPoint = createViewPoint(p);
            if (!viewPoint.isVisible()) {
                continue;
            }
            float curDistance = center.substract(new MyVec3(viewPoint.getOnCanvas().getX(), viewPoint.getOnCanvas().getY(), 0.0f)).norm();
            if (selectedPoint == null || curDistance < selectedDistance) {
                selectedPoint = viewPoint;
                selectedDistance = curDistance;
            }
        }
        if (selectedPoint != null) {
            closestPoint = ((ViewPoint)selectedPoint).getOnCanvas();
        }
        return closestPoint;
    }
}

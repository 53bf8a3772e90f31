/*
 * Draws AR measurement overlays (lines, rectangles, ellipses, cubes and human-height markers) on a
 * transparent SurfaceView, and turns taps on their pin or delete badges into callbacks. Each frame
 * goes through render(): it records the orientation, locks and clears the canvas in preRender(),
 * and lets the paints() overloads convert vertices to screen pixels and draw shapes with text
 * bubbles. postRender() then adds the hit-test point and circle and posts the canvas. While
 * painting, every shape records a rotated badge quad in clickObjects, and onTouchEvent tests
 * touches against those quads under the same lock. Unit, lock-orientation and snap settings are
 * instance state read by every painting step, while the back* fields and counters are static and
 * so shared by all instances.
 */
package com.arcsoft.libarruler.fragment.views;


import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.arcsoft.libarruler.R;
import com.arcsoft.libarruler.fragment.utils.CmInChangeUtil;
import com.arcsoft.libarruler.fragment.utils.DrawBaseGraghUtil;
import com.arcsoft.libarruler.parameters.ArcSoftARMeasureInfo;

import java.util.ArrayList;
import java.util.List;


public class RenderSurfaceView extends SurfaceView{
    private static final String LOG_TAG = "RenderSurfaceView";
    /**
     * Set only by the (Context, AttributeSet) constructor; while it is null, preRender() logs an
     * error and no frame is drawn.
     */
    private SurfaceHolder holder ;
    private Context context;
    /**
     * Canvas locked by preRender() and posted by postRender(). It is null when the screen size is
     * unset or the lock returned nothing, and then paints() and postRender() both skip their work.
     */
    private Canvas mainCanvas = null;

    /**
     * Sizes in density-independent pixels. initPaintSize() multiplies each by the display density
     * into the pixel fields below; for example, 2.5 dp at density 3 gives a 7.5 px stroke.
     */
    private static final float UNDASHED_STROKE_WIDTH_DP = 2.5f;
    private static final float DASHED_STROKE_WIDTH_DP = 2.0f;
    private static final float RECT_STROKE_WIDTH_DP = 2.f;
    private static final float CUBE_STROKE_WIDTH_DP = 1.50f;
    private static final float POINT_WIDTH_DP = 5.0f;
    private static final float HITCENTER_POINT_WIDTH_DP = 8.0f;
    private static final float TEXT_SIZE_DP = 13;
    /**
     * Distances by which a cube pin is pushed away from crowded edges, and by which a text bubble
     * is lifted off a segment too short to hold it.
     */
    private static final float REPLACE_PIN_FROM_VECTOR_DP = 17.0f;
    private static final float REPLACE_TEXT_BUBBLE_FROM_VECTOR_DP = 17.0f;
    /**
     * Static, so shared by every instance and readable without one. render() clears the five flags
     * at the start of each frame, and the painting passes set them again, with the matching text,
     * when they meet an unpinned shape or a newly pinned line or height. The strings keep their
     * last values between frames.
     */
    public static boolean backLine, backEllip, backRect, backCube, backHumanHeight;
    /**
     * Counts from the previous frame. The line and human-height passes compare their new count
     * against these to notice that one more item became pinned. iRectCount and iCubeCount store
     * numbers of collected coordinates rather than numbers of shapes.
     */
    public static int iLineCount, iEllipCount, iRectCount, iCubeCount, iHumanCount;
    public static String backLineL = "";
    public static String backEllipR = "";
    public static String backEllipS = "";
    public static String backRectX = "";
    public static String backRectY = "";
    public static String backRectS = "";
    public static String backCubeX = "";
    public static String backCubeY  = "";
    public static String backCubeZ = "";
    public static String backCubeS = "";
    public static String backHumanHeightL = "";

    /**
     * Shared paint, changed by setPaint(), clearCanvas(), the hit-point drawing and the cube pin
     * drawing. Each drawing step sets the colour, width and transfer mode it relies on instead of
     * trusting what an earlier step left.
     */
    private Paint mPaint = null;
    /**
     * Used both to measure label text with getTextBounds and to draw it, so bubble widths computed
     * from the measurement match the text actually drawn; setTextPaintParam() configures it in the
     * constructor.
     */
    private TextPaint textPaint = new TextPaint();
    /**
     * ARGB colours picked by setPaint(): front variants carry a higher alpha than back variants
     * (0xF2 against 0x8C for undashed lines), so parts seen from behind look fainter.
     */
    public static int UNDASHED_LINE_FRONT_COLOR = 0xF2FFFFFF;
    public static int UNDASHED_LINE_BACK_COLOR = 0x8CFFFFFF;
    public static int UNDASHED_POINT_FRONT_COLOR = 0xFFFFFFFF;
    public static int UNDASHED_POINT_BACK_COLOR = 0x9AFFFFFF;

    public static int DASHED_LINE_FRONT_COLOR = 0xAAFFFFFF;
    public static int DASHED_LINE_BACK_COLOR = 0x4DFFFFFF;
    public static int DASHED_POINT_FRONT_COLOR = 0xB4FFFFFF;
    public static int DASHED_POINT_BACK_COLOR = 0x9AFFFFFF;

    /**
     * Opaque black, applied to textPaint for every label.
     */
    public static int TEXT_COLOR = 0xFF000000;

    /**
     * Resolved while the instance is built, before any constructor body runs, so every constructor
     * loads these drawables.
     */
    private Drawable dashedBackLineLayerShapeDrawable = getResources().getDrawable(R.drawable.dashed_back_line_layer_shape);
    private Drawable dashedFrontLineLayerShapeDrawable = getResources().getDrawable(R.drawable.dashed_front_line_layer_shape);
    private Drawable undashedBackLineLayerShapeDrawable = getResources().getDrawable(R.drawable.undashed_back_line_layer_shape);
    private Drawable undashedFrontLineLayerShapeDrawable = getResources().getDrawable(R.drawable.undashed_front_line_layer_shape);
    private Drawable rectDashedLineLayerShapeDrawable = getResources().getDrawable(R.drawable.a_rect_dashed_line_layer_shape);
    private Drawable rectUndashedLineLayerShapeDrawable = getResources().getDrawable(R.drawable.a_rect_undashed_line_layer_shape);

    /**
     * Pixel sizes filled by initPaintSize(); they stay 0 unless the (Context, AttributeSet)
     * constructor ran.
     */
    private float UNDASHED_STROKE_WIDTH = 0.0f;
    private float DASHED_STROKE_WIDTH = 0.0f;
    private float RECT_STROKE_WIDTH = 0.0f;
    private float CUBE_STROKE_WIDTH = 0.0f;
    private float POINT_WIDTH = 0.0f;
    private float HITCENTER_POINT_WIDTH = 0.0f;
    private float TEXT_SIZE = 0.0f;
    //图钉偏移的长度
    private float REPLACE_PIN_FROM_VECTOR = 0.0f;
    //文字气泡偏移的长度
    private float REPLACE_TEXT_BUBBLE_FROM_VECTOR = 0.0f;
    private float density;

    /**
     * Localised unit strings. numberUnit is compared with UNIT_CM by equals(), so the unit toggle
     * and the formatting branches depend on these texts.
     */
    private String UNIT_CM = getResources().getString(R.string.number_unit_cm);
    private String SQUARE_UNIT_CM = getResources().getString(R.string.number_square_unit_cm);
    private String CUBE_UNIT_CM = getResources().getString(R.string.number_cube_unit_cm);
    private String UNIT_IN = getResources().getString(R.string.number_unit_in);
    private String SQUARE_UNIT_IN = getResources().getString(R.string.number_square_unit_in);
    private String CUBE_UNIT_IN = getResources().getString(R.string.number_cube_unit_in);
    /**
     * Receives add and delete requests from onTouchEvent; setAddObjectInterface() keeps only the
     * first callback it is given.
     */
    private RenderSurfaceViewCallback addObjectInterface;
    /**
     * Suffixes appended by getNumberWithUnit(); changeAllUnit() derives all three from numberUnit.
     */
    private String resourceUnit = "";
    private String resourceSquareUnit = "";
    private String resourceCubeUnit = "";
    /**
     * Either UNIT_CM or the string last passed to changeNumberUnitCmOrIn(String); any value other
     * than UNIT_CM is formatted and suffixed as inches.
     */
    private String numberUnit = "";
    /**
     * Guards clickObjects, because the paint passes append to it while onTouchEvent may read it
     * from the UI thread.
     */
    private final Object clickObjectsLock = new Object();
    /**
     * Badge quads of the last painted frame. preRender() empties it, and each shape pass adds one
     * entry per drawn shape.
     */
    private List<ClickObject> clickObjects = new ArrayList<ClickObject>();

    /**
     * Supplies the text bubble, pin and delete bitmaps and their sizes. It is created in the
     * (Context, AttributeSet) constructor, and every label and badge measurement goes through it.
     */
    private DrawBaseGraghUtil.PreBmp preBmp;
    /**
     * Told about each snap found and asked to clear one; the interface declaration below gives the
     * call sequence.
     */
    private HittestPointSnappingListening hittestPointSnappingListening = null;
    /**
     * True only after setSnapAnimation(true). It selects the snapping variant of
     * paintHittestPoint() and is changed only under snapHittestPointLock.
     */
    private boolean hittestPointSnapEnable = false;
    /**
     * Non-null exactly while snapping is on, because setSnapAnimation creates it on enable and
     * drops it on disable.
     */
    private SnapHittestPoint snapHittestPoint = null;
    /**
     * Radius in screen pixels around the hit point; line endpoints farther away never attract it.
     */
    float snapHittestPointScopeCircleRaidus = 100.0f;
    /**
     * Pixels the drawn hit point moves toward its snap target in each frame.
     */
    float snapAnimationSpeed = 25.0f;
    /**
     * When true, labels of unpinned lines and of human-height lines still searching for the head
     * are not drawn.
     */
    private boolean hideDashLineTextBmp = false;
    private boolean hideHitTestCenterPoint = false;
    private boolean hideHitTestCirclePoint = false;

    /**
     * Screen size from setMeasure(). It scales every vertex conversion, and either value being 0
     * stops preRender() from locking a canvas.
     */
    private float SCREEN_WIDTH_FLOAT = (float)0;
    private float SCREEN_HEIGHT_FLOAT = (float)0;
    /**
     * Hit-test point in screen pixels, set through setHittestPointXY() and drawn by postRender().
     */
    private float hittestPointX = (float)0;
    private float hittestPointY = (float)0;

    //屏幕旋转的当前参数
    private boolean isLockScreenOrientation = false;    //是否锁定屏幕
    /**
     * Device angle in degrees, or -1 when unknown; every rotation helper leaves text unrotated
     * while it is -1.
     */
    private int curDeviceOrientation = -1;//设备旋转角度
    /**
     * Display rotation code; the rotation helpers distinguish the values 0, 1 and 3.
     */
    private int curDisplayRotation = 0;//显示屏旋转角度

    //画布坐标系的各轴方向
    private RenderSurfaceView.AXIS_DIRECTION X_direct = RenderSurfaceView.AXIS_DIRECTION.RIGHT;
    /**
     * Screen directions the canvas X and Y axes face under lock. Only initAxisDirection() changes
     * them, so outside its listed cases they keep their previous values.
     */
    private RenderSurfaceView.AXIS_DIRECTION Y_direct = RenderSurfaceView.AXIS_DIRECTION.RIGHT;

    private boolean mCapture = false;

    /**
     * Best line endpoint found for the hit point in the current search, plus the state of the
     * animated dot. As an inner class, its initialisers and rebound() read the outer hit point, so
     * a fresh or reset instance sits on the current hit point with distance Double.MAX_VALUE,
     * which any real distance beats.
     */
    public class SnapHittestPoint {
        public static final int NO_SNAP = -1;
        private double screenDistanceNearestHittestPoint = Double.MAX_VALUE;
        private float snapHittestPointX = hittestPointX;
        private float snapHittestPointY = hittestPointY;
        private int snapShapeType = NO_SNAP;
        private int snapShapeIndex = NO_SNAP;
        private int snapShapeEndPointIndex = NO_SNAP;
        /**
         * Filled with the number of lines in the frame. It takes part in equals(), so the same
         * endpoint index under a different line count compares unequal.
         */
        private int snapShapeNumGuard = 0;

        //snap状态动画
        private boolean snapAnimationStart = false;
        /**
         * Position of the animated dot. paintHittestPoint() moves it toward the target each frame,
         * and rebound() leaves it alone so the glide continues across searches.
         */
        private float snapAnimationCurPointX = hittestPointX;
        private float snapAnimationCurPointY = hittestPointY;

        /**
         * Copies another instance's search result through the seven-argument setter; the animation
         * fields are not copied.
         */
        public void setData(SnapHittestPoint sp){
            setData(sp.getScreenDistanceNearestHittestPoint(), sp.getSnapHittestPointX(), sp.getSnapHittestPointY(), sp.getSnapShapeType(), sp.getSnapShapeIndex(), sp.getSnapShapeEndPointIndex(), sp.getSnapShapeNumGuard());
        }

        /**
         * Replaces the search result wholesale. snapAnimationStart and the animated point keep
         * their current values.
         */
        public void setData(double dis, float sx, float sy, int st, int sti, int sei, int ng){
            rebound();
            screenDistanceNearestHittestPoint = dis;
            snapHittestPointX = sx;
            snapHittestPointY = sy;
            snapShapeType = st;
            snapShapeIndex = sti;
            snapShapeEndPointIndex = sei;
            snapShapeNumGuard = ng;
        }

        /**
         * Returns the search result to "nothing found": the distance goes to Double.MAX_VALUE and
         * the position to the current outer hit point, so the next search accepts the first
         * endpoint within range.
         */
        public void rebound() {
            screenDistanceNearestHittestPoint = Double.MAX_VALUE;
            snapHittestPointX = hittestPointX;
            snapHittestPointY = hittestPointY;
            snapShapeType = NO_SNAP;
            snapShapeIndex = NO_SNAP;
            snapShapeEndPointIndex = NO_SNAP;
            snapShapeNumGuard = 0;
        }

        /**
         * Compares only shape type, shape index, endpoint index and line count. Distance and
         * coordinates are ignored, so snapping to the same endpoint while the camera moves still
         * compares equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            SnapHittestPoint that = (SnapHittestPoint) o;
            return snapShapeType == that.snapShapeType &&
                    snapShapeIndex == that.snapShapeIndex &&
                    snapShapeEndPointIndex == that.snapShapeEndPointIndex &&
                    snapShapeNumGuard == that.snapShapeNumGuard;
        }

        public double getScreenDistanceNearestHittestPoint() {
            return screenDistanceNearestHittestPoint;
        }

        public float getSnapHittestPointX() {
            return snapHittestPointX;
        }

        public float getSnapHittestPointY() {
            return snapHittestPointY;
        }

        public int getSnapShapeEndPointIndex() {
            return snapShapeEndPointIndex;
        }

        public int getSnapShapeIndex() {
            return snapShapeIndex;
        }

        public int getSnapShapeNumGuard() {
            return snapShapeNumGuard;
        }

        public int getSnapShapeType() {
            return snapShapeType;
        }
    }

    /**
     * Screen direction in which a canvas axis points under lock; findRadiusForEllipse and
     * findAreaForEllipse use it to decide which side of an ellipse gets the radius line and the
     * area label.
     */
    public enum AXIS_DIRECTION {
        RIGHT,
        LEFT,
        UP,
        DOWN
    }

    //记录点击位置
    public enum ObjectType {
        /**
         * Kind of shape a badge belongs to; onTouchEvent maps it to the integer codes the callback
         * expects.
         */
        Line,
        Rect,
        Ellipse,
        Cube
    }

    /**
     * One touchable badge. pinRectPoints holds the four quad corners in screen pixels, in the edge
     * order isPointInRect walks. objectIndex is the shape's position in its info array, counting
     * skipped null entries. pinned decides between an add and a delete request.
     */
    public class ClickObject {
        public ClickObject(ObjectType type, Point[] pins, int position, boolean isPin) {
            objectType = type;
            pinRectPoints = pins;
            objectIndex = position;
            pinned = isPin;
        }
        ObjectType objectType;
        Point[] pinRectPoints;
        int objectIndex;
        boolean pinned;

        public Point[] getPinPoints() {
            return pinRectPoints;
        }
    }

    /**
     * onTouchEvent passes type codes 1, 2 and 3 to both methods and always 0 when deleting a line;
     * setAdd always receives Integer.MAX_VALUE as its position.
     */
    public interface RenderSurfaceViewCallback {
        /*
         * @param objectType 形状 0为直线、1为矩形、2为立方体、3为椭圆
         * */
        void setAdd(int objectType, int position);

        void deleteObject(int objectType, int position);
    }

    /**
     * hittestPointSnapped() is called in every frame where an endpoint lies within range, and a
     * false result triggers clearSnapHittestPoint(). The clear call also comes when no endpoint is
     * in range and when snapping is turned off.
     */
    public interface HittestPointSnappingListening{
        boolean hittestPointSnapped(SnapHittestPoint snapHittestPoint);
        boolean clearSnapHittestPoint();
    }

    /************************************************* Construct *************************************************/

    public RenderSurfaceView(Context context ) {
        // Leaves the holder, paints, sizes and preBmp unset, so preRender() logs an error and
        // draws nothing with this constructor.
        super(context);
    }

    /**
     * Layout inflation uses this constructor, and it is the only one that sets up the holder,
     * density-based sizes, paints, units and preBmp. The order matters: density must be known
     * before initPaintSize(), and TEXT_SIZE before setTextPaintParam().
     */
    public RenderSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder = getHolder();
        // A transparent surface lets whatever lies beneath, such as a camera view, show through
        // every pixel that clearCanvas() erases.
        holder.setFormat(PixelFormat.TRANSPARENT);
        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
        initPaintSize();
        if (mPaint == null){
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        }
        // Leaves mPaint in the undashed front point style until a drawing step reconfigures it.
        setPaint(false, true, false);
        // Starts in centimetres; changeAllUnit() then sets the three suffixes to match.
        numberUnit = UNIT_CM;
        changeAllUnit();
        setTextPaintParam(textPaint);
        preBmp = new DrawBaseGraghUtil.PreBmp(context);
    }

    public RenderSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RenderSurfaceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Only the first callback sticks; later calls are ignored even with a different listener.
     */
    public void setAddObjectInterface(RenderSurfaceViewCallback callback) {
        if(addObjectInterface == null) {
            this.addObjectInterface = callback;
        }
    }

    public void setHittestPointSnappingListening(HittestPointSnappingListening listening){
        hittestPointSnappingListening = listening;
    }

    public void capture(boolean capture){
    }

    /**
     * Draws the shapes of measureInfo onto a caller-owned canvas without touching the surface lock
     * or clickObjects, apart from the entries the paint passes add. Both hit-test markers are left
     * hidden afterwards, whatever their earlier state, so later postRender() calls skip them until
     * the show methods run.
     */
    public void capture(Canvas canvas, ArcSoftARMeasureInfo measureInfo){
        if (measureInfo == null){
            return;
        }
        if (measureInfo.linesInfo == null){
            ArcSoftARMeasureInfo.ArcSoftARHumanHeightInfo[] humanHeightsInfo = measureInfo.humanHeightsInfo;
        }
        showHitTestCenterPoint();
        showHitTestCirclePoint();
        paints(canvas, measureInfo);
        hideHitTestCenterPoint();
        hideHitTestCirclePoint();
    }

    /*
     * 切换厘米和英寸单位
     * */
    public void changeNumberUnitCmOrIn(){
        // Flips between the two units: any value other than UNIT_CM becomes UNIT_CM, and UNIT_CM
        // becomes UNIT_IN.
        if (numberUnit.equals(UNIT_CM))
            numberUnit = UNIT_IN;
        else
            numberUnit = UNIT_CM;
        changeAllUnit();
    }

    /**
     * Accepts any string; the formatting treats everything except UNIT_CM as inches, and the
     * string itself is what getNumberUnitCmOrIn() reports.
     */
    public void changeNumberUnitCmOrIn(String unitCmOrIn){
        numberUnit = unitCmOrIn;
        changeAllUnit();
    }

    /**
     * Only the next frame and later are affected, since the flag is read while labels are being
     * drawn.
     */
    public void invisibleDashLineTextBmp(){
        hideDashLineTextBmp = true;
    }

    public void visibleDashLineTextBmp(){
        hideDashLineTextBmp = false;
    }

    public String getNumberUnitCmOrIn(){
        return numberUnit;
    }

    public void hideHitTestCenterPoint(){
        hideHitTestCenterPoint = true;
    }

    public void showHitTestCenterPoint(){
        hideHitTestCenterPoint = false;
    }

    public void hideHitTestCirclePoint(){
        hideHitTestCirclePoint = true;
    }

    public void showHitTestCirclePoint(){
        hideHitTestCirclePoint = false;
    }

    public boolean isHitTestCirclePointHide(){
        return hideHitTestCirclePoint;
    }

    /**
     * Tests the touch against the badge quads recorded in the last painted frame and acts on the
     * first one that contains it. The action type is not examined, so each MotionEvent delivered
     * here is checked. Every path still returns super.onTouchEvent(event), so normal view handling
     * is unchanged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Held across the whole scan so preRender() cannot clear the list while it is being
        // walked.
        synchronized (clickObjectsLock) {
            int lineIndex = -1;
            for (ClickObject object : clickObjects) {
                if (object.objectType.equals(ObjectType.Line)) {
                    Point[] pinPoints = object.getPinPoints();
                    // Touch coordinates are truncated to int to match the integer Point corners of
                    // the quad.
                    if (isPointInRect(pinPoints[0], pinPoints[1], pinPoints[2], pinPoints[3], (int) event.getX(),
                            (int) event.getY()) && object.pinned) {
                        lineIndex = object.objectIndex;
                    }
                }
                // A hit on a pinned line's badge asks for deletion with type code 0 and ends the
                // scan.
                if (lineIndex >= 0) {
                    addObjectInterface.deleteObject(0, lineIndex);
                    return super.onTouchEvent(event);
                }
                // An unpinned line's label shows no pin, so a touch on it adds nothing.
                if (object.objectType.equals(ObjectType.Line)) continue;
                // Maps shapes to the callback's codes: Rect 1, Cube 2, Ellipse 3. The -1 default
                // cannot survive, because Line entries were already skipped.
                int objectType = object.objectType.equals(ObjectType.Rect) ? 1 : -1;
                if (object.objectType.equals(ObjectType.Ellipse)) {
                    objectType = 3;
                }
                if (object.objectType.equals(ObjectType.Cube)) {
                    objectType = 2;
                }
                Point[] pinPoints = object.getPinPoints();
                // An entry without corners ends the scan at once, so later entries are not tested.
                if (pinPoints == null) {
                    return super.onTouchEvent(event);
                }
                if (isPointInRect(pinPoints[0], pinPoints[1], pinPoints[2], pinPoints[3], (int) event.getX(),
                        (int) event.getY())) {
                    // Unpinned shapes show a pin badge, so a tap requests adding them; pinned
                    // shapes show a delete badge, so a tap requests removing them at their
                    // recorded index.
                    if (!object.pinned) {
                        addObjectInterface.setAdd(objectType, Integer.MAX_VALUE);
                    } else {
                        addObjectInterface.deleteObject(objectType, object.objectIndex);
                    }
                    return super.onTouchEvent(event);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    /************************************************* camera line *************************************************/

    public void preRender(){
        // Begins a frame. It needs both a holder and a non-zero screen size; otherwise mainCanvas
        // stays or becomes null, and paints() and postRender() then return without drawing or
        // posting.
        if (null == holder){
            Log.e(LOG_TAG, "SurfaceHolder is Empty!");
            return;
        }

        if (SCREEN_WIDTH_FLOAT == (float)0 || SCREEN_HEIGHT_FLOAT == (float)0){
            Log.e(LOG_TAG, "Render screen-size not big than 0!");
            mainCanvas = null;
            return;
        }

        // lockHardwareCanvas() returns a GPU-backed canvas; a null result leaves nothing to draw
        // or post this frame.
        mainCanvas = holder.lockHardwareCanvas();
        // The draw filter adds anti-aliasing and bitmap filtering to everything drawn on this
        // canvas, then clearCanvas() wipes last frame's pixels to transparent.
        if(mainCanvas != null){
            // 清除画布
            mainCanvas.setDrawFilter(new PaintFlagsDrawFilter(0
                    , Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            clearCanvas(mainCanvas);
        }

        // Cleared even when no canvas was obtained, so touches never match badges from a frame
        // that is no longer shown.
        synchronized (clickObjectsLock) {
            clickObjects.clear();
        }
    }

    /**
     * One full frame. Orientation state is stored first because initAxisDirection() and the label
     * rotations read it, and the back* flags are reset so only shapes seen in this frame set them.
     * Then come preRender(), the shape passes and postRender().
     */
    public void render(ArcSoftARMeasureInfo measureInfo, int deviceOrientation, int displayRotation, boolean lockScreenOrientation){
        // When the tracking state is 1 and the hit-test state is 0 or 1, a fresh
        // ArcSoftARMeasureInfo replaces the input. The shapes passed in are then not drawn, and
        // postRender() reads the new object's fields instead.
        if ((measureInfo.arTrackingState == 1 && measureInfo.centerHitInfo.centerHitTestState == 1)
                || (measureInfo.arTrackingState == 1 && measureInfo.centerHitInfo.centerHitTestState == 0)) {
            measureInfo = new ArcSoftARMeasureInfo();
        }

        isLockScreenOrientation = lockScreenOrientation;
        curDeviceOrientation = deviceOrientation;
        curDisplayRotation = displayRotation;
        backLine = false;
        backEllip = false;
        backRect = false;
        backCube = false;
        backHumanHeight = false;

        // Must run before paints(), because the ellipse pass uses the axis directions under lock.
        initAxisDirection();
        preRender();
        paints(mainCanvas, measureInfo);
        postRender(measureInfo);
    }

    /**
     * Finishes the frame. The hit-test dot and circle are drawn after all shapes so they sit on
     * top, and the canvas locked in preRender() is posted only when one was obtained.
     */
    public void postRender(ArcSoftARMeasureInfo measureInfo){
        if (null == mainCanvas){
            Log.d(LOG_TAG, "mainCanvas is Empty! Couldn't postRender");
            return;
        }

        if (!hideHitTestCenterPoint) {
            // setSnapAnimation() may replace or null snapHittestPoint, so the mode check and the
            // drawing run under the same lock.
            synchronized (snapHittestPointLock) {
                if (hittestPointSnapEnable) {
                    paintHittestPoint(measureInfo.linesInfo);
                } else {
                    paintHittestPoint();
                }
            }
        }
        // Drawn only when the info carries circle vertices and the circle has not been hidden
        // through hideHitTestCirclePoint().
        if (!hideHitTestCirclePoint && null != measureInfo.centerHitInfo.centerHitCircleVertexXY){
            paintHittestCircle(measureInfo.centerHitInfo.centerHitCircleVertexXY);
        }

        // Publishes the frame and releases the canvas; every successful lock in preRender() must
        // reach this call.
        holder.unlockCanvasAndPost(mainCanvas);
    }

    /**
     * Outlines the hit-test circle with a stroke a quarter of the dot width; at density 3 the 8 dp
     * dot is 24 px, so the circle line is 6 px. drawLines reads the converted array as start/end
     * point pairs.
     */
    private void paintHittestCircle(float[] circleVertexXY) {
        mPaint.setStrokeWidth(HITCENTER_POINT_WIDTH / 4.0f);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        float[] vertex = DrawBaseGraghUtil.change2ScreenVertex_2DClosedCurve(circleVertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT);
        mainCanvas.drawLines(vertex, mPaint);
    }

    /**
     * Must be called with non-zero sizes before any frame can be drawn; the same values scale
     * every coordinate conversion.
     */
    public void setMeasure(float screenWidth, float screenHeight){
        SCREEN_WIDTH_FLOAT = screenWidth;
        SCREEN_HEIGHT_FLOAT = screenHeight;
    }

    /**
     * Enabling creates a snap holder only if none exists, so a running animation survives repeated
     * calls. Disabling drops it and tells the listener to clear any snap. Speed and radius apply
     * from the next frame.
     */
    public void setSnapAnimation(boolean on, float animationSpeed, float scopeCircleRadius){
        synchronized (snapHittestPointLock) {
            if (on){
                if (snapHittestPoint == null){
                    snapHittestPoint = new SnapHittestPoint();
                }
            }
            else {
                snapHittestPoint = null;
                if (hittestPointSnappingListening != null) hittestPointSnappingListening.clearSnapHittestPoint();
            }
            hittestPointSnapEnable = on;
            snapAnimationSpeed = animationSpeed;
            snapHittestPointScopeCircleRaidus = scopeCircleRadius;
        }
    }

    /**
     * Not synchronised; the next postRender() simply draws whatever values are stored last.
     */
    public void setHittestPointXY(float x, float y){
        hittestPointX = x;
        hittestPointY = y;
    }
    /**
     * Lock shared by postRender() and setSnapAnimation() around snapHittestPoint and
     * hittestPointSnapEnable.
     */
    private final Object snapHittestPointLock = new Object();
    /**
     * Plain dot at the hit point, used while snapping is off; it leaves mPaint in white round-cap
     * style.
     */
    private void paintHittestPoint(){
        mPaint.setStrokeWidth(HITCENTER_POINT_WIDTH);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mainCanvas.drawPoint(hittestPointX, hittestPointY, mPaint);
    }

    /**
     * Snapping variant. It searches the endpoints of pinned on-screen lines for the one nearest
     * the hit point within the scope radius, glides the drawn dot toward it, and reports the
     * result to the listener. It relies on snapHittestPoint being non-null, which holds while
     * hittestPointSnapEnable is true.
     */
    private void paintHittestPoint(ArcSoftARMeasureInfo.ArcSoftARLineInfo[] lineInfos){
        if (lineInfos != null){
            float range = snapHittestPointScopeCircleRaidus;
            int pinnedItem = 0;
            for (int i = 0; i < lineInfos.length; i ++){
                ArcSoftARMeasureInfo.ArcSoftARLineInfo lineInfo = lineInfos[i];
                // Only pinned lines offer endpoints to snap to.
                if (lineInfo == null || !lineInfo.pinned) continue;
                Float[] lineVertexXY = new Float[4];
                float[] vertex = DrawBaseGraghUtil.change2ScreenVertex_2DLine(lineInfo.vertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT);
                lineVertexXY[0] = vertex[0];
                lineVertexXY[1] = vertex[1];
                lineVertexXY[2] = vertex[2];
                lineVertexXY[3] = vertex[3];
                // Lines that the screen-border check rejects are ignored, even if one endpoint
                // would be close.
                if (!DrawBaseGraghUtil.checkLineIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, lineVertexXY)) continue;
                double distanceToPoint1 = distanceP2P(new float[]{hittestPointX, hittestPointY}, new float[]{vertex[0], vertex[1]});
                double distanceToPoint2 = distanceP2P(new float[]{hittestPointX, hittestPointY}, new float[]{vertex[2], vertex[3]});
                // Using <= means a later endpoint at an equal distance wins. pinnedItem counts
                // accepted improvements rather than lines, and the stored index 0 or 1 says which
                // end of line i was taken.
                if (distanceToPoint1 <= range && distanceToPoint1 <= snapHittestPoint.screenDistanceNearestHittestPoint){
                    snapHittestPoint.setData(distanceToPoint1, vertex[0], vertex[1], 0, i, 0, lineInfos.length);
                    pinnedItem ++;
                }
                if (distanceToPoint2 <= range && distanceToPoint2 <= snapHittestPoint.screenDistanceNearestHittestPoint){
                    snapHittestPoint.setData(distanceToPoint2, vertex[2], vertex[3], 0, i, 1, lineInfos.length);
                    pinnedItem ++;
                }
            }

            // Any accepted endpoint starts or continues the glide. Otherwise the listener is told
            // to clear, and the search result is reset to the plain hit point.
            if(pinnedItem>0){
                snapHittestPoint.snapAnimationStart = true;
            }else {
                snapHittestPoint.snapAnimationStart = false;
                if (hittestPointSnappingListening !=null) {
                    hittestPointSnappingListening.clearSnapHittestPoint();
                }
                snapHittestPoint.rebound();
            }
        }

        // A local paint keeps the glide drawing from disturbing mPaint's state.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The glide runs only when this frame's search found a target; otherwise the dot is drawn
        // at the raw hit point.
        if (snapHittestPoint.snapAnimationStart && lineInfos != null){
            paint.setStrokeWidth(HITCENTER_POINT_WIDTH);
            paint.setColor(Color.WHITE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            float destinate_x, destinate_y;//目标点
            float moveint_x = snapHittestPoint.snapAnimationCurPointX;
            float moveint_y = snapHittestPoint.snapAnimationCurPointY;
            float[] lineVertexXY = new float[4];
            // The target is re-read from the line array by the stored index, so it follows the
            // endpoint as it moves on screen between frames.
            float[] vertex = DrawBaseGraghUtil.change2ScreenVertex_2DLine(lineInfos[snapHittestPoint.snapShapeIndex].vertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT);
            lineVertexXY[0] = vertex[0];
            lineVertexXY[1] = vertex[1];
            lineVertexXY[2] = vertex[2];
            lineVertexXY[3] = vertex[3];
            if (snapHittestPoint.snapShapeEndPointIndex == 0){
                destinate_x = lineVertexXY[0];
                destinate_y = lineVertexXY[1];
            }
            else {
                destinate_x = lineVertexXY[2];
                destinate_y = lineVertexXY[3];
            }

            float dx = Math.abs(destinate_x - moveint_x);
            float dy = Math.abs(destinate_y - moveint_y);

            // Within 0.0001 px on both axes the dot counts as arrived and is drawn on the target.
            if (dx < 0.0001f && dy < 0.0001f) {
                mainCanvas.drawPoint(destinate_x, destinate_y, paint);
            }
            else {
                double distanceToPoint = distanceP2P(new float[]{moveint_x, moveint_y}, new float[]{destinate_x, destinate_y});
                // Moves one step of snapAnimationSpeed along the direction to the target. For
                // example, from (100,100) toward (160,180) the distance is 100; tan = 80/60 gives
                // cos 0.6 and sin 0.8, so at speed 25 the dot moves to (115,120).
                if (distanceToPoint > snapAnimationSpeed) {
                    double tan = (destinate_y - moveint_y) / (destinate_x - moveint_x);
                    double theta = Math.atan(tan);
                    float sin = (float) Math.sin(theta);
                    float cos = (float) Math.cos(theta);
                    // atan only yields angles between -90° and 90°, so the step's sign comes from
                    // comparing the dot's x with the target's x; a target to the left gets the
                    // negated step.
                    if (snapHittestPoint.snapAnimationCurPointX <= snapHittestPoint.snapHittestPointX) {
                        moveint_x = snapHittestPoint.snapAnimationCurPointX + snapAnimationSpeed * cos;
                        moveint_y = snapHittestPoint.snapAnimationCurPointY + snapAnimationSpeed * sin;
                    } else {
                        moveint_x = snapHittestPoint.snapAnimationCurPointX - snapAnimationSpeed * cos;
                        moveint_y = snapHittestPoint.snapAnimationCurPointY - snapAnimationSpeed * sin;
                    }
                    snapHittestPoint.snapAnimationCurPointX = moveint_x;
                    snapHittestPoint.snapAnimationCurPointY = moveint_y;

                    mainCanvas.drawPoint(moveint_x, moveint_y, paint);
                } else {
                    // Closer than one step: jump straight onto the target so the dot does not
                    // overshoot.
                    snapHittestPoint.snapAnimationCurPointX = destinate_x;
                    snapHittestPoint.snapAnimationCurPointY = destinate_y;
                    mainCanvas.drawPoint(destinate_x, destinate_y, paint);
                }
            }
        }
        else{
            // With no target, the dot is drawn at the hit point and the glide origin is parked
            // there, so the next snap starts from where the dot is seen.
            paint.setStrokeWidth(HITCENTER_POINT_WIDTH);
            paint.setColor(Color.WHITE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            mainCanvas.drawPoint(hittestPointX, hittestPointY, paint);
            snapHittestPoint.snapAnimationCurPointX = hittestPointX;
            snapHittestPoint.snapAnimationCurPointY = hittestPointY;
        }

        // Reports the snap, then resets the search so the next frame starts again from
        // Double.MAX_VALUE. A false reply from the listener is followed by
        // clearSnapHittestPoint().
        if (hittestPointSnappingListening != null && snapHittestPoint.snapShapeType != SnapHittestPoint.NO_SNAP){
            boolean result = hittestPointSnappingListening.hittestPointSnapped(snapHittestPoint);
            snapHittestPoint.rebound();
            if (!result){
                hittestPointSnappingListening.clearSnapHittestPoint();
            }
        }
    }

    /************************************************* paints *************************************************/

    private void clearCanvas(Canvas canvas) {
        // CLEAR erases every pixel to fully transparent regardless of colour. SRC is set
        // afterwards, and later drawing through mPaint first passes through setPaint(), which
        // resets the transfer mode to null.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    /**
     * Draw order sets stacking: cubes first, then ellipses, rectangles and lines, with human
     * heights last and therefore on top. A null canvas, as left by a failed preRender(), skips
     * everything.
     */
    private void paints(Canvas canvas, ArcSoftARMeasureInfo info) {
        if (null == info || canvas == null) return;

        paints(canvas, info.cubesInfo);

        paints(canvas, info.ellipsesInfo);

        paints(canvas, info.rectsInfo);

        paints(canvas, info.linesInfo);

        paints(canvas, info.humanHeightsInfo);
    }

    /**
     * Line pass. For each on-screen line it collects the segment, the on-screen endpoints, the
     * label bubble and a badge quad, sorted into pinned and unpinned groups. It then draws all
     * segments with two drawLines calls, the endpoint dots, and finally the labels.
     */
    private void paints(Canvas canvas, ArcSoftARMeasureInfo.ArcSoftARLineInfo[] lineInfos) {
        if(lineInfos == null || lineInfos.length <= 0){
            return;
        }

        // pin* lists gather pinned lines and retangle* lists gather unpinned ones; the XY lists
        // hold only the endpoints that are themselves on screen.
        ArrayList<Float> pinXY = new ArrayList<>();
        ArrayList<Object[]> pinValue = new ArrayList<>();
        int pinNum = 0;
        ArrayList<Float> retangleXY = new ArrayList<>();
        ArrayList<Object[]> retangleValue = new ArrayList<>();
        int rectNum = 0;
        String strX = null;
        for(int index = 0; index < lineInfos.length; index ++){
            ArcSoftARMeasureInfo.ArcSoftARLineInfo lineInfo = lineInfos[index];
            //判空
            if(null == lineInfo) {
                continue;
            }

            Float[] lineVertex = new Float[4];
            // Converts the line's two vertices to screen pixels as x0, y0, x1, y1.
            float[] vertex2S = DrawBaseGraghUtil.change2ScreenVertex_2DLine(lineInfo.vertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT);
            lineVertex[0] = vertex2S[0];
            lineVertex[1] = vertex2S[1];
            lineVertex[2] = vertex2S[2];
            lineVertex[3] = vertex2S[3];

            //判断是否绘制线段
            if(!DrawBaseGraghUtil.checkLineIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, lineVertex)) {
                continue;
            }
            // The segment may be partly visible, so each endpoint dot is added only when that
            // point itself passes the border check.
            if(DrawBaseGraghUtil.checkPointIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, new float[]{vertex2S[0], vertex2S[1]})){
                if (lineInfo.pinned){
                    pinXY.add(vertex2S[0]);
                    pinXY.add(vertex2S[1]);
                } else {
                    retangleXY.add(vertex2S[0]);
                    retangleXY.add(vertex2S[1]);
                }
            }
            if(DrawBaseGraghUtil.checkPointIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, new float[]{vertex2S[2], vertex2S[3]})){
                if (lineInfo.pinned){
                    pinXY.add(vertex2S[2]);
                    pinXY.add(vertex2S[3]);
                } else {
                    retangleXY.add(vertex2S[2]);
                    retangleXY.add(vertex2S[3]);
                }
            }

            // A length label, scaled by 100 and rounded in centimetres or kept to one decimal in
            // inches.
            String resultStr = getNumberWithUnit(lineInfo.length, 1);
            strX = resultStr;
            Rect textRect = new Rect();
            textPaint.getTextBounds(resultStr, 0, resultStr.length(), textRect);
            // Bubble length is the text width plus preBmp.getP9Height(); drawLineTextAndBmp4Line
            // recomputes the same value to centre and lift the bubble.
            int wh = preBmp.getP9Height();
            int len = textRect.width() + wh;
            // The last argument is 0 here, 1 for rectangles, 2 for ellipses and 3 for cubes.
            Bitmap textBmp = preBmp.createTextBmp(len, !lineInfo.pinned, lineInfo.pinned, 0);
            int pw = preBmp.getPinBmpWidth();
            int offsetP = preBmp.getPinBmpMarginPX();
            // Badge area in the bubble's local frame: pw wide, as tall as the bitmap, and
            // vertically centred on the segment.
            Rect rectPin = new Rect(
                    (textBmp.getWidth() - pw - offsetP) / 2 + offsetP ,
                    -textBmp.getHeight() / 2,
                    (textBmp.getWidth() - pw - offsetP) / 2 + offsetP + pw,
                    textBmp.getHeight() / 2);
            // Rotates and moves the badge area the same way the label will be drawn, so the touch
            // quad lines up with the visible badge.
            Point[] pinRectPoint = getBmpPinRectPointsForLine(vertex2S[0], vertex2S[1], vertex2S[2], vertex2S[3], rectPin, len);
            synchronized (clickObjectsLock) {
                // 记录点击位置
                clickObjects.add(new ClickObject(ObjectType.Line, pinRectPoint, index, lineInfo.pinned));
            }

            // Entry layout shared with the human-height pass: [0] dashed flag, [1] text, [2]
            // bubble bitmap, [3] start point, [4] end point.
            Object[] pinLineInfo = new Object[5];
            pinLineInfo[0] = !lineInfo.pinned;
            pinLineInfo[1] = resultStr;
            pinLineInfo[2] = textBmp;
            pinLineInfo[3] = new float[]{vertex2S[0], vertex2S[1]};
            pinLineInfo[4] = new float[]{vertex2S[2], vertex2S[3]};

            if (lineInfo.pinned) {
                pinValue.add(pinLineInfo);
                pinNum++;
            } else {
                retangleValue.add(pinLineInfo);
                rectNum++;
            }
        }

        // Signals a newly pinned line when there is one more pinned line than last frame and no
        // unpinned one remains; backLineL takes the label of the last line processed, pinned or
        // not.
        if(pinNum > iLineCount && rectNum == 0) {
            backLine = true;
            backLineL = strX;
        }

        iLineCount = pinNum;

        // Flattens the entries into drawLines' layout of four floats per segment: x0, y0, x1, y1.
        float[] realXY = new float[pinValue.size() * 4];
        float[] realRectXY = new float[retangleValue.size() * 4];
        int fTimes = 0;
        for(Object[] entry : pinValue){
            realXY[fTimes * 4 + 0] = ((float[])entry[3])[0];
            realXY[fTimes * 4 + 1] = ((float[])entry[3])[1];
            realXY[fTimes * 4 + 2] = ((float[])entry[4])[0];
            realXY[fTimes * 4 + 3] = ((float[])entry[4])[1];
            fTimes++;
        }
        fTimes = 0;
        for(Object[] entry : retangleValue){
            realRectXY[fTimes * 4 + 0] = ((float[])entry[3])[0];
            realRectXY[fTimes * 4 + 1] = ((float[])entry[3])[1];
            realRectXY[fTimes * 4 + 2] = ((float[])entry[4])[0];
            realRectXY[fTimes * 4 + 3] = ((float[])entry[4])[1];
            fTimes++;
        }

        float[] realPointXY = new float[pinXY.size()];
        float[] realPointRetangleXY = new float[retangleXY.size()];
        int cnt = 0;
        for (Float value : retangleXY){
            realPointRetangleXY[cnt] = value;
            cnt ++;
        }
        cnt = 0;
        for (Float value : pinXY){
            realPointXY[cnt] = value;
            cnt ++;
        }

        //把更新的数据绘制到画布上，一次画完
        Paint paint = new Paint();

        // Unpinned lines are drawn first with the dotted paint, then pinned lines solid over them.
        setPaintLine(context, paint, true);
        canvas.drawLines(realRectXY, paint);
        setPaintLine(context,paint, false);
        canvas.drawLines(realXY, paint);

        // The boolean selects the unpinned (true) or pinned (false) endpoint style.
        DrawXML.drawPointXML4LineShell(canvas, context, realPointRetangleXY, true);
        DrawXML.drawPointXML4LineShell(canvas, context, realPointXY, false);

        // Pinned labels are always drawn; unpinned labels follow only when hideDashLineTextBmp is
        // false.
        for(int i= 0; i<pinValue.size(); i++){
            drawLineTextAndBmp4Line(canvas, paint, (float[])pinValue.get(i)[3], (float[])pinValue.get(i)[4], (String)pinValue.get(i)[1], (Bitmap)pinValue.get(i)[2]);
        }

        if (hideDashLineTextBmp)
            return;

        for (int i = 0; i < retangleValue.size(); i ++){
            drawLineTextAndBmp4Line(canvas, paint, (float[])retangleValue.get(i)[3], (float[])retangleValue.get(i)[4], (String)retangleValue.get(i)[1], (Bitmap)retangleValue.get(i)[2]);
        }
    }

    private void paints(Canvas canvas, ArcSoftARMeasureInfo.ArcSoftARHumanHeightInfo[] humanHeightInfos) {

        // Human-height pass. It splits entries into lines still searching for the head and settled
        // heights, and draws head and foot circles as paths. Then come the lines and endpoint
        // dots, and finally the labels with the settled heights first.
        if(humanHeightInfos == null || humanHeightInfos.length <= 0){
            return;
        }

        //正在寻找头顶的身高线
        ArrayList<Object[]> searchLine = new ArrayList<>();
        //已确定的身高线
        ArrayList<Object[]> heightLine = new ArrayList<>();
        // Counts settled heights only; it becomes iHumanCount for the next frame's comparison.
        int heightNum = 0;

        ArrayList<Float> searchXY = new ArrayList<>();
        ArrayList<Float> heightXY = new ArrayList<>();

        ArrayList<Float[]> searchBottomPointS = new ArrayList<>();
        ArrayList<Float[]> searchTopPointS = new ArrayList<>();
        ArrayList<Float[]> heightBottomPointS = new ArrayList<>();
        ArrayList<Float[]> heightTopPointS = new ArrayList<>();

        ArrayList<Path> searchBottomPathS = new ArrayList<>();
        ArrayList<Path> searchTopPathS = new ArrayList<>();
        ArrayList<Path> heightBottomPathS = new ArrayList<>();
        ArrayList<Path> heightTopPathS = new ArrayList<>();

        // Same per-entry screening as the line pass: null entries and lines the border check
        // rejects are skipped.
        for(int index = 0; index < humanHeightInfos.length; index ++){
            ArcSoftARMeasureInfo.ArcSoftARHumanHeightInfo humanHeightInfo = humanHeightInfos[index];
            //判空
            if(null == humanHeightInfo) {
                continue;
            }

            Float[] lineVertex = new Float[4];
            float[] vertex2S = DrawBaseGraghUtil.change2ScreenVertex_2DLine(humanHeightInfo.vertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT);
            lineVertex[0] = vertex2S[0];
            lineVertex[1] = vertex2S[1];
            lineVertex[2] = vertex2S[2];
            lineVertex[3] = vertex2S[3];

            //判断是否绘制线段
            if(!DrawBaseGraghUtil.checkLineIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, lineVertex)) {
                continue;
            }
            if(DrawBaseGraghUtil.checkPointIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, new float[]{vertex2S[0], vertex2S[1]})){
                if (!humanHeightInfo.inSearchHumanHead){
                    heightXY.add(vertex2S[0]);
                    heightXY.add(vertex2S[1]);
                } else {
                    searchXY.add(vertex2S[0]);
                    searchXY.add(vertex2S[1]);
                }
            }
            if(DrawBaseGraghUtil.checkPointIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, new float[]{vertex2S[2], vertex2S[3]})){
                if (!humanHeightInfo.inSearchHumanHead){
                    heightXY.add(vertex2S[2]);
                    heightXY.add(vertex2S[3]);
                } else {
                    searchXY.add(vertex2S[2]);
                    searchXY.add(vertex2S[3]);
                }
            }

            // Each entry adds two circle paths, one at the bottom and one at the top, plus their
            // converted vertex arrays.
            if(humanHeightInfo.inSearchHumanHead){
                searchBottomPathS.add(calcPathHuman(humanHeightInfo.bottomCircleVertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT));
                searchTopPathS.add(calcPathHuman(humanHeightInfo.topCircleVertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT));
                searchBottomPointS.add(DrawBaseGraghUtil.change2ScreenVertex_2DClosedCurveFloat(humanHeightInfo.bottomCircleVertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT));
                searchTopPointS.add(DrawBaseGraghUtil.change2ScreenVertex_2DClosedCurveFloat(humanHeightInfo.topCircleVertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT));
            } else{
                heightBottomPathS.add(calcPathHuman(humanHeightInfo.bottomCircleVertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT));
                heightTopPathS.add(calcPathHuman(humanHeightInfo.topCircleVertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT));
                heightBottomPointS.add(DrawBaseGraghUtil.change2ScreenVertex_2DClosedCurveFloat(humanHeightInfo.bottomCircleVertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT));
                heightTopPointS.add(DrawBaseGraghUtil.change2ScreenVertex_2DClosedCurveFloat(humanHeightInfo.topCircleVertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT));
            }

            Object[] resultLineInfo = new Object[5];

            Rect textRect = new Rect();
            // A height label: centimetres, or feet plus inches once the value exceeds one foot.
            textPaint.getTextBounds(getHumanHeightWithUnit(humanHeightInfo.length, 1), 0, getHumanHeightWithUnit(humanHeightInfo.length, 1).length(), textRect);
            int wh = preBmp.getP9Height();
            int len = textRect.width() + wh;
            Bitmap textBmp = preBmp.createTextBmp(len, humanHeightInfo.inSearchHumanHead, false, 0);

            resultLineInfo[0] = humanHeightInfo.inSearchHumanHead;
            resultLineInfo[1] = getHumanHeightWithUnit(humanHeightInfo.length, 1);
            resultLineInfo[2] = textBmp;
            resultLineInfo[3] = new float[]{vertex2S[0], vertex2S[1]};
            resultLineInfo[4] = new float[]{vertex2S[2], vertex2S[3]};

            // backHumanHeight is raised as soon as the running count of settled heights passes
            // last frame's count, and it records that height's text.
            if (!humanHeightInfo.inSearchHumanHead) {
                heightLine.add(resultLineInfo);
                heightNum++;
                if (heightNum > iHumanCount) {
                    backHumanHeight = true;
                    backHumanHeightL = getHumanHeightWithUnit(humanHeightInfo.length, 1);
                }
            } else {
                searchLine.add(resultLineInfo);
            }
        }
        iHumanCount = heightNum;

        // Flattens line entries into the four-floats-per-segment layout.
        float[] realHeightXY = new float[heightLine.size() * 4];
        float[] realSearchXY = new float[searchLine.size() * 4];
        int fTimes = 0;
        for(Object[] entry : heightLine){
            realHeightXY[fTimes * 4 + 0] = ((float[])entry[3])[0];
            realHeightXY[fTimes * 4 + 1] = ((float[])entry[3])[1];
            realHeightXY[fTimes * 4 + 2] = ((float[])entry[4])[0];
            realHeightXY[fTimes * 4 + 3] = ((float[])entry[4])[1];
            fTimes++;
        }
        fTimes = 0;
        for(Object[] entry : searchLine){
            realSearchXY[fTimes * 4 + 0] = ((float[])entry[3])[0];
            realSearchXY[fTimes * 4 + 1] = ((float[])entry[3])[1];
            realSearchXY[fTimes * 4 + 2] = ((float[])entry[4])[0];
            realSearchXY[fTimes * 4 + 3] = ((float[])entry[4])[1];
            fTimes++;
        }

        float[] realPointSearchXY = new float[searchXY.size()];
        float[] realPointHeightXY = new float[heightXY.size()];
        int cnt = 0;
        for (Float value : searchXY){
            realPointSearchXY[cnt] = value;
            cnt ++;
        }
        cnt = 0;
        for (Float value : heightXY){
            realPointHeightXY[cnt] = value;
            cnt ++;
        }

        //圆周顶点，每个圆周固定288个值
        float[] searchBottomPoints = new float[searchBottomPointS.size() * 288];
        float[] searchTopPoints = new float[searchTopPointS.size() * 288];
        float[] heightBottomPoints = new float[heightBottomPointS.size() * 288];
        float[] heightTopPoints = new float[heightTopPointS.size() * 288];
        cnt = 0;
        for (Float[] floatSet : searchBottomPointS){
            for (Float f : floatSet){
                searchBottomPoints[cnt] = f;
                cnt ++;
            }
        }
        cnt = 0;
        for (Float[] floatSet : searchTopPointS){
            for (Float f : floatSet){
                searchTopPoints[cnt] = f;
                cnt ++;
            }
        }
        cnt = 0;
        for (Float[] floatSet : heightBottomPointS){
            for (Float f : floatSet){
                heightBottomPoints[cnt] = f;
                cnt ++;
            }
        }
        cnt = 0;
        for (Float[] floatSet : heightTopPointS){
            for (Float f : floatSet){
                heightTopPoints[cnt] = f;
                cnt ++;
            }
        }

        // Anti-aliased paint reused for all circle paths.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Circles of searching lines use the dashed style and settled ones the solid style, each
        // with its shadow layer.
        setPaintHuman(context,paint,true);
        for (Path path : searchBottomPathS){
            canvas.drawPath(path,paint);
        }
        for (Path path : searchTopPathS){
            canvas.drawPath(path,paint);
        }

        setPaintHuman(context,paint,false);
        for (Path path : heightBottomPathS){
            canvas.drawPath(path,paint);
        }
        for (Path path : heightTopPathS){
            canvas.drawPath(path,paint);
        }

        DrawXML.drawLineXML4HumanShell(canvas, context, realSearchXY, true);
        DrawXML.drawLineXML4HumanShell(canvas, context, realHeightXY, false);

        DrawXML.drawPointXML4HumanShell(canvas, context, realPointSearchXY, true);
        DrawXML.drawPointXML4HumanShell(canvas, context, realPointHeightXY, false);

        // drawLineTextAndBmp draws the bubble with mPaint, so mPaint is set to the dashed style
        // for settled labels and to the undashed style for searching ones.
        setPaint(true, false, false);
        for(int i0= 0; i0<heightLine.size(); i0++){
            drawLineTextAndBmp(canvas, (float[])heightLine.get(i0)[3], (float[])heightLine.get(i0)[4], (String)heightLine.get(i0)[1], (Bitmap)heightLine.get(i0)[2], (Boolean)heightLine.get(i0)[0]);
        }

        // Searching labels are skipped while dash-line text is hidden.
        if (hideDashLineTextBmp)
            return;

        setPaint(false, false, false);
        for (int i0 = 0; i0 < searchLine.size(); i0 ++){
            drawLineTextAndBmp(canvas, (float[])searchLine.get(i0)[3], (float[])searchLine.get(i0)[4], (String)searchLine.get(i0)[1], (Bitmap)searchLine.get(i0)[2], (Boolean)searchLine.get(i0)[0]);
        }

    }

    private void paints(Canvas canvas, ArcSoftARMeasureInfo.ArcSoftARRectInfo[] rectInfos){
        // Rectangle pass. It collects each rectangle's four sides, up to one X and one Y side
        // label, an area label at its centre and a badge quad. It draws pinned sides solid and
        // unpinned sides dashed, then the side labels, then the area labels on top.
        if(rectInfos == null || rectInfos.length <= 0){
            return;
        }

        //面积绘制内容
        ArrayList<Object[]> areaList = new ArrayList<>();
        //边长绘制内容
        ArrayList<Object[]> sideList = new ArrayList<>();

        // byRectAreaS gathers sides of unpinned rectangles and byPinAreaS sides of pinned ones,
        // four floats per side.
        ArrayList<Float> byRectAreaS = new ArrayList<>();
        ArrayList<Float> byPinAreaS = new ArrayList<>();

        for(int index = 0; index < rectInfos.length; index++) {
            ArcSoftARMeasureInfo.ArcSoftARRectInfo rectInfo = rectInfos[index];
            //判空
            if (null == rectInfo) {
                continue;
            }

            // Sixteen values: four sides, each as start x, start y, end x and end y.
            float[] rectVertex2S = DrawBaseGraghUtil.change2ScreenVertex_2DClosedCurve(rectInfo.vertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT);

            //四个顶点的中心
            Float[] areaCenterCoor = new Float[2];
            // Averages the four corners and maps the result to pixels: ((sum of x)/2 + 2)·W/4
            // equals (mean x + 1)·W/2. Corners centred on x = 0 give W/2, the screen middle, and y
            // is negated so larger y lands higher.
            areaCenterCoor[0] = ((rectInfo.vertexXY[0] + rectInfo.vertexXY[6] + rectInfo.vertexXY[2] + rectInfo.vertexXY[4]) / 2.0f + 2.0f) * SCREEN_WIDTH_FLOAT / 4.0f;
            areaCenterCoor[1] = (-(rectInfo.vertexXY[1] + rectInfo.vertexXY[7] + rectInfo.vertexXY[3] + rectInfo.vertexXY[5]) / 2.0f + 2.0f) * SCREEN_HEIGHT_FLOAT / 4.0f;

            //不在屏幕内的边用最小值占位
            for(int i = 0; i < rectVertex2S.length; i += 4){
                float lineScreenWidth = SCREEN_WIDTH_FLOAT;
                float lineScreenHeight = SCREEN_HEIGHT_FLOAT;
                Float[] oneSide = {
                        rectVertex2S[0 + i],
                        rectVertex2S[1 + i],
                        rectVertex2S[2 + i] ,
                        rectVertex2S[3 + i]};

                // Every side still contributes four values, so the i*4 stride used when drawing
                // stays aligned; a rejected side gets -Float.MAX_VALUE coordinates far off screen.
                if(!DrawBaseGraghUtil.checkLineIfNotOnScreenBorder(lineScreenWidth, lineScreenHeight, oneSide)){
                    (rectInfo.pinned ? byPinAreaS : byRectAreaS).add(Float.valueOf(-3.4028235E+38F));
                    (rectInfo.pinned ? byPinAreaS : byRectAreaS).add(Float.valueOf(-3.4028235E+38F));
                    (rectInfo.pinned ? byPinAreaS : byRectAreaS).add(Float.valueOf(-3.4028235E+38F));
                    (rectInfo.pinned ? byPinAreaS : byRectAreaS).add(Float.valueOf(-3.4028235E+38F));
                } else{
                    (rectInfo.pinned ? byPinAreaS : byRectAreaS).add(Float.valueOf(rectVertex2S[0 + i]));
                    (rectInfo.pinned ? byPinAreaS : byRectAreaS).add(Float.valueOf(rectVertex2S[1 + i]));
                    (rectInfo.pinned ? byPinAreaS : byRectAreaS).add(Float.valueOf(rectVertex2S[2 + i]));
                    (rectInfo.pinned ? byPinAreaS : byRectAreaS).add(Float.valueOf(rectVertex2S[3 + i]));
                }
            }

            // slideLength[0] labels the first and third sides and slideLength[1] labels the second
            // and fourth.
            String sideX = getNumberWithUnit(rectInfo.slideLength[0], 1);
            String sideY = getNumberWithUnit(rectInfo.slideLength[1], 1);

            // Sides one and three carry the X length, sides two and four the Y length.
            Float[] firstSide = {rectVertex2S[0], rectVertex2S[1], rectVertex2S[2], rectVertex2S[3]};
            Float[] secondSide = {rectVertex2S[4], rectVertex2S[5], rectVertex2S[6], rectVertex2S[7]};
            Float[] thirdSide = {rectVertex2S[8], rectVertex2S[9], rectVertex2S[10], rectVertex2S[11]};
            Float[] fourthSide = {rectVertex2S[12], rectVertex2S[13], rectVertex2S[14], rectVertex2S[15]};

            // Bubbles sized as text width plus getP9Height(), as in the line pass.
            Rect textRectX = new Rect();
            textPaint.getTextBounds(sideX, 0, sideX.length(), textRectX);
            int lenX = textRectX.width() + preBmp.getP9Height();
            Bitmap textBmpX = preBmp.createTextBmp(lenX, !rectInfo.pinned, false, 1);
            Rect textRectY = new Rect();
            textPaint.getTextBounds(sideY, 0, sideY.length(), textRectY);
            int lenY = textRectY.width() + preBmp.getP9Height();
            Bitmap textBmpY = preBmp.createTextBmp(lenY, !rectInfo.pinned, false, 1);

            //依次判断两条相邻边是否在屏幕上
            if (DrawBaseGraghUtil.checkLineIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, firstSide)){
                sideList.add(new Object[]{!rectInfo.pinned, sideX, firstSide, textBmpX});
                if (DrawBaseGraghUtil.checkLineIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, secondSide)) {
                    sideList.add(new Object[]{!rectInfo.pinned, sideY, secondSide, textBmpY});
                }else if (DrawBaseGraghUtil.checkLineIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, fourthSide)){
                    sideList.add(new Object[]{!rectInfo.pinned, sideY, fourthSide, textBmpY});
                }
            }else if (DrawBaseGraghUtil.checkLineIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, thirdSide)){
                // If the first side is off screen, the third side takes the X label. The Y label
                // goes to the second or else the fourth side, so each rectangle gets at most one X
                // and one Y label.
                sideList.add(new Object[]{!rectInfo.pinned, sideX, thirdSide, textBmpX});
                if (DrawBaseGraghUtil.checkLineIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, secondSide)) {
                    sideList.add(new Object[]{!rectInfo.pinned, sideY, secondSide, textBmpY});
                }else if (DrawBaseGraghUtil.checkLineIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, fourthSide)){
                    sideList.add(new Object[]{!rectInfo.pinned, sideY, fourthSide, textBmpY});
                }
            }

            //绘制面积数据
            String resultStr = getNumberWithUnit(rectInfo.area, 2);
            // Entry layout: [0] dashed flag, [1] area text, [2] centre point.
            areaList.add(new Object[]{!rectInfo.pinned, resultStr, areaCenterCoor});

            //添加点击位置
            Rect textRect = new Rect();
            textPaint.getTextBounds(getNumberWithUnit(rectInfo.area, 2), 0, getNumberWithUnit(rectInfo.area, 2).length(), textRect);
            int wh = preBmp.getP9Height();
            int len = textRect.width() + wh;
            // This bubble only sizes the badge; drawAreaTextAndBmpForRect builds the bubble it
            // actually draws.
            Bitmap textBmp = preBmp.createTextBmp(len, !rectInfo.pinned, true, 1);
            int pw = preBmp.getPinBmpWidth();
            int offsetP = preBmp.getPinBmpMarginPX();
            Rect rectPin = new Rect(
                    (textBmp.getWidth() - pw - offsetP) / 2 + offsetP ,
                    -textBmp.getHeight() / 2,
                    (textBmp.getWidth() - pw - offsetP) / 2 + offsetP + pw,
                    textBmp.getHeight() / 2);
            // Moves the badge area to the rectangle centre and turns it by the same angle
            // rotateCanvasForAreaText gives the area label.
            Point[] pinRectPoint = getBmpPinRectPointsForRect(areaCenterCoor[0], areaCenterCoor[1], rectPin);
            synchronized (clickObjectsLock) {
                // 记录点击位置
                clickObjects.add(new ClickObject(ObjectType.Rect, pinRectPoint, index, rectInfo.pinned));
            }

            // Each unpinned rectangle overwrites the back* texts, so the last one in the array
            // wins.
            if(!rectInfo.pinned) {
                backRect = true;
                backRectX = getNumberWithUnit(rectInfo.slideLength[0], 1);
                backRectY = getNumberWithUnit(rectInfo.slideLength[1], 1);
                backRectS = getNumberWithUnit(rectInfo.area, 2);
            }
        }

        // Sixteen coordinates per pinned rectangle, not a rectangle count.
        iRectCount = byPinAreaS.size();

        float[] axisXYPoints = new float[byPinAreaS.size()];
        float[] dashedXYPoints = new float[byRectAreaS.size()];

        int cnt = 0;
        for (Float value : byPinAreaS){
            axisXYPoints[cnt] = value;
            cnt ++;
        }

        cnt = 0;
        for (Float value : byRectAreaS){
            dashedXYPoints[cnt] = value;
            cnt ++;
        }

        // Each side is drawn as a drawable stretched along it, pinned sides first with the solid
        // drawable and unpinned ones after with the dashed drawable.
        for(int i = 0; i < axisXYPoints.length / 4; i++) {
            drawLineBmp4Rect(canvas,
                    new float[]{axisXYPoints[i * 4] , axisXYPoints[1 + i * 4]},
                    new float[]{axisXYPoints[2 + i * 4] , axisXYPoints[3 + i * 4]},
                    rectUndashedLineLayerShapeDrawable, RECT_STROKE_WIDTH);
        }

        for(int i = 0; i < dashedXYPoints.length / 4; i++) {
            drawLineBmp4Rect(canvas,
                    new float[]{dashedXYPoints[i * 4] , dashedXYPoints[1 + i * 4]},
                    new float[]{dashedXYPoints[2 + i * 4] , dashedXYPoints[3 + i * 4]},
                    rectDashedLineLayerShapeDrawable, RECT_STROKE_WIDTH);
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // Side labels are drawn before area labels, so an area label covers a side label where
        // they overlap.
        for (Object[] sideItem: sideList){
            drawLineTextAndBmp4Rect(canvas,paint, new float[]{((Float[]) sideItem[2])[0], ((Float[]) sideItem[2])[1]}, new float[]{((Float[]) sideItem[2])[2], ((Float[]) sideItem[2])[3]},(String)sideItem[1],(Bitmap) sideItem[3],(Boolean)sideItem[0]);
        }

        //单独绘制面积
        for(int i = 0; i < areaList.size(); i = i + 1){
            // Area labels come last so they stay on top within this pass.
            drawAreaTextAndBmpForRect(canvas, paint, (Float[]) areaList.get(i)[2],(String)areaList.get(i)[1],(Boolean) areaList.get(i)[0], true);
        }

    }

    /**
     * Ellipse pass. For each ellipse it finds a contour point for the radius line and one for the
     * area label, builds the outline path and a second path one stroke width inside it, and
     * records a badge quad. It then draws paths, radius dots and lines, and finally the radius and
     * area labels, nudging the radius label away when the two would overlap.
     */
    private void paints(Canvas canvas, ArcSoftARMeasureInfo.ArcSoftAREllipseInfo[] ellipseInfos){

        if(null != ellipseInfos && ellipseInfos.length > 0){

            //椭圆轮廓路径及向内偏移一个线宽的路径
            ArrayList<Path> dashedPathS = new ArrayList<>();
            ArrayList<Path> pinnedPathS = new ArrayList<>();
            ArrayList<Path> dashedInnerPathS = new ArrayList<>();
            ArrayList<Path> pinnedInnerPathS = new ArrayList<>();
            //半径线坐标
            ArrayList<Float> dashedLineXY = new ArrayList<>();
            ArrayList<Float> whiteLineXY = new ArrayList<>();
            //半径和面积的文字
            ArrayList<Object[]> dashedRadiusResult = new ArrayList<>();
            ArrayList<Object[]> pinnedRadiusResult = new ArrayList<>();
            ArrayList<Object[]> dashedAreaResult = new ArrayList<>();
            ArrayList<Object[]> pinnedAreaResult = new ArrayList<>();
            ArrayList<Float> circleEndXY = new ArrayList<>();

            for(int i = 0; i < ellipseInfos.length; i++){
                ArcSoftARMeasureInfo.ArcSoftAREllipseInfo ellipseInfo = ellipseInfos[i];

                if (null == ellipseInfo) {
                    continue;
                }

                // convert to screen coordinate
                float ellicenterX =
                        (ellipseInfo.centerXY[0] + 1.0f) * SCREEN_WIDTH_FLOAT / 2.f;
                float ellicenterY =
                        (-ellipseInfo.centerXY[1] + 1.0f) * SCREEN_HEIGHT_FLOAT / 2.f;

                // Screen pixels of the centre: (x + 1)·W/2 and (1 − y)·H/2, so a centre of (0.5,
                // 0) on a 1080 px wide screen maps to x = 810.
                float[] ellirealP = {ellicenterX, ellicenterY};

                //半径端点
                float[] whitePoint = {Float.MAX_VALUE, Float.MAX_VALUE};
                //面积文字的参照点
                float[] areaMarker = {Float.MAX_VALUE, Float.MAX_VALUE};

                // whitePoint and areaMarker above stay at Float.MAX_VALUE until a segment
                // qualifies; these flags stop each search once it has found its point.
                boolean whiteCount = false;
                boolean dashedLag = false;

                for (int j = 0; j < ellipseInfo.vertexXY.length; j += 2) {
                    float XWidth = ellipseInfo.vertexXY[j];
                    float YHeight = ellipseInfo.vertexXY[j + 1];

                    float changeRatioWidth = SCREEN_WIDTH_FLOAT;
                    float changeRatioHeight = SCREEN_HEIGHT_FLOAT;

                    float oriXWidth = (XWidth + 1.0f) * changeRatioWidth / 2.f;
                    float oriYHeight = (-YHeight + 1.0f) * changeRatioHeight / 2.f;

                    float nextXWidth;
                    float nextYHeight;
                    if (j == ellipseInfo.vertexXY.length - 2) {
                        nextXWidth = ellipseInfo.vertexXY[0];
                        nextYHeight = ellipseInfo.vertexXY[1];
                    } else {
                        nextXWidth = ellipseInfo.vertexXY[j + 2];
                        nextYHeight = ellipseInfo.vertexXY[j + 3];
                    }
                    float twoPointXWidth = (nextXWidth + 1.0f) * changeRatioWidth / 2.f;
                    float twoPointYHeight = (-nextYHeight + 1.0f) * changeRatioHeight / 2.f;

                    // The first contour segment that qualifies wins. Both inputs are passed in
                    // pixels for the geometry test and in normalized form for the result.
                    if (!whiteCount) {
                        float[] radiusPoint = new float[2];
                        whiteCount = findRadiusForEllipse(ellirealP,
                                new float[]{oriXWidth, oriYHeight}, new float[]{twoPointXWidth, twoPointYHeight},
                                new float[]{XWidth, YHeight}, new float[]{nextXWidth, nextYHeight},
                                radiusPoint);
                        if (whiteCount) {
                            whitePoint[0] = radiusPoint[0];
                            whitePoint[1] = radiusPoint[1];
                        }
                    }

                    if(!dashedLag) {
                        float[] areaPoint = new float[2];
                        dashedLag = findAreaForEllipse(ellirealP,
                                new float[] {oriXWidth, oriYHeight}, new float[]{twoPointXWidth, twoPointYHeight},
                                areaPoint);
                        if(dashedLag){
                            areaMarker[0] = areaPoint[0];
                            areaMarker[1] = areaPoint[1];
                        }
                    }

                    //两个点都找到就结束循环
                    if (whiteCount && dashedLag) {
                        break;
                    }
                }

                // Contour as consecutive screen segments, four floats each, used for the paths
                // below.
                float[] pathFloatS = DrawBaseGraghUtil.change2ScreenVertex_2DClosedCurve(
                        ellipseInfo.vertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT);

                // Radius line from centre to whitePoint. Both are still in normalized coordinates
                // here and are converted together.
                float[] vertex2D2 = DrawBaseGraghUtil.change2ScreenVertex_2DLine(new float[]{ellipseInfo.centerXY[0], ellipseInfo.centerXY[1], whitePoint[0], whitePoint[1]}, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT);
                // Area line from the area marker, already in pixels, to the centre in pixels.
                float[]  vertex2D = {areaMarker[0], areaMarker[1], ellicenterX, ellicenterY};

                for (int i0 = 0; i0 < pathFloatS.length; i0 ++){
                    circleEndXY.add(pathFloatS[i0]);
                }

                (ellipseInfo.pinned ? whiteLineXY : dashedLineXY).add(vertex2D2[0]);
                (ellipseInfo.pinned ? whiteLineXY : dashedLineXY).add(vertex2D2[1]);
                (ellipseInfo.pinned ? whiteLineXY : dashedLineXY).add(vertex2D2[2]);
                (ellipseInfo.pinned ? whiteLineXY : dashedLineXY).add(vertex2D2[3]);

                //添加点击位置
                Rect textRect = new Rect();
                textPaint.getTextBounds(getNumberWithUnit(ellipseInfo.area, 2), 0, getNumberWithUnit(ellipseInfo.area, 2).length(), textRect);
                int wh = preBmp.getP9Height();
                int len = textRect.width() + wh;
                Bitmap textBmp = preBmp.createTextBmp(len, !ellipseInfo.pinned, true, 2);
                int pw = preBmp.getPinBmpWidth();
                int offsetP = preBmp.getPinBmpMarginPX();
                Rect rectPin = new Rect(
                        (textBmp.getWidth() - pw - offsetP) / 2 + offsetP ,
                        -textBmp.getHeight() / 2,
                        (textBmp.getWidth() - pw - offsetP) / 2 + offsetP + pw,
                        textBmp.getHeight() / 2);
                // The badge sits at the midpoint of the area line, where the area label is drawn.
                Point[] pinRectPoint = getBmpPinRectPointsForCubeOrEllipse((vertex2D[0] + vertex2D[2]) / 2.0f, (vertex2D[1] + vertex2D[3]) / 2.0f, rectPin);
                synchronized (clickObjectsLock) {
                    // 记录点击位置
                    clickObjects.add(new ClickObject(ObjectType.Ellipse, pinRectPoint, i, ellipseInfo.pinned));
                }

                // 获取半径需要绘制的字符串
                String resultStr = getNumberWithUnit(ellipseInfo.radius, 1);

                //只在椭圆中心在屏幕内时绘制半径和面积文字
                if (DrawBaseGraghUtil.checkPointIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, new float[]{ellicenterX, ellicenterY})) {
                    // def is half the radius line's length and scr is half the area line's length;
                    // both are in pixels.
                    float def = (float) distanceP2P(new float[]{vertex2D2[0], vertex2D2[1]}, new float[]{vertex2D2[2], vertex2D2[3]}) * 0.5f;
                    float scr = (float) distanceP2P(new float[]{vertex2D[0], vertex2D[1]}, new float[]{vertex2D[2], vertex2D[3]}) * 0.5f;
                    float[] dSpace = {0.0f, 0.0f};

                    Rect textRectX = new Rect();
                    textPaint.getTextBounds(resultStr, 0, resultStr.length(), textRectX);
                    int e0 = preBmp.getP9Height();
                    // rLine is half the radius bubble's width and flineB adds half the area
                    // bubble's width. If the area label is nearer the centre than one bubble
                    // height and the radius label's midpoint lies within flineB of it, the two
                    // bubbles would overlap.
                    int rLine = (textRectX.width() + e0) / 2;
                    float flineB = len / 2 + rLine;
                    //半径文字和面积文字距离过近时，沿面积线方向移开半径文字
                    if (scr < preBmp.getP9Height() && def < flineB) {
                        float[] bCoor = {
                                (vertex2D2[0] + vertex2D2[2]) / 2.0f,
                                (vertex2D2[1] + vertex2D2[3]) / 2.0f
                        };

                        float[] vCoor = {
                                (vertex2D[0] + vertex2D[2]) / 2.0f,
                                (vertex2D[1] + vertex2D[3]) / 2.0f
                        };

                        float[] v2BvC = {
                                bCoor[0] - vCoor[0],
                                bCoor[1] - vCoor[1]
                        };

                        float[] bv = {
                                vertex2D[0] - vCoor[0],
                                vertex2D[1] - vCoor[1]
                        };

                        float[] vv = {
                                vertex2D[2] - vCoor[0],
                                vertex2D[3] - vCoor[1]
                        };

                        // Shifts the radius label by the part of a bubble height that the area
                        // line lacks; for a 60 px bubble and scr = 20, that is 40 px.
                        float shiftDistance = preBmp.getP9Height() - scr;

                        // Pushes along whichever half of the area line points toward the radius
                        // label's midpoint, judged by a positive dot product, so the label moves
                        // away from the area text.
                        if (v2BvC[1] * bv[1] + v2BvC[0] * bv[0] > 0.0f) {
                            float mod = (float) Math.sqrt(bv[1] * bv[1] + bv[0] * bv[0]);
                            bv = new float[]{bv[0] / mod, bv[1] / mod};
                            dSpace[0] = bv[0] * shiftDistance;
                            dSpace[1] = bv[1] * shiftDistance;
                        } else if (v2BvC[1] * vv[1] + v2BvC[0] * vv[0] > 0.0f) {
                            float mod = (float) Math.sqrt(vv[1] * vv[1] + vv[0] * vv[0]);
                            vv = new float[]{vv[0] / mod, vv[1] / mod};
                            dSpace[0] = vv[0] * shiftDistance;
                            dSpace[1] = vv[1] * shiftDistance;
                        }
                    }
                    (ellipseInfo.pinned ? pinnedRadiusResult : dashedRadiusResult).add(new Object[]{resultStr, new Float[]{vertex2D2[0] + dSpace[0], vertex2D2[1] + dSpace[1], vertex2D2[2] + dSpace[0], vertex2D2[3] + dSpace[1]}});

                    String areaStr = getNumberWithUnit(ellipseInfo.area, 2);
                    (ellipseInfo.pinned ? pinnedAreaResult : dashedAreaResult).add(new Object[]{areaStr, new Float[]{(vertex2D[0] + vertex2D[2]) / 2.0f, (vertex2D[1] + vertex2D[3]) / 2.0f}});
                }

                // arcSoftPath traces the outline; barPath traces the same points pulled one stroke
                // width toward the centre.
                Path arcSoftPath = new Path();
                Path barPath = new Path();
                // Sets mPaint to the undashed line width, which the inward offset below divides
                // by.
                setPaint(false, false, false);

                boolean moved = false;
                boolean outOfScreen = false;
                // Steps one segment (four floats) at a time. Rejected segments are skipped, and a
                // new subpath starts at the first kept segment and after any segment with an
                // endpoint off screen.
                for (int i0 = 0; i0 < pathFloatS.length; i0 += 4) {
                    Float[] floatData = {
                            pathFloatS[i0],
                            pathFloatS[i0 + 1],
                            pathFloatS[i0 + 2],
                            pathFloatS[i0 + 3]
                    };
                    float[] lineXY1 = { pathFloatS[i0], pathFloatS[i0 + 1] };
                    float[] lineXY2 = { pathFloatS[i0 + 2], pathFloatS[i0 + 3] };
                    float screenWidth = SCREEN_WIDTH_FLOAT;
                    float screenHeight = SCREEN_HEIGHT_FLOAT;

                    if (!DrawBaseGraghUtil.checkLineIfNotOnScreenBorder(screenWidth, screenHeight, floatData)) {
                        continue;
                    }

                    //内侧路径的点向圆心收缩一个线宽
                    if (!moved || outOfScreen) {
                        // Dividing the distance to the centre by the stroke width gives d. The
                        // point p·(d−1)/d + c/d then lies exactly one stroke width nearer the
                        // centre: 100 px out with a 5 px stroke gives d = 20 and the point moves 5
                        // px inward.
                        arcSoftPath.moveTo(pathFloatS[i0], pathFloatS[i0 + 1]);
                        float strokeWidth = mPaint.getStrokeWidth();
                        float barDistance = (float) distanceP2P(new float[]{pathFloatS[i0], pathFloatS[i0 + 1]}, new float[]{ellicenterX, ellicenterY}) / strokeWidth;
                        float barRatio = 1.0f / barDistance;
                        float barOtherRatio = (barDistance - 1.0f) / barDistance;
                        barPath.moveTo(pathFloatS[i0] * barOtherRatio + barRatio * ellicenterX, barOtherRatio * pathFloatS[i0 + 1] + barRatio * ellicenterY);
                        moved = true;
                        outOfScreen = false;
                    }

                    // A control point at the segment midpoint makes each quadTo a straight
                    // segment.
                    arcSoftPath.quadTo((pathFloatS[i0] + pathFloatS[i0 + 2]) / 2.0f, (pathFloatS[i0 + 1] + pathFloatS[i0 + 3]) / 2.0f, pathFloatS[i0 + 2], pathFloatS[i0 + 3]);

                    float strokeWidth = mPaint.getStrokeWidth();
                    float controlDistance = (float) distanceP2P(new float[]{(pathFloatS[i0] + pathFloatS[i0 + 2]) / 2.0f, (pathFloatS[i0 + 1] + pathFloatS[i0 + 3]) / 2.0f}, new float[]{ellicenterX, ellicenterY}) / strokeWidth;
                    float controlRatio = 1.0f / controlDistance;
                    float controlOtherRatio = (controlDistance - 1.0f) / controlDistance;
                    float endDistance = (float) distanceP2P(new float[]{pathFloatS[i0 + 2], pathFloatS[i0 + 3]}, new float[]{ellicenterX, ellicenterY}) / strokeWidth;
                    float endRatio = 1.0f / endDistance;
                    float endOtherRatio = (endDistance - 1.0f) / endDistance;
                    barPath.quadTo((pathFloatS[i0] + pathFloatS[i0 + 2]) * controlOtherRatio / 2.0f + controlRatio * ellicenterX,
                            (pathFloatS[i0 + 1] + pathFloatS[i0 + 3]) * controlOtherRatio / 2.0f + controlRatio * ellicenterY,
                            pathFloatS[i0 + 2] * endOtherRatio + endRatio * ellicenterX,
                            endOtherRatio * pathFloatS[i0 + 3] + endRatio * ellicenterY);

                    // Marks the path to start a new subpath, so the next visible segment is not
                    // joined across the off-screen gap.
                    if (!DrawBaseGraghUtil.checkPointIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, lineXY1)
                            || !DrawBaseGraghUtil.checkPointIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, lineXY2)) {
                        outOfScreen = true;
                    }
                }
                //将两条路径放到集合中
                (ellipseInfo.pinned ? pinnedPathS : dashedPathS).add(arcSoftPath);
                (ellipseInfo.pinned ? pinnedInnerPathS : dashedInnerPathS).add(barPath);

                // Each unpinned ellipse overwrites the back* texts, so the last one wins.
                if(!ellipseInfo.pinned) {
                    backEllip = true;
                    backEllipR = getNumberWithUnit(ellipseInfo.radius, 1);
                    backEllipS = getNumberWithUnit(ellipseInfo.area, 2);
                }
            }

            float[] defStartEndPoint = new float[dashedLineXY.size()];
            float[] whiteStartEndPoint = new float[whiteLineXY.size()];

            int ellipseXIndex = 0;
            for (Float value : dashedLineXY){
                defStartEndPoint[ellipseXIndex] = value;
                ellipseXIndex ++;
            }

            ellipseXIndex = 0;
            for (Float value : whiteLineXY){
                whiteStartEndPoint[ellipseXIndex] = value;
                ellipseXIndex ++;
            }

            float[] circleEndPoint = new float[circleEndXY.size()];
            ellipseXIndex = 0;
            for (Float value : circleEndXY){
                circleEndPoint[ellipseXIndex] = value;
                ellipseXIndex ++;
            }

            // One path per pinned ellipse, so this is a pinned-ellipse count.
            iEllipCount = pinnedPathS.size();

            Paint paint = new Paint();

            // Pinned outlines and their inner paths first, unpinned ones after. The shadow flag
            // only swaps in the shadow colour, which gives the inner path a darker edge.
            setPaintEllip(context, paint, false, false);
            for (Path path : pinnedPathS) {
                canvas.drawPath(path, paint);
            }

            setPaintEllip(context, paint, false, true);
            for (Path path : pinnedInnerPathS) {
                canvas.drawPath(path, paint);
            }

            setPaintEllip(context, paint, true, false);
            for (Path path : dashedPathS) {
                canvas.drawPath(path, paint);
            }

            setPaintEllip(context, paint, true, true);
            for (Path path : dashedInnerPathS) {
                canvas.drawPath(path, paint);
            }

            // Radius lines: endpoint dots first, then the lines, each in the dashed style for
            // unpinned ellipses and the solid style for pinned ones.
            setPaint(true, true, false);
            canvas.drawPoints(defStartEndPoint, mPaint);
            setPaint(false, true, false);
            canvas.drawPoints(whiteStartEndPoint, mPaint);

            setPaint(true, false, false);
            canvas.drawLines(defStartEndPoint, mPaint);
            setPaint(false, false, false);
            canvas.drawLines(whiteStartEndPoint, mPaint);

            // Radius and area entries are added together for each ellipse whose centre is on
            // screen, so the lists pair by index.
            if(dashedRadiusResult.size() == dashedAreaResult.size()) {
                for (int k = 0; k < dashedRadiusResult.size(); k++) {
                    drawLineTextAndBmpForEllipse(canvas, new float[]{((Float[])dashedRadiusResult.get(k)[1])[0], ((Float[])dashedRadiusResult.get(k)[1])[1]},  new float[]{((Float[])dashedRadiusResult.get(k)[1])[2], ((Float[])dashedRadiusResult.get(k)[1])[3]}, (String)dashedRadiusResult.get(k)[0], true, false);
                    drawAreaTextAndBmpForEllipse(canvas, (Float[])dashedAreaResult.get(k)[1], (String)dashedAreaResult.get(k)[0], true, true);
                }
            }

            if(pinnedRadiusResult.size() == pinnedAreaResult.size()) {
                for (int k = 0; k < pinnedRadiusResult.size(); k++) {
                    drawLineTextAndBmpForEllipse(canvas, new float[]{((Float[]) pinnedRadiusResult.get(k)[1])[0], ((Float[]) pinnedRadiusResult.get(k)[1])[1]}, new float[]{((Float[]) pinnedRadiusResult.get(k)[1])[2], ((Float[]) pinnedRadiusResult.get(k)[1])[3]}, (String) pinnedRadiusResult.get(k)[0], false, false);
                    drawAreaTextAndBmpForEllipse(canvas, (Float[]) pinnedAreaResult.get(k)[1], (String) pinnedAreaResult.get(k)[0], false, true);
                }
            }

        }

    }

    private void paints(Canvas canvas, ArcSoftARMeasureInfo.ArcSoftARCubeInfo[] cubeInfos){

        // Cube pass. It sorts each cube's vertices and edges into pinned or unpinned and front or
        // back groups, labels three edges meeting at a visible vertex, and places a pin or delete
        // badge on another front vertex. It draws back edges before front edges, then labels, then
        // badges.
        if(null != cubeInfos && cubeInfos.length > 0){
            //未固定立方体的前面和背后的边
            ArrayList<Float> byDashedPlaneCoor = new ArrayList<>();
            ArrayList<Float> byDashedBackCoor = new ArrayList<>();
            //已固定立方体的前面和背后的边
            ArrayList<Float> byPinPlaneCoor = new ArrayList<>();
            ArrayList<Float> byPinBackCoor = new ArrayList<>();

            //未固定立方体的前面和背后的顶点
            ArrayList<Float> byDashedVertex = new ArrayList<>();
            ArrayList<Float> byDashedBackVertex = new ArrayList<>();
            //已固定立方体的前面和背后的顶点
            ArrayList<Float> byPinVertex = new ArrayList<>();
            ArrayList<Float> byPinBackVertex = new ArrayList<>();

            //图钉或删除图标的位置
            ArrayList<Object[]> byPinNoBoxPin = new ArrayList<>();
            //三条边的文字信息
            ArrayList<Object[]> pointAndText = new ArrayList<>();

            for(int countNum = 0; countNum < cubeInfos.length; countNum++){
                ArcSoftARMeasureInfo.ArcSoftARCubeInfo cube = cubeInfos[countNum];
                if(null == cube){
                    continue;
                }

                // vertex2S holds edges, four floats each, indexed by edge; oriVertex2S holds
                // vertices, two floats each, indexed by vertex.
                float[] vertex2S = DrawBaseGraghUtil.change2ScreenVertex_3DCube(cube.vertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT);

                float[] oriVertex2S = DrawBaseGraghUtil.change2ScreenVertex(cube.vertexXY, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT);

                // vertexViewInBack marks vertices seen from behind, which are drawn in the back
                // style.
                if(cube.pinned) {
                    for (int j = 0; j < cube.vertexViewInBack.length; j++) {
                        if (cube.vertexViewInBack[j]) {
                            byPinBackVertex.add(Float.valueOf(oriVertex2S[j * 2]));
                            byPinBackVertex.add(Float.valueOf(oriVertex2S[j * 2 + 1]));
                        } else {
                            byPinVertex.add(Float.valueOf(oriVertex2S[j * 2]));
                            byPinVertex.add(Float.valueOf(oriVertex2S[j * 2 + 1]));
                        }
                    }
                }else {
                    for (int j = 0; j < cube.vertexViewInBack.length; j++) {
                        if (cube.vertexViewInBack[j]) {
                            byDashedBackVertex.add(Float.valueOf(oriVertex2S[j * 2]));
                            byDashedBackVertex.add(Float.valueOf(oriVertex2S[j * 2 + 1]));
                        } else {
                            byDashedVertex.add(Float.valueOf(oriVertex2S[j * 2]));
                            byDashedVertex.add(Float.valueOf(oriVertex2S[j * 2 + 1]));
                        }
                    }
                }

                if(cube.pinned) {
                    for (int j = 0; j < cube.slideViewInBack.length; j++) {
                        if (cube.slideViewInBack[j]) {
                            byPinBackCoor.add(Float.valueOf(vertex2S[j * 4]));
                            byPinBackCoor.add(Float.valueOf(vertex2S[j * 4 + 1]));
                            byPinBackCoor.add(Float.valueOf(vertex2S[j * 4 + 2]));
                            byPinBackCoor.add(Float.valueOf(vertex2S[j * 4 + 3]));
                        } else {
                            byPinPlaneCoor.add(Float.valueOf(vertex2S[j * 4]));
                            byPinPlaneCoor.add(Float.valueOf(vertex2S[j * 4 + 1]));
                            byPinPlaneCoor.add(Float.valueOf(vertex2S[j * 4 + 2]));
                            byPinPlaneCoor.add(Float.valueOf(vertex2S[j * 4 + 3]));
                        }
                    }
                }else{
                    for (int j = 0; j < cube.slideViewInBack.length; j++) {
                        if (cube.slideViewInBack[j]) {
                            byDashedBackCoor.add(Float.valueOf(vertex2S[j * 4]));
                            byDashedBackCoor.add(Float.valueOf(vertex2S[j * 4 + 1]));
                            byDashedBackCoor.add(Float.valueOf(vertex2S[j * 4 + 2]));
                            byDashedBackCoor.add(Float.valueOf(vertex2S[j * 4 + 3]));
                        } else {
                            byDashedPlaneCoor.add(Float.valueOf(vertex2S[j * 4]));
                            byDashedPlaneCoor.add(Float.valueOf(vertex2S[j * 4 + 1]));
                            byDashedPlaneCoor.add(Float.valueOf(vertex2S[j * 4 + 2]));
                            byDashedPlaneCoor.add(Float.valueOf(vertex2S[j * 4 + 3]));
                        }
                    }
                }

                //最近的可见顶点不在屏幕内时，换用其他前面的顶点
                int nearestPoint = cube.visibleNearestVertexIndex;
                // The three labelled edges meet at this vertex, which defaults to the nearest
                // visible one.
                Float[] dclickPoint = {oriVertex2S[nearestPoint * 2], oriVertex2S[1 + nearestPoint * 2]};
                int singleCubeNum = nearestPoint;
                int otherVertex = 0;
                // While the point is off screen, scans vertices 0 to 7. Each front vertex other
                // than the nearest overwrites the point and singleCubeNum, and the loop condition
                // then tests the new point. If none lands on screen, the last candidate tried is
                // kept, or the nearest vertex when no other front vertex exists.
                while (!DrawBaseGraghUtil.checkPointIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, dclickPoint) && otherVertex != 8) {
                    if (!cube.vertexViewInBack[otherVertex] && otherVertex != nearestPoint) {
                        dclickPoint[0] = oriVertex2S[otherVertex * 2];
                        dclickPoint[1] = oriVertex2S[1 + otherVertex * 2];
                        singleCubeNum = otherVertex;
                    }
                    otherVertex++;
                }

                ArrayList<float[]> lineAndWidth = new ArrayList<>();
                Object[] pointTextElement = new Object[15];
                // Three labels, one per edge meeting at singleCubeNum; w = 0, 1, 2 reads
                // slideLength 0, 2, 1.
                for(int w = 0; w < 3; w ++){
                    //文字顺序与边的顺序一致
                    int slideIndex = w == 0 ? 0 : w == 1 ? 2 : 1;
                    String lineS = getNumberWithUnit(cube.slideLength[slideIndex], 1);

                    Rect textRect = new Rect();
                    textPaint.getTextBounds(lineS, 0, lineS.length(), textRect);
                    int wh = preBmp.getP9Height();
                    int len = textRect.width() + wh;
                    Bitmap textBmp = preBmp.createTextBmp(len, !cube.pinned, false, 3);

                    // getMinLineIndexForCube gives the index of the edge whose label goes in slot
                    // w.
                    int lineIndex = DrawBaseGraghUtil.getMinLineIndexForCube(singleCubeNum)[w].intValue();
                    // Layout read by calPinMoveVector: [0] bubble width, [1..4] the edge's
                    // endpoints.
                    lineAndWidth.add(new float[]{textBmp.getWidth(), vertex2S[lineIndex * 4], vertex2S[lineIndex * 4 + 1], vertex2S[lineIndex * 4 + 2], vertex2S[lineIndex * 4 + 3]});

                    // Five slots per label at offsets 0, 5 and 10: dashed flag, text, bitmap,
                    // start point and end point.
                    pointTextElement[w * 15 / 3] = !cube.pinned;
                    pointTextElement[w * 15 / 3 + 1] = getNumberWithUnit(cube.slideLength[slideIndex], 1);
                    pointTextElement[w * 15 / 3 + 2] = textBmp;
                    pointTextElement[w * 15 / 3 + 3] = new float[]{vertex2S[lineIndex * 4], vertex2S[lineIndex * 4 + 1]};
                    pointTextElement[w * 15 / 3 + 4] = new float[]{vertex2S[lineIndex * 4 + 2], vertex2S[lineIndex * 4 + 3]};
                }
                pointAndText.add(pointTextElement);

                //图钉放在其他在屏幕内的前面顶点上
                Float[] pinXY = {-3.4028235E38F, -3.4028235E38F};
                int vertexIndex = 0;
                // pinXY starts at -Float.MAX_VALUE, far off screen. Each pass moves it to the next
                // front vertex other than singleCubeNum, and the loop ends once it is on screen.
                // Reaching index 8 falls back to singleCubeNum's own vertex.
                do {
                    if (vertexIndex == 8) {
                        pinXY[0] = oriVertex2S[singleCubeNum * 2];
                        pinXY[1] = oriVertex2S[singleCubeNum * 2 + 1];
                        break;
                    }
                    if (!cube.vertexViewInBack[vertexIndex] && vertexIndex != singleCubeNum) {
                        pinXY[0] = oriVertex2S[vertexIndex * 2];
                        pinXY[1] = oriVertex2S[vertexIndex * 2 + 1];
                    }
                    vertexIndex++;
                } while (!DrawBaseGraghUtil.checkPointIfNotOnScreenBorder(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, pinXY));

                // A nudge away from labelled edges whose free space is too short for the pin.
                float[] moveVector = calPinMoveVector(lineAndWidth, pinXY);
                // Turns the centre point into the bitmap's top-left corner, then applies the
                // nudge.
                pinXY[0] = -preBmp.getPinBmpWidth() / 2 + moveVector[0] + pinXY[0];
                pinXY[1] = -preBmp.getPinBmpHeight() / 2 + moveVector[1] + pinXY[1];

                // The hit area covers the whole pin bitmap and turns about its top-left corner.
                Rect pinRect = new Rect(0, 0, preBmp.getPinBmpWidth(), preBmp.getPinBmpHeight());
                Point[] pinRectPoint = getBmpPinRectPointsForCubeOrEllipse(pinXY[0], pinXY[1], pinRect);
                synchronized (clickObjectsLock) {
                    // 记录点击位置
                    clickObjects.add(new ClickObject(ObjectType.Cube, pinRectPoint, countNum, cube.pinned));
                }

                // [0] true means unpinned, which shows the pin bitmap; pinned cubes show the
                // delete bitmap.
                byPinNoBoxPin.add(new Object[]{!cube.pinned, pinXY[0], pinXY[1]});

                // Each unpinned cube overwrites the back* texts, so the last one wins.
                if(!cube.pinned) {
                    backCube = true;
                    backCubeX = getNumberWithUnit(cube.slideLength[0], 1);
                    backCubeY = getNumberWithUnit(cube.slideLength[1], 1);
                    backCubeZ = getNumberWithUnit(cube.slideLength[2], 1);
                    backCubeS = getNumberWithUnit(cube.volume, 3);
                }
            }

            // Four coordinates per front edge of pinned cubes.
            iCubeCount = byPinPlaneCoor.size();

            float[] linesA = new float[byDashedPlaneCoor.size()];
            float[] linesB = new float[byDashedBackCoor.size()];
            float[] linesC = new float[byPinPlaneCoor.size()];
            float[] linesD = new float[byPinBackCoor.size()];

            int cnt = 0;
            for (Float value : byDashedPlaneCoor){
                linesA[cnt] = value;
                cnt ++;
            }
            cnt = 0;
            for (Float value : byDashedBackCoor){
                linesB[cnt] = value;
                cnt ++;
            }
            cnt = 0;
            for (Float value : byPinPlaneCoor){
                linesC[cnt] = value;
                cnt ++;
            }
            cnt = 0;
            for (Float value : byPinBackCoor){
                linesD[cnt] = value;
                cnt ++;
            }

            float[] pointsA = new float[byDashedVertex.size()];
            float[] pointsB = new float[byDashedBackVertex.size()];
            float[] pointsC = new float[byPinVertex.size()];
            float[] pointsD = new float[byPinBackVertex.size()];

            cnt = 0;
            for (Float value : byDashedVertex){
                pointsA[cnt] = value;
                cnt ++;
            }
            cnt = 0;
            for (Float value : byDashedBackVertex){
                pointsB[cnt] = value;
                cnt ++;
            }
            cnt = 0;
            for (Float value : byPinVertex){
                pointsC[cnt] = value;
                cnt ++;
            }
            cnt = 0;
            for (Float value : byPinBackVertex){
                pointsD[cnt] = value;
                cnt ++;
            }

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

            // Back edges first so front edges cover them; pinned cubes are drawn before unpinned
            // ones.
            drawLinePath4CubeShell(canvas, this.context, linesD, false, true);
            drawLinePath4CubeShell(canvas, this.context, linesC, false, false);

            drawLinePath4CubeShell(canvas, this.context, linesB, true, true);
            drawLinePath4CubeShell(canvas, this.context, linesA, true, false);

            for(int j = 0; j < pointAndText.size(); j++) {//对于各组字符串
                for (int w = 0; w < 3; w++) {//对于各组字符串的各字符串数值
                    Object[] objects11 = pointAndText.get(j);
                    // base is 0, 5 and 10, the start of each label's five slots.
                    int base = objects11.length * w / 3;
                    drawBoxTextAndBmp(canvas,paint,(float[])objects11[base + 3] ,(float[]) objects11[base + 4] , (String)objects11[base + 1],(Bitmap)objects11[base + 2],(Boolean)objects11[base]);
                }
            }

            // mPaint draws the badges with bitmap filtering in SRC_OVER, so transparent bitmap
            // pixels keep the lines beneath.
            mPaint.setFilterBitmap(true);
            PorterDuffXfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER);
            mPaint.setXfermode(mode);

            for(int i = 0; i < byPinNoBoxPin.size(); i ++){
                // Coordinates are truncated to int, matching the quad built from the same values.
                canvas.drawBitmap((Boolean) byPinNoBoxPin.get(i)[0] ? preBmp.getPinBmp() : preBmp.getDeleteBmp(),
                        ((Float) byPinNoBoxPin.get(i)[1]).intValue(),
                        ((Float) byPinNoBoxPin.get(i)[2]).intValue(), mPaint);
            }
        }
    }

    /************************************************* utils *************************************************/

    private Float[] change2D2ScreenVertexCircle(float[] vertexXY, float width, float height){
        // Turns n normalized points into n segments, each to the next point, with the last one
        // wrapping back to the first by the modulo. The output is twice as long: two points (4
        // floats) yield P0→P1 and P1→P0 (8 floats). Each point maps as (x + 1)·W/2 and (1 −
        // y)·H/2.
        Float[] res = new Float[vertexXY.length * 2];
        int index = 0;
        for (int i = 0; i < vertexXY.length; i += 2){
            float xStart = vertexXY[(i + 0) % vertexXY.length];
            xStart = (xStart + 1.0f) * width / 2.f;
            float yStart = -vertexXY[(i + 1) % vertexXY.length];
            yStart = (yStart + 1.0f) * height / 2.f;
            float xEnd = vertexXY[(i + 2) % vertexXY.length];
            xEnd = (xEnd + 1.0f) * width / 2.f;
            float yEnd = -vertexXY[(i + 3) % vertexXY.length];
            yEnd = (yEnd + 1.0f) * height / 2.f;

            float[] start = {xStart, yStart};
            float[] end = {xEnd, yEnd};

            res[index++] = start[0];
            res[index++] = start[1];
            res[index++] = end[0];
            res[index++] = end[1];
        }
        return res;
    }

    /**
     * Builds a path from those segments, skipping any segment whose two ends lie on the same
     * screen edge. It starts a new subpath at the first kept segment and after a segment with an
     * endpoint not strictly inside the screen, and draws straight pieces via midpoint control
     * points.
     */
    private Path calcPathHuman(float[] bottomCircleVertex, float width, float height){
        Float[] curveCircle = change2D2ScreenVertexCircle(bottomCircleVertex, width, height);
        Path rawPath = new Path();
        boolean moved = false;
        boolean outOfScreen = false;
        final int step = 4;
        for (int i = 0; i < curveCircle.length; i += step){
            float[] start = {curveCircle[i + 0], curveCircle[i + 1]};
            float[] end = {curveCircle[i + 2], curveCircle[i + 3]};

            if (!checkBound(width, height, start, end)) continue;

            if (!moved || outOfScreen) {
                rawPath.moveTo(curveCircle[i + 0], curveCircle[i + 1]);
                moved = true;
                outOfScreen = false;
            }
            float controlX = (curveCircle[i + 2] + curveCircle[i + 0]) / 2.0f;
            float controlY = (curveCircle[i + 3] + curveCircle[i + 1]) / 2.0f;
            rawPath.quadTo(controlX, controlY, curveCircle[i + 2], curveCircle[i + 3]);
            if(!checkBoundOnePoint(width, height, start)
                    || !checkBoundOnePoint(width, height, end)){
                outOfScreen = true;
            }
        }
        return rawPath;
    }

    /**
     * Euclidean distance between two points; an equal pair gives 0.
     */
    public static double distanceP2P(float[] startXY, float[] endXY){
        return Math.sqrt((endXY[0] - startXY[0]) * (endXY[0] - startXY[0]) + (endXY[1] - startXY[1]) * (endXY[1] - startXY[1]));
    }

    /**
     * Any unit other than UNIT_CM selects the inch suffixes.
     */
    private void changeAllUnit(){
        synchronized (resourceUnit){
            resourceUnit = numberUnit.equals(UNIT_CM) ? UNIT_CM : UNIT_IN;
        }

        synchronized (resourceSquareUnit){
            resourceSquareUnit = numberUnit.equals(UNIT_CM) ? SQUARE_UNIT_CM : SQUARE_UNIT_IN;
        }

        synchronized (resourceCubeUnit){
            resourceCubeUnit = numberUnit.equals(UNIT_CM) ? CUBE_UNIT_CM : CUBE_UNIT_IN;
        }
    }

    //stype 1为长度、2为面积、3为体积
    private String getNumberWithUnit(float num, int stype) {
        // The factor is 100 per dimension: a length of 0.1234 gives 12.34 and prints as "12" in
        // centimetres; an area of 0.05 becomes 500. Inches go through CmInChangeUtil, with lengths
        // kept to one truncated decimal and areas and volumes rounded. An unknown stype returns
        // "".
        double base = Math.pow(100, stype);
        String result = "";
        switch (stype) {
            case 1:
                synchronized (resourceUnit){
                    result = "" + (numberUnit.equals(UNIT_CM) ? Math.round(num * (float) base) : getHalfCutOff(CmInChangeUtil.cmToInch(num * (float) base))) + resourceUnit;
                }
                break;
            case 2:
                synchronized (resourceSquareUnit){
                    result = "" + (numberUnit.equals(UNIT_CM) ? Math.round(num * (float) base) : Math.round(CmInChangeUtil.cm2ToInch(num * (float) base))) + resourceSquareUnit;
                }
                break;
            case 3:
                synchronized (resourceCubeUnit){
                    result = "" + (numberUnit.equals(UNIT_CM) ? Math.round(num * (float) base) : Math.round(CmInChangeUtil.cm3ToInch(num * (float) base))) + resourceCubeUnit;
                }
                break;
            default:

                break;
        }

        return result;
    }

    private String getHumanHeightWithUnit(float num, int stype) {
        // Centimetres mode rounds the value times 100. Otherwise the value goes through
        // cmToFtInch, and above 1 it prints whole feet plus the rounded inches of the remainder;
        // otherwise it prints rounded inches alone.
        double base = Math.pow(100, stype);
        String result;
        synchronized (resourceUnit){
            if (!numberUnit.equals(context.getResources().getString(R.string.number_unit_cm))) {
                float cmNum = num * (float) base;
                float ftNum = CmInChangeUtil.cmToFtInch(cmNum);
                if (ftNum > 1){
                    int ft = (int) ftNum;
                    return ft + context.getResources().getString(R.string.number_unit_ft) + Math.round(CmInChangeUtil.ftToInch(ftNum - ft)) + resourceUnit;
                }
                return Math.round(CmInChangeUtil.cmToInch(cmNum)) + resourceUnit;
            }
            result = Math.round(num * (float) base) + resourceUnit;
        }

        return result;
    }

    private String getHalfCutOff(float src){
        // Keeps the integer part and the first decimal digit without rounding: 12.37 gives 12 and
        // floor(123.7) − 120 = 3, hence "12.3".
        int integer = (int)Math.floor(src);
        double halfPoint = Math.floor(src * 10.0f) - Math.floor(src) * 10.0;
        return integer + "." + (int)halfPoint;

    }

    private void initPaintSize(){
        // Runs once in the constructor after density is read; all later drawing uses these pixel
        // sizes.
        UNDASHED_STROKE_WIDTH = UNDASHED_STROKE_WIDTH_DP * density;
        DASHED_STROKE_WIDTH = DASHED_STROKE_WIDTH_DP * density;
        RECT_STROKE_WIDTH = RECT_STROKE_WIDTH_DP * density;
        CUBE_STROKE_WIDTH = CUBE_STROKE_WIDTH_DP * density;
        POINT_WIDTH = POINT_WIDTH_DP * density;
        HITCENTER_POINT_WIDTH = HITCENTER_POINT_WIDTH_DP * density;
        TEXT_SIZE = TEXT_SIZE_DP * density;
        REPLACE_PIN_FROM_VECTOR = REPLACE_PIN_FROM_VECTOR_DP * density;
        REPLACE_TEXT_BUBBLE_FROM_VECTOR = REPLACE_TEXT_BUBBLE_FROM_VECTOR_DP * density;
    }

    /**
     * Under lock, chooses the screen directions the canvas X and Y axes face for the current
     * display and device pair; for example, display 0 with device 270 gives X up and Y right.
     * Pairs not listed, and the unlocked case, keep the previous values.
     */
    private void initAxisDirection(){
        //屏幕锁定时，画布坐标系不能直接用屏幕方向
        if (isLockScreenOrientation){
            if ((curDisplayRotation == 0 && curDeviceOrientation == 0)
            || (curDisplayRotation == 1 && curDeviceOrientation == 270)
            || (curDisplayRotation == 3 && curDeviceOrientation == 90)){
                X_direct = AXIS_DIRECTION.RIGHT;
                Y_direct = AXIS_DIRECTION.DOWN;
            }

            if ((curDisplayRotation == 0 && curDeviceOrientation == 270)
                    || (curDisplayRotation == 3 && curDeviceOrientation == 0)){
                X_direct = AXIS_DIRECTION.UP;
                Y_direct = AXIS_DIRECTION.RIGHT;
            }

            if ((curDisplayRotation == 0 && curDeviceOrientation == 90)
                    || (curDisplayRotation == 1 && curDeviceOrientation == 0)){
                X_direct = AXIS_DIRECTION.DOWN;
                Y_direct = AXIS_DIRECTION.LEFT;
            }

            if ((curDisplayRotation == 1 && curDeviceOrientation == 90)
                    || (curDisplayRotation == 3 && curDeviceOrientation == 270)){
                X_direct = AXIS_DIRECTION.LEFT;
                Y_direct = AXIS_DIRECTION.UP;
            }
        }
    }

    /**
     * Reports whether this contour segment holds the radius endpoint. Unlocked, the segment must
     * start left of the centre and span the centre's y; the endpoint with the smaller screen x is
     * copied. For example, centre (500,500) with a segment from (300,480) to (300,520) returns the
     * start. Under lock, whichever axis faces left or right picks the side. The result uses
     * normalized coordinates.
     */
    private boolean findRadiusForEllipse(float[] circleOriginXY, float[] startXY, float[] endXY, float[] startVertextXY, float[] endVertextXY, float[] result){
        if (isLockScreenOrientation){
            AXIS_DIRECTION direction = X_direct;
            if ((direction == AXIS_DIRECTION.RIGHT || direction == AXIS_DIRECTION.LEFT)
                    && (direction == AXIS_DIRECTION.RIGHT ? circleOriginXY[0] > startXY[0] : circleOriginXY[0] < startXY[0])){
                //圆心y坐标在线段两端之间
                if ((endXY[1] <= circleOriginXY[1] && circleOriginXY[1] <= startXY[1]) || (startXY[1] <= circleOriginXY[1] && circleOriginXY[1] <= endXY[1])){
                    System.arraycopy((direction == AXIS_DIRECTION.RIGHT ? !(startXY[0] <= endXY[0]) : !(startXY[0] >= endXY[0]))
                            ? endVertextXY : startVertextXY, 0, result, 0, 2);
                    return true;
                }
            }

            AXIS_DIRECTION direction2 = Y_direct;
            if ((direction2 == AXIS_DIRECTION.RIGHT || direction2 == AXIS_DIRECTION.LEFT)
                    && (direction2 == AXIS_DIRECTION.RIGHT ? circleOriginXY[1] > startXY[1] : circleOriginXY[1] < startXY[1])){
                //圆心x坐标在线段两端之间
                if ((endXY[0] <= circleOriginXY[0] && circleOriginXY[0] <= startXY[0]) || (startXY[0] <= circleOriginXY[0] && circleOriginXY[0] <= endXY[0])){
                    System.arraycopy((direction2 == AXIS_DIRECTION.RIGHT ? !(startXY[1] <= endXY[1]) : !(startXY[1] >= endXY[1]))
                            ? endVertextXY : startVertextXY, 0, result, 0, 2);
                    return true;
                }
            }
        }else {
            if (circleOriginXY[0] > startXY[0]){
                if ((endXY[1] <= circleOriginXY[1] && circleOriginXY[1] <= startXY[1]) || (startXY[1] <= circleOriginXY[1] && circleOriginXY[1] <= endXY[1])){
                    if (startXY[0] <= endXY[0]){
                        result[0] = startVertextXY[0];
                        result[1] = startVertextXY[1];
                    }else{
                        result[0] = endVertextXY[0];
                        result[1] = endVertextXY[1];
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports whether this segment holds the area-label point. Unlocked, the segment must start
     * below the centre on screen and span the centre's x, and the endpoint with the larger y is
     * copied, giving the contour point under the centre. Under lock, the axis facing up or down
     * picks the side. The result is in screen pixels.
     */
    private boolean findAreaForEllipse(float[] circleOriginXY, float[] startXY, float[] endXY, float[] resultXY){
        if (isLockScreenOrientation){
            AXIS_DIRECTION direction = X_direct;
            if ((direction == AXIS_DIRECTION.UP || direction == AXIS_DIRECTION.DOWN)
                    && (direction == AXIS_DIRECTION.UP ? circleOriginXY[0] > startXY[0] : circleOriginXY[0] < startXY[0])){
                if ((endXY[1] <= circleOriginXY[1] && circleOriginXY[1] <= startXY[1]) || (startXY[1] <= circleOriginXY[1] && circleOriginXY[1] <= endXY[1])){
                    System.arraycopy((direction == AXIS_DIRECTION.UP ? !(startXY[0] <= endXY[0]) : !(startXY[0] >= endXY[0]))
                            ? endXY : startXY, 0, resultXY, 0, 2);
                    return true;
                }
            }

            AXIS_DIRECTION direction2 = Y_direct;
            if ((direction2 == AXIS_DIRECTION.UP || direction2 == AXIS_DIRECTION.DOWN)
                    && (direction2 == AXIS_DIRECTION.UP ? circleOriginXY[1] > startXY[1] : circleOriginXY[1] < startXY[1])){
                if ((endXY[0] <= circleOriginXY[0] && circleOriginXY[0] <= startXY[0]) || (startXY[0] <= circleOriginXY[0] && circleOriginXY[0] <= endXY[0])){
                    System.arraycopy((direction2 == AXIS_DIRECTION.UP ? !(startXY[1] <= endXY[1]) : !(startXY[1] >= endXY[1]))
                            ? endXY : startXY, 0, resultXY, 0, 2);
                    return true;
                }
            }

        }else {
            if (circleOriginXY[1] < startXY[1]){
                if ((endXY[0] <= circleOriginXY[0] && circleOriginXY[0] <= startXY[0]) || (startXY[0] <= circleOriginXY[0] && circleOriginXY[0] <= endXY[0])){
                    if (startXY[1] <= endXY[1]) {
                        resultXY[0] = endXY[0];
                        resultXY[1] = endXY[1];
                    }else{
                        resultXY[0] = startXY[0];
                        resultXY[1] = startXY[1];
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private float calScreenFitRatio(float width, float height){
        // Scale relative to a 1080×2280 layout; the tighter axis wins, so 540×2280 gives 0.5.
        return Math.min(width / 1080.0f, height / 2280.0f);
    }

    private float[] calPinMoveVector(ArrayList<float[]> vertexsXY, Float[] centerXY){
        // Sums a push direction from each labelled edge whose free space beside the bubble cannot
        // fit the pin, provided one end of that edge equals the pin point exactly. For example, an
        // edge (100,100)→(100,160) with a 50 px bubble leaves halfGap 5; a 40 px pin needs 28.3,
        // so the pin moves along (0,−60), normalised to (0,−1), by REPLACE_PIN_FROM_VECTOR.
        float[] retVector = new float[4];
        boolean movePin = false;
        for(int i = 0; i < vertexsXY.size(); i++){
            float[] lineA = {vertexsXY.get(i)[1], vertexsXY.get(i)[2]};
            float[] lineB = {vertexsXY.get(i)[3], vertexsXY.get(i)[4]};
            int halfGap = (int) (distanceP2P(lineA, lineB) - vertexsXY.get(i)[0]) / 2;
            int halfPin = preBmp.getPinBmpWidth() / 2;
            //文字气泡与端点间的空隙放不下图钉时，需要移开图钉
            if (Math.sqrt(2.0) * halfPin >= halfGap){
                if(lineA[0] == centerXY[0].floatValue() && lineA[1] == centerXY[1].floatValue()){
                    retVector[0] += lineB[0];
                    retVector[1] += lineB[1];
                    retVector[2] += lineA[0];
                    retVector[3] += lineA[1];

                    movePin = true;
                }

                if(lineB[0] == centerXY[0].floatValue() && lineB[1] == centerXY[1].floatValue()){
                    retVector[0] += lineA[0];
                    retVector[1] += lineA[1];
                    retVector[2] += lineB[0];
                    retVector[3] += lineB[1];

                    movePin = true;
                }
            }
        }

        if(movePin){
            retVector[0] = retVector[2] - retVector[0];
            retVector[1] = retVector[3] - retVector[1];
            float moo = 1.0f / (float) Math.sqrt(retVector[1] * retVector[1] + retVector[0] * retVector[0]);
            retVector[0] *= moo;
            retVector[1] = moo * retVector[1];
            return new float[]{retVector[0] * REPLACE_PIN_FROM_VECTOR, retVector[1] * REPLACE_PIN_FROM_VECTOR};
        }
        return new float[]{0.0f, 0.0f};
    }

    private void setTextPaintParam(Paint v){
        // Centred alignment lets drawText take the bubble centre as its x position.
        v.setTextSize(TEXT_SIZE);
        v.setColor(TEXT_COLOR);
        v.setTypeface(Typeface.DEFAULT_BOLD);
        v.setTextAlign(Paint.Align.CENTER);
    }

    private Point[] getBmpPinRectPointsForLine(float originXPoint, float originYPoint, float destinateXPoint, float destinateYPoint, Rect rect, int len){
        // Builds the touch quad for a line badge. It lifts the area when the segment is shorter
        // than the bubble, as the label drawing does. It then rotates by the segment angle, adding
        // π in the same locked cases as rotateCanvasForLineText, and moves the area to the
        // midpoint. A zero-length segment yields NaN and no rotation; a vertical one yields ±π/2.
        final float originX = (originXPoint + destinateXPoint) / 2;
        final float originY = (originYPoint + destinateYPoint) / 2;
        float offsetToUp = 0;
        if((int)distanceP2P(new float[]{originXPoint,originYPoint}, new float[]{destinateXPoint,destinateYPoint}) < len){
            offsetToUp = REPLACE_TEXT_BUBBLE_FROM_VECTOR;
        }
        rect.offset(0, -(int)offsetToUp);

        Point[] points = {
                new Point(rect.left, rect.top),
                new Point(rect.right, rect.top),
                new Point(rect.right, rect.bottom),
                new Point(rect.left, rect.bottom)
        };

        double theta = Math.atan((destinateYPoint - originYPoint) / (destinateXPoint - originXPoint));
        if(!Double.isNaN(theta)){
            float degrees = (float)Math.toDegrees(theta);
            //需要旋转180°的判断
            if(isLockScreenOrientation){
                if (curDisplayRotation == 0){
                    if(curDeviceOrientation != -1 && ((degrees >= 0.0f && (curDeviceOrientation == 90 || curDeviceOrientation == 180))
                            || (degrees < 0.0f && (curDeviceOrientation == 270 || curDeviceOrientation == 180)))){
                        theta += Math.PI;
                    }
                }
                else if (curDisplayRotation == 1){
                    if(curDeviceOrientation != -1 && ((degrees >= 0.0f && (curDeviceOrientation == 0 || curDeviceOrientation == 90))
                            || (degrees < 0.0f && (curDeviceOrientation == 90 || curDeviceOrientation == 180)))){
                        theta += Math.PI;
                    }
                }
                else if (curDisplayRotation == 3){
                    if(curDeviceOrientation != -1 && ((degrees >= 0.0f && (curDeviceOrientation == 180 || curDeviceOrientation == 270))
                            || (degrees < 0.0f && (curDeviceOrientation == 0 || curDeviceOrientation == 270)))){
                        theta += Math.PI;
                    }
                }
            }
        } else {
            theta = 0;
        }
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);

        float rotateX;
        float rotateY;
        for (int i = 0; i < 4; i++){
            rotateX = points[i].x;
            rotateY = points[i].y;

            points[i].x = (int)(rotateX * cos - rotateY * sin + originX);
            points[i].y = (int)(rotateY * cos + rotateX * sin + originY);
        }

        return points;
    }

    private Point[] getBmpPinRectPointsForRect(float originX, float originY, Rect rect){
        // Moves the badge area onto the rectangle centre, then rotates its corners about that
        // centre by the angle rotateCanvasForAreaText uses, in radians, so touches match the drawn
        // area label.
        rect.offset((int)originX, (int)originY);

        Point[] points = {
                new Point(rect.left, rect.top),
                new Point(rect.right, rect.top),
                new Point(rect.right, rect.bottom),
                new Point(rect.left, rect.bottom)
        };

        double theta = 0;
        //需要旋转
        if(isLockScreenOrientation && curDeviceOrientation != -1){
            if (curDisplayRotation == 0){
                if (curDeviceOrientation == 90){
                    theta = Math.PI * 3 / 2;
                }
                else if (curDeviceOrientation == 270){
                    theta = Math.PI / 2;
                }
                else {
                    theta = Math.toRadians(curDeviceOrientation);
                }
            }
            else if (curDisplayRotation == 1){
                if (curDeviceOrientation == 0){
                    theta = Math.PI * 3 / 2;
                }
                else if (curDeviceOrientation == 90){
                    theta = Math.PI;
                }
                else if (curDeviceOrientation == 180){
                    theta = Math.PI / 2;
                }
            }
            else if (curDisplayRotation == 3){
                if (curDeviceOrientation == 0){
                    theta = Math.PI / 2;
                }
                else if (curDeviceOrientation == 180){
                    theta = Math.PI * 3 / 2;
                }
                else if (curDeviceOrientation == 270){
                    theta = Math.PI;
                }
            }
        }
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);

        float rotateX;
        float rotateY;
        for (int i = 0; i < 4; i++){
            rotateX = points[i].x;
            rotateY = points[i].y;

            points[i].x = (int)((rotateX - originX) * cos - (rotateY - originY) * sin + originX);
            points[i].y = (int)((rotateY - originY) * cos + (rotateX - originX) * sin + originY);
        }

        return points;
    }

    private Point[] getBmpPinRectPointsForCubeOrEllipse(float originX, float originY, Rect rect){
        // Same placement and rotation as the rectangle helper, applied to ellipse area labels and
        // cube pins.
        rect.offset((int)originX, (int)originY);

        Point[] points = {
                new Point(rect.left, rect.top),
                new Point(rect.right, rect.top),
                new Point(rect.right, rect.bottom),
                new Point(rect.left, rect.bottom)
        };

        double theta = 0;
        //需要旋转
        if(isLockScreenOrientation && curDeviceOrientation != -1){
            if (curDisplayRotation == 0){
                if (curDeviceOrientation == 90){
                    theta = Math.PI * 3 / 2;
                }
                else if (curDeviceOrientation == 270){
                    theta = Math.PI / 2;
                }
                else {
                    theta = Math.toRadians(curDeviceOrientation);
                }
            }
            else if (curDisplayRotation == 1){
                if (curDeviceOrientation == 0){
                    theta = Math.PI * 3 / 2;
                }
                else if (curDeviceOrientation == 90){
                    theta = Math.PI;
                }
                else if (curDeviceOrientation == 180){
                    theta = Math.PI / 2;
                }
            }
            else if (curDisplayRotation == 3){
                if (curDeviceOrientation == 0){
                    theta = Math.PI / 2;
                }
                else if (curDeviceOrientation == 180){
                    theta = Math.PI * 3 / 2;
                }
                else if (curDeviceOrientation == 270){
                    theta = Math.PI;
                }
            }
        }
        double cos = Math.cos(theta);
        double sin = Math.sin(theta);

        float rotateX;
        float rotateY;
        for (int i = 0; i < 4; i++){
            rotateX = points[i].x;
            rotateY = points[i].y;

            points[i].x = (int)((rotateX - originX) * cos - (rotateY - originY) * sin + originX);
            points[i].y = (int)((rotateY - originY) * cos + (rotateX - originX) * sin + originY);
        }

        return points;
    }

    //点是否在四个顶点构成的四边形内
    private boolean isPointInRect(Point pointA, Point pointB, Point pointC, Point pointD, int x, int y){
        // Cross product of each edge A→B, B→C, C→D and D→A with the vector to (x, y); the point is
        // inside only when all four share a sign, which covers a convex quad listed in either
        // winding. A zero counts as outside. For the square (0,0), (10,0), (10,10), (0,10), the
        // point (5,5) gives 50 for all four.
        int crossA = (y - pointA.y) * (pointB.x - pointA.x) - (x - pointA.x) * (pointB.y - pointA.y);
        int crossB = (y - pointB.y) * (pointC.x - pointB.x) - (x - pointB.x) * (pointC.y - pointB.y);
        int crossC = (y - pointC.y) * (pointD.x - pointC.x) - (x - pointC.x) * (pointD.y - pointC.y);
        int crossD = (y - pointD.y) * (pointA.x - pointD.x) - (x - pointD.x) * (pointA.y - pointD.y);
        return (crossA > 0 && crossB > 0 && crossC > 0 && crossD > 0) || (crossA < 0 && crossB < 0 && crossC < 0 && crossD < 0);
    }

    private boolean checkBound(float width, float heigh, float[] start, float[] end){
        // Rejects only segments whose two ends lie on the same screen edge line: x = 0, y = 0, x =
        // width or y = height.
        if (start[0] == 0 && end[0] == 0) return false;
        if (start[1] == 0 && end[1] == 0) return false;
        if (start[0] == width && end[0] == width) return false;
        if (start[1] == heigh && end[1] == heigh) return false;
        return true;
    }

    private boolean checkBoundOnePoint(float width, float heigh, float[] p){
        // Strictly inside: a point on the border counts as outside.
        if (p[0] >  0 && p[0] < width &&
                p[1] >  0 && p[1] < heigh) return true;
        return false;
    }

    private boolean checkBoundScreen(float width, float heigh, float x, float y){
        // Inclusive variant: border points count as on screen.
        if (x >= 0 && x <= width && y >= 0 && y <= heigh) return true;
        return false;
    }

    private boolean checkSegmentOnePoint(final float width, final float heigh, final float xa, final float ya, final float xb, final float yb){
        // A vertical segment passes when its x lies within the width, and a horizontal one when
        // its y lies within the height. Otherwise it passes if the extended line crosses x = 0 or
        // x = width at a y on screen, or if xa lies within the width.
        if(xa == xb){
            return xa >= 0 && xa <= width;
        } else if (ya == yb) {
            return ya >= 0 && ya <= heigh;
        }
        float k = (ya - yb) / (xa - xb);
        float b = 0.0f;

        b = (0 - xa) * k + ya;//y
        if(b >= 0 && b <= heigh)
            return true;

        b = (width - xa) * k + ya;
        if(b >= 0 && b <= heigh)
            return true;

        if(xa >= 0 && xa <= width)
            return true;

        return xa >= 0 && xa <= width;
    }

    private ArrayList<float[]> findSegmentCross(float width, float heigh, float xa, float ya, float xb, float yb){
        // Intersections of the infinite line through the two points with the four screen edges,
        // with corners excluded by strict bounds. For example, a horizontal line y = 100 on a
        // 100×200 screen gives (0,100) and (100,100).
        ArrayList<float[]> retC = new ArrayList<>();
        float k = (ya - yb) / (xa - xb);
        float b = 0.0f;

        b = (0 - xa) * k + ya;//y
        if(b > 0 && b < heigh)
            retC.add(new float[]{0.0f, b});

        b = (width - xa) * k + ya;
        if(b > 0 && b < heigh)
            retC.add(new float[]{width, b});

        k = (xa - xb) / (ya - yb);

        b = (0 - ya) * k + xa;//x
        if(b > 0 && b < width)
            retC.add(new float[]{b, 0.0f});

        b = (heigh - ya) * k + xa;
        if(b > 0 && b < width)
            retC.add(new float[]{b, heigh});

        return retC;
    }

    private void drawLineTextAndBmp(Canvas canvas, float[] startXY, float[] destinateXY, String text, Bitmap bt, boolean dashed){
        // Draws a bubble and its text centred on a segment's midpoint, turned to its angle, and
        // lifted when the segment is shorter than the bubble. It draws with mPaint, so the caller
        // sets mPaint's style first.
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        double distance = distanceP2P(startXY, destinateXY);
        // atan keeps the angle between -90° and 90°, so unlocked text never reads upside down. A
        // zero-length segment gives NaN and skips rotation.
        double tan = (destinateXY[1] - startXY[1]) / (destinateXY[0] - startXY[0]);
        double theta = Math.atan(tan);

        canvas.save();
        float offsetY = 0;
        int len = textRect.width() + preBmp.getP9Height();
        if((int)distance < len){
            offsetY = REPLACE_TEXT_BUBBLE_FROM_VECTOR;
        }
        canvas.translate((startXY[0] + destinateXY[0]) / 2, (startXY[1] + destinateXY[1]) / 2);//圆点调整为计算2点中心
        if (!Double.isNaN(theta)) {
            rotateCanvasForLineText(canvas, theta);
        }
        canvas.translate(0, -offsetY);
        canvas.drawBitmap(bt, - len / 2.0f, - preBmp.getP9Height() / 2, mPaint);
        canvas.drawText(text, 0, textRect.height() / 2, textPaint);
        canvas.restore();
    }

    private void drawLineTextAndBmpForEllipse(Canvas canvas, float[] pinStartXY, float[] pinDestinateXY, String text, boolean white, boolean isArea){

        // Radius label for ellipses: the bubble is rebuilt at draw time with ellipse style 2.
        // Unlike the line labels, there is no lift and no NaN check before rotating.
        Rect textRect = new Rect();

        textPaint.getTextBounds(text, 0, text.length(), textRect);
        float lineX = pinStartXY[0];
        float lineY = pinStartXY[1];
        float lineR = pinDestinateXY[0];
        float lineD = pinDestinateXY[1];

        double tan = (lineD - lineY) / (lineR - lineX);
        double theta = Math.atan(tan);

        canvas.save();
        int len = textRect.width() + preBmp.getP9Height();

        canvas.translate((lineX + lineR) / 2, (lineY + lineD) / 2);

        rotateCanvasForLineText(canvas, theta);

        canvas.drawBitmap(preBmp.createTextBmp(len, white, isArea, 2), - len / 2.0f, - preBmp.getP9Height() / 2, mPaint);

        canvas.drawText(text, 0, textRect.height() / 2, textPaint);
        canvas.restore();
    }

    private void drawAreaTextAndBmpForEllipse(Canvas canvas, Float[] pinXYOrigin, String text, boolean white, boolean isArea){

        // Area label for ellipses: centred on the given point with the fixed rotation for areas,
        // ignoring any edge direction.
        Rect textRect = new Rect();

        textPaint.getTextBounds(text, 0, text.length(), textRect);

        canvas.save();

        canvas.translate(pinXYOrigin[0],pinXYOrigin[1]);
        rotateCanvasForAreaText(canvas);

        int len2  = textRect.width() + preBmp.getP9Height();

        canvas.drawBitmap(preBmp.createTextBmp(len2, white, isArea, 2), - len2 / 2, - preBmp.getP9Height() / 2, mPaint);
        canvas.drawText(text, 0, textRect.height() / 2, textPaint);
        canvas.restore();
    }

    private void drawAreaTextAndBmpForRect(Canvas canvas, Paint paint,Float[] pinXYOrigin, String text, boolean white, boolean isArea){
        // Rectangle area label drawn with the caller's paint and rectangle bubble style 1.
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        canvas.save();

        canvas.translate(pinXYOrigin[0],pinXYOrigin[1]);
        rotateCanvasForAreaText(canvas);

        int len2  = textRect.width() + preBmp.getP9Height();

        canvas.drawBitmap(preBmp.createTextBmp(len2, white, isArea, 1), - len2 / 2, - preBmp.getP9Height() / 2, paint);
        canvas.drawText(text, 0, textRect.height() / 2, textPaint);
        canvas.restore();
    }

    private void drawLineTextAndBmp4Rect(Canvas canvas, Paint paint, float[] startXY, float[] destinateXY, String text, Bitmap bt, boolean dashed){
        // Rectangle side label with a bubble made in advance; it is placed and lifted like the
        // line labels.
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        double distance = distanceP2P(startXY, destinateXY);
        double tan = (destinateXY[1] - startXY[1]) / (destinateXY[0] - startXY[0]);
        double theta = Math.atan(tan);
        canvas.save();
        float offsetY = 0;
        int len = textRect.width() + preBmp.getP9Height();
        if((int)distance < len){
            offsetY = REPLACE_TEXT_BUBBLE_FROM_VECTOR;
        }
        canvas.translate((startXY[0] + destinateXY[0]) / 2, (startXY[1] + destinateXY[1]) / 2);//圆点调整为计算2点中心
        if (!Double.isNaN(theta)) {
            rotateCanvasForLineText(canvas, theta);
        }
        canvas.translate(0, -offsetY);

        canvas.drawBitmap(bt, - len / 2.0f, - preBmp.getP9Height() / 2, paint);
        canvas.drawText(text, 0, textRect.height() / 2, textPaint);
        canvas.restore();
    }

    private void drawBoxTextAndBmp(Canvas canvas,Paint paint, float[] startXY, float[] destinateXY, String text, Bitmap bt, boolean dashed){
        // Cube edge label, placed and lifted like the line labels.
        Rect textRect = new Rect();

        //数字的范围
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        double distance = distanceP2P(startXY, destinateXY);
        double tan = (destinateXY[1] - startXY[1]) / (destinateXY[0] - startXY[0]);
        double theta = Math.atan(tan);
        canvas.save();
        float offsetY = 0;
        int len = textRect.width() + preBmp.getP9Height();
        if((int)distance < len){
            offsetY = REPLACE_TEXT_BUBBLE_FROM_VECTOR;
        }
        canvas.translate((startXY[0] + destinateXY[0]) / 2, (startXY[1] + destinateXY[1]) / 2);//圆点调整为计算2点中心
        if (!Double.isNaN(theta)) {
            rotateCanvasForLineText(canvas, theta);
        }
        canvas.translate(0, -offsetY);

        canvas.drawBitmap(bt, - len / 2.0f, - preBmp.getP9Height() / 2, paint);
        canvas.drawText(text, 0, textRect.height() / 2, textPaint);
        canvas.restore();
    }

    private void drawLineTextAndBmp4Line(Canvas canvas, Paint paint, float[] startXY, float[] destinateXY, String text, Bitmap bt){
        // Pinned and unpinned line labels; offsetY lifts the bubble
        // REPLACE_TEXT_BUBBLE_FROM_VECTOR off a short segment.
        Rect textRect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        double distance = distanceP2P(startXY, destinateXY);
        double tan = (destinateXY[1] - startXY[1]) / (destinateXY[0] - startXY[0]);
        double theta = Math.atan(tan);
        canvas.save();

        float offsetY = 0;
        int len = textRect.width() + preBmp.getP9Height();
        //线段太短放不下文字时，文字上移
        if((int)distance < len){
            offsetY = REPLACE_TEXT_BUBBLE_FROM_VECTOR;
        }
        canvas.translate((startXY[0] + destinateXY[0]) / 2, (startXY[1] + destinateXY[1]) / 2);//圆点调整为计算2点中心
        if (!Double.isNaN(theta)) {
            rotateCanvasForLineText(canvas, theta);
        }
        canvas.translate(0, -offsetY);
        canvas.drawBitmap(bt, - len / 2.0f, - preBmp.getP9Height() / 2, paint);
        canvas.drawText(text, 0, textRect.height() / 2, textPaint);
        canvas.restore();
    }

    private void drawLineBmp4Rect(Canvas canvas, float[] startXY, float[] destinateXY, Drawable drawable, float lineWidth){
        // Stretches the drawable along the segment, reaching a quarter of its intrinsic height
        // past each end and spanning -h/4 to 3h/4 across it. For intrinsic height 8 and length
        // 100, the bounds are (-52, -2, 52, 6). A zero length draws nothing.
        double distance = distanceP2P(startXY, destinateXY);
        if (distance == 0) return;

        double tan = (destinateXY[1] - startXY[1]) / (destinateXY[0] - startXY[0]);
        double theta = Math.atan(tan);

        canvas.save();
        canvas.translate((startXY[0] + destinateXY[0]) / 2, (startXY[1] + destinateXY[1]) / 2);//圆点调整为计算2点中心
        canvas.rotate((float) Math.toDegrees(theta));

        //根据图片高度决定画幅
        int left = (int) -distance / 2 - drawable.getIntrinsicHeight() / 4;
        int top = -drawable.getIntrinsicHeight() / 4;
        int right = drawable.getIntrinsicHeight() / 4 + (int) distance / 2;
        int bottom = drawable.getIntrinsicHeight() * 3 / 4;

        drawable.setBounds(new Rect(left, top, right, bottom));
        drawable.draw(canvas);
        canvas.restore();
    }

    private void drawLineBmp(Canvas canvas, float[] startXY, float[] destinateXY, Drawable drawable, float lineWidth){
        // Like drawLineBmp4Rect, but the margins come from the rounded line width instead of the
        // drawable's height.
        double distance = distanceP2P(startXY, destinateXY);
        if (distance == 0) return;

        double tan = (destinateXY[1] - startXY[1]) / (destinateXY[0] - startXY[0]);
        double theta = Math.atan(tan);

        canvas.save();
        canvas.translate((startXY[0] + destinateXY[0]) / 2, (startXY[1] + destinateXY[1]) / 2);//圆点调整为计算2点中心
        canvas.rotate((float) Math.toDegrees(theta));

        float bt = Math.round(lineWidth);//线粗细
        float h = (float) distance;
        float margin = bt / 4.0f;

        drawable.setBounds(new Rect(Math.round(-h / 2.0f - margin), Math.round(-bt / 4.0f), Math.round(h / 2.0f + margin), Math.round(bt * 3.0f / 4.0f)));
        drawable.draw(canvas);
        canvas.restore();
    }

    private void rotateCanvasForLineText(Canvas canvas, double theta){
        // Rotates to the segment angle, adding 180° for the locked pairs listed. For example,
        // display 0 with device 180 always flips, with device 90 it flips angles of 0° or more,
        // and with 270 it flips negative angles. Device -1 never flips.
        float degree = (float)Math.toDegrees(theta);
        //需要旋转180°的判断
        if(isLockScreenOrientation){
            if (curDisplayRotation == 0){
                if(curDeviceOrientation != -1 && ((degree >= 0.0f && (curDeviceOrientation == 90 || curDeviceOrientation == 180))
                        || (degree < 0.0f && (curDeviceOrientation == 270 || curDeviceOrientation == 180)))){
                    degree+=180;
                }
            }
            else if (curDisplayRotation == 1){
                if(curDeviceOrientation != -1 && ((degree >= 0.0f && (curDeviceOrientation == 0 || curDeviceOrientation == 90))
                        || (degree < 0.0f && (curDeviceOrientation == 90 || curDeviceOrientation == 180)))){
                    degree+=180;
                }
            }
            else if (curDisplayRotation == 3){
                if(curDeviceOrientation != -1 && ((degree >= 0.0f && (curDeviceOrientation == 180 || curDeviceOrientation == 270))
                        || (degree < 0.0f && (curDeviceOrientation == 0 || curDeviceOrientation == 270)))){
                    degree+=180;
                }
            }
        }
        canvas.rotate(degree);
    }

    private void rotateCanvasForAreaText(Canvas canvas){
        //需要旋转
        if(isLockScreenOrientation && curDeviceOrientation != -1){
            // Area labels follow no edge, so under lock each display and device pair gets a fixed
            // turn; display 0 with device 90 turns 270°, and display 0 otherwise uses the device
            // angle itself. Unlisted pairs leave the canvas as it is.
            if (curDisplayRotation == 0){
                if (curDeviceOrientation == 90){
                    canvas.rotate(270);
                }
                else if (curDeviceOrientation == 270){
                    canvas.rotate(90);
                }
                else {
                    canvas.rotate(curDeviceOrientation);
                }
            }
            else if (curDisplayRotation == 1){
                if (curDeviceOrientation == 0){
                    canvas.rotate(270);
                }
                else if (curDeviceOrientation == 90){
                    canvas.rotate(180);
                }
                else if (curDeviceOrientation == 180){
                    canvas.rotate(90);
                }
                else if (curDeviceOrientation == 270){
                    canvas.rotate(0);
                }
            }
            else if (curDisplayRotation == 3){
                if (curDeviceOrientation == 0){
                    canvas.rotate(90);
                }
                else if (curDeviceOrientation == 90){
                    canvas.rotate(0);
                }
                else if (curDeviceOrientation == 180){
                    canvas.rotate(270);
                }
                else if (curDeviceOrientation == 270){
                    canvas.rotate(180);
                }
            }
        }
    }

    //绘制立方体的边，先画阴影再画线
    private void drawLinePath4CubeShell(Canvas canvas, Context context, float[] pointsXY, boolean dashed, boolean back){
        // Draws each edge twice: first a shadow copy offset by cube_line_shadow_delta, only when
        // an endpoint lies strictly on screen, then the line itself. A line with both ends off
        // screen is drawn between its two border crossings, if exactly two exist.
        Paint paint = new Paint();

        setPaintCube(context,paint,dashed,true,back);

        float shadowDelta = context.getResources().getDimension(R.dimen.cube_line_shadow_delta);

        for(int countVertex = 0; countVertex < pointsXY.length / 4; countVertex ++){
            float[] startPoint = {pointsXY[countVertex * 4],pointsXY[1 + countVertex * 4]};
            float[] destinatePoint = {pointsXY[2 + countVertex * 4],pointsXY[3 + countVertex * 4]};

            Path path=new Path();

            if(checkBoundOnePoint(SCREEN_WIDTH_FLOAT,SCREEN_HEIGHT_FLOAT,startPoint)){
                path.moveTo(pointsXY[countVertex * 4] + shadowDelta, pointsXY[1 + countVertex * 4] + shadowDelta );
                path.lineTo(pointsXY[2 + countVertex * 4] + shadowDelta, pointsXY[3 + countVertex * 4] + shadowDelta);
            }else if(checkBoundOnePoint(SCREEN_WIDTH_FLOAT,SCREEN_HEIGHT_FLOAT,destinatePoint)){
                path.moveTo(pointsXY[2 + countVertex * 4] + shadowDelta, pointsXY[3 + countVertex * 4] + shadowDelta);
                path.lineTo(pointsXY[countVertex * 4] + shadowDelta, pointsXY[1 + countVertex * 4] + shadowDelta );
            }

            canvas.drawPath(path, paint);
        }

        setPaintCube(context,paint,dashed,false,back);

        for(int countVertex = 0; countVertex < pointsXY.length / 4; countVertex ++){

            Path path=new Path();

            // Skips edges whose extended line misses the screen according to checkSegmentOnePoint.
            if(!checkSegmentOnePoint(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT,pointsXY[countVertex * 4],pointsXY[1 + countVertex * 4],pointsXY[2 + countVertex * 4],pointsXY[3 + countVertex * 4])) continue;

            if(checkBoundScreen(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, pointsXY[countVertex * 4], pointsXY[1 + countVertex * 4])){
                path.moveTo(pointsXY[countVertex * 4], pointsXY[1 + countVertex * 4]);
                path.lineTo(pointsXY[2 + countVertex * 4], pointsXY[3 + countVertex * 4]);
            }else if(checkBoundScreen(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, pointsXY[2 + countVertex * 4], pointsXY[3 + countVertex * 4])){
                path.moveTo(pointsXY[2 + countVertex * 4], pointsXY[3 + countVertex * 4]);
                path.lineTo(pointsXY[countVertex * 4], pointsXY[1 + countVertex * 4]);
            }else {
                ArrayList<float[]> points = findSegmentCross(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, pointsXY[countVertex * 4], pointsXY[1 + countVertex * 4],pointsXY[2 + countVertex * 4],pointsXY[3 + countVertex * 4]);
                //两端都在屏幕外时，只画与屏幕边界的两个交点之间的部分
                if(points.size() == 2){
                    path.moveTo(points.get(0)[0], points.get(0)[1]);
                    path.lineTo(points.get(1)[0], points.get(1)[1]);
                }
            }

            canvas.drawPath(path, paint);
        }

    }

    /**
     * Chooses one of eight colours from the dashed, point and back flags, resets the transfer mode
     * left by clearCanvas() or the cube badges, and sets the stroke width: POINT_WIDTH for points,
     * else the dashed or undashed width.
     */
    private void setPaint(boolean dashed, boolean point, boolean back){
        synchronized (mPaint) {
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            mPaint.setXfermode(null);
            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setColor(dashed
                    ? point ? back ? DASHED_POINT_BACK_COLOR : DASHED_POINT_FRONT_COLOR
                    : back ? DASHED_LINE_BACK_COLOR : DASHED_LINE_FRONT_COLOR
                    : point ? back ? UNDASHED_POINT_BACK_COLOR : UNDASHED_POINT_FRONT_COLOR
                    : back ? UNDASHED_LINE_BACK_COLOR : UNDASHED_LINE_FRONT_COLOR);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            mPaint.setStrokeWidth(point ? POINT_WIDTH : dashed ? DASHED_STROKE_WIDTH : UNDASHED_STROKE_WIDTH);
        }
    }

    /**
     * Reads all sizes and colours from resources on every call and picks one of each by the
     * dashed, shadow and back flags. A dashed front line without shadow keeps the default
     * dashLineColor.
     */
    private void setPaintCube(Context context,Paint paint,boolean dashed,boolean shadow,boolean back){

        float dashStrokeSize = context.getResources().getDimension(R.dimen.cube_line_dash_front_stroke_size);
        float dashShadowStrokeSize = context.getResources().getDimension(R.dimen.cube_line_dash_front_shadow_stroke_size);

        float dashLowerStrokeSize = context.getResources().getDimension(R.dimen.cube_line_dash_back_stroke_size);
        float dashLowerShadowStrokeSize = context.getResources().getDimension(R.dimen.cube_line_dash_back_shadow_stroke_size);

        float undashStrokeSize = context.getResources().getDimension(R.dimen.cube_line_undash_front_stroke_size);
        float undashShadowStrokeSize = context.getResources().getDimension(R.dimen.cube_line_undash_front_shadow_stroke_size);

        float undashLowStrokeSize = context.getResources().getDimension(R.dimen.cube_line_undash_back_stroke_size);
        float undashLowerShadowStrokeSize = context.getResources().getDimension(R.dimen.cube_line_undash_back_shadow_stroke_size);

        int dashLineColor = context.getColor(R.color.cube_line_dash_front_color);
        int dashLowerLineColor = context.getColor(R.color.cube_line_dash_back_color);

        int undashLineColor= context.getColor(R.color.cube_line_undash_front_color);
        int undashLowerLineColor = context.getColor(R.color.cube_line_undash_back_color);

        int dashShadowLineColor = context.getColor(R.color.cube_line_dash_front_shadow_color);
        int dashLowerShadowLineColor = context.getColor(R.color.cube_line_dash_back_shadow_color);

        int undashShadowLineColor = context.getColor(R.color.cube_line_undash_front_shadow_color);
        int undashLowerShadowLineColor = context.getColor(R.color.cube_line_undash_back_shadow_color);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        int color = dashLineColor;
        if(dashed){
            if(shadow){
                color = back ? dashLowerShadowLineColor : dashShadowLineColor;
            }else if(back){
                color = dashLowerLineColor;
            }
        } else {
            color = shadow ? (back ? undashLowerShadowLineColor : undashShadowLineColor) : (back ? undashLowerLineColor : undashLineColor);
        }
        paint.setColor(color);
        paint.setStrokeWidth(dashed
                ? (shadow ? (back ? dashLowerShadowStrokeSize : dashShadowStrokeSize) : (back ? dashLowerStrokeSize : dashStrokeSize))
                : (shadow ? (back ? undashLowerShadowStrokeSize : undashShadowStrokeSize) : (back ? undashLowStrokeSize : undashStrokeSize)));
    }

    /**
     * Solid lines use the undashed width. Dashed lines stamp a circle of radius
     * line_line_dash_stroke_size every 12 px along the path. Both carry a shadow offset 3 px down.
     */
    private void setPaintLine(Context context,Paint paint,boolean dashed){

        float dashLineStrokeSize = context.getResources().getDimension(R.dimen.line_line_dash_stroke_size);
        float undashlineStrokesize = context.getResources().getDimension(R.dimen.line_line_undash_stroke_size);

        float dashShadowStrokeSize = context.getResources().getDimension(R.dimen.line_line_dash_shadow_stroke_size);
        float undashShadowStrokeSize = context.getResources().getDimension(R.dimen.line_line_undash_shadow_stroke_size);

        int dashColor = context.getColor(R.color.line_line_dash_color);
        int undashColor = context.getColor(R.color.line_line_undash_color);

        int dashShadowLineColor = context.getColor(R.color.line_line_dash_shadow_color);
        int undashShadowLineColor = context.getColor(R.color.line_line_undash_shadow_color);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setXfermode(null);

        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(dashed ? dashColor : undashColor);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(undashlineStrokesize);
        paint.setShadowLayer(dashed ? dashShadowStrokeSize : undashShadowStrokeSize, 0, 3, dashed ? dashShadowLineColor : undashShadowLineColor);
        //虚线由圆点组成
        if(dashed){
            Path path=new Path();
            path.addCircle(0, 0, dashLineStrokeSize, Path.Direction.CCW);
            paint.setPathEffect(new PathDashPathEffect(path, 12, 0, PathDashPathEffect.Style.ROTATE));
        }else{
            paint.setPathEffect(null);
        }
    }

    /**
     * Inside each branch the width is fixed by that branch; the shadow flag changes only the
     * colour.
     */
    private void setPaintEllip(Context context,Paint paint,boolean dashed,boolean shadow){
        float dashStrokeSize = context.getResources().getDimension(R.dimen.ellipse_line_dash_stroke_size);
        float undashStrokeSize = context.getResources().getDimension(R.dimen.ellipse_line_undash_stroke_size);

        float dashShadowStrokeSize = context.getResources().getDimension(R.dimen.ellipse_line_dash_shadow_stroke_size);
        float undashShadowStrokeSize = context.getResources().getDimension(R.dimen.ellipse_line_undash_shadow_stroke_size);

        int dashColor = context.getColor(R.color.ellipse_line_dash_color);
        int undashColor= context.getColor(R.color.ellipse_line_undash_color);

        int dashShadowColor= context.getColor(R.color.ellipse_line_dash_shadow_color);
        int undashShadowColor = context.getColor(R.color.ellipse_line_undash_shadow_color);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        if(dashed){
            paint.setColor(shadow ? dashShadowColor : dashColor);
            paint.setStrokeWidth(dashed ? dashStrokeSize : undashStrokeSize);
        } else {
            paint.setColor(shadow ? undashShadowColor : undashColor);
            paint.setStrokeWidth(dashed ? dashStrokeSize : undashStrokeSize);
        }

    }

    /**
     * Stroke style with a shadow layer offset 3 px down; colour and width follow the dashed flag.
     */
    private void setPaintHuman(Context context,Paint paint,boolean dashed){
        float dashStrokeSize = context.getResources().getDimension(R.dimen.human_line_dash_stroke_size);
        float undashStrokeSize = context.getResources().getDimension(R.dimen.human_line_undash_stroke_size);

        float dashShadowStrokeSize = context.getResources().getDimension(R.dimen.human_line_dash_shadow_stroke_size);
        float undashShadowStrokeSize = context.getResources().getDimension(R.dimen.human_line_undash_shadow_stroke_size);

        int dashColor = context.getColor(R.color.human_line_dash_color);
        int undashColor= context.getColor(R.color.human_line_undash_color);

        int dashShadowColor= context.getColor(R.color.human_line_dash_shadow_color);
        int undashShadowColor = context.getColor(R.color.human_line_undash_shadow_color);


        synchronized (paint){
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setShadowLayer(dashed ? dashShadowStrokeSize : undashShadowStrokeSize, 0, 3, dashed ? dashShadowColor : undashShadowColor);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setColor(dashed ? dashColor : undashColor);
            paint.setStyle(Paint.Style.STROKE);

            paint.setStrokeWidth(dashed ? dashStrokeSize : undashStrokeSize);
        }

    }
}

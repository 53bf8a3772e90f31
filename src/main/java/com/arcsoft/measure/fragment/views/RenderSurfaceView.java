/*
 * Draws AR measurement results (lines, human heights, rectangles, ellipses and cubes) onto a
 * transparent surface each frame, and turns taps on their pin or delete badges into add and delete
 * callbacks. render stores the orientation and calls preRender, which locks and clears the canvas
 * and empties the tap-target list. The per-type paints overloads then convert vertex arrays to
 * screen pixels, split items into pinned and unpinned groups, draw them, and append a ClickObject
 * for each tappable badge. postRender adds the centre hit-test marks and posts the canvas, while
 * onTouchEvent reads the same tap-target list under clickObjectsLock and calls the registered
 * RenderSurfaceViewCallback. setMeasure must run before any frame is drawn, because preRender
 * refuses to draw while the shared screen size is zero.
 */
package com.arcsoft.measure.fragment.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.arcsoft.libarruler.parameters.ArcsoftARMeasureInfo;
import com.arcsoft.libarruler.parameters.ArcsoftCubeInfo;
import com.arcsoft.libarruler.parameters.ArcsoftEllipseInfo;
import com.arcsoft.libarruler.parameters.ArcsoftHumanHeightInfo;
import com.arcsoft.libarruler.parameters.ArcsoftLineInfo;
import com.arcsoft.libarruler.parameters.ArcsoftRectInfo;
import com.arcsoft.measure.fragment.utils.CmInChangeUtil;
import com.arcsoft.measure.fragment.utils.CodeUtils;
import com.arcsoft.measure.fragment.utils.DrawBaseGraghUtil;
import com.arcsoft.measure.fragment.utils.DrawBaseGraphUtilII;
import com.samsung.android.ruler.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RenderSurfaceView extends SurfaceView {

    // 最近一次绘制的未固定测量对象的结果
    public static boolean backLine=false;
    public static boolean backRect=false;
    public static boolean backCube=false;
    public static boolean backEllip=false;
    /**
     * The strings keep their values across frames, because render clears only the boolean flags. A
     * string is current only while its matching flag is true.
     */
    public static String backLineL="";
    public static String backRectX="";
    public static String backRectY="";
    public static String backRectS="";
    public static String backCubeX="";
    public static String backCubeY="";
    public static String backCubeZ="";
    public static String backCubeS="";
    public static String backEllipR="";
    public static String backEllipS="";
    private final static String LOG_TAG = "RenderSurfaceView";
    // 耗时日志标签
    private final static String EFF_TAG = "keyword_java_";
    /**
     * These counts are set at the end of each frame's rect, cube and ellipse passes. They are left
     * unchanged when the matching array is empty, because those passes return before reaching the
     * assignment.
     */
    public static int iRectCount=0;
    public static int iCubeCount=0;
    public static int iEllipCount=0;

    /**
     * This canvas is locked by preRender and posted by postRender. It is null when the screen size
     * is unset or the lock returns no canvas, and in that case the paint passes and postRender
     * return early.
     */
    private Canvas mainCanvas = null;
    /**
     * mPaint is shared by clearCanvas, the hit-test marks and the cube badge drawing. Its transfer
     * mode is left at SRC after each clear, until the cube pass switches it to SRC_OVER.
     */
    private Paint mPaint = null;
    private Paint mPaintRect = null;
    private Paint mPaintCube = null;
    private Paint mPaintHuman = null;
    private SurfaceHolder holder;
    /**
     * This is the selected unit label. getNumberWithUnit and changeAllUnit compare it with the cm
     * resource string, and any other value selects inch formatting.
     */
    private String numberUnit = "";
    /**
     * This static scale is set by setMeasure and is applied to the text size and to the hit-test
     * stroke widths.
     */
    public static float mResolutionRatio = 1.0f;
    private Context context;
    /**
     * preBmp supplies the label bitmaps and the pin and delete badges. All size math for labels
     * and tap rectangles uses its nine-patch and pin dimensions.
     */
    private DrawBaseGraghUtil.PreBmp preBmp;
    /**
     * textPaint measures and draws every label. The constructor gives it an unscaled size, and
     * setMeasure rescales it to the screen.
     */
    private TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private boolean bShowHitTestCenterPoint = true;
    private boolean bShowHitTestCircle = true;

    private final Object clickObjectsLock=new Object();
    /**
     * These are the tap targets for the current frame: the paint passes add them, preRender clears
     * them and onTouchEvent reads them, each under clickObjectsLock. The list order follows the
     * painting order, so cube badges come first.
     */
    private List<ClickObject> clickObjects= new ArrayList<>();
    /**
     * This orientation is passed to the label and tap-rectangle helpers. It stays
     * ORIENTATION_UNKNOWN until the first render call.
     */
    private int curOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
    /**
     * This is the screen y, in pixels, of the centre dot, supplied through setCirclePointHeight.
     * The dot's x is always half the screen width.
     */
    private float mmCirclePointHeight = 0;

    // 添加或删除对象的回调
    private RenderSurfaceViewCallback addObjectInterface;
    /**
     * These are the unit suffixes appended by getNumberWithUnit. changeAllUnit swaps all three
     * together between the cm and inch resources.
     */
    private String resourceUnit = "cm";
    private String resourceSquareUnit = "cm²";
    private String resourceCubeUnit = "cm³";
    /**
     * setAdd receives type 1 for a rect, 2 for a cube or 3 for an ellipse, with index
     * Integer.MAX_VALUE, when an unpinned badge is tapped. deleteObject receives 0 for a line, or
     * the same type codes, together with the item's index in its source array.
     */
    public interface RenderSurfaceViewCallback{
        public void setAdd(int type, int index);
        public void deleteObject(int type, int index);
    }

    /**
     * This constructor only calls super, as do the three- and four-argument ones. The holder, the
     * paints, the textPaint setup and preBmp are set up only in the two-argument constructor,
     * which is the one layout inflation uses.
     */
    public RenderSurfaceView(Context context) {
        super(context);
    }

    public RenderSurfaceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        holder = getHolder();
        // 透明背景
        holder.setFormat(PixelFormat.TRANSPARENT);

        this.context = context;

        if(mPaint==null)
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(mPaintRect==null)
            mPaintRect = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(mPaintCube==null)
            mPaintCube = new Paint(Paint.ANTI_ALIAS_FLAG);
        if(mPaintHuman==null)
            mPaintHuman = new Paint(Paint.ANTI_ALIAS_FLAG);

        // The view starts in centimetres until changeNumberUnit is called. The suffix fields keep
        // their initial literal values until changeAllUnit runs.
        numberUnit = context.getResources().getString(R.string.number_unit_cm);
        setTextPaintParam(textPaint);
        preBmp = new DrawBaseGraghUtil.PreBmp(context);
    }

    public RenderSurfaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RenderSurfaceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 计算根据输入分辨率适配出的显示比例
     * @param width
     * @param height
     * @return
     */
    private float calScreenFitRatio(float width, float height){

        // The ratio compares against a 1080 x 2280 reference and takes the smaller ratio, so
        // content fits both axes. For example, 720 x 1520 gives 0.667, and 1080 x 2400 gives
        // min(1.0, 1.053) = 1.0.
        return Math.min(width/1080.f, height/2280.f);
    }

    // 设置绘制区域宽高
    public void setMeasure(float width, float height){

        // The size is stored in RenderLineInfo statics, which every paint pass reads for
        // coordinate conversion and bounds checks. preRender skips drawing while either value is
        // zero.
        RenderLineInfo.SCREEN_WIDTH_FLOAT = width;
        RenderLineInfo.SCREEN_HEIGHT_FLOAT = height;
        mResolutionRatio = calScreenFitRatio(RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);
        Log.d("ContentValues","nov202,setMeasure :SCREEN_WIDTH_FLOAT = "+RenderLineInfo.SCREEN_WIDTH_FLOAT+",SCREEN_HEIGHT_FLOAT="+RenderLineInfo.SCREEN_HEIGHT_FLOAT+",mResolutionRatio="+mResolutionRatio);
        // This replaces the unscaled TEXT_SIZE set in the constructor, so text bounds measured
        // later grow or shrink with the screen.
        textPaint.setTextSize(RenderLineInfo.TEXT_SIZE * mResolutionRatio);
    }

    public void setCirclePointHeight(float fHeight){
        mmCirclePointHeight = fHeight;
    }

    /**
     * Painting stops here when there is no info or no canvas, which is how a frame with a null
     * mainCanvas draws nothing. Types are painted from cubes to human heights, so later types are
     * drawn over earlier ones, and their tap targets come later in clickObjects.
     */
    private void paints(Canvas cavasTmp, ArcsoftARMeasureInfo measureInfo) {
        if(CodeUtils.isEmpty(measureInfo) || CodeUtils.isEmpty(cavasTmp)) {
            return;
        }
        paints(cavasTmp, measureInfo.pCubeInfos);
        paints(cavasTmp, measureInfo.pEllipseInfos);
        paints(cavasTmp, measureInfo.pRectInfos);
        paints(cavasTmp, measureInfo.pLineInfos);
        paints(cavasTmp, measureInfo.pHumanHeightInfos);
    }

    /**
     * Each line whose segment passes checkBoundOneLine contributes its on-screen endpoints, a
     * label built from its length and a tap target, all split by mbPinned. The flattened lists are
     * then drawn in this order: unpinned lines, pinned lines, endpoint markers, pinned labels and
     * finally unpinned labels, so unpinned labels end up on top.
     */
    private void paints(Canvas cavasTmp, ArcsoftLineInfo[] myLines) {
        if(CodeUtils.isEmpty(myLines)) {
            return;
        }
        List<Object[]> config4DrawingUnPinLines = new ArrayList<>();
        List<Object[]> config4DrawingPinLines = new ArrayList<>();
        List<float[]> points4DrawingUnPin = new ArrayList<>();
        List<float[]> points4DrawingPin = new ArrayList<>();
        // 存储到 clickObjects
        for(int m=0;m<myLines.length;m++){
            ArcsoftLineInfo myLine = myLines[m];
            if(CodeUtils.isEmpty(myLine)) continue;
            // The conversion yields x0, y0, x1, y1 in pixels, and only these first four values are
            // used below.
            float[] lines = DrawBaseGraghUtil.change2D2ScreenVertexLine(myLine.mfaLineVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);
            if(!DrawBaseGraghUtil.checkBoundOneLine(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, new Float[]{lines[0], lines[1], lines[2], lines[3]}))
                continue;
            if (DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, new float[]{lines[0],lines[1]}))
                 if(myLine.mbPinned) {
                     points4DrawingPin.add(new float[]{lines[0], lines[1]});
                 }else {
                     points4DrawingUnPin.add(new float[]{lines[0], lines[1]});
                 }
            if (DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, new float[]{lines[2],lines[3]}))
                if(myLine.mbPinned) {
                    points4DrawingPin.add(new float[]{lines[2], lines[3]});
                }else {
                    points4DrawingUnPin.add(new float[]{lines[2], lines[3]});
                }
            // 存储配置数据
                Object[] lineAttr = new Object[5];
                // 计算文字区域的外框
                Rect text_bound = new Rect();
                // The label is the length at type 1 precision; for example, 0.254 becomes "25cm"
                // in centimetre mode. The same string is stored in lineAttr[1] below.
                textPaint.getTextBounds(getNumberWithUnit(myLine.fLineLength,1), 0, getNumberWithUnit(myLine.fLineLength,1).length(), text_bound);
                // 计算 bitmap 宽度
                int bmp_width = preBmp.getP9Height() + text_bound.width();
                Bitmap text_bmp = preBmp.createTextBmp(bmp_width, !myLine.mbPinned, myLine.mbPinned, DrawBaseGraghUtil.geometryType.TYPE_LINE);
                // 计算 pin 所在的 rect 区域
                Rect pin_rect = new Rect((text_bmp.getWidth() - preBmp.getPinBmpWidth()) / 2, -text_bmp.getHeight() / 2,
                        (text_bmp.getWidth() - preBmp.getPinBmpWidth()) / 2 + preBmp.getPinBmpWidth(), text_bmp.getHeight() / 2);
                // 计算 bitmap 和 pin 所组成的rect 的四个点
                Point[] bmp_pin_rect_points = TextAndBitmap.getBmpPinRectPointsForLine(lines[0], lines[1],lines[2],lines[3], pin_rect, curOrientation);

                // 存储到 clickObject 中，做点击事件
                synchronized (clickObjectsLock){
                    // Tap targets are recorded for both pinned and unpinned lines, but
                    // onTouchEvent acts only on pinned ones.
                    clickObjects.add(new ClickObject(ObjectType.Line, bmp_pin_rect_points, m, myLine.mbPinned));
                }
                // 存储配置数据: lineAttr[0] 为是否未固定的标志位
                lineAttr[0] = myLine.mbPinned ?false:true;
                lineAttr[1] = getNumberWithUnit(myLine.fLineLength, 1);
                lineAttr[2] = text_bmp;
                lineAttr[3] = new float[]{lines[0], lines[1]};
                lineAttr[4] = new float[]{lines[2], lines[3]};
                if (myLine.mbPinned) {
                    config4DrawingPinLines.add(lineAttr);
                } else {
                    config4DrawingUnPinLines.add(lineAttr);
                    // Any unpinned line sets the flag. When there are several, backLineL keeps the
                    // last one's length.
                    backLine=true;
                    backLineL=getNumberWithUnit(myLine.fLineLength, 1);
                }
        }
        // The arrays hold four floats per line and two per endpoint, because Canvas.drawLines and
        // the marker helper take flat coordinate arrays.
        float[] arr4DrawingPinLines = new float[config4DrawingPinLines.size()*4];
        float[] arr4DrawingUnPinLines = new float[config4DrawingUnPinLines.size()*4];
        float[] points4DrawingPinArray = new float[points4DrawingPin.size()*2];
        float[] points4DrawingUnPinArray = new float[points4DrawingUnPin.size()*2];
        int i=0;
        for(Object[] elem : config4DrawingPinLines){
            arr4DrawingPinLines[i++] = ((float[]) elem[3])[0];
            arr4DrawingPinLines[i++] = ((float[]) elem[3])[1];
            arr4DrawingPinLines[i++] = ((float[]) elem[4])[0];
            arr4DrawingPinLines[i++] = ((float[]) elem[4])[1];
        }
        i=0;
        for(Object[] elem : config4DrawingUnPinLines){
            arr4DrawingUnPinLines[i++] = ((float[]) elem[3])[0];
            arr4DrawingUnPinLines[i++] = ((float[]) elem[3])[1];
            arr4DrawingUnPinLines[i++] = ((float[]) elem[4])[0];
            arr4DrawingUnPinLines[i++] = ((float[]) elem[4])[1];
        }

        i=0;
        for(float[] elem: points4DrawingPin){
            points4DrawingPinArray[i++] = elem[0];
            points4DrawingPinArray[i++] = elem[1];
        }
        i=0;
        for(float[] elem: points4DrawingUnPin){
            points4DrawingUnPinArray[i++] = elem[0];
            points4DrawingUnPinArray[i++] = elem[1];
        }

        // 绘制线段
        Paint redPaint = new Paint();
        // setPaintLine is given true for the unpinned group and false for the pinned one. The same
        // Paint is then reused for all labels, with the pinned setting still applied.
        TextAndBitmap.setPaintLine(context, redPaint, true);
        cavasTmp.drawLines(arr4DrawingUnPinLines, redPaint);
        TextAndBitmap.setPaintLine(context, redPaint,false);
        cavasTmp.drawLines(arr4DrawingPinLines, redPaint);

        DrawXML.drawPointXML4LineShell(cavasTmp, context, points4DrawingUnPinArray, true);
        DrawXML.drawPointXML4LineShell(cavasTmp, context, points4DrawingPinArray, false);

        for (i = 0; i < config4DrawingPinLines.size(); ++i){
            TextAndBitmap.drawLineTextAndBmp4Line(cavasTmp, redPaint, preBmp, textPaint, curOrientation, ((float[]) config4DrawingPinLines.get(i)[3]), ((float[]) config4DrawingPinLines.get(i)[4]),
                    ((String) config4DrawingPinLines.get(i)[1]), ((Bitmap) config4DrawingPinLines.get(i)[2]));
        }
        for(i=0; i<config4DrawingUnPinLines.size(); ++i)
            TextAndBitmap.drawLineTextAndBmp4Line(cavasTmp, redPaint, preBmp, textPaint, curOrientation, ((float[]) config4DrawingUnPinLines.get(i)[3]), ((float[]) config4DrawingUnPinLines.get(i)[4]),
                    ((String) config4DrawingUnPinLines.get(i)[1]), ((Bitmap) config4DrawingUnPinLines.get(i)[2]));


    }

    /**
     * Here the Pin-named lists hold items with bInSearchHumanHead true, and the UnPin lists hold
     * the rest. Each item adds its on-screen endpoints, its top and bottom outline paths and
     * circles, and a label. No tap targets are created, so human heights never react to touches.
     */
    @SuppressLint("Range")
    private void paints(Canvas cavasTmp, ArcsoftHumanHeightInfo[] myLines) {
        Log.d("humanheight","i");
        if(CodeUtils.isEmpty(myLines)) {
            return;
        }
        // hold human height value textbmp pos
        List<Object[]> config4DrawingUnPinLines = new ArrayList<>();
        List<Object[]> config4DrawingPinLines = new ArrayList<>();
        List<float[]> points4DrawingUnPin = new ArrayList<>();
        List<float[]> points4DrawingPin = new ArrayList<>();
        List<Float[]> bottomCircles4DrawingUnPin = new ArrayList<>();
        List<Float[]> topCircles4DrawingUnPin = new ArrayList<>();
        List<Float[]> bottomCircles4DrawingPin = new ArrayList<>();
        List<Float[]> topCircles4DrawingPin = new ArrayList<>();

        // 存储待绘制 Path 数据
        List<Path> bottomPaths4DrawingUnPin = new ArrayList<>();
        List<Path> topPaths4DrawingUnPin = new ArrayList<>();
        List<Path> bottomPaths4DrawingPin = new ArrayList<>();
        List<Path> topPaths4DrawingPin = new ArrayList<>();

        for(int m=0;m<myLines.length;m++){
            ArcsoftHumanHeightInfo myLine = myLines[m];
            if(CodeUtils.isEmpty(myLine)) continue;
            // Items whose height segment fails checkBoundOneLine are skipped entirely, so no
            // outline or label is drawn for them.
            float[] lines = DrawBaseGraghUtil.change2D2ScreenVertexLine(myLine.mfaHumanHeightVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);
            if(!DrawBaseGraghUtil.checkBoundOneLine(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, new Float[]{lines[0], lines[1], lines[2], lines[3]}))
                continue;
            if (DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, new float[]{lines[0],lines[1]}))
                if(!myLine.bInSearchHumanHead) {
                    points4DrawingUnPin.add(new float[]{lines[0], lines[1]});
                }else {
                    points4DrawingPin.add(new float[]{lines[0], lines[1]});
                }
            if (DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, new float[]{lines[2],lines[3]}))
                if(!myLine.bInSearchHumanHead) {
                    points4DrawingUnPin.add(new float[]{lines[2], lines[3]});
                }else {
                    points4DrawingPin.add(new float[]{lines[2], lines[3]});
                }

            if (myLine.bInSearchHumanHead) {
                // draw head
                Path _bottomPath = DrawPath.calcPathHuman(myLine.pBottomCircleVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);
                Path _topPath = DrawPath.calcPathHuman(myLine.pTopCircleVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);
                bottomPaths4DrawingPin.add(_bottomPath);
                topPaths4DrawingPin.add(_topPath);

                bottomCircles4DrawingPin.add(DrawBaseGraghUtil.change2D2ScreenVertexCircle(myLine.pBottomCircleVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT));
                topCircles4DrawingPin.add(DrawBaseGraghUtil.change2D2ScreenVertexCircle(myLine.pTopCircleVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT));
            }

            if(!myLine.bInSearchHumanHead) {
                // draw body
                Path _bottomPath = DrawPath.calcPathHuman(myLine.pBottomCircleVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);
                Path _topPath = DrawPath.calcPathHuman(myLine.pTopCircleVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);
                bottomPaths4DrawingUnPin.add(_bottomPath);
                topPaths4DrawingUnPin.add(_topPath);

                bottomCircles4DrawingUnPin.add(DrawBaseGraghUtil.change2D2ScreenVertexCircle(myLine.pBottomCircleVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT));
                topCircles4DrawingUnPin.add(DrawBaseGraghUtil.change2D2ScreenVertexCircle(myLine.pTopCircleVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT));
            }

            // 存储配置数据
            Object[] lineAttr = new Object[5];
            // 计算文字区域的外框
            Rect text_bound = new Rect();
            textPaint.getTextBounds(getNumberWithUnit(myLine.mfHumanHeightLength,1), 0, getNumberWithUnit(myLine.mfHumanHeightLength,1).length(), text_bound);
            // 计算 bitmap 宽度
            int bmp_width = preBmp.getP9Height() + text_bound.width();
            // The two flags are the reverse of those in the line pass: true, false while searching
            // for the head, and false, true otherwise.
            Bitmap text_bmp = preBmp.createTextBmp(bmp_width, myLine.bInSearchHumanHead, !myLine.bInSearchHumanHead, DrawBaseGraghUtil.geometryType.TYPE_HUMAN);
            Log.d("humanheight","myLine.bInSearchHumanHead ="+myLine.bInSearchHumanHead);
            // 存储配置数据: lineAttr[0] 为是否处于搜索头部状态的标志位
            lineAttr[0] = myLine.bInSearchHumanHead ;
            lineAttr[1] = getNumberWithUnit(myLine.mfHumanHeightLength, 1);
            lineAttr[2] = text_bmp;
            lineAttr[3] = new float[]{lines[0], lines[1]};
            lineAttr[4] = new float[]{lines[2], lines[3]};
            if(myLine.bInSearchHumanHead ==false) {
                config4DrawingUnPinLines.add(lineAttr);
            }
            else {
                config4DrawingPinLines.add(lineAttr);
            }
        }

        // 存储配置数据
        float[] arr4DrawingUnPinLines = new float[config4DrawingUnPinLines.size()*4];
        float[] arr4DrawingPinLines = new float[config4DrawingPinLines.size()*4];
        float[] points4DrawingUnPinArray = new float[points4DrawingUnPin.size()*2];
        float[] points4DrawingPinArray = new float[points4DrawingPin.size()*2];

        float[] bottomCirclesArr4DrawingUnPin = new float[bottomCircles4DrawingUnPin.size()*288];
        float[] topCirclesArr4DrawingUnPin = new float[topCircles4DrawingUnPin.size()*288];
        float[] bottomCirclesArr4DrawingPin = new float[bottomCircles4DrawingPin.size()*288];
        float[] topCirclesArr4DrawingPin = new float[topCircles4DrawingPin.size()*288];

        int i=0;
        for(Object[] elem : config4DrawingUnPinLines){
            arr4DrawingUnPinLines[i++] = ((float[]) elem[3])[0];
            arr4DrawingUnPinLines[i++] = ((float[]) elem[3])[1];
            arr4DrawingUnPinLines[i++] = ((float[]) elem[4])[0];
            arr4DrawingUnPinLines[i++] = ((float[]) elem[4])[1];
        }

        i=0;
        for(Object[] elem : config4DrawingPinLines){
            arr4DrawingPinLines[i++] = ((float[]) elem[3])[0];
            arr4DrawingPinLines[i++] = ((float[]) elem[3])[1];
            arr4DrawingPinLines[i++] = ((float[]) elem[4])[0];
            arr4DrawingPinLines[i++] = ((float[]) elem[4])[1];
        }

        i=0;
        for(Float[] elem : bottomCircles4DrawingPin){
            for (Float flt: elem) {
                bottomCirclesArr4DrawingPin[i++] = flt;
            }
        }

        i=0;
        for(Float[] elem : topCircles4DrawingPin){
            for (Float flt: elem) {
                topCirclesArr4DrawingPin[i++] = flt;
            }
        }

        i=0;
        for(Float[] elem : bottomCircles4DrawingUnPin){
            for (Float flt: elem) {
                bottomCirclesArr4DrawingUnPin[i++] = flt;
            }
        }

        i=0;
        for(Float[] elem : topCircles4DrawingUnPin){
            for (Float flt: elem) {
                topCirclesArr4DrawingUnPin[i++] = flt;
            }
        }

        i=0;
        for(float[] elem: points4DrawingUnPin){
            points4DrawingUnPinArray[i++] = elem[0];
            points4DrawingUnPinArray[i++] = elem[1];
        }

        i=0;
        for(float[] elem: points4DrawingPin){
            points4DrawingPinArray[i++] = elem[0];
            points4DrawingPinArray[i++] = elem[1];
        }

        // 先绘制人体外轮廓，再绘制测量线及其文字

        // draw pined head
        TextAndBitmap.setPaintHuman(context, mPaintHuman, true);
        for(Path _path : bottomPaths4DrawingPin){
            cavasTmp.drawPath(_path,mPaintHuman);
        }
        for(Path _path : topPaths4DrawingPin){
            cavasTmp.drawPath(_path,mPaintHuman);
        }

        // draw unpined body
        TextAndBitmap.setPaintHuman(context, mPaintHuman, false);
        for(Path _path : bottomPaths4DrawingUnPin){
            cavasTmp.drawPath(_path,mPaintHuman);
        }
        for(Path _path : topPaths4DrawingUnPin){
            cavasTmp.drawPath(_path,mPaintHuman);
        }

        // draw final human shells
        DrawXML.drawLineXML4HumanShell(cavasTmp, context, arr4DrawingPinLines, true);
        DrawXML.drawLineXML4HumanShell(cavasTmp, context, arr4DrawingUnPinLines, false);

        DrawXML.drawPointXML4HumanShell(cavasTmp, context, points4DrawingPinArray, true);
        DrawXML.drawPointXML4HumanShell(cavasTmp, context, points4DrawingUnPinArray, false);
        for (i = 0;i<config4DrawingUnPinLines.size(); ++i){
            TextAndBitmap.drawLineTextAndBmp(cavasTmp, mPaintHuman, preBmp, textPaint, ((float[]) config4DrawingUnPinLines.get(i)[3]), ((float[]) config4DrawingUnPinLines.get(i)[4]),
                    ((String) config4DrawingUnPinLines.get(i)[1]), ((Bitmap) config4DrawingUnPinLines.get(i)[2]), ((Boolean) config4DrawingUnPinLines.get(i)[0]));
        }

        for(i=0;i<config4DrawingPinLines.size(); ++i)
            TextAndBitmap.drawLineTextAndBmp(cavasTmp, mPaintHuman, preBmp, textPaint, ((float[]) config4DrawingPinLines.get(i)[3]), ((float[]) config4DrawingPinLines.get(i)[4]),
                    ((String) config4DrawingPinLines.get(i)[1]), ((Bitmap) config4DrawingPinLines.get(i)[2]), ((Boolean) config4DrawingPinLines.get(i)[0]));
    }

    /**
     * Each rectangle contributes four edges to a pinned or unpinned flat list, up to two
     * side-length labels, and an area label with a tap target at its centre. When the rectangle is
     * unpinned it also updates the back values. Shells are drawn first, then side labels, then
     * area labels on top.
     */
    private void paints(Canvas cavasTmp, ArcsoftRectInfo[] pRectLines) {

        if(CodeUtils.isEmpty(pRectLines)) {
            return;
        }

        // 将数据整理后放到一次性绘制
        ArrayList<Float> lineLists4Drawing = new ArrayList<>();
        ArrayList<Float> pinLineLists4Drawing = new ArrayList<>();

        // 存储面积 cm²文字对应的实体数据
        List<Object[]> rect_strs = new ArrayList<>();
        // 存储边长文字对应的实体数据
        List<Object[]> rect_dims = new ArrayList<>();

        for(int m=0;m<pRectLines.length;m++) {
            ArcsoftRectInfo myRect = pRectLines[m];
            if(CodeUtils.isEmpty(myRect)) continue;
            // The closed-curve conversion returns four edges of four floats each. The code below
            // reads indices 0 to 15, so each rectangle must yield at least 16 values.
            float[] mlineVerS = DrawBaseGraghUtil.change2D2ScreenVertexClosedCurve(myRect.mfaRectVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);

            // 矩形中心点
            Float[] tmp_pin_point = new Float[2];
            // The centre is the mean of the four corners, mapped from the -1..1 range to pixels,
            // since ((sum/2)+2)*W/4 equals (mean+1)*W/2. For example, x corners 0.1, 0.3, 0.3 and
            // 0.1 on a 1080 px width give (0.4+2)*270 = 648. The y value is negated, so positive
            // values move up the screen.
            tmp_pin_point[0] = (((myRect.mfaRectVertexXY[0] + myRect.mfaRectVertexXY[6] + myRect.mfaRectVertexXY[2] + myRect.mfaRectVertexXY[4])/2f) + 2f) * RenderLineInfo.SCREEN_WIDTH_FLOAT / 4.0f;
            tmp_pin_point[1] = ((-(myRect.mfaRectVertexXY[1] + myRect.mfaRectVertexXY[7] + myRect.mfaRectVertexXY[3] + myRect.mfaRectVertexXY[5])/2f) + 2f)* RenderLineInfo.SCREEN_HEIGHT_FLOAT / 4.0f;

            for (int i = 0; i < mlineVerS.length; i += 4) {
                List<Float> targetLists = myRect.mbPinned ? pinLineLists4Drawing : lineLists4Drawing;
                if (DrawBaseGraghUtil.checkBoundOneLine(RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT, new Float[]{mlineVerS[i], mlineVerS[i + 1], mlineVerS[i + 2], mlineVerS[i + 3]})) {
                    targetLists.add(mlineVerS[i]);
                    targetLists.add(mlineVerS[i+1]);
                    targetLists.add(mlineVerS[i+2]);
                    targetLists.add(mlineVerS[i+3]);
                } else {
                    // 超出屏幕的边用无效坐标占位
                    targetLists.add(-Float.MAX_VALUE);
                    targetLists.add(-Float.MAX_VALUE);
                    targetLists.add(-Float.MAX_VALUE);
                    targetLists.add(-Float.MAX_VALUE);
                }
            }

            String strMeasureFirstSide = getNumberWithUnit(myRect.mfaRectSideLength[0],1);
            String strMeasureSecondSide = getNumberWithUnit(myRect.mfaRectSideLength[1],1);
            Float[] firstSide = {mlineVerS[0], mlineVerS[1], mlineVerS[2], mlineVerS[3]};
            Float[] secondSide = {mlineVerS[4], mlineVerS[5], mlineVerS[6], mlineVerS[7]};
            Float[] thirdSide = {mlineVerS[8], mlineVerS[9], mlineVerS[10], mlineVerS[11]};
            Float[] fourthSide = {mlineVerS[12], mlineVerS[13], mlineVerS[14], mlineVerS[15]};

            // 每个方向只取一条屏幕内的边显示边长
            if (DrawBaseGraghUtil.checkBoundOneLine(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, firstSide)) {
                rect_dims.add(new Object[]{!myRect.mbPinned, strMeasureFirstSide, firstSide});
                if (DrawBaseGraghUtil.checkBoundOneLine(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, secondSide)) {
                    rect_dims.add(new Object[]{!myRect.mbPinned, strMeasureSecondSide, secondSide});
                } else if (DrawBaseGraghUtil.checkBoundOneLine(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, fourthSide)) {
                    rect_dims.add(new Object[]{!myRect.mbPinned, strMeasureSecondSide, fourthSide});
                }
            } else if(DrawBaseGraghUtil.checkBoundOneLine(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, thirdSide)){
                rect_dims.add(new Object[]{!myRect.mbPinned, strMeasureFirstSide, thirdSide});
                if (DrawBaseGraghUtil.checkBoundOneLine(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, secondSide)) {
                    rect_dims.add(new Object[]{!myRect.mbPinned, strMeasureSecondSide, secondSide});
                } else if (DrawBaseGraghUtil.checkBoundOneLine(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, fourthSide)) {
                    rect_dims.add(new Object[]{!myRect.mbPinned, strMeasureSecondSide, fourthSide});
                }
            }

            // Area uses type 2 precision: 0.0125 times 10000 rounds to 125, giving "125cm²" in
            // centimetre mode.
            String strMeasureS_RECT = getNumberWithUnit(myRect.mfRectArea,2);
            rect_strs.add(new Object[]{!myRect.mbPinned, strMeasureS_RECT, tmp_pin_point});

            // 藉由 bitmap 方式绘制 文字
            // 计算文字区域的外框
            Rect text_bound = new Rect();
            textPaint.getTextBounds(getNumberWithUnit(myRect.mfRectArea,2), 0, getNumberWithUnit(myRect.mfRectArea,2).length(), text_bound);
            // 计算 bitmap 宽度
            int bmp_width = preBmp.getP9Height() + text_bound.width();
            // Rect area labels always pass true as the third flag, unlike the line pass, where
            // that flag follows mbPinned.
            Bitmap text_bmp = preBmp.createTextBmp(bmp_width, !myRect.mbPinned, true, DrawBaseGraghUtil.geometryType.TYPE_RECT);

            // pin 所在的 rect
            Rect pin_rect = new Rect((text_bmp.getWidth() - preBmp.getPinBmpWidth()) / 2, -text_bmp.getHeight() / 2,
                    (text_bmp.getWidth() - preBmp.getPinBmpWidth()) / 2 + preBmp.getPinBmpWidth(), text_bmp.getHeight() / 2);
            // 计算 bitmap 和 pin 所组成的rect 的四个点
            Point[] bmp_pin_rect_points = TextAndBitmap.getBmpPinRectPointsForRect(tmp_pin_point[0], tmp_pin_point[1], pin_rect, curOrientation);
            // 存储到 clickObject 中，做点击事件
            synchronized (clickObjectsLock){
                clickObjects.add(new ClickObject(ObjectType.Rect, bmp_pin_rect_points, m, myRect.mbPinned));
            }
            // When several rectangles are unpinned, the last one's values remain.
            if(!myRect.mbPinned) {
                backRect=true;
                backRectX=getNumberWithUnit(myRect.mfaRectSideLength[0], 1);
                backRectY=getNumberWithUnit(myRect.mfaRectSideLength[1],1);
                backRectS=getNumberWithUnit(myRect.mfRectArea,2);
            }
        }

        // This counts the floats in the pinned edge list, four per edge with placeholders
        // included, so each pinned rectangle adds 16.
        iRectCount=pinLineLists4Drawing.size();

        float[] pinLineListsArr = DrawBaseGraphUtilII.convertArrayList2Array(pinLineLists4Drawing);
        float[] unPinLineListsArr = DrawBaseGraphUtilII.convertArrayList2Array(lineLists4Drawing);

        // Pinned edges are drawn first and unpinned edges over them. The boolean is true for the
        // unpinned set, matching the other shell helpers.
        DrawXML.drawLineXML4RectShell(cavasTmp, context, pinLineListsArr, false);
        DrawXML.drawLineXML4RectShell(cavasTmp, context, unPinLineListsArr, true);

        context.getResources().getDimension(R.dimen.rect_line_dash_stroke_size);

        // 边长文字
        for (Object[] tmp: rect_dims) {
            TextAndBitmap.drawLineTextAndBmp4Rect(cavasTmp, mPaintRect, preBmp, textPaint, curOrientation, new float[]{((Float[]) tmp[2])[0], ((Float[]) tmp[2])[1]}, new float[]{((Float[]) tmp[2])[2], ((Float[]) tmp[2])[3]}, (String) tmp[1], (Boolean) tmp[0], false);
        }
        // 面积文字
        for (int i = 0; i < rect_strs.size(); ++i) {
            TextAndBitmap.drawAreaTextAndBmp4Rect(cavasTmp, mPaintRect, preBmp, textPaint, curOrientation, (Float[]) rect_strs.get(i)[2], (String) rect_strs.get(i)[1], (Boolean) rect_strs.get(i)[0], true);
        }
    }

    /**
     * For each ellipse, the code finds where a horizontal line through the centre meets the
     * outline on the left, and where a vertical line meets it below. The left hit becomes the end
     * of the radius line, and the midpoint of the centre and the lower hit anchors the area label.
     * Labels and tap targets are created only when the centre is on screen, and nothing at all is
     * drawn if no ellipse centre is on screen.
     */
    private void paints(Canvas cavasTmp, ArcsoftEllipseInfo[] pEllipsLines) {

        if(CodeUtils.isEmpty(pEllipsLines)) {
            return;
        }
        ArrayList<Float> ellipseCurveLists = new ArrayList<>();
        ArrayList<Float> pinEllipseCurveLists = new ArrayList<>();

        ArrayList<Float> ellipseLineLists = new ArrayList<>();
        ArrayList<Float> pinEllipseLineLists = new ArrayList<>();
        ArrayList<float[]> point4DrawingUnPin = new ArrayList<>();
        ArrayList<float[]> point4DrawingPin = new ArrayList<>();
        List<Object[]> config4DrawingRadiusValue = new ArrayList<>();
        List<Object[]> config4DrawingAreaValue = new ArrayList<>();

        // Ellipse path data to draw
        ArrayList<Path> bottomPaths4DrawingUnPin = new ArrayList<>();
        ArrayList<Path> bottomPaths4DrawingPin = new ArrayList<>();
        ArrayList<Path> topPaths4DrawingUnPin = new ArrayList<>();
        ArrayList<Path> topPaths4DrawingPin = new ArrayList<>();

        for(int index=0;index<pEllipsLines.length;index++) {
            ArcsoftEllipseInfo pRectLine = pEllipsLines[index];
            if(CodeUtils.isEmpty(pRectLine)) continue;

            // The centre is mapped from the -1..1 range to pixels with y flipped, so (0, 0.5) on a
            // 1080 x 2280 screen lands at (540, 570).
            float pX = (pRectLine.mfaEllipseCenterXY[0] + 1.0f)* RenderLineInfo.SCREEN_WIDTH_FLOAT /2.0f;
            float pY = (-pRectLine.mfaEllipseCenterXY[1] + 1.0f)* RenderLineInfo.SCREEN_HEIGHT_FLOAT /2.0f;

            // These values stay at Float.MAX_VALUE when no outline segment meets the matching
            // condition below. The _orgin pair stays in the original range for a later conversion,
            // while pXmaxRadius and pYmaxRadius are stored in pixels.
            float pXmaxRadius = Float.MAX_VALUE;
            float pYmaxRadius = Float.MAX_VALUE;
            float pXmaxRadius_orgin = Float.MAX_VALUE;
            float pYmaxRadius_orgin = Float.MAX_VALUE;

            boolean xy_flag = false;
            boolean pq_flag = false;
            // 分别找出中心点水平左侧与竖直下方与椭圆边相交的点
            for(int i=0; i<pRectLine.mfaEllipseVertexXY.length; i+=2) {
                float nX = (pRectLine.mfaEllipseVertexXY[i] + 1.0f) * RenderLineInfo.SCREEN_WIDTH_FLOAT /2.0f;
                float nY = (-pRectLine.mfaEllipseVertexXY[i+1] + 1.0f)* RenderLineInfo.SCREEN_HEIGHT_FLOAT /2.0f;
                float np = pRectLine.mfaEllipseVertexXY[i];
                float nq = pRectLine.mfaEllipseVertexXY[i+1];
                float npx,npy,npp,npq;

                // The last vertex pairs with the first, so the outline is treated as closed.
                if(i == pRectLine.mfaEllipseVertexXY.length - 2)
                {
                    npx = (pRectLine.mfaEllipseVertexXY[0] + 1.0f)* RenderLineInfo.SCREEN_WIDTH_FLOAT /2.0f;
                    npy = (-pRectLine.mfaEllipseVertexXY[1] + 1.0f)* RenderLineInfo.SCREEN_HEIGHT_FLOAT /2.0f;
                    npp = pRectLine.mfaEllipseVertexXY[0];
                    npq = pRectLine.mfaEllipseVertexXY[1];
                }  else {
                    npx = (pRectLine.mfaEllipseVertexXY[i + 2] + 1.0f)* RenderLineInfo.SCREEN_WIDTH_FLOAT /2.0f;
                    npy = (-pRectLine.mfaEllipseVertexXY[i + 3] + 1.0f)* RenderLineInfo.SCREEN_HEIGHT_FLOAT /2.0f;
                    npp = pRectLine.mfaEllipseVertexXY[i + 2];
                    npq = pRectLine.mfaEllipseVertexXY[i + 3];
                }

                // This is the left hit: the current vertex lies left of the centre, and the
                // segment spans the centre's y. The endpoint with the smaller screen x is kept, in
                // original coordinates.
                if(pX > nX && (npy <= pY && pY <= nY || nY <= pY && pY <= npy)) {
                    if(nX <= npx)
                    {
                        pXmaxRadius_orgin = np;
                        pYmaxRadius_orgin = nq;
                    }else {
                        pXmaxRadius_orgin = npp;
                        pYmaxRadius_orgin = npq;
                    }
                    xy_flag = true;
                }

                // This is the lower hit. Screen y grows downward, so pY < nY means the current
                // vertex is below the centre. Of the two endpoints of a segment spanning the
                // centre's x, the lower one is kept, in pixels.
                if(pY < nY && (npx <= pX && pX <= nX || nX <= pX && pX <= npx)) {
                    if(nY <= npy)
                    {
                        pXmaxRadius = npx;
                        pYmaxRadius = npy;
                    }else {
                        pXmaxRadius = nX;
                        pYmaxRadius = nY;
                    }
                    pq_flag = true;
                }

                // The loop stops once both hits are found. Until then, a later matching segment
                // overwrites an earlier match of the same kind.
                if(xy_flag && pq_flag) break;
            }

            float[] strPointEllipseCurve = DrawBaseGraghUtil.change2D2ScreenVertexClosedCurveEllipse(pRectLine.mfaEllipseVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);

            float[] ellipseLineTmp = new float[4];
            ellipseLineTmp[0] = pRectLine.mfaEllipseCenterXY[0];
            ellipseLineTmp[1] = pRectLine.mfaEllipseCenterXY[1];
            ellipseLineTmp[2] = pXmaxRadius_orgin;
            ellipseLineTmp[3] = pYmaxRadius_orgin;

            // The centre and the left hit are converted as a line segment, centre first and left
            // point second, so strRadius[2..3] is the outer end of the radius line.
            float[] strRadius = DrawBaseGraghUtil.change2D2ScreenVertexLine(ellipseLineTmp, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);

            // strArea holds the lower hit and then the centre, and their midpoint anchors the area
            // label. For example, centre (540, 1200) and lower hit (540, 1400) give (540, 1300).
            float[] strArea = new float[]{pXmaxRadius, pYmaxRadius, pX, pY};

            if(DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, new float[]{strRadius[0],strRadius[1]}))
                if(!pRectLine.mbPinned) {
                    point4DrawingUnPin.add(new float[]{strRadius[0], strRadius[1]});
                }else {
                    point4DrawingPin.add(new float[]{strRadius[0], strRadius[1]});
                }
            if(DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, new float[]{strRadius[2],strRadius[3]}))
                if(!pRectLine.mbPinned) {
                    point4DrawingUnPin.add(new float[]{strRadius[2], strRadius[3]});
                }else {
                    point4DrawingPin.add(new float[]{strRadius[2], strRadius[3]});
                }
            for (float minMaxC: strRadius) {
                if (!pRectLine.mbPinned) {
                    ellipseLineLists.add(minMaxC);
                } else {
                    pinEllipseLineLists.add(minMaxC);
                }
            }

            for (float minMaxC: strPointEllipseCurve) {
                if (!pRectLine.mbPinned) {

                    ellipseCurveLists.add(minMaxC);
                } else {
                    pinEllipseCurveLists.add(minMaxC);
                }
            }

            // Path 待绘制数据
            float strRadiusShell = context.getResources().getDimension(R.dimen.ellipse_line_dash_stroke_size);
            List<Path> _paths_ = DrawEllipse.calEllipsePath(strPointEllipseCurve, pX, pY, strRadiusShell);
            if(pRectLine.mbPinned) {
                bottomPaths4DrawingPin.add(_paths_.get(0));
                topPaths4DrawingPin.add(_paths_.get(1));
            }else {
                bottomPaths4DrawingUnPin.add(_paths_.get(0));
                topPaths4DrawingUnPin.add(_paths_.get(1));
            }

            // 半径、面积的文字
            String strMeasureValue = getNumberWithUnit(pRectLine.mfEllipseRadius, 1);

            // The two config lists are appended together, so entry i of each describes the same
            // ellipse, which the drawing loop below relies on.
            if(DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, new float[]{pX,pY})) {
                config4DrawingRadiusValue.add(new Object[]{strMeasureValue, new Float[]{strRadius[0], strRadius[1], strRadius[2], strRadius[3]}});

                String strMeasureValue_S = getNumberWithUnit(pRectLine.mfEllipseArea,2);
                config4DrawingAreaValue.add(new Object[]{strMeasureValue_S, new Float[]{(strArea[0] + strArea[2]) / 2.0f, (strArea[1] + strArea[3]) / 2.0f}, !pRectLine.mbPinned});

                // 计算文字区域的外框
                Rect text_bound = new Rect();
                textPaint.getTextBounds(strMeasureValue_S, 0, strMeasureValue_S.length(), text_bound);
                // 计算 bitmap 宽度
                int bmp_width = preBmp.getP9Height() + text_bound.width();
                Bitmap text_bmp = preBmp.createTextBmp(bmp_width, !pRectLine.mbPinned, true, DrawBaseGraghUtil.geometryType.TYPE_ELLIP);
                // pin 所在的 rect
                Rect pin_rect = new Rect((text_bmp.getWidth() - preBmp.getPinBmpWidth()) / 2, -text_bmp.getHeight() / 2,
                        (text_bmp.getWidth() - preBmp.getPinBmpWidth()) / 2 + preBmp.getPinBmpWidth(), text_bmp.getHeight() / 2);
                // The tap target surrounds the area label position and uses the cube helper, which
                // takes no orientation.
                Point[] bmp_pin_rect_points = TextAndBitmap.getBmpPinRectPointsForCube((strArea[0] + strArea[2]) / 2.0f, (strArea[1] + strArea[3]) / 2.0f, pin_rect);
                // 存储到 clickObject 中，做点击事件
                synchronized (clickObjectsLock){
                    clickObjects.add(new ClickObject(ObjectType.Ellipse, bmp_pin_rect_points, index, pRectLine.mbPinned));
                }
            }
            if(!pRectLine.mbPinned) {
                // These values are set even when the centre is off screen and no label was drawn.
                backEllip=true;
                backEllipR=getNumberWithUnit(pRectLine.mfEllipseRadius, 1);
                backEllipS=getNumberWithUnit(pRectLine.mfEllipseArea, 2);
            }
        }

        // This counts pinned ellipses with non-null info (one bottom path each), whether or not
        // their centre is on screen.
        iEllipCount=bottomPaths4DrawingPin.size();

        float[] ellipseLineListsArr = DrawBaseGraphUtilII.convertArrayList2Array(ellipseLineLists);
        float[] pinEllipseLineListsArr = DrawBaseGraphUtilII.convertArrayList2Array(pinEllipseLineLists);
        float[] point4DrawingUnPinArray = DrawBaseGraphUtilII.convertfloatArrayList2Array(point4DrawingUnPin);
        float[] point4DrawingPinArray = DrawBaseGraphUtilII.convertfloatArrayList2Array(point4DrawingPin);
        DrawBaseGraphUtilII.convertArrayList2Array(ellipseCurveLists);
        DrawBaseGraphUtilII.convertArrayList2Array(pinEllipseCurveLists);
        if(CodeUtils.isEmpty(config4DrawingRadiusValue) || config4DrawingRadiusValue.size()==0
                || CodeUtils.isEmpty(config4DrawingAreaValue) || config4DrawingAreaValue.size() == 0) return;

        // =================== draw ellipse shell ===================//

        DrawEllipse.drawEllipseCircle(cavasTmp, context, bottomPaths4DrawingUnPin, topPaths4DrawingUnPin, true);
        DrawEllipse.drawEllipseCircle(cavasTmp, context, bottomPaths4DrawingPin, topPaths4DrawingPin, false);

        DrawXML.drawLineXML4EllipseShell(cavasTmp, context, ellipseLineListsArr, true);
        DrawXML.drawLineXML4EllipseShell(cavasTmp, context, pinEllipseLineListsArr, false);

        DrawXML.drawPointXML4EllipseShell(cavasTmp, context, point4DrawingUnPinArray, true);
        DrawXML.drawPointXML4EllipseShell(cavasTmp, context, point4DrawingPinArray, false);

        // =================== end of draw ellipse shell ===================//

        Paint _mPaint;
        _mPaint = new Paint();
        TextAndBitmap.setPaintEllip(context, _mPaint, true, false);

        if(config4DrawingRadiusValue.size() != config4DrawingAreaValue.size()) return;
        for (int i=0; i<config4DrawingRadiusValue.size(); ++i){
            Float[] radiusLine = (Float[]) config4DrawingRadiusValue.get(i)[1];
            Float[] areaPoint = (Float[]) config4DrawingAreaValue.get(i)[1];
            // 半径线中点
            float[] radiusCenter = new float[2];
            radiusCenter[0] = (radiusLine[0] + radiusLine[2]) / 2.0f;
            radiusCenter[1] = (radiusLine[1] + radiusLine[3]) / 2.0f;
            float fSy = areaPoint[1] - radiusCenter[1];
            float fSx = areaPoint[0] - radiusCenter[0];
            float startX = radiusLine[0];
            float startY = radiusLine[1];
            float endX = radiusLine[2];
            float endY = radiusLine[3];
            // 半径文字与面积文字重叠时，沿竖直方向错开
            if(Math.abs(fSy) < preBmp.getP9Height() && Math.abs(fSx) < preBmp.getP9Width() * 1.5f) {
                float offset = preBmp.getP9Height() - Math.abs(fSy);
                if(fSy > 0) {
                    startY -= offset;
                    endY -= offset;
                } else {
                    startY += offset;
                    endY += offset;
                }
            }
            // Both labels take the pinned flag from the area entry, and the radius label is drawn
            // before the area label.
            TextAndBitmap.drawLineTextAndBmp4Ellip(cavasTmp, _mPaint, preBmp, textPaint, new float[]{startX, startY}, new float[]{endX, endY}, (String) config4DrawingRadiusValue.get(i)[0], (Boolean) config4DrawingAreaValue.get(i)[2], false);

            TextAndBitmap.drawAreaTextAndBmp(cavasTmp, _mPaint, preBmp, textPaint, areaPoint, (String) config4DrawingAreaValue.get(i)[0], (Boolean) config4DrawingAreaValue.get(i)[2], true, DrawBaseGraghUtil.geometryType.TYPE_ELLIP);
        }
    }

    /**
     * Each cube's vertices and edges are sorted by mbPinned and by their back-view flags. Three
     * edges are labelled, chosen from a visible on-screen vertex, and a pin or delete badge is
     * placed near another visible vertex and recorded as a tap target. Drawing runs through the
     * pinned hidden and visible edges, the unpinned hidden and visible edges, the labels, and
     * finally the badges on top.
     */
    private void paints(Canvas cavasTmp, ArcsoftCubeInfo[] mycubes) {
        long now = System.currentTimeMillis();
        if(CodeUtils.isEmpty(mycubes)) {
            return;
        }
        // 棱：可见/被遮挡，未固定/已固定
        List<Float> cubeLineDrawingUnPin = new ArrayList<>();
        List<Float> cubeLineBackDrawingUnPin = new ArrayList<>();
        List<Float> cubeLineDrawingPin = new ArrayList<>();
        List<Float> cubeLineBackDrawingPin = new ArrayList<>();
        // 顶点：可见/被遮挡，未固定/已固定
        List<Float> cubeVertexDrawingUnPin = new ArrayList<>();
        List<Float> cubeVertexBackDrawingUnPin = new ArrayList<>();
        List<Float> cubeVertexDrawingPin = new ArrayList<>();
        List<Float> cubeVertexBackDrawingPin = new ArrayList<>();
        // pin / 删除 bitmap 的绘制数据
        List<Object[]> pin4Drawing = new ArrayList<>();
        // 每个立方体三条边的文字绘制数据
        List<Object[]> text4Drawing = new ArrayList<>();
        for(int index=0;index<mycubes.length;index++) {
            ArcsoftCubeInfo pCube = mycubes[index];
            if(CodeUtils.isEmpty(pCube)) continue;
            long cube = System.currentTimeMillis();

            // These are two conversions of the same vertex array. strSideS is read as four floats
            // per edge, indexed like mbaCubeSideViewInBack, and strVertexS as two floats per
            // vertex, indexed like mbaCubeVertexViewInBack.
            float[] strSideS = DrawBaseGraghUtil.change2D2ScreenVertexCurve(pCube.mfaCubeVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);
            float[] strVertexS = DrawBaseGraghUtil.change2D2ScreenVertexTest(pCube.mfaCubeVertexXY, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);

            if(pCube.mbPinned){
                for (int i = 0; i < pCube.mbaCubeVertexViewInBack.length; i++) {
                    if (pCube.mbaCubeVertexViewInBack[i]) {
                        cubeVertexBackDrawingPin.add(strVertexS[i * 2 + 0]);
                        cubeVertexBackDrawingPin.add(strVertexS[i * 2 + 1]);
                    } else {
                        cubeVertexDrawingPin.add(strVertexS[i * 2 + 0]);
                        cubeVertexDrawingPin.add(strVertexS[i * 2 + 1]);
                    }
                }
            }else {
                for (int i = 0; i < pCube.mbaCubeVertexViewInBack.length; i++) {
                    if (pCube.mbaCubeVertexViewInBack[i]) {
                        cubeVertexBackDrawingUnPin.add(strVertexS[i * 2 + 0]);
                        cubeVertexBackDrawingUnPin.add(strVertexS[i * 2 + 1]);
                    } else {
                        cubeVertexDrawingUnPin.add(strVertexS[i * 2 + 0]);
                        cubeVertexDrawingUnPin.add(strVertexS[i * 2 + 1]);
                    }
                }
            }

            if(pCube.mbPinned){
                for (int i = 0; i < pCube.mbaCubeSideViewInBack.length; i++) {
                if (pCube.mbaCubeSideViewInBack[i]) {
                    cubeLineBackDrawingPin.add(strSideS[i * 4 + 0]);
                    cubeLineBackDrawingPin.add(strSideS[i * 4 + 1]);
                    cubeLineBackDrawingPin.add(strSideS[i * 4 + 2]);
                    cubeLineBackDrawingPin.add(strSideS[i * 4 + 3]);
                } else {
                    cubeLineDrawingPin.add(strSideS[i * 4 + 0]);
                    cubeLineDrawingPin.add(strSideS[i * 4 + 1]);
                    cubeLineDrawingPin.add(strSideS[i * 4 + 2]);
                    cubeLineDrawingPin.add(strSideS[i * 4 + 3]);
                }
            }
            }else {
                for (int i = 0; i < pCube.mbaCubeSideViewInBack.length; i++) {
                    if (pCube.mbaCubeSideViewInBack[i]) {
                        cubeLineBackDrawingUnPin.add(strSideS[i * 4 + 0]);
                        cubeLineBackDrawingUnPin.add(strSideS[i * 4 + 1]);
                        cubeLineBackDrawingUnPin.add(strSideS[i * 4 + 2]);
                        cubeLineBackDrawingUnPin.add(strSideS[i * 4 + 3]);
                    } else {
                        cubeLineDrawingUnPin.add(strSideS[i * 4 + 0]);
                        cubeLineDrawingUnPin.add(strSideS[i * 4 + 1]);
                        cubeLineDrawingUnPin.add(strSideS[i * 4 + 2]);
                        cubeLineDrawingUnPin.add(strSideS[i * 4 + 3]);
                    }
                }
            }

            // The label anchor starts at the engine's nearest visible vertex. The loop below
            // replaces it only when that vertex is off screen.
            int nVisibleNearestVertexIndex = pCube.nVisibleNearestVertexIndex;

            Float[] tmp_max_point = new Float[2];
            tmp_max_point[0] = strVertexS[nVisibleNearestVertexIndex*2 + 0];
            tmp_max_point[1] = strVertexS[nVisibleNearestVertexIndex*2 + 1];

            // 最近顶点不在屏幕内时，改用屏幕内的其他可见顶点
            int zMaxVertexIndex = nVisibleNearestVertexIndex;
            int tempIndex = 0;
            // The loop walks indices 0 to 7, skipping back vertices and the nearest one, and stops
            // at the first front vertex found on screen. If none is on screen, the anchor ends as
            // the last front vertex tried, and with no other front vertex it stays at the nearest
            // one.
            while(!DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, tmp_max_point) && tempIndex != 8){
                if(pCube.mbaCubeVertexViewInBack[tempIndex] || tempIndex==nVisibleNearestVertexIndex) {
                    tempIndex++;
                    continue;
                }

                tmp_max_point[0] = strVertexS[tempIndex*2 + 0];
                tmp_max_point[1] = strVertexS[tempIndex*2 + 1];
                zMaxVertexIndex = tempIndex++;
            }

            // 每条边：bitmap 宽度 + 边的两个端点
            ArrayList<float[]> cubeLineTextBmpRect = new ArrayList<>();
            // 每条边 5 个参数：是否未固定、文字、bitmap、起点、终点
            Object[] cubeParams = new Object[15];
            long numberOfString = System.currentTimeMillis();
            // Label n uses side length 0, 2 or 1 for n = 0, 1 or 2, and getMinLineIndexForCube
            // supplies which edge carries each label for the anchor vertex.
            for(int n=0; n<3; ++n){
                // 计算文本 bitmap 的长度
                String targetStr = getNumberWithUnit(pCube.mfaCubeSideLength[n==0? 0:n==1? 2:1],1);
                int target_strLength = targetStr.length();
                // 计算文字区域的外框
                Rect text_bound = new Rect();
                textPaint.getTextBounds(targetStr, 0, target_strLength, text_bound);

                // 计算 bitmap 宽度
                int bmp_width = (int) (preBmp.getP9Height() + text_bound.width());

                Bitmap text_bmp = preBmp.createTextBmp(bmp_width, !pCube.mbPinned, false,DrawBaseGraghUtil.geometryType.TYPE_CUBE);

                int lineIndex = DrawBaseGraghUtil.getMinLineIndexForCube(zMaxVertexIndex)[n];
                // Each entry holds the bitmap width and then the edge endpoints, which is the
                // input calPinMoveVector uses to judge whether a label leaves room for the badge.
                cubeLineTextBmpRect.add(new float[]{text_bmp.getWidth(), strSideS[lineIndex*4+0], strSideS[lineIndex*4+1], strSideS[lineIndex*4+2], strSideS[lineIndex*4+3]});

                // The offset is 0, 5 or 10, so cubeParams holds three five-slot records in the
                // layout the drawing loop reads back.
                int offset = cubeParams.length * n / 3;
                cubeParams[offset] = !pCube.mbPinned;
                cubeParams[offset + 1] = getNumberWithUnit(pCube.mfaCubeSideLength[n==0? 0:n==1? 2:1],1);
                cubeParams[offset + 2] = text_bmp;
                cubeParams[offset + 3] = new float[]{strSideS[lineIndex*4+0], strSideS[lineIndex*4+1]};
                cubeParams[offset + 4] = new float[]{strSideS[lineIndex*4+2], strSideS[lineIndex*4+3]};
            }
            long number = System.currentTimeMillis();
            text4Drawing.add(cubeParams);

            // 取屏幕内的可见顶点作为 pin 的位置
            Float[] pinPoint = {-Float.MAX_VALUE, -Float.MAX_VALUE};
            int vertexIndex = 0;
            // This picks the first front vertex, other than the label anchor, that lies on screen;
            // if all eight fail, the anchor vertex itself is used. Because the initial value is
            // far off screen, the loop body runs at least once.
            do {
                if(vertexIndex == 8) {
                    pinPoint[0] = strVertexS[zMaxVertexIndex*2 + 0];
                    pinPoint[1] = strVertexS[zMaxVertexIndex*2 + 1];
                    break;
                }
                if(!pCube.mbaCubeVertexViewInBack[vertexIndex] && vertexIndex != zMaxVertexIndex) {
                    pinPoint[0] = strVertexS[vertexIndex*2 + 0];
                    pinPoint[1] = strVertexS[vertexIndex*2 + 1];
                }
                vertexIndex++;
            } while(!DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT,RenderLineInfo.SCREEN_HEIGHT_FLOAT, pinPoint));

            float[] moveVector = calPinMoveVector(cubeLineTextBmpRect, pinPoint);
            // Subtracting half the badge size centres the bitmap on the vertex, since drawBitmap
            // takes a top-left corner. The move vector then shifts the badge by 50 px, or not at
            // all.
            pinPoint[0] = pinPoint[0] + (-preBmp.getPinBmpWidth() / 2 + moveVector[0]);
            pinPoint[1] = pinPoint[1] + (-preBmp.getPinBmpHeight() / 2 + moveVector[1]);
            int pinBmpWidth = preBmp.getPinBmpWidth();
            int pinBmpHeight = preBmp.getPinBmpHeight();
            // The tap rectangle covers the whole badge at its final top-left position.
            Rect pin_rect = new Rect(0, 0, pinBmpWidth, pinBmpHeight);
            Point[] bmp_pin_rect_points = TextAndBitmap.getBmpPinRectPointsForCube(pinPoint[0], pinPoint[1], pin_rect);

            synchronized (clickObjectsLock){
                clickObjects.add(new ClickObject(ObjectType.Cube, bmp_pin_rect_points, index, pCube.mbPinned));
            }
            long arr = System.currentTimeMillis();
            // Slot 0 is true for unpinned cubes, which show the pin badge; pinned cubes show the
            // delete badge.
            pin4Drawing.add(new Object[]{!pCube.mbPinned, pinPoint[0], pinPoint[1]});
            Log.v(EFF_TAG, "cube set cal1 =" + (numberOfString - cube));
            Log.v(EFF_TAG, "cube set cal2 =" + (number - numberOfString));
            Log.v(EFF_TAG, "cube set lock =" + (arr - number));

            if(!pCube.mbPinned) {
                backCube=true;
                backCubeX=getNumberWithUnit(pCube.mfaCubeSideLength[0],1);
                backCubeY=getNumberWithUnit(pCube.mfaCubeSideLength[1],1);
                backCubeZ=getNumberWithUnit(pCube.mfaCubeSideLength[2],1);
                backCubeS=getNumberWithUnit(pCube.mfCubeVolume,3);
            }
        }

        // This counts the floats of the visible pinned edges, four per edge. Hidden pinned edges
        // are not included.
        iCubeCount=cubeLineDrawingPin.size();
        //============================ 聚合所有的数据 ============================
        float[] cubeLineDrawingUnPinArray = new float[cubeLineDrawingUnPin.size()];
        float[] cubeLineBackDrawingUnPinArray = new float[cubeLineBackDrawingUnPin.size()];
        float[] cubeLineDrawingPinArray = new float[cubeLineDrawingPin.size()];
        float[] cubeLineBackDrawingPinArray = new float[cubeLineBackDrawingPin.size()];

        int i = 0;
        for (float item: cubeLineDrawingUnPin) {
            cubeLineDrawingUnPinArray[i++] = item;
        }
        i = 0;
        for (float item: cubeLineBackDrawingUnPin) {
            cubeLineBackDrawingUnPinArray[i++] = item;
        }
        i = 0;
        for (float item: cubeLineDrawingPin) {
            cubeLineDrawingPinArray[i++] = item;
        }
        i = 0;
        for (float item: cubeLineBackDrawingPin) {
            cubeLineBackDrawingPinArray[i++] = item;
        }

        float[] cubeVertexDrawingUnPinArray = new float[cubeVertexDrawingUnPin.size()];
        float[] cubeVertexBackDrawingUnPinArray = new float[cubeVertexBackDrawingUnPin.size()];
        float[] cubeVertexDrawingPinArray = new float[cubeVertexDrawingPin.size()];
        float[] cubeVertexBackDrawingPinArray = new float[cubeVertexBackDrawingPin.size()];

        i = 0;
        for (float item: cubeVertexDrawingUnPin) {
            cubeVertexDrawingUnPinArray[i++] = item;
        }
        i = 0;
        for (float item: cubeVertexBackDrawingUnPin) {
            cubeVertexBackDrawingUnPinArray[i++] = item;
        }
        i = 0;
        for (float item: cubeVertexDrawingPin) {
            cubeVertexDrawingPinArray[i++] = item;
        }
        i = 0;
        for (float item: cubeVertexBackDrawingPin) {
            cubeVertexBackDrawingPinArray[i++] = item;
        }

        // ============================ 绘制 ============================
        DrawPath.drawLinePath4CubeShell(cavasTmp, context, cubeLineBackDrawingPinArray, false, true);
        DrawPath.drawLinePath4CubeShell(cavasTmp, context, cubeLineDrawingPinArray, false, false);
        DrawPath.drawLinePath4CubeShell(cavasTmp, context, cubeLineBackDrawingUnPinArray, true, true);
        DrawPath.drawLinePath4CubeShell(cavasTmp, context, cubeLineDrawingUnPinArray, true, false);

        // 对 3 条边绘制相应的文字 bitmap
        for (i = 0;i<text4Drawing.size(); ++i){
            Object[] cubeParams = text4Drawing.get(i);
            for (int n = 0; n < 3; ++n) {
                int offset = cubeParams.length * n / 3;
                TextAndBitmap.drawLineTextAndBmp4Cube(cavasTmp, mPaintRect, preBmp, textPaint, curOrientation, (float[]) cubeParams[offset + 3], (float[]) cubeParams[offset + 4], (String) cubeParams[offset + 1], (Bitmap) cubeParams[offset + 2], (Boolean) cubeParams[offset]);
            }
        }

        // SRC_OVER blends the badges over the edges, and the mode stays set on mPaint afterwards.
        mPaint.setFilterBitmap(true);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // 未固定显示 pin，已固定显示删除按钮
        for (i = 0; i<pin4Drawing.size(); ++i){
            // Badge positions are truncated to whole pixels.
            cavasTmp.drawBitmap((Boolean) pin4Drawing.get(i)[0] ? preBmp.getPinBmp() : preBmp.getDeleteBmp(),
                    ((Float) pin4Drawing.get(i)[1]).intValue(), ((Float) pin4Drawing.get(i)[2]).intValue(),
                    mPaint);
        }

        Log.v(EFF_TAG, "cube total =" + (System.currentTimeMillis() - now));
    }
    /**
     * The surface is locked and cleared, then the tap targets are emptied so they match the frame
     * about to be painted. This must be paired with postRender, which posts only when a canvas was
     * obtained.
     */
    public void preRender(){

        if(CodeUtils.isEmpty(holder)) {
            Log.d(LOG_TAG,"SurfaceHolder is Empty!");
            return;
        }

        // A zero size means setMeasure has not run. mainCanvas is nulled so that the paint passes
        // and postRender skip this frame.
        if(RenderLineInfo.SCREEN_WIDTH_FLOAT == 0 || RenderLineInfo.SCREEN_HEIGHT_FLOAT == 0) {
            Log.d(LOG_TAG,"Render screen-size not big than 0!");
            mainCanvas = null;
            return;
        }

        // lockHardwareCanvas exists from API 26 (Android O); older devices fall back to a software
        // canvas.
        if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.O) {
            mainCanvas = holder.lockHardwareCanvas();
        }else {
            mainCanvas = holder.lockCanvas();
        }

        if(!CodeUtils.isEmpty(mainCanvas)){
            // The draw filter adds anti-aliasing and bitmap filtering to everything drawn on this
            // canvas.
            mainCanvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
            clearCanvas(mainCanvas);
        }

        // The list is cleared even when the lock returned no canvas, so a frame with no canvas
        // leaves no tappable badges.
        synchronized (clickObjectsLock){
            clickObjects.clear();
        }
    }

    /**
     * The hit-test dot and circle are drawn over the measurements, then the locked canvas is
     * posted. The method returns without posting when preRender obtained no canvas.
     */
    public void postRender(ArcsoftARMeasureInfo measureInfo){

        long mls = System.currentTimeMillis();
        if(CodeUtils.isEmpty(mainCanvas)){
            Log.d(LOG_TAG,"mainCanvas is Empty! Couldn't postRender");
            return;
        }

        if(bShowHitTestCenterPoint)
            paintHittestPoint();

        // The circle is drawn only when sCenterHitInfo is present and carries a non-empty vertex
        // array.
        if(bShowHitTestCircle && measureInfo.sCenterHitInfo != null && !CodeUtils.isEmpty(measureInfo.sCenterHitInfo.mfaCenterHitCircleVertexXY))
            paintHittestCircle(measureInfo.sCenterHitInfo.mfaCenterHitCircleVertexXY);

        mls = System.currentTimeMillis();
        holder.unlockCanvasAndPost(mainCanvas);
        Log.d(EFF_TAG, "postRender unlock = " + (System.currentTimeMillis()-mls) );
    }

    /**
     * This is the per-frame entry point. The orientation is stored first because the paint passes
     * read curOrientation, and the back flags are reset before painting so each one reflects only
     * this frame.
     */
    public void render(ArcsoftARMeasureInfo measureInfo, int orientation){
        curOrientation = orientation;
        preRender();

        // 重置识别结果标志
        backLine=false;
        backEllip=false;
        backRect=false;
        backCube=false;

        paints(mainCanvas, measureInfo);
        postRender(measureInfo);
    }

    private void paintHittestPoint() {

        Log.d("ContentValues","nov21 mresolution ="+mResolutionRatio+",mmCirclePointHeight="+mmCirclePointHeight+",SCREEN_HEIGHT_FLOAT="+RenderLineInfo.SCREEN_HEIGHT_FLOAT+",delta point = "+ (mmCirclePointHeight * mResolutionRatio -RenderLineInfo.SCREEN_HEIGHT_FLOAT*0.5));
        // 绘制中心点
        mPaint.setStrokeWidth(RenderLineInfo.HITCENTER_POINT_WIDTH * mResolutionRatio);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mainCanvas.drawPoint(RenderLineInfo.SCREEN_WIDTH_FLOAT / 2.0f, mmCirclePointHeight, mPaint);
    }

    private void paintHittestCircle(float[] vertex){

        // 绘制中心圆圈
        mPaint.setStrokeWidth(RenderLineInfo.HITCENTER_POINT_WIDTH * mResolutionRatio / 4.0f);
        mPaint.setColor(Color.WHITE);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        vertex = DrawBaseGraghUtil.change2D2ScreenVertexHittestCircle(vertex, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT,0);
        mainCanvas.drawLines( vertex, mPaint);
    }

    /**
     * These flags are read only by postRender. capture sets both of them as it runs.
     */
    public void setHitTestCenterPoint(boolean enable){
        bShowHitTestCenterPoint = enable;
    }

    public void setHitTestCircle(boolean enable){
        bShowHitTestCircle = enable;
    }
    // 清屏操作
    private void clearCanvas(Canvas canvas){
        // CLEAR erases every pixel to transparent. Switching back to SRC afterwards means later
        // mPaint draws replace pixels rather than blend with them, until another mode is set.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPaint(mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
    }

    private void setTextPaintParam(Paint mPaint) {
        // TEXT_SIZE is unscaled here; setMeasure later applies mResolutionRatio. Centre alignment
        // means a text x coordinate marks the middle of the string.
        mPaint.setTextSize(RenderLineInfo.TEXT_SIZE);
        mPaint.setColor(RenderLineInfo.TEXT_COLOR);
        mPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Deprecated
    private void resizeHashMap(HashMap<Integer,float[]> tTemp, int defaultSize){
        if(CodeUtils.isEmpty(tTemp)) {
            return;
        }

        if(tTemp.size() > defaultSize){
            for(int i=tTemp.size()-1; i> defaultSize-1; --i){
                tTemp.remove(i);
            }
        }
    }

    // 设置单位
    public void changeNumberUnit(String unit){
        // The unit suffixes are refreshed at once, so labels in the next frame use the new unit.
        this.numberUnit = unit;
        changeAllUnit();
    }

    public String getNumberUnit(){
        return this.numberUnit;
    }

    private void changeAllUnit(){
        synchronized (resourceUnit){
            // Any value other than the cm resource string selects the inch variants for all three
            // suffixes.
            resourceUnit = numberUnit.equals(context.getResources().getString(R.string.number_unit_cm))?
                    context.getResources().getString(R.string.number_unit_cm) : context.getResources().getString(R.string.number_unit_in) ;

        }
        synchronized (resourceSquareUnit){
            resourceSquareUnit = numberUnit.equals(context.getResources().getString(R.string.number_unit_cm))?
                    context.getResources().getString(R.string.number_square_unit_cm) : context.getResources().getString(R.string.number_square_unit_in) ;

        }
        synchronized (resourceCubeUnit){
            resourceCubeUnit = numberUnit.equals(context.getResources().getString(R.string.number_unit_cm))?
                    context.getResources().getString(R.string.number_cube_unit_cm) : context.getResources().getString(R.string.number_cube_unit_in) ;

        }
    }

    private String getHalfCutOff(float value){
        // This truncates rather than rounds, to one decimal: 3.87 gives floor 3, and floor(38.7) -
        // 30 = 8, so the result is "3.8".
        return ((int)Math.floor(value)+ "."
                + (int)(Math.floor(value * 10)-Math.floor((value))*10)) + "";
    }

    private String getNumberWithUnit(float origin, int type){
        // granuDisplay is 100 raised to type: 100 for lengths, 10000 for areas and 1000000 for
        // volumes. In inch mode, lengths keep one truncated decimal, while areas and volumes round
        // to whole numbers. Types other than 1 to 3 return an empty string.
        double granuDisplay = Math.pow(100d, type);
        switch (type){
            case 1:
                synchronized (resourceUnit){
                    // In cm mode the scaled value is rounded, so 0.254 with type 1 becomes 25, and
                    // the suffix makes it "25cm". The Object cast lets the int branch and the
                    // String branch share one expression.
                    return (numberUnit.equals(context.getResources().getString(R.string.number_unit_cm))? (Object)
                            Math.round(origin * (float)granuDisplay) : getHalfCutOff(CmInChangeUtil.cmToInch(origin * (float)granuDisplay)))+ resourceUnit;
                }
            case 2:
                synchronized (resourceSquareUnit){
                    return(numberUnit.equals(context.getResources().getString(R.string.number_unit_cm))?
                            Math.round(origin * (float)granuDisplay) : Math.round(CmInChangeUtil.cm2ToInch(origin * (float)granuDisplay))) + resourceSquareUnit;
                }

            case 3:
                synchronized (resourceCubeUnit){
                    return(numberUnit.equals(context.getResources().getString(R.string.number_unit_cm))?
                            Math.round(origin * (float)granuDisplay) : Math.round(CmInChangeUtil.cm3ToInch(origin * (float)granuDisplay))) + resourceCubeUnit;
                }
        }

        return "";
    }

    public void setAddObjectInterface(RenderSurfaceViewCallback interfaceObject){
        // Only the first non-null callback is kept; once one is set, later calls are ignored.
        if(addObjectInterface==null)
            this.addObjectInterface = interfaceObject;
    }

    /* 点击事件对象 */
    class ClickObject{
        /**
         * Depending on the constructor, either pinPoint or pinRectPoints is filled. The paint
         * passes use only the Point[] constructor, and onTouchEvent reads only pinRectPoints.
         */
        int[] pinPoint = {-Integer.MAX_VALUE,-Integer.MAX_VALUE};
        ObjectType objectType;
        int objectIndex;
        boolean pinned;
        Point[] pinRectPoints;

        // 区分不同类型的Object
        public ClickObject(ObjectType type, float[] pinPoint, int objectIndex, boolean pinned){
            this.objectType = type;
            // This takes the midpoint of a segment given as x0, y0, x1, y1. The cast applies
            // before the division, so (10.5, 20, 30.2, 40) gives (int)40.7 / 2 = 20 for x and 30
            // for y.
            this.pinPoint[0] = (int)(pinPoint[0]+pinPoint[2])/2;
            this.pinPoint[1] = (int)(pinPoint[1]+pinPoint[3])/2;
            this.objectIndex = objectIndex;
            this.pinned = pinned;
        }

        public ClickObject(ObjectType type, Point[] pinRectPoints, int objectIndex, boolean pinned){
            this.objectType = type;
            this.pinRectPoints = pinRectPoints;
            this.objectIndex = objectIndex;
            this.pinned = pinned;
        }


        public Point[] getPinPoints(){
            return pinRectPoints;
        }

        public int[] getPinPoint(){
            return pinPoint;
        }

        public ClickObject(ObjectType type, Float[] pinPoint, int objectIndex, boolean pinned){
            this.objectType = type;
            // The Float coordinates are truncated toward zero.
            this.pinPoint[0] = (int)pinPoint[0].floatValue();
            this.pinPoint[1] = (int)pinPoint[1].floatValue();
            this.objectIndex = objectIndex;
            this.pinned = pinned;
        }

    }

    /**
     * Each touch event is hit-tested against the frame's tap targets under the lock, and the first
     * hit is reported. The result of super is returned either way, so the view's default touch
     * handling still runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        synchronized (clickObjectsLock){
            int tmp_delete_line_index = -1;
            for (ClickObject elem : clickObjects) {
                Point[] rectPoints = elem.getPinPoints();
                if(elem.objectType.equals(ObjectType.Line)){
                    // Only pinned lines can be deleted. A hit sends type 0 with the line's index
                    // and ends the scan.
                    if(TextAndBitmap.isPointInRect(rectPoints[0], rectPoints[1], rectPoints[2], rectPoints[3], (int)event.getX(), (int)event.getY()) &&
                            elem.pinned
                    )
                        tmp_delete_line_index = elem.objectIndex;
                }
                if(tmp_delete_line_index>=0){
                    addObjectInterface.deleteObject(0, tmp_delete_line_index);
                    break;
                }
                if(elem.objectType.equals(ObjectType.Line)) continue;

                // 获取点击的objectType
                int objType = -1;
                if(elem.objectType.equals(ObjectType.Rect)){
                    objType = 1;
                }

                if(elem.objectType.equals(ObjectType.Ellipse)){
                    objType = 3;
                }

                if(elem.objectType.equals(ObjectType.Cube)){
                    objType = 2;
                }

                rectPoints = elem.getPinPoints();

                // A target without corner points ends the scan, returning the default handling
                // without checking any later targets.
                if(CodeUtils.isEmpty(rectPoints)) return super.onTouchEvent(event);

                // A hit on an unpinned badge asks to add a new item of that type, passing
                // Integer.MAX_VALUE as the index. A hit on a pinned badge deletes the item at its
                // index.
                if(TextAndBitmap.isPointInRect(rectPoints[0], rectPoints[1], rectPoints[2], rectPoints[3], (int)event.getX(), (int)event.getY()))
                {
                    // 区分 object 是否 pinned: 1.添加 2.删除
                    if(!elem.pinned)
                        addObjectInterface.setAdd(objType,Integer.MAX_VALUE);
                    else
                        addObjectInterface.deleteObject(objType, elem.objectIndex);
                    break;
                }
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * The measurements are painted onto a caller-supplied canvas, without locking or clearing the
     * surface and without drawing the hit-test marks. The call still appends tap targets and
     * updates the static back values and counts, like a normal frame. Both hit-test flags are left
     * false afterwards.
     */
    public void capture(Canvas left, ArcsoftARMeasureInfo pMeasureInfo){
        if(CodeUtils.isEmpty(pMeasureInfo)) return;

        if(pMeasureInfo.pLineInfos == null && pMeasureInfo.pHumanHeightInfos == null &&
                pMeasureInfo.pRectInfos == null && pMeasureInfo.pCubeInfos == null && pMeasureInfo.pEllipseInfos == null){
            // This only logs; painting still proceeds, and each type pass returns early on its own
            // empty array.
            Log.e("ContentValues","achtung, measureInfo is nothing !!!");
        }

        setHitTestCenterPoint(true);
        setHitTestCircle(true);
        paints(left, pMeasureInfo);
        setHitTestCenterPoint(false);
        setHitTestCircle(false);


    }

    /**
     * These are the shape kinds of tap targets. onTouchEvent maps them to callback codes: 0 for
     * Line, 1 for Rect, 2 for Cube and 3 for Ellipse.
     */
    enum ObjectType {
        Line,
        Rect,
        Ellipse,
        Cube
    }

    /**
     * 计算立方体 pin 的偏移方向：
     * 与 pin 所在顶点相连且文字放不下 pin 的边，从另一端点指向该顶点的单位方向乘以 50。
     * @param rectPoints 每条边：bitmap 宽度 + 两个端点
     * @param rectMesh pin 所在顶点
     * @return 偏移向量
     */
    private float[] calPinMoveVector(ArrayList<float[]> rectPoints, Float[] rectMesh){
        // numsSideLine only records that at least one edge matched. The start and end sums
        // accumulate across all matching edges.
        float mStartPointX = 0; float mStartPointY = 0; float mEndPointX = 0; float mEndPointY = 0; int numsSideLine = 0;
        for (int i=0;i<rectPoints.size();++i)
        {
            float[] segment_xy = new float[]{rectPoints.get(i)[1], rectPoints.get(i)[2]};
            float[] segment2_xy = new float[]{rectPoints.get(i)[3], rectPoints.get(i)[4]};
            // The threshold is sqrt(2) times half the pin width. Each side, (edge
            // length − label bitmap width) / 2 is the free room left at each end of the label. For
            // example, an edge 200 px long with a 140 px label leaves 30, and a pin 80 px wide
            // gives a limit of about 56.6, so that edge counts.
            if(((int) (DrawBaseGraphUtilII.distanceP2P(segment_xy,segment2_xy)-rectPoints.get(i)[0])/2) <= Math.sqrt(2)*(preBmp.getPinBmpWidth()/2))
            {
                // This is an exact float comparison: an edge counts only when one endpoint equals
                // the badge vertex coordinates exactly. The far endpoint is added to the start sum
                // and the vertex to the end sum.
                if(segment_xy[0] == rectMesh[0] && segment_xy[1] == rectMesh[1]){
                    mStartPointX += segment2_xy[0];
                    mStartPointY += segment2_xy[1];
                    mEndPointX += segment_xy[0];
                    mEndPointY += segment_xy[1];
                    numsSideLine = 1;
                }
                if(segment2_xy[0] == rectMesh[0] && segment2_xy[1] == rectMesh[1]){
                    mStartPointX += segment_xy[0];
                    mStartPointY += segment_xy[1];
                    mEndPointX += segment2_xy[0];
                    mEndPointY += segment2_xy[1];
                    numsSideLine = 1;

                }
            }
        }

        // The direction is the sum of the vertex copies minus the sum of the far ends, normalised
        // and scaled to 50 px. For example, edges from (100,100) to (100,300) and to (300,100)
        // give (-200,-200), which normalises to (-0.707,-0.707) and scales to about (-35.4,-35.4),
        // pushing the badge away from both edges.
        if(numsSideLine != 0){
            mStartPointX = mEndPointX - mStartPointX;
            mStartPointY = mEndPointY - mStartPointY;
            float nums1D = 1.0f/(float)Math.sqrt(mStartPointX * mStartPointX + mStartPointY * mStartPointY);
            mStartPointX *= nums1D;
            mStartPointY *= nums1D;
            return new float [] {mStartPointX * 50.0f, mStartPointY * 50.0f};
        } else
            return new float[] {0,0} ;
    }
}

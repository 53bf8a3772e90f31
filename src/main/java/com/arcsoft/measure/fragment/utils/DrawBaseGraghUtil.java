/*
 * Turns shapes given in normalized coordinates (x and y from -1 to 1, y pointing up) into pixel
 * segments on a screen whose origin is the top-left corner, and clips each segment to the screen
 * through lineFocusXY. The converters emit four floats per edge (x1, y1, x2, y2), and an edge that
 * misses the screen becomes four zeros, which the checkBound overloads then reject because both
 * ends share x = 0. The other static helpers test points and lines against the screen rectangle,
 * find where a line meets the screen edges, list cube edges, sort a map by value and scale
 * bitmaps. PreBmp loads its drawables once in its constructor and then builds label bubble bitmaps
 * on request, optionally with an icon area beside the bubble.
 */
package com.arcsoft.measure.fragment.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import androidx.annotation.NonNull;

import com.samsung.android.ruler.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrawBaseGraghUtil {

    /**
     * Result of lineFocusXY, telling each converter whether to keep the original segment, keep the
     * clipped one or write zeros.
     */
    enum lineFocusXYMode{
        /**
         * Both edge crossings lie behind the start point, so the segment never reaches the screen.
         */
        UNFOCUS_OUTSIDE,
        /**
         * Both endpoints lie strictly inside the screen; nothing was clipped.
         */
        UNFOCUS_INSIDE,
        /**
         * Both crossings lie strictly between the endpoints, so both ends were moved onto screen
         * edges.
         */
        FOCUS_DOUBLE_POINT,
        /**
         * One endpoint is kept and the other was moved onto a screen edge.
         */
        FOCUS_ONE_POINT,
        /**
         * None of the cases matched, including when a coordinate difference is zero, as for
         * horizontal or vertical segments.
         */
        NULL_MODE
    }

    //根据起始终点，获取与两条边有交点的线（与四个角有交点的线交点坐标会被改成交点坐标）。
    private static lineFocusXYMode lineFocusXY(float screenWidth, float screenHeight, float[] start, float[] end){
        // start and end are overwritten in place with the clipped endpoints, so callers pass fresh
        // arrays. Example with a 100x100 screen, start (-20,30), end (30,80): the left crossing is
        // y=50 and the bottom crossing is x=50, so start becomes (0,50) and end becomes (50,100).
        // The ratio tests then see that end lies past the original end and restore it, giving
        // (0,50)-(30,80) and FOCUS_ONE_POINT.
        float x1, y1, x2, y2;
        x1 = start[0];
        y1 = start[1];
        x2 = end[0];
        y2 = end[1];
        // The bounds are strict, so a point lying exactly on a screen edge counts as outside and
        // goes through clipping.
        if(0 < start[0] && start[0] < screenWidth && 0 < start[1] && start[1] < screenHeight && 0 < end[0] && end[0] < screenWidth && 0 < end[1] && end[1] < screenHeight){
            return lineFocusXYMode.UNFOCUS_INSIDE;
        }

        // For a vertical segment stepX is 0 and for a horizontal one stepY is 0; the float
        // division then gives infinity or NaN, every range test on that crossing fails, and that
        // edge is skipped.
        float stepX = x1 - x2, stepY = y1 - y2;

        // Each crossing comes from the two-point line form, e.g. top: x at y=0 is x2 - y2 * (x1 -
        // x2) / (y1 - y2).
        float xt = x2 - y2 * stepX / stepY;                         //与上边的交点
        float yl = y2 - x2 * stepY / stepX;                         //与左边的交点
        float yr = y2 + stepY * (screenWidth - x2) / stepX;         //与右边的交点
        float xb = x2 + stepX * (screenHeight - y2) / stepY;        //与下边的交点
        // Top and bottom crossings use strict bounds while left and right include the corners; a
        // later matching edge overwrites what an earlier one wrote.
        if(xt > 0 && xt < screenWidth){        //有x轴坐标
            // The crossing nearer the start in the direction of travel replaces start and the
            // other replaces end, so start stays before end along the line.
            if(y1 < y2){                         //从上往下
                start[0] = xt;
                start[1] = 0f;
            }else{
                end[0] = xt;
                end[1] = 0f;
            }
        }
        if(yl >= 0 && yl <= screenHeight){      //有y轴坐标
            if(x1 < x2){                         //从左往右
                start[0] = 0f;
                start[1] = yl;
            }else{
                end[0] = 0f;
                end[1] = yl;
            }
        }
        if(yr >= 0 && yr <= screenHeight){      //有y轴坐标
            if(x1 < x2){                         //从左往右
                end[0] = screenWidth;
                end[1] = yr;
            }else{
                start[0] = screenWidth;
                start[1] = yr;
            }
        }
        if(xb > 0 && xb < screenWidth){        //有x轴坐标
            if(y1 < y2){                         //从上往下
                end[0] = xb;
                end[1] = screenHeight;
            }else{
                start[0] = xb;
                start[1] = screenHeight;
            }
        }
        // Each ratio (x2 - x1) / (P - x1) is 1/t for a point P at parameter t along start to end:
        // above 1 means P lies strictly between the endpoints, below 0 means P lies behind the
        // start, and between 0 and 1 means P lies past the end. Both x and y must agree.
        if(start[0] - x1 != 0 && (x2 - x1) / (start[0] - x1) > 1 && start[1] - y1 != 0 && (y2 - y1) / (start[1] - y1) > 1
                && end[0] - x1 != 0 && (x2 - x1) / (end[0] - x1) > 1 && end[1] - y1 != 0 && (y2 - y1) / (end[1] - y1) > 1){
            return lineFocusXYMode.FOCUS_DOUBLE_POINT;
        }else if(start[0] - x1 != 0 && (x2 - x1) / (start[0] - x1) < 0 && start[1] - y1 != 0 && (y2 - y1) / (start[1] - y1) < 0
                && end[0] - x1 != 0 && (x2 - x1) / (end[0] - x1) < 0 && end[1] - y1 != 0 && (y2 - y1) / (end[1] - y1) < 0){
            // Both clipped points lie behind the original start, so the whole segment is off the
            // screen.
            return lineFocusXYMode.UNFOCUS_OUTSIDE;
        }else if(start[0] - x1 != 0 && (x2 - x1) / (start[0] - x1) < 0 && start[1] - y1 != 0 && (y2 - y1) / (start[1] - y1) < 0
                && end[0] - x1 != 0 && (x2 - x1) / (end[0] - x1) > 1 && end[1] - y1 != 0 && (y2 - y1) / (end[1] - y1) > 1){
            // The start crossing lies behind the start point, so the original start was already on
            // screen and is restored, while the end stays clipped.
            start[0] = x1;
            start[1] = y1;
            return lineFocusXYMode.FOCUS_ONE_POINT;
        }else if(start[0] - x1 != 0 && (x2 - x1) / (start[0] - x1) > 1 && start[1] - y1 != 0 && (y2 - y1) / (start[1] - y1) > 1
                && end[0] - x1 != 0 && (x2 - x1) / (end[0] - x1) > 0 && end[0] - x1 != 0 && (x2 - x1) / (end[0] - x1) < 1
                && end[1] - y1 != 0 && (y2 - y1) / (end[1] - y1) > 0 && end[1] - y1 != 0 && (y2 - y1) / (end[1] - y1) < 1){
            // The end crossing lies past the original end, so the original end is restored and
            // only the start stays clipped.
            end[0] = x2;
            end[1] = y2;
            return lineFocusXYMode.FOCUS_ONE_POINT;
        }
        // Also reached when no crossing was written, because start[0] - x1 is then 0.
        return lineFocusXYMode.NULL_MODE;
    }

    //将闭合曲面标准顶点转换为屏幕顶点
    public static float[] change2D2ScreenVertexClosedCurve(@NonNull float[] vertices, float screenWidth, float screenHeight){
        // A closed outline with n points (2n floats) has n edges of four floats each, hence twice
        // the input length.
        float[] screenVertices = new float[vertices.length * 2];

        float x1, y1, x2, y2;
        int k = 0;
        // The modulo wraps the last point back to the first, which closes the outline.
        for(int i = 0; i < vertices.length ; i+=2){
            // Mapping example on 1080x1920: (-1,1) gives (0,0), (1,-1) gives (1080,1920) and (0,0)
            // gives (540,960); y is negated because screen y grows downward.
            x1 = (vertices[i%(vertices.length)] + 1) * screenWidth / 2;           //mathX=-1对应screenX=0，mathY=1对应screenY=0
            y1 = (- vertices[(i + 1)%(vertices.length)] + 1) * screenHeight / 2;
            x2 = (vertices[(i + 2)%(vertices.length)] + 1) * screenWidth / 2;
            y2 = (- vertices[(i + 3)%(vertices.length)] + 1) * screenHeight / 2;
            float[] start = {x1, y1};
            float[] end = {x2, y2};
            // Edges that miss the screen, or that lineFocusXY cannot classify, become four zeros,
            // so the output keeps one fixed slot per edge.
            switch(lineFocusXY(screenWidth, screenHeight, start, end)){
                case UNFOCUS_OUTSIDE:
                case NULL_MODE:
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    break;
                case UNFOCUS_INSIDE:
                    // The unclipped originals are written here, because lineFocusXY returns before
                    // it changes start and end.
                    screenVertices[k++] = x1;
                    screenVertices[k++] = y1;
                    screenVertices[k++] = x2;
                    screenVertices[k++] = y2;
                    break;
                case FOCUS_ONE_POINT:
                case FOCUS_DOUBLE_POINT:
                    screenVertices[k++] = start[0];
                    screenVertices[k++] = start[1];
                    screenVertices[k++] = end[0];
                    screenVertices[k++] = end[1];
                    break;
            }
        }
        return screenVertices;
    }

    //将线的标准顶点转换为屏幕顶点
    public static float[] change2D2ScreenVertexLine(@NonNull float[] vertices, float screenWidth, float screenHeight){
        // Only the first four input floats (one segment) are read and only slots 0 to 3 are
        // written; any further slots stay 0.
        float[] screenVertices = new float[vertices.length];

        float x1, y1, x2, y2;
        x1 = (vertices[0] + 1) * screenWidth / 2;           //mathX=-1对应screenX=0，mathY=1对应screenY=0
        y1 = (- vertices[1] + 1) * screenHeight / 2;
        x2 = (vertices[2] + 1) * screenWidth / 2;
        y2 = (- vertices[3] + 1) * screenHeight / 2;
        float[] start = {x1, y1};
        float[] end = {x2, y2};
        switch(lineFocusXY(screenWidth, screenHeight, start, end)){
            case UNFOCUS_OUTSIDE:
            case NULL_MODE:
                screenVertices[0] = 0;
                screenVertices[1] = 0;
                screenVertices[2] = 0;
                screenVertices[3] = 0;
                break;
            case UNFOCUS_INSIDE:
                screenVertices[0] = x1;
                screenVertices[1] = y1;
                screenVertices[2] = x2;
                screenVertices[3] = y2;
                break;
            case FOCUS_ONE_POINT:
            case FOCUS_DOUBLE_POINT:
                screenVertices[0] = start[0];
                screenVertices[1] = start[1];
                screenVertices[2] = end[0];
                screenVertices[3] = end[1];
                break;
        }
        return screenVertices;
    }

    //将椭圆闭合曲面的标准顶点转换为屏幕顶点
    public static float[] change2D2ScreenVertexClosedCurveEllipse(@NonNull float[] vertices, float screenWidth, float screenHeight){
        // Same as change2D2ScreenVertexClosedCurve except for how NULL_MODE is handled.
        float[] screenVertices = new float[vertices.length * 2];

        float x1, y1, x2, y2;
        int k = 0;
        for(int i = 0; i < vertices.length ; i+=2){
            x1 = (vertices[i%(vertices.length)] + 1) * screenWidth / 2;           //mathX=-1对应screenX=0，mathY=1对应screenY=0
            y1 = (- vertices[(i + 1)%(vertices.length)] + 1) * screenHeight / 2;
            x2 = (vertices[(i + 2)%(vertices.length)] + 1) * screenWidth / 2;
            y2 = (- vertices[(i + 3)%(vertices.length)] + 1) * screenHeight / 2;
            float[] start = {x1, y1};
            float[] end = {x2, y2};
            // There is no NULL_MODE case here, so such an edge writes nothing and k does not
            // advance; later edges shift forward and the unused tail of the array stays 0.
            switch(lineFocusXY(screenWidth, screenHeight, start, end)){
                case UNFOCUS_OUTSIDE:
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    break;
                case UNFOCUS_INSIDE:
                    screenVertices[k++] = x1;
                    screenVertices[k++] = y1;
                    screenVertices[k++] = x2;
                    screenVertices[k++] = y2;
                    break;
                case FOCUS_ONE_POINT:
                case FOCUS_DOUBLE_POINT:
                    screenVertices[k++] = start[0];
                    screenVertices[k++] = start[1];
                    screenVertices[k++] = end[0];
                    screenVertices[k++] = end[1];
                    break;
            }
        }
        return screenVertices;
    }

    public static float[] change2D2ScreenVertexCurve(@NonNull float[] vertices, float screenWidth, float screenHeight){
        // Reads 8 points (16 floats) and emits 12 edges x 4 floats: edges 0 to 3 close points 0 to
        // 3, edges 4 to 7 close points 4 to 7, and edges 8 to 11 join point i to point i + 4.
        float[] screenVertices = new float[48];
        float x1, y1, x2, y2;
        int k = 0;
        // The modulo 8 wraps point 3 back to point 0 within the first group of four.
        for(int i = 0; i < 8 ; i+=2){
            x1 = (vertices[i%(8)] + 1) * screenWidth / 2;           //mathX=-1对应screenX=0，mathY=1对应screenY=0
            y1 = (- vertices[(i + 1)%(8)] + 1) * screenHeight / 2;
            x2 = (vertices[(i + 2)%(8)] + 1) * screenWidth / 2;
            y2 = (- vertices[(i + 3)%(8)] + 1) * screenHeight / 2;
            float[] start = {x1, y1};
            float[] end = {x2, y2};
            switch(lineFocusXY(screenWidth, screenHeight, start, end)){
                case UNFOCUS_OUTSIDE:
                case NULL_MODE:
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    break;
                case UNFOCUS_INSIDE:
                    screenVertices[k++] = x1;
                    screenVertices[k++] = y1;
                    screenVertices[k++] = x2;
                    screenVertices[k++] = y2;
                    break;
                case FOCUS_ONE_POINT:
                case FOCUS_DOUBLE_POINT:
                    screenVertices[k++] = start[0];
                    screenVertices[k++] = start[1];
                    screenVertices[k++] = end[0];
                    screenVertices[k++] = end[1];
                    break;
            }
        }
        for(int i = 0; i < 8 ; i+=2){
            // Same loop over the second group; the + 8 is added after the modulo so the wrap stays
            // inside points 4 to 7.
            x1 = (vertices[i%(8) + 8] + 1) * screenWidth / 2;           //mathX=-1对应screenX=0，mathY=1对应screenY=0
            y1 = (- vertices[(i + 1)%(8) + 8] + 1) * screenHeight / 2;
            x2 = (vertices[(i + 2)%(8) + 8] + 1) * screenWidth / 2;
            y2 = (- vertices[(i + 3)%(8) + 8] + 1) * screenHeight / 2;
            float[] start = {x1, y1};
            float[] end = {x2, y2};
            switch(lineFocusXY(screenWidth, screenHeight, start, end)){
                case UNFOCUS_OUTSIDE:
                case NULL_MODE:
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    break;
                case UNFOCUS_INSIDE:
                    screenVertices[k++] = x1;
                    screenVertices[k++] = y1;
                    screenVertices[k++] = x2;
                    screenVertices[k++] = y2;
                    break;
                case FOCUS_ONE_POINT:
                case FOCUS_DOUBLE_POINT:
                    screenVertices[k++] = start[0];
                    screenVertices[k++] = start[1];
                    screenVertices[k++] = end[0];
                    screenVertices[k++] = end[1];
                    break;
            }
        }
        for(int i = 0; i < 8 ; i+=2){
            // Connecting edges: point i of the first group to the same-position point of the
            // second group.
            x1 = (vertices[i%(8)] + 1) * screenWidth / 2;           //mathX=-1对应screenX=0，mathY=1对应screenY=0
            y1 = (- vertices[(i + 1)%(8)] + 1) * screenHeight / 2;
            x2 = (vertices[(i%(8)) + 8] + 1) * screenWidth / 2;
            y2 = (- vertices[((i + 1)%(8)) + 8] + 1) * screenHeight / 2;
            float[] start = {x1, y1};
            float[] end = {x2, y2};
            switch(lineFocusXY(screenWidth, screenHeight, start, end)){
                case UNFOCUS_OUTSIDE:
                case NULL_MODE:
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    screenVertices[k++] = 0;
                    break;
                case UNFOCUS_INSIDE:
                    screenVertices[k++] = x1;
                    screenVertices[k++] = y1;
                    screenVertices[k++] = x2;
                    screenVertices[k++] = y2;
                    break;
                case FOCUS_ONE_POINT:
                case FOCUS_DOUBLE_POINT:
                    screenVertices[k++] = start[0];
                    screenVertices[k++] = start[1];
                    screenVertices[k++] = end[0];
                    screenVertices[k++] = end[1];
                    break;
            }
        }
        return screenVertices;
    }

    //将圆形的标准顶点转换为屏幕顶点
    public static Float[] change2D2ScreenVertexCircle(@NonNull float[] vertices, float screenWidth, float screenHeight){
        // Boxed Float values, to match the Float[] overloads of checkBound and checkBoundOneLine.
        Float[] screenVertices = new Float[vertices.length * 2];

        float x1, y1, x2, y2;
        int k = 0;
        // No clipping: every edge is mapped to pixels as is, even when it lies off the screen.
        for(int i = 0; i < vertices.length ; i+=2){
            x1 = (vertices[i%(vertices.length)] + 1) * screenWidth / 2;           //mathX=-1对应screenX=0，mathY=1对应screenY=0
            y1 = (- vertices[(i + 1)%(vertices.length)] + 1) * screenHeight / 2;
            x2 = (vertices[(i + 2)%(vertices.length)] + 1) * screenWidth / 2;
            y2 = (- vertices[(i + 3)%(vertices.length)] + 1) * screenHeight / 2;
            float[] start = {x1, y1};
            float[] end = {x2, y2};
            screenVertices[k++] = start[0];
            screenVertices[k++] = start[1];
            screenVertices[k++] = end[0];
            screenVertices[k++] = end[1];
        }
        return screenVertices;
    }

    //用以测试屏幕坐标系
    public static float[] change2D2ScreenVertexTest(@NonNull float[] vertices, float screenWidth, float screenHeight){
        // Maps each vertex to one point instead of to edges: even indexes are x, odd indexes are
        // y, and the output length equals the input length.
        float[] screenVertices = vertices.clone();

        for(int i = 0; i < screenVertices.length; i++){
            screenVertices[i] = i % 2 == 0 ? (vertices[i] + 1) * screenWidth : (- vertices[i] + 1) * screenHeight;
            screenVertices[i] /= 2;
        }
        return screenVertices;
    }


    /**
     * Like change2D2ScreenVertexCircle but returns primitives and shifts every y by
     * additionalOffset pixels after the mapping (positive values move down).
     */
    public static float[] change2D2ScreenVertexHittestCircle(@NonNull float[] vertices, float screenWidth, float screenHeight, float additionalOffset){
        float[] screenVertices = new float[vertices.length * 2];

        float x1, y1, x2, y2;
        int k = 0;
        for(int i = 0; i < vertices.length ; i+=2){
            x1 = (vertices[i%(vertices.length)] + 1) * screenWidth / 2;           //mathX=-1对应screenX=0，mathY=1对应screenY=0
            y1 = (- vertices[(i + 1)%(vertices.length)] + 1) * screenHeight / 2 + additionalOffset;
            x2 = (vertices[(i + 2)%(vertices.length)] + 1) * screenWidth / 2;
            y2 = (- vertices[(i + 3)%(vertices.length)] + 1) * screenHeight / 2 + additionalOffset;
            float[] start = {x1, y1};
            float[] end = {x2, y2};
            screenVertices[k++] = start[0];
            screenVertices[k++] = start[1];
            screenVertices[k++] = end[0];
            screenVertices[k++] = end[1];
        }

        return screenVertices;
    }


    //利用两点式作直线，分点切割。
    @Deprecated
    public static float[] drawLineWithPoints(float[] start, float[] end, float sp){
        // deltaXY points from end to start, so subtracting multiples of it walks from start toward
        // end.
        float[] deltaXY = {start[0] - end[0], start[1] - end[1]};
        float mod = (float)Math.sqrt(deltaXY[0] * deltaXY[0] +deltaXY[1] * deltaXY[1]);
        // Example: start (0,0), end (10,0), sp = 3 gives mod 10 and divideTimes round(3.33) = 3,
        // so the points are (0,0), (3,0), (6,0), (10,0); because of the rounding the last gap can
        // differ from sp.
        int divideTimes = Math.round(mod / sp);                          //分点数
        float[] points = new float[(divideTimes + 1) * 2];
        points[0] = start[0];
        points[1] = start[1];
        // When divideTimes is 0 (length below sp / 2, or start equal to end) k is 0, so end
        // overwrites start and only end is returned.
        int k = divideTimes * 2;
        points[k + 0] = end[0];
        points[k + 1] = end[1];
        for(int i = 1; i <= divideTimes - 1; i++){
            int t = i * 2;
            points[t + 0] = start[0] - (sp * i * deltaXY[0] / mod);
            points[t + 1] = start[1] - (sp * i * deltaXY[1] / mod);
        }
        return points;
    }

    //检查线的边界
    public static boolean checkBound(float screenWidth, float screenHeight, float[] start, float[] end){
        // Rejects a segment whose two ends lie on the same screen edge line, which covers the
        // all-zero edges the converters write for off-screen edges.
        if((start[0] == 0 && end[0] == 0) || (start[1] == 0 && end[1] == 0)){
            return false;
        }
        if((start[0] == screenWidth && end[0] == screenWidth) || (start[1] == screenHeight && end[1] == screenHeight)){
            return false;
        }
        return true;
    }
    /**
     * Float[] overload: the comparisons unbox each element, so a null element throws
     * NullPointerException.
     */
    public static boolean checkBound(float screenWidth, float screenHeight, Float[] start, Float[] end){
        if((start[0] == 0 && end[0] == 0) || (start[1] == 0 && end[1] == 0)){
            return false;
        }
        if((start[0] == screenWidth && end[0] == screenWidth) || (start[1] == screenHeight && end[1] == screenHeight)){
            return false;
        }
        return true;
    }

    //检查线的边界
    public static boolean checkBoundOneLine(float screenWidth, float screenHeight, Float[] line){
        // line is one edge in converter layout: x1, y1, x2, y2.
        if((line[0] == 0 && line[2] == 0) || (line[1] == 0 && line[3] == 0)){
            return false;
        }
        if((line[0] == screenWidth && line[2] == screenWidth) || (line[1] == screenHeight && line[3] == screenHeight)){
            return false;
        }
        return true;
    }
    public static boolean checkBound(float screenWidth, float screenHeight, float[] line){
        if((line[0] == 0 && line[2] == 0) || (line[1] == 0 && line[3] == 0)){
            return false;
        }
        if((line[0] == screenWidth && line[2] == screenWidth) || (line[1] == screenHeight && line[3] == screenHeight)){
            return false;
        }
        return true;
    }

    //检查点的边界
    public static boolean checkBoundOnePoint(float screenWidth, float screenHeight, float[] point){
        // Strict bounds: a point exactly on an edge gives false, unlike checkBoundScreen.
        if(point[0] > 0 && point[0] < screenWidth && point[1] > 0 && point[1] < screenHeight){
            return true;
        }
        return false;
    }
    public static boolean checkBoundOnePoint(float screenWidth, float screenHeight, Float[] point){
        if(point[0] > 0 && point[0] < screenWidth && point[1] > 0 && point[1] < screenHeight){
            return true;
        }
        return false;
    }

    //找到线段所在直线与屏幕边的交点
    public static ArrayList<float[]> findSegmentCross(float screenWidth, float screenHeight, float x1, float y1, float x2, float y2){
        // Works on the infinite line through both points, not the segment, so the points may lie
        // anywhere.
        float stepX = x1 - x2, stepY = y1 - y2;
        float d = stepY / stepX;
        float y0 = y1 + d * (0 - x1), y1srceen = y1 + d * (screenWidth - x1);
        d = stepX / stepY;
        float x0 = x1 + d * (0 - y1), x0screen = x1 + d * (screenHeight - y1);

        ArrayList<float[]> result = new ArrayList<>();
        // Results come in the order left, right, top, bottom; corners are excluded by the strict
        // bounds. Example on 100x100 with (10,20)-(30,40): left gives (0,10), bottom gives
        // (90,100), so two points.
        if(y0 > 0 && y0 < screenHeight){
            result.add(new float[]{0f, y0});
        }
        if(y1srceen > 0 && y1srceen < screenHeight){
            result.add(new float[]{screenWidth, y1srceen});
        }
        if(x0 > 0 && x0 < screenWidth){
            result.add(new float[]{x0, 0f});
        }
        if(x0screen > 0 && x0screen < screenWidth){
            result.add(new float[]{x0screen, screenHeight});
        }

        // A single crossing cannot make a chord through the rectangle (e.g. a line through exactly
        // one corner), so it is logged as an error but still returned.
        if(result.size() == 1){
            Log.d("ContentValues", "1212" + "," + "x1=" + x1 + ",y1=" + y1 +
                    ",x2=" + x2 + ",y2=" + y2 + ",screenWidth=" + screenWidth + ",screenHeight=" + screenHeight);
            Log.e("ContentValues", "findSegmentCross mistake!");
        }
        return result;
    }

    //获得长方体中属于同一轴向的直线索引
    public static Integer[] getMinLineIndexForCube(int theLineIndex){

        // In the 12-edge layout of change2D2ScreenVertexCurve, each result lists the three edges
        // that touch point theLineIndex, e.g. 0 gives edges 0 (points 0-1), 3 (points 3-0) and 8
        // (points 0-4). Values outside 0 to 7 return null.
        switch (theLineIndex){
            case 0:
                return new Integer[]{0, 3, 8};
            case 1:
                return new Integer[]{0, 1, 9};
            case 2:
                return new Integer[]{2, 1, 10};
            case 3:
                return new Integer[]{2, 3, 11};
            case 4:
                return new Integer[]{4, 7, 8};
            case 5:
                return new Integer[]{4, 5, 9};
            case 6:
                return new Integer[]{6, 5, 10};
            case 7:
                return new Integer[]{6, 7, 11};
        }
        return null;
    }

    //hashMap按照value从小到大排序
    public static HashMap<Integer, Integer> sortHashMap(HashMap<Integer, Integer> map) {
        // The input map is not modified; its entries are copied into a list and sorted there.
        Set<Map.Entry<Integer, Integer>> entrySet = map.entrySet();
        List<Map.Entry<Integer, Integer>> list = new ArrayList<Map.Entry<Integer, Integer>>(
                entrySet);
        Collections.sort(list, new Comparator<Map.Entry<Integer, Integer>>() {
            @Override
            public int compare(Map.Entry<Integer, Integer> o1,
                               Map.Entry<Integer, Integer> o2) {
                // Ascending by value; Collections.sort is stable, so equal values keep the source
                // map's iteration order.
                return (o1.getValue() - o2.getValue());
            }
        });
        // A LinkedHashMap keeps insertion order, so iterating the result follows the sort, e.g.
        // {1=5, 2=3, 3=9} iterates as 2=3, 1=5, 3=9.
        HashMap<Integer, Integer> result = new LinkedHashMap<>();
        for (Map.Entry<Integer, Integer> entry : list) {
            result.put(entry.getKey(), entry.getValue());
        }
        return result;
    }

    //根据传入的屏幕宽高，缩放后返回新的图片
    public static Bitmap imageScale(Bitmap bitmap, int screenWidth, int screenHight) {
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix mMartix = new Matrix();
        // Each axis is scaled on its own, so the aspect ratio is not kept: 200x100 to 400x400 uses
        // scaleX 2 and scaleY 4.
        float scaleX = screenWidth/(float)bitmapWidth;
        float scxleY = screenHight/(float)bitmapHeight;
        mMartix.postScale(scaleX, scxleY);
        // The true flag asks for filtering while scaling.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, mMartix, true);
    }

    //检测点的行泛边界
    public static boolean checkBoundScreen(float screenWidth, float screenHeight, float x, float y){
        // Inclusive bounds, so points on the screen border count as on screen.
        if(x >= 0 && x <= screenWidth && y >= 0 && y <= screenHeight){
            return true;
        }
        return false;
    }

    //检测线的泛边界
    public static boolean checkSegmentOnePoint(float screenWidth, float screenHeight, float x1, float y1, float x2, float y2){
        // Tests whether the infinite line through both points touches the closed screen rectangle;
        // a vertical or horizontal line only needs its constant coordinate in range.
        if(x1 == x2){
            return x1 >= 0 && x1 <= screenWidth;
        }
        if(y1 == y2){
            return y1 >= 0 && y1 <= screenHeight;
        }

        float y0, y1srceen, x0, x1srceen;
        // Neither step is 0 here, because the vertical and horizontal cases have already returned.
        float stepX = x1 - x2, stepY = y1 - y2;
        float d = stepY / stepX;
        // Returns on the first edge crossing in range. Example on 100x100: (-10,-10) and (-20,-30)
        // give slope 2 and y 10 at x=0, so true even though both points are off screen.
        y0 = y1 + d * (0 - x1);
        if(y0 >= 0 && y0 <= screenHeight){
            return true;
        }
        y1srceen = y1 + d * (screenWidth - x1);
        if(y1srceen >= 0 && y1srceen <= screenHeight){
            return true;
        }
        d = stepX / stepY;
        x0 = x1 + d * (0 - y1);
        if(x0 >= 0 && x0 <= screenWidth){
            return true;
        }
        x1srceen = x1 + d * (screenHeight - y1);
        if(x1srceen >= 0 && x1srceen <= screenWidth){
            return true;
        }
        return false;
    }



    /**
     * Must be built with a Context first; the constructor decodes all bitmaps that createTextBmp
     * and the getters use.
     */
    public static class PreBmp {

        /**
         * Drawable ids for the two bubble backgrounds and the two icons; the bubble drawables must
         * be nine-patch images, because their chunks feed NinePatch.
         */
        private int TEXT_PNG_YELLOW_RESID = R.drawable.arcsoft_arruler_unit_bg_detecting;
        private int TEXT_PNG_WHITE_RESID = R.drawable.arcsoft_arruler_unit_bg_confirm;
        private int PIN_PNG_RESID = R.drawable.arcsoft_arruler_op_pin;
        private int DELETE_PNG_RESID = R.drawable.arcsoft_arruler_op_delete;

        /**
         * 切气泡和两个按钮之间的距离
         */
        private int Bubble2pinDistance = 10;
        private int Bubble2deleteDistance = 10;

        /**
         * Decoded once and shared by every bubble built by this instance.
         */
        private Bitmap p9YellowResourceBmp;
        private Bitmap p9WhiteResourceBmp;
        private Bitmap pinBmp;
        private Bitmap deleteBmp;
        private NinePatch p9Yellow;

        private NinePatch p9White;

        /**
         * 气泡的宽高
         */
        private int p9Width;
        /**
         * Taken from the white bubble and used as the height of every bubble, including the yellow
         * one.
         */
        private int p9Height;

        /**
         * Icon size read from the pin bitmap; the icon area of a bubble is sized by it even when
         * the delete icon is drawn there.
         */
        private int pinBmpWidth;
        private int pinBmpHeight;

        private Context context;


        /**
         * 构造预设气泡资源
         */
        public PreBmp(Context context) {
            // Besides loading resources, logs the display density and dpi values.
            this.context = context;
            Log.d("ContentValues", "nov199, context.getResources().getDisplayMetrics().xdpi = " + context.getResources().getDisplayMetrics().xdpi);
            Log.d("ContentValues", "nov199, context.getResources().getDisplayMetrics().density = " + context.getResources().getDisplayMetrics().density);
            Log.d("ContentValues", "nov199, context.getResources().getDisplayMetrics().ydpi = " + context.getResources().getDisplayMetrics().ydpi);
            p9WhiteResourceBmp = BitmapFactory.decodeResource(context.getResources(), TEXT_PNG_WHITE_RESID);
            p9YellowResourceBmp = BitmapFactory.decodeResource(context.getResources(), TEXT_PNG_YELLOW_RESID);
            pinBmp = BitmapFactory.decodeResource(context.getResources(), PIN_PNG_RESID);
            deleteBmp = BitmapFactory.decodeResource(context.getResources(), DELETE_PNG_RESID);
            // NinePatch stretches only the regions its chunk marks, so a bubble of any width keeps
            // its edges.
            p9White = new NinePatch(p9WhiteResourceBmp, p9WhiteResourceBmp.getNinePatchChunk(), null);
            p9Yellow = new NinePatch(p9YellowResourceBmp, p9YellowResourceBmp.getNinePatchChunk(), null);
            p9Width = p9WhiteResourceBmp.getWidth();
            p9Height = p9WhiteResourceBmp.getHeight();
            pinBmpWidth = pinBmp.getWidth();
            pinBmpHeight = pinBmp.getHeight();
        }


        //按颜色和是否带按钮记录生成的气泡图片
        private ArrayList<BufferBitmap> noPinYellowBitmapsBuffer = new ArrayList<>();
        /**
         * createTextBmp clears all four lists on each call, so afterward at most one list holds
         * one entry: the bitmap just made.
         */
        private ArrayList<BufferBitmap> noPinWhiteBitmapsBuffer = new ArrayList<>();
        private ArrayList<BufferBitmap> pinYellowBitmapsBuffer = new ArrayList<>();
        private ArrayList<BufferBitmap> pinWhiteBitmapsBuffer = new ArrayList<>();

        /**
         * Records the bubble width and height, which for icon bitmaps are narrower than the stored
         * bitmap itself.
         */
        private class BufferBitmap{
            private int width;
            private int height;
            private Bitmap bitmap;

            public BufferBitmap(int width, int height, Bitmap bitmap) {
                this.width = width;
                this.height = height;
                this.bitmap = bitmap;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public Bitmap getBitmap() {
                return bitmap;
            }

            public void setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
            }
        }

        /**
         * 获取特定需求文本框
         */
        public Bitmap createTextBmp(int labelWidth, boolean isLine, boolean isPin, geometryType mDrawType) {
            // labelWidth sets the bubble width in pixels and must be positive, since
            // Bitmap.createBitmap rejects a zero or negative size; a null mDrawType throws
            // NullPointerException at the switch.
            Log.d("ContentValues", "createTextBmp,dashed = " + isLine + ",exitPin = " + isPin);
            noPinYellowBitmapsBuffer.clear();
            noPinWhiteBitmapsBuffer.clear();
            pinYellowBitmapsBuffer.clear();
            pinWhiteBitmapsBuffer.clear();
            int width = labelWidth;
            int height = p9Height;

            // Transparent ARGB canvas so the rounded nine-patch corners keep their alpha.
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);

            RectF destRect = new RectF(0, 0, width, height);

            // For TYPE_LINE and TYPE_HUMAN isLine picks p9Yellow over p9White; the other types
            // always use p9White.
            switch (mDrawType) {
                case TYPE_LINE:
                    Log.d("ContentValues", "createTextBmp,TYPE-LINE");
                    if(isLine){
                        p9Yellow.draw(canvas, destRect);
                    }else{
                        p9White.draw(canvas, destRect);
                    }
                    break;
                case TYPE_RECT:
                    Log.d("ContentValues", "createTextBmp,TYPE-RECT");
                    p9White.draw(canvas, destRect);
                    break;
                case TYPE_HUMAN:
                    Log.d("ContentValues", "createTextBmp,TYPE-HUMAN");
                    if(isLine){
                        p9Yellow.draw(canvas, destRect);
                    }else{
                        p9White.draw(canvas, destRect);
                    }
                    break;
                case TYPE_ELLIP:
                    Log.d("ContentValues", "createTextBmp,TYPE-ELLIPSE");
                    p9White.draw(canvas, destRect);
                    break;
                case TYPE_CUBE:
                    Log.d("ContentValues", "createTextBmp,TYPE-CUBE");
                    p9White.draw(canvas, destRect);
            }

            if (isPin) {
                // Widened by a 10 px gap plus the icon width, e.g. labelWidth 200 with a 48 px
                // icon gives 258 px.
                Bitmap resultPin = Bitmap.createBitmap(
                        width + Bubble2pinDistance + pinBmpWidth,
                        height,
                        Bitmap.Config.ARGB_8888);
                Canvas canvasPin = new Canvas(resultPin);
                Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                mPaint.setDither(true);
                // The bubble goes at the left; the icon is drawn at x = width + gap, top-aligned
                // at y = 0.
                canvasPin.drawBitmap(result, 0, 0, mPaint);
                // Icon choice: isLine with LINE or HUMAN draws no icon but keeps the empty area;
                // isLine with other types draws the pin; !isLine with HUMAN draws nothing; !isLine
                // with other types draws the delete icon.
                if(isLine){
                    if(mDrawType == geometryType.TYPE_LINE || mDrawType == geometryType.TYPE_HUMAN){
                        pinYellowBitmapsBuffer.add(new BufferBitmap(width, height, resultPin));
                    }else{
                        canvasPin.drawBitmap(pinBmp, width + Bubble2pinDistance, 0, mPaint);
                        pinWhiteBitmapsBuffer.add(new BufferBitmap(width, height, resultPin));
                    }
                }else{
                    if(mDrawType == geometryType.TYPE_HUMAN){
                        pinWhiteBitmapsBuffer.add(new BufferBitmap(width, height, resultPin));
                    }else{
                        canvasPin.drawBitmap(deleteBmp, width + Bubble2pinDistance, 0, mPaint);
                        pinWhiteBitmapsBuffer.add(new BufferBitmap(width, height, resultPin));
                    }
                }
                return resultPin;
            } else {
                // Without an icon the bitmap is the bubble alone, filed by colour only for LINE
                // and HUMAN.
                if(mDrawType == geometryType.TYPE_LINE || mDrawType == geometryType.TYPE_HUMAN){
                    ArrayList<BufferBitmap> bitmapArrayList = isLine ? noPinYellowBitmapsBuffer : noPinWhiteBitmapsBuffer;
                    bitmapArrayList.add(new BufferBitmap(width, height, result));
                }else{
                    noPinWhiteBitmapsBuffer.add(new BufferBitmap(width, height, result));
                }
                return result;
            }


        }

        /**
         * 获取大头针和删除按钮图标以供点击测试逻辑
         */
        public Bitmap getPinBmp() {
            // Returns the shared decoded bitmap itself, which hit tests use for sizes and
            // positions.
            return pinBmp;
        }

        public Bitmap getDeleteBmp() {
            return deleteBmp;
        }


        /**
         * 获取textbmp的真实宽度
         */
        public int getP9Width() {
            // Width of the white bubble source bitmap, not of a bubble built by createTextBmp.
            return p9Width;
        }

        public int getP9Height() {
            return p9Height;
        }

        /**
         * 获得大头针和删除按钮的宽高以供点击删除逻辑
         */
        public int getPinBmpWidth() {
            // Hit tests on the icon area use these together with the 10 px gap that createTextBmp
            // adds.
            return pinBmpWidth;
        }

        public int getPinBmpHeight() {
            return pinBmpHeight;
        }
    }

    /**
     * Shape kind passed to createTextBmp to choose the bubble colour and which icon, if any, is
     * drawn.
     */
    public enum geometryType{
        TYPE_LINE,
        TYPE_RECT,
        TYPE_ELLIP,
        TYPE_CUBE,
        TYPE_HUMAN
    }

}

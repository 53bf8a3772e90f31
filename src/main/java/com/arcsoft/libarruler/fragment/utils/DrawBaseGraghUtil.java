/*
 * Converts normalized device coordinates, where x and y run from -1 to 1, into screen pixel
 * coordinates and clips the resulting line segments to the screen rectangle, and also builds label
 * bitmaps. Each change2ScreenVertex_* method maps vertex pairs to pixels and builds segments from
 * them: a closed loop, a single line or the twelve edges of a box. It hands each segment to
 * getScreenAdaptedLineVertex, which calls lineFocusScreenXY to classify and clip it and turns
 * rejected segments into four zeros. checkLineIfNotOnScreenBorder later recognises those zero
 * segments, along with segments lying along a screen edge. PreBmp decodes its drawable resources
 * once in its constructor and reuses them for every label it composes, optionally with a pin or
 * delete icon.
 */
package com.arcsoft.libarruler.fragment.utils;


import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;

import com.arcsoft.libarruler.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 文件名：DrawBaseGraghUtil.java
 * 描述：将3D虚拟物体的顶点转换成屏幕顶点的系列方法封装工具类
 *
 */
public class DrawBaseGraghUtil {

    /**
     * Scales to exactly dst_w by dst_h with filtering, each axis independently, so the aspect
     * ratio is not kept. For a 200x100 source and a 100x100 target the matrix scales x by 0.5 and
     * y by 1.0. The float casts matter: integer division would give 0 for any shrink, since 100 /
     * 200 is 0 in int arithmetic.
     */
    public static Bitmap imageScale(Bitmap bitmap, int dst_w, int dst_h) {
        int src_w = bitmap.getWidth();// 输入图片的宽度
        int src_h = bitmap.getHeight();// 输入图的高度
        Matrix m = new Matrix();
        m.postScale(((float) dst_w / src_w), ((float) dst_h / src_h));// 缩放
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, m, true);// 产生缩放后的Bitmap对象
        return resizedBitmap;
    }

    /**
     * 判断顶点是否在屏幕边缘之内
     *
     * @param screenWidth
     * @param screenHeight
     * @param point
     * @return
     */
    public static boolean checkPointIfNotOnScreenBorder(float screenWidth,
            float screenHeight, float[] point) {
        // Strict comparisons, so a point lying exactly on an edge (x of 0 or screenWidth, y of 0
        // or screenHeight) counts as not inside and returns false.
        if (point[0] > 0 && point[0] < screenWidth && point[1] > 0
                && point[1] < screenHeight) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断顶点是否在屏幕边缘之内
     *
     * @param screenWidth
     * @param screenHeight
     * @param point
     * @return
     */
    public static boolean checkPointIfNotOnScreenBorder(float screenWidth,
            float screenHeight, Float[] point) {
        // Unboxes the first two elements and delegates to the primitive overload; a null element
        // throws NullPointerException on unboxing.
        float[] floatPoint = {
                point[0], point[1]
        };
        return checkPointIfNotOnScreenBorder(screenWidth, screenHeight,
                floatPoint);
    }

    /**
     * 将世界坐标->线性坐标
     *
     * @param xyzVertex
     * @param screenWidth
     * @param screenHeight
     * @return
     */
    public static float[] change2ScreenVertex(float[] xyzVertex,
            float screenWidth, float screenHeight) {
        // Cloning leaves the caller's array unchanged and gives an output of the same length. The
        // array is read as interleaved x,y pairs: even indices become x pixels, and odd indices
        // become y pixels with the sign flipped, because NDC y points up and screen y points down.
        // On a 1080x1920 screen, (0, 1) maps to (540, 0), the top centre.
        float[] linearXYZ = xyzVertex.clone();
        for (int i = 0; i < linearXYZ.length; i++) {
            switch (i % 2) {
                case 0:
                    linearXYZ[i] = (xyzVertex[i] + 1) * screenWidth / 2;
                    break;
                case 1:
                    linearXYZ[i] = (-xyzVertex[i] + 1) * screenHeight / 2;
                    break;
            }
        }
        return linearXYZ;
    }

    /**
     * 输入一个二维闭合曲线的存有世界坐标的vertex顶点数组，置入参数中：
     * 返回按照闭合曲线构成的四维顶点集合，其中所有的顶点应为限制在屏幕尺寸内的线性尺寸
     *
     * @param xyzVertex    顶点vertex二维数组
     * @param screenWidth  Gl宽度
     * @param screenHeight Gl高度
     * @return
     */
    public static float[] change2ScreenVertex_2DClosedCurve(float[] xyzVertex,
            float screenWidth, float screenHeight) {
        // Each vertex starts one segment to the following vertex, and the modulo wraps the last
        // vertex back to the first, closing the curve. Every segment yields four floats, so the
        // output is twice the input length: a four-corner outline of eight floats gives sixteen
        // floats, four segments. A segment the clipping rejects is stored as 0,0,0,0 in its own
        // slot, so the count and order of segments never change.
        float[] linearXYZ = new float[xyzVertex.length * 2];
        int pin = 0;
        for (int i = 0; i < xyzVertex.length; i += 2) {
            float oldX1 = xyzVertex[i % xyzVertex.length];
            float oldY1 = xyzVertex[(i + 1) % xyzVertex.length];
            float oldX2 = xyzVertex[(i + 2) % xyzVertex.length];
            float oldY2 = xyzVertex[(i + 3) % xyzVertex.length];
            float x1 = (oldX1 + 1) * screenWidth / 2;
            float y1 = (-oldY1 + 1) * screenHeight / 2;
            float x2 = (oldX2 + 1) * screenWidth / 2;
            float y2 = (-oldY2 + 1) * screenHeight / 2;
            // 这里需要调整xy的超界问题确保在屏幕内，否则化成0，0,0,0
            float[] xy = getScreenAdaptedLineVertex(screenWidth, screenHeight,
                    x1, y1, x2, y2);
            for (float aXy : xy) {
                linearXYZ[pin++] = aXy;
            }
        }

        return linearXYZ;
    }

    /**
     * 输入一个二维闭合曲线的存有世界坐标的vertex顶点数组，置入参数中：
     * 返回按照闭合曲线构成的四维顶点集合，其中所有的顶点应为限制在屏幕尺寸内的线性尺寸
     *
     * @param xyzVertex    顶点vertex二维数组
     * @param screenWidth  Gl宽度
     * @param screenHeight Gl高度
     * @return
     */
    public static Float[] change2ScreenVertex_2DClosedCurveFloat(
            float[] xyzVertex, float screenWidth, float screenHeight) {
        // Same algorithm as change2ScreenVertex_2DClosedCurve, but it fills a boxed Float array,
        // the form that checkLineIfNotOnScreenBorder and the Float overload of
        // checkPointIfNotOnScreenBorder accept.
        Float[] linearXYZ = new Float[xyzVertex.length * 2];
        int pin = 0;
        for (int i = 0; i < xyzVertex.length; i += 2) {
            float oldX1 = xyzVertex[i % xyzVertex.length];
            float oldY1 = xyzVertex[(i + 1) % xyzVertex.length];
            float oldX2 = xyzVertex[(i + 2) % xyzVertex.length];
            float oldY2 = xyzVertex[(i + 3) % xyzVertex.length];
            float x1 = (oldX1 + 1) * screenWidth / 2;
            float y1 = (-oldY1 + 1) * screenHeight / 2;
            float x2 = (oldX2 + 1) * screenWidth / 2;
            float y2 = (-oldY2 + 1) * screenHeight / 2;
            // 这里需要调整xy的超界问题确保在屏幕内，否则化成0，0,0,0
            float[] xy = getScreenAdaptedLineVertex(screenWidth, screenHeight,
                    x1, y1, x2, y2);
            for (float aXy : xy) {
                linearXYZ[pin++] = aXy;
            }
        }

        return linearXYZ;
    }

    /**
     * 换算二维的点
     *
     * @param xyzVertex
     * @param screenWidth
     * @param screenHeight
     * @return
     */
    public static float[] change2ScreenVertex_2DLine(float[] xyzVertex,
            float screenWidth, float screenHeight) {
        // Only the first four floats (two endpoints) are read, so at least four are required. The
        // output has the input's length, the one clipped segment is written at its start, and any
        // slots past the fourth stay 0.
        float[] linearXYZ = new float[xyzVertex.length];
        int pin = 0;
        float oldX1 = xyzVertex[0];
        float oldY1 = xyzVertex[1];
        float oldX2 = xyzVertex[2];
        float oldY2 = xyzVertex[3];
        float x1 = (oldX1 + 1) * screenWidth / 2;
        float y1 = (-oldY1 + 1) * screenHeight / 2;
        float x2 = (oldX2 + 1) * screenWidth / 2;
        float y2 = (-oldY2 + 1) * screenHeight / 2;
        // 这里需要调整xy的超界问题确保在屏幕内，否则化成0，0,0,0
        float[] xy = getScreenAdaptedLineVertex(screenWidth, screenHeight, x1,
                y1, x2, y2);
        for (float aXy : xy) {
            linearXYZ[pin++] = aXy;
        }
        return linearXYZ;
    }

    /**
     * 换算二维的点
     *
     * @param xyzVertex
     * @param screenWidth
     * @param screenHeight
     * @return
     */
    public static Float[] change2ScreenVertex_2DLineFloat(float[] xyzVertex,
            float screenWidth, float screenHeight) {
        // Boxed variant of change2ScreenVertex_2DLine. Because a new Float array starts filled
        // with nulls, slots past the fourth stay null rather than 0, and unboxing them later would
        // throw.
        Float[] linearXYZ = new Float[xyzVertex.length];
        int pin = 0;
        float oldX1 = xyzVertex[0];
        float oldY1 = xyzVertex[1];
        float oldX2 = xyzVertex[2];
        float oldY2 = xyzVertex[3];
        float x1 = (oldX1 + 1) * screenWidth / 2;
        float y1 = (-oldY1 + 1) * screenHeight / 2;
        float x2 = (oldX2 + 1) * screenWidth / 2;
        float y2 = (-oldY2 + 1) * screenHeight / 2;
        float[] xy = getScreenAdaptedLineVertex(screenWidth, screenHeight, x1,
                y1, x2, y2);
        for (float aXy : xy) {
            linearXYZ[pin++] = aXy;
        }
        return linearXYZ;
    }

    /**
     * 换算三维的点
     *
     * @param xyzVertex
     * @param screenWidth
     * @param screenHeight
     * @return
     */
    public static float[] change2ScreenVertex_3DCube(float[] xyzVertex,
            float screenWidth, float screenHeight) {
        // Expects at least sixteen floats: eight for the four x,y corners of the first quad and
        // eight for the matching corners of the second, with corner k of one quad paired to corner
        // k of the other. The output holds twelve clipped segments of four floats each, 48 in all.
        // Segments 0 to 3 are the first quad's edges, 4 to 7 the second quad's and 8 to 11 the
        // connectors, so segment k starts at float 4k.
        float[] linearXYZ = new float[16 * 3];
        int pin = 0;
        // 先画前面四边形
        for (int i = 0; i < 8; i += 2) {
            // i % 8 wraps the fourth edge from corner 3 back to corner 0, so the quad closes.
            float oldX1 = xyzVertex[i % 8];
            float oldY1 = xyzVertex[(i + 1) % 8];
            float oldX2 = xyzVertex[(i + 2) % 8];
            float oldY2 = xyzVertex[(i + 3) % 8];
            float x1 = (oldX1 + 1) * screenWidth / 2;
            float y1 = (-oldY1 + 1) * screenHeight / 2;
            float x2 = (oldX2 + 1) * screenWidth / 2;
            float y2 = (-oldY2 + 1) * screenHeight / 2;
            // 这里需要调整xy的超界问题确保在屏幕内，否则化成0，0,0,0
            float[] xy = getScreenAdaptedLineVertex(screenWidth, screenHeight,
                    x1, y1, x2, y2);
            for (float aXy : xy) {
                linearXYZ[pin++] = aXy;
            }
        }
        // 再画后面四边形
        for (int i = 0; i < 8; i += 2) {
            // The + 8 offset shifts the reads into the second quad while the modulo still wraps
            // within its own eight floats, so its last edge runs from corner 7 back to corner 4.
            float oldX1 = xyzVertex[i % 8 + 8];
            float oldY1 = xyzVertex[(i + 1) % 8 + 8];
            float oldX2 = xyzVertex[(i + 2) % 8 + 8];
            float oldY2 = xyzVertex[(i + 3) % 8 + 8];
            float x1 = (oldX1 + 1) * screenWidth / 2;
            float y1 = (-oldY1 + 1) * screenHeight / 2;
            float x2 = (oldX2 + 1) * screenWidth / 2;
            float y2 = (-oldY2 + 1) * screenHeight / 2;
            // 这里需要调整xy的超界问题确保在屏幕内，否则化成0，0,0,0
            float[] xy = getScreenAdaptedLineVertex(screenWidth, screenHeight,
                    x1, y1, x2, y2);
            for (float aXy : xy) {
                linearXYZ[pin++] = aXy;
            }
        }
        // 连接四条线
        for (int i = 0; i < 8; i += 2) {
            // Connector i/2 joins corner i/2 of the first quad to the same-numbered corner of the
            // second; for example, i = 2 joins floats 2,3 with floats 10,11.
            float oldX1 = xyzVertex[i % 8];
            float oldY1 = xyzVertex[(i + 1) % 8];
            float oldX2 = xyzVertex[i % 8 + 8];
            float oldY2 = xyzVertex[(i + 1) % 8 + 8];
            float x1 = (oldX1 + 1) * screenWidth / 2;
            float y1 = (-oldY1 + 1) * screenHeight / 2;
            float x2 = (oldX2 + 1) * screenWidth / 2;
            float y2 = (-oldY2 + 1) * screenHeight / 2;
            // 这里需要调整xy的超界问题确保在屏幕内，否则化成0，0,0,0
            float[] xy = getScreenAdaptedLineVertex(screenWidth, screenHeight,
                    x1, y1, x2, y2);
            for (float aXy : xy) {
                linearXYZ[pin++] = aXy;
            }
        }

        return linearXYZ;
    }

    /**
     * 检查线段是否不在屏幕边缘
     *
     * @param line
     * @param screenWidth
     * @param screenHeight
     * @return
     */
    public static boolean checkLineIfNotOnScreenBorder(float screenWidth,
            float screenHeight, Float[] line) {
        // Returns false when both endpoints sit on the same screen edge: both x equal 0, both y
        // equal 0, both x equal screenWidth or both y equal screenHeight. The 0,0,0,0 slot
        // produced for a rejected segment always matches the first test, so this check filters
        // those out. A segment touching an edge with only one endpoint still returns true.
        if ((line[0] == 0 && line[2] == 0) || (line[1] == 0 && line[3] == 0)
                || (line[0] == screenWidth && line[2] == screenWidth)
                || (line[1] == screenHeight && line[3] == screenHeight)) {
            return false;
        } else
            return true;
    }

    /**
     * 通过线段的始末点和步长制定线段的各个点的函数
     *
     * @param point1
     * @param point2
     * @param stepSize
     * @return
     */
    @Deprecated
    public static float[] drawLineWithPoints(float[] point1, float[] point2,
            float stepSize) {
        // difPoints points from point2 to point1, so subtracting multiples of it moves from point1
        // toward point2. n is the rounded step count; the endpoints are stored exactly, and the n
        // - 1 inner points sit stepSize apart, leaving the last gap to absorb the rounding. From
        // (0,0) to (10,0) with step 3: length 10, n = round(3.33) = 3, giving points (0,0), (3,0),
        // (6,0), (10,0). When both points coincide, n is 0 and point2 overwrites point1 in the
        // only two slots.
        float[] difPoints = {
                point1[0] - point2[0], point1[1] - point2[1]
        };
        float length = (float) Math.sqrt(difPoints[0] * difPoints[0]
                + difPoints[1] * difPoints[1]);
        // 确定边界上的点
        int n = Math.round(length / stepSize);
        float[] returnPoints = new float[(n + 1) * 2];
        returnPoints[0] = point1[0];
        returnPoints[1] = point1[1];
        returnPoints[2 * n] = point2[0];
        returnPoints[2 * n + 1] = point2[1];

        for (int i = 1; i <= (n - 1); i++) {
            returnPoints[2 * i] = point1[0] - i * stepSize * difPoints[0]
                    / length;
            returnPoints[2 * i + 1] = point1[1] - i * stepSize * difPoints[1]
                    / length;
        }
        return returnPoints;
    }

    /**
     * 依次画出底下四条边和上面四条边以及四条连接线
     *
     * @param direction
     * @return
     */
    public static Integer[] getMinLineIndexForCube(int direction) {
        // Returns three segment numbers for direction 0 to 7 and null for any other value. Read
        // against change2ScreenVertex_3DCube's segment order, each triple names the three edges
        // meeting at corner number direction. Direction 0 gives {0, 3, 8}: the first quad's edges
        // 0→1 and 3→0 plus connector 0. Direction 5 gives {4, 5, 9}: the second quad's edges into
        // and out of corner 5 plus the connector from corner 1.
        Integer[] lineindex = null;
        switch (direction) {
            case 0:
                lineindex = new Integer[]{
                        0, 3, 2 * 4
                };
                break;
            case 1:
                lineindex = new Integer[]{
                        0, 1, 2 * 4 + 1
                };
                break;
            case 2:
                lineindex = new Integer[]{
                        1 * 2, 1, 2 * 5
                };
                break;
            case 3:
                lineindex = new Integer[]{
                        1 * 2, 3, 2 * 5 + 1
                };
                break;
            case 4:
                lineindex = new Integer[]{
                        2 * 2, 3 * 2 + 1, 2 * 4
                };
                break;
            case 5:
                lineindex = new Integer[]{
                        2 * 2, 2 * 2 + 1, 2 * 4 + 1
                };
                break;
            case 6:
                lineindex = new Integer[]{
                        3 * 2, 2 * 2 + 1, 2 * 5
                };
                break;
            case 7:
                lineindex = new Integer[]{
                        3 * 2, 3 * 2 + 1, 2 * 5 + 1
                };
                break;
        }
        return lineindex;
    }

    /**
     * 这里假设矩形的直线或压根直线或，线斜直线，不再验证，否则输出0
     *
     * @param x1
     * @param y1
     * @param x2
     * @param y2
     * @return
     */
    private static float[] getScreenAdaptedLineVertex(float screenWidth,
            float screenHeight, float x1, float y1, float x2, float y2) {
        float[] point1 = new float[]{
                x1, y1
        };
        float[] point2 = new float[]{
                x2, y2
        };
        // Always returns four floats. The accepted modes return the points as moved inside
        // lineFocusScreenXY. The fresh point arrays built above keep that mutation from reaching
        // any caller.
        float[] rtnFloat = null;
        lineFocusScreenXYMode xyMode = DrawBaseGraghUtil.lineFocusScreenXY(
                screenWidth, screenHeight, point1, point2);
        // For modes where part of the segment is on screen, the endpoints as lineFocusScreenXY
        // left them are returned. A segment classified as off screen, or one the classifier cannot
        // place, becomes 0,0,0,0; the callers keep it in place, and checkLineIfNotOnScreenBorder
        // reports it as false.
        switch (xyMode) {
            // 处于线内部模式或双点焦点处于外部模式
            case FOCUS_DOUBLE_POINT:
            case UNFOCUS_INSIDE:
            case FOCUS_ONE_POINT:
                rtnFloat = new float[]{
                        point1[0], point1[1], point2[0], point2[1]
                };
                break;
            case UNFOCUS_OUTSIDE:
            case NULL_MODE:
                rtnFloat = new float[]{
                        0, 0, 0, 0
                };
                break;
        }
        return rtnFloat;
    }

    /**
     * 自动调整线段的端点到屏幕边界
     *
     * @param screenWidth
     * @param screenHeight
     * @param point1
     * @param point2
     * @return
     */
    private static lineFocusScreenXYMode lineFocusScreenXY(float screenWidth,
            float screenHeight, float[] point1, float[] point2) {
        // 线段两端都在屏幕内时直接返回
        float oldX1 = point1[0];
        float oldY1 = point1[1];
        float oldX2 = point2[0];
        float oldY2 = point2[1];
        // When both endpoints are strictly inside there is nothing to clip, and the arrays are
        // left untouched. A point exactly on an edge fails this test and goes through the
        // intersection path.
        if (0 < oldX1 && oldX1 < screenWidth && 0 < oldY1
                && oldY1 < screenHeight && 0 < oldX2 && oldX2 < screenWidth
                && 0 < oldY2 && oldY2 < screenHeight) {
            return lineFocusScreenXYMode.UNFOCUS_INSIDE;
        }

        // 考虑直线平行与坐标轴的问题!!!!!
        // 重新计算四条线与四边的交点
        float[] extendPoints = new float[8];
        // Intersections of the infinite line through the two points with the four screen edges,
        // stored as x,y pairs: top (y = 0), left (x = 0), right (x = screenWidth) and bottom (y =
        // screenHeight). When the endpoints share a y value, the top and bottom divisions give
        // Infinity or NaN and their range tests are false. Likewise, shared x values disable the
        // left and right tests.
        extendPoints[0] = oldX2 - oldY2 * (oldX1 - oldX2) / (oldY1 - oldY2);
        extendPoints[1] = 0;
        extendPoints[2] = 0;
        extendPoints[3] = oldY2 - oldX2 * (oldY1 - oldY2) / (oldX1 - oldX2);
        extendPoints[4] = screenWidth;
        extendPoints[5] = oldY2
                + (screenWidth - oldX2) * (oldY1 - oldY2) / (oldX1 - oldX2);
        extendPoints[6] = oldX2
                + (screenHeight - oldY2) * (oldX1 - oldX2) / (oldY1 - oldY2);
        extendPoints[7] = screenHeight;
        // Each edge whose crossing lies within that edge's span moves one endpoint onto it. Top
        // and left crossings replace the endpoint with the smaller y or x, and right and bottom
        // crossings the one with the larger. Crossings come from the whole line, so an endpoint
        // already on screen is moved too; the branches below restore it. Top and bottom use strict
        // bounds while left and right are inclusive, so a line through a corner is caught by the
        // left or right test. A later test overwrites an earlier one that moved the same endpoint.
        if (extendPoints[0] > 0 && extendPoints[0] < screenWidth) {
            if (oldY1 < oldY2) {
                point1[0] = extendPoints[0];
                point1[1] = 0;
            } else {
                point2[0] = extendPoints[0];
                point2[1] = 0;
            }
        }
        if (extendPoints[3] >= 0 && extendPoints[3] <= screenHeight) {
            if (oldX1 < oldX2) {
                point1[0] = 0;
                point1[1] = extendPoints[3];
            } else {
                point2[0] = 0;
                point2[1] = extendPoints[3];
            }

        }
        if (extendPoints[5] >= 0 && extendPoints[5] <= screenHeight) {
            if (oldX1 < oldX2) {
                point2[0] = screenWidth;
                point2[1] = extendPoints[5];
            } else {
                point1[0] = screenWidth;
                point1[1] = extendPoints[5];
            }
        }
        if (extendPoints[6] > 0 && extendPoints[6] < screenWidth) {
            if (oldY1 < oldY2) {
                point2[0] = extendPoints[6];
                point2[1] = screenHeight;
            } else {
                point1[0] = extendPoints[6];
                point1[1] = screenHeight;
            }
        }
        // 根据端点相对原线段的位置判断线段与屏幕的关系
        float x1 = point1[0];
        // Classification compares each moved coordinate with the original segment. The ratio
        // (oldX2 - oldX1) / (x1 - oldX1) equals 1/t, where t places the moved point along the
        // original segment from point1 (t = 0) to point2 (t = 1). Above 1 means 0 < t < 1,
        // strictly between the endpoints; below 0 means t < 0, behind point1; between 0 and 1
        // means t > 1, past point2. A zero displacement fails its != 0 guard, so a segment whose
        // endpoints share an x or y value, and that was not wholly inside, ends in NULL_MODE.
        float y1 = point1[1];
        // 双端在外
        if ((x1 - oldX1) != 0
                && (oldX2 - oldX1) / (x1 - oldX1) > 1
                && (y1 - oldY1) != 0
                && (oldY2 - oldY1) / (y1 - oldY1) > 1
                && (point2[0] - oldX1) != 0
                && (oldX2 - oldX1) / (point2[0] - oldX1) > 1
                && (point2[1] - oldY1) != 0
                && (oldY2 - oldY1) / (point2[1] - oldY1) > 1) {
            // Both screen crossings lie strictly inside the original segment, so both original
            // endpoints are off screen and the two moved points bound the visible part.
            return lineFocusScreenXYMode.FOCUS_DOUBLE_POINT;
        }
        // 单端在左或上
        else if ((x1 - oldX1) != 0
                && (oldX2 - oldX1) / (x1 - oldX1) < 0
                && (y1 - oldY1) != 0
                && (oldY2 - oldY1) / (y1 - oldY1) < 0
                && (point2[0] - oldX1) != 0
                && (oldX2 - oldX1) / (point2[0] - oldX1) < 0
                && (point2[1] - oldY1) != 0
                && (oldY2 - oldY1) / (point2[1] - oldY1) < 0) {
            // Both crossings lie behind point1, so the on-screen part of the line does not overlap
            // the segment; the caller turns this into zeros.
            return lineFocusScreenXYMode.UNFOCUS_OUTSIDE;
        }
        // 单端在窗外右或下其中之一
        else if ((x1 - oldX1) != 0
                && (oldX2 - oldX1) / (x1 - oldX1) < 0
                && (y1 - oldY1) != 0
                && (oldY2 - oldY1) / (y1 - oldY1) < 0
                && (point2[0] - oldX1) != 0
                && (oldX2 - oldX1) / (point2[0] - oldX1) > 1
                && (point2[1] - oldY1) != 0
                && (oldY2 - oldY1) / (point2[1] - oldY1) > 1) {
            // The first crossing lies behind point1 and the second within the segment, so point1
            // is itself on screen: its original coordinates are restored and only point2 stays
            // clipped. Trace on a 100x100 screen with (50,50) to (150,150): the left and right
            // tests move the points to (0,0) and (100,100), the ratios are -2 and 2, and the
            // result is (50,50)-(100,100).
            point1[0] = oldX1;
            point1[1] = oldY1;
            return lineFocusScreenXYMode.FOCUS_ONE_POINT;
        }
        // 另外一端在左和上
        else if ((x1 - oldX1) != 0
                && (oldX2 - oldX1) / (x1 - oldX1) > 1
                && (y1 - oldY1) != 0
                && (oldY2 - oldY1) / (y1 - oldY1) > 1
                && (point2[0] - oldX1) != 0
                && (oldX2 - oldX1) / (point2[0] - oldX1) > 0
                && (point2[0] - oldX1) != 0
                && (oldX2 - oldX1) / (point2[0] - oldX1) < 1
                && (point2[1] - oldY1) != 0
                && (oldY2 - oldY1) / (point2[1] - oldY1) > 0
                && (point2[1] - oldY1) != 0
                && (oldY2 - oldY1) / (point2[1] - oldY1) < 1) {
            // The first crossing lies within the segment and the second past point2 (ratio between
            // 0 and 1, so t > 1), so point2 is on screen and regains its original coordinates.
            point2[0] = oldX2;
            point2[1] = oldY2;
            return lineFocusScreenXYMode.FOCUS_ONE_POINT;
        }
        // 非以上情况均为无法处理中
        else {
            // Reached when both crossings lie past point2, when the line misses the screen so no
            // point moved, or when any displacement is zero; the caller turns this into zeros.
            return lineFocusScreenXYMode.NULL_MODE;
        }
    }

    /**
     * 按value从小到大排序，返回保持该顺序的LinkedHashMap
     *
     * @param PreSortMap
     * @return
     */
    public static HashMap<Integer, Integer> sortHashMap(
            HashMap<Integer, Integer> PreSortMap) {
        // 转成list排序
        Set<Map.Entry<Integer, Integer>> entrySet = PreSortMap.entrySet();
        // Entries are copied into a list and sorted by ascending value; Collections.sort is
        // stable, so equal values keep the input map's iteration order. The LinkedHashMap rebuilt
        // from the list iterates in that order even though the declared return type is HashMap,
        // and the input map is not modified. For example, {1=30, 2=10, 3=20} iterates as 2, 3, 1.
        ArrayList<Map.Entry<Integer, Integer>> al = new ArrayList<Map.Entry<Integer, Integer>>(
                entrySet);
        Collections.sort(al, new Comparator<Map.Entry<Integer, Integer>>() {
            @Override
            public int compare(Map.Entry<Integer, Integer> ol,
                    Map.Entry<Integer, Integer> ne) {
                return ol.getValue() - ne.getValue();
            }
        });
        // 定义一个LinkedHashMap放置一起按照顺序大小排列的对象
        LinkedHashMap<Integer, Integer> lHsh = new LinkedHashMap<Integer, Integer>();
        for (Map.Entry<Integer, Integer> e : al) {
            lHsh.put(e.getKey(), e.getValue());
        }

        return lHsh;
    }

    /**
     * Result of lineFocusScreenXY. getScreenAdaptedLineVertex keeps the adjusted endpoints for
     * UNFOCUS_INSIDE, FOCUS_DOUBLE_POINT and FOCUS_ONE_POINT, and replaces the segment with zeros
     * for UNFOCUS_OUTSIDE and NULL_MODE.
     */
    public enum lineFocusScreenXYMode {
        /**
         * 无交点可同时容纳外部点和内部点
         */
        UNFOCUS_OUTSIDE,
        /**
         * 线段都在屏幕内部的情形
         */
        UNFOCUS_INSIDE,
        /**
         * 聚焦到屏幕的两个点
         */
        FOCUS_DOUBLE_POINT,
        /**
         * 聚焦到屏幕的一个点处
         */
        FOCUS_ONE_POINT,
        /**
         * 错误情形线段不再屏幕内且和屏幕无交点
         */
        NULL_MODE;
    }

    /**
     * Holds decoded label and icon bitmaps for one Context and composes label bitmaps from them.
     * The resources are decoded once in the constructor and shared by every createTextBmp call, so
     * each new instance decodes them all again.
     */
    public static class PreBmp {

        /**
         * Gap between the label and the icon in density-independent pixels, converted to pixels in
         * the constructor.
         */
        private static final int PIN_BMP_MARGIN_DP = 5;
        private static final int TEXT_PNG_DASHED_RESID = R.drawable.arcsoft_arruler_unit_bg_detecting;
        private static final int TEXT_PNG_UNDASHED_RESID = R.drawable.arcsoft_arruler_unit_bg_confirm;
        private static final int PIN_PNG_UNDASHED_RESID = R.drawable.arcsoft_arruler_op_pin;
        private static final int DELETE_PNG_DASHED_RESID = R.drawable.arcsoft_arruler_op_delete;

        //
        // 可以复用而且只需要产生一次的关于距离和文本Bitmap的内容
        //
        private NinePatch p9DashedNP;
        private NinePatch p9UndashedNP;
        private Bitmap p9DashedResourceBmp;
        private Bitmap p9UndashedResourceBmp;
        private Bitmap pinBmp;
        private Bitmap deleteBmp;
        /**
         * Both sizes are read from the dashed image and used for either label style; p9Height is
         * the height of every bitmap createTextBmp returns.
         */
        private int p9Width;
        private int p9Height;
        private int pinBmpWidth;
        private int pinBmpHeight;
        /**
         * Already in pixels: 5 dp at density 2.0 gives 10 px, and because the int cast truncates,
         * density 1.5 gives 7 rather than 7.5.
         */
        private int pinBmpMarginPX;
        private float density;
        private Context context;

        public PreBmp(Context context) {
            this.context = context;
            p9DashedResourceBmp = BitmapFactory.decodeResource(context.getResources(), TEXT_PNG_DASHED_RESID);
            p9UndashedResourceBmp = BitmapFactory.decodeResource(context.getResources(), TEXT_PNG_UNDASHED_RESID);
            pinBmp = BitmapFactory.decodeResource(context.getResources(), PIN_PNG_UNDASHED_RESID);
            deleteBmp = BitmapFactory.decodeResource(context.getResources(), DELETE_PNG_DASHED_RESID);
            // The chunk read from each decoded nine-patch resource gives NinePatch its stretchable
            // regions, so the label background can be drawn at any width without stretching its
            // fixed borders.
            p9DashedNP = new NinePatch(p9DashedResourceBmp, p9DashedResourceBmp.getNinePatchChunk(), null);
            p9UndashedNP = new NinePatch(p9UndashedResourceBmp, p9UndashedResourceBmp.getNinePatchChunk(), null);
            p9Width = p9DashedResourceBmp.getWidth();
            p9Height = p9DashedResourceBmp.getHeight();
            pinBmpWidth = pinBmp.getWidth();
            pinBmpHeight = pinBmp.getHeight();
            density = context.getResources().getDisplayMetrics().density;
            pinBmpMarginPX = (int) (PIN_BMP_MARGIN_DP * density);

        }

        public Bitmap createTextBmp(int width, boolean dashed, boolean withPin, int radioMode) {

            // Each call allocates a new ARGB_8888 bitmap of width by p9Height; createBitmap
            // rejects a width of zero or less.
            Bitmap threePatchBitmap = Bitmap.createBitmap(width, p9Height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(threePatchBitmap);
            RectF rectDst = new RectF(0, 0, width, p9Height);

            // With radioMode 0, the dashed flag picks the dashed or undashed background; any other
            // radioMode draws the undashed background for both flag values.
            switch (radioMode) {
                case 0:
                    if (dashed) {
                        p9DashedNP.draw(canvas, rectDst);
                    } else {
                        p9UndashedNP.draw(canvas, rectDst);
                    }
                    break;
                default:
                    if (dashed) {
                        p9UndashedNP.draw(canvas, rectDst);
                    } else {
                        p9UndashedNP.draw(canvas, rectDst);
                    }
                    break;
            }
            // The wider bitmap holds the label at the left and the icon, top-aligned, after the
            // margin: the pin when dashed, the delete icon otherwise. For width 200, a 10 px
            // margin and a 40 px pin, the result is 250 px wide.
            if (withPin) {
                Bitmap withPinBmp = Bitmap.createBitmap(width + pinBmpMarginPX + pinBmpWidth, p9Height,
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(withPinBmp);
                Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
                p.setDither(true);
                c.drawBitmap(threePatchBitmap, 0, 0, p);
                if (dashed) {
                    c.drawBitmap(pinBmp, width + pinBmpMarginPX, 0, p);
                } else {
                    c.drawBitmap(deleteBmp, width + pinBmpMarginPX, 0, p);
                }
                return withPinBmp;
            } else {
                return threePatchBitmap;
            }
        }

        /**
         * Four lists split by the two createTextBmp flags, pin or not and dashed or not, each
         * holding BufferBitmap entries that pair a bitmap with its size.
         */
        private ArrayList<BufferBitmap> withoutPinDashedBitmapsBuffer = new ArrayList<BufferBitmap>();
        private ArrayList<BufferBitmap> withoutPinUndashedBitmapsBuffer = new ArrayList<BufferBitmap>();
        private ArrayList<BufferBitmap> withPinDashedBitmapsBuffer = new ArrayList<BufferBitmap>();
        private ArrayList<BufferBitmap> withPinUndashedBitmapsBuffer = new ArrayList<BufferBitmap>();

        public Bitmap getDeleteBmp() {
            return deleteBmp;
        }

        public NinePatch getP9DashedNP() {
            return p9DashedNP;
        }

        public Bitmap getP9DashedResourceBmp() {
            return p9DashedResourceBmp;
        }

        /**
         * Height of every bitmap createTextBmp returns, with or without the icon.
         */
        public int getP9Height() {
            return p9Height;
        }

        public NinePatch getP9UndashedNP() {
            return p9UndashedNP;
        }

        public Bitmap getP9UndashedResourceBmp() {
            return p9UndashedResourceBmp;
        }

        public int getP9Width() {
            return p9Width;
        }

        public Bitmap getPinBmp() {
            return pinBmp;
        }

        public int getPinBmpHeight() {
            return pinBmpHeight;
        }

        /**
         * Already in pixels; it is the gap createTextBmp leaves between the label and the icon.
         */
        public int getPinBmpMarginPX() {
            return pinBmpMarginPX;
        }

        public int getPinBmpWidth() {
            return pinBmpWidth;
        }

        /**
         * Inner, non-static class, so each instance is created through a PreBmp instance. Width
         * and height are stored apart from the bitmap and can be changed through the setters, so
         * nothing here checks them against the bitmap's own size.
         */
        public class BufferBitmap {
            private int width;
            private int height;
            private Bitmap bitmap;

            public BufferBitmap(int width, int height, Bitmap bitmap) {
                this.width = width;
                this.height = height;
                this.bitmap = bitmap;
            }

            public Bitmap getBitmap() {
                return bitmap;
            }

            public int getHeight() {
                return height;
            }

            public int getWidth() {
                return width;
            }

            public void setBitmap(Bitmap bitmap) {
                this.bitmap = bitmap;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public void setWidth(int width) {
                this.width = width;
            }

        }
    }

}

/*
 * Draws measurement overlays onto an Android Canvas by stamping drawable resources: markers are
 * centered on single points, and line shapes are stretched and rotated to span two points. There
 * is a point method and a line method for each shape kind (ellipse, human, cube, rect, line), and
 * each one picks a dashed or undashed resource. The cube methods also pick a back or front layer.
 * The Shell methods walk flat float arrays of x,y coordinates and hand each point or segment to
 * the single-item methods. Line methods get their length from RenderSurfaceView.distanceP2P and
 * put the canvas matrix back with save/restore before returning.
 */
package com.arcsoft.libarruler.fragment.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.arcsoft.libarruler.R;

/**
 * Holds no fields and every method is static, so callers can draw from any draw pass in any order
 * without setup.
 */
public class DrawXML {

    // region 辅助函数

    public static void drawPointXML4EllipseShell(@NonNull Canvas canvas, @NonNull Context context, @NonNull float[] points, boolean isDashed) {
        for (int i = 0; i < points.length / 2; i++) {
            drawPointXML4Ellipse(canvas, context, new float[]{points[2*i], points[2*i + 1]}, isDashed);
        }
    }
    /**
     * Every 4 floats (x1,y1,x2,y2) form an independent segment, and segments are not chained. With
     * 10 floats, 2 segments are drawn and the last 2 values are ignored.
     */
    public static void drawLineXML4EllipseShell(@NonNull Canvas canvas, @NonNull Context context, @NonNull float[] points, boolean isDashed) {
        for (int i = 0; i < points.length / 4; i++) {
            drawLineXML4Ellipse(canvas, context, new float[]{points[4*i], points[4*i + 1]}, new float[]{points[4*i + 2], points[4*i + 3]}, isDashed);
        }
    }
    public static void drawPointXML4Ellipse(@NonNull Canvas canvas, @NonNull Context context, @SuppressWarnings("NullableProblems") @NonNull float[] point, boolean isDashed) {
        float x = point[0];
        float y = point[1];

        Drawable ellipsePointShape = context.getDrawable(isDashed ? R.drawable.a_ellipse_dashed_point_shape : R.drawable.a_ellipse_undashed_point_shape);
        // Centers the drawable on (x,y) at its intrinsic size. The half size uses int division
        // before the float subtraction: with width 25 and x 100.6, half is 12, so left is
        // (int)88.6 = 88 and right is (int)112.6 = 112. Odd sizes therefore come out one pixel
        // narrower.
        ellipsePointShape.setBounds(new Rect((int)(x - ellipsePointShape.getIntrinsicWidth() / 2),
                (int)(y - ellipsePointShape.getIntrinsicHeight() / 2), (int)(x + ellipsePointShape.getIntrinsicWidth() / 2),
                (int)(y + ellipsePointShape.getIntrinsicHeight() / 2)));
        ellipsePointShape.draw(canvas);
    }
    public static void drawLineXML4Ellipse(@NonNull Canvas canvas, @NonNull Context context, @SuppressWarnings("NullableProblems") @NonNull float[] point1, @SuppressWarnings("NullableProblems") @NonNull float[] point2, boolean isDashed) {
        // A zero length draws nothing. It also keeps the atan below away from a 0/0 division.
        double distance = RenderSurfaceView.distanceP2P(point1, point2);
        if (distance == 0) {
            return;
        }

        float point1_x = point1[0];
        float point2_x = point2[0];
        float point1_y = point1[1];
        float point2_y = point2[1];

        // Uses atan of dy/dx, which keeps the angle within -90..90 degrees. (0,0) to (10,10) gives
        // 45 degrees, and swapping the endpoints gives the same angle. When dx is 0, float
        // division yields an infinity and atan returns ±π/2, which draws the segment vertically.
        double slope = Math.atan((point2_y - point1_y) / (point2_x - point1_x));
        // Saving before translate and rotate lets restore hand the caller back its original
        // matrix. Without the pair, every later drawing on this canvas would stay shifted and
        // rotated.
        canvas.save();
        // Moving the origin to the segment midpoint lets the bounds below sit symmetrically around
        // zero along the rotated x axis.
        canvas.translate((point1_x + point2_x) / 2, (point1_y + point2_y) / 2);
        canvas.rotate((float)Math.toDegrees(slope));
        Drawable ellipseLineShape = context.getDrawable(isDashed ? R.drawable.a_ellipse_dashed_line_shape : R.drawable.a_ellipse_undashed_line_shape);
        // The cast applies to the distance before the halving. A distance of 101.7 gives -101/2 =
        // -50 and 101/2 = 50, so the shape is 100 wide, centered across the line's thickness.
        ellipseLineShape.setBounds(new Rect((int)-distance / 2, -ellipseLineShape.getIntrinsicHeight() / 2,
                (int)distance / 2, ellipseLineShape.getIntrinsicHeight() / 2));
        ellipseLineShape.draw(canvas);
        canvas.restore();
    }


    /**
     * Same pairing as the ellipse point shell, using the human marker resources.
     */
    public static void drawPointXML4HumanShell(@NonNull Canvas canvas, @NonNull Context context, @NonNull float[] points, boolean isDashed) {
        for (int i = 0; i < points.length / 2; i++) {
            drawPointXML4Human(canvas, context, new float[]{points[2*i], points[2*i + 1]}, isDashed);
        }
    }
    /**
     * Groups 4 floats per independent segment, as in the ellipse line shell, but with the human
     * line resources.
     */
    public static void drawLineXML4HumanShell(@NonNull Canvas canvas, @NonNull Context context, @NonNull float[] points, boolean isDashed) {
        for (int i = 0; i < points.length / 4; i++) {
            drawLineXML4Human(canvas, context, new float[]{points[4*i], points[4*i + 1]}, new float[]{points[4*i + 2], points[4*i + 3]}, isDashed);
        }
    }
    /**
     * Chains consecutive points, so n points give n-1 segments. Eight floats make 4 points and 3
     * segments: p0-p1, p1-p2 and p2-p3. The chain is not closed unless the caller repeats the
     * first point, and fewer than 4 floats draws nothing.
     */
    public static void drawCircleXML4HumanShell(@NonNull Canvas canvas, @NonNull Context context, @NonNull float[] points, boolean isDashed) {
        for (int i = 0; i < points.length / 2 - 1; i++) {
            drawLineXML4Human(canvas, context, new float[]{points[2*i], points[2*i + 1]}, new float[]{points[2*i + 2], points[2*i + 3]}, isDashed);
        }
    }
    /**
     * Centers the human marker on the point using the same int-halved intrinsic bounds as the
     * ellipse marker.
     */
    public static void drawPointXML4Human(@NonNull Canvas canvas, @NonNull Context context, @SuppressWarnings("NullableProblems") @NonNull float[] point, boolean isDashed) {
        float x = point[0];
        float y = point[1];

        Drawable humanPointShape = context.getDrawable(isDashed ? R.drawable.a_human_dashed_point_shape : R.drawable.a_human_undashed_point_shape);
        humanPointShape.setBounds(new Rect((int)(x - humanPointShape.getIntrinsicWidth() / 2),
                (int)(y - humanPointShape.getIntrinsicHeight() / 2), (int)(x + humanPointShape.getIntrinsicWidth() / 2),
                (int)(y + humanPointShape.getIntrinsicHeight() / 2)));
        humanPointShape.draw(canvas);


    }
    /**
     * Follows the same midpoint, rotate and stretch steps as drawLineXML4Ellipse, only with the
     * human line resources.
     */
    public static void drawLineXML4Human(@NonNull Canvas canvas, @NonNull Context context, @SuppressWarnings("NullableProblems") @NonNull float[] point1, @SuppressWarnings("NullableProblems") @NonNull float[] point2, boolean isDashed) {
        double distance = RenderSurfaceView.distanceP2P(point1, point2);
        if (distance == 0) {
            return;
        }

        float point1_x = point1[0];
        float point2_x = point2[0];
        float point1_y = point1[1];
        float point2_y = point2[1];

        double slope = Math.atan((point2_y - point1_y) / (point2_x - point1_x));
        canvas.save();
        canvas.translate((point1_x + point2_x) / 2, (point1_y + point2_y) / 2);
        canvas.rotate((float)Math.toDegrees(slope));
        Drawable humanLineShape = context.getDrawable(isDashed ? R.drawable.a_human_dashed_line_shape : R.drawable.a_human_undashed_line_shape);
        humanLineShape.setBounds(new Rect((int)-distance / 2, -humanLineShape.getIntrinsicHeight() / 2,
                (int)distance / 2, humanLineShape.getIntrinsicHeight() / 2));
        humanLineShape.draw(canvas);
        canvas.restore();
    }


    /**
     * Passes isBack2Front through unchanged, so every marker in one call uses the same layer.
     */
    public static void drawPointXML4CubeShell(@NonNull Canvas canvas, @NonNull Context context, @NonNull float[] points, boolean isDashed, boolean isBack2Front) {
        for (int i = 0; i < points.length / 2; i++) {
            drawPointXML4Cube(canvas, context, new float[]{points[2*i], points[2*i + 1]}, isDashed, isBack2Front);
        }
    }
    /**
     * Each group of 4 floats is one segment, and all segments share the given dashed and layer
     * choice.
     */
    public static void drawLineXML4CubeShell(@NonNull Canvas canvas, @NonNull Context context, @NonNull float[] points, boolean isDashed, boolean isBack2Front) {
        for (int i = 0; i < points.length / 4; i++) {
            drawLineXML4Cube(canvas, context, new float[]{points[4*i], points[4*i + 1]}, new float[]{points[4*i + 2], points[4*i + 3]}, isDashed, isBack2Front);
        }
    }
    public static void drawPointXML4Cube(@NonNull Canvas canvas, @NonNull Context context, @SuppressWarnings("NullableProblems") @NonNull float[] point, boolean isDashed, boolean isBack2Front) {
        float x = point[0];
        float y = point[1];

        // Picks one of four resources: isDashed selects dashed or undashed, then isBack2Front
        // selects the back or front layer.
        Drawable cubePointLayerShape = context.getDrawable(isDashed ?
                (isBack2Front ? R.drawable.a_cube_dashed_back_point_layer_shape : R.drawable.a_cube_dashed_front_point_layer_shape)
                : (isBack2Front ? R.drawable.a_cube_undashed_back_point_layer_shape : R.drawable.a_cube_undashed_front_point_layer_shape));
        cubePointLayerShape.setBounds(new Rect((int)(x - cubePointLayerShape.getIntrinsicWidth() / 2),
                (int)(y - cubePointLayerShape.getIntrinsicHeight() / 2), (int)(x + cubePointLayerShape.getIntrinsicWidth() / 2),
                (int)(y + cubePointLayerShape.getIntrinsicHeight() / 2)));
        cubePointLayerShape.draw(canvas);
    }
    /**
     * Differs from the other line methods only in the bounds: the shape is lengthened by its own
     * thickness.
     */
    public static void drawLineXML4Cube(@NonNull Canvas canvas, @NonNull Context context, @NonNull float[] point1, @NonNull float[] point2, boolean isDashed, boolean isBack2Front) {
        double distance = RenderSurfaceView.distanceP2P(point1, point2);
        if (distance == 0) {
            return;
        }

        float point1_x = point1[0];
        float point2_x = point2[0];
        float point1_y = point1[1];
        float point2_y = point2[1];

        double slope = Math.atan((point2_y - point1_y) / (point2_x - point1_x));
        canvas.save();
        canvas.translate((point1_x + point2_x) / 2, (point1_y + point2_y) / 2);
        canvas.rotate((float)Math.toDegrees(slope));
        Drawable cubeLineLayerShape = context.getDrawable(isDashed ?
                (isBack2Front ? R.drawable.a_cube_dashed_back_line_layer_shape
                        : R.drawable.a_cube_dashed_front_line_layer_shape)
                : (isBack2Front ? R.drawable.a_cube_undashed_back_line_layer_shape
                        : R.drawable.a_cube_undashed_front_line_layer_shape));
        // The width is distance plus intrinsic height, so the shape overshoots each endpoint by
        // half its height. With distance 100 and height 20, it spans -60..60, covering 10 pixels
        // past each corner point.
        cubeLineLayerShape.setBounds(new Rect((int)-(distance + cubeLineLayerShape.getIntrinsicHeight()) / 2,
                -cubeLineLayerShape.getIntrinsicHeight() / 2,
                (int)(distance + cubeLineLayerShape.getIntrinsicHeight()) / 2,
                cubeLineLayerShape.getIntrinsicHeight() / 2));
        cubeLineLayerShape.draw(canvas);
        canvas.restore();
    }


    /**
     * Pairs floats into rect markers. An odd trailing value is ignored.
     */
    public static void drawPointXML4RectShell(@NonNull Canvas canvas, @NonNull Context context, @NonNull float[] points, boolean isDashed) {
        for (int i = 0; i < points.length / 2; i++) {
            drawPointXML4Rect(canvas, context, new float[]{points[2*i], points[2*i + 1]}, isDashed);
        }
    }
    /**
     * Treats each 4-float group as one rect edge. Edges are drawn independently.
     */
    public static void drawLineXML4RectShell(@NonNull Canvas canvas, @NonNull Context context, @NonNull float[] points, boolean isDashed) {
        for (int i = 0; i < points.length / 4; i++) {
            drawLineXML4Rect(canvas, context, new float[]{points[4*i], points[4*i + 1]}, new float[]{points[4*i + 2], points[4*i + 3]}, isDashed);
        }
    }
    /**
     * Centers the rect marker on the point with int-halved intrinsic bounds.
     */
    public static void drawPointXML4Rect(@NonNull Canvas canvas, @NonNull Context context, @SuppressWarnings("NullableProblems") @NonNull float[] point, boolean isDashed) {
        float x = point[0];
        float y = point[1];

        Drawable rectPointShape = context.getDrawable(isDashed ? R.drawable.a_rect_dashed_point_shape : R.drawable.a_rect_undashed_point_shape);
        rectPointShape.setBounds(new Rect((int)(x - rectPointShape.getIntrinsicWidth() / 2),
                (int)(y - rectPointShape.getIntrinsicHeight() / 2), (int)(x + rectPointShape.getIntrinsicWidth() / 2),
                (int)(y + rectPointShape.getIntrinsicHeight() / 2)));
        rectPointShape.draw(canvas);
    }
    /**
     * Uses the same rotation setup as the other line methods, but the band is placed off-center
     * across the line.
     */
    public static void drawLineXML4Rect(@NonNull Canvas canvas, @NonNull Context context, @SuppressWarnings("NullableProblems") @NonNull float[] point1, @SuppressWarnings("NullableProblems") @NonNull float[] point2, boolean isDashed) {
        double distance = RenderSurfaceView.distanceP2P(point1, point2);
        if (distance == 0) {
            return;
        }

        float point1_x = point1[0];
        float point2_x = point2[0];
        float point1_y = point1[1];
        float point2_y = point2[1];

        double slope = Math.atan((point2_y - point1_y) / (point2_x - point1_x));
        canvas.save();
        canvas.translate((point1_x + point2_x) / 2, (point1_y + point2_y) / 2);
        canvas.rotate((float)Math.toDegrees(slope));
        Drawable rectLineLayerShape = context.getDrawable(isDashed ? R.drawable.a_rect_dashed_line_layer_shape : R.drawable.a_rect_undashed_line_layer_shape);
        // Extends each end by a quarter of the height and places the band from -h/4 to 3h/4 across
        // the line. With distance 100 and height 20, the bounds are -55,-5 to 55,15, so most of
        // the band lies on the rotated positive-y side. Because the atan angle ignores endpoint
        // order, that side stays the same when point1 and point2 swap.
        rectLineLayerShape.setBounds(new Rect((int)(-distance) / 2 - rectLineLayerShape.getIntrinsicHeight() / 4,
                -rectLineLayerShape.getIntrinsicHeight() / 4,
                (int)distance / 2 + rectLineLayerShape.getIntrinsicHeight() / 4,
                rectLineLayerShape.getIntrinsicHeight() * 3 / 4));
        rectLineLayerShape.draw(canvas);
        canvas.restore();
    }


    /**
     * Pairs floats into line-tool markers. An odd trailing value is ignored.
     */
    public static void drawPointXML4LineShell(@NonNull Canvas canvas, @NonNull Context context, @NonNull float[] points, boolean isDashed) {
        for (int i = 0; i < points.length / 2; i++) {
            drawPointXML4Line(canvas, context, new float[]{points[2*i], points[2*i + 1]}, isDashed);
        }
    }
    /**
     * Each 4-float group becomes one line-tool segment, drawn on its own.
     */
    public static void drawLineXML4LineShell(@NonNull Canvas canvas, @NonNull Context context, @NonNull float[] points, boolean isDashed) {
        for (int i = 0; i < points.length / 4; i++) {
            drawLineXML4Line(canvas, context, new float[]{points[4*i], points[4*i + 1]}, new float[]{points[4*i + 2], points[4*i + 3]}, isDashed);
        }
    }
    /**
     * Centers the line-tool marker on the point using its intrinsic size.
     */
    public static void drawPointXML4Line(@NonNull Canvas canvas, @NonNull Context context, @SuppressWarnings("NullableProblems") @NonNull float[] point, boolean isDashed) {
        float x = point[0];
        float y = point[1];

        Drawable linePointShape = context.getDrawable(isDashed ? R.drawable.a_line_dashed_point_shape : R.drawable.a_line_undashed_point_shape);
        linePointShape.setBounds(new Rect((int)(x - linePointShape.getIntrinsicWidth() / 2),
                (int)(y - linePointShape.getIntrinsicHeight() / 2), (int)(x + linePointShape.getIntrinsicWidth() / 2),
                (int)(y + linePointShape.getIntrinsicHeight() / 2)));
        linePointShape.draw(canvas);
    }
    /**
     * Same steps as drawLineXML4Ellipse with the line-tool resources: an early return on zero
     * length, then the rotated, centered stretch.
     */
    public static void drawLineXML4Line(@NonNull Canvas canvas, @NonNull Context context, @SuppressWarnings("NullableProblems") @NonNull float[] point1, @SuppressWarnings("NullableProblems") @NonNull float[] point2, boolean isDashed) {
        double distance = RenderSurfaceView.distanceP2P(point1, point2);
        if (distance == 0) {
            return;
        }

        float point1_x = point1[0];
        float point2_x = point2[0];
        float point1_y = point1[1];
        float point2_y = point2[1];

        double slope = Math.atan((point2_y - point1_y) / (point2_x - point1_x));
        canvas.save();
        canvas.translate((point1_x + point2_x) / 2, (point1_y + point2_y) / 2);
        canvas.rotate((float)Math.toDegrees(slope));
        Drawable lineLineShape = context.getDrawable(isDashed ? R.drawable.a_line_dashed_line_shape : R.drawable.a_line_undashed_line_shape);
        // Spans exactly the truncated distance, centered on the midpoint, so unlike the cube and
        // rect variants it does not extend past the endpoints.
        lineLineShape.setBounds(new Rect((int)-distance / 2, -lineLineShape.getIntrinsicHeight() / 2,
                (int)distance / 2, lineLineShape.getIntrinsicHeight() / 2));
        lineLineShape.draw(canvas);
        canvas.restore();
    }

    // endregion


}

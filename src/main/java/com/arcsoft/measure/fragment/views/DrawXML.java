/*
 * Draws measurement markers by placing drawable resources on a canvas: each point gets a drawable
 * centred on it at its intrinsic size, and each segment gets a drawable rotated to the segment's
 * angle and stretched to its length. The resource chosen depends on the shape kind, on isCreating
 * for the dashed or undashed variant, and for cubes also on isBack. The Shell methods unpack flat
 * float arrays, 2 floats per point or 4 per segment, and call the single-item methods in array
 * order, so later items paint over earlier ones.
 */
package com.arcsoft.measure.fragment.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.arcsoft.measure.fragment.utils.DrawBaseGraphUtilII;
import com.samsung.android.ruler.R;

public class DrawXML{

    /**
     * Centres the drawable on startPoint at its intrinsic size; the halves use integer division,
     * so an odd size loses a pixel. Example: width 25 at x 100 gives left 88 and right 112, 24
     * wide.
     */
    public static void drawPointXML4Ellipse(Canvas canvas,Context context, float[] startPoint, boolean isCreating) {
        float x = startPoint[0];
        float y = startPoint[1];

        Drawable shape = context.getDrawable(isCreating? R.drawable.a_ellipse_dashed_point_shape : R.drawable.a_ellipse_undashed_point_shape);
        shape.setBounds(new Rect((int)(x - shape.getIntrinsicWidth()/2),
                (int)(y - shape.getIntrinsicHeight()/2),
                (int)(x + shape.getIntrinsicWidth()/2),
                (int)(y + shape.getIntrinsicHeight()/2)));
        shape.draw(canvas);
    }

    public static void drawLineXML4Ellipse(Canvas canvas,Context context, float[] startPoint, float[] endPoint, boolean isCreating) {

        double distance = DrawBaseGraphUtilII.distanceP2P(startPoint, endPoint);
        // A zero distance draws nothing.
        if (distance == 0) {
            return;
        }
        float centerX = (startPoint[0] + endPoint[0]) / 2;
        float centerY = (startPoint[1] + endPoint[1]) / 2;
        // atan of the slope lies between -90 and 90 degrees, so a segment and its reverse get the
        // same angle, which suits bounds that are symmetric about the centre. A vertical segment
        // divides by zero in float, giving an infinite slope and an angle of plus or minus 90
        // degrees.
        double radianAngle = Math.atan((endPoint[1] - startPoint[1]) / (endPoint[0] - startPoint[0]));

        // save and restore bracket the translate and rotate so they affect only this drawable;
        // without restore, every later draw on this canvas would stay moved and rotated.
        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(radianAngle));

        Drawable shape = context.getDrawable(isCreating? R.drawable.a_ellipse_dashed_line_shape : R.drawable.a_ellipse_undashed_line_shape);
        // In the rotated frame the segment runs along x from -distance/2 to distance/2 around the
        // origin, and the drawable's intrinsic height is split evenly across the line.
        shape.setBounds(new Rect((int)(-distance/2), -shape.getIntrinsicHeight()/2, (int)(distance/2), shape.getIntrinsicHeight()/2));
        shape.draw(canvas);
        canvas.restore();
    }

    /**
     * Same centring as drawPointXML4Ellipse, using the rect point resources.
     */
    public static void drawPointXML4Rect(Canvas canvas,Context context, float[] startPoint, boolean isCreating) {
        float x = startPoint[0];
        float y = startPoint[1];

        Drawable shape = context.getDrawable(isCreating? R.drawable.a_rect_dashed_point_shape : R.drawable.a_rect_undashed_point_shape);
        shape.setBounds(new Rect((int)(x - shape.getIntrinsicWidth()/2),
                (int)(y - shape.getIntrinsicHeight()/2),
                (int)(x + shape.getIntrinsicWidth()/2),
                (int)(y + shape.getIntrinsicHeight()/2)));
        shape.draw(canvas);
    }

    /**
     * Same translate, rotate and restore steps as drawLineXML4Ellipse; only the bounds differ.
     */
    public static void drawLineXML4Rect(Canvas canvas,Context context, float[] startPoint, float[] endPoint, boolean isCreating) {

        double distance = DrawBaseGraphUtilII.distanceP2P(startPoint, endPoint);
        if (distance == 0) {
            return;
        }
        float centerX = (startPoint[0] + endPoint[0]) / 2;
        float centerY = (startPoint[1] + endPoint[1]) / 2;
        double radianAngle = Math.atan((endPoint[1] - startPoint[1]) / (endPoint[0] - startPoint[0]));

        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(radianAngle));

        Drawable shape = context.getDrawable(isCreating? R.drawable.a_rect_dashed_line_layer_shape : R.drawable.a_rect_undashed_line_layer_shape);
        // The band extends past each end by a quarter of its intrinsic height and sits mostly
        // below the axis. Example: distance 100 and height 40 give Rect(-60, -10, 60, 30).
        shape.setBounds(new Rect((int)(-distance/2) - shape.getIntrinsicHeight()/4, -shape.getIntrinsicHeight()/4, (int)(distance/2) + shape.getIntrinsicHeight()/4, (shape.getIntrinsicHeight()* 3/4)));
        shape.draw(canvas);
        canvas.restore();
    }

    /**
     * Same centring as the other point methods, using the line point resources.
     */
    public static void drawPointXML4Line(Canvas canvas,Context context, float[] startPoint, boolean isCreating) {
        float x = startPoint[0];
        float y = startPoint[1];

        Drawable shape = context.getDrawable(isCreating? R.drawable.a_line_dashed_point_shape : R.drawable.a_line_undashed_point_shape);
        shape.setBounds(new Rect((int)(x - shape.getIntrinsicWidth()/2),
                (int)(y - shape.getIntrinsicHeight()/2),
                (int)(x + shape.getIntrinsicWidth()/2),
                (int)(y + shape.getIntrinsicHeight()/2)));
        shape.draw(canvas);
    }

    public static void drawLineXML4Line(Canvas canvas,Context context, float[] startPoint, float[] endPoint, boolean isCreating) {

        double distance = DrawBaseGraphUtilII.distanceP2P(startPoint, endPoint);
        if (distance == 0) {
            return;
        }
        float centerX = (startPoint[0] + endPoint[0]) / 2;
        float centerY = (startPoint[1] + endPoint[1]) / 2;
        double radianAngle = Math.atan((endPoint[1] - startPoint[1]) / (endPoint[0] - startPoint[0]));

        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(radianAngle));

        // Bounds are the same centred band as the ellipse line.
        Drawable shape = context.getDrawable(isCreating? R.drawable.a_line_dashed_line_shape : R.drawable.a_line_undashed_line_shape);
        shape.setBounds(new Rect((int)(-distance/2), -shape.getIntrinsicHeight()/2, (int)(distance/2), shape.getIntrinsicHeight()/2));
        shape.draw(canvas);
        canvas.restore();
    }

    /**
     * Same centring as the other point methods, using the human point resources.
     */
    public static void drawPointXML4Human(Canvas canvas,Context context, float[] startPoint, boolean isCreating) {
        float x = startPoint[0];
        float y = startPoint[1];

        Drawable shape = context.getDrawable(isCreating? R.drawable.a_human_dashed_point_shape : R.drawable.a_human_undashed_point_shape);
        shape.setBounds(new Rect((int)(x - shape.getIntrinsicWidth()/2),
                (int)(y - shape.getIntrinsicHeight()/2),
                (int)(x + shape.getIntrinsicWidth()/2),
                (int)(y + shape.getIntrinsicHeight()/2)));
        shape.draw(canvas);
    }

    /**
     * Same steps as drawLineXML4Ellipse with the human resources; drawCircleXML4HumanShell also
     * routes its polygon edges here.
     */
    public static void drawLineXML4Human(Canvas canvas,Context context, float[] startPoint, float[] endPoint, boolean isCreating) {

        double distance = DrawBaseGraphUtilII.distanceP2P(startPoint, endPoint);
        if (distance == 0) {
            return;
        }
        float centerX = (startPoint[0] + endPoint[0]) / 2;
        float centerY = (startPoint[1] + endPoint[1]) / 2;
        double radianAngle = Math.atan((endPoint[1] - startPoint[1]) / (endPoint[0] - startPoint[0]));

        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(radianAngle));

        Drawable shape = context.getDrawable(isCreating? R.drawable.a_human_dashed_line_shape : R.drawable.a_human_undashed_line_shape);
        shape.setBounds(new Rect((int)(-distance/2), -shape.getIntrinsicHeight()/2, (int)(distance/2), shape.getIntrinsicHeight()/2));
        shape.draw(canvas);
        canvas.restore();
    }

    public static void drawLineXML4Cube(Canvas canvas,Context context, float[] startPoint, float[] endPoint, boolean isCreating, boolean isBack) {

        double distance = DrawBaseGraphUtilII.distanceP2P(startPoint, endPoint);
        if (distance == 0) {
            return;
        }
        float centerX = (startPoint[0] + endPoint[0]) / 2;
        float centerY = (startPoint[1] + endPoint[1]) / 2;
        double radianAngle = Math.atan((endPoint[1] - startPoint[1]) / (endPoint[0] - startPoint[0]));

        canvas.save();
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(radianAngle));

        // isCreating picks dashed or undashed and isBack picks back or front, four resources in
        // all.
        Drawable shape;
        if(isCreating){
            shape = context.getDrawable(isBack? R.drawable.a_cube_dashed_back_line_layer_shape : R.drawable.a_cube_dashed_front_line_layer_shape);
        }else{
            shape = context.getDrawable(isBack? R.drawable.a_cube_undashed_back_line_layer_shape : R.drawable.a_cube_undashed_front_line_layer_shape);
        }
        // The band is lengthened by its intrinsic height, half at each end, so it runs past both
        // endpoints. Example: distance 100 and height 20 give Rect(-60, -10, 60, 10).
        shape.setBounds(new Rect((int)(-(distance + shape.getIntrinsicHeight())/2), -shape.getIntrinsicHeight()/2, (int)((distance + shape.getIntrinsicHeight())/2), shape.getIntrinsicHeight()/2));
        shape.draw(canvas);
        canvas.restore();
    }

    public static void drawPointXML4Cube(Canvas canvas,Context context, float[] startPoint, boolean isCreating, boolean isBack) {
        float x = startPoint[0];
        float y = startPoint[1];

        // Picks among four point resources by the same two flags as drawLineXML4Cube, then centres
        // the chosen one on the point.
        Drawable shape;
        if(isCreating){
            shape = context.getDrawable(isBack? R.drawable.a_cube_dashed_back_point_layer_shape : R.drawable.a_cube_dashed_front_point_layer_shape);
        }else{
            shape = context.getDrawable(isBack? R.drawable.a_cube_undashed_back_point_layer_shape : R.drawable.a_cube_undashed_front_point_layer_shape);
        }
        shape.setBounds(new Rect((int)(x - shape.getIntrinsicWidth()/2),
                (int)(y - shape.getIntrinsicHeight()/2),
                (int)(x + shape.getIntrinsicWidth()/2),
                (int)(y + shape.getIntrinsicHeight()/2)));
        shape.draw(canvas);
    }

    /** draw the line


     */
    public static void drawLineXML4LineShell(Canvas canvas,Context context, float[] startPoints, boolean isCreating) {
        // Reads 4 floats per segment; trailing values short of a full segment are ignored, and an
        // empty array draws nothing.
        for (int i = 0; i < (startPoints.length / 4); i++) {
            float[] startPoint = new float[2];
            startPoint[0] = startPoints[i * 4 + 0];
            startPoint[1] = startPoints[i * 4 + 1];
            float[] endPoint = new float[2];
            endPoint[0] = startPoints[i * 4 + 2];
            endPoint[1] = startPoints[i * 4 + 3];

            drawLineXML4Line(canvas, context, startPoint, endPoint, isCreating);
        }
    }

    public static void drawPointXML4LineShell(Canvas canvas,Context context, float[] startPoints, boolean isCreating) {
        // Reads 2 floats per point; an odd trailing value is ignored.
        for (int i = 0; i < (startPoints.length / 2); i++) {
            float[] startPoint = new float[2];
            startPoint[0] = startPoints[i * 2 + 0];
            startPoint[1] = startPoints[i * 2 + 1];

            drawPointXML4Line(canvas, context, startPoint, isCreating);
        }
    }

    /** draw the rect


     */
    public static void drawLineXML4RectShell(Canvas canvas,Context context, float[] startPoints, boolean isCreating) {
        // Same 4-float unpacking as drawLineXML4LineShell, drawn with the offset rect band.
        for (int i = 0; i < (startPoints.length / 4); i++) {
            float[] startPoint = new float[2];
            startPoint[0] = startPoints[i * 4 + 0];
            startPoint[1] = startPoints[i * 4 + 1];
            float[] endPoint = new float[2];
            endPoint[0] = startPoints[i * 4 + 2];
            endPoint[1] = startPoints[i * 4 + 3];

            drawLineXML4Rect(canvas, context, startPoint, endPoint, isCreating);
        }
    }

    public static void drawPointXML4RectShell(Canvas canvas,Context context, float[] startPoints, boolean isCreating) {
        // Same 2-float unpacking as drawPointXML4LineShell, with the rect point resources.
        for (int i = 0; i < (startPoints.length / 2); i++) {
            float[] startPoint = new float[2];
            startPoint[0] = startPoints[i * 2 + 0];
            startPoint[1] = startPoints[i * 2 + 1];

            drawPointXML4Rect(canvas, context, startPoint, isCreating);
        }
    }

    /** draw the cube


     */
    public static void drawLineXML4CubeShell(Canvas canvas,Context context, float[] startPoints, boolean isCreating, boolean isBack) {
        // Every segment in one call shares the same isBack, so front and back edges need separate
        // calls.
        for (int i = 0; i < (startPoints.length / 4); i++) {
            float[] startPoint = new float[2];
            startPoint[0] = startPoints[i * 4 + 0];
            startPoint[1] = startPoints[i * 4 + 1];
            float[] endPoint = new float[2];
            endPoint[0] = startPoints[i * 4 + 2];
            endPoint[1] = startPoints[i * 4 + 3];

            drawLineXML4Cube(canvas, context, startPoint, endPoint, isCreating, isBack);
        }
    }

    public static void drawPointXML4CubeShell(Canvas canvas,Context context, float[] startPoints, boolean isCreating, boolean isBack) {
        // As with the cube lines, isBack applies to every point passed in this call.
        for (int i = 0; i < (startPoints.length / 2); i++) {
            float[] startPoint = new float[2];
            startPoint[0] = startPoints[i * 2 + 0];
            startPoint[1] = startPoints[i * 2 + 1];

            drawPointXML4Cube(canvas, context, startPoint,  isCreating, isBack);
        }
    }

    /** draw the ellipse


     */

    public static void drawLineXML4EllipseShell(Canvas canvas,Context context, float[] startPoints, boolean isCreating) {
        // Same 4-float unpacking, drawn with the ellipse line resources.
        for (int i = 0; i < (startPoints.length / 4); i++) {
            float[] startPoint = new float[2];
            startPoint[0] = startPoints[i * 4 + 0];
            startPoint[1] = startPoints[i * 4 + 1];
            float[] endPoint = new float[2];
            endPoint[0] = startPoints[i * 4 + 2];
            endPoint[1] = startPoints[i * 4 + 3];

            drawLineXML4Ellipse(canvas, context, startPoint, endPoint, isCreating);
        }
    }

    public static void drawPointXML4EllipseShell(Canvas canvas,Context context, float[] startPoints, boolean isCreating) {
        // Same 2-float unpacking, drawn with the ellipse point resources.
        for (int i = 0; i < (startPoints.length / 2); i++) {
            float[] startPoint = new float[2];
            startPoint[0] = startPoints[i * 2 + 0];
            startPoint[1] = startPoints[i * 2 + 1];

            drawPointXML4Ellipse(canvas, context, startPoint,  isCreating);
        }
    }

    /** draw the human


     */
    public static void drawLineXML4HumanShell(Canvas canvas,Context context, float[] startPoints, boolean isCreating) {
        // Same 4-float unpacking, each segment drawn independently with the human line resources.
        for (int i = 0; i < (startPoints.length / 4); i++) {
            float[] startPoint = new float[2];
            startPoint[0] = startPoints[i * 4 + 0];
            startPoint[1] = startPoints[i * 4 + 1];
            float[] endPoint = new float[2];
            endPoint[0] = startPoints[i * 4 + 2];
            endPoint[1] = startPoints[i * 4 + 3];

            drawLineXML4Human(canvas, context, startPoint, endPoint, isCreating);

        }
    }

    public static void drawPointXML4HumanShell(Canvas canvas,Context context, float[] startPoints, boolean isCreating) {
        // Same 2-float unpacking, each point drawn with the human point resources.
        for (int i = 0; i < (startPoints.length / 2); i++) {
            float[] startPoint = new float[2];
            startPoint[0] = startPoints[i * 2 + 0];
            startPoint[1] = startPoints[i * 2 + 1];

            drawPointXML4Human(canvas, context, startPoint,  isCreating);

        }
    }

    /** draw the circle


     */
    public static void drawCircleXML4HumanShell(Canvas canvas,Context context, float[] startPolygonPoints, boolean isCreating) {
        // Draws an open polyline through consecutive points, length/2 - 1 segments, with no edge
        // from the last point back to the first. Example: 8 floats are 4 points and give segments
        // 0-1, 1-2, 2-3; 7 floats give 2 segments and read up to index 5; fewer than 4 floats draw
        // nothing.
        for (int i = 0; i < (startPolygonPoints.length / 2 - 1); i++) {
            float[] startPoint = new float[2];
            startPoint[0] = startPolygonPoints[i * 2 + 0];
            startPoint[1] = startPolygonPoints[i * 2 + 1];

            float[] endPoint = new float[2];
            endPoint[0] = startPolygonPoints[i * 2 + 2];
            endPoint[1] = startPolygonPoints[i * 2 + 3];


            drawLineXML4Human(canvas, context, startPoint, endPoint,  isCreating);
        }
    }

}

/*
 * Builds and draws Android Path outlines for measurement shapes, testing points against the screen
 * size held in RenderLineInfo. Rectangles arrive as flat float arrays of 16 values each: four
 * segments of start and end coordinates. drawPathRectShell draws an offset copy and then the
 * original through drawPathRect, which asks calcPathRect for one closed outline or two open
 * pieces. drawLinePath4CubeShell draws cube edges in two passes, and calcPathHuman builds a path
 * that restarts wherever the outline crosses the bound.
 */
package com.arcsoft.measure.fragment.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.Log;

import com.arcsoft.measure.fragment.utils.DrawBaseGraghUtil;
import com.samsung.android.ruler.R;

import java.util.ArrayList;

public class DrawPath{

    /**
     * Reads the 16 floats as four segments (x0, y0, x1, y1) and returns either one closed path or
     * two open ones; an empty array returns an empty list.
     */
    private static ArrayList<Path> calcPathRect(float[] pointsResult, float x_3D_axis, float y_3D_axis) {
        float SCREEN_WIDTH_FLOAT = x_3D_axis;
        float SCREEN_HEIGHT_FLOAT = y_3D_axis;
        ArrayList<Path> list = new ArrayList<Path>();
        if (pointsResult.length == 0){
            return list;
        }

        Path path = new Path();
        Path path2 = new Path();

        int leavingIndex = 0;
        int orientingIndex = 0;
        float[] point0Start = new float[2];
        float[] point0End = new float[2];

        // When several segments match, the later one wins. leavingIndex marks a segment whose
        // start passes checkBoundOnePoint and whose end fails it, and orientingIndex marks the
        // reverse; both stay 0 when nothing matches.
        for (int i = 0; i < 16; i+=4) {
            point0Start[0] = pointsResult[i + 0];
            point0Start[1] = pointsResult[i + 1];
            point0End[0] = pointsResult[i + 2];
            point0End[1] = pointsResult[i + 3];
            if (DrawBaseGraghUtil.checkBoundOnePoint(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, point0Start) &&
                    !DrawBaseGraghUtil.checkBoundOnePoint(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, point0End)){
                leavingIndex = i;
            }
            if(!DrawBaseGraghUtil.checkBoundOnePoint(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, point0Start) &&
                    DrawBaseGraghUtil.checkBoundOnePoint(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, point0End)){
                orientingIndex = i;
            }
        }
        // Equal indexes, including no crossing at all, draw the whole outline as eight consecutive
        // points: i runs 2, 4, ..., 16, so the last lineTo reads index 16 % 16 = 0 and closes back
        // to the first point.
        if(leavingIndex == orientingIndex ){
            path.moveTo(pointsResult[0], pointsResult[1]);
            for (int i = 2; i < 18; i+=2) {
                path.lineTo(pointsResult[(i + 0) % 16], pointsResult[(i + 1) % 16]);
            }
            list.add(path);
        }else {
            // Both pieces begin at the leaving segment's start: path covers that segment forward,
            // and path2 walks points backwards toward the entering segment.
            path.moveTo(pointsResult[leavingIndex], pointsResult[leavingIndex + 1]);
            path2.moveTo(pointsResult[leavingIndex], pointsResult[leavingIndex + 1]);
            path.lineTo(pointsResult[(leavingIndex + 2) % 16], pointsResult[(leavingIndex + 3) % 16]);
            // Shifting by 16 lets the backward loop wrap past index 0. Example: leavingIndex 0 and
            // orientingIndex 8 become 0 and -8, so i runs -2, -4, -6, -8 and (i + 16) % 16 reads
            // points 14, 12, 10, 8.
            if(leavingIndex < orientingIndex) {
                orientingIndex = orientingIndex - 16;
            }
            // Example without wrap: leavingIndex 8 and orientingIndex 4 give i = 6 and then 4, the
            // end and then the start of the entering segment.
            for (int i = (leavingIndex - 2); i > (orientingIndex - 1); i-=2) {
                path2.lineTo(pointsResult[(i + 0 + 16) % 16], pointsResult[(i + 1 + 16) % 16]);
            }
            list.add(path);
            list.add(path2);
        }
        return list;
    }

    /** draw the rectangle edge
     *
     * @param canvas
     * @param mContext
     * @param paint
     * @param points : 16 floats per rectangle
     * @param isCreating
     * @param isAsEdgeLine
     */
    private static void drawPathRect(Canvas canvas, Context mContext, Paint paint, float[] points, boolean isCreating, boolean isAsEdgeLine) {
        // A length that isn't a multiple of 16 is logged and nothing is drawn, not even the
        // complete rectangles.
        if (points.length == 0){
            return;
        }
        if (points.length % 16 != 0){
            Log.e("ContentValues", "devtag,the rect float numer is not multiple of float number per rectangle!");
            return;
        }

        int floatNumberPerRect = 16;
        int rectNumber = points.length / floatNumberPerRect;
        for (int r = 0; r < rectNumber; r ++ ) {
            float[] pointsResult = new float[floatNumberPerRect];
            for(int i = 0; i < floatNumberPerRect; i ++){
                pointsResult[i] = points[r*floatNumberPerRect+ i];
            }
            ArrayList<Path> list = calcPathRect(pointsResult, RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT);
            TextAndBitmap.setPaintRect(mContext, paint, isCreating, isAsEdgeLine);
            for (int i = 0; i < list.size(); i++) {
                canvas.drawPath(list.get(i), paint);
            }
        }
    }

    public static void drawPathRectShell(Canvas canvas, Context mContext, Paint paint, float[] points,
                                boolean isCreating, float rect_size_delta){
        if (points.length == 0){
            return;
        }
        // Each coordinate above zero gets rect_size_delta added; zero or negative ones keep the
        // array's default 0 rather than their own value. Example with delta 4: {10, -3} becomes
        // {14, 0}.
        float[] points_as_edge_line = new float[points.length];
        for (int i = 0; i < points.length; i++) {
            if(points[i] > 0){
                points_as_edge_line[i] = points[i] + rect_size_delta;
            }
        }
        // The shifted copy is drawn first with edge-line paint, so the unshifted outline drawn
        // second lands on top of it.
        drawPathRect(canvas, mContext, paint, points_as_edge_line, isCreating, true);
        drawPathRect(canvas, mContext, paint, points, isCreating, false);
    }


    /** draw the line edge
     *
     * @param canvas
     * @param mContext
     * @param startPoints: 4 floats per segment
     * @param isCreating
     * @param isAsEdgeLine
     */
    public static void drawLinePath4CubeShell(Canvas canvas, Context mContext, float[] startPoints, boolean isCreating, boolean isAsEdgeLine){
        // A fresh Paint is used here; setPaintCube configures it twice, with its fourth argument
        // true for the first pass and false for the second.
        Paint paint = new Paint();

        float back_edge_delta = mContext.getResources().getDimension(R.dimen.cube_line_dash_front_stroke_size);
        TextAndBitmap.setPaintCube(mContext, paint, isCreating, true, isAsEdgeLine);
        // Each point in this pass is shifted by back_edge_delta on both x and y. The segment is
        // drawn from whichever endpoint passes checkBoundOnePoint, start first; when neither
        // passes, the empty path is drawn and nothing shows.
        for (int i = 0; i < (startPoints.length / 4); i++) {
            float[] startPoint = new float[2];
            startPoint[0] = startPoints[i * 4 + 0];
            startPoint[1] = startPoints[i * 4 + 1];
            float[] endPoint = new float[2];
            endPoint[0] = startPoints[i * 4 + 2];
            endPoint[1] = startPoints[i * 4 + 3];

            Path path_back = new Path();
            if (DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT, startPoint)) {
                path_back.moveTo(startPoints[i * 4 + 0] + back_edge_delta, startPoints[i * 4 + 1] + back_edge_delta);
                path_back.lineTo(startPoints[i * 4 + 2] + back_edge_delta, startPoints[i * 4 + 3] + back_edge_delta);
            } else if (DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT, endPoint)) {
                path_back.moveTo(startPoints[i * 4 + 2] + back_edge_delta, startPoints[i * 4 + 3] + back_edge_delta);
                path_back.lineTo(startPoints[i * 4 + 0] + back_edge_delta, startPoints[i * 4 + 1] + back_edge_delta);
            }
            canvas.drawPath(path_back, paint);
        }

        TextAndBitmap.setPaintCube(mContext, paint, isCreating, false, isAsEdgeLine);

        // Runs only after every first-pass edge is drawn, so these edges sit above them. A segment
        // that passes checkSegmentOnePoint starts at an endpoint that passes checkBoundScreen;
        // with neither, it uses the two points from findSegmentCross, and any other count leaves
        // the path empty.
        for (int i = 0; i < (startPoints.length / 4); i++) {
            Path path_front = new Path();
            if (DrawBaseGraghUtil.checkSegmentOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT, startPoints[i * 4 + 0], startPoints[i * 4 + 1], startPoints[i * 4 + 2], startPoints[i * 4 + 3])) {
                if (DrawBaseGraghUtil.checkBoundScreen(RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT, startPoints[i * 4 + 0], startPoints[i * 4 + 1])) {
                    //START POINT is in allowed area
                    path_front.moveTo(startPoints[i * 4 + 0], startPoints[i * 4 + 1]);
                    path_front.lineTo(startPoints[i * 4 + 2], startPoints[i * 4 + 3]);
                } else if (DrawBaseGraghUtil.checkBoundScreen(RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT, startPoints[i * 4 + 2], startPoints[i * 4 + 3])) {
                    //END POINT is in allowed area
                    path_front.moveTo(startPoints[i * 4 + 2], startPoints[i * 4 + 3]);
                    path_front.lineTo(startPoints[i * 4 + 0], startPoints[i * 4 + 1]);
                } else {
                    //NO END POINT is in allowed area
                    ArrayList<float[]> crossPoints = DrawBaseGraghUtil.findSegmentCross(RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT, startPoints[i * 4 + 0], startPoints[i * 4 + 1], startPoints[i * 4 + 2], startPoints[i * 4 + 3]);
                    if (crossPoints.size() == 2) {
                        path_front.moveTo(crossPoints.get(0)[0], crossPoints.get(0)[1]);
                        path_front.lineTo(crossPoints.get(1)[0], crossPoints.get(1)[1]);
                    }
                }
                canvas.drawPath(path_front, paint);
            }
        }
    }

    /**
     * Reads the converted points 4 at a time, so their count should be a multiple of 4; segments
     * failing checkBound are skipped and change no flags.
     */
    public static Path calcPathHuman(float[] startPoints, float x_3D_axis, float y_3D_axis){
        float SCREEN_WIDTH_FLOAT = x_3D_axis;
        float SCREEN_HEIGHT_FLOAT = y_3D_axis;
        Path path = new Path();

        Float[] pointsResult = DrawBaseGraghUtil.change2D2ScreenVertexCircle(startPoints, SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT);
        boolean isStart = false;                                    //to draw move point or not
        boolean isLeavingScreenAfterOneIn = false;                          //to detect flag
        for (int j = 0; j < (pointsResult.length); j+=4) {
            float[] point0Start = new float[2];
            point0Start[0] = pointsResult[j + 0];
            point0Start[1] = pointsResult[j + 1];
            float[] point0End = new float[2];
            point0End[0] = pointsResult[j + 2];
            point0End[1] = pointsResult[j + 3];
            boolean isInScreen = DrawBaseGraghUtil.checkBound(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, point0Start, point0End);
            if(isInScreen){
                //in this case, the line is in screen, so needs drawing line.
                //and we have to determine the move point. useful only if its first time or the line leaves the screen last time.
                if(!isStart || isLeavingScreenAfterOneIn) {
                    //it's or first time drawing or line leaving screen
                    path.moveTo(pointsResult[j + 0], pointsResult[j + 1]);
                    Log.d("ContentValues", "nov25, moveto pointsResult[j] = "+ pointsResult[j + 0] +",pointsResult[j + 1]="+ pointsResult[j + 1] );
                    isLeavingScreenAfterOneIn = false;
                    isStart = true;
                }
                // With the control point at the segment's midpoint, the quad traces a straight
                // line from the pen position to the end; the pen is at this start only after
                // moveTo or when the previous end equals it.
                path.quadTo((pointsResult[j + 0] + pointsResult[j + 2]) / 2, (pointsResult[j + 1] + pointsResult[j + 3]) / 2, pointsResult[j + 2], pointsResult[j + 3]);
                Log.d("ContentValues", "nov25,quadTo x1 = "+ (pointsResult[j + 0] + pointsResult[j + 2]) / 2 +",y1="+ (pointsResult[j + 1] + pointsResult[j + 3]) / 2
                        +",x2="+pointsResult[j + 2]+",y2="+pointsResult[j + 3]);

                // If either endpoint fails on its own, the flag makes the next segment that passes
                // checkBound begin a new subpath.
                boolean b1 = DrawBaseGraghUtil.checkBoundOnePoint(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, point0Start);
                boolean b2 = DrawBaseGraghUtil.checkBoundOnePoint(SCREEN_WIDTH_FLOAT, SCREEN_HEIGHT_FLOAT, point0End);
                if(!b1 || !b2){
                    isLeavingScreenAfterOneIn = true;
                }
            }
        }
        return path;
    }
}

/*
 * Builds and draws an on-screen ellipse outline from projected vertex data. calEllipsePath turns
 * the vertex array into a solid outline and a copy pulled a fixed distance toward a center point,
 * returned at index 0 and index 1. drawEllipseCircle strokes the two path lists with two paint
 * setups from TextAndBitmap.
 */
package com.arcsoft.measure.fragment.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.arcsoft.measure.fragment.utils.DrawBaseGraghUtil;
import com.arcsoft.measure.fragment.utils.DrawBaseGraphUtilII;

import java.util.ArrayList;

public class DrawEllipse {

    /**
     * Reads the array four values at a time as one segment (x1,y1,x2,y2), so its length must be a
     * multiple of four; segments rejected by checkBound are skipped, and the next kept one opens a
     * new subpath with moveTo.
     */
    public static ArrayList<Path> calEllipsePath(float[] verticesTmpRes, float ox, float oy, float scaledIma) {
        ArrayList<Path> results = new ArrayList<>();
        Path pathFill = new Path();
        Path pathDash = new Path();
        boolean isFirstPoint = true;
        boolean lastIsOutBound = false;
        for (int start = 0; start < verticesTmpRes.length; start += 4) {
            boolean isInBound = DrawBaseGraghUtil.checkBound(RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT,
                    new float[]{verticesTmpRes[start], verticesTmpRes[start + 1]}, new float[]{verticesTmpRes[start + 2], verticesTmpRes[start + 3]});
            if (isInBound) {
                if (isFirstPoint || lastIsOutBound) {
                    pathFill.moveTo(verticesTmpRes[start], verticesTmpRes[start + 1]);
                    // Inset point: with s equal to the distance to (ox,oy) divided by scaledIma,
                    // O+(P-O)(s-1)/s lies scaledIma pixels closer to O; e.g. O=(0,0), P=(100,0)
                    // and scaledIma 10 give s=10 and (90,0). A point exactly at O gives s zero and
                    // non-finite coordinates.
                    float calScale = (float) DrawBaseGraphUtilII.distanceP2P(new float[]{verticesTmpRes[start], verticesTmpRes[start + 1]}, new float[]{ox, oy}) / scaledIma;
                    float op_scale = 1 / calScale;
                    float alp_scale = (calScale - 1) / calScale;
                    pathDash.moveTo(op_scale * ox + alp_scale * verticesTmpRes[start], op_scale * oy + alp_scale * verticesTmpRes[start + 1]);
                    isFirstPoint = false;
                    lastIsOutBound = false;
                }
                // The control point is the chord midpoint, so each piece is drawn as a straight
                // line.
                pathFill.quadTo((verticesTmpRes[start] + verticesTmpRes[start + 2]) / 2, (verticesTmpRes[start + 1] + verticesTmpRes[start + 3]) / 2, verticesTmpRes[start + 2], verticesTmpRes[start + 3]);
                float calScale = (float) DrawBaseGraphUtilII.distanceP2P(new float[]{((verticesTmpRes[start] + verticesTmpRes[start + 2]) / 2), (verticesTmpRes[start + 1] + verticesTmpRes[start + 3]) / 2}, new float[]{ox, oy}) / scaledIma;
                float op_scale = 1 / calScale;
                float alp_scale = (calScale - 1) / calScale;
                // The same inset is applied separately to the segment end, so the dash path
                // follows the solid one at a fixed gap.
                float o_scale = (float) DrawBaseGraphUtilII.distanceP2P(new float[]{verticesTmpRes[start + 2], verticesTmpRes[start + 3]}, new float[]{ox, oy}) / scaledIma;
                float o_op_scale = 1 / o_scale;
                float o_alp_scale = (o_scale - 1) / o_scale;

                pathDash.quadTo(op_scale * ox + alp_scale * (verticesTmpRes[start] + verticesTmpRes[start + 2]) / 2, op_scale * oy + alp_scale * (verticesTmpRes[start + 1] + verticesTmpRes[start + 3]) / 2,
                        o_op_scale * ox + o_alp_scale * verticesTmpRes[start + 2], o_op_scale * oy + o_alp_scale * verticesTmpRes[start + 3]);
                // If either end of this segment falls outside the screen, the next kept segment
                // starts with moveTo instead of continuing from here.
                lastIsOutBound = !(DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT,
                        new float[]{verticesTmpRes[start], verticesTmpRes[start + 1]}) && DrawBaseGraghUtil.checkBoundOnePoint(RenderLineInfo.SCREEN_WIDTH_FLOAT, RenderLineInfo.SCREEN_HEIGHT_FLOAT,
                        new float[]{verticesTmpRes[start + 2], verticesTmpRes[start + 3]}));
            }
        }
        results.add(pathFill);
        results.add(pathDash);
        return results;
    }

    /**
     * Draws every path in pathFill, then reconfigures the same Paint with the dashed flag and
     * draws every path in pathDash on top.
     */
    public static void drawEllipseCircle(Canvas canvas, Context mContext, ArrayList<Path> pathFill, ArrayList<Path> pathDash, boolean isFrontIma) {
        Paint paint = new Paint();
        TextAndBitmap.setPaintEllip(mContext, paint, isFrontIma, false);
        for (Path p : pathFill) {
            canvas.drawPath(p, paint);
        }
        TextAndBitmap.setPaintEllip(mContext, paint, isFrontIma, true);
        for (Path p : pathDash) {
            canvas.drawPath(p, paint);
        }

    }
}

/*
 * Draws a straight line between two screen points by stretching a layer drawable over it. The
 * canvas is moved to the segment midpoint and rotated to the segment's angle, and the drawable
 * gets bounds as long as the segment, centered on the origin. The cube variant differs only in
 * which four drawables it picks.
 */
package com.arcsoft.measure.fragment.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.arcsoft.measure.fragment.utils.DrawBaseGraphUtilII;
import com.samsung.android.ruler.R;

public class DrawLines {
    /**
     * isFrontIma true selects the back-named drawables and false the front-named ones; b picks
     * dashed over undashed.
     */
    public static void drawLineBmp(Canvas canvas, Context mContext, float[] ptStart, float[] ptEnd, boolean isFrontIma, boolean b) {
        Drawable drawable;
        double dis_start_end = DrawBaseGraphUtilII.distanceP2P(ptStart, ptEnd);
        // A zero-length segment returns early, which also avoids taking atan of 0/0.
        if (dis_start_end == 0) return;
        float onePoint_x = (ptStart[0] + ptEnd[0]) / 2;
        float onePoint_y = (ptStart[1] + ptEnd[1]) / 2;


        // The division is in float, so a vertical segment gives plus or minus Infinity and atan
        // returns plus or minus 90 degrees. atan folds directions into (-90,90), which is enough
        // because the bounds are centered on the origin and the order of start and end does not
        // matter.
        double angle = Math.atan((ptEnd[1] - ptStart[1]) / (ptEnd[0] - ptStart[0]));

        canvas.save();

        canvas.translate(onePoint_x, onePoint_y);
        canvas.rotate((float) Math.toDegrees(angle));
        if (b) {
            drawable = mContext.getDrawable(isFrontIma ? R.drawable.dashed_back_line_layer_shape : R.drawable.dashed_front_line_layer_shape);
        } else {
            drawable = mContext.getDrawable(isFrontIma ? R.drawable.undashed_back_line_layer_shape : R.drawable.undashed_front_line_layer_shape);

        }
        // The int cast applies before the halving, so a length of 7.6 gives bounds from -3 to 3, a
        // width of 6.
        drawable.setBounds(new Rect((int) -dis_start_end / 2, -drawable.getIntrinsicHeight() / 2, (int) dis_start_end / 2, drawable.getIntrinsicHeight() / 2));
        drawable.draw(canvas);
        // Restoring undoes the translate and rotate, so later drawing on this canvas is
        // unaffected.
        canvas.restore();
    }

    public static void drawLineBmp4Cube(Canvas canvas, Context mContext, float[] ptStart, float[] ptEnd, boolean isFrontIma, boolean b) {
        Drawable drawable;
        double dis_start_end = DrawBaseGraphUtilII.distanceP2P(ptStart, ptEnd);
        if (dis_start_end == 0) return;
        float onePoint_x = (ptStart[0] + ptEnd[0]) / 2;
        float onePoint_y = (ptStart[1] + ptEnd[1]) / 2;

        double angle = Math.atan((ptEnd[1] - ptStart[1]) / (ptEnd[0] - ptStart[0]));

        canvas.save();

        canvas.translate(onePoint_x, onePoint_y);
        canvas.rotate((float) Math.toDegrees(angle));
        if (b) {
            drawable = mContext.getDrawable(isFrontIma ? R.drawable.cube_dashed_back_line_layer_shape : R.drawable.cube_dashed_front_line_layer_shape);
        } else {
            drawable = mContext.getDrawable(isFrontIma ? R.drawable.cube_undashed_back_line_layer_shape : R.drawable.cube_undashed_front_line_layer_shape);

        }
        drawable.setBounds(new Rect((int) -dis_start_end / 2, -drawable.getIntrinsicHeight() / 2, (int) dis_start_end / 2, drawable.getIntrinsicHeight() / 2));
        drawable.draw(canvas);
        canvas.restore();
    }

}

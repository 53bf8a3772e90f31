/*
 * Sets up Paint objects for line, ellipse, cube, rectangle and human shapes from dimension and
 * colour resources, and draws measurement labels made of a background bitmap with text on top. A
 * label is drawn either at a segment's midpoint, rotated to the segment's slope and moved 50
 * canvas units off the line when the label is wider than the segment is long, or at a given area
 * point. Each setPaint method overwrites fields of the Paint passed in, so the last call decides
 * how it draws. Every draw call is wrapped in save and restore, so the canvas transform is the
 * same afterwards. The pin methods turn a label rectangle into four screen corners, ordered
 * top-left, top-right, bottom-right and bottom-left, which is the order isPointInRect's edge-sign
 * test expects.
 */
package com.arcsoft.measure.fragment.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.Log;
import android.util.Size;

import androidx.core.content.ContextCompat;

import com.arcsoft.measure.fragment.utils.DrawBaseGraghUtil;
import com.arcsoft.measure.fragment.utils.DrawBaseGraphUtilII;
import com.samsung.android.ruler.R;

public class TextAndBitmap {
    /**
     * Resources.getDimension returns pixel values, so every width here is already scaled for the
     * screen density.
     */
    public static void setPaintLine(Context context, Paint paint, boolean dash){
        float dashStroke = context.getResources().getDimension(R.dimen.line_line_dash_stroke_size);
        float undashStroke =  context.getResources().getDimension(R.dimen.line_line_undash_stroke_size);

        float dashShadowStroke = context.getResources().getDimension(R.dimen.line_line_dash_shadow_stroke_size);
        float undashShadowStroke =  context.getResources().getDimension(R.dimen.line_line_undash_shadow_stroke_size);

        int dashLineColor = ContextCompat.getColor(context, R.color.line_line_dash_color);
        int dashSolidLineColor = ContextCompat.getColor(context,R.color.line_line_undash_color);
        int dashLineShadowColor = ContextCompat.getColor(context, R.color.line_line_dash_shadow_color);
        int dashSolidLineShadowColor = ContextCompat.getColor(context,R.color.line_line_undash_shadow_color);

        paint.setAntiAlias(true);
        paint.setDither(true);
        // Clearing the transfer mode matters when the Paint is reused, since a blend mode left by
        // earlier drawing would otherwise still apply.
        paint.setXfermode(null);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(dash ? dashLineColor : dashSolidLineColor);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // The stroke width is the undashed size in both modes; in dashed mode the visible
        // thickness comes from the circle stamps below.
        paint.setStrokeWidth(undashStroke);

        // The shadow blur radius and colour follow the dash flag, and the shadow is always moved 3
        // units down.
        paint.setShadowLayer(dash ? dashShadowStroke : undashShadowStroke, 0,3f, dash ? dashLineShadowColor : dashSolidLineShadowColor);

        if(dash){
            // Dashed line drawn as a chain of small circles
            Path path = new Path();
            // Each stamp is a circle of radius dashStroke. With a radius of 3 and an advance of
            // 12, the dots are 6 wide with centres 12 apart, which leaves 6-unit gaps.
            path.addCircle(0, 0, dashStroke, Path.Direction.CCW);
            float advance = 12;
            // ROTATE turns each stamp to follow the path's direction, and a phase of 0 puts the
            // first stamp at the path start.
            paint.setPathEffect(new PathDashPathEffect(path, advance, 0, PathDashPathEffect.Style.ROTATE));
        }
        else{
            // Removing the path effect stops a Paint that was reused after a dashed call from
            // still drawing dots.
            paint.setPathEffect(null);
        }
    }


    /**
     * Unlike setPaintLine, this sets no shadow layer and no path effect, so whatever an earlier
     * call left on the Paint stays in place. The shadow flag only switches to the shadow colour.
     */
    public static void setPaintEllip(Context context, Paint paint, boolean dash, boolean shadow){
        float dashStroke = context.getResources().getDimension(R.dimen.ellipse_line_dash_stroke_size);
        float undashStroke =  context.getResources().getDimension(R.dimen.ellipse_line_undash_stroke_size);

        float dashShadowStroke = context.getResources().getDimension(R.dimen.ellipse_line_dash_shadow_stroke_size);
        float undashShadowStroke =  context.getResources().getDimension(R.dimen.ellipse_line_undash_shadow_stroke_size);

        int dashLineColor = ContextCompat.getColor(context, R.color.ellipse_line_dash_color);
        int dashSolidLineColor = ContextCompat.getColor(context,R.color.ellipse_line_undash_color);
        int dashLineShadowColor = ContextCompat.getColor(context, R.color.ellipse_line_dash_shadow_color);
        int dashSolidLineShadowColor = ContextCompat.getColor(context,R.color.ellipse_line_undash_shadow_color);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        int color = 0;
        if(dash){
            color = shadow ? dashLineShadowColor : dashLineColor;
        }
        else{
            color = shadow ? dashSolidLineShadowColor : dashSolidLineColor;
        }
        paint.setColor(color);
        // The width depends only on dash, so the shadow pass and the main pass stroke at the same
        // width.
        paint.setStrokeWidth(dash ? dashStroke : undashStroke);
    }

    /**
     * The color and the stroke width are chosen from eight dash/shadow/back combinations.
     */
    public static void setPaintCube(Context context, Paint paint, boolean dash, boolean shadow, boolean back){
        // All eight widths and eight colours are read on every call, and then the flags pick one
        // of each. For example, dash true, shadow false and back true gives
        // cube_line_dash_back_color and cube_line_dash_back_stroke_size.
        float dashStoke = context.getResources().getDimension(R.dimen.cube_line_dash_front_stroke_size);
        float dashShadowStoke = context.getResources().getDimension(R.dimen.cube_line_dash_front_shadow_stroke_size);

        float dashStoke4Back = context.getResources().getDimension(R.dimen.cube_line_dash_back_stroke_size);
        float dashShadowStoke4Back = context.getResources().getDimension(R.dimen.cube_line_dash_back_shadow_stroke_size);

        float undashStoke = context.getResources().getDimension(R.dimen.cube_line_undash_front_stroke_size);
        float undashShadowStoke = context.getResources().getDimension(R.dimen.cube_line_undash_front_shadow_stroke_size);

        float undashStoke4Back = context.getResources().getDimension(R.dimen.cube_line_undash_back_stroke_size);
        float undashShadowStoke4Back = context.getResources().getDimension(R.dimen.cube_line_undash_back_shadow_stroke_size);

        int dashLineColor = ContextCompat.getColor(context, R.color.cube_line_dash_front_color);
        int dashLineColor4Back = ContextCompat.getColor(context, R.color.cube_line_dash_back_color);

        int dashSolidLineColor = ContextCompat.getColor(context,R.color.cube_line_undash_front_color);
        int dashSolidLineColor4Back = ContextCompat.getColor(context,R.color.cube_line_undash_back_color);

        int dashLineColor2 = ContextCompat.getColor(context, R.color.cube_line_dash_front_shadow_color);
        int dashLineBackColor = ContextCompat.getColor(context, R.color.cube_line_dash_back_shadow_color);

        int dashSolidLineColor2 = ContextCompat.getColor(context,R.color.cube_line_undash_front_shadow_color);
        int dashSolidLineBackColor = ContextCompat.getColor(context,R.color.cube_line_undash_back_shadow_color);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        int color = 0;
        if(dash){
            if(shadow){
                color = back ? dashLineBackColor : dashLineColor2;
            }
            else{
                color = back ? dashLineColor4Back : dashLineColor;
            }
        }
        else{
            if(shadow){
                color = back ? dashSolidLineBackColor : dashSolidLineColor2;
            }
            else{
                color = back ? dashSolidLineColor4Back : dashSolidLineColor;
            }
        }
        paint.setColor(color);
        // The width is chosen by the same nesting as the colour, first dash, then shadow, then
        // back, so colour and width always come from the same combination.
        paint.setStrokeWidth(dash
                ? (shadow ? (back ? dashShadowStoke4Back : dashShadowStoke) : (back ? dashStoke4Back : dashStoke))
                : (shadow ? (back ? undashShadowStoke4Back : undashShadowStoke) : (back ? undashStoke4Back : undashStoke)));
    }

    /**
     * Four combinations are possible. For example, dash false and shadow true gives
     * rect_line_undash_shadow_color and rect_line_undash_shadow_stroke_size, and unlike the
     * ellipse the shadow flag changes the width too.
     */
    public static void setPaintRect(Context context, Paint paint, boolean dash, boolean shadow){

        float dashStoke = context.getResources().getDimension(R.dimen.rect_line_dash_stroke_size);
        float undashStoke = context.getResources().getDimension(R.dimen.rect_line_undash_stroke_size);

        float dashShadowStoke = context.getResources().getDimension(R.dimen.rect_line_dash_shadow_stroke_size);
        float undashShadowStoke = context.getResources().getDimension(R.dimen.rect_line_undash_shadow_stroke_size);

        int dashLineColor = ContextCompat.getColor(context, R.color.rect_line_dash_color);
        int dashSolidLineColor = ContextCompat.getColor(context,R.color.rect_line_undash_color);

        int dashLineColor2 = ContextCompat.getColor(context, R.color.rect_line_dash_shadow_color);
        int dashSolidLineColor2 = ContextCompat.getColor(context,R.color.rect_line_undash_shadow_color);

        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        int color = 0;
        if(dash){
            color = shadow ? dashLineColor2 : dashLineColor;
        }
        else{
            color = shadow ? dashSolidLineColor2 : dashSolidLineColor;
        }
        paint.setColor(color);
        // Leaves the path effect and shadow layer as they were, like setPaintEllip.
        paint.setStrokeWidth(dash? (shadow ? dashShadowStoke:dashStoke) : (shadow ? undashShadowStoke : undashStoke));


    }

    /**
     * The resource lookups happen outside the lock; only the writes to the Paint are serialised.
     */
    public static void setPaintHuman(Context context, Paint paint, boolean dash){
        float dashStoke = context.getResources().getDimension(R.dimen.human_line_dash_stroke_size);
        float undashStoke = context.getResources().getDimension(R.dimen.human_line_undash_stroke_size);

        float dashShadowStoke = context.getResources().getDimension(R.dimen.human_line_dash_shadow_stroke_size);
        float undashShadowStoke = context.getResources().getDimension(R.dimen.human_line_undash_shadow_stroke_size);

        int dashLineColor = ContextCompat.getColor(context, R.color.human_line_dash_color);
        int dashSolidLineColor = ContextCompat.getColor(context,R.color.human_line_undash_color);

        int dashLineColor2 = ContextCompat.getColor(context, R.color.human_line_dash_shadow_color);
        int dashSolidLineColor2 = ContextCompat.getColor(context,R.color.human_line_undash_shadow_color);

        // Locking on the Paint only keeps these writes apart from other code that also
        // synchronises on the same Paint object.
        synchronized (paint) {
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setShadowLayer(dash ? dashShadowStoke : undashShadowStoke, 0, 3f, dash ? dashLineColor2 : dashSolidLineColor2);
            // The undashed colour is used in both modes. The dash flag changes only the shadow
            // layer and the stroke width.
            paint.setColor(dashSolidLineColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dash ? dashStoke : undashStoke);
        }
    }

    //============================用于线和圆文字和图片绘制====================================
    public static void drawLineTextAndBmp(Canvas canvas, Paint paint, DrawBaseGraghUtil.PreBmp preBmp4Line, TextPaint textPaint, float[] p1, float[] p2, String text, Bitmap bmp,boolean dashState){
        // getTextBounds gives the tight pixel box of the glyphs, and its width and height size the
        // label below.
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);

        double length = DrawBaseGraphUtilII.distanceP2P(p1, p2);
        float centerX = (p1[0] + p2[0]) / 2;
        float centerY = (p1[1] + p2[1]) / 2;
        // atan keeps the angle between -90° and 90°, so swapping p1 and p2 gives the same
        // rotation. For a vertical segment the float division gives ±Infinity and atan returns
        // ±90°.
        double tanT = (p2[1] - p1[1]) / (p2[0] - p1[0]);
        double t = Math.atan(tanT);
        canvas.save();

        // One label height is added to the text width as padding. For example, a height of 60 and
        // text 140 wide give markWidth 200; a segment 150 long is shorter than that, so the label
        // is moved off the line.
        int markWidth = preBmp4Line.getP9Height() + rect.width();
        int lineTextHeight = preBmp4Line.getP9Height();
        float offsetT = 0;
        if(((int)length) < markWidth){
            offsetT = 50;
        }

        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(t));
        // This translation happens after the rotation, so the 50-unit shift runs perpendicular to
        // the segment, toward the rotated negative y side.
        canvas.translate(0, -offsetT);
        // The x offset divides by 2f, but -lineTextHeight / 2 is integer division, so an odd
        // height such as 61 gives -30. The bitmap is placed as if it were markWidth wide, whatever
        // size it really has.
        canvas.drawBitmap(bmp, -markWidth / 2f, -lineTextHeight / 2, paint);
        // The text is drawn at x 0, the label centre, so it looks centred only if textPaint uses
        // centre alignment. The baseline is set half the glyph height down.
        canvas.drawText(text, 0, rect.height() / 2, textPaint);
        canvas.restore();
    }
    /**
     * Has the same placement as drawLineTextAndBmp, but builds the background bitmap itself at
     * markWidth with the ellipse geometry type instead of taking one from the caller.
     */
    public static Size drawLineTextAndBmp4Ellip(Canvas canvas, Paint paint, DrawBaseGraghUtil.PreBmp preBmp4Area, TextPaint textPaint,float[] p1, float[] p2, String text,boolean dashState,boolean needChcek){
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        double length = DrawBaseGraphUtilII.distanceP2P(p1, p2);
        float centerX = (p1[0] + p2[0]) / 2;
        float centerY = (p1[1] + p2[1]) / 2;
        double tanT = (p2[1] - p1[1]) / (p2[0] - p1[0]);
        double t = Math.atan(tanT);
        canvas.save();
        int markWidth = preBmp4Area.getP9Height() + rect.width();
        int markHeight = preBmp4Area.getP9Height();
        float offsetT = 0;
        if(((int)length) < markWidth){
            offsetT = 50;
        }
        canvas.translate(centerX, centerY);
        canvas.rotate((float) Math.toDegrees(t));
        canvas.translate(0, -offsetT);
        Bitmap bmp = preBmp4Area.createTextBmp(markWidth, dashState,needChcek, DrawBaseGraghUtil.geometryType.TYPE_ELLIP);
        canvas.drawBitmap(bmp, -markWidth / 2f, -markHeight / 2, paint);
        canvas.drawText(text, 0, rect.height() / 2, textPaint);
        canvas.restore();
        // Returns the bitmap's own width and height, not markWidth and markHeight.
        return new Size(bmp.getWidth(), bmp.getHeight());

    }

    /**
     * The rotation can be turned by an extra 180° depending on curOrientation; passing -1 turns
     * that off.
     */
    public static void drawLineTextAndBmp4Line(Canvas canvas, Paint paint, DrawBaseGraghUtil.PreBmp preBmp4Line, TextPaint textPaint,int curOrientation, float[] p1, float[] p2, String text, Bitmap bmp){
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);

        double length = DrawBaseGraphUtilII.distanceP2P(p1, p2);
        float centerX = (p1[0] + p2[0]) / 2;
        float centerY = (p1[1] + p2[1]) / 2;
        double tanT = (p2[1] - p1[1]) / (p2[0] - p1[0]);

        float t = (float) Math.atan(tanT);
        float finalRotateT = (float) Math.toDegrees(t);
        // Adds 180° when the slope angle is non-negative and the orientation is 90 or 180, or when
        // it is negative and the orientation is 270 or 180. For example, a 30° segment at
        // orientation 90 is rotated 210°, and at orientation 0 or 270 it stays at 30°.
        if(curOrientation != -1){
            if(t >= 0){
                if(curOrientation == 90 || curOrientation == 180){
                    finalRotateT += 180;
                }
            }
            else{
                if(curOrientation == 270 || curOrientation == 180){
                    finalRotateT += 180;
                }
            }
        }

        canvas.save();

        int markWidth = preBmp4Line.getP9Height() + rect.width();
        int lineTextHeight = preBmp4Line.getP9Height();
        float offsetT = 0;
        if(((int)length) < markWidth){
            offsetT = 50;
        }

        canvas.translate(centerX, centerY);
        canvas.rotate(finalRotateT);
        canvas.translate(0, -offsetT);
        canvas.drawBitmap(bmp, -markWidth / 2f, -lineTextHeight / 2, paint);
        canvas.drawText(text, 0, rect.height() / 2, textPaint);
        canvas.restore();
    }

    /**
     * Uses the same orientation flip and offset as drawLineTextAndBmp4Line, but asks createTextBmp
     * for the background with the cube geometry type.
     */
    public static void drawLineTextAndBmp4Rect(Canvas canvas, Paint paint, DrawBaseGraghUtil.PreBmp preBmp4Rect, TextPaint textPaint,int curOrientation, float[] p1, float[] p2, String text,boolean dashState,boolean needCheck){
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);

        double length = DrawBaseGraphUtilII.distanceP2P(p1, p2);
        float centerX = (p1[0] + p2[0]) / 2;
        float centerY = (p1[1] + p2[1]) / 2;
        double tanT = (p2[1] - p1[1]) / (p2[0] - p1[0]);

        float t = (float) Math.atan(tanT);
        float finalRotateT = (float) Math.toDegrees(t);
        if(curOrientation != -1){
            if(t >= 0){
                if(curOrientation == 90 || curOrientation == 180){
                    finalRotateT += 180;
                }
            }
            else{
                if(curOrientation == 270 || curOrientation == 180){
                    finalRotateT += 180;
                }
            }
        }

        canvas.save();

        int markWidth = preBmp4Rect.getP9Height() + rect.width();
        int markHeight = preBmp4Rect.getP9Height();
        float offsetT = 0;
        if(((int)length) < markWidth){
            offsetT = 50;
        }

        canvas.translate(centerX, centerY);
        canvas.rotate(finalRotateT);
        Log.i("ContentValues","jdoe, rotateAngle="+finalRotateT);
        canvas.translate(0, -offsetT);
        // A new bitmap is created on every call at the computed label width.
        Bitmap bmp = preBmp4Rect.createTextBmp(markWidth, dashState,needCheck, DrawBaseGraghUtil.geometryType.TYPE_CUBE);
        canvas.drawBitmap(bmp, -markWidth / 2f, -markHeight / 2, paint);
        canvas.drawText(text, 0, rect.height() / 2, textPaint);
        canvas.restore();
    }

    /**
     * Uses the same rotation rules as drawLineTextAndBmp4Line, but takes the background bitmap
     * from the caller.
     */
    public static void drawLineTextAndBmp4Cube(Canvas canvas, Paint paint, DrawBaseGraghUtil.PreBmp preBmp4Cube, TextPaint textPaint,int curOrientation, float[] p1, float[] p2, String text, Bitmap bmp,boolean dashState){
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);

        double length = DrawBaseGraphUtilII.distanceP2P(p1, p2);
        float centerX = (p1[0] + p2[0]) / 2;
        float centerY = (p1[1] + p2[1]) / 2;
        double tanT = (p2[1] - p1[1]) / (p2[0] - p1[0]);

        double t = Math.atan(tanT);
        float finalRotateT = (float) Math.toDegrees(t);
        if(curOrientation != -1){
            if(t >= 0){
                if(curOrientation == 90 || curOrientation == 180){
                    finalRotateT += 180;
                }
            }
            else{
                if(curOrientation == 270 || curOrientation == 180){
                    finalRotateT += 180;
                }
            }
        }

        canvas.save();

        int markWidth = preBmp4Cube.getP9Height() + rect.width();
        int markHeight = preBmp4Cube.getP9Height();
        float offsetT = 0;
        if(((int)length) < markWidth){
            offsetT = 50;
        }

        canvas.translate(centerX, centerY);
        canvas.rotate(finalRotateT);
        canvas.translate(0, -offsetT);
        canvas.drawBitmap(bmp, -markWidth / 2f, -markHeight / 2, paint);
        canvas.drawText(text, 0, rect.height() / 2, textPaint);
        canvas.restore();
    }

//============================用于面积文字和图片绘制====================
    public static void drawAreaTextAndBmp(Canvas canvas, Paint paint, DrawBaseGraghUtil.PreBmp preBmp, TextPaint textPaint,Float[] p, String text,boolean dashState,boolean needCheck, DrawBaseGraghUtil.geometryType type){
        // Area labels are not rotated. The point is a Float array, so a null element throws when
        // it is unboxed in translate.
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        canvas.save();
        canvas.translate(p[0], p[1]);

        int markWidth = preBmp.getP9Height() + rect.width();
        int markHeight = preBmp.getP9Height();

        // Both offsets here use integer division, unlike the line labels. For example, markWidth
        // 201 gives -100.
        canvas.drawBitmap(preBmp.createTextBmp(markWidth, dashState,needCheck,type), -markWidth / 2, -markHeight / 2, paint);
        canvas.drawText(text, 0, rect.height() / 2, textPaint);
        canvas.restore();
    }

    /**
     * Turns the label against the device orientation: 90 rotates it -90°, and -1 leaves it
     * unrotated.
     */
    public static void drawAreaTextAndBmp4Rect(Canvas canvas, Paint paint, DrawBaseGraghUtil.PreBmp preBmp4CubeArea, TextPaint textPaint,int curOrientation, Float[] p, String text,boolean dashState,boolean needCheck){
        Rect rect = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), rect);
        canvas.save();
        canvas.translate(p[0], p[1]);
        canvas.rotate(curOrientation == -1 ? 0 : -curOrientation);
        Log.i("ContentValues","nov19,curOrientation="+curOrientation+",dash = "+dashState);
        int markWidth = preBmp4CubeArea.getP9Height() + rect.width();
        int markHeight = preBmp4CubeArea.getP9Height();

        canvas.drawBitmap(preBmp4CubeArea.createTextBmp(markWidth, dashState,needCheck, DrawBaseGraghUtil.geometryType.TYPE_RECT), -markWidth / 2, -markHeight / 2, paint);
        canvas.drawText(text, 0, rect.height() / 2, textPaint);
        canvas.restore();
    }
    //===============================pin相关==================================

    public static boolean isPointInRect(Point a, Point b, Point c, Point d, int x, int y) {
        // Works out, for each edge taken in order, the cross product of the edge with the vector
        // to the point.
        int flagab;
        int flagbc;
        int flagcd;
        int flagda;
        flagab = (b.x - a.x) * (y - a.y) - (b.y - a.y) * (x - a.x);
        flagbc = (c.x - b.x) * (y - b.y) - (c.y - b.y) * (x - b.x);
        flagcd = (d.x - c.x) * (y - c.y) - (d.y - c.y) * (x - c.x);
        flagda = (a.x - d.x) * (y - d.y) - (a.y - d.y) * (x - d.x);
        // The point counts as inside only when all four products have the same strict sign, which
        // works for a convex quad in either winding order. A point on an edge gives a zero and
        // returns false. For the square (0,0),(10,0),(10,10),(0,10) and the point (5,5), all four
        // values are 50, so the result is true.
        if (!((flagab > 0 && flagbc > 0 && flagcd > 0 && flagda > 0) || ((flagab < 0 && flagbc < 0 && flagcd < 0 && flagda < 0)))) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The caller's rect is expected to be placed relative to (0,0). It is shifted in place to the
     * segment midpoint, so the caller's Rect is changed by this call.
     */
    public static Point[] getBmpPinRectPointsForLine(float x1, float y1, float x2, float y2, Rect rect,int curOrientation){
        float centerX = (x1 + x2)/2f;
        float centerY = (y1 + y2)/2f;
        // The offset truncates the centre to int, while the rotation below uses the float centre,
        // so corners can differ by up to one pixel.
        rect.offset((int)(centerX), (int)(centerY));
        Point[] points = new Point[4];
        points[0] = new Point(rect.left, rect.top);
        points[1] = new Point(rect.right, rect.top);
        points[2] = new Point(rect.right, rect.bottom);
        points[3] = new Point(rect.left, rect.bottom);

        // Rotate the corners around the center by the line's angle
        double t = Math.atan((y2 - y1) / (x2 - x1));
        // The angle is the same atan of the slope used by drawLineTextAndBmp, with no orientation
        // flip.
        double sint = Math.sin(t);
        double cost = Math.cos(t);
        for(int i = 0; i < points.length; i++){
            float x = points[i].x;
            float y = points[i].y;

            // This is a standard 2D rotation about the midpoint, and the int cast cuts off
            // fractions. For example, corner (110,100) around centre (100,100) at 90° becomes
            // (100,110).
            points[i].x = (int) ((centerX + (x - centerX) * cost - (y - centerY) * sint));
            points[i].y = (int) ((centerY + (x - centerX) * sint + (y - centerY) * cost));

        }
        return points;
    }

    /**
     * Like the line version, this shifts the caller's rect in place to the given centre before
     * rotating it.
     */
    public static Point[] getBmpPinRectPointsForRect(float centerX, float centerY, Rect rect,int curOrientation) {

        rect.offset((int)centerX, (int)centerY);
        Point[] points = new Point[4];
        points[0] = new Point(rect.left, rect.top);
        points[1] = new Point(rect.right, rect.top);
        points[2] = new Point(rect.right, rect.bottom);
        points[3] = new Point(rect.left, rect.bottom);
        double t = 0;
        // For 90, 180 and 270 the angle equals -curOrientation taken modulo 360 (90 gives 1.5π),
        // which matches the -curOrientation canvas rotation in drawAreaTextAndBmp4Rect. The values
        // -1 and 0 give no rotation.
        switch (curOrientation){
            case -1:
            case 0:
                t += 0;
                break;
            case 90:
                t += (Math.PI * 1.5);
                break;
            case 180:
                t += (Math.PI);
                break;
            case 270:
                t += (Math.PI / 2);
                break;
            default:
                // Any other value is rotated by +curOrientation degrees, not by its negative.
                t += Math.toRadians(curOrientation);
                break;
        }
        double sint = Math.sin(t);
        double cost = Math.cos(t);

        for(int i = 0; i < points.length; i++){
            float x = points[i].x;
            float y = points[i].y;

            points[i].x = (int) ((centerX + (x - centerX) * cost - (y - centerY) * sint));
            points[i].y = (int) ((centerY + (x - centerX) * sint + (y - centerY) * cost));

        }

        return points;
    }

    /**
     * Cube corners stay axis-aligned, with no rotation, and the caller's rect is shifted in place.
     */
    public static Point[] getBmpPinRectPointsForCube(float centerX, float centerY, Rect rect) {
        rect.offset((int)centerX, (int)centerY);
        Point[] points = new Point[4];
        points[0] = new Point(rect.left, rect.top);
        points[1] = new Point(rect.right, rect.top);
        points[2] = new Point(rect.right, rect.bottom);
        points[3] = new Point(rect.left, rect.bottom);
        return points;
    }

}

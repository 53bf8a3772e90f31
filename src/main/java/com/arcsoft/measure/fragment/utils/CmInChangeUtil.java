/*
 * Static helpers that convert lengths, areas and volumes between centimetres and inches, round to
 * a set number of decimals, and render a string centered in a new bitmap using the shared
 * TEXT_SIZE and TEXT_COLOR.
 */
package com.arcsoft.measure.fragment.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class CmInChangeUtil {
    /**
     * Both are mutable statics, so changing one affects every later createTextImage call.
     */
    public static float TEXT_SIZE = 36;
    public static int TEXT_COLOR = Color.WHITE;

    /**
     * One cubic inch is 16.387037 cubic centimetres, so 2 cu in gives about 32.77.
     */
    public static float cuInchToCm(float cuInch) {
        return cuInch * 16.387037f;
    }

    public static float cm3ToInch(float cu) {
        return cu * 0.0610238022f;
    }

    public static float cm2ToInch(float sm) {
        return sm * 0.1550003f;
    }

    public static float cmToInch(float cm) {
        return cm * 0.3937008f;
    }

    public static float inchToCm(float inch) {
        return inch * 2.54f;
    }

    public static float sqInchToCm(float sqInch) {
        return sqInch * 6.4516f;
    }

    /**
     * Scales by 10^weiShu, rounds to the nearest whole number and scales back; e.g. weiShu 2 and
     * 3.14159 give 314.159, then 314, then 3.14.
     */
    public static float reservePlace(int weiShu, float num) {
        double x = Math.pow(10, weiShu);
        float x_1 = (float) (Math.round(num * x) / x);
        return x_1;
    }

    public static Bitmap createTextImage(Context context, String text, int imageWidth, int imageHeight) {
        int len = text.length();
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/HiraginoSansGB-W6.otf");

        Bitmap image = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(image);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setAntiAlias(true);
        p.setTextSize(TEXT_SIZE);
        p.setColor(TEXT_COLOR);
        p.setTypeface(typeface);
        p.setTextAlign(Paint.Align.CENTER);

        Paint.FontMetricsInt fm = p.getFontMetricsInt();

        // The paint was set to CENTER just above, so only the middle branch runs and x is half the
        // width.
        int x = (imageWidth);
        if (p.getTextAlign() == Paint.Align.LEFT) {
            x = imageWidth / 2 - len / 2;
        } else if (p.getTextAlign() == Paint.Align.CENTER) {
            x = imageWidth / 2;
        } else if (p.getTextAlign() == Paint.Align.RIGHT) {
            x = imageWidth / 2 + len / 2;
        }
        // Baseline that centers the glyphs vertically, since ascent is negative: height 100,
        // ascent -30 and descent 8 give (100+30-8)/2 = 61.
        int y = (imageHeight - fm.ascent - fm.descent) / 2;

        canvas.drawText(text, x, y, p);
        return image;
    }
}

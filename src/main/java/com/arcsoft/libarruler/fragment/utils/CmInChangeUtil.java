/*
 * Converts between metric and imperial lengths, areas and volumes by fixed factors, rounds floats
 * to a chosen number of decimals, and draws a string centered into a new ARGB bitmap using an
 * asset font and the shared size and color fields.
 */
package com.arcsoft.libarruler.fragment.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

public class CmInChangeUtil {
    /**
     * 文字大小
     */
    public static float TEXT_SIZE = 36;
    /**
     * 文字颜色
     */
    public static int TEXT_COLOR = Color.WHITE;

    public static float cuInchToCm(float cuIn) {
        return cuIn * 16.387037f;
    }
    public static float sqInchToCm(float sqIn) {
        return sqIn * 6.4516f;
    }
    public static float inchToCm(float in) {
        return in * 2.54f;
    }
    public static float cm2ToInch(float cm2) {
        return cm2 * 0.1550003f;
    }
    public static float cmToInch(float cm) {
        return cm * 0.3937008f;
    }
    public static float ftToInch(float ft) {
        return ft * 12f;
    }
    /**
     * Example: 100 cm gives 3.2808.
     */
    public static float cmToFtInch(float cm) {
        return cm * 0.032808f;
    }
    public static float cm3ToInch(float cm) {
        return cm * 0.0610238f;
    }

    //四舍五入,保留 place 位小数
    public static float reservePlace(int place, float data) {
        // Scales by 10^place, rounds to a long, then divides back; for place 2 and 3.14159 this
        // gives round(314.159) = 314, then 3.14.
        double pow = Math.pow(10.0, place);
        return (float) (Math.round(data * pow) / pow);
    }

    /**
     * 绘制文字到矩形
     * @param context 上下文
     * @param text 文字
     * @param width 宽度
     * @param height 高度
     * @return 文字bitmap图片
     */
    public static Bitmap createTextImage(Context context, String text, int width, int height) {
        int LENGTH=text.length(); //字符串的长度

        // The font is loaded from the app's assets on each call, so the asset must exist at this
        // path.
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "fonts/HiraginoSansGB-W6.otf");
        Bitmap bmp_test=Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasTemp = new Canvas(bmp_test);
        Paint p_test = new Paint(Paint.ANTI_ALIAS_FLAG);
        p_test.setAntiAlias(true);// 设置画笔的抗锯齿效果
        p_test.setTextSize(TEXT_SIZE);//单位为像素
        p_test.setColor(TEXT_COLOR);
        p_test.setTypeface(iconfont);
        p_test.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsInt = p_test.getFontMetricsInt();
        // Alignment is set to CENTER above, so the CENTER branch runs and x is the bitmap's
        // horizontal middle.
        int startX = width/2;//CENTER 位置
        if((p_test.getTextAlign()== Paint. Align.LEFT)){
            startX=width/2-LENGTH/2;
        }else if((p_test.getTextAlign()== Paint. Align.CENTER)){
            startX=width/2;
        }else if((p_test.getTextAlign()== Paint. Align.RIGHT)){
            startX=width/2+LENGTH/2;
        }
        // Ascent is negative, so this places the baseline where the text's ascent-to-descent box
        // is vertically centered; height 100, ascent -30, descent 8 gives (100+30-8)/2 = 61.
        int startY = (height - fontMetricsInt.ascent - fontMetricsInt.descent) / 2; //居中显示
        canvasTemp.drawText(text, startX, startY, p_test);
        return bmp_test;
    }
}

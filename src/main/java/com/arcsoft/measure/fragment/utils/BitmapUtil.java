package com.arcsoft.measure.fragment.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapUtil {
    /**
     * Draws foreground over background into a new bitmap of the background's size.
     */
    public static Bitmap combineBitmap(Bitmap background, Bitmap foreground) {
        Bitmap result = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(foreground, 0, 0, null);
        return result;
    }
}

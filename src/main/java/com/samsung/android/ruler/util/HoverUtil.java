/*
 * Attaches hover popups to views, either a text tooltip or an image preview HOVER_LONG_SIZE pixels
 * wide. The file-path overload loads the image through ImgUtil at that size and hands the bitmap
 * to the bitmap overload, which ImageLoader also calls directly.
 */
package com.samsung.android.ruler.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.android.widget.SemHoverPopupWindow;

public class HoverUtil {
    private static final String TAG = "HoverUtil";

    public static final int HOVER_LONG_SIZE = 512;


    public static void setHoverTooltip(View view, String description){
        // The popup type is set before semGetHoverPopup(true) fetches the popup; a null popup
        // leaves the view without a tooltip and is only logged.
        view.semSetHoverPopupType(1);

        SemHoverPopupWindow hoverPopupWindow = view.semGetHoverPopup(true);
        if(hoverPopupWindow != null){
            hoverPopupWindow.setContent(description);
        } else {
            Log.d(TAG, "Not support tooltip");
        }
    }


    public static void setHoverImageView(Context context, View view, String filePath) {
        setHoverImageView(context, view, ImgUtil.load( context, filePath, HOVER_LONG_SIZE).bitmap);
    }

    public static void setHoverImageView(Context context, View view, Bitmap bitmap) {

        if (bitmap == null) {
            Log.d(TAG, "Decording file fail");
            return;
        }

        view.semSetHoverPopupType(3);
        SemHoverPopupWindow hoverPopupWindow = view.semGetHoverPopup(true);

        if(hoverPopupWindow != null){

            ImageView hoverView = new ImageView(context);
            hoverView.setScaleType(ImageView.ScaleType.FIT_CENTER);

            // Width is fixed at 512 and height keeps the bitmap's aspect ratio in integer math,
            // multiplying first: a 1000x750 bitmap gives 512 * 750 / 1000 = 384.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(HOVER_LONG_SIZE, HOVER_LONG_SIZE * bitmap.getHeight() / bitmap.getWidth());
            hoverView.setLayoutParams(layoutParams);
            hoverView.setImageBitmap(bitmap);
            hoverPopupWindow.setContent(hoverView);
        } else {
            Log.d(TAG, "Not support tooltip");
        }



    }



}

/*
 * Measures the default display. getDisplayMetric reads the real metrics, adds a correction when
 * the cutout is hidden, derives physical inches and classifies the long-to-short ratio into the
 * screenRatio codes listed on displayMetric. The px and dp converters serve that correction and
 * the logging, while getStatusBarHeightPrimitive separately reads the system status bar height
 * resource.
 */
package com.samsung.android.ruler.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.samsung.android.ruler.main.rulerGlobalPreference;

public class DisplayInfo { // 디스플레이 정보 추출
    private static final String TAG = "DisplayInfo";

    /**
     * Plain result holder filled by getDisplayMetric; getInfo is set true only there, so a freshly
     * constructed instance reads false.
     */
    public static class displayMetric {
        public boolean getInfo = false; //정보 갖고 왔음

        public int rotation;
        public int screenRatio;
        //screenRatio 0: 16:9, 1: 4:3, 2: 4.2:3, 3: 16:10, 4: 18.5:9, 5 19:9, 6: 19.5:9, 7:21:9
        public int rawWidth;
        public int rawHeight;
        public float rawDpi;

        public float density;
        public float xdpi;
        public float ydpi;
        /**
         * Physical width and height in inches, the corrected pixels divided by the matching dpi;
         * dspinches is their diagonal.
         */
        public float x_inch;
        public float y_inch;
        public double dspinches;
    }

    /**
     * 실제 디스플레이 크기, 밀도, 화면 방향과 화면 비율을 계산합니다.
     * */
    public static displayMetric getDisplayMetric(Context context) {
        // A null context gives a null result instead of an exception, so callers must check before
        // reading fields.
        if (context == null) {
            Log.e(TAG, "Context null");
            return null;
        }
        //get display
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics reports the full display size, not only the area left to the app window.
        display.getRealMetrics(dm);

        //set cutout
        boolean hidden = rulerGlobalPreference.getHiddenCutout(context);
        Log.d(TAG, "densityDpi : " + dm.densityDpi + " xdpi : " + convertPXtoDIP(context, dm.widthPixels) +
                " ydpi : " + convertPXtoDIP(context, dm.heightPixels) + " hidden : " +  hidden);

        rulerUtil.getNavigationBarHeight(context);

        // rawDpi below is the density rounded to one decimal: 2.625 gives Math.round(26.25) = 26,
        // then 2.6.
        displayMetric rst = new displayMetric();

        //일단 DPI 와 크기를 넣어야 함
        rst.rawDpi = Math.round(dm.density * 10f) / 10f;
        rst.rawWidth = dm.widthPixels;
        rst.rawHeight = dm.heightPixels ;

        //hidden 되는 만큼 해줘야 정확해지잖아...
        if (hidden) {
            // With the cutout hidden, 50 dp is added back to the long side; at density 3 that is 150
            // px.
            if (display.getRotation() % 2 == 0) {
                // Even rotations (0, 2) put the correction on rawHeight, odd ones on rawWidth.
                rst.rawHeight += convertDIPtoPX(context, 50);
            } else {
                rst.rawWidth += convertDIPtoPX(context, 50);
            }
        }

        Log.d(TAG, String.format("Screen %dx%d | DP %f | rotation %d", rst.rawWidth, rst.rawHeight, rst.rawDpi, rst.rotation));

        rst.density = dm.density;
        rst.xdpi = dm.xdpi;
        rst.ydpi = dm.ydpi;
        // Inches use the corrected size: 1080 px at 400 xdpi is 2.7 and 2400 px at 400 ydpi is
        // 6.0, so the diagonal is about 6.5795, stored as 6.58 after rounding to three decimals.
        rst.x_inch = rst.rawWidth / rst.xdpi;
        rst.y_inch = rst.rawHeight / rst.ydpi;
        rst.dspinches = Math.sqrt(rst.x_inch * rst.x_inch + rst.y_inch * rst.y_inch);
        rst.dspinches = Math.round(rst.dspinches * 1000) / 1000f;

        //화면 방향
        rst.rotation = display.getRotation();
        // rotation is read again here, so it is set only after the first log line.
        rst.getInfo = true;
        // Every branch of the chain below assigns screenRatio, so this starting value is always
        // replaced.
        rst.screenRatio = 4; //default 18.5:9

        //compare long side to short side
        float height;
        float width;
        // For odd rotations width and height are swapped, so the ratio is always long side over
        // short side.
        if (rst.rotation % 2 == 0) { //portrait (0,2)
            height = rst.rawHeight;
            width = rst.rawWidth;
        } else { //landscape (1,3)
            height = rst.rawWidth;
            width = rst.rawHeight;
        }

        // Thresholds run from widest down, each just under its nominal ratio: 1440x3200 gives
        // 2.222, fails > 2.3, passes > 2.15, so screenRatio is 6 (19.5:9). Anything at or below
        // 1.35 ends as 4:3.
        double ratio = (height / width);
        if (ratio > 2.3) { // real 2.3333(21:9)
            Log.d(TAG, "This device has 21:9");
            rst.screenRatio = 7;
        } else if (ratio > 2.15) { // real 2.166 (19.5:9)
            Log.d(TAG, "This device has 19.5:9");
            rst.screenRatio = 6;
        } else if (ratio > 2.1) { // real 2.1111 (19:9)
            Log.d(TAG, "This device has 19:9");
            rst.screenRatio = 5;
        } else if (ratio > 2.0) { // real 2.0370(18.5:9)
            Log.d(TAG, "This device has 18.5:9");
            rst.screenRatio = 4;
        } else if (ratio > 1.7 ){ // real 1.777(16:9)
            Log.d(TAG, "This device has 16:9");
            rst.screenRatio = 0;
        } else if (ratio > 1.5999 ){ // real 1.6(16:10)
            Log.d(TAG, "This device has 16:10");
            rst.screenRatio = 3;
        } else if (ratio > 1.35) { //real 1.395(let 4.2:3)
            Log.d(TAG, "This device has 4.2:3");
            rst.screenRatio = 2;
        }  else {
            Log.d(TAG, "else This device has 4:3");
            rst.screenRatio = 1;
        }

        Log.d(TAG, String.format("Screen %dx%d | DP %f | rotation %d", rst.rawWidth, rst.rawHeight, rst.rawDpi, rst.rotation));
        return rst;
    }

    public static int convertPXtoDIP (Context context, int pixel){
        if (context == null) return 0;
        // Scale is densityDpi / 160 and the result is truncated: at 480 dpi, 1080 px becomes 360
        // dp.
        float scale = context.getResources().getDisplayMetrics().densityDpi / 160f;
        return (int)((pixel) / scale);
    }

    public static int convertDIPtoPX (Context context, int dip){
        if (context == null) return 0;
        // The cast truncates the scaled value: 50 dp at density 2.625 is 131.25 and returns 131.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources().getDisplayMetrics());
    }

    public static int getStatusBarHeightPrimitive(@NonNull Context context) {
        int result = 0;
        // getIdentifier returns 0 when the resource is missing, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}

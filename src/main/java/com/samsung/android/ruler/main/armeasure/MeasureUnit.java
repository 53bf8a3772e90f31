/*
 * Stores the user's unit choice as one boolean, where true means centimeters and false means
 * inches. The value lives in private shared preferences named after this class. A read with
 * nothing stored falls back to the country default.
 */
package com.samsung.android.ruler.main.armeasure;

import android.content.Context;
import android.util.Log;

import com.samsung.android.ruler.util.feature.rulerCountryUtil;

public class MeasureUnit {
    private static final String TAG = "MeasureUnit";
    private static final String PRE_KEY_MEASURE_UNIT = "MeasureUnit";

    public static boolean getMeasureUnit(Context context) {
        // Centimeter is the default everywhere except on US models
        final boolean DEAULF_SET = !rulerCountryUtil.isUSModel();
        // The preferences file name and the key are both the string "MeasureUnit", so the read
        // here and the write in setMeasureUnit must keep using the same pair.
        return context.getSharedPreferences(MeasureUnit.class.getSimpleName(), Context.MODE_PRIVATE).getBoolean(PRE_KEY_MEASURE_UNIT, DEAULF_SET);
    }

    public static void setMeasureUnit(Context context, boolean isMetric) {
        Log.d(TAG, "Setting measure unit centimeter : " + isMetric);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a getMeasureUnit call right after this already sees the new value.
        context.getSharedPreferences(MeasureUnit.class.getSimpleName(), Context.MODE_PRIVATE).edit().putBoolean(PRE_KEY_MEASURE_UNIT, isMetric).apply();
    }
}

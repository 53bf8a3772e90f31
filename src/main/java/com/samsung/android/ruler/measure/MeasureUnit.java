/*
 * Keeps one boolean flag in a private preferences file named after the class. The setter's
 * parameter name marks true as centimetres, and the getter returns true when nothing was stored.
 * The setter applies its write asynchronously.
 */
package com.samsung.android.ruler.measure;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class MeasureUnit {
    private static final String TAG = MeasureUnit.class.getSimpleName();
    private static final String PRE_KEY_MEASURE_UNIT = "MeasureUnit";

    public static boolean getMeasureUnit(Context context) {
        final SharedPreferences pref = context.getSharedPreferences(MeasureUnit.class.getSimpleName(), Context.MODE_PRIVATE);
        return pref.getBoolean(PRE_KEY_MEASURE_UNIT, true);
    }

    public static void setMeasureUnit(Context context, boolean setCentimeter) {
        Log.d(TAG, "Setting measure unit centimeter : " + setCentimeter);
        final SharedPreferences pref = context.getSharedPreferences(MeasureUnit.class.getSimpleName(), Context.MODE_PRIVATE);
        pref.edit().putBoolean(PRE_KEY_MEASURE_UNIT, setCentimeter).apply();
    }
}

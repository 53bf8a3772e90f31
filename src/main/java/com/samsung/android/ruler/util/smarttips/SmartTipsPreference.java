/*
 * Lazily builds one shared instance that opens the private SharedPreferences file SmartTipsPref,
 * then reads and writes boolean flags in it, keyed by the pref names.
 */
package com.samsung.android.ruler.util.smarttips;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class SmartTipsPreference {
    private static final String TAG = "SmartTipsPreference";
    private static SharedPreferences settings;
    private static SmartTipsPreference mInstance = null;

    /**
     * On a null context this returns before settings is assigned, and createInstance still caches
     * that instance.
     */
    private SmartTipsPreference(Context context) {
        if (context == null) {
            Log.d(TAG, "SmartTipsPreference context is null");
            return;
        }
        settings = context.getSharedPreferences("SmartTipsPref", Context.MODE_PRIVATE);
    }
    
    /**
     * Synchronized so that concurrent first calls build a single instance; the context passed on
     * later calls is ignored.
     */
    public synchronized static SmartTipsPreference createInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SmartTipsPreference(context);
        }
        return mInstance;
    }
    
    /**
     * The context is only checked for null, and the lookup uses the stored settings. It returns
     * false for a null context or for a key that was never written.
     */
    public boolean getIsVisit(Context context, String preference) {
        if (context != null) {
            Log.d(TAG, "getIsVisit: " + preference);
            return settings.getBoolean(preference, false);
        } else {
            Log.e(TAG, "getIsVisit: Context is null");
        }
        return false;
    }

    public void setIsVisit(Context context, String preference, boolean visitCheck) {
        if (context != null) {
            Log.d(TAG, "setIsVisit: " + preference + ", VisitCheck : " + visitCheck);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(preference, visitCheck);
            // apply() writes to disk asynchronously, but getIsVisit sees the new value at once.
            editor.apply();
        } else {
            Log.e(TAG, "setIsVisit: Context is null");
        }
    }
}

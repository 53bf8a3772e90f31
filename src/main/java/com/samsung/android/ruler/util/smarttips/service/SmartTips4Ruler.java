/*
 * Adds the ruler's quick view and height tips on top of SmartTipsBase. The static checks report
 * whether each tip's flag is set in SmartTipsPreference. The popup methods set that flag and then
 * show the tip, so a caller can use the checks to learn whether a tip was shown before.
 */
package com.samsung.android.ruler.util.smarttips.service;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.samsung.android.ruler.util.smarttips.SmartTipsBase;
import com.samsung.android.ruler.util.smarttips.SmartTipsDefine;
import com.samsung.android.ruler.util.smarttips.SmartTipsPreference;

public class SmartTips4Ruler extends SmartTipsBase {
    private static final String TAG = "SmartTips4Ruler";

    public SmartTips4Ruler(View view) {
        super(view);
    }
    
    /**
     * Returns true once popupSmartTips or popupSmartTipsExpanded has run on any instance, because
     * the flag persists in shared preferences; it returns false for a null context.
     */
    public static boolean isSmartTips(Context context) {
        Log.d(TAG, "isSmartTips");
        if (context == null) {
             Log.e(TAG, "isSmartTips: context is null");
             return false;
        }
        SmartTipsPreference mPrefs = SmartTipsPreference.createInstance(context);
        boolean isAlreadyVisit = mPrefs.getIsVisit(context, SmartTipsDefine.pref.AR_MEASURE_QUICKVIEW_GUIDE);
        Log.d(TAG, "isServiceVisit is " + isAlreadyVisit);
        return isAlreadyVisit;
    }

    /**
     * Runs the same check against the height key, which only popupSmartTipsExpandedHeight sets.
     */
    public static boolean isSmartTipsHeight(Context context) {
        Log.d(TAG, "isSmartTipsHeight");
        if (context == null) {
             Log.e(TAG, "isSmartTipsHeight: context is null");
             return false;
        }
        SmartTipsPreference mPrefs = SmartTipsPreference.createInstance(context);
        boolean isAlreadyVisit = mPrefs.getIsVisit(context, SmartTipsDefine.pref.AR_MEASURE_HEIGHT_GUIDE);
        Log.d(TAG, "isServiceVisit is " + isAlreadyVisit);
        return isAlreadyVisit;
    }

    public void popupSmartTips(Context context, String message, View view) {
        Log.d(TAG, "popupSmartTips");
        SmartTipsPreference mPrefs = SmartTipsPreference.createInstance(context);
        // The flag is set before the tip is shown, so it stays true even when setPopup returns
        // early on a null view.
        mPrefs.setIsVisit(context, SmartTipsDefine.pref.AR_MEASURE_QUICKVIEW_GUIDE, true);

        super.setPopup(view, message);
    }

    public void popupSmartTipsExpanded(Context context, String message, View view) {
        Log.d(TAG, "popupSmartTipsExpanded");
        SmartTipsPreference mPrefs = SmartTipsPreference.createInstance(context);
        mPrefs.setIsVisit(context, SmartTipsDefine.pref.AR_MEASURE_QUICKVIEW_GUIDE, true);

        // setExpanded acts only on an existing popup, so it applies only while this instance's
        // popup has not been released.
        setExpanded(true);
        super.setPopup(view, message);
    }

    public void popupSmartTipsExpandedHeight(Context context, String message, View view) {
        Log.d(TAG, "popupSmartTipsExpandedHeight");
        SmartTipsPreference mPrefs = SmartTipsPreference.createInstance(context);
        // This uses the height key, so it does not mark the quick view tip as seen.
        mPrefs.setIsVisit(context, SmartTipsDefine.pref.AR_MEASURE_HEIGHT_GUIDE, true);

        setExpanded(true);
        super.setPopup(view, message);
    }

    /**
     * Swaps the argument order for the base method, which rebuilds the popup only if one still
     * exists.
     */
    public void onConfigurationChanged(String message, View view) {
        Log.d(TAG, "SmartTips4Shutter onConfigurationChanged");
        super.onConfigurationChanged(view, message);
    }
}

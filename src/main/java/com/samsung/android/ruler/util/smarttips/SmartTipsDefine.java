/*
 * Groups the constants used by the smart tips code into nested classes by topic.
 */
package com.samsung.android.ruler.util.smarttips;

/*
 *  Constants used by the smart tips feature.
 */
public class SmartTipsDefine {
    /**
     * Keys of boolean flags in SmartTipsPreference's store, each set to true once its tip has been
     * shown.
     */
    public static class pref {
        public static final String AR_MEDIA_GUIDE = "ARMediaSmartTips";
        public static final String AR_MAKEUP_CAPTURE_GUIDE = "ARMakeupCaptureSmartTips";
        public static final String AR_MEASURE_QUICKVIEW_GUIDE = "ARMeasureQuickviewSmartTips";
        public static final String AR_MEASURE_HEIGHT_GUIDE = "ARMeasureHeightSmartTips";
    }
    
    public static class direction {
        public static final int TOP_LEFT = 0;
        public static final int TOP_RIGHT = 1;
        public static final int BOTTOM_LEFT = 2;
        public static final int BOTTOM_RIGHT = 3;
        /**
         * DEFAULT is the value SmartTipsBase passes to show() when no direction is given.
         */
        public static final int DEFAULT = -1;
    }

    public static class mode {
        public static final int NORMAL = 0;
        /**
         * SmartTipsBase creates every popup in TRANSLUCENT mode.
         */
        public static final int TRANSLUCENT = 1;
    }

    public static class activity {
        public static final int PREVIEW = 0;
        public static final int IMAGE = 1;
        public static final int AR = 2;
    }

    public static class rotation {
        public static final int ACTIVITY_0 = 1;
        public static final int ACTIVITY_90 = 0;
        public static final int ACTIVITY_180 = 3;
    }

    /**
     * SmartTipsBase compares the popup's state callbacks with DISMISSED and EXPANDED.
     */
    public static class state {
        public static final int DISMISSED = 0;
        public static final int HINT = 1;
        public static final int EXPANDED = 2;
    }

}

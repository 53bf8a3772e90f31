/*
 * Reads one floating-feature string and caches, in public static fields, which camera functions it
 * names and which device type and button position apply. init() fetches the string through
 * FloatingFeature.getString; an empty value gets fixed defaults, while a non-empty one fills each
 * still-null field by plain substring search for the matching enum's raw text.
 * getFloatingFeatureDeviceType() runs init() lazily the first time it finds mDeviceType unset.
 * Since the fields are static, every caller sees the same values once init() has run.
 */
package com.samsung.android.ruler.util.feature;

import android.util.Log;

public class FloatingSupportBV30 {
    /**
     * Key passed to FloatingFeature.getString; init() searches its value for each enum's raw text.
     */
    private static final String FEATURE_NAME = "SEC_FLOATING_FEATURE_BIXBYVISION_CONFIG_FUNCTIONS";
    private static final String TAG = "FloatingSupportBV30";

    /**
     * Each constant stores the exact text looked for in the feature value; isSame compares with
     * case, isSameIgnoreCase without it.
     */
    public enum DeviceType {
        PHONE("Phone"), FOLDABLE("Foldable"), TABLET("Tablet");

        private final String rawString;
        DeviceType(String rawString) {
            this.rawString = rawString;
        }

        public boolean isSame(String str) {
            return this.rawString.equals(str);
        }

        public boolean isSameIgnoreCase(String str) {
            return this.rawString.equalsIgnoreCase(str);
        }
    }

    /**
     * Built like DeviceType; in init() only the empty-value branch assigns a position.
     */
    public enum ButtonPosition {
        RIGHT("Right"), LEFT("Left"), BOTTOM("Bottom");

        private final String rawString;
        ButtonPosition (String rawString) {
            this.rawString = rawString;
        }

        public boolean isSame(String str) {
            return this.rawString.equals(str);
        }
    }

    /**
     * NULL marks a function read as absent, so a field holding Java null means init() has not run
     * yet, while NULL means it ran and found nothing.
     */
    public enum Fuctions {
        LENS("Lens"), PLACE("Place"), LIVE_TRANSLATION("LiveTranslation"), MAKEUP("Makeup"), SHOW_ROOM("ShowRoom"), FITTNG("Fitting"), MEDIA("Media"), RULER("Ruler"), NULL("Null");

        private final String rawString;
        Fuctions (String rawString) {
            this.rawString = rawString;
        }

        public boolean isSame(String str) {
            return this.rawString.equals(str);
        }
    }

    // Member Variables.
    public static Fuctions mLens = null;
    /**
     * Each of these stays null until init() runs, then holds its own constant or Fuctions.NULL.
     */
    public static Fuctions mPlace = null;
    public static Fuctions mLiveTranslation = null;
    public static Fuctions mMakeup = null;
    public static Fuctions mShowRoom = null;
    public static Fuctions mFitting = null;
    public static Fuctions mMedia = null;
    public static Fuctions mRuler = null;
    /**
     * Also serves as the initialized check in getFloatingFeatureDeviceType(): every path through
     * init() leaves it non-null.
     */
    public static DeviceType mDeviceType = null;
    /**
     * Assigned only when the feature value is empty, so after a non-empty read it stays null.
     */
    public static ButtonPosition mButtonPosition = null;

    /**
     * Synchronized on the class so concurrent first calls cannot interleave field assignments. A
     * repeat call with an empty value overwrites every field, but a repeat call with a non-empty
     * value keeps fields that were already set.
     */
    public static synchronized void init() {

        Log.d(TAG, "Start init");

        String featureName = FloatingFeature.getString(FEATURE_NAME);

        // Empty value: Lens and Place are enabled, all other functions become NULL, the button
        // goes to BOTTOM and the device to PHONE.
        if (featureName.isEmpty()) {
            Log.e(TAG, "feature name is null");
            Log.d(TAG, "Fuctions : " + "LENS");
            mLens = Fuctions.LENS;
            Log.d(TAG, "Fuctions : " + "PLACE");
            mPlace = Fuctions.PLACE;
            Log.d(TAG, "LIVE_TRANSLATION is Null");
            mLiveTranslation = Fuctions.NULL;
            Log.d(TAG, "MAKEUP is Null");
            mMakeup = Fuctions.NULL;
            Log.d(TAG, "SHOW_ROOM is Null");
            mShowRoom = Fuctions.NULL;
            Log.d(TAG, "FITTNG is Null");
            mFitting = Fuctions.NULL;
            Log.d(TAG, "MEDIA is Null");
            mMedia = Fuctions.NULL;
            Log.d(TAG, "RULER is Null");
            mRuler = Fuctions.NULL;
            Log.d(TAG, "ButtonPosition : " + "BOTTOM");
            mButtonPosition = ButtonPosition.BOTTOM;
            Log.d(TAG, "DeviceType : " + "PHONE");
            mDeviceType = DeviceType.PHONE;

        } else {
            // The null guard keeps a value from an earlier run. Matching uses String.contains, so
            // a value such as "Lens,Ruler" sets LENS and RULER and leaves the others NULL, and any
            // longer token containing "Lens" also counts.
            if (mLens == null) {
                if (featureName.contains(Fuctions.LENS.rawString)) {
                    Log.d(TAG, "Fuctions : " + "LENS");
                    mLens = Fuctions.LENS;
                } else {
                    Log.d(TAG, "LENS is Null");
                    mLens = Fuctions.NULL;
                }
            }
            if (mPlace == null) {
                if (featureName.contains(Fuctions.PLACE.rawString)) {
                    Log.d(TAG, "Fuctions : " + "PLACE");
                    mPlace = Fuctions.PLACE;
                } else {
                    Log.d(TAG, "PLACE is Null");
                    mPlace = Fuctions.NULL;
                }
            }
            if (mLiveTranslation == null) {
                if (featureName.contains(Fuctions.LIVE_TRANSLATION.rawString)) {
                    Log.d(TAG, "Fuctions : " + "LIVE_TRANSLATION");
                    mLiveTranslation = Fuctions.LIVE_TRANSLATION;
                } else {
                    Log.d(TAG, "LIVE_TRANSLATION is Null");
                    mLiveTranslation = Fuctions.NULL;
                }
            }
            if (mMakeup == null) {
                if (featureName.contains(Fuctions.MAKEUP.rawString)) {
                    Log.d(TAG, "Fuctions : " + "MAKEUP");
                    mMakeup = Fuctions.MAKEUP;
                } else {
                    Log.d(TAG, "MAKEUP is Null");
                    mMakeup = Fuctions.NULL;
                }
            }
            if (mShowRoom == null) {
                if (featureName.contains(Fuctions.SHOW_ROOM.rawString)) {
                    Log.d(TAG, "Fuctions : " + "SHOW_ROOM");
                    mShowRoom = Fuctions.SHOW_ROOM;
                } else {
                    Log.d(TAG, "SHOW_ROOM is Null");
                    mShowRoom = Fuctions.NULL;
                }
            }
            if (mFitting == null) {
                if (featureName.contains(Fuctions.FITTNG.rawString)) {
                    Log.d(TAG, "Fuctions : " + "FITTNG");
                    mFitting = Fuctions.FITTNG;
                } else {
                    Log.d(TAG, "FITTNG is Null");
                    mFitting = Fuctions.NULL;
                }
            }
            if (mMedia == null) {
                if (featureName.contains(Fuctions.MEDIA.rawString)) {
                    Log.d(TAG, "Fuctions : " + "MEDIA");
                    mMedia = Fuctions.MEDIA;
                } else {
                    Log.d(TAG, "MEDIA is Null");
                    mMedia = Fuctions.NULL;
                }
            }
            if (mRuler == null) {
                if (featureName.contains(Fuctions.RULER.rawString)) {
                    Log.d(TAG, "Fuctions : " + "RULER");
                    mRuler = Fuctions.RULER;
                } else {
                    Log.d(TAG, "RULER is Null");
                    mRuler = Fuctions.NULL;
                }
            }
            // Types are tried in the order PHONE, FOLDABLE, TABLET and the first hit wins, so a
            // value containing both "Foldable" and "Tablet" yields FOLDABLE. When none is found,
            // PHONE is used.
            if (mDeviceType == null) {
                if (featureName.contains(DeviceType.PHONE.rawString)) {
                    Log.d(TAG, "DeviceType : " + "PHONE");
                    mDeviceType = DeviceType.PHONE;
                } else if (featureName.contains(DeviceType.FOLDABLE.rawString)) {
                    Log.d(TAG, "DeviceType : " + "FOLDABLE");
                    mDeviceType = DeviceType.FOLDABLE;
                } else if (featureName.contains(DeviceType.TABLET.rawString)) {
                    Log.d(TAG, "DeviceType : " + "TABLET");
                    mDeviceType = DeviceType.TABLET;
                } else {
                    Log.d(TAG, "DeviceType is Null");
                    Log.d(TAG, "DeviceType : " + "PHONE");
                    mDeviceType = DeviceType.PHONE;
                }
            }
        }
    }

    /**
     *
     * @return DeviceType: initialized from the floating feature on first use; PHONE if none is configured.
     */
    public static FloatingSupportBV30.DeviceType getFloatingFeatureDeviceType() {
        // After the first init() this field is never null again, so later calls just return the
        // cached type.
        if (mDeviceType == null) {
            init();
        }
        return mDeviceType;
    }

}

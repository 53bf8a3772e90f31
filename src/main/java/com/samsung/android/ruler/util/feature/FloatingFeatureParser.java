/*
 * Static wrappers around SemFloatingFeature lookups that fall back when
 * SemFloatingFeature.getInstance() returns null. The forms without a default then give false, null
 * or 0, and the forms taking a default return that default. When an instance exists, each call
 * passes the name, and the default if given, straight to it.
 */
package com.samsung.android.ruler.util.feature;

import com.samsung.android.feature.SemFloatingFeature;

public class FloatingFeatureParser {
    public static boolean getBoolean(String name) {
        SemFloatingFeature ff = SemFloatingFeature.getInstance();
        return ff != null ? ff.getBoolean(name) : false;
    }

    public static boolean getBoolean(String name, boolean def) {
        SemFloatingFeature ff = SemFloatingFeature.getInstance();
        return ff != null ? ff.getBoolean(name, def) : def;
    }

    public static String getString(String name) {
        SemFloatingFeature ff = SemFloatingFeature.getInstance();
        return ff != null ? ff.getString(name) : null;
    }

    public static String getString(String name ,String def) {
        SemFloatingFeature ff = SemFloatingFeature.getInstance();
        return ff != null ? ff.getString(name, def) : def;
    }

    public static int getInt(String name) {
        SemFloatingFeature ff = SemFloatingFeature.getInstance();
        return ff != null ? ff.getInt(name) : 0;
    }

    public static int getInt(String name, int def) {
        SemFloatingFeature ff = SemFloatingFeature.getInstance();
        return ff != null ? ff.getInt(name, def) : def;
    }
}

/*
 * Copies window attributes from a style resource onto a Window: the window background, the status
 * and navigation bar colors, and their light-icon flags. applyWindowTheme(Window, int) resolves
 * every attribute in attrList against the style in one TypedArray. It then applies each one
 * through ifAttrValueExists, which finds the attribute's slot via attrIndexMap and acts only when
 * the style defines it. The Activity overload first looks up the activity's manifest theme and
 * delegates. Attributes the style leaves out keep whatever the window already has.
 */
package com.samsung.android.ruler.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.Window;

import androidx.annotation.AttrRes;
import androidx.annotation.StyleRes;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class ThemeHelper {
    private static final String TAG = ThemeHelper.class.getSimpleName();

    private interface AttrValueMapper<T> {
        T map(TypedArray array, int index);
    }

    // Add entries here if necessary
    private static final List<Integer> attrList =
            Arrays.asList(android.R.attr.windowBackground,
                    android.R.attr.statusBarColor,
                    android.R.attr.windowLightStatusBar,
                    android.R.attr.navigationBarColor,
                    android.R.attr.windowLightNavigationBar);

    /**
     * Maps each attribute id to its position in attrList, which is also its index in the
     * TypedArray because the array is requested in attrList order; for example statusBarColor maps
     * to 1.
     */
    private static final Map<Integer, Integer> attrIndexMap =
            IntStream.range(0, attrList.size()).boxed()
                    .map(integer -> new Pair<>(attrList.get(integer), integer))
                    .collect(Collectors.toMap(pair -> pair.first, pair -> pair.second));


    /**
     * The attr passed in must be one of attrList, otherwise the lookup yields null and unboxing it
     * throws NullPointerException. The mapper's default (0 or false) is read only after hasValue
     * confirmed an entry, so an absent attribute causes no call rather than a zero or false being
     * applied.
     */
    private static <ValueType> void ifAttrValueExists(TypedArray array, @AttrRes int attr,
            AttrValueMapper<ValueType> attrValueMapper, Consumer<ValueType> action) {
        final int attrIndex = attrIndexMap.get(attr);
        if (array.hasValue(attrIndex)) {
            action.accept(attrValueMapper.map(array, attrIndex));
        }
    }

    public static void applyWindowTheme(Activity activity) {
        try {
            // Reads the theme declared for this activity; if the component cannot be found the
            // error is only logged and the window is left unchanged.
            ActivityInfo info = activity.getPackageManager().getActivityInfo(
                    activity.getComponentName(), 0);
            applyWindowTheme(activity.getWindow(), info.getThemeResource());
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to apply window theme", e);
        }
    }

    public static void applyWindowTheme(Window window, @StyleRes int styleRes) {
        final TypedArray array = window.getContext().getTheme().obtainStyledAttributes(styleRes,
                attrList.stream().mapToInt(integer -> integer).toArray());

        ifAttrValueExists(array, android.R.attr.windowBackground, (typedArray, index) -> typedArray.getResourceId(index, 0), window::setBackgroundDrawableResource);
        ifAttrValueExists(array, android.R.attr.statusBarColor, (typedArray, index) -> typedArray.getColor(index, 0), window::setStatusBarColor);
        // Reads the decor view's current system UI flags and sets or clears only the light status
        // bar bit, so other bits, including the light navigation bar bit handled next, are kept.
        ifAttrValueExists(array, android.R.attr.windowLightStatusBar, (typedArray, index) -> typedArray.getBoolean(index, false), enabled -> {
            final View view = window.getDecorView();
            int flags = view.getSystemUiVisibility();
            if (enabled) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            view.setSystemUiVisibility(flags);
        });
        ifAttrValueExists(array, android.R.attr.navigationBarColor, (typedArray, index) -> typedArray.getColor(index, 0), window::setNavigationBarColor);
        ifAttrValueExists(array, android.R.attr.windowLightNavigationBar, (typedArray, index) -> typedArray.getBoolean(index, false), enabled -> {
            final View view = window.getDecorView();
            int flags = view.getSystemUiVisibility();
            if (enabled) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            }
            view.setSystemUiVisibility(flags);
        });

        // Recycled only after every read above, since a TypedArray's values cannot be used once it
        // is recycled.
        array.recycle();
    }
}

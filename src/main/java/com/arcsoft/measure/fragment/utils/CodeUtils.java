/*
 * Single null-or-empty test that covers strings, arrays, collections, maps and the Android and
 * androidx sparse and array-map containers.
 */
package com.arcsoft.measure.fragment.utils;

import android.os.Build;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import androidx.collection.SimpleArrayMap;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class CodeUtils {

    public static boolean isEmpty(Object obj) {
        // Null is handled first, so the getClass call below never receives null.
        if (null == obj) {
            return true;
        } else if (obj instanceof CharSequence && 0 == ((CharSequence) obj).length()) {
            return true;
        } else if (obj.getClass().isArray() && 0 == Array.getLength(obj)) {
            return true;
        } else if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
            return true;
        } else if (obj instanceof Map && ((Map) obj).isEmpty()) {
            return true;
        } else if (obj instanceof SimpleArrayMap && ((SimpleArrayMap) obj).isEmpty()) {
            return true;
        } else if (obj instanceof SparseArray && ((SparseArray) obj).size() == 0) {
            return true;
        } else if (obj instanceof SparseBooleanArray && ((SparseBooleanArray) obj).size() == 0) {
            return true;
        } else if (obj instanceof SparseIntArray && ((SparseIntArray) obj).size() == 0) {
            return true;
        } else if (Build.VERSION.SDK_INT >= 18 && obj instanceof SparseLongArray && ((SparseLongArray) obj).size() == 0) {
            return true;
        } else if (obj instanceof LongSparseArray && ((LongSparseArray) obj).size() == 0) {
            return true;
        } else {
            // This repeats the LongSparseArray test above, which already returned true for an
            // empty one, so any other object, including a non-empty container or a plain number,
            // yields false.
            return Build.VERSION.SDK_INT >= 16 && obj instanceof LongSparseArray && ((LongSparseArray) obj).size() == 0;
        }
    }
}

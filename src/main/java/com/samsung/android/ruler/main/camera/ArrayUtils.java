/*
 * Static helpers for camera configuration code: index lookups over int, float and object arrays,
 * conversions between string lists, boxed lists and primitive arrays, and in-place sorting or
 * maximum selection of Size and Range<Integer> values. The contains methods and the list
 * conversions all go through getArrayIndex, which returns -1 for a null array or an absent item.
 * Sorting uses two private comparators, one by pixel area and one by lower then upper range bound.
 * The SORT_ARRAY_* constants choose ascending or descending order. No state is kept between calls.
 */
package com.samsung.android.ruler.main.camera;

import android.util.Range;
import android.util.Size;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public class ArrayUtils {

    private static final String TAG = "ArrayUtils";

    /**
     * Throwing here stops instantiation even through reflection, so the class is used only through
     * its static methods.
     */
    private ArrayUtils() {

        throw new AssertionError();
    }

    public static boolean contains(int[] array, int n) {

        return getArrayIndex(array, n) > -1;
    }

    public static boolean contains(float[] array, float n) {

        return getArrayIndex(array, n) > -1;
    }

    public static <T> boolean contains(T[] array, T n) {

        return getArrayIndex(array, n) > -1;
    }

    /**
     * Wraps convertStringListToIntList and unboxes its result; a null from it is passed on as
     * null.
     */
    public static int[] convertStringListToIntArray(List<String> strings, String[] entryValues,
                                                    int[] intValues) {

        List<Integer> res = convertStringListToIntList(strings, entryValues, intValues);

        if (res == null) {

            return null;
        }

        int[] results = new int[res.size()];

        for (int i = 0; i < results.length; i++) {

            results[i] = res.get(i);
        }
        return results;
    }

    /**
     * Maps each string to the int stored at the same position the string has in entryValues,
     * keeping list order. Strings that are not found, or whose position is past the end of
     * intValues, are dropped, so the result can be shorter than the input. Example: entryValues
     * {"a","b","c"}, intValues {10,20} and strings ["c","a","x"] give [10]. "c" sits at index 2,
     * which is not below length 2, and "x" is not found.
     */
    public static List<Integer> convertStringListToIntList(List<String> strings, String[] entryValues,
                                                           int[] intValues) {

        if (strings == null || entryValues == null || intValues == null) {

            return null;
        }

        List<Integer> results = new ArrayList<>(strings.size());

        for (String value : strings) {

            int index = getArrayIndex(entryValues, value);

            if (index >= 0 && index < intValues.length) {

                results.add(intValues[index]);
            }
        }

        return results;
    }

    /**
     * Returns the first matching index; Objects.equals lets a null item match a null element.
     */
    public static <T> int getArrayIndex(T[] array, T item) {

        if (array == null) {

            return -1;
        }

        int i = 0;

        for (T member : array) {

            if (Objects.equals(member, item)) {

                return i;
            }
            i++;
        }
        return -1;
    }

    public static int getArrayIndex(int[] array, int item) {

        if (array == null) {

            return -1;
        }

        for (int i = 0; i < array.length; i++) {

            if (array[i] == item) {

                return i;
            }
        }
        return -1;
    }

    /**
     * Float.compare is used instead of ==, so NaN matches NaN and 0.0f does not match -0.0f.
     */
    public static int getArrayIndex(float[] array, float item) {

        if (array == null) {

            return -1;
        }

        for (int i = 0; i < array.length; i++) {

            if (Float.compare(array[i], item) == 0) {

                return i;
            }
        }
        return -1;
    }

    /**
     * Picks the largest area; Collections.max throws NoSuchElementException on an empty list.
     */
    public static Size getMaxSize(List<Size> inList) {

        if (inList == null) {

            return null;
        }

        return Collections.max(inList, new CompareSizesByArea());
    }

    /**
     * Sorts the given array in place and returns the same reference. SORT_ARRAY_ASC orders by
     * lower bound, then by upper bound, and SORT_ARRAY_DSC reverses that. Any other option leaves
     * the order untouched.
     */
    public static Range<Integer>[] sortIntegerRangeArray(Range<Integer>[] inArray,
                                                         @SortOption int option) {

        if (inArray == null) {

            return null;
        }

        if (option == SORT_ARRAY_ASC) {

            Arrays.sort(inArray, new CompareSizesByIntegerRange());

        } else if (option == SORT_ARRAY_DSC) {

            Arrays.sort(inArray, Collections.reverseOrder(new CompareSizesByIntegerRange()));
        }

        return inArray;
    }

    /**
     * Same ordering rules as sortIntegerRangeArray, applied in place to a mutable list.
     */
    public static List<Range<Integer>> sortIntegerRangeList(List<Range<Integer>> inList,
                                                            @SortOption int option) {

        if (inList == null) {

            return null;
        }

        if (option == SORT_ARRAY_ASC) {

            Collections.sort(inList, new CompareSizesByIntegerRange());

        } else if (option == SORT_ARRAY_DSC) {

            Collections.sort(inList, Collections.reverseOrder(new CompareSizesByIntegerRange()));
        }

        return inList;
    }

    /**
     * Sorts in place by width times height, and with SORT_ARRAY_DSC the largest area comes first.
     * Sizes of equal area, such as 1600x900 and 900x1600 (1440000 each), compare equal and keep
     * their relative order, because object sorting is stable.
     */
    public static Size[] sortSizeArray(Size[] inArray, @SortOption int option) {

        if (inArray == null) {

            return null;
        }

        if (option == SORT_ARRAY_ASC) {

            Arrays.sort(inArray, new CompareSizesByArea());

        } else if (option == SORT_ARRAY_DSC) {

            Arrays.sort(inArray, Collections.reverseOrder(new CompareSizesByArea()));
        }

        return inArray;
    }

    /**
     * List form of sortSizeArray with the same option handling; the list must support element
     * replacement.
     */
    public static List<Size> sortSizeList(List<Size> inList, @SortOption int option) {

        if (inList == null) {

            return null;
        }

        if (option == SORT_ARRAY_ASC) {

            Collections.sort(inList, new CompareSizesByArea());

        } else if (option == SORT_ARRAY_DSC) {

            Collections.sort(inList, Collections.reverseOrder(new CompareSizesByArea()));
        }

        return inList;
    }

    /**
     * Each element is unboxed, so a null element throws NullPointerException.
     */
    public static int[] toIntArray(List<Integer> list) {

        if (list == null) {

            return null;
        }

        int[] result = new int[list.size()];

        int i = 0;

        for (Integer element : list) {

            result[i++] = element;
        }
        return result;
    }

    /**
     * Primitive arrays are boxed element by element through reflection into a new Object[]. Arrays
     * of a reference type are returned as the same object cast to Object[]. Example: int[]{1,2}
     * yields Object[]{1,2} holding Integers. Anything that is not an array gives null.
     */
    public static Object[] toObjectArray(Object array) {

        if (array == null || !array.getClass().isArray()) {

            return null;
        }

        if (array.getClass().getComponentType().isPrimitive()) {

            int length = Array.getLength(array);

            Object[] result = new Object[length];

            for (int i = 0; i < length; i++) {
                result[i] = Array.get(array, i);
            }
            return result;
        }
        return (Object[]) array;
    }

    /**
     * DSC is 0 and ASC is 1; the sort methods compare the option against these exact values.
     */
    public static final int SORT_ARRAY_DSC = 0;

    public static final int SORT_ARRAY_ASC = 1;

    /**
     * Source retention means the annotation only marks int parameters that expect a SORT_ARRAY_*
     * value. It is gone at run time and does not check the value.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SortOption{}

    // Compares the specified two Size objects.
    private static class CompareSizesByArea implements Comparator<Size>, java.io.Serializable {

        /**
         * Returns only -1, 0 or 1, the signum of the area difference. Example: 1920x1080 (2073600)
         * against 1440x1080 (1555200) gives 1.
         */
        @Override
        public int compare(Size lhs, Size rhs) {
            return Integer.signum((lhs.getWidth() * lhs.getHeight()) - (rhs.getWidth() * rhs
                    .getHeight()));
        }
    }

    // Compares the specified two Range<Integer> objects.
    private static class CompareSizesByIntegerRange implements Comparator<Range<Integer>>,
            java.io.Serializable {

        /**
         * Orders by lower bound first and compares upper bounds only when the lower bounds are
         * equal. Example: [15,30] against [24,30] gives -1, while [15,30] against [15,24] gives 1.
         */
        @Override
        public int compare(Range<Integer> lhs, Range<Integer> rhs) {

            int lowerBound = Integer.signum(lhs.getLower() - rhs.getLower());

            if (lowerBound == 0) {

                return Integer.signum(lhs.getUpper() - rhs.getUpper());
            }
            return lowerBound;
        }
    }
}

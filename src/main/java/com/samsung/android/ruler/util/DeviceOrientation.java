/*
 * Integer codes 0 to 3 for portrait, landscape and their reversed forms; the even values are the
 * portrait ones.
 */
package com.samsung.android.ruler.util;

public class DeviceOrientation {
    /** 세로 방향 (portrait) */
    public static final int Portrait           = 0;
    /** 가로 방향 (landscape) */
    public static final int Landscape          = 1;

    public static final int Reverse_Portrait   = 2;
    public static final int Reverse_Landscape  = 3;
}

/*
 * Loads the NKB library on class load and declares two native methods returning String.
 */
package com.samsung.android.ruler.util;

public class NativeKeyBox {

    static {
        System.loadLibrary("NKB");
    }

    public static native String gVCAIST();
    public static native String gVCAICM();
}

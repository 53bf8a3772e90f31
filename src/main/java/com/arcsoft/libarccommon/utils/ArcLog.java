/*
 * Forwards error messages to the Android log under the given tag.
 */
package com.arcsoft.libarccommon.utils;

import android.util.Log;

public class ArcLog {
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}

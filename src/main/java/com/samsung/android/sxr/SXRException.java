package com.samsung.android.sxr;

import android.util.Log;

/**
 * Exception handling
 * 
 */
final class SXRException {
    /**
     * A null or empty message gets a default text; after logging, the whole process exits with
     * status 0.
     */
    public static void handle(Exception e, String message) {
        String reason = message;
        if (reason == null || reason.isEmpty())
            reason = "Unhandled exception";
        e.printStackTrace();
        Log.e("Sxr", reason + " :" + e.toString());
        // TODO: Need to change System.exit(0) to better error handling code.
        System.exit(0);
    }
}

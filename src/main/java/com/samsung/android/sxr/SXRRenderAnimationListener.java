package com.samsung.android.sxr;

/**
 * Listener for any callbacks when a native animation starts or ends.
 * Override each to perform the desired function
 */
public interface SXRRenderAnimationListener {
    /**
     * Called when a native animation starts.
     *
     * Override to perform your desired function
     */
    default void onAnimationStart() {
    }

    /**
     * Called when a native animation ends.
     *
     * Override to perform your desired function
     */
    default void onAnimationEnd() {
    }
}

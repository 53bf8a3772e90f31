package com.samsung.android.sxr;

/**
 * Single-method interface, so a lambda or method reference can serve as the listener.
 */
@FunctionalInterface public interface SXRMorphWeightsListener
{
    /**
     * Called with the current morph weights when they change.
     */
    void onWeightsChanged(float[] weights);
}

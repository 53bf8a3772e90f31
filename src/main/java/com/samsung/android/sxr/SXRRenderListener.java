package com.samsung.android.sxr;

/**
 * Both callbacks default to no-ops; override only what is needed.
 */
public interface SXRRenderListener {
    // On event: Rendering has started
    // render: current rendering context
    default void onRenderStart(SXRRenderContext render) {
    }

    // On event: Rendering has ended
    // render: current rendering context
    default void onRenderEnd(SXRRenderContext render) {
    }
}

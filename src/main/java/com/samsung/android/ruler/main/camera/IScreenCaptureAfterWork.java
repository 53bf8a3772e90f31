/*
 * Single-method callback interface; implementers supply the work that runAfterWork performs.
 */
package com.samsung.android.ruler.main.camera;

public interface IScreenCaptureAfterWork {
    void runAfterWork();
}

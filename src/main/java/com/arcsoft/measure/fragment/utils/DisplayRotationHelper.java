/*
 * Keeps the ARCore session's display geometry in step with the screen. onSurfaceChanged and any
 * display change set a dirty flag. updateSessionIfNeeded, when called with the session, passes the
 * current rotation and viewport size once and then clears the flag. onResume and onPause register
 * and unregister the display listener.
 */
package com.arcsoft.measure.fragment.utils;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.util.Size;
import android.view.Display;
import android.view.WindowManager;

import com.google.ar.core.Session;

/**
 * Tracks the display rotation and the GL viewport, and hands both to the ARCore session when
 * either changes.
 */
public class DisplayRotationHelper implements DisplayManager.DisplayListener {
    /**
     * Set by a new viewport size or by a display change, and cleared only after the session has
     * been told.
     */
    private boolean viewportChanged;
    private int viewportWidth;
    private int viewportHeight;
    private final Display display;
    private final DisplayManager displayManager;

    public DisplayRotationHelper(Context context) {
        displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public void onResume() {
        displayManager.registerDisplayListener(this, null);
    }

    public void onPause() {
        displayManager.unregisterDisplayListener(this);
    }

    public void onSurfaceChanged(int width, int height) {
        viewportWidth = width;
        viewportHeight = height;
        viewportChanged = true;
    }

    public void updateSessionIfNeeded(Session session) {
        if (viewportChanged) {
            // The rotation is read fresh here rather than stored, so a rotation flagged by
            // onDisplayChanged reaches the session together with the last known viewport size.
            session.setDisplayGeometry(display.getRotation(), viewportWidth, viewportHeight);
            viewportChanged = false;
        }
    }

    /** One of Surface.ROTATION_0 to ROTATION_270 (0 to 3). */
    public int getRotation() {
        return display.getRotation();
    }

    public Size getViewPortSize() {
        return new Size(viewportWidth, viewportHeight);
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
    }

    @Override
    public void onDisplayChanged(int displayId) {
        viewportChanged = true;
    }
}

package com.arcsoft.measure.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Robolectric's SurfaceView holder hands out no canvas, so the overlay would draw nothing (and
 * lockHardwareCanvas would throw). This holder's canvases draw into a bitmap the size of the view,
 * as a device surface would. GLSurfaceView keeps Robolectric's treatment (no GL thread is resumed
 * or paused), under a shadow of this kind.
 */
@Implements(SurfaceView.class)
public class ShadowCanvasSurfaceView extends ShadowSurfaceView {
    @RealObject
    private SurfaceView realView;
    private final SurfaceHolder holder = new FakeSurfaceHolder() {
        @Override
        public Canvas lockCanvas() {
            return new Canvas(Bitmap.createBitmap(Math.max(1, realView.getWidth()), Math.max(1, realView.getHeight()),
                    Bitmap.Config.ARGB_8888));
        }

        @Override
        public Canvas lockHardwareCanvas() {
            return lockCanvas();
        }
    };

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    @Implements(GLSurfaceView.class)
    public static class GL extends ShadowCanvasSurfaceView {
        @Implementation
        protected void onResume() {
        }

        @Implementation
        protected void onPause() {
        }
    }
}

package com.samsung.android.sxr;

import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;

/**
 * Draws numeric indication of FPS on top of the screen
 */
final class SXRFpsIndicator extends SXRScene.SceneRoot {

    private static final int LEFT_PADDING = 50;
    private static final int TEXT_SIZE = 54;

    private boolean mIsAttached;
    private FpsUpdater mUpdater;
    private SXRNodeText mText;
    private SXRNodeCamera mCamera;

    /**
     * Indicate current FPS on the top-left corner of
     * the surface, drawn as separate root.
     * @param surface to draw FPS text on.
     */
    public SXRFpsIndicator(SXRSurface surface) {
        super(surface);

        float surfaceWidth =  surface.getWidth();
        float surfaceHeight =  surface.getHeight();

        mText = new SXRNodeText();

        final RectF rect = new RectF();
        // Measured with "999.99", so the text box is wide enough for large readings without
        // resizing later.
        SXRNodeText.getTextBounds("999.99",
                mText.getTypeface(),
                TEXT_SIZE,
                0.0f, 1.0f,
                false, 1000.0f, rect);

        mText.setSize(rect.right, rect.bottom - rect.top);
        // Pivot (0, 1) anchors the text's top-left corner at the position set below.
        mText.setPivot(0.0f, 1.0f, 0.0f);
        // The ortho camera puts the origin at the center, so x = -width/2 + 50 is 50 units from
        // the left edge and y = height/2 is the top edge. At 1080 wide, x = -490.
        mText.setPosition(
                -surfaceWidth / 2.f + LEFT_PADDING,
                surfaceHeight / 2.f,
                -1.0f);

        mText.setTextSize(TEXT_SIZE);
        mText.setColor(Color.WHITE);
        mText.setShadowColor(Color.BLACK);
        mText.setShadowRadius(5);
        mText.setShadowThickness(0.7f);
        mText.setText("0");

        mCamera = new SXRNodeCamera();
        // No clear, so the content drawn beneath this root stays visible.
        mCamera.setClearColor(false, Color.WHITE);
        mCamera.setProjection(SXRMatrix4f.createOrthoRH(
                surfaceWidth, surfaceHeight, 0.1f, 1.0f));

        // attach to scene
        setRenderingOrder(30);
        addNode(mCamera);
        addNode(mText);

        // surface to show
        mSurface.addNode(this, -1, false);

        // update event
        mUpdater = new FpsUpdater();
        mSurface.addAnimationListener(mUpdater);
    }


    /**
     * Make sure FPS stays on top-left corner of the surface
     * if its viewport size was changed
     * @param width
     * @param height
     */
    public void updateViewport(final float width, final float height) {
        mCamera.setViewport(0.0f, 0.0f, width, height);
        mCamera.setProjection(SXRMatrix4f.createOrthoRH(width, height, 0.1f, 1.0f));
        mText.setPosition(-width / 2.f + LEFT_PADDING, height / 2.f, -1.0f);
    }

    /**
     * Should be called before attaching this object to another scene
     */
    public void detach() {
        // remove from updates
        mSurface.removeAnimationListener(mUpdater);
        // detach this from root surface
        mSurface.removeNode(this);
    }

    private class FpsUpdater implements SXRRenderAnimationListener {

        private long mPrevFrameTime = 0;
        private float mPrevFps = 0;

        private final static float NANOS_IN_SECOND = 1e9f;
        private final static int MAX_DATA_SIZE = 10;
        private final static String FORMAT="%.1f";
        private float[] mData = new float[MAX_DATA_SIZE];
        private int mCurrentIndex = -1;

        private Handler mHandler;

        public FpsUpdater() {
            mHandler = new Handler(Looper.getMainLooper());
        }

        @Override
        public void onAnimationStart() {
            // nothing to do
        }

        @Override
        public void onAnimationEnd() {
            if (mPrevFrameTime == 0) {
                mPrevFrameTime = System.nanoTime() - 1; // to avoid division by zero on the first frame
            }
            // push frame and see if FPS needs to be updated
            onNewFrame();
            // The text changes only when the average moves by more than 1 FPS, and it is set on
            // the main thread through the handler.
            float currentFps = getSmoothFps();
            final float fps = currentFps;
            // do not update text field on every frame
            if (Math.abs(mPrevFps - fps) > 1) {
                float preparedFps = fps;
                final String text = String.format(FORMAT, preparedFps);
                mHandler.post(() -> mText.setText(text));
                mPrevFps = fps;
            }
        }

        private void onNewFrame() {
            long current = System.nanoTime();
            // For example, 16,666,667 ns since the last frame gives 1e9 / 16,666,667, about 60
            // FPS.
            float fps = NANOS_IN_SECOND / (current - mPrevFrameTime);
            mPrevFrameTime = current;
            // we need to fill whole data array first time
            if (mCurrentIndex < 0) {
                // The first sample spans only the time since the seed in onAnimationEnd, so it is
                // very large. The average falls back as ten real frames replace it.
                for (int i = 1; i < MAX_DATA_SIZE; i++) {
                    mData[i] = fps;
                }
                mCurrentIndex = 0;
            }
            // Ring of 10 slots; the index wraps to 0 after slot 9.
            mData[mCurrentIndex++] = fps;
            if (mCurrentIndex == MAX_DATA_SIZE) {
                mCurrentIndex = 0;
            }
        }

        private float getSmoothFps() {
            float total = 0;
            for (int i = 0; i < MAX_DATA_SIZE; i++) {
                total += mData[i];
            }

            // Plain mean of the last 10 samples.
            return total / MAX_DATA_SIZE;
        }
    }
}

package com.samsung.android.sxr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

/**
 * Renders a scene into its own SXRSurface, either through a given SurfaceTexture or by attaching
 * the context to the surface directly.
 */
public class SXROffscreenRenderer
{
    public SXROffscreenRenderer(Context context, int width, int height)
    {
        this(context, null, null, width, height);
    }

    public SXROffscreenRenderer(Context context, SXRContextConfiguration cfg, int width, int height)
    {
        this(context, null, cfg, width, height);
    }

    public SXROffscreenRenderer(Context context, SurfaceTexture surfaceTexture, SXRContextConfiguration cfg, int width, int height)
    {
        // Must be constructed on the main looper thread. Any other thread gets a RuntimeException.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            throw new RuntimeException("Creation of renderer outside of the UI thread does not allowed");
        }
        mWidth = width;
        mHeight = height;
        // -1 makes the first resize callback always count as a change, so the viewport gets
        // pushed.
        mCurrentWidth = -1;
        mCurrentHeight = -1;
        // A null cfg gives default settings. Otherwise the fields are copied into a fresh object,
        // so later edits to cfg do not reach this renderer.
        initContextConfiguration(cfg);
        mContext = new SXRContext(context, false);
        mSurface = new SXRSurface(width, height, mContextConfiguration);
        // Registered before the attach and setSize calls below, so a size change they report is
        // not missed.
        mSurface.setSizeChangeListener(new SXRSurfaceSizeChangeListener()
        {
            @Override
            public void onResize(float width, float height)
            {
                updateCameraViewport(width, height);
            }
        });
        if (surfaceTexture != null)
        {
            // The texture buffer is sized to the render size before the context attaches to it.
            surfaceTexture.setDefaultBufferSize(width, height);
            setSurfaceTexture(surfaceTexture);
        }
        else
        {
            // With no texture, the context attaches to the surface itself.
            mContext.attachToSurface(mSurface, width, height, mContextConfiguration);
            mSurface.setSize(mWidth, mHeight);
        }
    }

    private void initContextConfiguration(SXRContextConfiguration cfg)
    {
        mContextConfiguration = new SXRContextConfiguration();
        if (cfg != null)
        {
            mContextConfiguration.mRedSize = cfg.mRedSize;
            mContextConfiguration.mGreenSize = cfg.mGreenSize;
            mContextConfiguration.mBlueSize = cfg.mBlueSize;
            mContextConfiguration.mAlphaSize = cfg.mAlphaSize;
            mContextConfiguration.mDepthSize = cfg.mDepthSize;
            mContextConfiguration.mStencilSize = cfg.mStencilSize;
            mContextConfiguration.mDirtyBoxVisualization = cfg.mDirtyBoxVisualization;
            mContextConfiguration.mRecreateSurfaceOnSizeChange = cfg.mRecreateSurfaceOnSizeChange;
            mContextConfiguration.mBackgroundThreadCount = cfg.mBackgroundThreadCount;
            mContextConfiguration.mVSync = cfg.mVSync;
            mContextConfiguration.mAntiAliasing = cfg.mAntiAliasing;
        }
    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }

    public void setFpsLimit(int value)
    {
        mSurface.setFpsLimit(value);
    }

    public int getFpsLimit()
    {
        return mSurface.getFpsLimit();
    }

    private void setSurfaceTexture(SurfaceTexture st)
    {
        // Passing the current texture again does nothing. An old texture is detached before a new
        // one is attached.
        if (mSurfaceTexture != st)
        {
            if (mSurfaceTexture != null)
            {
                mContext.detachFromNativeWindow(mSurface);
            }
            mSurfaceTexture = st;
            if (mSurfaceTexture != null)
            {
                Surface surface = new Surface(st);
                mContext.attachToNativeWindow(mSurface, surface, mContextConfiguration);
                mSurface.setSize(mWidth, mHeight);
            }
        }
    }

    public void suspend()
    {
        // The surface suspends before the scene. resume() runs the same steps in reverse order.
        mSurface.suspend();
        if (m3DScene != null )
        {
            m3DScene.suspend();
        }
    }

    public void resume()
    {
        if (m3DScene != null )
        {
            m3DScene.resume();
        }
        mSurface.resume();
    }

    public void destroy()
    {
        mSurface.destroy();
    }
    /**
     * The scene is created on the first call. Its camera clears color, depth and stencil every
     * frame, and its viewport starts at the current size.
     */
    public SXR3DScene get3DScene()
    {
        if (m3DScene == null)
        {
            m3DScene = new SXR3DScene(mSurface);
            configCamera(m3DScene.getCamera(), true, true, true);
            m3DScene.updateViewport(mWidth, mHeight);
        }
        return m3DScene;
    }
    public void addCollisionDetector(SXRCollisionDetector detector)
    {
        mSurface.addCollisionDetector(detector);
    }

    public void removeCollisionDetector(SXRCollisionDetector detector)
    {
        mSurface.removeCollisionDetector(detector);
    }

    public SXRCollisionDetector getCollisionDetector(int index)
    {
        return mSurface.getCollisionDetector(index);
    }

    public int getCollisionDetectorsCount()
    {
        return mSurface.getCollisionDetectorsCount();
    }

    public void setContinuousRendering(boolean flag)
    {
        mSurface.setUserContinuousRendering(flag);
    }

    public boolean isContinuousRendering()
    {
        return mSurface.isUserContinuousRendering();
    }

    /**
     * Takes screenshot of the surface and saves it to Bitmap object using given options
     * @param bitmap - bitmap object to receive screenshot data
     * @param options - options to create screenshot image
     */
    public void makeScreenShot(Bitmap bitmap, SXRScreenshotOptions options)
    {
        mSurface.makeScreenShot(bitmap, options, null);
    }
    /**
     * Takes screenshot of the surface and saves it to Bitmap object using given options
     * @param bitmap - bitmap object to receive screenshot data
     * @param options - options to create screenshot image
     * @param callback - bitmap screenshot listener
     */
    public void makeScreenShot(Bitmap bitmap, SXRScreenshotOptions options, SXRBitmapScreenshotListener callback)
    {
        mSurface.makeScreenShot(bitmap, options, callback);
    }

    /**
     * Render current scene to texture bitmap
     * @param options - options to create screenshot image
     * @param callback - texture screenshot listener
     */
    public void makeScreenShot(SXRScreenshotOptions options, SXRTextureScreenshotListener callback)
    {
        mSurface.makeScreenShot(options, callback);
    }

    /**
     * Render current scene to texture bitmap
     * @param options - options to create screenshot image
     * @return SXRTextureBitmap - internal texture screenshot instance
     */
    public SXRTextureBitmap makeScreenShot(SXRScreenshotOptions options)
    {
        return mSurface.makeScreenShot(options);
    }

    /**
     * Called on surface size changes. Updates the viewport of the 3D scene when the size differs.
     */
    private void updateCameraViewport(float width, float height)
    {
        // Float sizes are truncated, so 640.7 becomes 640. The fields update even when no scene
        // exists yet, so get3DScene starts from the latest size.
        mWidth = (int)width;
        mHeight = (int)height;
        // The viewport is pushed only when the truncated size changes. The scene still receives
        // the float values.
        if (mWidth != mCurrentWidth || mHeight != mCurrentHeight)
        {
            mCurrentWidth = mWidth;
            mCurrentHeight = mHeight;
            if (m3DScene != null)
            {
                m3DScene.updateViewport(width, height);
            }
        }
    }

    /**
     * Configure render behavior before frame rendering
     * @param camera
     * @param isClearColor clear each frame with single color or not
     * @param isClearDepth clear each frame depth or not
     * @param isClearStencil clear each frame stencil or not
     */
    private static void configCamera(SXRNodeCamera camera, boolean isClearColor, boolean isClearDepth, boolean isClearStencil)
    {
        // A null camera is ignored.
        if (camera != null)
        {
            camera.setClearDepth(isClearDepth);
            camera.setClearColor(isClearColor, 0xFFFFFFFF);
            camera.setClearStencil(isClearStencil, 0xFFFFFFFF);
        }
    }

    private SXRContextConfiguration mContextConfiguration = null;
    private SurfaceTexture mSurfaceTexture;
    private SXRContext mContext;
    private SXRSurface mSurface;
    private SXR3DScene m3DScene;
    private int mCurrentWidth, mCurrentHeight;
    private int mWidth, mHeight;
}

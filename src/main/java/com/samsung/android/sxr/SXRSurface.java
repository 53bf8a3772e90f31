package com.samsung.android.sxr;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SXR Surface class keeps/manages a set of SXRNode components for rendering.
 */
class SXRSurface
{
    private long swigCPtr;
    private boolean swigCMemOwn;

    private SXRSurfaceListenerHolder mSurfaceListener;
    ArrayList<Object> mAsyncListeners;
    private GeometryUpdater mGeometryUpdater;
    private List<SXRCollisionDetector> mCollisionDetectors;

    private boolean mUserContinuousRendering;

    /**
     * cMemoryOwn decides whether finalize deletes the native surface. Registration with
     * SGMemoryRegistrator comes last, after every Java field is set.
     */
    private SXRSurface(long cPtr, boolean cMemoryOwn)
    {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
        mSurfaceListener = new SXRSurfaceListenerHolder();
        mAsyncListeners = new ArrayList<Object>();
        mGeometryUpdater = new GeometryUpdater();
        mCollisionDetectors = new ArrayList<SXRCollisionDetector>();
        mUserContinuousRendering = false;
        SGMemoryRegistrator.getInstance().Register(this, swigCPtr);
    }

    static long getCPtr(SXRSurface obj)
    {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    @Override
    public void finalize()
    {
        // Ownership is cleared before the delete and the pointer is zeroed after it, so a second
        // call does nothing and the native surface is deleted at most once.
        if (swigCPtr != 0)
        {
            if (swigCMemOwn)
            {
                swigCMemOwn = false;
                SXRJNI.delete_SXRSurface(swigCPtr);
            }
            swigCPtr = 0;
        }
    }

    /**
     * ind indexes the Java list in insertion order. An out-of-range index throws
     * IndexOutOfBoundsException.
     */
    public SXRCollisionDetector getCollisionDetector(int ind) {
        return mCollisionDetectors.get(ind);
    }

    public int getCollisionDetectorsCount() {
        return mCollisionDetectors.size();
    }

    final GeometryUpdater getUpdater() {
        return mGeometryUpdater;
    }

    /**
     * Runs the registered geometry callbacks at each animation end. It is attached as an animation
     * listener only while at least one callback is registered.
     */
    final class GeometryUpdater implements SXRRenderAnimationListener {
        private Map<SXRGeometryUpdateCallback, SXRGeometryUpdater> mUpdaters = new HashMap<SXRGeometryUpdateCallback, SXRGeometryUpdater>();

        void add(SXRGeometryUpdateCallback cb, SXRGeometryNative g) {
            SXRGeometryUpdater u = new SXRGeometryUpdater(g);
            boolean first = false;
            synchronized (mUpdaters) {
                // first is decided inside the lock, so only the add that takes the map from empty
                // to non-empty registers this updater as an animation listener. Re-adding a known
                // callback replaces its updater without registering again.
                first = mUpdaters.isEmpty();
                mUpdaters.put(cb, u);
            }
            if (first)
                SXRSurface.this.addAnimationListener(this);
        }

        void remove(SXRGeometryUpdateCallback cb) {
            boolean last = false;
            synchronized (mUpdaters) {
                mUpdaters.remove(cb);
                // last is also true when an unknown callback is removed from an already empty map,
                // so removeAnimationListener can be called again in that case.
                last = mUpdaters.isEmpty();
            }
            if (last)
                SXRSurface.this.removeAnimationListener(this);
        }

        @Override
        public void onAnimationStart() { }

        @Override
        public void onAnimationEnd() {
            synchronized (mUpdaters) {
                // The map lock is held for the whole pass, so add and remove wait until every
                // callback has filled its updater and flush has returned.
                for (Map.Entry<SXRGeometryUpdateCallback,SXRGeometryUpdater> e : mUpdaters.entrySet()) {
                    SXRGeometryUpdater u = e.getValue();
                    e.getKey().updateGeometry(u);
                    u.flush();
                }
            }
        }

    }

    /**
     * Take the screenshot of the current rendering on surface into the
     * given bitmap.
     *
     * @param dst bitmap receiving the screenshot, must not be null.
     * @param options combine screenshot area, mask and flags together. Area and
     *            mask define what part of screen to take.
     */
    public void makeScreenShot(Bitmap dst, SXRScreenshotOptions options) {
        makeScreenShot(dst, options, null);
    }

    /**
     * Take the screenshot of the current rendering on surface into the
     * given bitmap.
     *
     * @param dst bitmap receiving the screenshot, must not be null.
     * @param options combine screenshot area, mask and flags together. Area and
     *            mask define what part of screen to take.
     * @param listener optional callback which will be called when the
     *            screenshot is ready.
     */
    public void makeScreenShot(Bitmap dst, SXRScreenshotOptions options,
                               SXRBitmapScreenshotListener listener) {
        if (dst == null) {
            throw new NullPointerException("Parameter bitmap can't be null");
        }

        // Create a listener holder
        SXRBitmapScreenshotListenerHolder lh = null;
        // Without a listener no holder is created and the native call receives a null listener.
        if (listener != null) {
            lh = new SXRBitmapScreenshotListenerHolder(mAsyncListeners,
                    listener);
        }

        // All four edges stay 0 when options or its area is null. The flags and mask helpers are
        // given options even when it is null.
        int tx = 0, ty = 0, bx = 0, by = 0;
        if (options != null && options.mArea != null) {
            tx = options.mArea.left;
            ty = options.mArea.top;
            bx = options.mArea.right;
            by = options.mArea.bottom;
        }
        // Native method only
        makeScreenShot(dst, tx, ty, bx, by,  // Area,
                SXRScreenshotOptions.getFlags(options),
                SXRScreenshotOptions.getMask(options),
                lh);

        // Add listener to the cleanup list
        if (lh != null) {
            // Keeps a Java reference to the holder while the native request is pending. The holder
            // also received this list when it was built.
            mAsyncListeners.add(lh);
        }
    }

    /**
     * Unlike the bitmap variant, the listener is always wrapped, even when null, and the holder is
     * always added to mAsyncListeners.
     */
    void makeScreenShot(SXRScreenshotOptions options,
            SXRTextureScreenshotListener listener) {
        // Create a listener holder
        SXRPropertyScreenshotListenerHolder lh =
                new SXRPropertyScreenshotListenerHolder(mAsyncListeners, listener);

        int tx = 0, ty = 0, bx = 0, by = 0;
        if (options != null && options.mArea != null) {
            tx = options.mArea.left;
            ty = options.mArea.top;
            bx = options.mArea.right;
            by = options.mArea.bottom;
        }
        // Native method only
        makeScreenShot(tx, ty, bx, by,  // Area,
                SXRScreenshotOptions.getFlags(options),
                SXRScreenshotOptions.getMask(options), lh);

        // Add listener to the cleanup list
        mAsyncListeners.add(lh);
    }

    /**
     * Take the screenshot of the current rendering on surface and return
     * SXRTextureBitmap contains the SXRBitmapProperty with screenshot. This
     * function will be synchronous which means it won't return until the
     * content of bitmap will be generated. If you doesn't want to reply on that
     * use asynchronous method.
     *
     * @param options combine screenshot area, mask and flags together. Area and
     *            mask define what part of screen to take.
     *
     * @return SXRTexturePropertyBitmap containing the screenshot
     *
     * @see makeScreenShot(SXRScreenshotOptions, SXRTextureScreenshotListener)
     */
    public SXRTextureBitmap makeScreenShot(SXRScreenshotOptions options) {
        int tx = 0, ty = 0, bx = 0, by = 0;
        if (options != null && options.mArea != null) {
            tx = options.mArea.left;
            ty = options.mArea.top;
            bx = options.mArea.right;
            by = options.mArea.bottom;
        }

        // Native method only
        return  makeScreenShot(tx, ty, bx, by,  // Area,
                SXRScreenshotOptions.getFlags(options),
                SXRScreenshotOptions.getMask(options));
    }

    /**
     * Sets listener for onDraw event. This listener is used on each rendered
     * frame.
     *
     * @param listener SXRDrawFrameListener to set
     */
    public void setDrawFrameListener(SXRDrawFrameListener listener)
    {
        // One holder serves all native events. It is registered only while a listener is set, and
        // null unregisters it so onFrameEnd stops arriving.
        setDrawFrameListener(listener != null ? mSurfaceListener : null);
        mSurfaceListener.mDrawFrameListener = listener;
    }

    /**
     * Get listener for onDraw event.
     *
     * @return SXRDrawFrameListener used to draw frame.
     */
    public SXRDrawFrameListener getDrawFrameListener()
    {
        return mSurfaceListener.mDrawFrameListener;
    }

    /**
     * Sets listener for onResize event. This listener is used when the size
     * of the surface is changed.
     *
     * @param listener SXRSurfaceSizeChangeListener to set
     */
    public void setSizeChangeListener(SXRSurfaceSizeChangeListener listener)
    {
        // Same registration rule as the draw frame listener, through the shared holder.
        setSizeChangeListener(listener != null ? mSurfaceListener : null);
        mSurfaceListener.mSizeChangeListener = listener;
    }

    /**
     * Get listener for onResize event.
     *
     * @return SXRSurfaceSizeChangeListener used to rsize the surface.
     */
    public SXRSurfaceSizeChangeListener getSizeChangeListener()
    {
        return mSurfaceListener.mSizeChangeListener;
    }

    /**
     * Sets listener for render start and end events.
     *
     * @param listener SXRRenderListener to set
     */
    public void setRenderListener(SXRRenderListener listener)
    {
        // The holder stays registered natively while it holds a render listener, a single
        // animation listener or any added animation listener. The boolean from the holder reports
        // exactly that.
        setRenderListener(mSurfaceListener.setRenderListener(listener)
                ? mSurfaceListener : null);
    }

    /**
     * Get listener for render start and end events.
     *
     * @return SXRRenderListener currently set.
     */
    public SXRRenderListener getRenderListener()
    {
        return mSurfaceListener.getRenderListener();
    }

    public void setRenderAnimationListener(SXRRenderAnimationListener listener)
    {
        // Animation events reach the holder through the same native render-listener registration,
        // so this uses setRenderListener too.
        setRenderListener(mSurfaceListener.setAnimationListener(listener)
                ? mSurfaceListener : null);
    }

    public SXRRenderAnimationListener getRenderAnimationListener()
    {
        return mSurfaceListener.getAnimationListener();
    }

    /**
     * Continuous rendering is on if the user asked for it or any added animation listener exists.
     * The single listener from setRenderAnimationListener does not count.
     */
    public void setUserContinuousRendering(boolean enable)
    {
        mUserContinuousRendering = enable;
        setContinuousRendering(mUserContinuousRendering || mSurfaceListener.isContinuousRendering());
    }

    public boolean isUserContinuousRendering()
    {
        return mUserContinuousRendering;
    }

    void addAnimationListener(SXRRenderAnimationListener listener)
    {
        setRenderListener(mSurfaceListener.addAnimationListener(listener)
                ? mSurfaceListener : null);
        setContinuousRendering(mUserContinuousRendering || mSurfaceListener.isContinuousRendering());
    }

    void removeAnimationListener(SXRRenderAnimationListener listener)
    {
        // When the holder reports no listeners left, the native render listener is cleared.
        // Continuous rendering is then recomputed from the user setting and the added animation listeners.
        if(!mSurfaceListener.removeAnimationListener(listener))
        {
            setRenderListener((SXRSurfaceListenerBase) null);
        }
        setContinuousRendering(mUserContinuousRendering || mSurfaceListener.isContinuousRendering());
    }

    public void setFpsLimit(int fps)
    {
        SXRJNI.SXRSurface_setFpsLimit(swigCPtr, this, fps);
    }

    public int getFpsLimit()
    {
        return SXRJNI.SXRSurface_getFpsLimit(swigCPtr, this);
    }

    public void suspend()
    {
        SXRJNI.SXRSurface_suspend(swigCPtr, this);
    }

    public void resume()
    {
        SXRJNI.SXRSurface_resume(swigCPtr, this);
    }

    private void setContinuousRendering(boolean enable) {
        SXRJNI.SXRSurface_setContinuousRendering(swigCPtr, this, enable);
    }

    public boolean IsRenderThread()
    {
        return SXRJNI.SXRSurface_IsRenderThread(swigCPtr, this);
    }

    /**
     * layer must not be null. It is marked detached only after the native removal.
     */
    public void removeNode(SXRNode layer)
    {
        SXRJNI.SXRSurface_removeNode(swigCPtr, this, SXRNode.getCPtr(layer), layer);
        layer.attachedToScene(false);
    }

    /**
     * Null and duplicates are ignored. The Java list and the native surface are updated together,
     * keeping mCollisionDetectors in step with the native set.
     */
    public void addCollisionDetector(SXRCollisionDetector detector)
    {
        if (detector != null && !mCollisionDetectors.contains(detector)) {
            mCollisionDetectors.add(detector);
            SXRJNI.SXRSurface_addCollisionDetector(swigCPtr, this, SXRCollisionDetector.getCPtr(detector), detector);
        }

    }

    public void removeCollisionDetector(SXRCollisionDetector detector)
    {
        if (detector != null && mCollisionDetectors.contains(detector)) {
            mCollisionDetectors.remove(detector);
            SXRJNI.SXRSurface_removeCollisionDetector(swigCPtr, this, SXRCollisionDetector.getCPtr(detector), detector);
        }
    }


    /**
     * Counts detectors on the native side, whereas getCollisionDetectorsCount counts the Java
     * list.
     */
    public int getCollisionDetectorCount()
    {
        return SXRJNI.SXRSurface_getCollisionDetectorCount(swigCPtr, this);
    }

    public void onVsync(long tsNanoSeconds)
    {
        SXRJNI.SXRSurface_onVsync(swigCPtr, this, tsNanoSeconds);
    }

    /**
     * swigCPtr and ownership are left as they are, so finalize still deletes the native object.
     */
    public void destroy()
    {
        SXRJNI.SXRSurface_destroy(swigCPtr, this);
    }

    public SXRSurface(float width, float height, SXRContextConfiguration conf)
    {
        this(SXRJNI.new_SXRSurface(width, height, conf), true);
    }

    /**
     * node must not be null. It is marked attached only after the native add.
     */
    public void addNode(SXRNode node, int level, boolean faceReversed)
    {
        SXRJNI.SXRSurface_addNode(swigCPtr, this, SXRNode.getCPtr(node), node, level, faceReversed);
        node.attachedToScene(true);
    }

    private void setDrawFrameListener(SXRSurfaceListenerBase listener)
    {
        SXRJNI.SXRSurface_setDrawFrameListener(swigCPtr, this, SXRSurfaceListenerBase.getCPtr(listener), listener);
    }

    private void setRenderListener(SXRSurfaceListenerBase listener)
    {
        SXRJNI.SXRSurface_setRenderListener(swigCPtr, this, SXRSurfaceListenerBase.getCPtr(listener), listener);
    }

    private void setSizeChangeListener(SXRSurfaceListenerBase listener)
    {
        SXRJNI.SXRSurface_setSizeChangeListener(swigCPtr, this, SXRSurfaceListenerBase.getCPtr(listener), listener);
    }

    public void setSize(float width, float height)
    {
        SXRJNI.SXRSurface_setSize(swigCPtr, this, width, height);
    }

    public float getWidth()
    {
        return SXRJNI.SXRSurface_getWidth(swigCPtr, this);
    }

    public float getHeight()
    {
        return SXRJNI.SXRSurface_getHeight(swigCPtr, this);
    }

    // Screen
    private void makeScreenShot(Bitmap dst, int tx, int ty, int bx, int by,
                                int flags, long mask,
                                SXRGraphicBufferScreenshotListenerBase listener) {
        SXRJNI.SXRSurface_makeScreenShot__SWIG_0(swigCPtr, this, dst, tx, ty, bx, by,
                                                 flags, mask,
                                                 SXRGraphicBufferScreenshotListenerBase.getCPtr(listener), listener);
    }


    private void makeScreenShot(int tx, int ty, int bx, int by, int flags, long mask,
            SXRPropertyScreenshotListenerBase listener)
    {
        SXRJNI.SXRSurface_makeScreenShot__SWIG_1(swigCPtr, this, tx, ty, bx, by, flags,
                mask, SXRPropertyScreenshotListenerBase.getCPtr(listener), listener);
    }

    /**
     * Throws ClassCastException if the native result is not an SXRTextureProperty.
     */
    private SXRTextureBitmap makeScreenShot(int tx, int ty, int bx, int by, int flags, long mask) {
        return new SXRTextureBitmap((SXRTextureProperty)
                SXRJNI.SXRSurface_makeScreenShot__SWIG_2(swigCPtr, this, tx, ty, bx, by,
                                                         flags, mask));
    }
}

/*
 * Lets several Java listeners share the single native surface listener slot: one draw-frame, one
 * size-change, one render and one animation listener, plus a list of added animation listeners.
 * The setters and the add and remove methods return whether any render or animation listener is
 * still registered, and SXRSurface uses that result to register this holder natively or clear it.
 * isContinuousRendering reports whether the added list is non-empty, which SXRSurface combines
 * with its user flag. The callbacks read shared state under the holder's lock, call the listeners
 * outside it, and pass any exception to SXRException.handle.
 */
package com.samsung.android.sxr;

import java.util.ArrayList;
import java.util.List;

/**
 * Private helper class aggregate listeners for Surface. Needed because native
 * class for such listener support only one listener for one event.
 *
 * Implemented in order to be able to set few listeners for same surface
 *
 */
final class SXRSurfaceListenerHolder extends SXRSurfaceListenerBase
{
    public SXRDrawFrameListener mDrawFrameListener;
    public SXRSurfaceSizeChangeListener mSizeChangeListener;
    private SXRRenderListener mRenderListener;
    private SXRRenderAnimationListener mAnimationListener;
    /**
     * Animation listeners added through addAnimationListener, each kept at most once; a non-empty
     * list is what turns on continuous rendering.
     */
    private List<SXRRenderAnimationListener> mAnimationListeners = new ArrayList<SXRRenderAnimationListener>();
    /**
     * Reused scratch list that lets the animation callbacks copy mAnimationListeners under the
     * lock and then call the listeners after the lock is released.
     */
    private List<SXRRenderAnimationListener> mAnimationListenersCopy = new ArrayList<SXRRenderAnimationListener>();


    public boolean setRenderListener(SXRRenderListener listener)
    {
        synchronized (SXRSurfaceListenerHolder.this) {
            mRenderListener = listener;
            // The result is true while any of the three sources is set. For example, passing null
            // with no animation listener and an empty list returns false, and SXRSurface then
            // clears the native render listener.
            return (listener != null) || (mAnimationListener != null) || (!mAnimationListeners.isEmpty());
        }
    }

    public SXRRenderListener getRenderListener()
    {
        synchronized (SXRSurfaceListenerHolder.this) {
            return mRenderListener;
        }
    }

    public boolean setAnimationListener(SXRRenderAnimationListener listener)
    {
        synchronized (SXRSurfaceListenerHolder.this) {
            mAnimationListener = listener;
            return (listener != null) || (mRenderListener != null) || (!mAnimationListeners.isEmpty());
        }
    }

    public SXRRenderAnimationListener getAnimationListener()
    {
        synchronized (SXRSurfaceListenerHolder.this) {
            return mAnimationListener;
        }
    }

    public boolean addAnimationListener(SXRRenderAnimationListener listener)
    {
        synchronized (SXRSurfaceListenerHolder.this) {

            // A null listener or one already in the list leaves the list unchanged, but the result
            // still reports the other registered listeners.
            if (listener != null && !mAnimationListeners.contains(listener)) {
                mAnimationListeners.add(listener);
            }
            return !mAnimationListeners.isEmpty() || (mAnimationListener != null) || (mRenderListener != null);
        }
    }

    public boolean removeAnimationListener(SXRRenderAnimationListener listener)
    {
        synchronized (SXRSurfaceListenerHolder.this) {
            // Removing a listener that is not in the list changes nothing, and the result is
            // computed the same way.
            mAnimationListeners.remove(listener);
            return !mAnimationListeners.isEmpty() || (mAnimationListener != null) || (mRenderListener != null);
        }
    }

    public boolean isContinuousRendering()
    {
        synchronized (SXRSurfaceListenerHolder.this) {
            // The single listener set with setAnimationListener does not count here. Only
            // listeners added to the list keep rendering continuous.
            return !mAnimationListeners.isEmpty();
        }
    }

    /**
     * Forwards the resize event to the size change listener.
     */
    @Override
    public void onResize(float width, float height)
    {
        // Exceptions thrown by the listener are passed to SXRException.handle instead of
        // propagating to the native caller.
        try
        {
            mSizeChangeListener.onResize(width, height);
        }
        catch(Exception ex)
        {
            SXRException.handle(ex,
                    "SXRSurfaceSizeChangeListener::onResize error: uncaught exception");
        }
    }

    @Override
    public void onFrameEnd()
    {
        try
        {
            mDrawFrameListener.onFrameEnd();
        } catch (Exception ex) {
            SXRException.handle(ex,
                    "SXRDrawFrameListener::onFrameEnd error: uncaught exception");

        }
    }

    @Override
    public void onRenderStart(long ts)
    {
        try {
            SXRRenderListener listener = null;
            synchronized (SXRSurfaceListenerHolder.this) {
                listener = mRenderListener;
            }
            if(listener != null) {
                // The native timestamp ts is not forwarded; the render listener always receives
                // null.
                listener.onRenderStart(null);
            }
        } catch (Exception ex) {
            SXRException.handle(ex,
                    "SXRRenderListener::onRenderStart error: uncaught exception");
        }
    }

    @Override
    public void onRenderEnd(long ts)
    {
        try {
            SXRRenderListener listener = null;
            synchronized (SXRSurfaceListenerHolder.this) {
                listener = mRenderListener;
            }
            if (listener != null) {
                listener.onRenderEnd(null);
            }
        } catch (Exception ex) {
            SXRException.handle(ex,
                    "SXRRenderListener::onRenderEnd error: uncaught exception");
        }
    }

    @Override
    public void onAnimationStart()
    {
        try
        {
            SXRRenderAnimationListener listener = null;
            synchronized (SXRSurfaceListenerHolder.this) {
                listener = mAnimationListener;
                mAnimationListenersCopy.clear();
                // The list is copied while the lock is held, so listeners added or removed during
                // the calls below do not change this round.
                mAnimationListenersCopy.addAll(mAnimationListeners);
            }
            // Added listeners run first, in insertion order, and the single listener set with
            // setAnimationListener runs last.
            for (SXRRenderAnimationListener l : mAnimationListenersCopy) {
                l.onAnimationStart();

            }
            // Clearing the copy drops its references until the next event.
            mAnimationListenersCopy.clear();
            if (listener != null) {
                listener.onAnimationStart();
            }
        }
        catch(Exception ex)
        {
            SXRException.handle(ex,
                    "SXRRenderListener::onAnimationStrart error: uncaught exception");
        }
    }

    @Override
    public void onAnimationEnd()
    {
        try
        {
            SXRRenderAnimationListener listener = null;
            synchronized (SXRSurfaceListenerHolder.this) {
                listener = mAnimationListener;
                mAnimationListenersCopy.clear();
                mAnimationListenersCopy.addAll(mAnimationListeners);
            }
            // The end event follows the same order as the start event: listeners in the list
            // first, then the single set listener.
            for (SXRRenderAnimationListener l : mAnimationListenersCopy) {
                l.onAnimationEnd();

            }
            mAnimationListenersCopy.clear();
            if (listener != null) {
                listener.onAnimationEnd();
            }
        }
        catch(Exception ex)
        {
            SXRException.handle(ex,
                    "SXRRenderListener::onAnimationEnd error: uncaught exception");
        }
    }
}

/*
 * Builds a scene as a two-level tree: a hidden scene root bound to a surface holds the camera and
 * a separate content node, and every public node operation goes to that content node. Picking
 * turns screen coordinates into a camera ray and traces it through the content tree. A NodePicker
 * maps each native hit pointer to its Java node and dispatches a pick event, stopping at the first
 * node that handles it. With a callback, the result arrives later through onPickCompleted. Without
 * one, the trace result is returned directly. Pickers are reused through a small static pool
 * shared by all scenes, and screenshots are delegated to the camera.
 */
package com.samsung.android.sxr;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public abstract class SXRScene {
    /**
     * Hit listener for one trace. It is handed out by create and returned to the pool by recycle.
     */
    static class NodePicker extends SXRTraceRayListenerBase {
        // Reuses a pooled picker when one is available.
        public static NodePicker create(SXRPickCompletedCallback callback) {
            NodePicker picker;
            // An index of -1 means the pool is empty; otherwise the top entry is popped.
            if (mPoolIndex == -1)
            {
                picker = new NodePicker();
            }
            else
            {
                picker = mObjectPool[mPoolIndex--];
            }
            // Pooled pickers keep state from their last use, so both fields are reset here.
            picker.mEventProcessed = false;
            picker.mCallback = callback;
            return picker;
        }
        public boolean mEventProcessed;
        public void addToContainer(ArrayList<Object> container)
        {
            container.add(this);
            // The container is remembered so that onCompleted can remove this picker from it.
            mContainer = container;
        }
        public void recycle()
        {
            mCallback = null;
            mContainer = null;
            // References are dropped so that a pooled picker does not keep a callback, container
            // or node alive.
            mPickResult.mNode = null;
            // With POOL_SIZE 4, only four pickers are held; a fifth recycled picker is left for
            // garbage collection.
            if (mPoolIndex < POOL_SIZE - 1)
            {
                mObjectPool[++mPoolIndex] = this;
            }
        }
        private NodePicker()
        {
        }
        /**
         * One result object is overwritten on every hit, so a node must copy any values it needs
         * to keep past dispatch.
         */
        private SXRNode.PickResult mPickResult = new SXRNode.PickResult();
        private SXRPickCompletedCallback mCallback;
        private ArrayList<Object> mContainer;
        // Returns true to continue tracing, false once a node has handled the pick.
        @Override
        public boolean onNode(long pick, float lx, float ly, float lz, float wx, float wy, float wz, float distance) {
            boolean retVal = true;
            try
            {
                mPickResult.mLocalPoint.x = lx;
                mPickResult.mLocalPoint.y = ly;
                mPickResult.mLocalPoint.z = lz;
                mPickResult.mWorldPoint.x = wx;
                mPickResult.mWorldPoint.y = wy;
                mPickResult.mWorldPoint.z = wz;
                // The pointer is resolved through the registry; a null result means no Java node
                // is registered, and tracing continues.
                mPickResult.mNode = (SXRNode) SGMemoryRegistrator.getInstance().GetObjectByPointer(pick);
                mPickResult.mDistance = distance;
                if (mPickResult.mNode != null)
                {
                    if (mPickResult.mNode.dispatchPickEvent(mPickResult))
                    {
                        mEventProcessed = true;
                        retVal = false;
                    }
                }
                return retVal;
            }
            catch (Exception ex)
            {
                SXRException.handle(ex, "NodePicker::onNode error: uncaught exception");
            }
            // Reached only after an exception, so the trace stops.
            return false;
        }
        @Override
        public void onCompleted()
        {
            if (mContainer != null)
            {
                // The picker is removed before the callback runs, so the container no longer lists
                // it while the callback executes.
                mContainer.remove(this);
            }
            try
            {
                if (mCallback != null)
                {
                    mCallback.onPickCompleted(mEventProcessed);
                    // Recycling happens here only when a callback exists and returns normally; the
                    // synchronous path in pickNode recycles instead.
                    recycle();
                }
            }
            catch (Exception ex)
            {
                SXRException.handle(ex, "NodePicker::onCompleted error: uncaught exception");
            }
        }
        private static int POOL_SIZE = 4;
        private static int mPoolIndex = -1;
        private static NodePicker[] mObjectPool = new NodePicker[POOL_SIZE];
    };
    static class SceneRoot extends SXRNode
    {
        SceneRoot(SXRSurface surface)
        {
            super(true);
            mSurface = surface;
            // Like the content node, the scene root is marked not visible as a parent.
            mVisibleAsParent = false;
        }
        @Override
        SXRSurface getSurface()
        {
            return mSurface;
        }
        void setRenderingOrder(int rendingOrder)
        {
            SXRNode.setRenderingOrder(this, rendingOrder);
        }
        protected SXRSurface mSurface;
    }
    SXRScene(SXRNodeCamera camera, SXRSurface surface)
    {
        mCamera = camera;
        mRoot = new SXRNode();
        mRoot.mVisibleAsParent = false;
        mScene = new SceneRoot(surface);
        // The content node and the camera are siblings under the scene root, so content operations
        // never touch the camera.
        mScene.addNode(mRoot);
        mScene.addNode(mCamera);
    }
    public SXRNodeCamera getCamera()
    {
        return mCamera;
    }
    public void setViewportUpdateListener(SXRViewportUpdateListener listener)
    {
        mViewUpdateListener = listener;
    }
    public SXRViewportUpdateListener getViewportUpdateListener()
    {
        return mViewUpdateListener;
    }
    void updateViewport(float width, float height)
    {
        // The subclass default runs first, then the listener, if one is set, sees the same size.
        updateViewportDefault(width, height);
        if (mViewUpdateListener != null)
        {
            mViewUpdateListener.onViewportUpdate(width, height);
        }
    }
    void configCamera(boolean isClearColor, boolean isClearDepth, boolean isClearStencil)
    {
        // The current clear colour and stencil values are kept; only the enable flags change.
        mCamera.setClearColor(isClearColor, mCamera.getClearColor());
        mCamera.setClearDepth(isClearDepth);
        mCamera.setClearStencil(isClearStencil, mCamera.getClearStencil());
    }
    void suspend()
    {
        // Suspend and resume events go to the content subtree only, not to the scene root.
        mRoot.dispatchEvent(3, true);
    }
    void resume()
    {
        mRoot.dispatchEvent(4, true);
    }
    /**
     * Node operations act on mRoot, so user nodes stay apart from the camera.
     */
    public void addNode(SXRNode node)
    {
        addNode(node, -1);
    }
    public void addNode(SXRNode node, int index)
    {
        mRoot.addNode(node, index);
    }
    public void removeNode(SXRNode node)
    {
        mRoot.removeNode(node);
    }
    public void removeChildren()
    {
        mRoot.removeChildren();
    }
    public List<SXRNode> getChildren()
    {
        return mRoot.getChildren();
    }
    public SXRNode findNode(String name)
    {
        return mRoot.findNode(name);
    }
    public List<SXRNode> findAllNodes(String name)
    {
        return mRoot.findAllNodes(name);
    }
    public void forEach(Consumer<SXRNode> action)
    {
        mRoot.forEach(action);
    }
    public void makeScreenShot(Bitmap bitmap, SXRScreenshotOptions options)
    {
        mCamera.makeScreenShot(bitmap, options);
    }
    public void makeScreenShot(Bitmap bitmap, SXRScreenshotOptions options, SXRBitmapScreenshotListener listener)
    {
        mCamera.makeScreenShot(bitmap, options, listener);
    }
    public SXRTextureBitmap makeScreenShot(int width, int height, SXRScreenshotOptions options)
    {
        return mCamera.makeScreenShot(width, height, options);
    }
    public void makeScreenShot(int width, int height, SXRScreenshotOptions options, SXRTextureScreenshotListener listener)
    {
        mCamera.makeScreenShot(width, height, options, listener);
    }
    /**
     * The overloads chain down: no options become null, the default camera is used, and the tree
     * is always mRoot.
     */
    public boolean pickNode(float x, float y, SXRPickCompletedCallback callback)
    {
        return pickNode(x, y, null, callback);
    }
    public boolean pickNode(float x, float y, PickingOptions options, SXRPickCompletedCallback callback)
    {
        return pickNode(mCamera, x, y, options, callback);
    }
    public boolean pickNode(SXRNodeCamera camera, float x, float y, PickingOptions options, SXRPickCompletedCallback callback)
    {
        return pickNode(camera, mRoot, x, y, options, callback);
    }
    // Without a callback the trace runs synchronously and the result is returned directly.
    static boolean pickNode(SXRNodeCamera camera, SXRNode tree, float x, float y, PickingOptions options, SXRPickCompletedCallback callback)
    {
        boolean result = false;
        SXRRay ray = camera.getRay(x, y);
        if (options == null)
        {
            // Null options behave like a default PickingOptions: every mask bit is set and
            // geometry intersection is on.
            ray.setObjectVisibilityMask(-1L);
            ray.setIntersectGeometryEnabled(true);
        }
        else
        {
            ray.setObjectVisibilityMask(options.mMask);
            ray.setIntersectGeometryEnabled(options.mIntersectGeometry);
        }
        // A picker is taken even when there is no callback, because the synchronous trace also
        // needs a listener.
        NodePicker listener = NodePicker.create(callback);
        if (callback != null)
        {
            // With a callback, this method always returns false, and the outcome arrives through
            // onPickCompleted.
            tree.traceRay(ray, listener, camera, true);
        }
        else
        {
            tree.traceRay(ray, listener, camera, false);
            // The flag must be read before recycle, because a later create may hand out and reset
            // this same picker.
            result = listener.mEventProcessed;
            listener.recycle();
        }
        return result;
    }
    abstract void updateViewportDefault(float width, float height);
    /**
     * The defaults match the values used when options is null.
     */
    public static class PickingOptions
    {
        public PickingOptions()
        {
            mMask = -1L;
            mIntersectGeometry = true;
        }
        public PickingOptions(long mask, boolean intersectGeometry)
        {
            mMask = mask;
            mIntersectGeometry = intersectGeometry;
        }
        public long mMask;
        public boolean mIntersectGeometry;
    }
    /**
     * Holds user content; mScene is the surface-bound scene root above it and the camera.
     */
    protected SXRNode mRoot;
    protected SXRNode mScene;
    SXRNodeCamera mCamera;
    private SXRViewportUpdateListener mViewUpdateListener;
}

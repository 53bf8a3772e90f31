package com.samsung.android.sxr;

/**
 * This special geometry class intended to provide way for updating vertices & indices frequently.
 */
public class SXRGeometryDynamic extends SXRGeometry {
    /**
     * Native geometry whose buffers the callback and any targets or updaters act on.
     */
    private SXRGeometryNative mGeometry;
    /**
     * Number of render attachments. The updater is registered only on the change from 0 to 1 and
     * removed only on the change from 1 to 0.
     */
    private int mUsageCount;
    private SXRSurface.GeometryUpdater mUpdater;
    private SXRGeometryUpdateCallback mCallback;

    SXRGeometryDynamic(SXRGeometryNative geometry, long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
        mGeometry = geometry;
        mUsageCount = 0;
        mType = Type.Updatable;
    }

    /**
     * Returns a geometry target object for the underlying geometry.
     * @return a geometry target
     */
    public SXRGeometryTarget getTarget() {
        return new SXRGeometryTarget(mGeometry);
    }

    /**
     * Sets callback function to repeatedly update VBO.
     * The callback is registered at the surface updater while the geometry is attached to render.
     * @param callback callback class
     */
    public void setUpdateCallback(SXRGeometryUpdateCallback callback) {
        // While attached, the old callback is unregistered before replacement, and the new one is
        // registered right after.
        if (mCallback != null && mUsageCount != 0)
            removeUpdater();

        mCallback = callback;

        if (mCallback != null && mUsageCount != 0)
            addUpdater();
    }

    /**
     * Creates geometry updater independent from surface's updater.
     *
     * @return geometry updater
     */
    public SXRGeometryUpdater createUpdater() {
        return new SXRGeometryUpdater(mGeometry);
    }

    final void attachToRender(SXRSurface.GeometryUpdater updater) {
        ++mUsageCount;
        // Only the first attachment stores the updater; updaters passed by later attachments are
        // ignored.
        if (mUsageCount == 1) {
            mUpdater = updater;
            if (mCallback != null)
                addUpdater();
        }
    }

    final void detachFromRenderIfAttached() {
        // Keeps the usage count from dropping below zero when nothing is attached.
        if (mUsageCount != 0)
            detachFromRender();
    }

    final void detachFromRender() {
        --mUsageCount;
        if (mUsageCount == 0 && mCallback != null)
            removeUpdater();
    }

    private final void addUpdater() {
        mUpdater.add(mCallback, mGeometry);
    }

    private final void removeUpdater() {
        mUpdater.remove(mCallback);
    }
}

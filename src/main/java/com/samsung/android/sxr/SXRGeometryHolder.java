/*
 * Keeps one geometry for a mesh node and connects geometry that changes over time to a surface's
 * rendering. setGeometry and removeGeometry attach or detach it depending on whether the node is
 * on a scene. processEvent forwards surface events to onSurfaceAttach and onSurfaceDetach. Only
 * the Updatable and Morpher types do any work; every switch passes other types through untouched.
 */
package com.samsung.android.sxr;

/**
 * Helper class which contains only base geometry at the moment.
 */
final class SXRGeometryHolder {

    /**
     * Stays null until setGeometry runs, and every instance method except setGeometry dereferences
     * it, so setGeometry must be called first.
     */
    private SXRGeometry mGeometry;

    /**
     * True only for the two types the switches act on, which lets processEvent skip all other
     * geometry.
     */
    public boolean isUpdatable() {
        SXRGeometry.Type type = mGeometry.getType();
        return type == SXRGeometry.Type.Updatable || type == SXRGeometry.Type.Morpher;
    }

    public static SXRGeometry getGeometry(SXRGeometryHolder holder) {
        return (holder == null) ? null : holder.mGeometry;
    }

    /**
     * Each attach must be matched by one detach. SXRGeometryDynamic counts attaches, so two
     * attaches followed by one detach leave its count at 1 and its callback still registered.
     */
    public void onSurfaceAttach(SXRSurface surface) {
        switch (mGeometry.getType()) {
            case Updatable:
                ((SXRGeometryDynamic) mGeometry).attachToRender(surface.getUpdater());
                break;
            case Morpher:
                ((SXRGeometryMorpher) mGeometry).attachToRender(surface);
                break;
            default:
                break;
        }
    }

    public void onSurfaceDetach() {
        switch (mGeometry.getType()) {
            case Updatable:
                ((SXRGeometryDynamic) mGeometry).detachFromRender();
                break;
            case Morpher:
                ((SXRGeometryMorpher) mGeometry).detachFromRender();
                break;
            default:
                break;
        }
    }

    /**
     * For a Morpher, the link to the node is made even when the node is off the scene, and it is
     * made before any render attach.
     */
    public void setGeometry(SXRGeometry geometry, SXRSurface surface, SXRNodeMesh node,
                            boolean attachedToScene) {
        mGeometry = geometry;
        switch (mGeometry.getType()) {
            case Updatable:
                if (attachedToScene)
                    ((SXRGeometryDynamic) mGeometry).attachToRender(surface.getUpdater());
                break;
            case Morpher:
                if (node != null)
                    ((SXRGeometryMorpher) mGeometry).attachToNode(node);
                if (attachedToScene)
                    ((SXRGeometryMorpher) mGeometry).attachToRender(surface);
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors setGeometry. A Morpher is always unlinked from its node, but its render detach
     * happens only when attachedToScene; mGeometry itself is kept.
     */
    public void removeGeometry(boolean attachedToScene) {
        switch (mGeometry.getType()) {
            case Updatable:
                if (attachedToScene)
                    ((SXRGeometryDynamic) mGeometry).detachFromRender();
                break;
            case Morpher:
                ((SXRGeometryMorpher) mGeometry).attachToNode(null);
                if (attachedToScene)
                    ((SXRGeometryMorpher) mGeometry).detachFromRender();
                break;
            default:
                break;
        }
    }

    /**
     * Handles attaching and detaching of updatable geometry to surface.
     *
     * @param holder    geometry holder
     * @param surface   surface
     * @param event     surface event
     */
    public static void processEvent(SXRGeometryHolder holder, SXRSurface surface, int event) {
        // Null holders and non-updatable geometry ignore every event.
        if (holder == null || !holder.isUpdatable())
            return;

        // event 5 attaches the geometry to the surface, event 6 detaches it
        if (event == 5) {
            holder.onSurfaceAttach(surface);
        } else if (event == 6) {
            holder.onSurfaceDetach();
        }
    }
}

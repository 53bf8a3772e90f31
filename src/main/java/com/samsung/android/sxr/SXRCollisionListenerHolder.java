/*
 * Adapts native collision callbacks to the SXRCollisionListener stored in mCollisionListener.
 */
package com.samsung.android.sxr;

final class SXRCollisionListenerHolder extends SXRCollisionListenerBase {
    public SXRCollisionListener mCollisionListener;

    @Override
    public void onCollision(SXRCollider collider1, SXRCollider collider2, int status) {
        // A null listener, or a status outside SXRCollisionStatus.values(), throws here; the
        // exception goes to SXRException.handle instead of reaching the caller.
        try {
            mCollisionListener.onCollision(collider1, collider2, SXRCollisionStatus.values()[status]);
        }
        catch (Exception e) {
            SXRException.handle(e, "SXRCollisionDetectionListener::onCollisionDetected error: uncaught exception");
        }
    }
}

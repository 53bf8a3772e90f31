/*
 * Base scene node for the ruler primitives. It holds the renderer context, the anchored flag, an
 * id, a scratch transform matrix that subclasses overwrite on each update, and an initialized flag
 * that is set when the node receives event 2.
 */
package com.samsung.android.ruler.measure.rendering.primitives;

import com.samsung.android.ruler.measure.Pinning;
import com.samsung.android.ruler.measure.rendering.SXRRendererContext;
import com.samsung.android.sxr.SXRMatrix4f;
import com.samsung.android.sxr.SXRNode;

import java.util.concurrent.atomic.AtomicBoolean;

public class SXRPrimitive extends SXRNode {

    /**
     * An AtomicBoolean holds this flag; it is written in onEvent and read through isInited.
     */
    private final AtomicBoolean mIsInited = new AtomicBoolean(false);
    private final SXRRendererContext mContext;
    private final boolean mAnchored;
    /**
     * Shared scratch matrix: subclasses overwrite it on each update rather than allocating a new
     * one.
     */
    private final SXRMatrix4f mTransform = new SXRMatrix4f();
    private long mId;

    SXRPrimitive(final SXRRendererContext context, final boolean anchored) {
        mContext = context;
        mAnchored = anchored;
    }

    public SXRRendererContext getContext() {
        return mContext;
    }

    public boolean isAnchored() {
        return mAnchored;
    }

    SXRMatrix4f getTransform() {
        return mTransform;
    }

    Pin createPin() {
        final Pin result = new Pin(mContext);
        // By default, a primitive that is not anchored starts with a PINNED pin, while an anchored
        // one starts with DELETE.
        result.setState(isAnchored() ? Pinning.PinState.DELETE : Pinning.PinState.PINNED);
        result.setTag(this);
        return result;
    }

    public void setId(final long id) {
        mId = id;
    }

    public long getId() {
        return mId;
    }

    public final boolean isInited() {
        return mIsInited.get();
    }

    @Override
    protected void onEvent(int event) {
        super.onEvent(event);
        // Event 2 marks the node as initialized.
        if (2 == event) {
            mIsInited.set(true);
        }
    }
}

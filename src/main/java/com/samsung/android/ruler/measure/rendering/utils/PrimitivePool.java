/*
 * Reuses scene primitives keyed by id across frames, with separate free stacks for anchored and
 * non-anchored ones. Each frame, get is called for every id to draw, then sync. get claims a
 * primitive from the current or previous frame; sync hides and recycles every previous-frame
 * primitive left unclaimed, then swaps the maps so the current frame becomes the previous one.
 * Subclasses supply createNew for when the matching stack is empty.
 */
package com.samsung.android.ruler.measure.rendering.utils;

import com.samsung.android.ruler.measure.rendering.primitives.SXRPrimitive;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public abstract class PrimitivePool<T extends SXRPrimitive> {

    private Map<Long, T> mPrimitives  = new HashMap<>();
    private Map<Long, T> mCurrentPrimitives = new HashMap<>();

    private final Stack<T> mPrimitivePool = new Stack<>();
    private final Stack<T> mAnchoredPrimitivePool = new Stack<>();

    public void sync() {
        for (Map.Entry<Long, T> entry : mPrimitives.entrySet()) {
            final T boundingBox = entry.getValue();
            deletePrimitive(boundingBox, boundingBox.isAnchored() ? mAnchoredPrimitivePool : mPrimitivePool);
        }
        mPrimitives.clear();

        final Map<Long, T> anchoredBoundingBoxTemp = mCurrentPrimitives;
        mCurrentPrimitives = mPrimitives;
        mPrimitives = anchoredBoundingBoxTemp;
    }

    public T get(final long id, final boolean anchored) {
        T primitive = mCurrentPrimitives.get(id);
        if (primitive == null) {
            // Removing it from the previous frame's map keeps sync from recycling it.
            primitive = mPrimitives.remove(id);
        }
        
        // anchored state changed: recycle the primitive and take one of the requested kind
        if (primitive != null && (primitive.isAnchored() != anchored)) {
            deletePrimitive(primitive, primitive.isAnchored() ? mAnchoredPrimitivePool : mPrimitivePool);
            primitive = null;
        }
        if (primitive == null) {
            primitive = createPrimitive(anchored);
        }

        if (primitive != null) {
            mCurrentPrimitives.put(id, primitive);
            primitive.setId(id);
        }
        return primitive;
    }

    private T createPrimitive(final boolean anchored) {
        T primitive;
        final Stack<T> pool = anchored ? mAnchoredPrimitivePool : mPrimitivePool;
        if (pool.isEmpty()) {
            primitive = createNew(anchored);
        } else {
            primitive = pool.pop();
        }
        // deletePrimitive hid recycled primitives, so they are shown again here; createNew may
        // return null, and then nothing is stored.
        if (primitive != null && !primitive.getVisibility()) {
            primitive.setVisibility(true);
        }
        return primitive;
    }

    private void deletePrimitive(final T primitive, final Stack<T> pool) {
        pool.push(primitive);
        if (primitive.getVisibility()) {
            primitive.setVisibility(false);
        }
    }

    protected abstract T createNew(final boolean anchored);
}

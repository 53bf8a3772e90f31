/*
 * Keeps a Java list of colliders in step with a native collision detector. Add and remove change
 * the list first and call native code only when the list actually changed. One
 * SXRCollisionListenerHolder is registered natively and forwards events to whichever
 * SXRCollisionListener it currently holds. ECollisionStatus maps native status integers to
 * constants.
 */
package com.samsung.android.sxr;

import java.util.ArrayList;
import java.util.List;

public class SXRCollisionDetector {
	protected long swigCPtr;
	protected boolean swigCMemOwn;
    /**
     * Keeps every registered collider reachable from Java and backs getCollidersCount and
     * getCollider; an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    protected List<SXRCollider> mCollidersList;
    protected SXRCollisionListenerHolder mCollisionListener;

	SXRCollisionDetector(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
        mCollidersList = new ArrayList<SXRCollider>();
        mCollisionListener = new SXRCollisionListenerHolder();
	}

	static long getCPtr(SXRCollisionDetector obj) {
		return ((obj == null) ? 0 : obj.swigCPtr);
	}

	@Override
	public void finalize() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				SXRJNI.delete_SXRCollisionDetector(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public void setCollisionListener(SXRCollisionListener listener) {
        // A non-null listener registers the holder natively, while null clears the native listener
        // because getCPtr(null) passes 0.
        setCollisionListener(listener != null ? mCollisionListener : null);
        mCollisionListener.mCollisionListener = listener;
    }

    public SXRCollisionListener getListener() {
        return mCollisionListener.mCollisionListener;
    }

    public int getCollidersCount() {
        return mCollidersList.size();
    }

    public SXRCollider getCollider(final int index) {
        return mCollidersList.get(index);
    }

    public SXRCollisionDetector() {
		this(SXRJNI.new_SXRCollisionDetector(), true);
	}

	public void addCollider(SXRCollider collider) {
        // Duplicates are judged by equals, so a second add of the same collider is ignored and
        // this method does not pass it to native code twice.
        if (collider != null && !mCollidersList.contains(collider)) {
            mCollidersList.add(collider);
            SXRJNI.SXRCollisionDetector_addCollider(swigCPtr, this, SXRCollider.getCPtr(collider), collider);
        }
    }

	public void removeCollider(SXRCollider collider) {
        if (collider != null && mCollidersList.remove(collider)) {
            SXRJNI.SXRCollisionDetector_removeCollider(swigCPtr, this, SXRCollider.getCPtr(collider), collider);
        }
	}

	public void performCollisionDetection() {
		SXRJNI.SXRCollisionDetector_performCollisionDetection(swigCPtr, this);
	}

	private void setCollisionListener(SXRCollisionListenerBase listener) {
		SXRJNI.SXRCollisionDetector_setCollisionListener(swigCPtr, this, SXRCollisionListenerBase.getCPtr(listener), listener);
	}

	enum ECollisionStatus {
		New,
		Continue,
		Ended;

		public final int swigValue() {
			return swigValue;
		}

		/**
		 * A fast path indexes by the value and then falls back to a scan. With New=0, Continue=1
		 * and Ended=2, swigToEnum(1) returns Continue directly, and swigToEnum(5) throws.
		 */
		public static ECollisionStatus swigToEnum(int swigValue) {
			ECollisionStatus[] swigValues = ECollisionStatus.class.getEnumConstants();
			if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
				return swigValues[swigValue];
			for (ECollisionStatus swigEnum : swigValues)
				if (swigEnum.swigValue == swigValue)
					return swigEnum;
			throw new IllegalArgumentException("No enum " + ECollisionStatus.class + " with value " + swigValue);
		}

		private ECollisionStatus() {
			this.swigValue = SwigNext.next++;
		}

		private ECollisionStatus(int swigValue) {
			this.swigValue = swigValue;
			SwigNext.next = swigValue+1;
		}

		private ECollisionStatus(ECollisionStatus swigEnum) {
			this.swigValue = swigEnum.swigValue;
			SwigNext.next = this.swigValue+1;
		}
		private final int swigValue;
		/**
		 * The counter sits in a nested class because enum constructors may not read the enum's own
		 * non-constant static fields.
		 */
		private static class SwigNext {
			private static int next = 0;
		}
	}
}

/*
 * Collider built around an SXRNode: the node's native pointer goes to SXRJNI, and getNode asks
 * native code for the node back.
 */
package com.samsung.android.sxr;

public final class SXRColliderNode extends SXRCollider {
	protected SXRColliderNode(long cPtr, boolean cMemoryOwn) {
		super(cPtr, cMemoryOwn);
	}

	public SXRColliderNode(SXRNode node) {
		this(SXRJNI.new_SXRColliderNode(SXRNode.getCPtr(node), node), true);
	}

	public SXRNode getNode() {
		return SXRJNI.SXRColliderNode_getNode(swigCPtr, this);
	}
}

package com.samsung.android.sxr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Java wrapper around a native node. Parent and child links are mirrored in Java, so the tree can
 * be walked and searched without native calls. Every structural change must update both sides.
 */
public class SXRNode {
  protected long swigCPtr;
  protected boolean swigCMemOwn;
  /**
   * Registers the wrapper with its native pointer. cMemoryOwn decides whether finalize deletes the
   * native node.
   */
  SXRNode(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
    mChildArray = new ArrayList<SXRNode>();
    mAsyncListeners = new ArrayList<Object>();

    // register this object together with its native pointer
    SGMemoryRegistrator.getInstance().Register(this, swigCPtr);
    mVisibleAsParent = true;
    mAttachedToScene = false;
  }

  /**
   * A null node maps to a 0 pointer for the native calls.
   */
  static long getCPtr(SXRNode obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
}

  @Override
  public void finalize() {
    // The native node is deleted only when this wrapper owns it. The flag is cleared before the
    // delete and the pointer zeroed afterwards, so a repeated call does nothing.
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        SXRJNI.delete_SXRNode(swigCPtr);
      }
      swigCPtr = 0;
    }
}

  @FunctionalInterface
  public interface PickListener {
      boolean onPick(SXRNode node, PickResult result);
  }

  public static class PickResult {
      PickResult() {}
      public SXRNode getNode()            { return mNode; }
      public SXRVector3f getLocalPoint()  { return mLocalPoint; }
      public SXRVector3f getWorldPoint()  { return mWorldPoint; }
      public float getDistance()          { return mDistance; }
      SXRNode mNode;
      SXRVector3f mLocalPoint = new SXRVector3f();
      SXRVector3f mWorldPoint = new SXRVector3f();
      float mDistance;
  }

  /**
   * Event codes delivered to onEvent by dispatchEvent and attachedToScene.
   */
  public static final int EVENT_BEFORE_REMOVE = 1;
  public static final int EVENT_ADDED = 2;
  public static final int EVENT_SUSPEND = 3;
  public static final int EVENT_RESUME = 4;
  public static final int EVENT_ATTACHED_TO_SCENE = 5;
  public static final int EVENT_DETACHED_FROM_SCENE = 6;

  SXRNode(boolean asScene) {
      this(SXRJNI.new_SXRNode__SWIG_0(asScene), true);
  }

  public SXRNode() {
      this(SXRJNI.new_SXRNode__SWIG_1(), true);
  }

  public SXRVector3f getPosition() {
      return SXRJNI.SXRNode_getPosition(swigCPtr, this);
  }

  public void setRotation(float pitch, float yaw, float roll) {
      SXRJNI.SXRNode_setRotation__SWIG_0(swigCPtr, this, pitch, yaw, roll);
  }

  public SXRQuaternion getRotation() {
      return SXRJNI.SXRNode_getRotation(swigCPtr, this);
  }

  public SXRVector3f getScale() {
      return SXRJNI.SXRNode_getScale(swigCPtr, this);
  }

  public void setLocalTransform(SXRMatrix4f transform) {
      SXRJNI.SXRNode_setLocalTransform(swigCPtr, this, transform);
  }

  public SXRMatrix4f getLocalTransform() {
      return SXRJNI.SXRNode_getLocalTransform(swigCPtr, this);
  }

  public void setWorldTransform(SXRMatrix4f transform) {
      SXRJNI.SXRNode_setWorldTransform(swigCPtr, this, transform);
  }

  public SXRMatrix4f getWorldTransform() {
      return SXRJNI.SXRNode_getWorldTransform(swigCPtr, this);
  }

  public SXRBox3f getBoundingBox() {
      return SXRJNI.SXRNode_getBoundingBox(swigCPtr, this);
  }

  public void setOpacity(float opacity) {
      SXRJNI.SXRNode_setOpacity(swigCPtr, this, opacity);
  }

  public float getOpacity() {
      return SXRJNI.SXRNode_getOpacity(swigCPtr, this);
  }

  public void setVisibility(boolean enabled) {
      SXRJNI.SXRNode_setVisibility(swigCPtr, this, enabled);
  }

  public boolean getVisibility() {
      return SXRJNI.SXRNode_getVisibility(swigCPtr, this);
  }

  void setProperty(String key, SXRProperty value) {
      SXRJNI.SXRNode_setProperty(swigCPtr, this, key, SXRProperty.getCPtr(value), value);
  }

  void removeProperty(int type) {
      SXRJNI.SXRNode_removeProperty__SWIG_0(swigCPtr, this, type);
  }

  void removeProperty(String key) {
      SXRJNI.SXRNode_removeProperty__SWIG_1(swigCPtr, this, key);
  }

  static void setBlendMode(SXRNode n, int mode) {
      SXRJNI.SXRNode_setBlendMode(getCPtr(n), n, mode);
  }

  static void setColor(SXRNode n, float r, float g, float b, float a) {
      SXRJNI.SXRNode_setColor(getCPtr(n), n, r, g, b, a);
  }

  void setGeometryGenerator(SXRGeometry geometry) {
      SXRJNI.SXRNode_setGeometryGenerator(swigCPtr, this, SXRGeometry.getCPtr(geometry), geometry);
  }

  void removeAllAnimations() {
      SXRJNI.SXRNode_removeAllAnimations(swigCPtr, this);
  }

  void removeAnimation(int animationID) {
      SXRJNI.SXRNode_removeAnimation(swigCPtr, this, animationID);
  }

  private void removeNodeNative(SXRNode layer) {
      SXRJNI.SXRNode_removeNodeNative__SWIG_0(swigCPtr, this, SXRNode.getCPtr(layer), layer);
  }

  private void removeNodeNative(int index) {
      SXRJNI.SXRNode_removeNodeNative__SWIG_1(swigCPtr, this, index);
  }

  private void removeAllNodesNative() {
      SXRJNI.SXRNode_removeAllNodesNative(swigCPtr, this);
  }

  static void setRenderingOrder(SXRNode n, int rendorder) {
      SXRJNI.SXRNode_setRenderingOrder(getCPtr(n), n, rendorder);
  }

  static int getRenderingOrder(SXRNode n) {
      return SXRJNI.SXRNode_getRenderingOrder(getCPtr(n), n);
  }

  public SXRVector3f getPivot() {
      return SXRJNI.SXRNode_getPivot(swigCPtr, this);
  }

  public void setVisibilityMask(long flags) {
      SXRJNI.SXRNode_setVisibilityMask(swigCPtr, this, flags);
  }

  public long getVisibilityMask() {
      return SXRJNI.SXRNode_getVisibilityMask(swigCPtr, this);
  }

  void addMaterial(SXRMaterialNative material) {
      SXRJNI.SXRNode_addMaterial(swigCPtr, this, SXRMaterialNative.getCPtr(material), material);
  }

  void removeMaterial(SXRMaterialNative material) {
      SXRJNI.SXRNode_removeMaterial(swigCPtr, this, SXRMaterialNative.getCPtr(material), material);
  }

  void setNonRemovable(boolean enable) {
      SXRJNI.SXRNode_setNonRemovable(swigCPtr, this, enable);
  }

  private void traceRayNative(SXRRay ray, SXRTraceRayListenerBase listener, SXRNode rayCasterNode, boolean foreground) {
      SXRJNI.SXRNode_traceRayNative(swigCPtr, this, ray, SXRTraceRayListenerBase.getCPtr(listener), listener, SXRNode.getCPtr(rayCasterNode), rayCasterNode, foreground);
  }

  private int addAnimation(SXRAnimation anim, SXRAnimationNativeListener listener, SXRValueInterpolatorNative interpolator, SXRAnimationTimingFunction timingFunction) {
      return SXRJNI.SXRNode_addAnimation(swigCPtr, this, SXRAnimation.getCPtr(anim), anim, SXRAnimationNativeListener.getCPtr(listener), listener, SXRValueInterpolatorHolder.getCPtr(interpolator), SXRAnimationTimingFunction.getCPtr(timingFunction), timingFunction);
  }

  public void setPosition(float x, float y, float z) {
      SXRJNI.SXRNode_setPosition(swigCPtr, this, x, y, z);
  }

  public void setScale(float x, float y, float z) {
      SXRJNI.SXRNode_setScale(swigCPtr, this, x, y, z);
  }

  public void setPivot(float x, float y, float z) {
      SXRJNI.SXRNode_setPivot(swigCPtr, this, x, y, z);
  }

  public void setRotation(float x, float y, float z, float w) {
      SXRJNI.SXRNode_setRotation__SWIG_1(swigCPtr, this, x, y, z, w);
  }

  private void addNodeNative(SXRNode layer, int index) {
      SXRJNI.SXRNode_addNodeNative(swigCPtr, this, SXRNode.getCPtr(layer), layer, index);
  }

  protected List<SXRNode> mChildArray;
  private SXRNode mParent;
  SXRAnimationController mAnimationController;
  PickListener mPickListener;
  private String mName;
  private Object mTag;        //User can assign the user object to the node
  ArrayList<Object> mAsyncListeners;
  boolean mVisibleAsParent;
  boolean mAttachedToScene;

  /**
   * Gets the parent node.
   *
   * @return null if the node has no parent or the parent is hidden as a parent.
   */
  public SXRNode getParent() {
      // A parent whose mVisibleAsParent is false is reported as null. This also stops pick events
      // from bubbling past it.
      return (mParent != null && mParent.mVisibleAsParent) ? mParent : null;
  }

  /**
   * Gets the name associated with the node.
   */
  public String getName()
  {
      return mName;
  }

  /**
   * Sets the node's name.
   * <p>
   * Node names do not have to be unique; neither do they have to be set.
   * Although the Scene Graph does not enforce any specific naming scheme,
   * they can be helpful in identifying nodes in meshes and animations.
   *
   * @param name a {@code String} value to tag the node with
   */
  public void setName(String name)
  {
      mName = name;
  }

  public SXRAnimationController getAnimationController()
  {
      // Created on first use; later calls return the same controller.
      if (mAnimationController == null)
      {
          mAnimationController = new SXRAnimationController(this);
      }
      return mAnimationController;
  }

  /**
   * Get the listener (if any) which will receive pick events associated with
   * the node.
   *
   */
  public PickListener getPickListener() {
      return mPickListener;
  }
  /**
   * Attaches an event listener that will be called when a dispatched picking
   * event reaches this node in the hierarchy and was not consumed by any
   * child node.
   * <p>
   * The node whose listener returns {@code true} consumes the pick event.
   * Returning {@code false} allows the event to bubble out to the node's
   * ancestors.
   * @param l an {@link PickListener} (or null to remove the current listener)
   */
  public void setPickListener(PickListener l) {
      mPickListener = l;
  }
  /**
   * A null handler throws before any native call. In foreground mode the handler is kept in
   * mAsyncListeners; otherwise onCompleted runs as soon as the native trace returns.
   */
  void traceRay(SXRRay pickRay, SXRScene.NodePicker handler, SXRNode rayCasterNode, boolean foreground) {
      if (null == handler) {
          throw new NullPointerException("Parameter listener can't be null");
      }

      traceRayNative(pickRay, handler, rayCasterNode, foreground);
      if (foreground) {
          handler.addToContainer(mAsyncListeners);
      } else {
          handler.onCompleted();
      }
  }
  /**
   * Get the {@code Object} associated with the node.
   *
   * It may be any {@code Object} the application wants to use.
   * @return the {@code Object} associated with the node.
   */
  public Object getTag() {
      return mTag;
  }

  /**
   * Associate an {@code Object} with the node.
   *
   * Any {@code Object} can be set as the tag of the node. The tag is
   * not used by the node itself and is entirely for the application.
   *
   * @param o - {@code Object} to be associated with the node.
   */
  public void setTag(Object o) {
      mTag = o;
  }
  int addAnimation(SXRAnimation anim, SXRAnimationNativeListener listener)
  {
      // The animation supplies its own interpolator and timing function.
      return addAnimation(anim, listener, anim.mValueInterpolatorNative, anim.mTimingFunction);
  }
  public void setRotation(SXRQuaternion quat)
  {
      setRotation(quat.x, quat.y, quat.z, quat.w);
  }
  public void setPosition(SXRVector3f pos)
  {
      setPosition(pos.x, pos.y, pos.z);
  }
  public void setScale(SXRVector3f scale)
  {
      setScale(scale.x, scale.y, scale.z);
  }
  public void setPivot(SXRVector3f pivot)
  {
      setPivot(pivot.x, pivot.y, pivot.z);
  }
  /**
   * Return the children of this {@code SXRNode}.
   *
   * @return a list of the children under this {@code SXRNode}
   */
  public List<SXRNode> getChildren() {
      // A copy, so callers can change it without touching the graph.
      return new ArrayList<>(mChildArray);
  }

  /**
   * Remove this node from its parent.
   */
  public void removeFromParent() {
      if (mParent != null) {
          mParent.removeNode(this);
      }
  }

  /**
   * Search for a scene object under this {@code SXRNode}.
   *
   * Locates scene objects based on their names. Layer names are <b>not</b>
   * required to be unique, so there may be many matches (only the first match
   * is returned; direct children are checked before deeper descendants).
   *
   * @param name the name of the object we seek
   * @return the first matching {@code SXRNode}, else {@code null}
   */
  public SXRNode findNode(String name) {
      // Order: this node, then every direct child, then each child's subtree in turn. With
      // Objects.equals, a null name matches nodes that have no name.
      SXRNode retValue = this;

      if (!Objects.equals(mName, name)) {
          Iterator iterator = mChildArray.iterator();

          SXRNode child;
          do {

              if (!iterator.hasNext()) {
                  iterator = mChildArray.iterator();

                  do {
                      if (!iterator.hasNext()) {
                          return null;
                      }

                      SXRNode childNode = (SXRNode)iterator.next();
                      child = findChildNode(childNode, name);
                  } while (child == null);

                  return child;
              }

              child = (SXRNode)iterator.next();
          } while (!Objects.equals(child.mName, name));

          return child;
      }

      return retValue;
  }

  /**
   * A null name yields an empty list, unlike findNode, where null matches unnamed nodes. Matches
   * come in pre-order.
   */
  public List<SXRNode> findAllNodes(String name)
  {
      List<SXRNode> nodeList = new ArrayList<>();
      if (name != null) {
          findAllNodes(this, name, nodeList);
      }
      return nodeList;
  }

  /**
   * Applies the action to this node and then, depth-first, to all of its
   * descendants.
   *
   * @param action the logic to be applied to each node in the graph.
   */
  public void forEach(java.util.function.Consumer<SXRNode> action) {
      // Pre-order walk over the live child lists. The action must not add or remove children of a
      // node being visited, or the ArrayList iterator throws ConcurrentModificationException.
      action.accept(this);
      Iterator iterator = mChildArray.iterator();

      while (iterator.hasNext()) {
          SXRNode node = (SXRNode)iterator.next();
          node.forEach(action);
      }
  }


  /**
   * Add a node as the last child of this one, detaching it from its
   * previous parent if needed.
   *
   * @param node a {@code SXRNode} to be added to the scene graph
   */
  public void addNode(SXRNode node) {
      addNode(node, -1);
  }

  /**
   * Add a node to the graph under this node at a given index.
   *
   * Out-of-range index values place the node at the end.
   * @param node a {@code SXRNode} to be added to the scene graph
   * @param index index to place the node
   */
  public void addNode(SXRNode node, int index)
  {
      if (node == null)
      {
          throw new NullPointerException("Parameter node can't be null");
      }
      SXRNode oldParent = node.mParent;
      // newLink is false when the node is only being moved within this same parent.
      boolean newLink = (oldParent != this);
      int count = mChildArray.size();
      /*
       * Valid index range if not reparenting:  [0, count]
       * Valid insertion index range if reparenting:  [0, count-1]
       */
      if (!newLink)
      {
          // When reordering, the node is taken out before it is reinserted, so the highest valid
          // index is one lower. With 3 children: a new child's index -1 becomes 3, and a reordered
          // child's index 5 becomes 2.
          --count;
      }
      if ((index < 0) || (index > count))
      {
          index = count;
      }
      // Reordering sends no events. A move from another parent sends BEFORE_REMOVE while the old
      // link still exists. Detach is signalled only if this parent is off-scene; otherwise the
      // node stays attached without a detach/attach pair.
      if ((oldParent != null) && newLink)
      {
          node.dispatchEvent(EVENT_BEFORE_REMOVE, false);
          if (node.mAttachedToScene && !mAttachedToScene)
          {
              node.attachedToScene(false);
          }
      }
      // The native side is updated before the Java lists, with the index already clamped.
      addNodeNative(node, index);
      if (oldParent != null)
      {
          // For a reorder, oldParent is this node, so the node leaves mChildArray before being
          // reinserted at index.
          oldParent.mChildArray.remove(node);
          node.mParent = null;
      }
      mChildArray.add(index, node);
      node.mParent = this;
      if (newLink)
      {
          // attachedToScene does nothing if the state is unchanged, so an attached node moved into
          // an attached parent gets only EVENT_ADDED.
          node.dispatchEvent(EVENT_ADDED, false);
          node.attachedToScene(mAttachedToScene);
      }

  }

  /**
   * Remove a node from this node's children.
   *
   * Silently ignore request if {@code node} is not among the children.
   *
   * @param node  {@code SXRNode} object to be removed from the scene graph
   */
  public void removeNode(SXRNode node)
  {
      // addNode rejects null, so the list never holds null and removeNode(null) is ignored.
      int i = mChildArray.indexOf(node);
      if (i >= 0)
      {
          // Sent first, so listeners still see the node linked to this parent.
          node.dispatchEvent(EVENT_BEFORE_REMOVE, false);
          mChildArray.remove(i);
          removeNodeNative(node);
          node.attachedToScene(false);
          node.mParent = null;
      }
  }

  /**
   * Remove all children nodes from this node.
   */
  public void removeChildren()
  {
      if (!mChildArray.isEmpty())
      {
          // All children get BEFORE_REMOVE before a single native call removes them all. Only then
          // are their Java links cleared.
          for (SXRNode child : mChildArray)
          {
              child.dispatchEvent(EVENT_BEFORE_REMOVE, false);
          }
          removeAllNodesNative();
          for (SXRNode child : mChildArray)
          {
              child.attachedToScene(false);
              child.mParent = null;
          }
          mChildArray.clear();
      }
  }
  final void attachedToScene(boolean attached)
  {
      // Recursion happens only when the state changes. Each node gets its event before its
      // descendants do.
      if (mAttachedToScene != attached)
      {
          mAttachedToScene = attached;
          onEvent(attached ? EVENT_ATTACHED_TO_SCENE : EVENT_DETACHED_FROM_SCENE);
          for (SXRNode node : mChildArray)
          {
              node.attachedToScene(attached);
          }
      }
  }

  SXRSurface getSurface()
  {
      // Uses mParent directly, not getParent, so parents hidden by mVisibleAsParent are still
      // walked. A node with no parent returns null.
      return (mParent == null) ? null : mParent.getSurface();
  }
  final void dispatchEvent(int event, boolean includeChildren)
  {
      // This node first; with includeChildren, the whole subtree follows in pre-order.
      onEvent(event);
      if (includeChildren)
      {
          for (SXRNode child : mChildArray)
          {
              child.dispatchEvent(event, true);
          }
      }
  }
  /**
   * Hook for subclasses that receive the EVENT_* codes; the default ignores them.
   */
  protected void onEvent(int event)
  {
  }
  final boolean dispatchPickEvent(PickResult pick)
  {
      // Returns true once a listener on this node or an ancestor consumes the pick. Bubbling uses
      // getParent, so it stops at a hidden parent.
      boolean result = false;
      if (mPickListener != null)
      {
          result = mPickListener.onPick(this, pick);
      }
      if (!result)
      {
          SXRNode parent = getParent();
          if (parent != null)
          {
              result = parent.dispatchPickEvent(pick);
          }
      }
      return result;
  }
  /**
   * Depth-first: a match inside an earlier child's subtree wins over a later sibling.
   */
  static SXRNode findChildNode(SXRNode root, String param) {
      Iterator iterator = root.mChildArray.iterator();

      while (iterator.hasNext()) {
          SXRNode child = (SXRNode) iterator.next();
          if (Objects.equals(child.mName, param)) {
              return child;
          }

          child = findChildNode(child, param);
          if (child != null) {
              return child;
          }
      }
      return null;
  }

    static void findAllNodes(SXRNode current, String name, List<SXRNode> nodeList) {
      if (Objects.equals(current.getName(), name)) {
          nodeList.add(current);
      }
      for (SXRNode child : current.mChildArray)
      {
          findAllNodes(child, name, nodeList);
      }
    }

    /**
     * Routes material properties to a node. SGColor with a vector4 value and SGBlendMode with an
     * int value use the dedicated setters. Any other key, or one of these keys with another
     * property type, is stored as a generic property.
     */
    static final class MaterialHandler implements SXRMaterial.PropertyContainer {
        public MaterialHandler(SXRNode node) { mNode = node; }
        public void add(String key, SXRProperty value) {
            if (Objects.equals(key, "SGColor")
                && (value instanceof SXRVector4fProperty)) {
                SXRVector4fProperty colorProp = (SXRVector4fProperty) value;
                SXRVector4f color = colorProp.get();
                setColor(color.x, color.y, color.z, color.w);
            } else if (Objects.equals(key, "SGBlendMode")
                && (value instanceof SXRIntProperty)) {
                SXRIntProperty blendProp = (SXRIntProperty) value;
                setBlendMode(blendProp.get());
            } else {
                mNode.setProperty(key, value);
            }
        }
        public void remove(String key) {
            mNode.removeProperty(key);
        }
        public void add(SXRMaterialNative mat) { mNode.addMaterial(mat); }
        public void remove(SXRMaterialNative mat) { mNode.removeMaterial(mat); }
        public void setColor(float r, float g, float b, float a) { SXRNode.setColor(mNode, r, g, b, a); }
        public void setBlendMode(int modeVal) { SXRNode.setBlendMode(mNode, modeVal); }

        private SXRNode mNode;
    }
}

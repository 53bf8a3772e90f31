package com.samsung.android.sxr;

import android.util.ArrayMap;
import android.util.ArraySet;
import android.util.SparseArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Per-node animation store: mData maps group name to channel to stored entry, and mRunning maps
 * group name to ids of animations started with play(groupName, animation, callback).
 */
public class SXRAnimationController
{
    /**
     * A null field keeps the animation's own setting; recursive defaults to true in
     * playGroup(String, Options).
     */
    public static final class Options
    {
        public Boolean autoReverseEnabled;
        public Boolean recursive;
        public Integer duration;
        public Integer repeatCount;
        public SXRAnimationCallback callback;
    }

    /**
     * Bit flags telling addAnimation which settings to override for one start; they combine, e.g.
     * duration plus repeat gives mask 5.
     */
    private static final int OVR_DURATION = 1;
    private static final int OVR_AUTOREV = 2;
    private static final int OVR_REPEAT = 4;
    private Map<String, Map<String, Entry>> mData;
    private Map<String, Set<Integer>> mRunning;
    private SXRNode mNode;


    /**
     * Constructor
     *
     * @param node the node to which animation controller is loaded
     */
    SXRAnimationController(SXRNode node) {
        mNode = node;
        mData = new ArrayMap(16);
        mRunning = new ArrayMap(8);
    }

    /**
     * Adds an animation to the data store. The animation is stored in a group
     * identified by the {@code groupName} . It is important to note that if an
     * animation for the same channel is already present in the group, it will get replaced,
     * making the original animation non-existent from the animation controllers point of view.
     *
     * <p>
     * If the replaced animation is running, it is stopped.
     *
     *
     * @param groupName name used to represent the group of animations.
     * It helps in categorizing and finding a specific animation in that group.
     * @param animation animation data to be stored in the animation controller store
     */
    public void add(String groupName, SXRAnimation animation) {
        if (groupName == null)
            throw new IllegalArgumentException("Parameter groupName can't be null");
        if (animation == null)
            throw new IllegalArgumentException("Parameter animation can't be null");
        Map<String, Entry> group = mData.get(groupName);
        if (group == null) {
            group = new ArrayMap(8);
            mData.put(groupName, group);
        }
        // A channel holds one entry per group; the replaced entry's running animation is removed
        // only when its id is not -1.
        Entry e = group.put(animation.getChannel(), new Entry(animation));
        if (e != null && e.mId != -1) {
            mNode.removeAnimation(e.mId);
        }
    }

    /**
     * Removes an animation data from the store. This method will stop the animation if it is running.
     *
     * @param groupName groupName used to represent the group to which the animation belongs
     * @param channel   channel name for which the animation has been configured.
     */
    public void remove(String groupName, String channel) {
        // A null groupName clears the whole store; a null channel removes the whole group.
        if (groupName == null) {
            remove(null);
        } else if (channel == null) {
            remove(groupName);
        } else {
            Map<String, Entry> group = mData.get(groupName);
            if (group != null) {
                Entry e = group.get(channel);
                if (e != null) {
                    if (e.mId != -1)
                        mNode.removeAnimation(e.mId);
                    group.remove(channel);
                    // Empty groups are dropped so getGroupNames does not report them.
                    if (group.size() == 0)
                        mData.remove(groupName);
                }
            }
        }
    }

    /**
     * Removes a group of animations . This method will stop all the animations in the provided {@code groupName}.
     * If the mode is {@code true} then animations with provided {@code groupName} will also be removed from all the child nodes recursively.
     *
     * @param groupName group of animations . This method will stop all the animations in the provided {@code groupName}.
     * @param mode      If the mode is true then animations with provided groupName will also be removed from all the child nodes recursively
     */
    public void removeGroup(String groupName, boolean mode) {
        remove(groupName);
        if (mode) {
            // remove(n, groupName) already walks all descendants of n, so only direct children are
            // iterated here.
            for (SXRNode n : mNode.mChildArray) {
                remove(n, groupName);
            }
        }
    }

    /**
     * Gets the animation data from the store for the provided {@code groupName} and {@code channel}. Return {@code null}
     * if the group or channel with the name does not exists
     *
     * @param groupName Name of the group animation belongs to
     * @param channel   channel name the animation belongs to
     * @return animation data associated with {@code groupName} and {@code channel}
     */
    public SXRAnimation get(String groupName, String channel) {
        SXRAnimation result = null;
        Map<String, Entry> group = mData.get(groupName);
        if (group != null) {
            Entry e = group.get(channel);
            if (e != null)
                result = e.mAnimation;
        }
        return result;
    }

    /**
     * Gets the list of animations associated with a group. Return {@code null}
     * if the group with the provided {@code groupName} does not exists.
     *
     * @param groupName name of the group to which the query is made from animation store
     * @return the animations of the group, or {@code null}
     */
    public List<SXRAnimation> getGroup(String groupName) {
        List<SXRAnimation> result = null;
        Map<String, Entry> group = mData.get(groupName);
        if (group != null && group.size() != 0) {
            result = new ArrayList(group.size());
            for (Entry entry : group.values())
                result.add(entry.mAnimation);
        }
        return result;
    }

    /**
     * Iterates over all animations in {@code groupName} and executes the provided action.
     * If {@code mode} is {@code true} then this will also iterate over  all child nodes  recursively and executes
     * the action on the animations in {@code groupName} for all the children.
     *
     * @param groupName name of the group to which the animation belongs
     * @param action    action to be performed on each animation in {@code groupName}
     * @param mode      If {@code true} then action will be executed on animations  belonging to
     *                  {@code groupName} ,recursively for all children
     */
    public void forEach(String groupName, Consumer<SXRAnimation> action, boolean mode) {
        forEach(groupName, action);
        if (mode) {
            // forEach(n, ...) recurses on its own, so only direct children are iterated here.
            for (SXRNode n : mNode.mChildArray) {
                forEach(n, groupName, action);
            }
        }
    }

    public Set<String> getGroupNames(boolean mode) {
        Set<String> result;
        if ( !mode ) {
          // Non-recursive returns the live key set of mData, which changes with later add and
          // remove calls; recursive builds a new set starting from mNode itself.
          result = mData.keySet();
        } else {
          result = new ArraySet();
          getGroupNames(mNode, result);
        }
      return result;
    }

    public boolean playGroup(String groupName, SXRAnimationCallback callback, boolean mode) {
        if (groupName == null)
            throw new IllegalArgumentException("Parameter groupName can't be null");
        // One listener is shared by every animation started on this node and its descendants, so
        // the callback reports a single finish after the last one ends.
        Listener listener = Listener.create(groupName, callback);
        // Mask 0 starts each animation with its stored settings unchanged.
        play(groupName, listener, 0, 0, false, 0);
        if (mode) {
            for (SXRNode n : mNode.mChildArray)
                play(n, groupName, listener, 0, 0, false, 0);
        }
        return listener.started();
    }

    public boolean playGroup(String groupName, Options options) {
        if (groupName == null)
            throw new IllegalArgumentException("Parameter groupName can't be null");
        Listener listener = Listener.create(groupName, options == null ? null : options.callback);
        // Only non-null options set bits, e.g. duration 500 and repeatCount 2 give mask 5 and
        // leave auto reverse untouched.
        int mask = 0;
        int duration = 0;
        boolean autoRev = false;
        int repeat = 0;
        boolean mode = true;
        if (options != null) {
            if (options.duration != null) {
                mask = OVR_DURATION;
                duration = options.duration;
            }
            if (options.autoReverseEnabled != null) {
                mask |= OVR_AUTOREV;
                autoRev = options.autoReverseEnabled;
            }
            if (options.repeatCount != null) {
                mask |= OVR_REPEAT;
                repeat = options.repeatCount;
            }
            if (options.recursive != null) {
                mode = options.recursive;
            }
        }
        play(groupName, listener, mask, duration, autoRev, repeat);
        if (mode) {
            for (SXRNode n : mNode.mChildArray)
                play(n, groupName, listener, mask, duration, autoRev, repeat);
        }
        // False means no group member was found anywhere; the listener has then already been
        // returned to the pool.
        return listener.started();
    }

    public void play(String groupName, SXRAnimation animation, SXRAnimationCallback callback) {
        if (animation == null)
            throw new IllegalArgumentException("Parameter animation can't be null");
        Listener listener = Listener.create(groupName, callback);
        int id = mNode.addAnimation(animation, listener);
        // Sets the count to 1, so started() returns true and the listener is not recycled.
        listener.observeAnimation(id, this);
        listener.started();
        // A null group is not tracked, so stop cannot cancel it and its finish is not reported to
        // onAnimationFinished.
        if (groupName != null) {
            Set<Integer> group = mRunning.get(groupName);
            if (group == null) {
                group = new ArraySet(16);
                mRunning.put(groupName, group);
            }
            group.add(id);
        }
    }

    public void stopGroup(String groupName, boolean mode) {
        stopGroup(groupName);
        if (mode) {
            for (SXRNode n : mNode.mChildArray) {
                stopGroup(n, groupName);
            }
        }
    }

    /**
     * Affects only animations started by play(groupName, animation, callback); stored group
     * animations are stopped by stopGroup. Null stops every tracked one.
     */
    public void stop(String groupName) {
        Set<Integer> group = mRunning.get(groupName);
        if (group != null) {
            for (Integer i : group)
                mNode.removeAnimation(i);
            mRunning.remove(groupName);
        }
        if (groupName == null) {
            for (Set<Integer> g : mRunning.values()) {
                for (Integer i : g)
                    mNode.removeAnimation(i);
            }
            mRunning.clear();
        }
    }

    public void stopAll(boolean mode) {
        stopAll(mNode, mode);
    }

    private static void getGroupNames(SXRNode node, Set<String> result) {
      if (node.mAnimationController != null) {
        for (String groupName : node.mAnimationController.mData.keySet()) {
          result.add(groupName);
        }
      }
      for (final SXRNode n : node.mChildArray) {
        getGroupNames(n, result);
      }
    }

    private static void stopAll(SXRNode node, boolean mode) {
        // Removes every animation on the node, not only those known to this controller, then
        // forgets the tracked one-shot ids.
        node.removeAllAnimations();
        if (node.mAnimationController != null)
            node.mAnimationController.mRunning.clear();
        if (mode) {
            for (SXRNode n : node.mChildArray)
                stopAll(n, mode);
        }
    }

    private static void stop(SXRNode node, String groupName) {
        if (node.mAnimationController != null)
            node.mAnimationController.stop(groupName);
    }

    /**
     * Stops running entries but keeps them stored; mId is not cleared here, only by the listener
     * when an event for that id arrives.
     */
    private void stopGroup(String groupName) {
        Map<String, Entry> group = mData.get(groupName);
        if (group != null) {
            for (Entry entry : group.values()) {
                int id = entry.mId;
                if (id != -1)
                    mNode.removeAnimation(id);
            }
        }
    }

    /**
     * Covers this node's controller and every descendant.
     */
    private static void stopGroup(SXRNode node, String groupName) {
        if (node.mAnimationController != null)
            node.mAnimationController.stopGroup(groupName);
        for (SXRNode n : node.mChildArray)
            stopGroup(n, groupName);
    }

    private static void remove(SXRNode node, String groupName) {
        if (node.mAnimationController != null)
            node.mAnimationController.remove(groupName);
        for (SXRNode n : node.mChildArray)
            remove(n, groupName);
    }

    private static void play(SXRNode node, String groupName, Listener listener, int mask,
                             int duration, boolean autoRev, int repeat) {
        if (node.mAnimationController != null)
            node.mAnimationController.play(groupName, listener, mask, duration, autoRev, repeat);
        for (SXRNode n : node.mChildArray)
            play(n, groupName, listener, mask, duration, autoRev, repeat);
    }

    //stop all animations in a group
    private void stop(Map<String, Entry> animation) {
        for (Entry entry : animation.values()) {
            if (entry.mId != -1)
                mNode.removeAnimation(entry.mId);
        }
    }

    // removes animation(s) with given groupName from the store
    // removes all animations, if groupName is null
    private void remove(String groupName) {
        if (groupName == null) {
            for (Map<String, Entry> group : mData.values())
                stop(group);
            mData.clear();
        } else {
            Map<String, Entry> group = mData.get(groupName);
            if (group != null) {
                stop(group);
                mData.remove(groupName);
            }
        }
    }

    private void play(String groupName, Listener listener, int mask, int duration, boolean autoRev, int repeat) {
        Map<String, Entry> group = mData.get(groupName);
        if (group != null) {
            for (Entry entry : group.values()) {
                // The entry records the new id so stop, remove and replacement can cancel it
                // later.
                entry.mId = addAnimation(entry.mAnimation, listener, mask, duration, autoRev, repeat);
                listener.addAnimation(entry);
            }
        }
    }

    // iterates and executes the action on given group
    private void forEach(String groupName, Consumer<SXRAnimation> action) {
        Map<String, Entry> group = mData.get(groupName);
        if (group != null) {
            for (Entry e : group.values()) {
                action.accept(e.mAnimation);
            }
        }
    }

    // iterates over group of animations recursively loaded in the children objects
    private void forEach(SXRNode node, String groupName, Consumer<SXRAnimation> action) {
        if (node.mAnimationController != null)
            node.mAnimationController.forEach(groupName, action);
        for (SXRNode n : node.mChildArray) {
            forEach(n, groupName, action);
        }
    }

    /**
     * Overrides apply only to this addAnimation call; the stored SXRAnimation gets its own
     * settings back before returning.
     */
    private int addAnimation(SXRAnimation animation, SXRAnimationNativeListener listener, int mask,
                             int duration, boolean autoRev, int repeat) {
        int savedDuration = 0;
        int savedRepeat = 0;
        boolean savedAutoRev = false;
        if ((mask & OVR_DURATION) != 0) {
            savedDuration = animation.getDuration();
            animation.setDuration(duration);
        }
        if ((mask & OVR_AUTOREV) != 0) {
            savedAutoRev = animation.isAutoReverseEnabled();
            animation.setAutoReverseEnabled(autoRev);
        }
        if ((mask & OVR_REPEAT) != 0) {
            savedRepeat = animation.getRepeatCount();
            animation.setRepeatCount(repeat);
        }
        int id = mNode.addAnimation(animation, listener);
        if ((mask & OVR_DURATION) != 0)
            animation.setDuration(savedDuration);
        if ((mask & OVR_AUTOREV) != 0)
            animation.setAutoReverseEnabled(savedAutoRev);
        if ((mask & OVR_REPEAT) != 0)
            animation.setRepeatCount(savedRepeat);
        return id;
    }

    /**
     * The group set is dropped once empty so stop does not find stale groups.
     */
    void onAnimationFinished(String groupName, int id) {
        if (groupName != null) {
            Set<Integer> group = mRunning.get(groupName);
            if (group != null) {
                group.remove(id);
                if (group.isEmpty())
                    mRunning.remove(groupName);
            }
        }
    }

    /**
     * mId is -1 while the entry has no running animation.
     */
    private static class Entry {
        SXRAnimation mAnimation;
        int mId;

        Entry(SXRAnimation a) {
            mAnimation = a;
            mId = -1;
        }
    }

    /**
     * Listeners are pooled in a static stack of up to mPoolSize instances; mPoolIndex -1 means the
     * pool is empty.
     */
    private static class Listener extends SXRAnimationNativeListener {
        private static int mPoolSize = 20;
        private static int mPoolIndex = -1;
        private static Listener[] mObjectPool = new Listener[mPoolSize];
        String mName;
        WeakReference<SXRAnimationController> mController;
        SXRAnimationCallback mCallback;
        int mCount;
        int mEventMask;
        int mOneShotId;
        boolean mStartFired;

        SparseArray<WeakReference<Entry>> mEntries = new SparseArray<WeakReference<Entry>>();

        static Listener create(String name, SXRAnimationCallback callback)
        {
            Listener l;
            // Every per-run field is reset here, since recycle clears only references and
            // mEntries.
            if (mPoolIndex == -1)
                l = new Listener();
            else
                l = mObjectPool[mPoolIndex--];
            l.mName = name;
            l.mCallback = callback;
            l.mCount = 0;
            l.mEventMask = 0;
            l.mOneShotId = -1;
            l.mStartFired = false;
            return l;
        }

        boolean started()
        {
            // A count of 0 means nothing was added, so the listener goes back to the pool.
            if (mCount == 0) {
                recycle();
                return false;
            }
            return true;
        }

        void addAnimation(Entry e)
        {
            // Keyed by native id; the weak reference does not keep a removed entry alive.
            mEntries.put(e.mId, new WeakReference(e));
            ++mCount;
        }

        void observeAnimation(int id, SXRAnimationController controller)
        {
            mController = new WeakReference(controller);
            mOneShotId = id;
            mCount = 1;
        }

        void onEvent(int id, int event) {
            switch (event) {
                case EVENT_STARTED:
                    // The started state 0 is reported once per listener even when many animations
                    // start; repeat events fall to default and are ignored.
                    if (!mStartFired) {
                        mStartFired = true;
                        if (mCallback != null)
                            mCallback.onStateChanged(mName, 0);
                    }
                    return;
                case EVENT_CANCELLED:
                    // Bits accumulate across animations: 1 discarded, 2 cancelled, 4 finished,
                    // e.g. one finished and one cancelled report 6.
                    mEventMask |= 2;
                    break;
                case EVENT_FINISHED:
                    mEventMask |= 4;
                    break;
                case EVENT_DISCARDED:
                    mEventMask |= 1;
                    break;
                default:
                    return;
            }
            // A count of 0 means the listener already finished, so late events are ignored.
            if (mCount != 0) {
                if (id == mOneShotId) {
                    SXRAnimationController c = mController.get();
                    if (c != null) {
                        c.onAnimationFinished(mName, id);
                    }
                    mOneShotId = -1;
                    finished();
                } else {
                    WeakReference<Entry> ref = mEntries.get(id);
                    if (ref != null) {
                        Entry entry = ref.get();
                        // The id is checked because a replayed entry may already hold a newer id.
                        if (entry != null && entry.mId == id) {
                            entry.mId = -1;
                        }
                        mEntries.delete(id);
                        if (--mCount == 0) {
                            finished();
                        }
                    }
                }
            }
        }

        private void recycle() {
            mController = null;
            mCallback = null;
            mName = null;
            mEntries.clear();
            // When the pool is full the instance is not kept.
            if (mPoolIndex < mPoolSize - 1)
                mObjectPool[++mPoolIndex] = this;
        }

        private void finished() {
            if (mCallback != null)
                mCallback.onStateChanged(mName, mEventMask);
            recycle();
        }
    }
}

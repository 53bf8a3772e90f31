/*
 * Mutable holder for a camera pose as a rotation quaternion and a translation vector, together
 * with a tracking state and two frame ids. NativeInterface.getExtrinsics returns objects of this
 * type, and the setters let callers replace each part separately.
 */
package com.samsung.android.ruler.measure.jni;

import com.samsung.android.ruler.measure.MyQuaternion;
import com.samsung.android.ruler.measure.MyVec3;

public class CameraExtrinsics {
    private MyQuaternion mRotation;
    private MyVec3 mTranslation;
    private TrackingState mState;
    private long mFrameId;
    private long mFrameIdEnd;

    /**
     * The three states a pose can carry.
     */
    public enum TrackingState {
        TRACKER_OFF, TRACKER_ON, TRACKER_RELOCALIZING
    }

    public CameraExtrinsics(MyQuaternion rotation, MyVec3 translation, TrackingState state, long frameId, long frameIdEnd) {
        mRotation = rotation;
        mTranslation = translation;
        mState = state;
        mFrameId = frameId;
        mFrameIdEnd = frameIdEnd;
    }

    public void setRotation(MyQuaternion rot) {
        mRotation = rot;
    }

    public MyQuaternion getRotation() {
        return mRotation;
    }

    public void setTranslation(MyVec3 trans) {
        mTranslation = trans;
    }

    public MyVec3 getTranslation() {
        return mTranslation;
    }

    public void setTrackingState(TrackingState state) {
        mState = state;
    }

    public TrackingState getTrackingState() {
        return mState;
    }

    public long getFrameId() {
        return mFrameId;
    }

    public void setFrameId(long id) {
        mFrameId = id;
    }

    public long getFrameIdEnd() {
        return mFrameIdEnd;
    }

    public void setFrameIdEnd(long id) {
        mFrameIdEnd = id;
    }

    @Override
    public String toString() {
        // Calls toString on the rotation, the translation and the state, so a null in any of them
        // throws NullPointerException.
        return String.format("R=%s ; T=%s ; State=%s. ; frameId=%d ; frameIdEnd=%d", mRotation.toString(),
                mTranslation.toString(), mState.toString(), mFrameId, mFrameIdEnd);
    }
}

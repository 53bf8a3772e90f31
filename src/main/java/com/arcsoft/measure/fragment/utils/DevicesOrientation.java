/*
 * Snaps the sensor angle to the nearest multiple of 90 degrees as the device turns.
 */
package com.arcsoft.measure.fragment.utils;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * 设备方向: the device angle rounded to 0, 90, 180 or 270, and -1 while unknown.
 */
public class DevicesOrientation extends OrientationEventListener {
    private int mDeviceOrientation90 = -1;

    public DevicesOrientation(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (orientation == ORIENTATION_UNKNOWN) {
            mDeviceOrientation90 = -1;
            return;
        }
        // Adding 45 before the integer division rounds to the nearest step: 44 gives 0, 46 gives
        // 90, and 350 gives 360, which % 360 turns into 0.
        mDeviceOrientation90 = ((orientation + 45) / 90 * 90) % 360;
    }

    public int getDeviceOrientation90() {
        return mDeviceOrientation90;
    }
}

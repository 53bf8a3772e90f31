/*
 * Watches the system auto-rotate setting and tells a listener whether screen rotation is locked.
 * startObserver registers for changes to that one setting and stopObserver removes the
 * registration; each change reads the setting again and reports the result.
 */
package com.arcsoft.measure.fragment.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

/**
 * 监听系统自动旋转开关: reports the screen as locked while auto-rotate is off.
 */
public class RotationObserver extends ContentObserver {
    public interface LockScreenOrientationRequest {
        void lockScreenStatusOnChanged(boolean isLock);
    }

    private final ContentResolver mResolver;
    private final LockScreenOrientationRequest mRequest;

    public RotationObserver(Handler handler, Context context, LockScreenOrientationRequest request) {
        super(handler);
        mResolver = context.getContentResolver();
        mRequest = request;
    }

    public void startObserver() {
        mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION),
                false, this);
    }

    public void stopObserver() {
        mResolver.unregisterContentObserver(this);
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        // If the setting cannot be read, the default 1 counts as auto-rotate on and the screen is
        // reported unlocked; only 0 reports it locked.
        int autoRotate = Settings.System.getInt(mResolver, Settings.System.ACCELEROMETER_ROTATION, 1);
        mRequest.lockScreenStatusOnChanged(autoRotate == 0);
    }
}

package com.samsung.android.ruler;

import android.provider.Settings;

import com.samsung.android.ruler.main.update.repository.AppVersionRepositoryImpl;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Each Robolectric test has a new application, while the app's process-wide update repository would
 * keep the first one it saw: a test that starts the app begins as a new process on a device would,
 * where the auto-rotate setting that the engine reads always exists.
 */
public final class FreshProcess {
    private FreshProcess() {
    }

    public static void reset() throws Exception {
        Field instance = AppVersionRepositoryImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.clearProperty("stub.update.url");
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 1);
    }
}

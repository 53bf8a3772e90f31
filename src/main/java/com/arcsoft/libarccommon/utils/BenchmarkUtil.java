/*
 * Measures named spans with the elapsed-realtime clock, keeping start times in one static map
 * guarded by class-level synchronization.
 */
package com.arcsoft.libarccommon.utils;

import android.os.SystemClock;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 耗时统计: start and stop a named span; stop logs how long it took.
 */
public class BenchmarkUtil {
    private static final String TAG = "BenchmarkUtil";
    private static final Map<String, Long> sStartTimes = new HashMap<>();

    public static synchronized void start(String name) {
        sStartTimes.put(name, SystemClock.elapsedRealtime());
    }

    public static synchronized void stop(String name) {
        // A stop without a matching start logs nothing, and a second start of the same name before
        // stop replaces the first time.
        Long start = sStartTimes.remove(name);
        if (null != start) {
            Log.d(TAG, name + " cost " + (SystemClock.elapsedRealtime() - start) + " ms");
        }
    }
}

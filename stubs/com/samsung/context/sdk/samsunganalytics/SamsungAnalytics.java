// Stand-in for the analytics SDK's entry point, which can't be had here: it only writes each log to Logcat.
package com.samsung.context.sdk.samsunganalytics;

import android.app.Application;
import android.util.Log;

import java.util.Map;

public class SamsungAnalytics {
    private static final SamsungAnalytics INSTANCE = new SamsungAnalytics();

    public static void setConfiguration(Application application, Configuration configuration) {
        Log.d("SamsungAnalytics", "configured: " + configuration.trackingId + " " + configuration.version);
    }

    public static SamsungAnalytics getInstance() {
        return INSTANCE;
    }

    public int sendLog(Map<String, String> log) {
        Log.d("SamsungAnalytics", "log: " + log);
        return 0;
    }
}

/*
 * Wraps the SamsungAnalytics SDK so that screen views and events are reported against one shared
 * current screen ID. init must run first to give the SDK its tracking ID, version and device ID
 * setting. A setSAScreenId overload then stores the screen in the static mScreenId and sends a
 * screen-view log, and every sendSAEventLog overload tags its event with that stored ID. Events
 * sent before any valid screen ID has been set are dropped. LOGGING_ENABLE controls whether
 * anything is sent, while the ID bookkeeping happens either way.
 */
package com.samsung.android.ruler.main.logging;

import android.app.Application;
import android.util.Log;

import com.samsung.context.sdk.samsunganalytics.Configuration;
import com.samsung.context.sdk.samsunganalytics.LogBuilders;
import com.samsung.context.sdk.samsunganalytics.SamsungAnalytics;

import java.util.HashMap;
import java.util.Map;

public class SALogUtil {
    private static final String TAG = "SALogUtil";
    private static final String TRACKING_ID = "YOUR_TRACKING_ID";
    private static final String LOGGING_UI_VERSION_TEST = "TEST_VERSION";
    private static final String LOGGING_UI_VERSION = "1.6";
    /**
     * Last accepted screen ID, shared by all methods. It stays null until a setSAScreenId call
     * passes validation, and event logs are refused while it is null.
     */
    private static String mScreenId;
    private static boolean LOGGING_ENABLE = true;

    public static void init(Application app) {
        SamsungAnalytics.setConfiguration(app, new Configuration()
                .setTrackingId(TRACKING_ID)
                .setVersion(LOGGING_UI_VERSION)
                .enableAutoDeviceId());
        Log.d(TAG, "init: setSAConfiguration");
    }

    /**
     * Passes reset as true, so the screen view is sent even when the ID equals the current one.
     */
    public static void setSAScreenId(String screenID) {
        setSAScreenId(screenID, true);
    }

    public static void setSAScreenId(String screenID, boolean reset) {
        if (screenID == null) {
            Log.d(TAG, "setSAScreenId : screenID is null ");
            return;
        }

        // Only IDs of one to three characters are accepted. For example, "1" passes, while "" or
        // "1234" returns without touching mScreenId.
        if (screenID.length() == 0 || screenID.length() > 3) {
            Log.d(TAG, "setSAScreenId : screenID is invalid (" + screenID + ")");
            return;
        }

        // With reset false, a repeated ID is ignored: setting "101" twice sends one screen view.
        // With reset true, it is sent again each time.
        if (reset || (!screenID.equals(mScreenId))) {
            Log.d(TAG, "setSAScreenId screenID = " + screenID);
            mScreenId = screenID;
            // mScreenId is updated even when logging is disabled, so later event logs still see
            // the new screen.
            if (LOGGING_ENABLE) {
                SamsungAnalytics.getInstance().sendLog(new LogBuilders.ScreenViewBuilder()
                        .setScreenView(mScreenId)
                        .build());
            }
        }
    }

    /**
     * Follows the same length and repeat rules as the two-argument form. A null detail also
     * rejects the call, and the detail travels as the "det" dimension of the screen view.
     */
    public static void setSAScreenId(String screenID, String detail, boolean reset) {

        if (screenID == null || detail == null) {
            Log.d(TAG, "setSAScreenId : screenID is null ");
            return;
        }

        if (screenID.length() == 0 || screenID.length() > 3) {
            Log.d(TAG, "setSAScreenId : screenID is invalid (" + screenID + ") => skip");
            return;
        }

        if (reset || (!screenID.equals(mScreenId))) {
            Log.d(TAG, "setSAScreenId screenID = " + screenID);
            mScreenId = screenID;

            Map<String, String> dimensions = new HashMap<>();
            dimensions.put("det", detail);

            if (LOGGING_ENABLE) {
                SamsungAnalytics.getInstance().sendLog(new LogBuilders.ScreenViewBuilder()
                        .setScreenView(mScreenId)
                        .setDimension(dimensions)
                        .build());
            }
        }
    }

    /**
     * The trace line runs before the null check, so rejected calls still appear in the log.
     */
    public static void sendSAEventLog(String event) {
        Log.d(TAG, "sendSAEventLog screenID = " + mScreenId + ", event =" + event);
        if (mScreenId == null || event == null) {
            Log.d(TAG, "sendSAEventLog: screenID or event id is null ");
            return;
        }

        if (LOGGING_ENABLE) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                    .setScreenView(mScreenId)
                    .setEventName(event)
                    .build());
        }
    }

    /**
     * Sends the detail under the same "det" key that the screen-view overload uses.
     */
    public static void sendSAEventLog(String event, String detail) {
        Log.d(TAG, "sendSAEventLog screenID = " + mScreenId + ", event =" + event + ", detail =" + detail);
        if (mScreenId == null || event == null) {
            Log.d(TAG, "sendSAEventLog: screenID or event id is null ");
            return;
        }

        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("det", detail);
        if (LOGGING_ENABLE) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                    .setScreenView(mScreenId)
                    .setEventName(event)
                    .setDimension(dimensions)
                    .build());
        }
    }

    public static void sendSAEventLog(String event, long value) {
        Log.d(TAG, "sendSAEventLog screenID = " + mScreenId + ", event =" + event + ", value =" + value);
        if (mScreenId == null || event == null) {
            Log.d(TAG, "sendSAEventLog: screenID or event id is null ");
            return;
        }

        if (LOGGING_ENABLE) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                    .setScreenView(mScreenId)
                    .setEventName(event)
                    .setEventValue(value)
                    .build());
        }
    }

    /**
     * Combines the "det" dimension and the numeric value in one event. Validation matches the
     * other event overloads.
     */
    public static void sendSAEventLog(String event, String detail, long value) {
        Log.d(TAG, "sendSAEventLog screenID = " + mScreenId + ", event =" + event + ", detail =" + detail + ", value =" + value);
        if (mScreenId == null || event == null) {
            Log.d(TAG, "sendSAEventLog: screenID or event id is null ");
            return;
        }

        Map<String, String> dimensions = new HashMap<>();
        dimensions.put("det", detail);
        if (LOGGING_ENABLE) {
            SamsungAnalytics.getInstance().sendLog(new LogBuilders.EventBuilder()
                    .setScreenView(mScreenId)
                    .setEventName(event)
                    .setDimension(dimensions)
                    .setEventValue(value)
                    .build());
        }
    }

}

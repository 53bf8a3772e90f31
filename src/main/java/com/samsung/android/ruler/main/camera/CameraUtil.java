/*
 * Stateless static checks that decide whether the camera may be used. isCameraDisabled combines a
 * battery check at 5 percent with two call checks, one through telephony call state and one
 * through audio mode. isCameraRestricted is separate and asks a policy content provider.
 * LOW_BATTERY_THRESHOLD_VALUE_FLASH is public so that callers can run isLowBattery with a 15
 * percent limit.
 */
package com.samsung.android.ruler.main.camera;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CameraUtil {
    private static final String TAG = "CameraUtil";
    private static final int LOW_BATTERY_THRESHOLD_VALUE_CAMERA = 5;
    public static final int LOW_BATTERY_THRESHOLD_VALUE_FLASH = 15;

    /**
     * Disabled when the battery is at or below 5 percent, or when either call check reports a
     * call.
     */
    public static boolean isCameraDisabled(Context context) {
        boolean disabled;
        boolean isLowBattery = isLowBattery(context, LOW_BATTERY_THRESHOLD_VALUE_CAMERA);
        boolean isVTCallOngoing = (isVTCallOngoing(context) || isOtherVTCallOngoing(context));
        Log.d(TAG, "isLowBattery : " + isLowBattery);
        Log.d(TAG, "isVTCallOngoing : " + isVTCallOngoing);
        if (isLowBattery || isVTCallOngoing) {
            disabled = true;
        } else {
            disabled = false;
        }
        Log.d(TAG, "isCameraDisabled : " + disabled);
        return disabled;
    }

    /**
     * True when the audio mode is MODE_IN_COMMUNICATION, the mode used for calls made by
     * communication apps rather than the phone.
     */
    public static boolean isOtherVTCallOngoing(Context context) {
        boolean result = false;
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int mode = audioManager.getMode();
        if (mode == AudioManager.MODE_IN_COMMUNICATION) {
            result = true;
            Log.v(TAG, "isOtherVTCallOngoing  = " + mode);
        }
        return result;
    }

    /**
     * True for any off-hook call state, voice or video; a missing TelephonyManager yields false.
     */
    public static boolean isVTCallOngoing(Context context) {
        boolean isCall = false;
        TelephonyManager manager;
        manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager != null) {
            isCall = manager.getCallState() == TelephonyManager.CALL_STATE_OFFHOOK;
            Log.v(TAG, "isVTCallOngoing = " + isCall);
        }
        return isCall;
    }

    /**
     * Registering a null receiver just returns the sticky battery intent. If it is absent or lacks
     * an extra, the -1 defaults fail the check and the method returns false. Integer division
     * truncates: level 11, scale 200 gives 5, so a limit of 5 returns true.
     */
    public static boolean isLowBattery(Context context, int limitVal) {
        final IntentFilter ifilter = new IntentFilter(
                Intent.ACTION_BATTERY_CHANGED);
        final Intent batteryStatus = context.getApplicationContext()
                .registerReceiver(null, ifilter);
        int level = -1;
        int scale = -1;
        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }
        if (level >= 0 && scale > 0) {
            int batterylevel = level * 100 / scale;
            Log.d(TAG, "batterylevel : " + batterylevel);
            if (batterylevel <= limitVal) {
                return true;
            }
        }
        return false;
    }

    public static boolean isCameraRestricted(Context context) {
        final String isCameraEnableUri = "content://com.sec.knox.provider/RestrictionPolicy1";
        final String isCameraEnableQuery = "isCameraEnabled";

        return isRestrictedByPolicy(context, isCameraEnableUri, isCameraEnableQuery);
    }

    /**
     * Queries the provider with the query name as selection and "true" as argument, then reads the
     * first row's column of that name. Only the value "false" means restricted. A null context or
     * null cursor gives false. The finally block closes the cursor even on the early return.
     */
    private static boolean isRestrictedByPolicy(Context context, String containerUri, String restrictionQuery) {
        Cursor cursor = null;
        final Uri uri = Uri.parse(containerUri);
        if (null != context) {
            cursor =
                    context.getContentResolver().query(uri, null, restrictionQuery,
                            new String[]{"true"}, null);
            if (null != cursor) {
                try {
                    cursor.moveToFirst();
                    if (cursor.getString(cursor.getColumnIndex(restrictionQuery)).equals("false")) {
                        return true;
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return false;
    }
}

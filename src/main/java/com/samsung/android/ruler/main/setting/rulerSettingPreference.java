package com.samsung.android.ruler.main.setting;

import android.content.Context;
import android.util.Log;

/**
 * Settings the app keeps for itself, outside the settings screen.
 */
public class rulerSettingPreference {
    private static final String TAG = "rulerSettingPreference";
    private static final String PREF_KEY_NETWORK_ENABLED = "NetworkEnabled";

    /**
     * Whether the user has allowed the network connection on the launch notice.
     */
    public static boolean getNetworkEnabled(Context context, boolean defaultValue) {
        return context.getSharedPreferences(rulerSettingPreference.class.getSimpleName(), Context.MODE_PRIVATE).getBoolean(PREF_KEY_NETWORK_ENABLED, defaultValue);
    }

    public static void setNetworkEnabled(Context context, boolean enabled) {
        Log.d(TAG, "setNetworkEnabled : " + enabled);
        context.getSharedPreferences(rulerSettingPreference.class.getSimpleName(), Context.MODE_PRIVATE).edit().putBoolean(PREF_KEY_NETWORK_ENABLED, enabled).apply();
    }
}

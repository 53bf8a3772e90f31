package com.samsung.android.ruler.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class rulerUtil {
    public static final int NETWORK_COUNTRY_OTHER = 0;
    public static final int NETWORK_COUNTRY_KOREA = 1;
    public static final int NETWORK_COUNTRY_JAPAN = 4;

    /**
     * The country of the mobile network the device is registered on: 1 for Korea, 4 for Japan,
     * 0 for any other or none.
     */
    public static int getNetworkCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String countryIso = (telephonyManager != null) ? telephonyManager.getNetworkCountryIso() : null;
        if ("kr".equalsIgnoreCase(countryIso)) {
            return NETWORK_COUNTRY_KOREA;
        } else if ("jp".equalsIgnoreCase(countryIso)) {
            return NETWORK_COUNTRY_JAPAN;
        }
        return NETWORK_COUNTRY_OTHER;
    }
}

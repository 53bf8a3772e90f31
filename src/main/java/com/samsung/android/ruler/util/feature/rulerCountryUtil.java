/*
 * Answers each region question by comparing a fixed two-letter code, ignoring case, with the
 * country code the system property reports, read afresh on every call.
 */
package com.samsung.android.ruler.util.feature;

import android.os.SemSystemProperties;

/**
 * The model's region, from the country the firmware was built for.
 */
public class rulerCountryUtil {
    private static boolean isCountry(String countryIso) {
        // Called on the constant, so a null property value yields false instead of throwing.
        return countryIso.equalsIgnoreCase(SemSystemProperties.getCountryIso());
    }

    public static boolean isChinaModel() {
        return isCountry("CN");
    }

    public static boolean isUSModel() {
        return isCountry("US");
    }

    public static boolean isKoreaModel() {
        return isCountry("KR");
    }

    public static boolean isJapanModel() {
        return isCountry("JP");
    }
}

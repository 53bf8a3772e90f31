/*
 * Caches a country code in the app's default shared preferences and decides when to ask an account
 * app for a fresh one. getCountryCodeFromSA looks up accounts of one type and reads the cached
 * code and its check time. It calls requestCc when the cache holds a failure or empty sentinel, or
 * when the last check is at least 24 hours old. With no such account it resets the cache to the
 * empty sentinel. requestCc starts an activity for result, so any reply arrives through the
 * calling activity's onActivityResult.
 */
package com.samsung.android.ruler.main.update.util.stub;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.preference.PreferenceManager;

public abstract class StubUtil {
    public static String CLIENT_ID = "YOUR_CLIENT_ID";
    public static String INTENT_ACTION_SA_REQUEST_ACCESSTOKEN = "com.msc.action.samsungaccount.REQUEST_ACCESSTOKEN";
    // 24 hours in milliseconds
    public static long SA_CHECK_INTERVAL = 86400000;
    /**
     * Sentinel values stored under the country-code key in place of a real code; either one forces
     * a new request.
     */
    public static String SA_CC_RESULT_FAIL = "FAIL";
    public static String SA_CC_RESULT_NONE = "NONE";
    /**
     * Request code the calling activity must match in onActivityResult to recognise the reply.
     */
    public static int SA_REQ_CODE_GET_CC = 257;

    /**
     * Reading a key that was saved with another type throws ClassCastException, so each key must
     * always go through the same typed overload.
     */
    public static long loadPreferences(Context aContext, String key, long defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(aContext);
        return preferences.getLong(key, defValue);
    }

    /**
     * apply writes asynchronously, so the new value is visible in memory at once but may not be on
     * disk yet.
     */
    public static void savePreferences(Context aContext, String key, String value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(aContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String loadPreferences(Context aContext, String key, String defValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(aContext);
        return preferences.getString(key, defValue);
    }

    public static void savePreferences(Context aContext, String key, long value) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(aContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static String getCc(Context aContext) {
        return loadPreferences(aContext, "pref_key_samsung_account_cc", SA_CC_RESULT_NONE);
    }

    public static void getCountryCodeFromSA(Activity aActivity) {
        Account[] accounts = AccountManager.get(aActivity.getApplicationContext())
                .getAccountsByType("com.osp.app.signin");
        Log.d("StubUtil", "getCountryCodeFromSA, accounts size : " + accounts.length);

        String result = loadPreferences(aActivity.getApplicationContext(),
                "pref_key_samsung_account_cc", SA_CC_RESULT_NONE);
        // Defaults to 0 when no check time was saved, which makes any elapsed-time comparison
        // exceed the interval.
        long lastSACheckTime = loadPreferences(aActivity.getApplicationContext(),
                "pref_key_samsung_account_cc_time", 0);

        if (accounts.length > 0) {
            if (SA_CC_RESULT_FAIL.equals(result)) {
                Log.d("StubUtil", "do requestCc because cached result is FAIL");
                requestCc(aActivity);
            } else if (SA_CC_RESULT_NONE.equals(result)) {
                Log.d("StubUtil", "do requestCc because cached result is NONE");
                requestCc(aActivity);
            } else if (System.currentTimeMillis() - lastSACheckTime >= SA_CHECK_INTERVAL) {
                Log.d("StubUtil", "do requestCc because cached result is 24 hours over");
                requestCc(aActivity);
            } else {
                Log.d("StubUtil", "requestCc do not execute");
            }
        } else {
            // Only the code is reset; the stored check time is left as it was.
            savePreferences(aActivity.getApplicationContext(),
                    "pref_key_samsung_account_cc", SA_CC_RESULT_NONE);
        }
    }

    public static void requestCc(Activity aActivity) {
        final String KEY_ADDITIONAL = "additional";
        final String KEY_CLIENT_ID = "client_id";
        final String ADDITIONAL_VALUE = "cc";
        Intent sa_intent = new Intent(INTENT_ACTION_SA_REQUEST_ACCESSTOKEN);
        sa_intent.putExtra(KEY_CLIENT_ID, CLIENT_ID);
        String[] additional = {ADDITIONAL_VALUE};
        // The extra is a one-element String array, not a single String.
        sa_intent.putExtra(KEY_ADDITIONAL, additional);
        try {
            aActivity.startActivityForResult(sa_intent, SA_REQ_CODE_GET_CC);
        } catch (ActivityNotFoundException e) {
            Log.e("StubUtil", "Activity is not found");
        }
    }
}

/*
 * Holds the action, OSP version and client values that AccountUtils.getIntentForSignInPopup puts
 * into the sign-in intent.
 */
package com.samsung.android.ruler.util;

public class AuthConstants {
    public static final String PAKAGE_SAMSUNG_ACCOUNT = "com.msc.action.samsungaccount";
    public static final String SAMSUNG_ACCOUNT_ACTION_SIGN_IN = PAKAGE_SAMSUNG_ACCOUNT + "." + "SIGNIN_POPUP";
    public static final String OSP_VERSION = "OSP_02";

    public static final String APPID = "YOUR_CLIENT_ID";
    public static final String APP_KEY = "YOUR_CLIENT_SECRET";
}

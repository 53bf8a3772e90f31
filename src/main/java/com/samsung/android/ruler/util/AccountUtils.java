/*
 * Looks up the device account of the type held in SAMSUNG_ACCOUNT_TYPE and builds the intent that
 * opens the sign-in popup. isLogin depends on getSamsungAccount, so a missing account and a
 * refused account query both count as not logged in.
 */
package com.samsung.android.ruler.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AccountUtils {
    private static final String TAG = "AccountUtils";
    private static final String SAMSUNG_ACCOUNT_TYPE = "com.osp.app" + "." + "signin";
    public static boolean isLogin(Context context){

        Account account = getSamsungAccount(context);

        if(account == null){
            Log.d(TAG, "account is null");

            return false;
        }

        return true;
    }

    public static Account getSamsungAccount(Context context){

        Account samsungAccount = null;

        AccountManager am = AccountManager.get(context);
        if(am != null){
            try{
                // When several accounts of this type exist, the first one returned is used.
                Account[] accounts = am.getAccountsByType(SAMSUNG_ACCOUNT_TYPE);
                if(accounts.length > 0){
                    samsungAccount = accounts[0];
                }
            } catch(SecurityException e){
                // A SecurityException from the query is only printed, and the method then returns
                // null.
                e.printStackTrace();
            }
        }

        return samsungAccount;
    }

    public static Intent getIntentForSignInPopup(Context context){
        // The action and the client values come from AuthConstants, together with this app's
        // package name.
        Intent intent = new Intent(AuthConstants.SAMSUNG_ACCOUNT_ACTION_SIGN_IN);
        intent.putExtra("client_id", AuthConstants.APPID);
        intent.putExtra("client_secret", AuthConstants.APP_KEY);
        intent.putExtra("mypackage", context.getPackageName());
        intent.putExtra("OSP_VER", AuthConstants.OSP_VERSION);

        return intent;
    }
}

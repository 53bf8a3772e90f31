/*
 * Checks the app's required permissions one by one and stops at the first that is not granted,
 * logging its name.
 */
package com.samsung.android.ruler.main.precondition.IntroPage.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import permissions.PermissionConstants;

public class PermissionUtil {
    private static final String TAG = "PermissionUtil";

    /**
     * True only when every required permission is granted.
     */
    public static boolean checkPermission(Context context) {
        for (String permission : PermissionConstants.REQUIRED_PERMISSIONS) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                Log.d(TAG, "checkPermission : " + permission + " is not granted");
                return false;
            }
        }
        // An empty list of required permissions also yields true.
        return true;
    }
}

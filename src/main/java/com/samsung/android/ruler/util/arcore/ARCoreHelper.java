/*
 * Wraps ARCore's ArCoreApk calls and a shared confirmation dialog. checkARCoreSupport folds the
 * ARCore availability value into the local Result enum. requestInstall asks ARCore to install or
 * update itself and only logs the outcome. popupAlertDialog builds and shows a dialog whose text
 * depends on a popupType constant. The static alert field is shared by all callers, and while the
 * dialog it holds is showing, further popupAlertDialog calls return without doing anything.
 */
package com.samsung.android.ruler.util.arcore;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.ar.core.ArCoreApk;
import com.google.ar.core.exceptions.FatalException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableUserDeclinedInstallationException;
import com.samsung.android.ruler.R;

public class ARCoreHelper {
    private static final String TAG = ARCoreHelper.class.getSimpleName();

    public static class popupType {
        public static final int POPUP_SIGNIN_GOOGLE_ACCOUNT = 0;
        public static final int POPUP_INSTALL_ARCORE = 1;
    }

    /**
     * toString returns the same text as the constant name, so the log in checkARCoreSupport
     * prints, for example, SUPPORTED_INSTALLED.
     */
    public enum Result {
        SUPPORTED_INSTALLED("SUPPORTED_INSTALLED"),
        SUPPORTED_NOT_INSTALLED("SUPPORTED_NOT_INSTALLED"),
        UNSUPPORTED("UNSUPPORTED"),
        UNKNOWN_ERROR("UNKNOWN_ERROR"),
        WAITING_RESPONSE("WAITING_RESPONSE");

        private String code;
        Result(String c) {
            code = c;
        }
        @Override
        public String toString() {
            return code;
        }
    }

    public static void requestInstall(Activity activity) {
        try {
            // The true argument marks the request as user initiated. The returned status is only
            // logged, and the three caught exceptions are logged as warnings instead of reaching
            // the caller.
            ArCoreApk.InstallStatus st = ArCoreApk.getInstance().requestInstall(activity, true);
            switch (st) {
                case INSTALLED:
                    Log.i(TAG, "requestInstall: ARCore is already installed");
                    break;
                case INSTALL_REQUESTED:
                    Log.i(TAG, "requestInstall: ARCore is missing. Request to install ARCore");
            }
        } catch (UnavailableUserDeclinedInstallationException | FatalException |
                UnavailableDeviceNotCompatibleException e) {
            Log.w(TAG, "requestInstall: ARCore exception - " + e);
        }
    }

    public static Result checkARCoreSupport(Context context) {
        Log.i(TAG, "isSupportedDevice()");
        ArCoreApk.Availability availab = ArCoreApk.getInstance().checkAvailability(context);

        Result ret;
        switch (availab) {
            // UNKNOWN_CHECKING means ARCore is still determining availability, hence
            // WAITING_RESPONSE. An outdated ARCore is grouped with a missing one because both need
            // an install. Any availability not listed, such as UNKNOWN_TIMED_OUT, becomes
            // UNKNOWN_ERROR.
            case UNKNOWN_CHECKING:
                ret = Result.WAITING_RESPONSE;
                break;
            case UNSUPPORTED_DEVICE_NOT_CAPABLE:
                ret = Result.UNSUPPORTED;
                break;
            case SUPPORTED_NOT_INSTALLED:
            case SUPPORTED_APK_TOO_OLD:
                ret = Result.SUPPORTED_NOT_INSTALLED;
                break;
            case SUPPORTED_INSTALLED:
                ret = Result.SUPPORTED_INSTALLED;
                break;
            default:
                ret = Result.UNKNOWN_ERROR;
                break;
        }
        Log.i(TAG, "ARCore availability: " + ret);
        return ret;
    }

    /**
     * Holds the last dialog created by popupAlertDialog; it is set back to null only when the
     * negative button finishes the activity.
     */
    public static AlertDialog alert;

    public static void popupAlertDialog(Activity activity, int type, String title,
                         DialogInterface.OnClickListener positiveListener,
                                        @Nullable DialogInterface.OnCancelListener cancelListener) {
        if (alert != null && alert.isShowing()) {
            Log.d(TAG, "alert is showing");
            return;
        }

        if(null == activity) {
            return;
        }

        // Any type other than the two constants keeps these defaults: no message and the
        // place_gps_setting apply and cancel labels. Both known types replace the positive label
        // with perm_ok. The install message swaps every literal %s for the app name using
        // String.replace, not a format call.
        String message = null;
        String positive = activity.getString(R.string.place_gps_setting_apply);
        String negative = activity.getString(R.string.place_gps_setting_cancel);

        if (type == popupType.POPUP_SIGNIN_GOOGLE_ACCOUNT) {
            message = activity.getString(R.string.perm_dialog_signin_google_account);
            positive = activity.getString(R.string.perm_ok);
        } else if (type == popupType.POPUP_INSTALL_ARCORE) {
            message = activity.getString(R.string.perm_dialog_install_arcore)
                    .replace("%s", activity.getString(R.string.app_name));
            positive = activity.getString(R.string.perm_ok);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (message != null) {
            builder.setMessage(message);
        }

        builder.setPositiveButton(positive, positiveListener);
        // Without a cancel listener, the negative button finishes the activity on the UI thread
        // and clears alert; with one, cancel() routes the click into that listener.
        builder.setNegativeButton(negative,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (cancelListener == null) {
                            if (activity != null) {
                                activity.runOnUiThread(activity::finish);
                            }
                            alert = null;
                        } else {
                            dialogInterface.cancel();
                        }
                    }
                }
        );
        // The back key can cancel the dialog only when a cancel listener exists to handle it;
        // otherwise the two buttons are the only way to close it.
        if (cancelListener != null) {
            builder.setCancelable(true);
            builder.setOnCancelListener(cancelListener);
        } else {
            builder.setCancelable(false);
        }
        alert = builder.create();
        if (alert != null) {
            alert.show();
            // The colors are set after show() because getButton returns the buttons only once the
            // dialog has been shown.
            alert.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(
                    activity.getColor(R.color.colorPrimaryDark));
            alert.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(
                    activity.getColor(R.color.colorPrimaryDark));
        }
    }

}

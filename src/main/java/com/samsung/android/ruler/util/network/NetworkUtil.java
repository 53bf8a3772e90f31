/*
 * Checks for an active connection and shows one settings prompt dialog at a time. The static alert
 * field is shared by every call: a dialog that is still showing blocks a new one, and the default
 * button handlers clear the field when they finish. Popup type 0 is the network prompt that leads
 * to Wi-Fi settings. Type 1 leads to location settings and shows no title or message.
 */
package com.samsung.android.ruler.util.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.samsung.android.ruler.R;

public class NetworkUtil {
    private static final String TAG = "NetworkUtil";
    /**
     * Holds the last dialog created. It is cleared only by the default positive handler and by the
     * no-listener Cancel path; after other dismissals it stays set, but isShowing is false, so a
     * new dialog can still be built.
     */
    public static AlertDialog alert;

    /**
     * Returns true only when the context is non-null and an active network is reported as
     * connected; a missing active network is logged as an error and counts as offline.
     */
    public static boolean enableConnectedNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            Log.d(TAG, "Active NetworkInfo: " + activeNetwork.getTypeName() + ", State: " + activeNetwork.getState());
            if (activeNetwork.isConnected()) {
                return true;
            }
            return false;
        }
        Log.e(TAG, "NetworkInfo is null");
        return false;
    }

    /**
     * Short form with no custom message and no positive listener, so the default settings-opening
     * handler is used.
     */
    public static void popupAlertDialog(Activity activity, int popupMessageType, DialogInterface.OnCancelListener onCancelListener) {
        popupAlertDialog(activity, popupMessageType, null, null, onCancelListener);
    }

    public static void popupAlertDialog(Activity activity, final int popupMessageType, String message, DialogInterface.OnClickListener onClickListener, DialogInterface.OnCancelListener onCancelListener) {
        AlertDialog alertDialog = alert;
        // While the previous dialog is still showing, the call only logs and leaves that dialog as
        // it is.
        if (alertDialog != null && alertDialog.isShowing()) {
            Log.d(TAG, "alert is showing");
        } else if (activity != null) {
            String title = null;
            // These labels are the defaults for every type except 0, which swaps the positive
            // label for an OK string and adds a title and message.
            String positiveText = activity.getString(R.string.place_gps_setting_apply);
            String cancel = activity.getString(R.string.place_gps_setting_cancel);
            // The passed message is not shown; only known popup types have a message
            if (popupMessageType == 0) {
                title = activity.getString(R.string.perm_check_network_title);
                message = activity.getString(R.string.perm_check_network_message);
                positiveText = activity.getString(R.string.perm_ok);
            } else {
                message = null;
            }
            AlertDialog.Builder buildBox = new AlertDialog.Builder(activity);
            if (title != null) {
                buildBox.setTitle(title);
            }
            if (message != null) {
                buildBox.setMessage(message);
            }
            // A caller-supplied positive listener replaces this handler completely, so in that
            // case this class neither opens settings nor clears alert.
            if (onClickListener == null) {
                onClickListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = null;
                        // Type 0 opens Wi-Fi settings and type 1 opens location settings, each
                        // launched with FLAG_ACTIVITY_NEW_TASK.
                        if (popupMessageType == 0) {
                            intent = new Intent("android.settings.WIFI_SETTINGS");
                        } else if (popupMessageType == 1) {
                            intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                        }
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Cleared in finally so that a failed launch still lets the next
                            // prompt appear.
                            NetworkUtil.alert = null;
                        }
                    }
                };
            }
            buildBox.setPositiveButton(positiveText, onClickListener);
            buildBox.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // With no cancel listener, Cancel finishes the host activity on the UI thread
                    // instead of leaving the user on that screen.
                    if (onCancelListener == null) {
                        Activity target = activity;
                        if (target != null) {
                            target.runOnUiThread(new Runnable() {
                                public final void run() {
                                    target.finish();
                                }
                            });
                        }
                        NetworkUtil.alert = null;
                        return;
                    }
                    // With a listener, cancel() fires the OnCancelListener set below, so Cancel
                    // and Back reach the same handler.
                    dialog.cancel();
                }
            });
            // Back and outside taps can dismiss the dialog only when a cancel listener was given;
            // otherwise the user must press a button.
            if (onCancelListener != null) {
                buildBox.setCancelable(true);
                buildBox.setOnCancelListener(onCancelListener);
            } else {
                buildBox.setCancelable(false);
            }
            AlertDialog newAlert = buildBox.create();
            alert = newAlert;
            if (newAlert != null) {
                newAlert.show();
                // The buttons are styled only after show(), because AlertDialog creates them then;
                // -1 and -2 are the positive and negative button ids.
                alert.getButton(-1).setTextColor(activity.getColor(R.color.colorPrimaryDark));
                alert.getButton(-2).setTextColor(activity.getColor(R.color.colorPrimaryDark));
            }
        }
    }
}

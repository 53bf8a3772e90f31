/*
 * Builds, but does not show, the alert dialogs that ask the user to update the app. One dialog
 * sends the user to the store's product page for this package, and the other sends them to the
 * system settings page of the store app. Each button and the cancel path reports the choice to an
 * optional Boolean consumer before doing anything else: true for the positive button and false
 * otherwise. The caller must call show() on the returned dialog.
 */
package com.samsung.android.ruler.main.update.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.update.util.stub.StubHelper;

import java.util.function.Consumer;

import com.samsung.android.ruler.main.logging.SALogUtil;

public abstract class AppUpdateRequiredPopupHelper {

    /**
     * The title and message both format the app name into their strings. popupResultConsumer may
     * be null, and every path checks it before calling accept.
     */
    public static AlertDialog createPopupDialog(Context context, Consumer<Boolean> popupResultConsumer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String title = context.getString(R.string.param_is_older_app_version_major,
                context.getText(R.string.app_name));
        builder.setTitle(title);

        String message = context.getString(R.string.app_update_required_popup_message,
                context.getText(R.string.app_name));
        builder.setMessage(message);

        builder.setPositiveButton(R.string.app_update_required_popup_positive,
            (dialog, which) -> {
                Log.d("AppUpdateRequiredPopupHelper", "Selected Update button");
                // The consumer is told true before the store is opened, so it sees the choice even
                // when opening the store fails below.
                if (popupResultConsumer != null) {
                    popupResultConsumer.accept(true);
                }

                SALogUtil.sendSAEventLog("8182");

                // openGalaxyAppsDeepLink handles a missing store activity with its own toast. This
                // catch covers any other exception thrown while building or starting the intent,
                // logging it and showing a fallback toast.
                try {
                    StubHelper.openGalaxyAppsDeepLink(context);
                } catch (Exception e) {
                    Toast.makeText(context, R.string.galaxy_apps_app_version, Toast.LENGTH_LONG).show();
                    Log.e("AppUpdateRequiredPopupHelper", "Failed to open galaxy apps", e);
                }

                dialog.dismiss();
            }
        );

        builder.setNegativeButton(R.string.app_update_no_thanks,
            (dialog, which) -> {
                Log.d("AppUpdateRequiredPopupHelper", "Selected Cancel button");
                if (popupResultConsumer != null) {
                    popupResultConsumer.accept(false);
                }

                SALogUtil.sendSAEventLog("8181");

                dialog.dismiss();
            }
        );

        // Cancelling the dialog, such as with the back key, fires the cancel listener rather than
        // the negative button. That path also reports false, but it sends no event log.
        builder.setCancelable(true);
        builder.setOnCancelListener((dialog) -> {
            Log.d("AppUpdateRequiredPopupHelper", "OnCancel");
            if (popupResultConsumer != null) {
                popupResultConsumer.accept(false);
            }
        });

        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }

    /**
     * Uses the same title and cancel handling as createPopupDialog. The positive button opens the
     * store app's settings page and sends no event log, while the negative button sends the same
     * event as there.
     */
    public static AlertDialog createGalaxyAppsDisabledPopupDialog(Context context, Consumer<Boolean> popupResultConsumer) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        String title = context.getString(R.string.param_is_older_app_version_major,
                context.getText(R.string.app_name));
        builder.setTitle(title);

        builder.setMessage(context.getString(R.string.galaxy_store_settings_popup_message));

        builder.setPositiveButton(R.string.go_to_galaxy_apps_settings_page,
                (dialog, which) -> {
                    Log.d("AppUpdateRequiredPopupHelper", "Selected Setting button");
                    if (popupResultConsumer != null) {
                        popupResultConsumer.accept(true);
                    }

                    // openGalaxyAppsSettingPage does not catch failures from startActivity, so
                    // this catch is what turns them into a toast and a log entry.
                    try {
                        StubHelper.openGalaxyAppsSettingPage(context);
                    }catch (Exception e) {
                        Toast.makeText(context, R.string.galaxy_apps_app_version, Toast.LENGTH_LONG).show();
                        Log.e("AppUpdateRequiredPopupHelper", "Failed to open galaxy apps", e);
                    }

                    dialog.dismiss();
                }
        );

        builder.setNegativeButton(R.string.app_update_no_thanks,
                (dialog, which) -> {
                    Log.d("AppUpdateRequiredPopupHelper", "Selected Cancel button");
                    if (popupResultConsumer != null) {
                        popupResultConsumer.accept(false);
                    }

                    SALogUtil.sendSAEventLog("8181");

                    dialog.dismiss();
                }
        );

        builder.setCancelable(true);
        builder.setOnCancelListener((dialog) -> {
            Log.d("AppUpdateRequiredPopupHelper", "OnCancel");
            if (popupResultConsumer != null) {
                popupResultConsumer.accept(false);
            }
        });

        AlertDialog alertDialog = builder.create();
        return alertDialog;
    }
}

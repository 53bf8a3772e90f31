package com.samsung.android.ruler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * The start command (see the README): launches the manifest's MAIN/LAUNCHER activity as the launcher
 * would, follows the activities it starts and prints what the screen shows. System properties set
 * the situation: grant (comma-separated permission names, or "all"), region (the firmware country,
 * e.g. CN), answer (grant or deny: the answer to a system permission prompt).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("ro.csc.countryiso_code", System.getProperty("region", ""));
        PlatformPermissionGroups.install();
        String[] required = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        String grant = System.getProperty("grant", "");
        for (String permission : required) {
            if (grant.equals("all") || Arrays.asList(grant.split(",")).contains(permission.replace("android.permission.", ""))) {
                shadowOf(app).grantPermissions(permission);
            }
        }
        System.out.println("Application: " + app.getClass().getName());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        Intent intent = new Intent(launch).setClassName(app, launchers.get(0).activityInfo.name);
        Activity activity = null;
        for (int step = 0; intent != null && step < 5; step++) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                    : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            System.out.println("Started " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            if (asked != null && System.getProperty("answer") != null) {
                System.out.println("System prompt for " + Arrays.toString(asked) + ": " + System.getProperty("answer"));
                int[] results = new int[asked.length];
                for (int i = 0; i < asked.length; i++) {
                    boolean granted = "grant".equals(System.getProperty("answer"));
                    if (granted) {
                        shadowOf(app).grantPermissions(asked[i]);
                    }
                    results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
                shadowOf(Looper.getMainLooper()).idle();
            } else if (asked != null) {
                System.out.println("System prompt for " + Arrays.toString(asked));
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            intent = next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName()) ? next : null;
            if (next != null && intent == null && asked == null) {
                System.out.println("Opens outside the app: " + next);
            }
        }
        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println((view instanceof Button ? "  [button] " : "  ") + ((TextView) view).getText());
        } else if (view.isClickable() && view.getContentDescription() != null) {
            System.out.println("  [button] " + view.getContentDescription());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

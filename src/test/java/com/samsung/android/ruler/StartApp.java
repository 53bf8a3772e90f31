/*
 * The start method turns system properties into app state, then starts the launcher activity and
 * follows each in-package activity it starts, for at most five steps, answering any permission
 * prompt as the answer property says. The last activity, if it is a FragmentActivity still open,
 * goes to measure(), which feeds the engine's renderer frames, moves the camera and taps views.
 * print() then writes the visible text and buttons of the screen, any dialog still showing and the
 * latest toast. standAt sets the camera pose for both parts, with the height taken from its
 * property at every call.
 */
package com.samsung.android.ruler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.arcsoft.libarruler.parameters.ArcSoftARMeasureInfo;
import com.arcsoft.measure.fragment.ARRulerFragment;
import com.arcsoft.measure.fragment.ShadowCanvasSurfaceView;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.Arrays;
import java.util.List;

/**
 * The start command (see the README): launches the manifest's MAIN/LAUNCHER activity as the launcher
 * would, follows the activities it starts and prints what the screen shows. System properties set
 * the situation: grant (comma-separated permission names, or "all"), region (the firmware country,
 * e.g. CN), answer (grant or deny: the answer to a system permission prompt), frames (how many
 * camera frames the measuring screen gets, 3 unless given; no GL thread runs here, so each is the
 * engine renderer's onDrawFrame), height (the camera's height above the floor in metres), tap
 * (comma-separated view ids of the screen, e.g. measure_add_button, tapped in turn, a frame after each),
 * step (metres the camera moves sideways before each tap) and pitch (comma-separated, the camera's
 * pitch in degrees before each tap: 0 looks ahead, -90 straight down as without it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowCanvasSurfaceView.GL.class})
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Copies the region into the system property that the launch checks read as the firmware
        // country; LaunchChecksTest sets it to CN the same way.
        System.setProperty("ro.csc.countryiso_code", System.getProperty("region", ""));
        // The permission dialogs label rows by group, which Robolectric's package manager lacks
        // without this.
        PlatformPermissionGroups.install();
        Settings.System.putInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
        // Pitch -90 gives the same looking-down pose as ARRulerFragmentTest's LOOKING_DOWN: half =
        // -45 degrees, so the quaternion is (-0.7071, 0, 0, 0.7071).
        standAt(0f, -90f);
        // Robolectric's media store has no thumbnailer: it hands out this picture for a capture.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        // The permission list comes from the manifest, so grant only affects permissions the app
        // declares.
        String[] required = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        String grant = System.getProperty("grant", "");
        for (String permission : required) {
            // Names are compared without the android.permission. prefix:
            // grant=CAMERA,READ_MEDIA_IMAGES grants those two, and all grants every declared one.
            if (grant.equals("all") || Arrays.asList(grant.split(",")).contains(permission.replace("android.permission.", ""))) {
                shadowOf(app).grantPermissions(permission);
            }
        }
        System.out.println("Application: " + app.getClass().getName());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // An explicit component from the first launcher entry; the loop reads the class name from
        // it.
        Intent intent = new Intent(launch).setClassName(app, launchers.get(0).activityInfo.name);
        Activity activity = null;
        // Each pass builds and sets up one activity; the chain stops at five or when no in-package
        // activity was started.
        for (int step = 0; intent != null && step < 5; step++) {
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // Null when the activity made no permission request; otherwise the names it asked the
            // system for.
            String[] asked = shadowOf(activity).getLastRequestedPermission() == null ? null
                    : shadowOf(activity).getLastRequestedPermission().requestedPermissions;
            System.out.println("Started " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
            // Answers only when the answer property is given, and with the same result for every
            // permission asked.
            if (asked != null && System.getProperty("answer") != null) {
                System.out.println("System prompt for " + Arrays.toString(asked) + ": " + System.getProperty("answer"));
                int[] results = new int[asked.length];
                for (int i = 0; i < asked.length; i++) {
                    boolean granted = "grant".equals(System.getProperty("answer"));
                    if (granted) {
                        // A granted answer also grants the permission to the app, so a later check
                        // of it passes as it would on a device.
                        shadowOf(app).grantPermissions(asked[i]);
                    }
                    results[i] = granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                // The results go back with the request code the activity used, as the system would
                // deliver them.
                activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, asked, results);
                shadowOf(Looper.getMainLooper()).idle();
            } else if (asked != null) {
                System.out.println("System prompt for " + Arrays.toString(asked));
            }
            // getNextStartedActivity consumes the queued start; only a start with a component in
            // this package is followed.
            Intent next = shadowOf(app).getNextStartedActivity();
            intent = next != null && next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName()) ? next : null;
            // A start outside the package is reported only in steps without a permission prompt.
            if (next != null && intent == null && asked == null) {
                System.out.println("Opens outside the app: " + next);
            }
        }
        // Only a screen left open can be measured; a finished one is printed as it is.
        if (activity instanceof FragmentActivity && !activity.isFinishing()) {
            measure((FragmentActivity) activity);
        }
        System.out.println("Screen: " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        print(activity.getWindow().getDecorView());
        // A dialog is printed only while still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog:");
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    // A pitch about the x axis as a half-angle quaternion (sin h, 0, 0, cos h): pitch 0 gives (0,
    // 0, 0, 1) and the camera looks ahead, -90 looks straight down.
    private static void standAt(float x, float pitch) {
        double half = Math.toRadians(pitch) / 2;
        Session.setCameraPose(new Pose(new float[]{x, Float.parseFloat(System.getProperty("height", "1.2")), 0f},
                new float[]{(float) Math.sin(half), 0f, 0f, (float) Math.cos(half)}));
    }

    /** Drives the measuring screen's engine, if the screen has one, and taps the views asked for. */
    private static void measure(FragmentActivity activity) {
        // Screens without a fragment under this tag have no engine to drive, and the method does
        // nothing.
        ARRulerFragment engine = (ARRulerFragment) activity.getSupportFragmentManager().findFragmentByTag("ARRulerFragment");
        if (engine == null) {
            return;
        }
        GLSurfaceView surface = ARRulerFragment.getGLSurfaceView(engine);
        // No GL thread runs here, so the renderer's private field is read and called in order:
        // created, changed, then draw.
        GLSurfaceView.Renderer renderer = ReflectionHelpers.getField(surface, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        // Each frame is followed by three seconds of main-looper time, so delayed posts due within
        // that time run before the next frame.
        for (int i = 0; i < Integer.parseInt(System.getProperty("frames", "3")); i++) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        float x = 0f;
        // With tap unset, the only entry is empty and the loop taps nothing.
        String[] taps = System.getProperty("tap", "").split(",");
        String[] pitches = System.getProperty("pitch", "").split(",");
        for (int i = 0; i < taps.length; i++) {
            String id = taps[i];
            if (!id.isEmpty()) {
                // step is added before every tap, so the camera moves further each time: with
                // step=0.2 and two taps, x is 0.2 and then 0.4.
                x += Float.parseFloat(System.getProperty("step", "0"));
                // Pitches pair with taps by position; a missing or empty entry falls back to -90,
                // looking down.
                standAt(x, i < pitches.length && !pitches[i].isEmpty() ? Float.parseFloat(pitches[i]) : -90f);
                // A frame at the new pose comes before the tap, so the engine aims from where the
                // camera now stands.
                renderer.onDrawFrame(null);
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("Tap " + id);
                // The id is a resource name; one the app does not define resolves to 0, finds no
                // view and stops the run with an exception.
                activity.findViewById(activity.getResources().getIdentifier(id, "id", activity.getPackageName())).performClick();
                renderer.onDrawFrame(null);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
        }
        ArcSoftARMeasureInfo info = ReflectionHelpers.getField(engine, "mARMeasureInfo");
        for (int i = 0; info != null && info.linesInfo != null && i < info.linesInfo.length; i++) {
            // A line that is not pinned still follows the aim and is marked so.
            System.out.println("Drawn line: " + info.linesInfo[i].length + " m" + (info.linesInfo[i].pinned ? "" : " (to the aim)"));
        }
        for (int i = 0; info != null && info.humanHeightsInfo != null && i < info.humanHeightsInfo.length; i++) {
            System.out.println("Drawn height: " + info.humanHeightsInfo[i].length + " m"
                    + (info.humanHeightsInfo[i].inSearchHumanHead ? " (to the aim)" : ""));
        }
    }

    // Walks the view tree depth-first in child order; an invisible view is skipped with everything
    // under it.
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

/*
 * Checks the launch checks by starting rulerPreviewActivity with a launcher intent and, when it
 * finishes, building PreConditionCheckActivity from the intent it started. Permission state is set
 * through the application shadow before each launch, and results come back by calling
 * onRequestPermissionsResult or receiveResult directly, as the system would. The outcome is read
 * from whether the check screen starts the main screen and whether it is finishing. setUp gives
 * each test a fresh-process state and the platform permission groups, and tearDown clears the
 * region property.
 */
package com.samsung.android.ruler.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.android.ruler.FreshProcess;
import com.samsung.android.ruler.PlatformPermissionGroups;
import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.precondition.PreConditionCheckActivity;
import com.samsung.android.ruler.main.setting.rulerSettingPreference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import androidx.preference.PreferenceManager;

/**
 * The launch checks, started the way a launcher starts the app: the main screen runs them and hands
 * over to PreConditionCheckActivity when one is not met.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchChecksTest {
    /**
     * The two permissions the launch checks look at in these tests.
     */
    private static final String CAMERA = "android.permission.CAMERA";
    private static final String IMAGES = "android.permission.READ_MEDIA_IMAGES";

    private Application app;

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        app = RuntimeEnvironment.getApplication();
        // The dialog rows' labels, such as Camera and Photos and videos, come from these groups.
        PlatformPermissionGroups.install();
    }

    @After
    public void tearDown() {
        // The region is a JVM-wide system property; clearing it keeps a CN test from changing the
        // next test's launch.
        System.clearProperty("ro.csc.countryiso_code");
    }

    /** Starts the launcher activity; returns it (finishing or not). */
    private rulerPreviewActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Returned even when finishing, so callers can check for the hand-over.
        return Robolectric.buildActivity(rulerPreviewActivity.class, intent).setup().get();
    }

    /** Launches the app and follows the hand-over to the launch check screen. */
    private ActivityController<PreConditionCheckActivity> handOver() {
        // The preview must finish and start the check screen; the controller is returned unstarted
        // so each test picks how far the lifecycle runs.
        rulerPreviewActivity preview = launch();
        assertTrue(preview.isFinishing());
        Intent next = shadowOf(preview).getNextStartedActivity();
        assertEquals(PreConditionCheckActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(PreConditionCheckActivity.class, next);
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The idle lets work posted by the click handler run before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Whether the screen started the main screen (the system's permission prompt may come first). */
    private static boolean startedMainScreen(PreConditionCheckActivity activity) {
        // Drains the started-activity queue until the main screen turns up; intents read here are
        // consumed, so a second call sees only later starts.
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(rulerPreviewActivity.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private static void assertOpensMainScreen(PreConditionCheckActivity activity) {
        assertTrue(startedMainScreen(activity));
        assertTrue(activity.isFinishing());
    }

    private static void assertCloses(PreConditionCheckActivity activity) {
        assertFalse(startedMainScreen(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyPermissionGranted_opensMainScreen() {
        // With both granted, no check is needed: the preview stays, starts nothing and shows its
        // container.
        shadowOf(app).grantPermissions(CAMERA, IMAGES);
        rulerPreviewActivity preview = launch();
        assertFalse(preview.isFinishing());
        assertNull(shadowOf(preview).getNextStartedActivity());
        assertNotNull(preview.findViewById(R.id.ruler_preview_container));
    }

    @Test
    public void missingPermission_systemPromptThenGrantOpensAndDenyCloses() {
        shadowOf(app).grantPermissions(CAMERA);
        shadowOf(app).denyPermissions(IMAGES);
        // Only IMAGES is missing, so the system request asks for that one alone, with request code
        // 1.
        PreConditionCheckActivity granting = handOver().setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(granting).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(1, request.requestedPermissions.length);
        assertEquals(IMAGES, request.requestedPermissions[0]);
        shadowOf(app).grantPermissions(IMAGES);
        // 0 is PERMISSION_GRANTED; the permission is also granted in app state first, as a device
        // would have it.
        granting.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{0});
        assertOpensMainScreen(granting);

        // CAMERA is now missing instead, so it is the one requested; -1 is PERMISSION_DENIED and
        // the screen closes.
        shadowOf(app).denyPermissions(CAMERA);
        PreConditionCheckActivity denying = handOver().setup().get();
        request = shadowOf(denying).getLastRequestedPermission();
        assertEquals(CAMERA, request.requestedPermissions[0]);
        denying.onRequestPermissionsResult(1, request.requestedPermissions, new int[]{-1});
        assertCloses(denying);
    }

    @Test
    public void interruptedPrompt_asksAgainInsteadOfOpeningMainScreen() {
        shadowOf(app).denyPermissions(CAMERA, IMAGES);
        PreConditionCheckActivity activity = handOver().setup().get();
        // Empty arrays arrive when the prompt was interrupted: the screen neither opens nor closes
        // and asks again, CAMERA first.
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertFalse(startedMainScreen(activity));
        assertFalse(activity.isFinishing());
        assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void deniedBeforeWithoutRationale_dialogListsGroupsAndSettingsResultIsCheckedAgain() {
        shadowOf(app).denyPermissions(CAMERA, IMAGES);
        // First launch: the system prompt, denied
        PreConditionCheckActivity first = handOver().setup().get();
        first.onRequestPermissionsResult(1, new String[]{CAMERA, IMAGES}, new int[]{-1, -1});

        // After a denial without rationale, the second launch shows its own dialog instead of the
        // system request.
        PreConditionCheckActivity second = handOver().setup().get();
        assertNull(shadowOf(second).getLastRequestedPermission());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.permission_list);
        // One row per missing permission's group: camera first, then images, each with its summary
        // string.
        assertEquals(2, list.getAdapter().getCount());
        String[] labels = {"Camera", "Photos and videos"};
        String[] descriptions = {app.getString(R.string.intro_permission_summary_camera), app.getString(R.string.intro_permission_summary_storage)};
        for (int i = 0; i < 2; i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            assertEquals(labels[i], ((TextView) row.findViewById(R.id.permission_title)).getText().toString());
            assertEquals(descriptions[i], ((TextView) row.findViewById(R.id.permission_summary)).getText().toString());
        }

        click(dialog, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult details = shadowOf(second).getNextStartedActivityForResult();
        // The positive button opens the app's details page in the system settings for a result,
        // with this package's URI and request code 1001.
        assertEquals(1001, details.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.intent.getAction());
        assertEquals("package:com.samsung.android.ruler", details.intent.getDataString());
        // Back from settings with one still missing: the screen closes
        shadowOf(app).grantPermissions(CAMERA);
        // Whatever the result code, the screen checks the permissions again: IMAGES is still
        // missing, so it closes.
        shadowOf(second).receiveResult(details.intent, 0, null);
        assertCloses(second);

        PreConditionCheckActivity third = handOver().setup().get();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        details = shadowOf(third).getNextStartedActivityForResult();
        shadowOf(app).grantPermissions(IMAGES);
        shadowOf(third).receiveResult(details.intent, 0, null);
        // With both granted on return, the check passes and the main screen opens.
        assertOpensMainScreen(third);

        shadowOf(app).denyPermissions(IMAGES);
        PreConditionCheckActivity fourth = handOver().setup().get();
        // The negative button closes the screen without opening the main screen.
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertCloses(fourth);
    }

    @Test
    public void deniedBeforeWithRationale_asksTheSystemAgain() {
        shadowOf(app).denyPermissions(CAMERA, IMAGES);
        PreConditionCheckActivity first = handOver().setup().get();
        first.onRequestPermissionsResult(1, new String[]{CAMERA, IMAGES}, new int[]{-1, -1});
        // With a rationale for IMAGES, the next launch asks the system for both permissions again
        // and shows no dialog of its own.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(IMAGES, true);

        PreConditionCheckActivity second = handOver().setup().get();
        assertEquals(2, shadowOf(second).getLastRequestedPermission().requestedPermissions.length);
        assertNull(second.permissionDialog);
    }

    @Test
    public void chinaRegion_noticeComesFirst() {
        System.setProperty("ro.csc.countryiso_code", "CN");
        shadowOf(app).denyPermissions(CAMERA, IMAGES);
        // In the CN region, the notice fragment comes before any system request.
        PreConditionCheckActivity activity = handOver().setup().get();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("dialogFragmentCHN"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.china_permission_message), shadowOf(notice).getMessage().toString());

        click(notice, DialogInterface.BUTTON_POSITIVE);
        // Accepting the notice stores that the user continued, which later launches check.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref_china_permissions_continued", false));
        // The network notice follows (China models with a connection ask for it)
        AlertDialog network = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.offline_warning2, app.getString(R.string.app_name)), shadowOf(network).getMessage().toString());

        // Once continued, the notice is not shown again
        PreConditionCheckActivity again = handOver().setup().get();
        // The stored flag skips the notice on the next launch.
        assertNull(again.getSupportFragmentManager().findFragmentByTag("dialogFragmentCHN"));
    }

    @Test
    public void networkPopup_okGoesOnAndCancelCloses() {
        System.setProperty("ro.csc.countryiso_code", "CN");
        // The flag is preset and both permissions granted, so the network popup is the only check
        // left.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_china_permissions_continued", true).apply();
        shadowOf(app).grantPermissions(CAMERA, IMAGES);

        PreConditionCheckActivity cancelling = handOver().setup().get();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertCloses(cancelling);
        // Cancelling closes the screen and leaves the network setting off.
        assertFalse(rulerSettingPreference.getNetworkEnabled(app, false));

        PreConditionCheckActivity accepting = handOver().setup().get();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Accepting opens the main screen and keeps the consent, so the launch after it is not
        // handed over.
        assertOpensMainScreen(accepting);
        // The consent is kept: the next launch goes straight to the main screen
        assertFalse(launch().isFinishing());
    }

    @Test
    public void multiWindow_closesWithToast() {
        shadowOf(app).denyPermissions(IMAGES);
        // Only created: multi-window mode has to be set before start and resume run.
        ActivityController<PreConditionCheckActivity> controller = handOver().create();
        shadowOf(controller.get()).setInMultiWindowMode(true);
        controller.start().resume();
        // The idle runs the posted message that finishes the screen; a toast names the reason.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertEquals(app.getString(R.string.multi_window_is_not_supported), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnPinnedScreen_isSwallowed() {
        shadowOf(app).denyPermissions(IMAGES);
        PreConditionCheckActivity activity = handOver().setup().get();
        ActivityManager activityManager = app.getSystemService(ActivityManager.class);
        // In pinned lock-task mode back is ignored; once the mode is none, back finishes the
        // screen.
        shadowOf(activityManager).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_PINNED);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        shadowOf(activityManager).setLockTaskModeState(ActivityManager.LOCK_TASK_MODE_NONE);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

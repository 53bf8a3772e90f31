/*
 * Starts the app the way a launcher does: the manifest must declare exactly one MAIN/LAUNCHER
 * activity in the package, and with the camera and image permissions granted that activity must
 * reach resumed without finishing.
 */
package com.samsung.android.ruler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherStartsTheApp() throws Exception {
        // Runs before the application is read, so the update repository and rotation setting match
        // a new process.
        FreshProcess.reset();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof RulerApplication);
        shadowOf(app).grantPermissions("android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
        // Zero or several launcher entries both fail here.
        assertEquals(1, launchers.size());
        // The activity class comes from the resolved entry by name, so the test follows whatever
        // the manifest declares.
        Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

        // The lifecycle monitor confirms the activity really got to resumed.
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        assertFalse(activity.isFinishing());
    }
}

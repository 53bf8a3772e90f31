/*
 * Registers the camera and visual-media permission groups as platform groups whose labels are
 * platform string resources. It then opens the permission screen and checks that each row shows
 * the platform's label text for its group.
 */
package com.samsung.android.ruler.main.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.widget.TextView;

import com.samsung.android.ruler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    /**
     * Builds a group owned by the android package, labelled with the platform string of the given
     * resource name, and adds it to the shadow package manager so a lookup by group name returns
     * it. getIdentifier returns 0 when no resource has that name.
     */
    private static void addSystemGroup(String name, String labelName) {
        PermissionGroupInfo group = new PermissionGroupInfo();
        group.name = name;
        group.packageName = "android";
        group.labelRes = Resources.getSystem().getIdentifier(labelName, "string", "android");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(group);
    }

    @Test
    public void listsCameraAndMediaGroupsWithTheirSystemLabels() {
        addSystemGroup("android.permission-group.CAMERA", "permgrouplab_camera");
        addSystemGroup("android.permission-group.READ_MEDIA_VISUAL", "permgrouplab_readMediaVisual");
        Resources system = Resources.getSystem();

        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class).setup().get();

        // The expected text is resolved from the same system resources, so the test holds whatever
        // the platform label reads.
        assertEquals(system.getString(system.getIdentifier("permgrouplab_camera", "string", "android")),
                ((TextView) activity.findViewById(R.id.permission_camera_label)).getText().toString());
        assertEquals(system.getString(system.getIdentifier("permgrouplab_readMediaVisual", "string", "android")),
                ((TextView) activity.findViewById(R.id.permission_media_label)).getText().toString());
    }
}

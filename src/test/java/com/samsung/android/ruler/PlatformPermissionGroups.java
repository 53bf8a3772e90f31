package com.samsung.android.ruler;

import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The platform permission groups the launch checks ask for, as a device's package manager holds
 * them: label and icon are the framework's own resources. Robolectric's package manager knows only
 * a few other groups.
 */
public final class PlatformPermissionGroups {
    private PlatformPermissionGroups() {
    }

    public static void install() {
        add("android.permission-group.CAMERA", "permgrouplab_camera", "perm_group_camera");
        add("android.permission-group.READ_MEDIA_VISUAL", "permgrouplab_readMediaVisual", "perm_group_read_media_visual");
    }

    private static void add(String name, String label, String icon) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        PermissionGroupInfo info = new PermissionGroupInfo();
        info.name = name;
        info.packageName = "android";
        info.labelRes = resources.getIdentifier(label, "string", "android");
        info.icon = resources.getIdentifier(icon, "drawable", "android");
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionGroupInfo(info);
    }
}

package permissions;

import com.samsung.android.ruler.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The permissions the app cannot start without, and the line that tells the user what each is for.
 */
public class PermissionConstants {
    public static final String[] REQUIRED_PERMISSIONS = {
            "android.permission.CAMERA",
            "android.permission.READ_MEDIA_IMAGES"
    };

    public static final Map<String, Integer> PERMISSION_DESCRIPTIONS = new HashMap<>();

    static {
        PERMISSION_DESCRIPTIONS.put("android.permission.CAMERA", R.string.intro_permission_summary_camera);
        PERMISSION_DESCRIPTIONS.put("android.permission.READ_MEDIA_IMAGES", R.string.intro_permission_summary_storage);
    }
}

package display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.WindowManager;

/**
 * Layout helpers shared by the settings screens: the display cutout mode for the current
 * orientation and the side margin that keeps lists readable on wide screens.
 */
public class DisplayUtils {
    private static final String TAG = "DisplayUtils";

    /**
     * In landscape the content may extend into the cutout on the short edges; in portrait the
     * window keeps the default cutout handling.
     */
    public static void applyOrientation(Activity activity, int orientation) {
        Log.d(TAG, "applyOrientation : " + orientation);
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.layoutInDisplayCutoutMode = orientation == Configuration.ORIENTATION_LANDSCAPE
                ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_DEFAULT;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Fraction of the screen width left empty on each side: none on phones, 7% from 589 dp and
     * 12.5% from 960 dp, on screens more than 411 dp high.
     */
    public static float getSideMarginRatio(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.screenHeightDp <= 411 || configuration.screenWidthDp < 589) {
            return 0.0f;
        }
        return configuration.screenWidthDp < 960 ? 0.07f : 0.125f;
    }
}

package callback;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.samsung.android.ruler.main.setting.AboutActivity;
import com.samsung.android.ruler.main.setting.OpenSourceActivity;
import com.samsung.android.ruler.main.update.util.stub.StubHelper;

/**
 * Buttons of the About screen: type 0 checks for updates again, 1 opens the store's page of the
 * app, 2 the open source notices. A screen is opened once until the About screen resumes.
 */
public class AboutClickListener implements View.OnClickListener {
    private final AboutActivity activity;
    private final int type;

    public AboutClickListener(AboutActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void onClick(View view) {
        Log.d("AboutActivity", "onClick " + type);
        if (type == 0) {
            activity.checkForUpdates();
            return;
        }
        if (activity.isClickHandled) {
            return;
        }
        activity.isClickHandled = true;
        if (type == 1) {
            StubHelper.openGalaxyAppsDeepLink(activity);
        } else {
            activity.startActivity(new Intent(activity, OpenSourceActivity.class));
        }
    }
}

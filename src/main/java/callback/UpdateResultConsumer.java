package callback;

import android.util.Log;
import android.view.View;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.setting.AboutActivity;

import io.reactivex.functions.Consumer;

/**
 * Result of the About screen's update check: type 0 takes the answer (true when a newer version
 * exists) and shows Update or says the app is up to date, type 1 takes a failure and offers to
 * check again. Either way the check is over, so a later check may subscribe anew.
 */
public class UpdateResultConsumer implements Consumer<Object> {
    private final AboutActivity activity;
    private final int type;

    public UpdateResultConsumer(AboutActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void accept(Object result) {
        Log.d("AboutActivity", "update check result: " + result);
        activity.updateObserver = null;
        activity.progressBar.setVisibility(View.GONE);
        activity.descriptionText.setVisibility(View.VISIBLE);
        if (type == 1) {
            activity.descriptionText.setText(R.string.about_update_check_failed);
            activity.checkUpdateButton.setVisibility(View.VISIBLE);
        } else if ((Boolean) result) {
            activity.descriptionText.setText(R.string.about_new_version_available);
            activity.updateButton.setVisibility(View.VISIBLE);
        } else {
            activity.descriptionText.setText(R.string.about_latest_version);
        }
    }
}

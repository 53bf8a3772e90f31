/*
 * Turns messages posted from any thread into changes on one screen, given at construction and held
 * for the handler's lifetime; any other code is only logged.
 */
package handler;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.setting.AboutActivity;

/**
 * Main-thread handler of the settings screens. Message 101: multi-window mode, the screen closes
 * with a notice. Message 2: no network, the About screen offers to check again.
 */
public class ActivityHandler extends Handler {
    private static final String TAG = "ActivityHandler";
    private final Activity activity;

    public ActivityHandler(Activity activity) {
        // The main looper makes the toast, finish and view changes run on the UI thread, whichever
        // thread sent the message.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        Log.d(TAG, "handleMessage " + message.what);
        if (message.what == 101) {
            Toast.makeText(activity.getApplicationContext(), R.string.multi_window_is_not_supported, Toast.LENGTH_SHORT).show();
            activity.finish();
        } else if (message.what == 2 && activity instanceof AboutActivity) {
            AboutActivity aboutActivity = (AboutActivity) activity;
            // The spinner goes away and the no-network text appears with the check button, so the
            // user can try again.
            aboutActivity.progressBar.setVisibility(View.GONE);
            aboutActivity.descriptionText.setText(R.string.about_no_network);
            aboutActivity.descriptionText.setVisibility(View.VISIBLE);
            aboutActivity.checkUpdateButton.setVisibility(View.VISIBLE);
        }
    }
}

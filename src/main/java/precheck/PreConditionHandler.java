package precheck;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.samsung.android.ruler.main.precondition.PreConditionCheckActivity;

/**
 * Runs the launch check screen's messages on the main thread.
 */
public class PreConditionHandler extends Handler {
    private final PreConditionCheckActivity activity;

    public PreConditionHandler(PreConditionCheckActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // 101: the screen resumed in multi-window mode, which it does not support
        if (msg.what == 101) {
            Log.d("PreConditionHandler", "multi window, finish");
            activity.finish();
        }
    }
}

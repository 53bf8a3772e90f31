package precheck;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.samsung.android.ruler.main.precondition.PreConditionCheckActivity;
import com.samsung.android.ruler.main.setting.rulerSettingPreference;

/**
 * Buttons of the launch check dialogs: 0 network OK, 1 network Cancel, 2 permission Settings,
 * 3 permission Cancel.
 */
public class DialogClickListener implements DialogInterface.OnClickListener {
    private final PreConditionCheckActivity activity;
    private final int action;

    public DialogClickListener(PreConditionCheckActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d("DialogClickListener", "onClick : " + action);
        switch (action) {
            case 0:
                // The consent is kept, so later launches go straight on.
                rulerSettingPreference.setNetworkEnabled(activity, true);
                activity.needNetworkPopup = false;
                activity.startPreConditions();
                break;
            case 2:
                // The app's details page; its result (1001) checks the permissions again.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivityForResult(intent, 1001);
                break;
            default:
                activity.finish();
                break;
        }
    }
}

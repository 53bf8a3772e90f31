/*
 * Builds a dialog that cannot be dismissed, with the app name filled into the title template.
 * Continue writes a flag to the default shared preferences and then hands control to the host's
 * launch checks.
 */
package precheck;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.precondition.PreConditionCheckActivity;

import androidx.preference.PreferenceManager;

/**
 * The notice on the permissions the app uses, shown in China before any launch check. Continue is
 * remembered and starts the checks; Cancel closes the screen.
 */
public class ChinaPermissionDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside touches cannot close it, so the user must pick one of the two
        // buttons.
        setCancelable(false);
        // The cast fails if the fragment is attached to any other activity.
        PreConditionCheckActivity activity = (PreConditionCheckActivity) requireActivity();
        return new AlertDialog.Builder(activity)
                .setTitle(getString(R.string.china_permission_title, getString(R.string.app_name)))
                .setMessage(R.string.china_permission_message)
                .setPositiveButton(R.string.china_permission_continue, (dialog, which) -> {
                    // apply saves the flag in the background, so the checks start without waiting
                    // for the write.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_china_permissions_continued", true).apply();
                    activity.startPreConditions();
                })
                .setNegativeButton(R.string.dlg_cancel, (dialog, which) -> activity.finish())
                .create();
    }
}

/*
 * Turns a click on a settings row into opening another screen from the settings fragment, chosen
 * by the type given at construction.
 */
package action;

import android.content.Intent;
import android.util.Log;

import androidx.preference.Preference;

import com.samsung.android.ruler.main.setting.AboutActivity;
import com.samsung.android.ruler.main.setting.PermissionActivity;
import com.samsung.android.ruler.main.setting.SettingsActivity;

/**
 * Opens the screen behind a settings row: type 0 the permissions, 1 and 2 the About screen (with
 * and without the update badge).
 */
public class PreferenceClickListener implements Preference.OnPreferenceClickListener {
    private static final String TAG = "PreferenceClickListener";
    private final SettingsActivity.SettingsFragment fragment;
    private final int type;

    public PreferenceClickListener(SettingsActivity.SettingsFragment fragment, int type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Log.d(TAG, "onPreferenceClick " + preference.getKey());
        // Only type 0 picks the permissions screen; any other value, whether 1, 2 or anything
        // else, opens the About screen.
        Class<?> target = type == 0 ? PermissionActivity.class : AboutActivity.class;
        fragment.startActivity(new Intent(fragment.getContext(), target));
        // Returning true marks the click as handled, so the preference does no default handling of
        // its own.
        return true;
    }
}

package action;

import android.util.Log;

import androidx.preference.Preference;

import callback.InsetsListener;

/**
 * Listener of the settings screen: type 1 pads the root view clear of the system bars (as
 * InsetsListener does), type 0 watches clicks on the unit row.
 */
public class ViewActionListener extends InsetsListener implements Preference.OnPreferenceClickListener {
    private static final String TAG = "ViewActionListener";

    public ViewActionListener(int type) {
        super(type);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The row's own onClick opens the unit spinner, so the click is not consumed here.
        Log.d(TAG, "onPreferenceClick " + preference.getKey());
        return false;
    }
}

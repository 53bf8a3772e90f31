// Stand-in for the device framework's android.preference.SemSwitchPreferenceScreen (a switch preference shown as a screen row); here a plain SwitchPreference.
package android.preference;

import android.content.Context;
import android.util.AttributeSet;

public class SemSwitchPreferenceScreen extends SwitchPreference {
    public SemSwitchPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SemSwitchPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SemSwitchPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SemSwitchPreferenceScreen(Context context) {
        super(context);
    }
}

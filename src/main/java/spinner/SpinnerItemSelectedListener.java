package spinner;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.armeasure.MeasureUnit;
import com.samsung.android.ruler.main.setting.view.CustomSpinnerPreference;

/**
 * Saves the unit picked in the unit spinner: position 1 is centimetres, position 0 inch. The
 * measuring screen reads the same setting through MeasureUnit.
 */
public class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    private final CustomSpinnerPreference preference;

    public SpinnerItemSelectedListener(CustomSpinnerPreference preference, int type) {
        this.preference = preference;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        boolean isCentimeter = position == 1;
        Log.d("CustomSpinnerPreference", "onItemSelected " + position);
        // The spinner reports its first selection on every bind; only a real change is saved.
        if (isCentimeter == MeasureUnit.getMeasureUnit(preference.context)) {
            return;
        }
        MeasureUnit.setMeasureUnit(preference.context, isCentimeter);
        preference.setTitle(preference.context.getString(isCentimeter
                ? R.string.setting_unit_type_title_2 : R.string.setting_unit_type_title_1));
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}

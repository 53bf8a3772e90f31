/*
 * List preference that shows its choices in a hidden spinner in place of a dialog. The constructor
 * copies the XML entries into an adapter once and turns persistence off. Each bind finds the
 * spinner in the row, attaches the adapter and the shared listener, and selects a position from
 * MeasureUnit. A click on the row opens the spinner's drop-down.
 */
package com.samsung.android.ruler.main.setting.view;

import spinner.SpinnerItemSelectedListener;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.armeasure.MeasureUnit;
import com.samsung.android.ruler.main.logging.SALogUtil;

public class CustomSpinnerPreference extends ListPreference {

    public AppCompatSpinner spinner;
    public final String label;
    public final Context context;
    public ArrayAdapter adapter = null;
    public final SpinnerItemSelectedListener itemSelectedListener = new SpinnerItemSelectedListener(this, 0);

    public CustomSpinnerPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, androidx.preference.R.attr.dialogPreferenceStyle);
        this.context = context;
        ArrayAdapter arrayAdapter = new ArrayAdapter<String>(context, R.layout.custom_spinner_layout);
        this.adapter = arrayAdapter;
        this.label = getKey();
        // Not persisted, so a selection stores nothing under this key; the selected position comes
        // from MeasureUnit on each bind.
        setPersistent(false);
        arrayAdapter.clear();

        // getEntries is null when the XML gives no entries, and the adapter then stays empty.
        CharSequence[] charSequences = getEntries();
        if (charSequences != null) {
            for (CharSequence charSequence : charSequences) {
                arrayAdapter.add(charSequence.toString());
            }
        }
    }

    @Override // androidx.preference.Preference
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        Log.v("CustomSpinnerPreference", "onBindViewHolder");

        AppCompatSpinner appCompatSpinner = holder.itemView.findViewById(R.id.spinner);
        this.spinner = appCompatSpinner;
        appCompatSpinner.setAdapter(this.adapter);
        this.spinner.setOnItemSelectedListener(itemSelectedListener);

        // true selects position 1 and false position 0; the matching event id is sent again on
        // every bind.
        if (MeasureUnit.getMeasureUnit(this.context)) {
            this.spinner.setSelection(1);
            SALogUtil.sendSAEventLog("8085");
        } else {
            this.spinner.setSelection(0);
            SALogUtil.sendSAEventLog("8084");
        }
        this.spinner.setSoundEffectsEnabled(false);
        this.spinner.setTextDirection(5);

        // INVISIBLE hides the spinner but keeps its space in the row, unlike GONE.
        this.spinner.setVisibility(View.INVISIBLE);
    }

    @Override // androidx.preference.Preference
    public final void onClick() {
        Log.d("CustomSpinnerPreference", "onClick " + this.label);
        this.spinner.setSoundEffectsEnabled(false);
        this.spinner.performClick();
    }
}

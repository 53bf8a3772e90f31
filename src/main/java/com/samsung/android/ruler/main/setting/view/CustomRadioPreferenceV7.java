/*
 * AndroidX check-box preference that uses the radio_pref layout and, on each bind, keeps
 * references to the title and checkbox views of the bound row.
 */
package com.samsung.android.ruler.main.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceViewHolder;

import com.samsung.android.ruler.R;

/**
 * Check box preference shown with a radio button layout.
 */
public class CustomRadioPreferenceV7 extends CheckBoxPreference {
    Context mContext;
    View CustomView;
    RadioButton mRadioButton;
    TextView mTextView;

    public CustomRadioPreferenceV7(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in both constructors, so a preference built through either one uses the radio
        // layout.
        setLayoutResource(R.layout.radio_pref);
    }

    public CustomRadioPreferenceV7(Context context) {
        super(context);
        setLayoutResource(R.layout.radio_pref);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // These fields are overwritten on every bind, so they point to the most recently bound
        // row.
        mTextView = (TextView) holder.findViewById(R.id.title);
        mRadioButton = (RadioButton) holder.findViewById(R.id.checkbox);
    }
}

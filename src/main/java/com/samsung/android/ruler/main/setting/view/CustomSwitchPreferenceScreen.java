/*
 * AndroidX switch preference whose title text direction follows the locale rather than the text
 * content.
 */
package com.samsung.android.ruler.main.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

public class CustomSwitchPreferenceScreen extends SwitchPreferenceCompat
{
    public CustomSwitchPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomSwitchPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSwitchPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSwitchPreferenceScreen(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Applied after super binds the row. In a right-to-left locale the title lays out right to
        // left even when it starts with left-to-right characters. Requires a TextView with
        // android.R.id.title in the layout.
        TextView titleTextView = (TextView) holder.findViewById(android.R.id.title);
        titleTextView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
    }

}

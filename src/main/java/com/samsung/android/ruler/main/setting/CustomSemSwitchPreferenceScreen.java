/*
 * Switch preference screen whose summary responds to taps on links, so spans such as URLs in the
 * summary can be opened.
 */
package com.samsung.android.ruler.main.setting;

import android.content.Context;
import android.preference.SemSwitchPreferenceScreen;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class CustomSemSwitchPreferenceScreen extends SemSwitchPreferenceScreen
{
    public CustomSemSwitchPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // called when a new Preference is inflated

    public CustomSemSwitchPreferenceScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSemSwitchPreferenceScreen(Context context) {
        super(context);
    }

    public CustomSemSwitchPreferenceScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    // called when binding the preference view; makes links in the summary clickable

    @Override
    protected void onBindView(View view) {
        // Requires the bound layout to contain a TextView with android.R.id.summary. The movement
        // method is set before super.onBindView fills in the summary text.
        TextView summaryTextView = (TextView) view.findViewById(android.R.id.summary);
        summaryTextView.setMovementMethod(LinkMovementMethod.getInstance());
        super.onBindView(view);
    }
}

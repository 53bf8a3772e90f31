/*
 * Check-box preference drawn from the radio_pref layout. On each bind its view gets a spoken
 * description made of its label plus a selected or not-selected word. onCreateView inflates the
 * layout and keeps it in CustomView. onBindView then finds the label and the radio button by view
 * tags and chooses the word from the button's checked state.
 */
package com.samsung.android.ruler.main.setting.view;

import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.ruler.R;

/**
 * Check box preference shown with a radio button layout.
 */
public class CustomRadioPreference extends CheckBoxPreference {
    private static final String TAG = "CustomRadioPref";
    Context mContext;
    View CustomView;
    RadioButton mRadioButton;
    TextView mTextView;

    public CustomRadioPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {

        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CustomRadioPreference(Context context, AttributeSet attrs, int defStyleAttr)
    {

        super(context, attrs, defStyleAttr);
    }


    public CustomRadioPreference(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomRadioPreference(Context context)
    {

        super(context);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        Log.d(TAG, "onCreateView");
        // The context is captured here, not in the constructors, so mContext stays null until a
        // view is first created.
        mContext = getContext();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        CustomView = inflater.inflate(R.layout.radio_pref, parent, false);

        return CustomView;
    }

    @Override
    protected void onBindView(View view) {
        // Super runs first so the base class binds the view before the checked state is read. The
        // layout must contain views tagged radio_textview and radio_button.
        super.onBindView(view);
        mTextView = (TextView) view.findViewWithTag("radio_textview");
        mRadioButton = (RadioButton) view.findViewWithTag("radio_button");

        if(mRadioButton.isChecked()) {
            view.setContentDescription(mTextView.getText() + ", " +
                    getContext().getString(R.string.voice_assistant_selected));
        }else {
            view.setContentDescription(mTextView.getText() + ", " +
                    getContext().getString(R.string.voice_assistant_not_selected));
        }
        Log.d(TAG, "Title : " + mTextView.getText());
    }
}

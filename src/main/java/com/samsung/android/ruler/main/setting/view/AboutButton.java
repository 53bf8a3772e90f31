/*
 * Compound view that inflates the about_button layout into itself and passes clicks, text and
 * colours on to the inner button, which is looked up once in the constructor.
 */
package com.samsung.android.ruler.main.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.samsung.android.ruler.R;

public class AboutButton extends LinearLayout {
    public final Button button;
    public final Context context;

    public AboutButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        View.inflate(context, R.layout.about_button, this);
        this.button = findViewById(R.id.button);
    }

    public Button getButton() {
        return this.button;
    }

    /**
     * Takes a colour resource id, resolved through the context into a tint list, while
     * setTextColor takes a colour value.
     */
    public void setColor(int i) {
        button.setBackgroundTintList(context.getColorStateList(i));
    }

    @Override
    public void setOnClickListener(OnClickListener onClickListener) {
        button.setOnClickListener(onClickListener);
    }

    public void setText(String str) {
        button.setText(str);
    }

    public void setTextColor(int i) {
        button.setTextColor(i);
    }
}

package com.samsung.android.ruler.main.precondition.IntroPage.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports on each scroll whether it is at the top and whether it is at the end.
 */
public class CustomScrollView extends ScrollView {
    private BottomReachedCallbackInterface mCallback;

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(BottomReachedCallbackInterface callback) {
        mCallback = callback;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (t <= 0) {
            mCallback.onTopReached();
        } else {
            mCallback.isNotTop();
        }
        // The end is reached when the visible part's lower edge meets the child's lower edge.
        if (getChildAt(0).getBottom() <= t + getHeight()) {
            mCallback.onBottomReached();
        } else {
            mCallback.isNotBottom();
        }
    }
}

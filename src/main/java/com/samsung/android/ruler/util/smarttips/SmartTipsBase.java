/*
 * Wraps one translucent SemTipPopup anchored to a view. The constructor or setPopup creates it and
 * setPopup shows a message. dismiss and release tear it down, and onConfigurationChanged rebuilds
 * it on a new view. A shared listener keeps the last non-dismissed state in prevState so that a
 * rebuilt popup can reopen expanded.
 */
package com.samsung.android.ruler.util.smarttips;

import android.util.Log;
import android.view.View;

import com.samsung.android.widget.SemTipPopup;

public abstract class SmartTipsBase {
    private static final String TAG = "SmartTipsBase";
    private SemTipPopup mSmartTip = null;
    private int prevState = SmartTipsDefine.state.DISMISSED;
    private SemTipPopup.OnStateChangeListener smartTipsStateChangeListener = new SemTipPopup.OnStateChangeListener() {
        @Override
        public void onStateChanged(int state) {
            Log.d(TAG, "onStateChanged : state : " + state);
            // DISMISSED is skipped because onConfigurationChanged dismisses the old popup before
            // it reads prevState, and an expanded tip must stay expanded across that rebuild.
            if (state != SmartTipsDefine.state.DISMISSED) {
                prevState = state;
            }
            Log.d(TAG, "onStateChanged : prevState : " + prevState);
        }
    };

    public SmartTipsBase(View view) {
        // The field initializer leaves mSmartTip null, so a popup is always created here.
        if (mSmartTip == null) {
            mSmartTip = new SemTipPopup(view, SmartTipsDefine.mode.TRANSLUCENT);
        }
        mSmartTip.setOnStateChangeListener(smartTipsStateChangeListener);
    }

    public void release() {
        if (mSmartTip != null) {
            mSmartTip.setOnStateChangeListener(null);
        }
        mSmartTip = null;
    }

    public void setPopup(View view, String message) {
        setPopup(view, message, SmartTipsDefine.direction.DEFAULT);
    }

    public void setPopup(View view, String message, int tipDirection) {
        Log.d(TAG, "setPopup");
        if (view == null) {
            Log.d(TAG, "view is null");
            return;
        }

        // After release() the popup is rebuilt here, anchored to the view passed now rather than
        // the constructor's view.
        if (mSmartTip == null) {
            mSmartTip = new SemTipPopup(view, SmartTipsDefine.mode.TRANSLUCENT);
            mSmartTip.setOnStateChangeListener(smartTipsStateChangeListener);
        }
        mSmartTip.setMessage(message);
        mSmartTip.show(tipDirection);
    }
    
    public void dismiss() {
        Log.d(TAG, "dismiss");
        if (mSmartTip != null) {
            // Only a showing popup is dismissed and released; a hidden one is kept for reuse.
            if (mSmartTip.isShowing()) {
                mSmartTip.dismiss(true);
                release();
            }
        }
    }
    
    public void onConfigurationChanged(View view, String message) {
        Log.d(TAG, "onConfigurationChanged");
        // Does nothing when no popup exists, so a tip that was already dismissed is not brought
        // back.
        if (mSmartTip != null) {
            if (mSmartTip.isShowing()) {
                mSmartTip.dismiss(false);
            }
            release();
            // The new popup is anchored to the view passed in and is always shown with the default
            // direction.
            mSmartTip = new SemTipPopup(view, SmartTipsDefine.mode.TRANSLUCENT);
            mSmartTip.setOnStateChangeListener(smartTipsStateChangeListener);
            mSmartTip.setMessage(message);
            if (prevState == SmartTipsDefine.state.EXPANDED) {
                mSmartTip.setExpanded(true);
            }

            mSmartTip.show(SmartTipsDefine.direction.DEFAULT);
        }
    }
    
    public void setExpanded(boolean isExpand) {
        if (mSmartTip != null) {
            mSmartTip.setExpanded(isExpand);
        }
    }
}

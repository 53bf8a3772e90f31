// Stand-in for the device firmware's tip bubble widget (com.samsung.android.widget.SemTipPopup),
// which only the maker's devices have: a PopupWindow at the anchor view holding the message.
package com.samsung.android.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SemTipPopup {
    public static final int MODE_NORMAL = 0;
    public static final int MODE_TRANSLUCENT = 1;

    public static final int STATE_DISMISSED = 0;
    public static final int STATE_HINT = 1;
    public static final int STATE_EXPANDED = 2;

    public interface OnStateChangeListener {
        void onStateChanged(int state);
    }

    private final View mParentView;
    private final PopupWindow mPopup;
    private final TextView mMessageView;
    private CharSequence mMessage;
    private boolean mExpanded = false;
    private OnStateChangeListener mListener;

    /**
     * The hint shows "?" and a tap on it expands it to the message.
     */
    public SemTipPopup(View parentView, int mode) {
        mParentView = parentView;
        mMessageView = new TextView(parentView.getContext());
        mMessageView.setPadding(24, 16, 24, 16);
        mMessageView.setTextColor(Color.WHITE);
        mMessageView.setOnClickListener(v -> {
            if (!mExpanded) {
                setExpanded(true);
                notifyState(STATE_EXPANDED);
            }
        });
        mPopup = new PopupWindow(mMessageView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setBackgroundDrawable(new ColorDrawable(mode == MODE_TRANSLUCENT ? 0xcc1e4e79 : 0xff1e4e79));
        mPopup.setOutsideTouchable(true);
        mPopup.setOnDismissListener(() -> notifyState(STATE_DISMISSED));
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        mMessageView.setText(mExpanded ? mMessage : "?");
    }

    public void setExpanded(boolean expanded) {
        mExpanded = expanded;
        mMessageView.setText(mExpanded ? mMessage : "?");
    }

    /**
     * The window places itself by the anchor: below it, or above when there is no room below.
     */
    public void show(int direction) {
        mPopup.showAsDropDown(mParentView);
        notifyState(mExpanded ? STATE_EXPANDED : STATE_HINT);
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }

    public void dismiss(boolean withAnimation) {
        mPopup.dismiss();
    }

    private void notifyState(int state) {
        if (mListener != null) {
            mListener.onStateChanged(state);
        }
    }
}

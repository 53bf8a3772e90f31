/*
 * Base screen for a scrolling intro page with a title, a content area that subclasses fill, and a
 * bottom action button that appears only once the end of the content is visible. onCreateView
 * inflates the shared layout and wires the scroll view, down arrow and button. onViewCreated then
 * calls fillScrollContent so subclasses can add views through addView. Two paths decide whether
 * the arrow or the button shows: a check after every global layout pass, and the scroll view's
 * bottom-reached callbacks. Taps on the button reach onBottomButtonClicked through onClick.
 */
package com.samsung.android.ruler.main.precondition.IntroPage;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.precondition.IntroPage.util.BottomReachedCallbackInterface;
import com.samsung.android.ruler.main.precondition.IntroPage.util.CustomScrollView;
import com.samsung.android.ruler.main.precondition.IntroPage.util.PreconditionListener;

public abstract class IntroBaseFragment extends Fragment implements View.OnClickListener {

    /**
     * Uses the runtime subclass name, so log lines identify the concrete intro page.
     */
    private final String TAG = getClass().getSimpleName();

    private View mView;
    private CustomScrollView mCustomScrollView;
    private RelativeLayout mDownArrow;
    private RelativeLayout mBottomButton;
    private TextView mBigTitle;
    private TextView mSmallTitle;
    private LinearLayout mContent;
    private TextView mBottomButtonText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.intro_scroll_layout, container, false);
        mCustomScrollView = mView.findViewById(R.id.intro_custom_scroll);
        mDownArrow = mView.findViewById(R.id.intro_down_arrow);
        mBottomButton = mView.findViewById(R.id.intro_bottom_button);
        mSmallTitle = mView.findViewById(R.id.title_small);
        mBigTitle = mView.findViewById(R.id.title_big);
        mContent = mView.findViewById(R.id.content_layout);
        mBottomButtonText = mView.findViewById(R.id.button_text);
        mBottomButton.setOnClickListener(this);
        mCustomScrollView.setCallback(mBottomReachListener);
        mDownArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Jumps to the end of the content with fullScroll after a 200 ms delay rather than
                // immediately.
                mCustomScrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "bottom arrow clicked");
                        mCustomScrollView.fullScroll(View.FOCUS_DOWN);
                    }
                }, 200);
            }
        });

        mCustomScrollView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {


                        Log.d(TAG, "bottom : " + mCustomScrollView.getBottom() + "Scroll Y : " + mCustomScrollView.getScrollY() + " height : " + mCustomScrollView.getChildAt(0).getHeight());
                        // The content counts as fully seen when the scroll view's bottom
                        // coordinate plus its scroll offset reaches the child height. With bottom
                        // 1000, scroll 0 and child height 800, the button shows at once. With
                        // child height 1500, the arrow stays until about 500 px have been
                        // scrolled.
                        if (mCustomScrollView.getBottom() + mCustomScrollView.getScrollY() >= mCustomScrollView.getChildAt(0).getHeight()) {
                            mDownArrow.setVisibility(View.INVISIBLE);
                            mBottomButton.setVisibility(View.VISIBLE);
                        } else {
                            mDownArrow.setVisibility(View.VISIBLE);
                            mBottomButton.setVisibility(View.INVISIBLE);
                        }
                    }
                });

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after super, so the views found in onCreateView exist when subclasses add their
        // content.
        fillScrollContent();
    }

    public void setBottomButtonText(String txt) {
        mBottomButtonText.setText(txt);
        // The content description appends the localized button word, so screen readers announce
        // the text as a button.
        mBottomButtonText.setContentDescription(txt + ", " + getString(R.string.button));
    }

    /**
     * Disabling only removes the click listener; the button keeps its visibility and alpha. A
     * dimmed look needs a separate setBottomButtonAlpha call.
     */
    public void setBottmButtonEnable(boolean enable) {
        Log.d(TAG, "Bottom is Enable : " + enable);
        if (enable) {
            mBottomButton.setOnClickListener(this);
        } else {
            mBottomButton.setOnClickListener(null);
        }
    }

    public void setTitleText(String txt, boolean isBig) {
        // Shows one title style and sets the other view to GONE; that view is not made visible
        // again here.
        if (isBig) {
            mSmallTitle.setVisibility(View.GONE);
            mBigTitle.setText(txt);
        } else {
            mBigTitle.setVisibility(View.GONE);
            mSmallTitle.setText(txt);
        }
    }


    public void addView(View view) {
        mContent.addView(view);
    }

    public void setBottomButtonAlpha(float alpha) {
        mBottomButton.setAlpha(alpha);
    }

    public abstract void init(Context ctx, PreconditionListener callback);

    public abstract void onBottomButtonClicked();

    public abstract void onBackPressed();

    public abstract void fillScrollContent();

    /**
     * Created together with the fragment instance, so it already exists when onCreateView
     * registers it. The top callbacks do nothing, and only the bottom callbacks switch between the
     * arrow and the button.
     */
    BottomReachedCallbackInterface mBottomReachListener = new BottomReachedCallbackInterface() {

        @Override
        public void onTopReached() {

        }

        @Override
        public void isNotTop() {

        }

        @Override
        public void onBottomReached() {
            Log.d(TAG, "Bottom Reached");
            mDownArrow.setVisibility(View.INVISIBLE);
            mBottomButton.setVisibility(View.VISIBLE);
        }

        @Override
        public void isNotBottom() {
            Log.d(TAG, "is not Bottom ");
            mDownArrow.setVisibility(View.VISIBLE);
            mBottomButton.setVisibility(View.INVISIBLE);
        }
    };


    /**
     * Speaks the description through an announcement event, but only when an accessibility service
     * is enabled; otherwise nothing is sent.
     */
    public void runVoice(String description) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        Log.d("viVoiceAssistant", "mAccessibilityManager: " + accessibilityManager);
        if (accessibilityManager != null)
            Log.d("viVoiceAssistant", "mAccessibilityManager Enable: " + accessibilityManager.isEnabled());

        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            AccessibilityEvent eventAnnouncement = AccessibilityEvent.obtain(
                    AccessibilityEvent.TYPE_ANNOUNCEMENT);
            eventAnnouncement.getText().add(description);
            eventAnnouncement.setPackageName(getContext().getPackageName());
            accessibilityManager.sendAccessibilityEvent(eventAnnouncement);
        }
    }

    @Override
    public void onClick(View view) {
        Log.d(TAG, "onClick E");
        // Only the bottom button is routed. Any other view that shares this listener is ignored.
        if (view == mBottomButton) {
            onBottomButtonClicked();
        }
    }
}

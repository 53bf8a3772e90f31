/*
 * Row of dot images that follows a ViewPager's page position. setViewPager creates one dot per
 * adapter page, selects the current one, and registers a listener. On each page change the
 * listener reselects a dot and updates the pager's accessibility description. Each dot keeps its
 * selected state as a boolean view tag keyed by its own id, which selectDot reads so it resets
 * only the dot that was previously selected.
 */
package com.samsung.android.ruler.main.setting.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.samsung.android.ruler.R;

public class CircleIndicator extends LinearLayout {
    Context mContext;
    private ViewPager viewPager;
    private ImageView[] imageDots;

    public CircleIndicator(Context context) {
        super(context);
        mContext = context;
    }

    public CircleIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Hides every dot and clears its array slot; the views stay children of the layout and the
     * array keeps its length. Does nothing before createDot has run.
     */
    public void initDot() {
        if(imageDots == null) {
            return;
        }
        for(int i = 0; i < imageDots.length; i++) {
            imageDots[i].setVisibility(GONE);
            imageDots[i] = null;
        }
    }

    /**
     * Replaces the array with count new unselected dots, each with the same horizontal margin on
     * both sides. They are added after any existing children, then dot 0 is marked selected.
     */
    public void createDot(int count) {
        imageDots = new ImageView[count];
        for(int i = 0; i < count; i++) {
            imageDots[i] = new ImageView(mContext);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(getResources().getDimensionPixelSize(R.dimen.setting_circle_indicator_horizon), 0, getResources().getDimensionPixelSize(R.dimen.setting_circle_indicator_horizon), 0);
            imageDots[i].setLayoutParams(params);

            imageDots[i].setImageResource(R.drawable.home_page_indi_unselected);
            imageDots[i].setTag(imageDots[i].getId(), false);
            addView(imageDots[i]);
        }
        selectDot(0);
    }

    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;

        if(viewPager != null) {
            createDot(viewPager.getAdapter().getCount());
            selectDot(viewPager.getCurrentItem());

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Announces a one-based position: page index 2 of 5 pages passes 3 and 5 to
                    // the format string.
                    viewPager.setContentDescription(String.format(mContext.getString(R.string.voice_assistant_page_indicator),
                            position + 1, viewPager.getAdapter().getCount()));
                    selectDot(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }
            });
        }
    }

    /**
     * Needs createDot to have run first. An idx outside 0..length-1 leaves every dot unselected.
     */
    public void selectDot(int idx) {
        for(int i = 0 ; i < imageDots.length ; i++){
            if(i == idx) {
                imageDots[i].setImageResource(R.drawable.home_page_indi_selected);
                imageDots[i].setTag(imageDots[i].getId(), true);
            }
            else {
                int tag_id = imageDots[i].getId();
                if(imageDots[i].getTag(tag_id) != null
                        && (boolean)imageDots[i].getTag(tag_id)) {
                    imageDots[i].setImageResource(R.drawable.home_page_indi_unselected);
                    imageDots[i].setTag(imageDots[i].getId(), false);
                }
            }
        }
    }
}

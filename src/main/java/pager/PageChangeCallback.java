package pager;

import android.util.Log;

import androidx.viewpager2.widget.ViewPager2;

import com.samsung.android.ruler.main.help.HelpTipsActivity;

/**
 * Follows the help pager: the selected page becomes the current position, the navigator and the
 * indicator are redrawn for it and the page view is logged.
 */
public class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    private final HelpTipsActivity activity;

    public PageChangeCallback(HelpTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        Log.d("HelpTipsActivity", "onPageSelected: " + position);
        activity.currentPosition = position;
        activity.updateNavigator(position);
        activity.logCurrentPage();
    }
}

package support;

import android.view.View;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.help.HelpTipsActivity;

/**
 * Previous and next buttons of the help pager: each moves one page from the current one.
 */
public class NavClickListener implements View.OnClickListener {
    private final HelpTipsActivity activity;

    public NavClickListener(int type, HelpTipsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int step = view.getId() == R.id.prev_btn ? -1 : 1;
        activity.viewPager.setCurrentItem(activity.currentPosition + step);
    }
}

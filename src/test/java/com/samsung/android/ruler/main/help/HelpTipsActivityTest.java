/*
 * Opens the help pager at the page named by the position extra and steps through its three pages
 * with the previous and next buttons. At each step it checks the 1-based page text, the pager's
 * 0-based index and which button is hidden at either end.
 */
package com.samsung.android.ruler.main.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.ruler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpTipsActivityTest {

    private static String indicator(HelpTipsActivity activity) {
        // Pending main-looper work runs first, so an update posted after a page change is applied
        // before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.page_txt)).getText().toString();
    }

    @Test
    public void opensAtTheGivenPositionAndPagesThroughAllThree() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpTipsActivity.class).putExtra("position", 1);
        HelpTipsActivity activity = Robolectric.buildActivity(HelpTipsActivity.class, intent).setup().get();
        View previous = activity.findViewById(R.id.prev_btn);
        View next = activity.findViewById(R.id.next_btn);

        // Position 1 is the second page: the pager index is 0-based and the indicator is 1-based.
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertEquals("2/3", indicator(activity));
        assertEquals(View.VISIBLE, previous.getVisibility());

        next.performClick();
        assertEquals("3/3", indicator(activity));
        assertEquals(2, activity.viewPager.getCurrentItem());
        // The next button hides on the last page; two steps back then reach the first page, where
        // the previous button hides.
        assertEquals(View.INVISIBLE, next.getVisibility());

        previous.performClick();
        previous.performClick();
        assertEquals("1/3", indicator(activity));
        assertEquals(0, activity.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
    }
}

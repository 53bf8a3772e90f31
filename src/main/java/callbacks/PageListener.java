package callbacks;

import com.samsung.android.ruler.main.help.HelpTipsActivity;

/**
 * Page listener object the help screen keeps; nothing in the screen registers it.
 */
public class PageListener {

    public PageListener(int type, HelpTipsActivity activity) {
    }
}

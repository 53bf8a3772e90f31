package callback;

import android.view.View;
import android.webkit.WebView;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * Keeps the open source screen clear of the system bars: the layout takes the top and side
 * insets, the web view the bottom one so its last lines can scroll above the navigation bar.
 */
public class WebViewInsetsListener implements OnApplyWindowInsetsListener {
    private final WebView webView;

    public WebViewInsetsListener(int type, WebView webView) {
        this.webView = webView;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        view.setPadding(insets.left, insets.top, insets.right, 0);
        webView.setPadding(0, 0, 0, insets.bottom);
        return windowInsets;
    }
}

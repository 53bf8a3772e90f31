/*
 * Shows the bundled Announcement asset as preformatted text in a zoomable WebView, coloured with
 * the app's open-source text and background colours. onCreate reads the asset through
 * readAnnouncementText, wraps it in an HTML page and loads it URL-encoded. onResume closes the
 * screen in multi-window mode, and onDestroy releases the WebView.
 */
package com.samsung.android.ruler.main.setting;

import callback.WebViewInsetsListener;

import display.DisplayUtils;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import com.samsung.android.ruler.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class OpenSourceActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Nulled in onDestroy once the view is destroyed.
     */
    public WebView webView;

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Rebuilds the activity, so the page is loaded again for the new configuration.
        recreate();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_open_source);
        this.webView = findViewById(R.id.open_source_webview);
        // The WebView is handed to the insets listener together with the root layout.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.open_source_layout), new WebViewInsetsListener(0, this.webView));
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getColor(R.color.open_source_background));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        if (this.webView != null) {
            try {
                // Masking with 0xFFFFFF drops the alpha byte, e.g. 0xFF336699 becomes #336699 for
                // the CSS colour.
                String textColor = "#" + Integer.toHexString(getResources().getColor(R.color.open_source_text, null) & 0xFFFFFF);
                // URLEncoder writes spaces as '+', which loadData would show literally, so each
                // one becomes %20; the text sits inside pre, so its line breaks are kept.
                this.webView.loadData(URLEncoder.encode("<html><head></head><meta name='viewport' content='width=device-width, user-scalable=yes'/><body style='color:" + textColor + "'><pre>" + readAnnouncementText() + "</pre></body></html>", "utf-8").replaceAll("\\+", "%20"), "text/html", "utf-8");
                this.webView.setBackgroundColor(getResources().getColor(R.color.open_source_background, null));
                WebSettings webSettings = this.webView.getSettings();
                webSettings.setUseWideViewPort(true);
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);
                webSettings.setDisplayZoomControls(false);
                webSettings.setLoadWithOverviewMode(true);
                webSettings.setDefaultFontSize(13);
            } catch (UnsupportedEncodingException e) {
                Log.e("OpenSourceActivity", "Open NOTICE failed " + e.toString());
            }
        }
        DisplayUtils.applyOrientation(this, getResources().getConfiguration().orientation);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.webView != null) {
            // Child views are removed before destroy, and the field is cleared so nothing uses the
            // destroyed view.
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            // After going back, the item is still passed to super, whose result is returned.
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // In multi-window mode the screen closes.
        if (isInMultiWindowMode()) {
            Log.d("OpenSourceActivity", "isInMultiWindowMode");
            finish();
            return;
        }
        // The device's framework draws this layout with rounded corners in the background colour
        // (View.semSetRoundedCornerColor); the plain framework has no rounded corners to colour.
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        Log.d("OpenSourceActivity", "onUserLeaveHint");
    }

    public final String readAnnouncementText() {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getAssets().open("Announcement"),
                StandardCharsets.UTF_8))) {
            // Each line is prefixed with a newline, e.g. lines a and b give "\na\nb", so the text
            // starts with a line break and has no trailing one.
            String readLine = bufferedReader.readLine();
            while (readLine != null) {
                sb.append('\n');
                sb.append(readLine);
                readLine = bufferedReader.readLine();
            }
        } catch (IOException e2) {
            Log.e("OpenSourceActivity", "readTextFromAsset: " + e2.toString());
        }
        return sb.toString();
    }
}

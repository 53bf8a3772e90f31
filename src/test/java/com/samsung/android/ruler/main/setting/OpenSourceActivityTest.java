/*
 * Opens the open-source notices screen and checks the page handed to its web view. The loaded data
 * is URL-decoded as UTF-8 and must contain the heading in a pre block and a library's name with
 * its licence.
 */
package com.samsung.android.ruler.main.setting;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.samsung.android.ruler.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class OpenSourceActivityTest {

    @Test
    public void showsTheNoticesOfTheShippedLibraries() {
        OpenSourceActivity activity = Robolectric.buildActivity(OpenSourceActivity.class).setup().get();
        WebView webView = activity.findViewById(R.id.open_source_webview);

        String page = URLDecoder.decode(shadowOf(webView).getLastLoadData().data, StandardCharsets.UTF_8);
        // The page is passed as the failure message, so a mismatch prints what was actually
        // loaded.
        assertTrue(page, page.contains("<pre>\nOpen source licences\n"));
        assertTrue(page.contains("RxJava") && page.contains("Apache License"));
    }
}

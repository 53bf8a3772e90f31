/*
 * Checks the about screen's update check against a local update server started in each test. The
 * server reports a latest version code: a higher code than the installed one brings an update
 * offer, an equal code brings the latest-version message, and an unreachable server brings a
 * check-again button. The check finishes in the background, so each test waits through awaitCheck,
 * which polls the progress bar and runs main-looper work. serveLatest comes before open because
 * the check starts as the screen opens, and reset stops any server before and after each test.
 */
package com.samsung.android.ruler.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.ruler.FreshProcess;
import com.samsung.android.ruler.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import updateserver.UpdateCheckServer;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    /**
     * The version code the installed app is taken to have; the tests serve this value plus 100 as
     * a newer version and the value itself as the same version.
     */
    private static final int INSTALLED_VERSION_CODE = 100000000;
    private final Application app = RuntimeEnvironment.getApplication();
    private UpdateCheckServer server;

    /**
     * Runs both before and after each test. The field is null until serveLatest runs in this test
     * instance, hence the null check.
     */
    @Before
    @After
    public void reset() throws Exception {
        FreshProcess.reset();
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Starts a server that answers with the given version code for this package, and publishes its
     * address in the stub.update.url system property.
     */
    private void serveLatest(int versionCode) throws Exception {
        server = UpdateCheckServer.start(app.getPackageName(), versionCode, "latest");
        System.setProperty("stub.update.url", server.url());
    }

    private static AboutActivity open() {
        return Robolectric.buildActivity(AboutActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                AboutActivity.class)).setup().get();
    }

    /** Waits for the update check that runs in the background to report on the main thread. */
    private static void awaitCheck(AboutActivity activity) throws InterruptedException {
        // Polls up to 500 times at 20 ms, about 10 s in all, idling the main looper each time so
        // the result posted from the background is applied. The loop stops as soon as the progress
        // bar leaves VISIBLE, and the assertion after it fails if the bar is not GONE, for example
        // after a timeout.
        for (int i = 0; i < 500 && activity.progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    private static String description(AboutActivity activity) {
        return activity.descriptionText.getText().toString();
    }

    @Test
    public void newerVersionOnTheServerOffersUpdateWhichOpensTheStorePage() throws Exception {
        serveLatest(INSTALLED_VERSION_CODE + 100);
        AboutActivity activity = open();

        assertEquals("Version 1.0.00", ((TextView) activity.findViewById(R.id.about_version)).getText().toString());
        awaitCheck(activity);
        assertEquals(app.getString(R.string.about_new_version_available), description(activity));
        assertEquals(View.VISIBLE, activity.updateButton.getVisibility());
        assertEquals(View.GONE, activity.checkUpdateButton.getVisibility());

        activity.updateButton.getButton().performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // The update button opens the store page through its URI scheme, with the package name in
        // the address.
        assertEquals("samsungapps", store.getData().getScheme());
        assertTrue(store.getDataString().contains(app.getPackageName()));
    }

    @Test
    public void sameVersionOnTheServerSaysItIsTheLatest() throws Exception {
        serveLatest(INSTALLED_VERSION_CODE);
        AboutActivity activity = open();

        awaitCheck(activity);
        assertEquals(app.getString(R.string.about_latest_version), description(activity));
        assertEquals(View.GONE, activity.updateButton.getVisibility());
        assertEquals(View.GONE, activity.checkUpdateButton.getVisibility());
    }

    @Test
    public void serverDownOffersCheckAgainWhichAsksOnceMore() throws Exception {
        serveLatest(INSTALLED_VERSION_CODE + 100);
        // Stopping the server at once leaves a published address with nothing listening, so the
        // first check fails.
        server.stop();
        AboutActivity activity = open();

        awaitCheck(activity);
        assertEquals(app.getString(R.string.about_update_check_failed), description(activity));
        assertEquals(View.VISIBLE, activity.checkUpdateButton.getVisibility());
        assertEquals(View.GONE, activity.updateButton.getVisibility());

        // A fresh server with a newer version, so the retry that the button triggers succeeds.
        serveLatest(INSTALLED_VERSION_CODE + 100);
        activity.checkUpdateButton.getButton().performClick();
        awaitCheck(activity);
        assertEquals(View.VISIBLE, activity.updateButton.getVisibility());
        assertEquals(View.GONE, activity.checkUpdateButton.getVisibility());
    }

    @Test
    public void openSourceOpensTheNotices() throws Exception {
        serveLatest(INSTALLED_VERSION_CODE);
        AboutActivity activity = open();
        awaitCheck(activity);

        activity.openSourceButton.getButton().performClick();
        assertEquals(OpenSourceActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Robolectric tests of how update checks are cached, run through AppVersionRepositoryImpl and
 * AppVersionInteractorImpl against a local UpdateCheckServer whose address goes in the
 * stub.update.url property. One test checks that a fetched answer is stored and served again after
 * the server stops, while DoNotUseCache then fails. The other checks that a server unaware of the
 * app yields "no update" and caches the installed version as the latest. reset clears process
 * state and stops any server still running, before and after every test.
 */
package com.samsung.android.ruler.main.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.samsung.android.ruler.FreshProcess;
import com.samsung.android.ruler.main.update.data.LatestAppVersion;
import com.samsung.android.ruler.main.update.interactor.AppVersionInteractor.CachePolicy;
import com.samsung.android.ruler.main.update.interactor.AppVersionInteractorImpl;
import com.samsung.android.ruler.main.update.repository.AppVersionRepository;
import com.samsung.android.ruler.main.update.repository.AppVersionRepositoryImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CancellationException;

import updateserver.UpdateCheckServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckCacheTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept in a field so reset can stop the server even when a test fails midway.
     */
    private UpdateCheckServer server;

    @Before
    @After
    public void reset() throws Exception {
        FreshProcess.reset();
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void todaysAnswerIsServedFromTheCacheUntilTheCacheIsDropped() throws Exception {
        server = UpdateCheckServer.start(app.getPackageName(), 100000100, "1.0.01");
        System.setProperty("stub.update.url", server.url());
        AppVersionRepository repository = AppVersionRepositoryImpl.getInstance(app);
        AppVersionInteractorImpl interactor = new AppVersionInteractorImpl(repository);

        // 100000100 is above the installed 100000000 (see the second test), so the answer is true,
        // and it is cached as checked next.
        assertTrue(interactor.isThereAnyUpdatesAvailable().blockingGet());
        LatestAppVersion cached = repository.getCachedLatestAppVersion(app.getPackageName());
        assertEquals(100000100, cached.getVersionCode());
        assertEquals("1.0.01", cached.getVersionName());

        // The server is gone: today's cached answer still stands, until the cache is dropped.
        server.stop();
        // Cleared so reset does not stop the server a second time.
        server = null;
        assertTrue(interactor.isThereAnyUpdatesAvailable().blockingGet());
        try {
            // DoNotUseCache bypasses the cached answer and needs the now-stopped server, so
            // blockingGet must throw CancellationException.
            interactor.isThereAnyUpdatesAvailable(CachePolicy.DoNotUseCache).blockingGet();
            throw new AssertionError("the check went on without an answer");
        } catch (CancellationException expected) {
            // No answer from the server: the check fails, so the screen can offer to check again.
        }
    }

    @Test
    public void aStoreThatDoesNotKnowTheAppCountsAsNoUpdate() throws Exception {
        // The server answers only for "another.app", never for this package.
        server = UpdateCheckServer.start("another.app", 100000100, "1.0.01");
        System.setProperty("stub.update.url", server.url());
        AppVersionRepository repository = AppVersionRepositoryImpl.getInstance(app);

        assertFalse(new AppVersionInteractorImpl(repository).isThereAnyUpdatesAvailable().blockingGet());
        // The installed version stands in as the latest, fetched today.
        LatestAppVersion cached = repository.getCachedLatestAppVersion(app.getPackageName());
        // The cached entry holds the installed version code, and its fetched timestamp is set
        // rather than left at zero.
        assertEquals(100000000, cached.getVersionCode());
        assertTrue(cached.getFetchedTimestamp() > 0);
    }
}

/*
 * Keeps, in a private SharedPreferences file, per-package records of the installed version
 * (current and previous) and of the latest known version with its fetch time. Installed versions
 * come from InstalledAppVersionHelper; latest versions come from StubHelper.getStubData and are
 * reused for the rest of the calendar day. getLatestAppVersion serves a same-day cache entry or
 * refetches, falling back to the installed version when nothing usable comes back, and stores each
 * newly resolved entry. One instance holds the application context weakly, and each instance
 * method throws IllegalStateException once that context has been collected.
 */
package com.samsung.android.ruler.main.update.repository;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.util.Pair;

import com.samsung.android.ruler.main.update.data.AppVersion;
import com.samsung.android.ruler.main.update.data.LatestAppVersion;
import com.samsung.android.ruler.main.update.util.InstalledAppVersionHelper;
import com.samsung.android.ruler.main.update.util.stub.StubData;
import com.samsung.android.ruler.main.update.util.stub.StubHelper;

import java.io.InterruptedIOException;
import java.lang.ref.WeakReference;
import java.net.UnknownHostException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.Period;
import java.time.ZoneId;
import java.util.concurrent.CancellationException;

public class AppVersionRepositoryImpl implements AppVersionRepository {
    /**
     * Process-wide singleton, created under the class lock in getInstance.
     */
    private static AppVersionRepository instance;

    /**
     * Held weakly so the repository does not keep the context alive.
     */
    private final WeakReference<Context> contextRef;

    /**
     * Serialises every getLatestAppVersion call across all packages; it is taken before
     * installedAppVersionLock, so code holding installedAppVersionLock must not then take this
     * lock.
     */
    private final Object latestAppVersionLock = new Object();
    /**
     * Serialises installed-version resolution together with its current/previous bookkeeping
     * writes.
     */
    private final Object installedAppVersionLock = new Object();

    private AppVersionRepositoryImpl(Context context) {
        contextRef = new WeakReference<>(context);
    }

    public static AppVersionRepository getInstance(Context context) {
        synchronized (AppVersionRepositoryImpl.class) {
            if (instance == null) {
                // Only the first caller's context counts; its application context is kept and
                // contexts passed later are ignored.
                instance = new AppVersionRepositoryImpl(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * All records share one preferences file named after this class, so these prefixes keep the
     * record kinds of each package apart.
     */
    private static String getKeyForLatestAppVersion(String packageName) {
        return "LatestAppVersionOf" + packageName;
    }

    private static String getKeyForCurrentInstalledAppVersion(String packageName) {
        return "CurrentAppVersionOf" + packageName;
    }

    private static String getKeyForPreviousInstalledAppVersion(String packageName) {
        return "PreviousAppVersionOf" + packageName;
    }

    /**
     * A timestamp of 0 marks an entry that must be refetched. Otherwise an entry is fresh only
     * while its fetch date in the system time zone equals today: fetched 23:59 and checked 00:01
     * next day gives a one-day period, so outdated; fetched 00:01 and checked 23:59 the same day
     * gives zero, so fresh. A fetch date in the future also counts as outdated.
     */
    private static boolean isCacheOutdated(long cacheTimestamp) {
        if (cacheTimestamp == 0) {
            return true;
        }

        LocalDate lastFetchedDate = Instant.ofEpochMilli(cacheTimestamp)
                .atZone(ZoneId.systemDefault())
                .toLocalDate();

        LocalDate todaysDate = LocalDate.now();

        return !Period.between(lastFetchedDate, todaysDate).isZero();
    }

    private AppVersion resolveInstalledAppVersion(Context context, String packageName) {
        synchronized (installedAppVersionLock) {
            // Thread.interrupted clears the flag as it checks it, turning a pending interrupt into
            // a CancellationException before any work is done.
            if (Thread.interrupted()) {
                throw new CancellationException("Interrupted");
            }

            try {
                Log.d("AppVersionRepositoryImpl", "Resolving installed app version ");

                Pair<Integer, String> versionInfo = InstalledAppVersionHelper.getVersionCodeAndName(context, packageName);
                AppVersion installedAppVersion = new AppVersion(packageName, versionInfo.first, versionInfo.second);

                // The record stored as current on the last resolve is the baseline for detecting a
                // version change.
                final String keyForPreviouslyStoredAppVersion = getKeyForCurrentInstalledAppVersion(packageName);
                SharedPreferences prefs = context.getSharedPreferences("AppVersionRepositoryImpl", Context.MODE_PRIVATE);
                String previousStoredAppVersionJsonStr = prefs.getString(keyForPreviouslyStoredAppVersion, null);

                AppVersion previousStoredAppVersion = null;
                if (previousStoredAppVersionJsonStr != null) {
                    previousStoredAppVersion = AppVersion.fromJson(previousStoredAppVersionJsonStr);
                    Log.d("AppVersionRepositoryImpl", "The last installed version was " + previousStoredAppVersion.getVersionName() + "(" + previousStoredAppVersion.getVersionCode() + ")");
                }

                // Writes only on a change or first resolve: the old current becomes previous and
                // the new version becomes current; on a fresh install previous is stored as null,
                // which removes that key. apply writes asynchronously.
                if (!installedAppVersion.equals(previousStoredAppVersion)) {
                    if (previousStoredAppVersion != null) {
                        Log.d("AppVersionRepositoryImpl", "The version has been changed: updating previous installed app version");
                        Log.d("AppVersionRepositoryImpl", "The last installed app version: " + previousStoredAppVersion.getVersionName() + "(" + previousStoredAppVersion.getVersionCode() + ")");
                        Log.d("AppVersionRepositoryImpl", "Installed app version: " + installedAppVersion.getVersionName() + "(" + installedAppVersion.getVersionCode() + ")");
                    } else {
                        Log.d("AppVersionRepositoryImpl", "This is fresh install: " + installedAppVersion.getVersionName() + "(" + installedAppVersion.getVersionCode() + ")");
                    }

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(getKeyForCurrentInstalledAppVersion(packageName), installedAppVersion.toJson());
                    editor.putString(getKeyForPreviousInstalledAppVersion(packageName), previousStoredAppVersion != null ? previousStoredAppVersion.toJson() : null);
                    editor.apply();
                }

                return installedAppVersion;

            } catch (PackageManager.NameNotFoundException exception) {
                Log.e("AppVersionRepositoryImpl", "Couldn't find package name", exception);
                // A missing package yields code -1 named INVALID instead of an exception;
                // AppVersionInteractorImpl checks for that -1.
                return new AppVersion(packageName, -1, "INVALID");
            }
        }
    }

    @Override
    public LatestAppVersion getCachedLatestAppVersion(String packageName) {
        Context context = contextRef.get();
        if (context == null) {
            throw new IllegalStateException("Context is null");
        }

        final String key = getKeyForLatestAppVersion(packageName);
        SharedPreferences prefs = context.getSharedPreferences("AppVersionRepositoryImpl", Context.MODE_PRIVATE);
        String cachedStr = prefs.getString(key, null);

        // No entry, including one removed by invalidateCachedLatestAppVersion, yields null.
        if (cachedStr == null) {
            return null;
        }

        return LatestAppVersion.fromJson(cachedStr);
    }

    @Override
    public AppVersion getInstalledAppVersion(String packageName) {
        Context context = contextRef.get();
        if (context == null) {
            throw new IllegalStateException("Context is null");
        }

        return resolveInstalledAppVersion(context, packageName);
    }

    @Override
    public LatestAppVersion getLatestAppVersion(String packageName) {
        // The lock covers the cache check, fetch and write, so concurrent callers wait and then
        // see the entry just stored instead of fetching again.
        synchronized (latestAppVersionLock) {
            if (Thread.interrupted()) {
                throw new CancellationException("Interrupted");
            }

            boolean shouldRetryLater = false;
            Context context = contextRef.get();
            if (context == null) {
                throw new IllegalStateException("Context is null");
            }

            SharedPreferences prefs = context.getSharedPreferences("AppVersionRepositoryImpl", Context.MODE_PRIVATE);
            LatestAppVersion latestAppVersion = getCachedLatestAppVersion(packageName);

            // A cached entry is returned unchanged when its timestamp is not 0 and it was fetched
            // today.
            if (latestAppVersion != null && !isCacheOutdated(latestAppVersion.getFetchedTimestamp())) {
                Log.d("AppVersionRepositoryImpl", "The cache for the latest version is not outdated: " + latestAppVersion);
            } else {
                Log.d("AppVersionRepositoryImpl", "The cache for the latest version is outdated: " + latestAppVersion);

                AppVersion installedAppVersion = resolveInstalledAppVersion(context, packageName);

                // Fetch from the stub
                LatestAppVersion latestAppVersionFromStore = null;
                try {
                    // The query takes the package name and its installed version code, which is -1
                    // for a missing package.
                    StubData stubData = StubHelper.getStubData(context, packageName, installedAppVersion.getVersionCode());
                    Log.d("AppVersionRepositoryImpl", "Received stub data: result code " + stubData.getResultCode());

                    // Only these three result kinds produce an entry; any other result leaves it
                    // null and falls through to the fallback.
                    if (stubData.isUpdateNotNecessary() || stubData.isUpdateAvailable() || stubData.isDownloadAvailable()) {
                        latestAppVersionFromStore = new LatestAppVersion(
                                stubData.getAppId(),
                                Integer.valueOf(stubData.getVersionCode()),
                                stubData.getVersionName(),
                                stubData.getProductId(),
                                stubData.getProductName(),
                                stubData.getContentSize(),
                                System.currentTimeMillis());

                        Log.d("AppVersionRepositoryImpl", "Resolved the latest version from galaxy apps: " + latestAppVersionFromStore);
                    }

                } catch (RuntimeException exception) {
                    // Any RuntimeException, including one raised while building the entry, leads
                    // to the fallback stamped with the current time, so the package is not queried
                    // again until the next day.
                    Log.e("AppVersionRepositoryImpl", "Failed to get the latest version from galaxy apps", exception);
                } catch (UnknownHostException exception) {
                    Log.e("AppVersionRepositoryImpl", "Failed to get the latest version from galaxy apps; will retry later", exception);
                    // An unknown host leads to the fallback stamped with 0, so isCacheOutdated
                    // makes the next call fetch again.
                    shouldRetryLater = true;
                } catch (InterruptedIOException exception) {
                    Log.e("AppVersionRepositoryImpl", "Interrupted while getting the latest version; will retry later", exception);
                    // An interrupted fetch ends the call with CancellationException and writes
                    // nothing to the cache.
                    throw new CancellationException("Interrupted");
                }

                if (latestAppVersionFromStore == null) {
                    Log.d("AppVersionRepositoryImpl", "Couldn't find matching application from galaxy apps");
                    // The fallback mirrors the installed version with empty product fields and
                    // size "0". For a package that is not installed the installed code is -1, so
                    // the fallback is -1 too, which the interactor turns into an error.
                    latestAppVersionFromStore = new LatestAppVersion(
                            installedAppVersion.getPackageName(),
                            installedAppVersion.getVersionCode(),
                            installedAppVersion.getVersionName(),
                            "",
                            "",
                            "0",
                            shouldRetryLater ? 0 : System.currentTimeMillis()); // Set zero to the timestamp for retry later
                }


                // Update cache
                Log.d("AppVersionRepositoryImpl", "Resolved the latest version  : " + latestAppVersionFromStore.getVersionName() + "(" + latestAppVersionFromStore.getVersionCode() + ")");
                // The fallback is cached as well; apply writes asynchronously, but later reads of
                // these preferences see the new value at once.
                prefs.edit().putString(getKeyForLatestAppVersion(packageName), latestAppVersionFromStore.toJson()).apply();
                latestAppVersion = latestAppVersionFromStore;
            }

            // Never null: either a same-day cached entry or the entry just resolved.
            return latestAppVersion;
        }
    }

    @Override
    public void invalidateCachedLatestAppVersion(String packageName) {
        Context context = contextRef.get();
        if (context == null) {
            throw new IllegalStateException("Context is null");
        }

        final String key = getKeyForLatestAppVersion(packageName);
        SharedPreferences prefs = context.getSharedPreferences("AppVersionRepositoryImpl", Context.MODE_PRIVATE);
        String cachedStr = prefs.getString(key, null);

        if (cachedStr != null) {
            // Putting null through the editor removes the key, so a later
            // getCachedLatestAppVersion returns null; nothing is written when no entry exists.
            prefs.edit().putString(key, null).apply();
            Log.d("AppVersionRepositoryImpl", "Removed the latest version cache ");
        }
    }
}

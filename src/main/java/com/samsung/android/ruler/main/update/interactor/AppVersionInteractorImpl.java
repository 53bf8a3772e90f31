package com.samsung.android.ruler.main.update.interactor;

import android.util.Log;

import com.samsung.android.ruler.main.update.Config;
import com.samsung.android.ruler.main.update.data.AppVersion;
import com.samsung.android.ruler.main.update.data.LatestAppVersion;
import com.samsung.android.ruler.main.update.repository.AppVersionRepository;
import com.samsung.android.ruler.main.update.util.StandardVersionHelper;

import java.time.Instant;
import java.time.ZoneId;
import java.util.function.Consumer;
import java.util.function.Supplier;

import l2.d_2;
import l2.f_2;

import t2.a_2;
import t2.b_2;

/**
 * Each check goes through every package in Config.PACKAGE_LIST and reports its result or failure
 * through createSingle.
 */
public class AppVersionInteractorImpl implements AppVersionInteractor {
    private final AppVersionRepository appVersionRepository;
    private CachePolicy defaultCachePolicy;

    public AppVersionInteractorImpl(AppVersionRepository appVersionRepository) {
        this(appVersionRepository, CachePolicy.UseCacheIfAvailable);
    }

    public AppVersionInteractorImpl(AppVersionRepository appVersionRepository, CachePolicy defaultCachePolicy) {
        this.appVersionRepository = appVersionRepository;
        this.defaultCachePolicy = defaultCachePolicy;
    }

    @Override
    public d_2 isThereAnyUpdatesAvailable(CachePolicy cachePolicy) {
        return createSingle(() -> {
            // reduce does not stop early, so every package is resolved (and may be fetched) even
            // after one has returned true.
            Boolean anyAvailable = Config.PACKAGE_LIST.stream()
                    .map(packageName -> {
                        AppVersion installedAppVersion = appVersionRepository.getInstalledAppVersion(packageName);
                        LatestAppVersion latestAppVersion;

                        switch (cachePolicy) {
                            case UseCacheOnly:
                                // This can be null when nothing is cached, and the null check
                                // below then counts the package as having no update.
                                latestAppVersion = appVersionRepository.getCachedLatestAppVersion(packageName);
                                break;
                            case UseCacheIfAvailable:
                            case DoNotUseCache:
                                if (cachePolicy == CachePolicy.DoNotUseCache) {
                                    appVersionRepository.invalidateCachedLatestAppVersion(packageName);
                                }
                                latestAppVersion = appVersionRepository.getLatestAppVersion(packageName);
                                // A missing package has version code -1, and the fallback latest
                                // version copies that code. So -1 on both sides means nothing
                                // could be resolved, and the whole check fails instead of
                                // returning false.
                                if (installedAppVersion.getVersionCode() == -1 &&
                                        latestAppVersion.getVersionCode() == -1) {
                                    throw new IllegalStateException("Couldn't get the latest version for " + packageName);
                                }
                                break;
                            default:
                                throw new IllegalStateException("Unexpected cache policy: " + cachePolicy);
                        }

                        return latestAppVersion != null &&
                                StandardVersionHelper.isUpdateAvailable(installedAppVersion, latestAppVersion);
                    })
                    .reduce(Boolean.FALSE, (a, b) -> a || b);

            return anyAvailable;
        }, exception -> Log.w("AppVersionInteractorImpl", "Failed to check update available", exception));
    }

    @Override
    public d_2 isThereAnyUpdatesAvailable() {
        return isThereAnyUpdatesAvailable(defaultCachePolicy);
    }

    /**
     * This resolves the versions the same way as isThereAnyUpdatesAvailable; only the final
     * comparison differs.
     */
    public d_2 isThereAnyUpdatesRequired(CachePolicy cachePolicy) {
        return createSingle(() -> {
            Boolean anyRequired = Config.PACKAGE_LIST.stream()
                    .map(packageName -> {
                        AppVersion installedAppVersion = appVersionRepository.getInstalledAppVersion(packageName);
                        LatestAppVersion latestAppVersion;

                        switch (cachePolicy) {
                            case UseCacheOnly:
                                latestAppVersion = appVersionRepository.getCachedLatestAppVersion(packageName);
                                break;
                            case UseCacheIfAvailable:
                            case DoNotUseCache:
                                if (cachePolicy == CachePolicy.DoNotUseCache) {
                                    appVersionRepository.invalidateCachedLatestAppVersion(packageName);
                                }
                                latestAppVersion = appVersionRepository.getLatestAppVersion(packageName);
                                if (installedAppVersion.getVersionCode() == -1 &&
                                        latestAppVersion.getVersionCode() == -1) {
                                    throw new IllegalStateException("Couldn't get the latest version for " + packageName);
                                }
                                break;
                            default:
                                throw new IllegalStateException("Unexpected cache policy: " + cachePolicy);
                        }

                        return latestAppVersion != null &&
                                StandardVersionHelper.isUpdateRequired(installedAppVersion, latestAppVersion);
                    })
                    .reduce(Boolean.FALSE, (a, b) -> a || b);

            return anyRequired;
        }, exception -> Log.w("AppVersionInteractorImpl", "Failed to check update required", exception));
    }

    @Override
    public d_2 isThereAnyUpdatesRequired() {
        return isThereAnyUpdatesRequired(defaultCachePolicy);
    }

    @Override
    public d_2 areAllAppsCompatible() {
        return createSingle(() -> {
            Log.d("AppVersionInteractorImpl", "Installed framework version: "
                    + appVersionRepository.getInstalledAppVersion("com.samsung.android.ruler"));

            Log.i("AppVersionInteractorImpl", "All apps are compatible");
            return true;
        }, exception -> Log.w("AppVersionInteractorImpl", "Failed to check compatibility", exception));
    }

    @Override
    public void printCachedLatestAppVersion(String tag, String packageName) {
        LatestAppVersion cachedLatestAppVersion = appVersionRepository.getCachedLatestAppVersion(packageName);
        if (cachedLatestAppVersion != null) {
            // The timestamp is shown as a local date because the repository judges cache freshness
            // by calendar day.
            Log.d(tag, "[Latest cache][" + Instant.ofEpochMilli(cachedLatestAppVersion.getFetchedTimestamp()).atZone(ZoneId.systemDefault()).toLocalDate() + "] " + packageName + ":" + cachedLatestAppVersion);
        } else {
            Log.d(tag, "[Latest cache] " + packageName + ": not cached");
        }
    }

    /**
     * Runs block on subscription and delivers one outcome: its value, an error for a null value,
     * or the thrown exception.
     */
    private <T> d_2 createSingle(Supplier<T> block, Consumer<Exception> onException) {
        return new b_2(emitter -> {
            q2.a_2 disposed = q2.a_2.DISPOSED;
            try {
                T result = block.get();
                a_2 createEmitter = (a_2) emitter;
                // Deliver the result only if the emitter has not been disposed yet
                if (createEmitter.get() != disposed) {
                    // getAndSet marks the emitter disposed before delivering, so a racing dispose
                    // or a second delivery sees the disposed state and is skipped.
                    n2.b_2 previous = (n2.b_2) createEmitter.getAndSet(disposed);
                    if (previous != disposed) {
                        f_2 downstream = createEmitter.h;
                        try {
                            if (result == null) {
                                downstream.c(new NullPointerException("onSuccess called with null. Null values are generally not allowed in 2.x operators and sources."));
                            } else {
                                downstream.d(result);
                            }
                        } finally {
                            // This runs even when the downstream call throws.
                            if (previous != null) {
                                previous.a();
                            }
                        }
                    }
                }
            } catch (Exception exception) {
                // The exception is always passed to onException, even when the emitter is already
                // disposed.
                onException.accept(exception);
                a_2 createEmitter = (a_2) emitter;
                // After disposal the error is only logged and is never delivered.
                if ((n2.b_2) createEmitter.get() == disposed) {
                    Log.d("AppVersionInteractorImpl", "Omitted error", exception);
                } else {
                    createEmitter.b(exception);
                }
            }
        });
    }
}

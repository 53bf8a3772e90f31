/*
 * Answers update questions for every package in Config.PACKAGE_LIST by pairing each installed
 * version with a latest version from the repository and comparing them with StandardVersionHelper.
 * Each check runs inside createSingle, so work starts only when the returned Single is subscribed,
 * and a thrown exception is logged and passed on as the Single's error. The CachePolicy decides
 * whether the latest version is read from cache alone, read or refreshed by the repository, or
 * refreshed after its cache entry is dropped. The no-argument variants use the policy given at
 * construction, UseCacheIfAvailable by default.
 */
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

import io.reactivex.Single;

public class AppVersionInteractorImpl implements AppVersionInteractor {
    private final AppVersionRepository appVersionRepository;
    /**
     * Policy used by the no-argument checks; it is set only in the constructor.
     */
    private CachePolicy defaultCachePolicy;

    public AppVersionInteractorImpl(AppVersionRepository appVersionRepository) {
        this(appVersionRepository, CachePolicy.UseCacheIfAvailable);
    }

    public AppVersionInteractorImpl(AppVersionRepository appVersionRepository, CachePolicy defaultCachePolicy) {
        this.appVersionRepository = appVersionRepository;
        this.defaultCachePolicy = defaultCachePolicy;
    }

    @Override
    public Single<Boolean> isThereAnyUpdatesAvailable(CachePolicy cachePolicy) {
        return createSingle(() -> {
            // reduce does not short-circuit, so every package is queried even after one yields
            // true, and an exception from any package fails the whole check; an empty package list
            // yields FALSE.
            Boolean anyAvailable = Config.PACKAGE_LIST.stream()
                    .map(packageName -> {
                        AppVersion installedAppVersion = appVersionRepository.getInstalledAppVersion(packageName);
                        LatestAppVersion latestAppVersion;

                        switch (cachePolicy) {
                            case UseCacheOnly:
                                // May be null when nothing is cached; no fetch happens and the -1
                                // check below is skipped under this policy.
                                latestAppVersion = appVersionRepository.getCachedLatestAppVersion(packageName);
                                break;
                            case UseCacheIfAvailable:
                            case DoNotUseCache:
                                // Dropping the entry first leaves getLatestAppVersion no cache, so
                                // it fetches again.
                                if (cachePolicy == CachePolicy.DoNotUseCache) {
                                    appVersionRepository.invalidateCachedLatestAppVersion(packageName);
                                }
                                latestAppVersion = appVersionRepository.getLatestAppVersion(packageName);
                                // The repository reports a missing package as code -1, and its
                                // fallback latest entry copies the installed code, so both being
                                // -1 means no source knew the package; the Single then errors
                                // instead of answering false.
                                if (installedAppVersion.getVersionCode() == -1 &&
                                        latestAppVersion.getVersionCode() == -1) {
                                    throw new IllegalStateException("Couldn't get the latest version for " + packageName);
                                }
                                break;
                            default:
                                throw new IllegalStateException("Unexpected cache policy: " + cachePolicy);
                        }

                        // A null cache entry under UseCacheOnly counts as no update for that
                        // package.
                        return latestAppVersion != null &&
                                StandardVersionHelper.isUpdateAvailable(installedAppVersion, latestAppVersion);
                    })
                    .reduce(Boolean.FALSE, (a, b) -> a || b);

            return anyAvailable;
        }, exception -> Log.w("AppVersionInteractorImpl", "Failed to check update available", exception));
    }

    @Override
    public Single<Boolean> isThereAnyUpdatesAvailable() {
        return isThereAnyUpdatesAvailable(defaultCachePolicy);
    }

    /**
     * Same flow as isThereAnyUpdatesAvailable, but each installed/latest pair is tested with
     * StandardVersionHelper.isUpdateRequired.
     */
    public Single<Boolean> isThereAnyUpdatesRequired(CachePolicy cachePolicy) {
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
    public Single<Boolean> isThereAnyUpdatesRequired() {
        return isThereAnyUpdatesRequired(defaultCachePolicy);
    }

    @Override
    public Single<Boolean> areAllAppsCompatible() {
        // Logs the installed framework version and emits true; the Single errors only if that
        // lookup throws.
        return createSingle(() -> {
            Log.d("AppVersionInteractorImpl", "Installed framework version: "
                    + appVersionRepository.getInstalledAppVersion("com.samsung.android.ruler"));

            Log.i("AppVersionInteractorImpl", "All apps are compatible");
            return true;
        }, exception -> Log.w("AppVersionInteractorImpl", "Failed to check compatibility", exception));
    }

    @Override
    public void printCachedLatestAppVersion(String tag, String packageName) {
        // Reads the cache only and never triggers a fetch; the fetch timestamp is printed as a
        // date in the system time zone.
        LatestAppVersion cachedLatestAppVersion = appVersionRepository.getCachedLatestAppVersion(packageName);
        if (cachedLatestAppVersion != null) {
            Log.d(tag, "[Latest cache][" + Instant.ofEpochMilli(cachedLatestAppVersion.getFetchedTimestamp()).atZone(ZoneId.systemDefault()).toLocalDate() + "] " + packageName + ":" + cachedLatestAppVersion);
        } else {
            Log.d(tag, "[Latest cache] " + packageName + ": not cached");
        }
    }

    /**
     * Wraps block in a Single that runs it on each subscription, on the subscribing thread.
     * onException runs for every failure, even after the subscriber has disposed; in that case the
     * error is only logged at debug level instead of being emitted.
     */
    private <T> Single<T> createSingle(Supplier<T> block, Consumer<Exception> onException) {
        return Single.create(emitter -> {
            try {
                T result = block.get();
                // Deliver the result only if the emitter has not been disposed yet; onSuccess
                // turns a null result into an error.
                if (!emitter.isDisposed()) {
                    emitter.onSuccess(result);
                }
            } catch (Exception exception) {
                onException.accept(exception);
                if (emitter.isDisposed()) {
                    Log.d("AppVersionInteractorImpl", "Omitted error", exception);
                } else {
                    emitter.onError(exception);
                }
            }
        });
    }
}

/*
 * Declares update checks that each return an RxJava Single, plus a CachePolicy choosing cache-only
 * reads, read-or-refresh, or a forced refetch.
 */
package com.samsung.android.ruler.main.update.interactor;

import io.reactivex.Single;

public interface AppVersionInteractor {
    enum CachePolicy {
        UseCacheOnly,
        UseCacheIfAvailable,
        DoNotUseCache
    }

    Single<Boolean> isThereAnyUpdatesAvailable(CachePolicy cachePolicy);

    Single<Boolean> isThereAnyUpdatesAvailable();

    Single<Boolean> isThereAnyUpdatesRequired();

    Single<Boolean> areAllAppsCompatible();

    void printCachedLatestAppVersion(String tag, String packageName);
}

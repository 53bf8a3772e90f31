package com.samsung.android.ruler.main.update.interactor;

import l2.d_2;

public interface AppVersionInteractor {
    /**
     * UseCacheOnly never fetches, and DoNotUseCache drops the stored latest version before
     * fetching.
     */
    enum CachePolicy {
        UseCacheOnly,
        UseCacheIfAvailable,
        DoNotUseCache
    }

    d_2 isThereAnyUpdatesAvailable(CachePolicy cachePolicy);

    d_2 isThereAnyUpdatesAvailable();

    d_2 isThereAnyUpdatesRequired();

    d_2 areAllAppsCompatible();

    void printCachedLatestAppVersion(String tag, String packageName);
}

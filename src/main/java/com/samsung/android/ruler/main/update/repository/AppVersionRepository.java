/*
 * Declares per-package access to installed versions and a latest-version cache that can be read
 * alone, read or refreshed, or dropped.
 */
package com.samsung.android.ruler.main.update.repository;

import com.samsung.android.ruler.main.update.data.AppVersion;
import com.samsung.android.ruler.main.update.data.LatestAppVersion;

public interface AppVersionRepository {
    LatestAppVersion getCachedLatestAppVersion(String packageName);

    AppVersion getInstalledAppVersion(String packageName);

    LatestAppVersion getLatestAppVersion(String packageName);

    void invalidateCachedLatestAppVersion(String packageName);
}

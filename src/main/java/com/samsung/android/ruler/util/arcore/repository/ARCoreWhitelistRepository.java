/*
 * Contract for getting a device's ARCore whitelist result, optionally from cache.
 */
package com.samsung.android.ruler.util.arcore.repository;

import com.samsung.android.ruler.util.arcore.data.ARCoreWhitelistResult;

public interface ARCoreWhitelistRepository {
    ARCoreWhitelistResult getWhitelistResult(boolean allowCache);
}

package com.samsung.android.ruler.util.arcore.interactor;

import io.reactivex.Single;

/**
 * The ARCore Whitelist Check interactor
 */
public interface ARCoreWhitelistInteractor {
    /**
     * Check whether the current device is whitelisted, using the cached result.
     * @return true if the current device is whitelisted, or false otherwise
     */
    default Single<Boolean> isWhitelisted() {
        // A caller that needs a fresh check must call isWhitelisted(false).
        return isWhitelisted(true /* getCachedResultUtilEnd */);
    }

    /**
     * Check whether the current device is whitelisted
     * @param getCachedResultUtilEnd if true, return the cached result, or false, return the new result
     * @return true if the current device is whitelisted or false otherwise
     */
    Single<Boolean> isWhitelisted(boolean getCachedResultUtilEnd);
}

/*
 * Answers the whitelist question by asking the repository inside an RxJava Single, passing the
 * caching flag straight through. The device counts as whitelisted only when the repository returns
 * a result whose status is Supported; a null result gives false.
 */
package com.samsung.android.ruler.util.arcore.interactor;

import android.util.Log;

import com.samsung.android.ruler.util.arcore.data.ARCoreWhitelistResult;
import com.samsung.android.ruler.util.arcore.repository.ARCoreWhitelistRepository;

import io.reactivex.Single;

import java.util.function.Supplier;

public class ARCoreWhitelistInteractorImpl implements ARCoreWhitelistInteractor {
    private static final String TAG = ARCoreWhitelistInteractorImpl.class.getSimpleName();

    private final ARCoreWhitelistRepository repository;

    public ARCoreWhitelistInteractorImpl(ARCoreWhitelistRepository repository) {
        this.repository = repository;
    }

    @Override
    public Single<Boolean> isWhitelisted(boolean getCachedResultUtilEnd) {
        return createSingle(() -> {
            final ARCoreWhitelistResult result = repository.getWhitelistResult(getCachedResultUtilEnd);
            return result != null && ARCoreWhitelistResult.Status.Supported.equals(result.getStatus());
        });
    }

    private static <T> Single<T> createSingle(Supplier<T> supplier) {
        // The supplier runs each time the Single is subscribed, not when isWhitelisted is called.
        // An exception goes to onError unless the subscriber has already disposed, in which case
        // it is only logged.
        return Single.create(emitter -> {
            try {
                emitter.onSuccess(supplier.get());
            } catch (Exception e) {
                if (!emitter.isDisposed()) {
                    emitter.onError(e);
                } else {
                    Log.d(TAG, "Omitted error", e);
                }
            }
        });
    }
}

/*
 * Lifecycle contract for presenters: start and stop their subscriptions.
 */
package com.samsung.android.ruler.util.mvp.base.contract;

public interface BasePresenter {
    void subscribe();
    void unsubscribe();
}

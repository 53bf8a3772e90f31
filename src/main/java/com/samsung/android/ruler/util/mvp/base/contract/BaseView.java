/*
 * Contract for views that receive their presenter through injection.
 */
package com.samsung.android.ruler.util.mvp.base.contract;

public interface BaseView<PresenterType> {

    void setPresenter(PresenterType presenter);
}

package com.samsung.android.ruler.util.mvp.base.interactor;

/**
 * Marker interface to represent all Interactor classes in mvp framework
 */
public interface Interactor {
}

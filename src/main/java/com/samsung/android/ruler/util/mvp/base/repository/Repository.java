package com.samsung.android.ruler.util.mvp.base.repository;

/**
 * Marker interface to represent all Repository classes in mvp framework
 */
public interface Repository {
}

package com.samsung.android.ruler.main.ui;

/**
 * Host hook for the action bar: true shows the navigate-up button and hides the close button,
 * false the other way round.
 */
public interface IActionbarCallback {
    void setVisibleNavigateUpButtonGoneCloseButton(boolean isVisible);
}

package com.samsung.android.ruler.main.precondition.IntroPage.util;

/**
 * Told by CustomScrollView whether its content is scrolled to the top or to the end.
 */
public interface BottomReachedCallbackInterface {
    void onTopReached();

    void isNotTop();

    void onBottomReached();

    void isNotBottom();
}

package com.samsung.android.ruler.main.precondition.IntroPage.util;

/**
 * The screen hosting an intro page.
 */
public interface PreconditionListener {
    void callSuperBackPressed();

    /**
     * Called when the page is done; code 2 means the permission intro page was accepted.
     */
    void onFinish(int code);
}

/*
 * Initializes the logging utility with this application's context once, when the app process
 * creates the application.
 */
package com.samsung.android.ruler;

import android.app.Application;

import com.samsung.android.ruler.main.logging.SALogUtil;

public class RulerApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        SALogUtil.init(this);
    }
}

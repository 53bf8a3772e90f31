package com.samsung.android.ruler;

import analyticsconfig.SAConfiguration;

import analytics.SAUtil;

import android.app.Application;
import android.util.Log;

public class RulerApplication extends Application {
    @Override
    public final void onCreate() {
        super.onCreate();
        // Runs once per process before any activity is created, so analytics is configured before
        // the first screen can report events.
        SAConfiguration configuration = new SAConfiguration();
        configuration.mode = -1;
        configuration.enabled = true;
        SAUtil.setConfiguration(this, configuration);
        Log.d("SAUtil", "init: setSAConfiguration");
    }
}

package com.samsung.android.ruler.main;

import android.os.Bundle;
import android.util.Log;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.precondition.PreConditionUtil;

import base.BaseCompatActivity;

/**
 * The measuring screen, and the app's entry point. It opens only when every launch check passes;
 * otherwise PreConditionCheckActivity takes over and this screen closes.
 */
public class rulerPreviewActivity extends BaseCompatActivity {
    private static final String TAG = "rulerPreviewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!PreConditionUtil.checkCondtions(this, getIntent())) {
            Log.d(TAG, "onCreate : launch checks handed over");
            finish();
            return;
        }
        setContentView(R.layout.activity_ruler_preview);
    }
}

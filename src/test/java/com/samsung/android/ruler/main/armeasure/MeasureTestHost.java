package com.samsung.android.ruler.main.armeasure;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.samsung.android.ruler.main.ui.IActionbarCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts MeasureArFragment as the main screen does and records what the fragment asks of it.
 */
public class MeasureTestHost extends FragmentActivity
        implements MeasureArFragment.MeasureArCallback, IActionbarCallback {
    final List<String> calls = new ArrayList<>();
    MeasureArFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setId(android.R.id.content + 1);
        setContentView(root);
        fragment = new MeasureArFragment();
        fragment.init(this);
        fragment.setCallback(this);
        fragment.setActionBarCallback(this);
        getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
    }

    @Override public void clickCapture() { calls.add("clickCapture"); }
    @Override public void clickRescan() { calls.add("clickRescan"); }
    @Override public void addPoint() { calls.add("addPoint"); }
    @Override public void BasicMeasurementMode() { calls.add("BasicMeasurementMode"); }
    @Override public void HeightMeasurementMode() { calls.add("HeightMeasurementMode"); }
    @Override public void startRender() { calls.add("startRender"); }
    @Override public void stopRender() { calls.add("stopRender"); }
    @Override public void setMeasureUnit(boolean isUnit) { calls.add("setMeasureUnit " + isUnit); }
    @Override public void setVisibleNavigateUpButtonGoneCloseButton(boolean isVisible) { calls.add("navigateUp " + isVisible); }
}

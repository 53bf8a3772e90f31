package com.samsung.android.ruler.main.armeasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.struct.rulerInfo;
import com.samsung.android.ruler.util.smarttips.service.SmartTips4Ruler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MeasureArFragmentTest {

    /** One engine update as the main screen feeds it: meters, tracking, search-human. */
    private static void update(MeasureTestHost host, float meters, boolean tracking, boolean searchHuman) {
        rulerInfo.createInstance(host).setMeasureResults(
                new MeasureResults(meters, tracking, MeasureUnit.getMeasureUnit(host), searchHuman));
        host.fragment.updateMeasurement();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static MeasureTestHost scanned() {
        MeasureTestHost host = Robolectric.buildActivity(MeasureTestHost.class).setup().get();
        idle();
        update(host, 1.234f, false, false);
        update(host, 1.234f, true, false);
        return host;
    }

    private static View view(MeasureTestHost host, int id) {
        return host.fragment.getView().findViewById(id);
    }

    private static String distance(MeasureTestHost host) {
        return ((TextView) view(host, R.id.measure_distance_text)).getText().toString();
    }

    private static void tap(View v, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, v.getHeight() / 2f, 0));
    }

    @Test
    public void scanGuideUntilTrackingThenDistanceInCm() {
        MeasureTestHost host = Robolectric.buildActivity(MeasureTestHost.class).setup().get();
        update(host, 1.234f, false, false);
        assertEquals(View.VISIBLE, view(host, R.id.measure_scan_guide_layout).getVisibility());
        assertEquals(View.INVISIBLE, view(host, R.id.measure_bottomcontroller_layout).findViewById(R.id.measure_add_button).getVisibility());

        update(host, 1.234f, true, false);
        assertEquals(View.INVISIBLE, view(host, R.id.measure_scan_guide_layout).getVisibility());
        assertEquals(View.VISIBLE, view(host, R.id.measure_add_button).getVisibility());
        assertEquals(View.VISIBLE, view(host, R.id.measure_height).getVisibility());
        assertEquals(View.VISIBLE, view(host, R.id.measure_distance_text).getVisibility());
        assertEquals("123 cm", distance(host));
        assertTrue(host.calls.contains("startRender"));

        // The add-point tip pops up on the first scan only.
        idle();
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip != null && tip.isShowing());
        assertTrue(SmartTips4Ruler.isSmartTips(host));
        tip.dismiss();
        scanned();
        idle();
        assertTrue(tip == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void unitSwitchTapShowsInchAndIsSaved() {
        MeasureTestHost host = scanned();
        View unitSwitch = view(host, R.id.measure_unit_switch);
        host.calls.clear();
        tap(unitSwitch, unitSwitch.getWidth() * 0.75f);
        idle();
        assertEquals(Arrays.asList("setMeasureUnit false"), host.calls);
        update(host, 1.234f, true, false);
        assertEquals("48.6 inch", distance(host));

        MeasureTestHost next = scanned();
        assertTrue(next.calls.contains("setMeasureUnit false"));
        assertEquals("48.6 inch", distance(next));
        tap(view(next, R.id.measure_unit_switch), unitSwitch.getWidth() * 0.25f);
        idle();
        assertTrue(MeasureUnit.getMeasureUnit(next));
    }

    @Test
    public void addPointStartsThenEndsALine() {
        MeasureTestHost host = scanned();
        host.calls.clear();
        view(host, R.id.measure_add_button).performClick();
        assertEquals("Start point added", ShadowToast.getTextOfLatestToast());
        view(host, R.id.measure_add_button).performClick();
        assertEquals("End point added", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("addPoint", "addPoint"), host.calls);
    }

    @Test
    public void noTargetDimsAddPoint() {
        MeasureTestHost host = scanned();
        update(host, 0.0005f, true, false);
        View add = view(host, R.id.measure_add_button);
        assertEquals(0.2f, add.getAlpha(), 0f);
        assertFalse(add.hasOnClickListeners());
        assertEquals(View.INVISIBLE, view(host, R.id.measure_distance_text).getVisibility());
        assertEquals(View.VISIBLE, view(host, R.id.measure_condition_check_txt).getVisibility());
        update(host, 0.0005f, true, true);
        assertEquals(View.INVISIBLE, view(host, R.id.measure_condition_check_txt).getVisibility());
        update(host, 0.5f, true, false);
        assertTrue(add.hasOnClickListeners());
        assertEquals(View.INVISIBLE, view(host, R.id.measure_condition_check_txt).getVisibility());
    }

    @Test
    public void rescanThenLostTrackingPlaysRescanAndShowsDistanceAgain() {
        MeasureTestHost host = scanned();
        host.calls.clear();
        view(host, R.id.measure_reset_button).performClick();
        assertEquals(Arrays.asList("clickRescan"), host.calls);

        update(host, 1.5f, false, false);
        assertEquals(View.VISIBLE, view(host, R.id.measure_scan_fail_txt).getVisibility());
        assertEquals(View.INVISIBLE, view(host, R.id.measure_distance_text).getVisibility());
        idle();
        assertEquals(View.VISIBLE, view(host, R.id.measure_scanAnimation).getVisibility());
        update(host, 1.5f, true, false);
        assertEquals(View.INVISIBLE, view(host, R.id.measure_distance_text).getVisibility());
        idle();
        update(host, 1.5f, true, false);
        assertEquals(View.VISIBLE, view(host, R.id.measure_distance_text).getVisibility());
        assertEquals("150 cm", distance(host));
        assertEquals(Arrays.asList("clickRescan", "stopRender", "startRender"), host.calls);
    }

    @Test
    public void heightModeThenPauseResetsTheFlow() {
        ActivityController<MeasureTestHost> controller = Robolectric.buildActivity(MeasureTestHost.class).setup();
        MeasureTestHost host = controller.get();
        update(host, 1.234f, true, false);
        host.calls.clear();
        view(host, R.id.measure_height).performClick();
        assertEquals(Arrays.asList("HeightMeasurementMode", "navigateUp false"), host.calls);
        assertEquals(View.INVISIBLE, view(host, R.id.measure_height).getVisibility());

        host.calls.clear();
        controller.pause();
        assertEquals(Arrays.asList("BasicMeasurementMode", "navigateUp true"), host.calls);
        assertEquals(View.INVISIBLE, view(host, R.id.measure_add_button).getVisibility());
        assertEquals(View.INVISIBLE, view(host, R.id.measure_distance_text).getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, view(host, R.id.measure_scan_guide_layout).getVisibility());
        assertEquals(View.INVISIBLE, view(host, R.id.measure_height).getVisibility());
    }

    @Test
    public void captureIgnoresClicksUntilAfterWork() {
        MeasureTestHost host = scanned();
        host.calls.clear();
        view(host, R.id.measure_capture_button).performClick();
        assertEquals("Captured", ShadowToast.getTextOfLatestToast());
        view(host, R.id.measure_add_button).performClick();
        view(host, R.id.measure_capture_button).performClick();
        assertEquals(Arrays.asList("clickCapture"), host.calls);
        host.fragment.runAfterWork();
        view(host, R.id.measure_capture_button).performClick();
        assertEquals(Arrays.asList("clickCapture", "clickCapture"), host.calls);
    }
}

/*
 * Drives ARRulerFragment under Robolectric without a GL thread: host() adds it to a bare
 * FragmentActivity and starts its surface's renderer by hand, and frame() then stands in for each
 * camera frame by calling onDrawFrame and idling the main looper so that posted callbacks reach
 * the recording Callback. The camera pose set through Session.setCameraPose before a frame decides
 * what the aim ray hits, so the heights and sideways steps passed to standAt become the depths and
 * line lengths the tests assert. setUp restores process-wide state before every test, and the
 * shadow classes give the overlay a canvas to draw into.
 */
package com.arcsoft.measure.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import com.arcsoft.libarruler.fragment.views.RenderSurfaceView;
import com.arcsoft.libarruler.parameters.ArcSoftARMeasureInfo;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.samsung.android.ruler.FreshProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowCanvasSurfaceView.GL.class})
public class ARRulerFragmentTest {
    /** Camera looking straight down at the floor. */
    private static final float[] LOOKING_DOWN = {(float) -Math.sqrt(0.5), 0f, 0f, (float) Math.sqrt(0.5)};

    // One recorder per test: JUnit makes a new test instance for each test method, so the lists
    // start empty every time.
    private final Callback callback = new Callback();
    // Both fields are set by host(); frame() and measureInfo() use them, so every test calls
    // host() first.
    private ARRulerFragment fragment;
    private GLSurfaceView.Renderer renderer;

    // Keeps events and errors in arrival order so tests can compare positions, voice output as
    // "index:mode" strings and the last screenshot's bytes; the other callbacks are ignored.
    private static class Callback implements IARRulerFragmentAPI.IARRulerFragmentCallback {
        final List<Integer> events = new ArrayList<>();
        final List<Integer> errors = new ArrayList<>();
        final List<String> voice = new ArrayList<>();
        byte[] screenshot;

        @Override public void onError(int errorCode) { errors.add(errorCode); }
        @Override public void onEvent(int eventCode) { events.add(eventCode); }
        @Override public void showAddButtonToast() { }
        @Override public void RunVoiceAssistant(int i, String mode, String arg1, String arg2, String arg3) { voice.add(i + ":" + mode); }
        @Override public void onScreenshotTaken(byte[] data) { screenshot = data; }
        @Override public void RestartFinishTimer() { }
    }

    // Places the camera at (x, height, 0) turned -90 degrees about x, so its aim ray meets the
    // floor height metres below; the pose takes effect at the next frame.
    private void standAt(float x, float height) {
        Session.setCameraPose(new Pose(new float[]{x, height, 0f}, LOOKING_DOWN));
    }

    private void host() {
        host(IARRulerFragmentAPI.MODE_RGB_MOTION_DEPTH);
    }

    /** Adds the fragment as a host does, then starts its GL surface by hand. */
    private void host(int cameraMode) {
        // setup() takes the activity to resumed, so the commitNow below can attach the fragment's
        // view at once.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The container needs an id for the fragment transaction to target.
        root.setId(View.generateViewId());
        activity.setContentView(root);
        fragment = new ARRulerFragment();
        fragment.setFragmentCallback(callback);
        // Only the camera mode differs between tests; the other arguments stay null or zero.
        fragment.init(null, 0, 0, 0, null, 0, 0, cameraMode);
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commitNow();
        // Runs the main-thread work posted while the fragment attached, before the surface is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        GLSurfaceView surface = ARRulerFragment.getGLSurfaceView(fragment);
        // GLSurfaceView keeps its renderer in the private mRenderer field; with the GL shadow no
        // thread calls it, so the test calls created, changed and then draw in the order the GL
        // thread would.
        renderer = ReflectionHelpers.getField(surface, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
        // Aims at the surface's centre, so the point added is the one under the middle of the
        // screen.
        fragment.updateCenterAimingPoint(surface.getWidth() / 2f, surface.getHeight() / 2f);
    }

    // Drawing alone is not enough: the idle lets events posted to the main thread reach the
    // callback before a test asserts on them.
    private void frame() {
        renderer.onDrawFrame(null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() throws Exception {
        // Starts from a fresh update repository and rotation setting, then at the default 1.2 m
        // above the floor.
        FreshProcess.reset();
        standAt(0f, 1.2f);
        // The overlay counts pinned lines in a static, which outlives a test's fragment; each test
        // starts as a fresh process would.
        RenderSurfaceView.iLineCount = 0;
    }

    private ArcSoftARMeasureInfo measureInfo() {
        // Reads the fragment's private measure info; linesInfo in it is null when no line exists.
        return ReflectionHelpers.getField(fragment, "mARMeasureInfo");
    }

    /** First point under the camera at x = 0, second after stepping 0.2 m along x. */
    private void measureLine() {
        // A frame before each add gives the fragment a current aim hit; the two closing frames
        // give it further draw calls after the second point before the test reads the results.
        frame();
        fragment.addRulerPoint();
        frame();
        standAt(0.2f, 1.2f);
        frame();
        fragment.addRulerPoint();
        frame();
        frame();
    }

    @Test
    public void frameReportsTrackingAndCentreDistanceFollowingHeight() {
        host();
        frame();
        // Looking straight down from 1.2 m, the centre distance is the height: 1.2, and 0.8 after
        // the camera drops to 0.8 m.
        assertTrue(fragment.hasMotionTracking());
        assertTrue(callback.events.contains(IARRulerFragmentAPI.EVENT_UPDATE_DEPTH));
        assertEquals(1.2f, fragment.getCurrentDepth(), 1e-3f);

        standAt(0f, 0.8f);
        frame();
        assertEquals(0.8f, fragment.getCurrentDepth(), 1e-3f);
        assertTrue(callback.errors.isEmpty());
    }

    @Test
    public void twoPointsGiveALineBetweenTheFloorPoints() {
        host();
        measureLine();

        int first = callback.events.indexOf(IARRulerFragmentAPI.EVENT_FIRST_LINE_POINT);
        // indexOf gives -1 when an event is missing: if the second never came, first < -1 is false
        // and the check fails, as it does if it came first.
        assertTrue(first >= 0 && first < callback.events.indexOf(IARRulerFragmentAPI.EVENT_SECOND_LINE_POINT));
        ArcSoftARMeasureInfo.ArcSoftARLineInfo[] lines = measureInfo().linesInfo;
        assertEquals(1, lines.length);
        assertTrue(lines[0].pinned);
        // The points lie at x = 0 and x = 0.2 on the same floor, so the pinned line is 0.2 m long.
        assertEquals(0.2f, lines[0].length, 1e-3f);
        // The second point is under the aim, the first 0.2 m to its left on screen.
        assertEquals(0f, lines[0].vertexXY[2], 1e-3f);
        assertTrue(lines[0].vertexXY[0] < -0.1f);
    }

    @Test
    public void resetObjectsClearsTheLine() {
        host();
        measureLine();
        // The frame after the reset lets the fragment apply it before linesInfo is read.
        fragment.resetObjects();
        frame();
        assertNull(measureInfo().linesInfo);

        // The next point starts a new line.
        callback.events.clear();
        // No frame comes before this add; the aim from the frame after the reset is used.
        fragment.addRulerPoint();
        frame();
        assertTrue(callback.events.contains(IARRulerFragmentAPI.EVENT_FIRST_LINE_POINT));
    }

    @Test
    public void pointWithoutFloorUnderTheAimIsNotAdded() {
        host();
        // Looking straight ahead, the aim ray never meets the floor.
        Session.setCameraPose(new Pose(new float[]{0f, 1.2f, 0f}, new float[]{0f, 0f, 0f, 1f}));
        // The identity rotation (0, 0, 0, 1) keeps the camera level, so the aim stays parallel to
        // the floor.
        frame();
        fragment.addRulerPoint();
        frame();
        // Tracking holds, so the point is refused for the missing floor hit and not for lost
        // tracking.
        assertTrue(fragment.hasMotionTracking());
        assertFalse(callback.events.contains(IARRulerFragmentAPI.EVENT_FIRST_LINE_POINT));
        assertNull(measureInfo().linesInfo);
    }

    @Test
    public void screenshotEndsInJpegBytes() {
        host();
        measureLine();
        fragment.takeScreenshot();
        frame();

        assertTrue(callback.events.contains(IARRulerFragmentAPI.SCREENSHOT_DONE));
        // Only the first two bytes are compared, against the JPEG start-of-image marker; the rest
        // of the image is not checked.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{callback.screenshot[0], callback.screenshot[1]});
    }

    @Test
    public void inchUnitChangesTheLabel() {
        host();
        // The unit is set before measuring, so the label is produced in inches: 0.2 m is 20 cm,
        // and 20 / 2.54 = 7.874, kept as 7.8.
        fragment.setMeasureUnitSi(false);
        assertFalse(fragment.getMeasureUnitSi());
        measureLine();
        // 20 cm is 7.87 in, cut to one decimal.
        assertTrue(callback.voice.contains("0:7.8in"));

        fragment.setMeasureUnitSi(true);
        assertTrue(fragment.getMeasureUnitSi());
    }

    @Test
    public void engineRefusingItsConfigurationReportsError3() {
        host();
        // ToF mode with a calibration that is only its 8-byte header.
        fragment.init(null, 0, 0, 0, ByteBuffer.allocate(8), 1, 0, IARRulerFragmentAPI.MODE_RGB_TOF);
        // This frame runs with the new configuration: the test expects the calibration error, no
        // engine and a centre distance of 0.
        frame();
        assertTrue(callback.errors.contains(IARRulerFragmentAPI.ERROR_FAIL_INVALID_CALIBRATION));
        assertNull(ARRulerFragment.getMeasureEngine(fragment));
        assertEquals(0f, fragment.getCurrentDepth(), 0f);
    }

    @Test
    public void leavingAfterTheDepthCameraFailedToOpenReleasesItsThread() {
        // No depth camera here, so the open fails and the fragment stops the camera at once.
        host(IARRulerFragmentAPI.MODE_RGB_TOF);
        // commitNow runs the fragment's teardown synchronously, so the thread check below sees its
        // result.
        fragment.getParentFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Every live thread in the process is inspected; any still-running thread named
        // CameraBackground fails the test.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            assertFalse(thread.isAlive() && thread.getName().equals("CameraBackground"));
        }
    }
}

/*
 * Drives the ruler's measuring screen end to end under Robolectric. Each test launches the
 * activity, takes the engine fragment's GL renderer out of its surface view and calls it by hand,
 * so each frame() is one engine update followed by three seconds of main-looper time. The static
 * camera pose in Session decides what the engine sees; standAt and aim rewrite it between frames.
 * The tests then check the screen's text, toasts, spoken events, saved files and started intents.
 * setUp clears process-wide state, grants the permissions and puts the camera 1.2 m above the
 * origin looking down, and launch must run before frame, click, distance and lines, which read the
 * fields it sets.
 */
package com.samsung.android.ruler.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;

import com.arcsoft.libarruler.fragment.views.RenderSurfaceView;
import com.arcsoft.libarruler.parameters.ArcSoftARMeasureInfo;
import com.arcsoft.measure.fragment.ARRulerFragment;
import com.arcsoft.measure.fragment.ShadowCanvasSurfaceView;
import com.google.ar.core.Pose;
import com.google.ar.core.Session;
import com.samsung.android.ruler.FreshProcess;
import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.armeasure.MeasureArFragment;
import com.samsung.android.ruler.main.help.HelpTipsActivity;
import com.samsung.android.ruler.main.setting.SettingsActivity;
import com.samsung.android.ruler.main.armeasure.MeasureResults;
import com.samsung.android.ruler.struct.rulerInfo;
import com.samsung.android.ruler.util.smarttips.SmartTipsPreference;
import com.samsung.android.ruler.util.files.VIFiePath;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaStore;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The measuring screen as the launcher opens it, with the permissions granted. The engine's frames
 * are driven by hand through its GL renderer (no GL thread runs here); the stand-in device camera
 * looks straight down at the floor from 1.2 m.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowCanvasSurfaceView.class, ShadowCanvasSurfaceView.GL.class})
public class MeasuringScreenTest {
    // Rotation quaternion in x, y, z, w order: minus 90 degrees about the x axis, which turns the
    // camera's forward -Z axis to -Y, straight down. From 1.2 m up this puts the floor 1.2 m away,
    // which is the 120 cm reading the tests expect.
    private static final float[] LOOKING_DOWN = {(float) -Math.sqrt(0.5), 0f, 0f, (float) Math.sqrt(0.5)};

    private ActivityController<rulerPreviewActivity> controller;
    private rulerPreviewActivity activity;
    private ARRulerFragment engine;
    private GLSurfaceView.Renderer renderer;

    @Before
    public void setUp() throws Exception {
        FreshProcess.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES");
        // Session.setCameraPose is static, so the pose left by an earlier test's aim or standAt is
        // replaced here before anything is launched.
        standAt(0f);
        // As in a new process, too: no lines or heights counted, no tip preferences held.
        RenderSurfaceView.iLineCount = 0;
        RenderSurfaceView.iHumanCount = 0;
        // Dropping the static instance keeps tip state held by an earlier test out of this one,
        // since the tip test needs the tip to count as never shown.
        ReflectionHelpers.setStaticField(SmartTipsPreference.class, "mInstance", null);
    }

    // Moves the camera sideways along x while keeping the 1.2 m height and the downward look, so
    // the floor point under the aim moves by the same x. A start point at 0 followed by
    // standAt(0.2f) makes a 0.2 m (20 cm) line.
    private static void standAt(float x) {
        Session.setCameraPose(new Pose(new float[]{x, 1.2f, 0f}, LOOKING_DOWN));
    }

    // Places the camera at the origin, 1.2 m up, pitched about x by the given degrees, with the
    // quaternion (sin(θ/2), 0, 0, cos(θ/2)). Zero looks straight ahead and negative tilts down;
    // -14.93 degrees, which is atan2(1.2, 4.5), aims at the floor 4.5 m ahead.
    private static void aim(double pitchDegrees) {
        double half = Math.toRadians(pitchDegrees) / 2;
        Session.setCameraPose(new Pose(new float[]{0f, 1.2f, 0f}, new float[]{(float) Math.sin(half), 0f, 0f, (float) Math.cos(half)}));
    }

    // setup() runs create, start and resume and makes the activity visible, and idle lets posted
    // work settle. The engine fragment is then found by its tag, and its renderer is read from the
    // surface's mRenderer field. onSurfaceCreated and onSurfaceChanged get null GL objects because
    // no GL context exists, and they run here so every later onDrawFrame follows them.
    private void launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        controller = Robolectric.buildActivity(rulerPreviewActivity.class, intent).setup();
        activity = controller.get();
        idle();
        engine = (ARRulerFragment) activity.getSupportFragmentManager().findFragmentByTag("ARRulerFragment");
        GLSurfaceView surface = ARRulerFragment.getGLSurfaceView(engine);
        renderer = ReflectionHelpers.getField(surface, "mRenderer");
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, surface.getWidth(), surface.getHeight());
    }

    // Runs onDrawFrame on the test thread, then gives the main looper three seconds so the UI
    // changes that the frame posts are applied before any assertion.
    private void frame() {
        renderer.onDrawFrame(null);
        idle();
    }

    // idleFor advances Robolectric's paused main-looper clock by three seconds and runs every task
    // due in that span, delayed posts included.
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    // Draws a frame after the click, so an effect that shows only on the next engine frame is
    // already in place when the test looks.
    private void click(int id) {
        view(id).performClick();
        frame();
    }

    // Any visibility other than VISIBLE yields null, so null means no reading is on screen.
    private String distance() {
        TextView text = (TextView) view(R.id.measure_distance_text);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    // Reads the engine's measurement record by reflection. linesInfo is null after a reset, as the
    // rescan test checks, so callers that index it must have added a point first.
    private ArcSoftARMeasureInfo.ArcSoftARLineInfo[] lines() {
        ArcSoftARMeasureInfo info = ReflectionHelpers.getField(engine, "mARMeasureInfo");
        return info.linesInfo;
    }

    // Turns the accessibility manager on so its shadow records the events the screen sends. The
    // tests call this before launch, so the screen is built with a screen reader present.
    private static AccessibilityManager screenReader() {
        AccessibilityManager accessibility = (AccessibilityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ACCESSIBILITY_SERVICE);
        shadowOf(accessibility).setEnabled(true);
        return accessibility;
    }

    // Checks every recorded event rather than only the latest, because other announcements can
    // follow. getText() returns a list, and its toString wraps the text in brackets, for example
    // [20cm].
    private static boolean spoken(AccessibilityManager accessibility, String text) {
        boolean announced = false;
        for (AccessibilityEvent event : shadowOf(accessibility).getSentAccessibilityEvents()) {
            announced |= event.getText().toString().equals(text);
        }
        return announced;
    }

    // Taps the unit switch at a fraction of its width and at mid-height, sending a down event and
    // an up event 50 ms apart, then idles. In these tests a tap at 0.75 selects inches and a tap
    // at 0.25 selects centimetres.
    private void tapUnitSwitch(float atWidth) {
        View unitSwitch = view(R.id.measure_unit_switch);
        long t = SystemClock.uptimeMillis();
        float x = unitSwitch.getWidth() * atWidth, y = unitSwitch.getHeight() / 2f;
        unitSwitch.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        unitSwitch.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    @Test
    public void scanGuideThenDistanceInCmThenInchAfterTheSwitchKeptForTheNextStart() {
        launch();
        assertEquals(View.VISIBLE, view(R.id.measure_scan_guide_layout).getVisibility());
        assertNull(distance());

        frame();
        assertEquals(View.INVISIBLE, view(R.id.measure_scan_guide_layout).getVisibility());
        // The floor 1.2 m straight below reads as 120 cm.
        assertEquals("120 cm", distance());

        tapUnitSwitch(0.75f);
        frame();
        // 120 / 2.54 = 47.24, shown to one decimal as 47.2 inch.
        assertEquals("47.2 inch", distance());
        assertFalse(engine.getMeasureUnitSi());

        // Destroying the activity and launching it again shows that the unit choice outlives the
        // activity.
        controller.pause().stop().destroy();
        launch();
        frame();
        assertEquals("47.2 inch", distance());
        assertFalse(engine.getMeasureUnitSi());
        tapUnitSwitch(0.25f);
        frame();
        assertEquals("120 cm", distance());
    }

    @Test
    public void addPointStartAndEndPutsALineWithItsLength() {
        AccessibilityManager accessibility = screenReader();
        launch();
        frame();
        // The start point is placed on the floor straight below x = 0.
        click(R.id.measure_add_button);
        assertEquals("Start point added", ShadowToast.getTextOfLatestToast());
        // Moving 0.2 m along x stretches the open line to the new aim point.
        standAt(0.2f);
        frame();
        click(R.id.measure_add_button);
        assertEquals("End point added", ShadowToast.getTextOfLatestToast());
        frame();

        assertEquals(1, lines().length);
        assertTrue(lines()[0].pinned);
        // Length is in metres: 0.2 m, read out as 20cm.
        assertEquals(0.2f, lines()[0].length, 1e-3f);
        // The engine reads the length out through the screen.
        assertTrue(spoken(accessibility, "[20cm]"));
    }

    @Test
    public void rescanClearsTheLineAndMeasuresAgain() {
        launch();
        frame();
        click(R.id.measure_add_button);
        standAt(0.2f);
        frame();
        click(R.id.measure_add_button);
        assertEquals(1, lines().length);

        // The reset sets linesInfo back to null and returns to the live 120 cm reading.
        click(R.id.measure_reset_button);
        assertNull(lines());
        assertEquals("120 cm", distance());
        click(R.id.measure_add_button);
        assertEquals("Start point added", ShadowToast.getTextOfLatestToast());
        // The new start point begins a line that is not pinned until its end point is added.
        assertFalse(lines()[0].pinned);
    }

    @Test
    public void heightModeSwitchesTheEngineAndCloseSwitchesBack() {
        launch();
        frame();
        Toolbar toolbar = (Toolbar) view(R.id.ruler_preview_toolbar);
        click(R.id.measure_height);
        assertTrue(ARRulerFragment.isHumanDetectMode(engine));
        assertEquals(View.INVISIBLE, view(R.id.measure_height).getVisibility());
        assertTrue(toolbar.getMenu().findItem(R.id.menu_ruler_preview_close).isVisible());
        // Masking with DISPLAY_HOME_AS_UP isolates that one flag; zero means the up arrow is off.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // onOptionsItemSelected returns true when it handles the item. The close item leaves
        // height mode, shows the height button again, hides itself and restores the up arrow.
        assertTrue(activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.menu_ruler_preview_close)));
        idle();
        assertFalse(ARRulerFragment.isHumanDetectMode(engine));
        assertEquals(View.VISIBLE, view(R.id.measure_height).getVisibility());
        assertFalse(toolbar.getMenu().findItem(R.id.menu_ruler_preview_close).isVisible());
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
    }

    @Test
    public void heightFromTheFeetUpToTheHeadIsMeasuredAndSpoken() {
        AccessibilityManager accessibility = screenReader();
        launch();
        frame();
        click(R.id.measure_height);
        // The feet, 4.5 m ahead on the floor, then the head 1.8 m above them, both in view.
        aim(-Math.toDegrees(Math.atan2(1.2, 4.5)));
        frame();
        click(R.id.measure_add_button);
        // Tilting up by atan2(0.6, 4.5), about 7.6 degrees, aims 0.6 m above the 1.2 m eye height
        // at 4.5 m ahead, so the head is 1.8 m above the feet.
        aim(Math.toDegrees(Math.atan2(0.6, 4.5)));
        frame();
        // Between the two taps the engine is searching for the head.
        assertTrue(engine.getIsSearchHuman());
        click(R.id.measure_add_button);
        frame();

        ArcSoftARMeasureInfo info = ReflectionHelpers.getField(engine, "mARMeasureInfo");
        assertEquals(1, info.humanHeightsInfo.length);
        // After the second tap the head search is over, and the height of 1.8 m is read out as
        // 180cm.
        assertFalse(info.humanHeightsInfo[0].inSearchHumanHead);
        assertEquals(1.8f, info.humanHeightsInfo[0].length, 1e-3f);
        assertTrue(spoken(accessibility, "[180cm]"));
    }

    @Test
    public void captureSavesAJpegAndShowsItsThumbnail() throws Exception {
        // Robolectric's media store decodes no pictures: its thumbnailer hands out this bitmap.
        ShadowMediaStore.setStubBitmapForThumbnails(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888));
        launch();
        frame();
        // performClick is not followed by a frame, so the capture toast and the ignored tap below
        // are checked before the engine draws.
        view(R.id.measure_capture_button).performClick();
        assertEquals("Captured", ShadowToast.getTextOfLatestToast());
        // Until the picture is saved, other buttons are ignored.
        view(R.id.measure_add_button).performClick();
        assertEquals("Captured", ShadowToast.getTextOfLatestToast());
        // Only after this frame is the picture on disk and the thumbnail set, as the checks below
        // show.
        frame();

        File[] pictures = new File(VIFiePath.getSavePathGallery(activity)).listFiles();
        // Exactly one file in the gallery folder shows that the ignored tap did not add a second
        // capture.
        assertEquals(1, pictures.length);
        byte[] jpeg = Files.readAllBytes(pictures[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker.
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{jpeg[0], jpeg[1]});
        ImageView thumbnail = (ImageView) view(R.id.ruler_preview_thumbnail);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        assertTrue(thumbnail.getDrawable() instanceof RoundedBitmapDrawable);
        // The shutter sound is checked on the SoundPool, reached by reflection through the
        // activity's sound manager.
        assertTrue(shadowOf(ReflectionHelpers.<SoundPool>getField(ReflectionHelpers.getField(activity, "mCameraSoundManager"), "soundPool"))
                .wasResourcePlayed(R.raw.quick_measure_shutter));
        thumbnail.performClick();
        // The thumbnail opens the saved picture with ACTION_VIEW and passes its path in the
        // AbsolutePath extra.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, gallery.getAction());
        assertEquals(pictures[0].getPath(), gallery.getStringExtra("AbsolutePath"));

        // Once the picture is saved, the add button works again.
        click(R.id.measure_add_button);
        assertEquals("Start point added", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pausingResetsTheFlow() {
        launch();
        frame();
        click(R.id.measure_height);
        // Pausing leaves height mode, hides the add button and clears the reading.
        controller.pause();
        assertFalse(ARRulerFragment.isHumanDetectMode(engine));
        assertEquals(View.INVISIBLE, view(R.id.measure_add_button).getVisibility());
        assertNull(distance());

        controller.resume();
        // On resume the scan guide is back, and the height button stays invisible until the first
        // frame brings it back.
        assertEquals(View.VISIBLE, view(R.id.measure_scan_guide_layout).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.measure_height).getVisibility());
        frame();
        assertEquals("120 cm", distance());
        assertEquals(View.VISIBLE, view(R.id.measure_height).getVisibility());
    }

    @Test
    public void noTargetUnderTheAimDimsAddPointAndAsksForASurface() {
        launch();
        frame();
        // Looking straight ahead, the aim meets no floor.
        Session.setCameraPose(new Pose(new float[]{0f, 1.2f, 0f}, new float[]{0f, 0f, 0f, 1f}));
        frame();
        View add = view(R.id.measure_add_button);
        assertNull(distance());
        // Alpha 0.2 is the dimmed value, and the zero delta demands it exactly. With no click
        // listener, the dimmed button cannot add a point.
        assertEquals(0.2f, add.getAlpha(), 0f);
        assertFalse(add.hasOnClickListeners());
        assertEquals(View.VISIBLE, view(R.id.measure_condition_check_txt).getVisibility());

        // Looking down again brings back the reading and the listener.
        standAt(0f);
        frame();
        assertEquals("120 cm", distance());
        assertTrue(add.hasOnClickListeners());
        assertEquals(View.INVISIBLE, view(R.id.measure_condition_check_txt).getVisibility());
    }

    @Test
    public void lostTrackingPlaysTheRescanAnimationThenShowsTheDistanceAgain() {
        launch();
        frame();
        // The overlay fragment is found by its tag so the update can be pushed to it by hand.
        MeasureArFragment overlay = (MeasureArFragment) activity.getSupportFragmentManager().findFragmentByTag("MeasureArFragment");
        // The stand-in camera always tracks: the loss is written where the screen puts engine updates.
        rulerInfo.createInstance(activity).setMeasureResults(new MeasureResults(1.2f, false, true, false));
        overlay.updateMeasurement();
        assertEquals(View.VISIBLE, view(R.id.measure_scan_fail_txt).getVisibility());
        assertNull(distance());
        // The scan animation shows only once the posted work has run.
        idle();
        assertEquals(View.VISIBLE, view(R.id.measure_scanAnimation).getVisibility());

        // The first frame after the loss ends the animation but shows no reading yet; the second
        // frame restores 120 cm.
        frame();
        assertNull(distance());
        assertEquals(View.INVISIBLE, view(R.id.measure_scanAnimation).getVisibility());
        frame();
        assertEquals("120 cm", distance());
        assertEquals(View.INVISIBLE, view(R.id.measure_scan_fail_txt).getVisibility());
    }

    @Test
    public void addPointTipShowsOnTheFirstScanOnly() {
        launch();
        frame();
        // The latest popup the application shadow recorded is taken to be the tip.
        PopupWindow tip = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(tip != null && tip.isShowing());
        controller.pause();
        assertFalse(tip.isShowing());

        controller.resume();
        frame();
        // The same instance after the second scan means no new popup was created, so the tip was
        // not shown again.
        assertTrue(tip == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void actionBarOpensHelpAndSettingsAndUpLeaves() {
        launch();
        Menu menu = ((Toolbar) view(R.id.ruler_preview_toolbar)).getMenu();
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_ruler_preview_help));
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(HelpTipsActivity.class.getName(), help.getComponent().getClassName());
        // getIntExtra returns -1 when the extra is absent, so a missing position fails this check.
        assertEquals(HelpTipsActivity.DEFAULT_POSITION, help.getIntExtra("position", -1));
        activity.onOptionsItemSelected(menu.findItem(R.id.menu_ruler_preview_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // clickMenuItem with android.R.id.home acts as the up arrow, which finishes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Runs the measuring session. onCreate runs the launch checks first and closes at once if they
 * fail. Otherwise it finds or adds the two fragments, wires each to this screen, and picks the
 * engine's camera mode. Overlay requests become engine calls, and engine status and depth events
 * become a fresh rulerInfo result that the overlay reads. Screenshots come back as JPEG bytes,
 * which are saved, announced by a shutter sound and shown as a thumbnail. A two-minute timer,
 * restarted on resume and on each touch, closes the screen when it runs out.
 */
package com.samsung.android.ruler.main;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.fragment.app.FragmentManager;

import com.arcsoft.measure.fragment.ARRulerFragment;
import com.arcsoft.measure.fragment.IARRulerFragmentAPI;
import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.armeasure.MeasureArFragment;
import com.samsung.android.ruler.main.armeasure.MeasureResults;
import com.samsung.android.ruler.main.armeasure.MeasureUnit;
import com.samsung.android.ruler.main.camera.CameraCharacteristicsReader;
import com.samsung.android.ruler.main.camera.CameraSoundManager;
import com.samsung.android.ruler.main.camera.CapturePictureCallback;
import com.samsung.android.ruler.main.camera.DepthSensorFinder;
import com.samsung.android.ruler.main.camera.IARCallback;
import com.samsung.android.ruler.main.camera.IScreenCaptureAfterWork;
import com.samsung.android.ruler.main.help.HelpTipsActivity;
import com.samsung.android.ruler.main.precondition.PreConditionUtil;
import com.samsung.android.ruler.main.setting.SettingsActivity;
import com.samsung.android.ruler.main.ui.IActionbarCallback;
import com.samsung.android.ruler.struct.rulerInfo;
import com.samsung.android.ruler.util.QuickViewUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The measuring screen, and the app's entry point. It opens only when every launch check passes;
 * otherwise PreConditionCheckActivity takes over and this screen closes.
 * The AR engine (ARRulerFragment) draws the camera and the measurements, and the measuring overlay
 * (MeasureArFragment) lies over it. This screen joins the two: the overlay's requests go to the
 * engine, and the engine's updates go through rulerInfo to the overlay.
 */
public class rulerPreviewActivity extends AppCompatActivity implements MeasureArFragment.MeasureArCallback,
        IActionbarCallback, IARRulerFragmentAPI.IARRulerFragmentCallback, IARCallback, CapturePictureCallback {
    private static final String TAG = "rulerPreviewActivity";

    /**
     * The screen closes after this long without a new measurement or a touch.
     */
    private static final long FINISH_TIMER_DELAY = 2 * 60 * 1000;

    private ARRulerFragment mARRulerFragment;
    private MeasureArFragment mMeasureArFragment;
    /**
     * The overlay, seen only through its after-capture hook, which onScreenshotTaken calls once a
     * capture is finished.
     */
    private IScreenCaptureAfterWork mScreenCaptureAfterWork;
    private CameraSoundManager mCameraSoundManager;
    private ImageView mThumbnailView;
    /**
     * Always the opposite of the Up button's visibility, and read when the menu is prepared.
     */
    private boolean mCloseButtonVisible = false;
    private final Handler mFinishHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared Runnable instance, so that removeCallbacks can find and cancel the pending close.
     */
    private final Runnable mFinishRunnable = this::finish;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCameraSoundManager = new CameraSoundManager(this);
        // On a failed check the method finishes and returns before any view or fragment exists, so
        // the remaining fields stay null.
        if (!PreConditionUtil.checkCondtions(this, getIntent())) {
            Log.d(TAG, "onCreate : launch checks handed over");
            finish();
            return;
        }
        setContentView(R.layout.activity_ruler_preview);
        setSupportActionBar(findViewById(R.id.ruler_preview_toolbar));
        // Starts in basic mode, with Up shown and Close hidden.
        setVisibleNavigateUpButtonGoneCloseButton(true);

        // After a recreation the fragment manager has brought both fragments back.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // After a recreation both fragments are found again by their simple class names, used as
        // tags.
        mARRulerFragment = (ARRulerFragment) fragmentManager.findFragmentByTag(ARRulerFragment.class.getSimpleName());
        mMeasureArFragment = (MeasureArFragment) fragmentManager.findFragmentByTag(MeasureArFragment.class.getSimpleName());
        // If either fragment is missing, a new pair is created and added in one transaction, under
        // the tags the lookup above searches for.
        if (mARRulerFragment == null || mMeasureArFragment == null) {
            mARRulerFragment = new ARRulerFragment();
            mMeasureArFragment = new MeasureArFragment();
            fragmentManager.beginTransaction()
                    .add(R.id.ruler_preview_container, mARRulerFragment, ARRulerFragment.class.getSimpleName())
                    .add(R.id.ruler_preview_container, mMeasureArFragment, MeasureArFragment.class.getSimpleName())
                    .commit();
        }
        // Callbacks are wired on every creation, restored or new, because the fragment objects
        // found after a recreation are new instances.
        mARRulerFragment.setFragmentCallback(this);
        initEngine();
        // The engine measures at the overlay's aim, the middle of the screen.
        findViewById(R.id.ruler_preview_container).addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                        mARRulerFragment.updateCenterAimingPoint((right - left) / 2f, (bottom - top) / 2f));
        mMeasureArFragment.init(this);
        mMeasureArFragment.setCallback(this);
        mMeasureArFragment.setActionBarCallback(this);
        mScreenCaptureAfterWork = mMeasureArFragment;

        mThumbnailView = findViewById(R.id.ruler_preview_thumbnail);
        mThumbnailView.setOnClickListener(v -> QuickViewUtil.launchGallery(this));
    }

    /**
     * A back-facing depth camera with calibration data gives the RGB and ToF mode; otherwise the
     * engine measures from the RGB camera alone.
     */
    private void initEngine() {
        // The mode stays RGB unless both a depth camera and its calibration data are found. For
        // example, a depth camera whose calibration fails to load still leaves MODE_RGB and a null
        // buffer, though its id is still passed to init.
        int cameraMode = IARRulerFragmentAPI.MODE_RGB;
        ByteBuffer calibrationData = null;
        DepthSensorFinder.DepthCameraConfig depthCamera = DepthSensorFinder.findDepthCamera(this);
        CameraCharacteristicsReader calibrationReader = new CameraCharacteristicsReader();
        if (depthCamera != null && calibrationReader.reloadCalibrationData(this)) {
            cameraMode = IARRulerFragmentAPI.MODE_RGB_TOF;
            calibrationData = calibrationReader.getBuffer();
        }
        Log.d(TAG, "initEngine : camera mode " + cameraMode);
        mARRulerFragment.init(depthCamera != null ? depthCamera.id : null, 0, 1, 0, calibrationData,
                IARRulerFragmentAPI.EQUIP_TYPE_UNKNOWN, IARRulerFragmentAPI.ARMEASURE_DEPTH_FILTER_QUALITY_GOOD, cameraMode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCameraSoundManager.soundInit();
        RestartFinishTimer();
    }

    @Override
    protected void onPause() {
        // The pending close is cancelled while the screen is paused, so the timer does not finish
        // a background screen; onResume starts a new countdown.
        mFinishHandler.removeCallbacks(mFinishRunnable);
        mCameraSoundManager.soundRelease();
        super.onPause();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Each touch or key press restarts the countdown, so the screen closes only after two
        // minutes with no input.
        RestartFinishTimer();
    }

    @Override
    public void onBackPressed() {
        // The overlay gets the first chance at Back; only when it returns false does the screen go
        // back normally, which closes it.
        if (!mMeasureArFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_ruler_preview, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Close is shown exactly when Up is hidden.
        menu.findItem(R.id.menu_ruler_preview_close).setVisible(mCloseButtonVisible);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Up leaves the app; Close leaves height mode for basic mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up is treated like Back, so the overlay can still handle it first.
            onBackPressed();
        } else if (id == R.id.menu_ruler_preview_close) {
            // Engine and overlay are both switched back to basic mode, point adding is stopped and
            // the height button returns; Up then replaces Close.
            BasicMeasurementMode();
            mMeasureArFragment.setHeightMode(false);
            mMeasureArFragment.setStartAddPoint(false);
            mMeasureArFragment.setHeightModeButtonVisible(true);
            setVisibleNavigateUpButtonGoneCloseButton(true);
        } else if (id == R.id.menu_ruler_preview_help) {
            startActivity(new Intent(this, HelpTipsActivity.class).putExtra("position", HelpTipsActivity.DEFAULT_POSITION));
        } else if (id == R.id.menu_ruler_preview_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /* MeasureArFragment.MeasureArCallback: the overlay's requests go to the engine. */

    @Override
    public void clickCapture() {
        mARRulerFragment.takeScreenshot();
    }

    @Override
    public void clickRescan() {
        mARRulerFragment.resetObjects();
    }

    @Override
    public void addPoint() {
        mARRulerFragment.addRulerPoint();
    }

    @Override
    public void BasicMeasurementMode() {
        // false selects basic measurement in the engine, and HeightMeasurementMode passes true.
        mARRulerFragment.setMeasureMode(false);
    }

    @Override
    public void HeightMeasurementMode() {
        mARRulerFragment.setMeasureMode(true);
    }

    @Override
    public void startRender() {
        mARRulerFragment.startRendering();
    }

    @Override
    public void stopRender() {
        mARRulerFragment.stopRendering();
    }

    @Override
    public void setMeasureUnit(boolean isUnit) {
        // isUnit is passed straight through as the engine's SI flag.
        mARRulerFragment.setMeasureUnitSi(isUnit);
    }

    /* IActionbarCallback */

    @Override
    public void setVisibleNavigateUpButtonGoneCloseButton(boolean isVisible) {
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar can return null, and in that case only the menu flag is updated.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(isVisible);
        }
        mCloseButtonVisible = !isVisible;
        // Invalidating the menu makes onPrepareOptionsMenu run again with the new flag.
        invalidateOptionsMenu();
    }

    /* IARRulerFragmentAPI.IARRulerFragmentCallback: the engine's reports. */

    @Override
    public void onError(int errorCode) {
        // ERR_BASE is not treated as an error; any other code closes the screen.
        if (errorCode != IARRulerFragmentAPI.ERR_BASE) {
            thisIsErrorFinishActivity(errorCode);
        }
    }

    /**
     * Each status or depth update refreshes rulerInfo, the distance in the unit shown, and lets the
     * overlay read it.
     */
    @Override
    public void onEvent(int eventCode) {
        // Other events are ignored. The result is stored in rulerInfo before the overlay is told,
        // so updateMeasurement reads the new values; when the overlay is not resumed, the result
        // is still stored.
        if (eventCode == IARRulerFragmentAPI.EVENT_UPDATE_STATUS || eventCode == IARRulerFragmentAPI.EVENT_UPDATE_DEPTH) {
            // The unit is read from MeasureUnit on every event, so a unit changed in settings
            // shows up with the next event.
            rulerInfo.createInstance(this).setMeasureResults(new MeasureResults(mARRulerFragment.getCurrentDepth(),
                    mARRulerFragment.hasMotionTracking(), MeasureUnit.getMeasureUnit(this), mARRulerFragment.getIsSearchHuman()));
            if (mMeasureArFragment.isResumed()) {
                mMeasureArFragment.updateMeasurement();
            }
        }
    }

    @Override
    public void showAddButtonToast() {
        Log.d(TAG, "showAddButtonToast");
    }

    /**
     * The kind (0 line, 1 ellipse, 2 rectangle, 3 cube, 4 height) picks the shape; its values are
     * read out in the order given.
     */
    @Override
    public void RunVoiceAssistant(int i, String mode, String arg1, String arg2, String arg3) {
        StringBuilder detectedSlot = new StringBuilder();
        // Empty or null values are skipped and the rest are joined with commas: mode "Height",
        // arg1 "170 cm", arg2 null and arg3 "" give "Height, 170 cm".
        for (String value : new String[]{mode, arg1, arg2, arg3}) {
            if (!TextUtils.isEmpty(value)) {
                detectedSlot.append(detectedSlot.length() > 0 ? ", " : "").append(value);
            }
        }
        // Hands the joined text to the single-string overload.
        RunVoiceAssistant(detectedSlot.toString());
    }

    /**
     * Saves the picture to the gallery folder, plays the shutter sound, shows the picture's
     * thumbnail and lets the overlay take clicks again.
     */
    @Override
    public void onScreenshotTaken(byte[] data) {
        Log.d(TAG, "onScreenshotTaken : " + data.length);
        // An empty capture skips saving, the sound and the thumbnail, but runAfterWork still runs
        // so the overlay takes clicks again.
        if (data.length > 0) {
            mCameraSoundManager.playShutterSound();
            Uri uri = saveScreenshot(data);
            // No thumbnail is set when saving failed or QuickViewUtil returns null, and the
            // previous thumbnail then stays in place.
            RoundedBitmapDrawable thumbnail = (uri != null) ? QuickViewUtil.getThumbnail(this, uri, R.dimen.ruler_preview_thumbnail_size) : null;
            if (thumbnail != null) {
                mThumbnailView.setImageDrawable(thumbnail);
                mThumbnailView.setVisibility(View.VISIBLE);
            }
        }
        mScreenCaptureAfterWork.runAfterWork();
    }

    /**
     * Adds the JPEG to the media store in the gallery folder (DCIM/<app name>, where QuickViewUtil
     * looks) and writes it there. Returns its content URI, or null on failure.
     */
    private Uri saveScreenshot(byte[] data) {
        ContentValues values = new ContentValues();
        // The name holds the current time down to milliseconds, and Locale.US keeps its digits
        // ASCII whatever the device language.
        values.put(MediaStore.Images.Media.DISPLAY_NAME,
                new SimpleDateFormat("'Measure_'yyyyMMdd_HHmmss_SSS'.jpg'", Locale.US).format(new Date()));
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // RELATIVE_PATH places the file under DCIM in a folder named after the app.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + getString(R.string.app_name));
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        // insert returns null on failure, and null is then returned without writing anything.
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            // try-with-resources closes the stream; on a write failure the half-made entry is
            // deleted so that no empty item is left in the gallery, and null is returned.
            try (OutputStream os = getContentResolver().openOutputStream(uri)) {
                os.write(data);
            } catch (IOException e) {
                Log.e(TAG, "saveScreenshot : " + e);
                getContentResolver().delete(uri, null, null);
                return null;
            }
        }
        return uri;
    }

    /* IARCallback */

    /**
     * Read out only while accessibility is on.
     */
    @Override
    public void RunVoiceAssistant(String detectedSlot) {
        AccessibilityManager accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (accessibilityManager != null && accessibilityManager.isEnabled()) {
            // A TYPE_ANNOUNCEMENT event carrying the text and this package's name asks a running
            // service, such as a screen reader, to speak it.
            AccessibilityEvent accEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            accEvent.getText().add(detectedSlot);
            accEvent.setPackageName(getPackageName());
            accessibilityManager.sendAccessibilityEvent(accEvent);
        }
    }

    @Override
    public void RestartFinishTimer() {
        // Removing first keeps at most one close pending; postDelayed then counts the full two
        // minutes from now.
        mFinishHandler.removeCallbacks(mFinishRunnable);
        mFinishHandler.postDelayed(mFinishRunnable, FINISH_TIMER_DELAY);
    }

    /* CapturePictureCallback */

    @Override
    public void thisIsErrorFinishActivity(int cause) {
        Log.e(TAG, "thisIsErrorFinishActivity : " + cause);
        // The engine may report from its GL thread.
        runOnUiThread(this::finish);
    }
}

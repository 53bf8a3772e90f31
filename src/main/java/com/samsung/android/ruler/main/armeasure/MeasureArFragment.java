/*
 * Drives the on-screen controls of an AR distance-measurement screen. It turns the distance and
 * scanning state read from rulerInfo into visible text, spoken accessibility announcements and
 * enabled or dimmed buttons. User actions such as capture, rescan, add point, height mode and unit
 * switch go out through MeasureArCallback. Scan and rescan animations run as a chain of delayed
 * messages on MeasureHandler, with each step posting the next. Several boolean flags shared by
 * updateMeasurement, onClick, the handler and the lifecycle methods decide which phase the screen
 * is in, and onPause and onResume reset them.
 */
package com.samsung.android.ruler.main.armeasure;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.samsung.android.ruler.R;
import com.samsung.android.ruler.main.camera.IScreenCaptureAfterWork;
import com.samsung.android.ruler.main.logging.SALogUtil;
import com.samsung.android.ruler.main.ui.IActionbarCallback;
import com.samsung.android.ruler.struct.rulerInfo;
import com.samsung.android.ruler.ui.ARView.BaseSimpleARFragment;
import com.samsung.android.ruler.util.arcore.ARCoreHelper;
import com.samsung.android.ruler.util.smarttips.service.SmartTips4Ruler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Acts as the click listener for every bottom button, and as IScreenCaptureAfterWork so a finished
 * capture can release the click lock through runAfterWork.
 */
public class MeasureArFragment extends BaseSimpleARFragment implements View.OnClickListener, IScreenCaptureAfterWork {

    /**
     * Outbound actions to whatever owns the AR session; the fragment never measures anything
     * itself, it only asks through these methods.
     */
    public interface MeasureArCallback {
        void clickCapture();
        void clickRescan();
        void addPoint();
        void BasicMeasurementMode();
        void HeightMeasurementMode();
        void startRender();
        void stopRender();
        /**
         * true selects centimetres and false selects inches, matching the LEFT/RIGHT sides of the
         * unit switch and the formats in showDistance.
         */
        void setMeasureUnit(boolean isUnit);
    }
    /**
     * Set by setCallback; onClick tolerates null, but onResume, the unit listener and
     * updateMeasurement dereference it without checking.
     */
    private MeasureArCallback arCallback = null;

    private static final String TAG = "MeasureArFragment";

    /**
     * Screen and event identifiers handed to SALogUtil; the two string constants below are extra
     * event details for the add-point toggle.
     */
    private static final String SA_ID = "846";
    private static final String SA_MEASUREMENT = "8203";
    private static final String SA_ADD_POINT = "8473";
    private static final String SA_ADD_POINT_START = "Start";
    private static final String SA_ADD_POINT_END = "After starting";
    private static final String SA_RESCAN = "8474";
    private static final String SA_UNIT_INCH = "8472";
    private static final String SA_UNIT_CM = "8471";

    private MeasureUnitSwitch mUnitSwitch;

    private ImageView mHeightButton = null;
    private LottieAnimationView mScanAnimation = null;
    /**
     * Message codes for MeasureHandler; each animation step posts the next code with a delay
     * instead of waiting inline.
     */
    private static final int MEASURE_SHOW_SCAN_ANIMATION = 101;
    private static final int MEASURE_HIDE_SCAN_ANIMATION = 102;
    private static final int MEASURE_SHOW_DOT_ANIMATION = 103;
    private static final int MEASURE_SHOW_RESCAN_ANIMATION = 104;
    private static final int MEASURE_SHOW_RESCAN_DOT_ANIMATION = 105;
    private static final int MEASURE_SHOW_HEIGHT_SMART_TIPS_TIMER = 106;
    /**
     * Only one toast is kept so that a new message or onPause can cancel the one still on screen.
     */
    private Toast mToastMsg = null;


    private View mainView;
    protected Context mContext;

    private LinearLayout mBottomControllerLayout;
    private RelativeLayout mGuideLayout;

    private ImageView mCaptureButton;
    private ImageView mResetButton;
    private ImageView mAddPointButton;

    private TextView mScanFailTextView;
    private TextView mConditionCheckTextView;
    private TextView mDistanceTextView;

    private ImageView mCircleTransAnimation;
    private ImageView mOuterDot;
    private ImageView mCenterDot;

    /**
     * Distances at or below this are treated as "no valid target": the distance is hidden and add
     * point is dimmed.
     */
    private static final float UNIT_LIMIT = 0.1f;

    private boolean mStartAddPoint = false;
    private boolean isVisibleDistance = false;
    /**
     * While true, onClick ignores every button; set by a capture click and cleared by
     * runAfterWork, onPause or onResume.
     */
    private boolean isCapturing = false;
    /**
     * showScanning marks the first scan after resume, showRescanning a running rescan animation,
     * and availableRescanning that a new scan may start the rescan animation.
     */
    private boolean showScanning = false;
    private boolean showRescanning = false;
    private boolean availableRescanning = false;
    /**
     * Edge detector for announcements: true means the next valid distance must be announced with
     * haptic feedback, false means it already was; it starts true and is set true again whenever
     * the distance is hidden.
     */
    private boolean isHapticFeedbackOnce = false;
    private boolean mHeightMode = false;

    private IActionbarCallback mActionBarCallback = null;

    /**
     * Static weak references to the open tip popups so the static close methods can dismiss them;
     * if a popup has been collected, closing only clears the reference.
     */
    private static WeakReference<SmartTips4Ruler> tipsRef = null;
    private static WeakReference<SmartTips4Ruler> tipsRefHeight = null;

    /**
     * Persists the chosen unit, forwards it to the callback and updates the spoken description; it
     * does nothing until init has supplied a context.
     */
    MeasureUnitSwitch.UnitSwitchListener unitSwitchListener = new MeasureUnitSwitch.UnitSwitchListener() {
        @Override
        public void onModeChanged(MeasureUnitSwitch.SIDE side) {
            if (mContext != null) {
                Log.d(TAG, "onModeChanged");
                if (side == MeasureUnitSwitch.SIDE.LEFT) {
                    SALogUtil.sendSAEventLog(SA_UNIT_CM);
                    MeasureUnit.setMeasureUnit(mContext, true);
                    arCallback.setMeasureUnit(true);
                    mUnitSwitch.setContentDescription(mContext.getString(R.string.measure_unit_cm) + ", " + mContext.getString(R.string.voice_assistant_switch));
                } else if (side == MeasureUnitSwitch.SIDE.RIGHT) {
                    SALogUtil.sendSAEventLog(SA_UNIT_INCH);
                    MeasureUnit.setMeasureUnit(mContext, false);
                    arCallback.setMeasureUnit(false);
                    mUnitSwitch.setContentDescription(mContext.getString(R.string.measure_unit_inch) + ", " + mContext.getString(R.string.voice_assistant_switch));
                }
            }
        }
    };

    /**
     * Posted messages hold this handler, which holds the fragment only weakly, so delayed
     * animation steps do not keep a destroyed fragment alive.
     */
    private MeasureHandler mHandler = new MeasureHandler(this);

    @Override
    public ArrayList<Parcelable> getData() {
        return null;
    }

    @Override
    public void handlerRemoveAllview() {
        Log.d(TAG, "handlerRemoveAllview");
        // Posts an empty message with what 2, which handleMessage has no case for, then calls
        // uninit.
        mHandler.sendEmptyMessage(2);
        uninit();
    }

    @Override
    public void init(final Context context) {
        Log.d(TAG, "init");
        // mContext comes only from here, not from fragment attachment, so init must run before the
        // view is created for content descriptions and announcements to work.
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // The inflated root is kept in mainView because initializeView and onResume look up
        // children through it rather than through the view they are passed.
        mainView = inflater.inflate(R.layout.simple_base_ar_fragment_measure, container, false);
        return mainView;
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so mainView is already set when initializeView searches it.
        initializeView(view);
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause called");
        // Clears every phase flag so that the next onResume starts again from the scan guide
        // instead of a half-finished state.
        setCapturing(false);
        isVisibleDistance = false;
        setShowScanning(false);
        setShowReScanning(false);
        setAvailableReScanning(false);
        closeSmartTips();
        closeSmartTipsHeight();
        invisibleAnimationAll();
        hideBottomButton();
        if (mToastMsg != null) {
            mToastMsg.cancel();
        }
        if (arCallback != null) {
            // Returning to basic mode here, together with setHeightMode(false), keeps the callback
            // and local mode in step after pausing from height mode.
            arCallback.BasicMeasurementMode();
        }
        setHeightMode(false);

        // Only the pending smart-tips timer is removed; without this a tip could pop up over a
        // paused screen 100 ms after showBottomButton.
        if (mHandler.hasMessages(MEASURE_SHOW_HEIGHT_SMART_TIPS_TIMER)) {
            mHandler.removeMessages(MEASURE_SHOW_HEIGHT_SMART_TIPS_TIMER);
        }
        if (mActionBarCallback != null) {
            // Restores the navigation-up button that the height-mode click hid.
            mActionBarCallback.setVisibleNavigateUpButtonGoneCloseButton(true);
        }
        super.onPause();
    }

    public void onResume() {
        Log.d(TAG, "onResume called");
        super.onResume();
        // Resumes in basic mode with nothing captured and no add point in progress, then shows the
        // scan guide, which sets showScanning so the next non-scanning update reveals the
        // controls.
        SALogUtil.setSAScreenId(SA_ID);
        isVisibleDistance = false;
        setCapturing(false);
        setStartAddPoint(false);
        if (mContext != null) {
            // The stored unit is pushed both to the AR side and to the switch; the false argument
            // to setMode is passed as the switch's second parameter.
            boolean isUnit = MeasureUnit.getMeasureUnit(mContext);
            arCallback.setMeasureUnit(isUnit);
            mUnitSwitch.setMode(isUnit ? MeasureUnitSwitch.SIDE.LEFT : MeasureUnitSwitch.SIDE.RIGHT, false);
        }

        // The animation views are looked up here rather than in initializeView, so they are only
        // valid after the first onResume; invisibleAnimationAll uses them and relies on that.
        mCircleTransAnimation = mainView.findViewById(R.id.measure_circle_transparent_Animation);
        mCircleTransAnimation.setVisibility(View.INVISIBLE);
        mOuterDot = mainView.findViewById(R.id.measure_outer_dot);
        mOuterDot.setVisibility(View.INVISIBLE);
        mCenterDot = mainView.findViewById(R.id.measure_center_dot);
        mCenterDot.setVisibility(View.INVISIBLE);
        mScanAnimation = mainView.findViewById(R.id.measure_scanAnimation);
        mScanAnimation.setVisibility(View.INVISIBLE);

        setHeightModeButtonVisible(false);
        setHeightMode(false);
        // Must come after the animation views are found, because it reads mConditionCheckTextView
        // and starts the scan phase.
        measureShowScanGuide();
    }

    public void setCallback(MeasureArCallback mArCallback) {
        arCallback = mArCallback;
    }

    public void setActionBarCallback(IActionbarCallback actionbarCallback) {
        mActionBarCallback = actionbarCallback;
    }

    @Override
    public void updateROI(int roiId) {
    }

    @Override
    public void requestCPResult(String s, float measurement) {
        Log.d(TAG, "requestCPResult");
    }
    public void updateMeasurement(){
        // Reads the current distance, scanning state and human-search flag from rulerInfo; the
        // branch below picks the phase from those values and the flags.
        rulerInfo myRuler = rulerInfo.createInstance(mContext);
        float measuredDistance = myRuler.getMeasureDistance();
        boolean isScanning = myRuler.getScanningState();
        boolean isSearchHuman = myRuler.getIsSearchHuman();

            // Scanning again after a completed scan: availableRescanning is cleared first so the
            // rescan animation starts once, not on every update while scanning lasts.
            if(isScanning) {
            //set rescan animation
            if(getAvailableReScanning()) {
                Log.d(TAG, "Rescanning is available.");
                mConditionCheckTextView.setVisibility(View.INVISIBLE);
                mScanFailTextView.setVisibility(View.VISIBLE);
                setAvailableReScanning(false);
                measureRescanAnimation();
            }
        }
        else {
            // First scan finished: rendering starts, the guide hides, the buttons appear and
            // distances may be shown; the height button is offered only in basic mode.
            if(getShowScanning()) {
                Log.d(TAG, "start scanning is completed. So hide animation.");
                setAvailableReScanning(true);
                setShowScanning(false);
                arCallback.startRender();
                mGuideLayout.setVisibility(View.INVISIBLE);
                showBottomButton();
                isVisibleDistance = true;
                if (!getHeightMode()) {
                    setHeightModeButtonVisible(true);
                }
            }
            // A rescan finished: the hide message plays the end animation, whose end listener
            // later re-enables distances and rescanning.
            if(getShowReScanning()) {
                Log.d(TAG, "re-scanning is completed. So hide animation.");
                sendMessage(MEASURE_HIDE_SCAN_ANIMATION);
                setShowReScanning(false);
            }

            // Distance text is updated only when ARCore reports supported and installed.
            if(isARCoreInstalled()) {
                showDistance(measuredDistance, isSearchHuman);
            }
        }
    }

    private void showDistance(float measuredDistance, boolean isSearchHuman) {
        // Switches between two states by distance; for example 0.05 hides the distance and dims
        // add point, while 12.4 enables add point and formats the text.
        if(mDistanceTextView != null) {
            mScanFailTextView.setVisibility(View.INVISIBLE);
            // The add-point listener is removed rather than the button hidden, so taps do nothing
            // while the description says it is dimmed.
            if (measuredDistance <= UNIT_LIMIT) {
                mDistanceTextView.setVisibility(View.INVISIBLE);
                // Announces the condition hint only on the first invalid update after a valid one;
                // the flag is then set true so the next valid distance is announced.
                if(!getHapticFeedbackOnce()){
                    RunVoiceAssistant(mContext.getString(R.string.measure_condition_check));
                }
                setHapticFeedbackOnce(true);
                // The condition hint is left hidden while a human is being searched for.
                mConditionCheckTextView.setVisibility(isSearchHuman? View.INVISIBLE:View.VISIBLE);
                mAddPointButton.setOnClickListener(null);
                mAddPointButton.setContentDescription(mContext.getResources().getString(R.string.measure_button_add_point)+ ", " + mContext.getString(R.string.voice_assistant_dimmed));
                mAddPointButton.setAlpha(0.2f);
            } else {
                // Re-enabled on every valid update, even before isVisibleDistance allows the text
                // to show.
                mAddPointButton.setOnClickListener(this);
                mAddPointButton.setContentDescription(mContext.getResources().getString(R.string.measure_button_add_point));
                mAddPointButton.setAlpha(1f);
                String distanceString;
                if(MeasureUnit.getMeasureUnit(mContext)) {
                    // Centimetres are truncated to a whole number, so 123.7 is shown as "123".
                    distanceString = String.format(getString(R.string.measure_distance_to_the_target), String.format(Locale.getDefault(),"%d",(int) measuredDistance),getString(R.string.measure_unit_cm));
                    mDistanceTextView.setText(distanceString);
                }else{
                    // Inches keep one decimal rounded by the formatter, so 48.66 is shown as
                    // "48.7".
                    distanceString =  String.format(getString(R.string.measure_distance_to_the_target), String.format(Locale.getDefault(),"%.1f",measuredDistance),getString(R.string.measure_unit_inch));
                    mDistanceTextView.setText(distanceString);
                }

                // The text appears only once a scan or rescan has finished; the announcement and
                // haptic fire once per transition from invalid to valid.
                if(isVisibleDistance) {
                    mDistanceTextView.setVisibility(View.VISIBLE);
                    if(getHapticFeedbackOnce()){
                        RunVoiceAssistant(distanceString);
                        setHaptic();
                        setHapticFeedbackOnce(false);
                    }
                    mConditionCheckTextView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void setVisibleObjectView() {
        Log.d(TAG, "setVisibleObjectView()");
    }

    @Override
    public void uninit() {
        Log.d(TAG, "UnInit");
    }

    public boolean onBackPressed() {
        Log.d(TAG, "Back pressed");
        invisibleImageAll();
        isVisibleDistance = false;
        // Hides the controls and stops distance display; it returns false in every case.
        return false;
    }

    private boolean isARCoreInstalled() {
        // true only for the fully supported and installed result; any other result hides distance
        // updates.
        return ARCoreHelper.Result.SUPPORTED_INSTALLED == ARCoreHelper.checkARCoreSupport(mContext);
    }

    /**
     * Buttons start hidden until the first scan completes; the views found here are reused by all
     * later methods.
     */
    private void initializeView(View view) {
        Log.d(TAG, "initializeView");
        if (mContext != null) {
            view.setContentDescription(mContext.getResources().getString(R.string.setting_measure_title));
        }

        mBottomControllerLayout = mainView.findViewById(R.id.measure_bottomcontroller_layout);

        mCaptureButton = mainView.findViewById(R.id.measure_capture_button);
        mCaptureButton.setOnClickListener(this);
        mCaptureButton.setAlpha(0.8f);
        mHeightButton = mainView.findViewById(R.id.measure_height);
        mHeightButton.setOnClickListener(this);

        mResetButton = mainView.findViewById(R.id.measure_reset_button);
        mResetButton.setOnClickListener(this);
        mResetButton.setAlpha(0.8f);

        mAddPointButton = mainView.findViewById(R.id.measure_add_button);
        if(mContext != null) {
            mAddPointButton.setContentDescription(mContext.getResources().getString(R.string.measure_button_add_point));
        }
        mAddPointButton.setOnClickListener(this);
        hideBottomButton();

        mDistanceTextView = mainView.findViewById(R.id.measure_distance_text);
        mDistanceTextView.setVisibility(View.INVISIBLE);

        // Starts true so the first valid distance after the scan is announced.
        setHapticFeedbackOnce(true);

        mScanFailTextView = mainView.findViewById(R.id.measure_scan_fail_txt);
        mScanFailTextView.setVisibility(View.INVISIBLE);

        mConditionCheckTextView= mainView.findViewById(R.id.measure_condition_check_txt);
        mConditionCheckTextView.setVisibility(View.INVISIBLE);

        mUnitSwitch = mainView.findViewById(R.id.measure_unit_switch);
        mUnitSwitch.setUnitSwitchListener(unitSwitchListener);
    }

    private void RunVoiceAssistant(String string) {
        if (mContext != null) {
            // Sends a spoken announcement only when a context exists and accessibility is enabled;
            // otherwise the text is dropped.
            AccessibilityManager mAccessibilityManager = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
            Log.d(TAG, "mAccessibilityManager: " + mAccessibilityManager);

            if (mAccessibilityManager != null) {
                Log.d(TAG, "mAccessibilityManager Enable: " + mAccessibilityManager.isEnabled());
            }

            if (mAccessibilityManager != null && mAccessibilityManager.isEnabled()) {
                // An ANNOUNCEMENT event carries just the given text, which accessibility services
                // read aloud.
                AccessibilityEvent accEvent = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
                accEvent.getText().clear();
                accEvent.getText().add(string);

                accEvent.setPackageName(mContext.getPackageName());
                mAccessibilityManager.sendAccessibilityEvent(accEvent);
            }
        }
    }

    private void showBottomButton() {
        Log.d(TAG, "showBottomButton");
        mAddPointButton.setVisibility(View.VISIBLE);
        mCaptureButton.setVisibility(View.VISIBLE);
        mResetButton.setVisibility(View.VISIBLE);
        // The tips check is delayed 100 ms, leaving time for the add-point button to be attached
        // so isAttachedToWindow can pass.
        sendMessageDelayed(MEASURE_SHOW_HEIGHT_SMART_TIPS_TIMER,100);
    }
    private void hideBottomButton() {
        Log.d(TAG, "HideBottomButton");
        mAddPointButton.setVisibility(View.INVISIBLE);
        mCaptureButton.setVisibility(View.INVISIBLE);
        mResetButton.setVisibility(View.INVISIBLE);
    }

    public int getVisibilityShutterButton() {
        if(mCaptureButton!=null) {
            return mCaptureButton.getVisibility();
        }
        // Reports INVISIBLE before the view has been created.
        return View.INVISIBLE;
    }

    private void measureShowScanGuide() {
        Log.d(TAG,"measureShowScanGuide");
        mGuideLayout = mainView.findViewById(R.id.measure_scan_guide_layout);
        mGuideLayout.setVisibility(View.VISIBLE);
        if(mConditionCheckTextView.getVisibility() == View.VISIBLE) {
            mConditionCheckTextView.setVisibility(View.INVISIBLE);
        }
        setShowScanning(true);
        // The spoken guide follows 2000 ms after the guide becomes visible, posted on a new
        // Handler bound to the calling thread's looper.
        new Handler().postDelayed(
                () -> RunVoiceAssistant(mContext.getString(R.string.measure_scan_guide_txt)), 2000);
    }

    private void measureRescanAnimation() {
        Log.d(TAG,"measureRescanAnimation");
        // Rescan start: distances are hidden, the announcement flag re-armed and add point dimmed,
        // then the start animation plays and the dot step follows 350 ms later.
        mDistanceTextView.setVisibility(View.INVISIBLE);
        isVisibleDistance = false;
        setHapticFeedbackOnce(true);
        mAddPointButton.setOnClickListener(null);
        mAddPointButton.setContentDescription(mContext.getResources().getString(R.string.measure_button_add_point) + ", " + mContext.getString(R.string.voice_assistant_dimmed));
        mAddPointButton.setAlpha(0.2f);

        Animation showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.measure_start_anim);
        mCircleTransAnimation.startAnimation(showAnimation);
        sendMessageDelayed(MEASURE_SHOW_RESCAN_DOT_ANIMATION, 350);
    }

    private void showScanAnimation() {
        Log.d(TAG,"showScanAnimation");

        mOuterDot.setVisibility(View.INVISIBLE);
        // Restarts the scan animation from progress zero and swaps the outer dot and circle for
        // the centre dot.
        mScanAnimation.setProgress(0f);
        mScanAnimation.resumeAnimation();
        mScanAnimation.setVisibility(View.VISIBLE);

        mCircleTransAnimation.setVisibility(View.INVISIBLE);
        mCenterDot.setVisibility(View.VISIBLE);
    }

    private void showDotAnimation() {
        Log.d(TAG, "showDotAnimation");

        // The circle must be visible before its dots animate; the outer and centre dots each get
        // their own copy of the same animation.
        mCircleTransAnimation.setVisibility(View.VISIBLE);

        Animation outerAnim = AnimationUtils.loadAnimation(mContext, R.anim.measure_dot_anim);
        mOuterDot.startAnimation(outerAnim);

        Animation aniCenter = AnimationUtils.loadAnimation(mContext, R.anim.measure_dot_anim);
        mCenterDot.startAnimation(aniCenter);
    }

    @Override
    public void onClick(View v) {
        // While a capture is pending every button is ignored, which also stops repeated capture
        // taps.
        if (getCapturing()) {
            Log.d(TAG, "onClick : capture button is already clicked.");
            return;
        }
        if (arCallback == null) {
            Log.d(TAG, "onClick : arCallback is null.");
            return;
        }
        switch (v.getId()) {
            case R.id.measure_height:
                Log.d(TAG, "onClick : measure_height");
                // Height mode clears any add-point session, shows the buttons (which schedules the
                // height tip), hides navigation up and hides the height button so it cannot be
                // chosen twice.
                setHeightMode(true);
                setStartAddPoint(false);
                arCallback.HeightMeasurementMode();
                showBottomButton();
                if(mActionBarCallback != null) {
                    mActionBarCallback.setVisibleNavigateUpButtonGoneCloseButton(false);
                }
                setHeightModeButtonVisible(false);
                break;
            case R.id.measure_capture_button:
                Log.d(TAG, "onClick : clickCapture");
                SALogUtil.sendSAEventLog(SA_MEASUREMENT);
                // Locks all clicks until runAfterWork reports the capture work done.
                setCapturing(true);
                arCallback.clickCapture();
                if (mToastMsg != null) {
                    mToastMsg.cancel();
                }
                mToastMsg = Toast.makeText(mContext, mContext.getResources().getString(R.string.measure_captured), Toast.LENGTH_SHORT);
                mToastMsg.show();
                break;
            case R.id.measure_reset_button:
                Log.d(TAG, "onClick : clickRescan");
                // Rescan ends any add-point session before asking the AR side to rescan.
                setStartAddPoint(false);
                SALogUtil.sendSAEventLog(SA_RESCAN);
                arCallback.clickRescan();
                break;
            case R.id.measure_add_button:
                Log.d(TAG, "onClick : addPoint");
                // Toggles the add-point session and logs whether it started or ended.
                if (getStartAddPoint()) {
                    SALogUtil.sendSAEventLog(SA_ADD_POINT,SA_ADD_POINT_END);
                    setStartAddPoint(false);
                } else {
                    SALogUtil.sendSAEventLog(SA_ADD_POINT,SA_ADD_POINT_START);
                    setStartAddPoint(true);
                }
                // Toasts appear only in basic mode; in height mode the toggle is silent apart from
                // haptic feedback.
                if(!getHeightMode()) {
                    if (mToastMsg != null) {
                        mToastMsg.cancel();
                    }
                    if (getStartAddPoint()) {
                        mToastMsg = Toast.makeText(mContext, mContext.getResources().getString(R.string.measure_add_point_start), Toast.LENGTH_SHORT);
                        mToastMsg.show();
                    } else {
                        mToastMsg = Toast.makeText(mContext, mContext.getResources().getString(R.string.measure_add_point_end), Toast.LENGTH_SHORT);
                        mToastMsg.show();
                    }
                }
                // The callback is told on every tap, whichever direction the toggle went.
                arCallback.addPoint();
                setHaptic();
                break;
       }
    }

    private static void showSmartTips(Context context, View view, String text) {
        Log.d(TAG, "showSmartTips");
        // The new popup is reachable only through this weak reference, which closeSmartTips later
        // uses to dismiss it.
        tipsRef = new WeakReference<>(new SmartTips4Ruler(view));
        tipsRef.get().popupSmartTipsExpanded(context, text, view);
    }

    private static void showSmartTipsHeight(Context context, View view, String text) {
        Log.d(TAG, "showSmartTipsHeight");
        tipsRefHeight = new WeakReference<>(new SmartTips4Ruler(view));
        tipsRefHeight.get().popupSmartTipsExpandedHeight(context, text,  view);
    }

    private static void closeSmartTips() {
        if (tipsRef != null) {
            SmartTips4Ruler tips = tipsRef.get();
            if (tips != null) {
                tips.dismiss();
            }
            // Cleared even when the popup was already collected, so a second close does nothing.
            tipsRef = null;
        }
    }

    private static void closeSmartTipsHeight() {
        if (tipsRefHeight != null) {
            SmartTips4Ruler tips = tipsRefHeight.get();
            if (tips != null) {
                tips.dismiss();
            }
            tipsRefHeight = null;
        }
    }

    private void checkShowSmartTips() {
        Log.d(TAG, "checkShowSmartTips");
        if(mContext != null) {
            String tipsTextString;
            // Chooses the height tip or the add-point tip by mode, and shows it only when the
            // matching SmartTips4Ruler check returns false and the anchor button is attached.
            if (getHeightMode()) {
                boolean isVisitedHeight = SmartTips4Ruler.isSmartTipsHeight(mContext);
                Log.d(TAG, "isVisitedHeight : " + isVisitedHeight);
                if (!isVisitedHeight) {
                    // Popups are anchored to the add-point button, so it has to be attached to a
                    // window first; otherwise the tip is skipped.
                    if (mAddPointButton!=null && mAddPointButton.isAttachedToWindow()) {
                        Log.d(TAG, "Smart tips display at the first time");
                        tipsTextString = mContext.getString(R.string.measure_smart_tips_height);
                        showSmartTipsHeight(mContext, mAddPointButton, tipsTextString);
                    } else {
                        Log.d(TAG, "mAddPointButton is null or is not attached to window");
                    }
                }
            } else {
                boolean isVisited = SmartTips4Ruler.isSmartTips(mContext);
                Log.d(TAG, "isVisited : " + isVisited);
                if (!isVisited) {
                    if (mAddPointButton!=null && mAddPointButton.isAttachedToWindow()) {
                        Log.d(TAG, "Smart tips display at the first time");
                        tipsTextString = mContext.getString(R.string.measure_smart_tips_add_point);
                        showSmartTips(mContext, mAddPointButton, tipsTextString);
                    } else {
                        Log.d(TAG, "mAddPointButton is null or is not attached to window");
                    }
                }
            }

        }
    }

    private void invisibleImageAll() {
        Log.d(TAG,"invisibleImageAll");
        // Used by back press: hides the whole button row as well as every animation and text.
        if(mBottomControllerLayout.getVisibility() == View.VISIBLE) {
            mBottomControllerLayout.setVisibility(View.INVISIBLE);
        }
        invisibleAnimationAll();
    }

    private void invisibleAnimationAll(){
        Log.d(TAG, "invisibleAnimationAll");
        if(mGuideLayout.getVisibility() == View.VISIBLE) {
            mGuideLayout.setVisibility(View.INVISIBLE);
        }
        if(mDistanceTextView.getVisibility() == View.VISIBLE) {
            mDistanceTextView.setVisibility(View.INVISIBLE);
            // Hiding a distance re-arms the announcement so the next valid distance is spoken
            // again.
            setHapticFeedbackOnce(true);
        }

        if(mScanFailTextView.getVisibility() == View.VISIBLE) {
            mScanFailTextView.setVisibility(View.INVISIBLE);
        }

        if(mConditionCheckTextView.getVisibility() == View.VISIBLE) {
            mConditionCheckTextView.setVisibility(View.INVISIBLE);
        }

        if(mCircleTransAnimation.getVisibility() == View.VISIBLE) {
            mCircleTransAnimation.setVisibility(View.INVISIBLE);
        }

        if (mScanAnimation.getVisibility() == View.VISIBLE){
            mScanAnimation.setVisibility(View.INVISIBLE);
        }

        if(mOuterDot.getVisibility() == View.VISIBLE) {
            mOuterDot.setVisibility(View.INVISIBLE);
        }

        if(mCenterDot.getVisibility() == View.VISIBLE) {
            mCenterDot.setVisibility(View.INVISIBLE);
        }
        // Clears any view animation on the scan view after hiding it.
        mScanAnimation.clearAnimation();
    }

    private boolean getCapturing() {
        return isCapturing;
    }

    private void setCapturing(boolean isCapturing) {
        Log.d(TAG, "setCapturing : " + isCapturing);
        this.isCapturing = isCapturing;
    }

    private boolean getStartAddPoint() {
        return mStartAddPoint;
    }

    public void setStartAddPoint(boolean mStartAddPoint) {
        Log.d(TAG, "setStartAddPoint : " + mStartAddPoint);
        this.mStartAddPoint = mStartAddPoint;
    }

    private boolean getShowScanning() {
        return showScanning;
    }

    private void setShowScanning(boolean showScanning) {
        Log.d(TAG, "setShowScanning : " + showScanning);
        this.showScanning = showScanning;
    }

    private boolean getShowReScanning() {
        return showRescanning;
    }

    private void setShowReScanning(boolean showRescanning) {
        Log.d(TAG, "setShowReScanning : " + showRescanning);
        this.showRescanning = showRescanning;
    }

    private boolean getAvailableReScanning() {
        return availableRescanning;
    }

    private void setAvailableReScanning(boolean availableRescanning) {
        Log.d(TAG, "setAvailableReScanning : " + availableRescanning);
        this.availableRescanning = availableRescanning;
    }

    private boolean getHapticFeedbackOnce() {
        return isHapticFeedbackOnce;
    }

    /**
     * No logging here, unlike the other setters, because showDistance calls it on every update.
     */
    private void setHapticFeedbackOnce(boolean isHapticFeedbackOnce) {
        this.isHapticFeedbackOnce = isHapticFeedbackOnce;
    }

    private boolean getHeightMode() {
        return mHeightMode;
    }

    public void setHeightMode(boolean isHeightMode) {
        Log.d(TAG, "setHeightMode : " + isHeightMode);
        this.mHeightMode = isHeightMode;
    }

    public void setHeightModeButtonVisible(boolean isVisible) {
        // INVISIBLE rather than GONE keeps the layout unchanged when the button hides.
        mHeightButton.setVisibility(isVisible ?  View.VISIBLE:View.INVISIBLE);
    }

    public void setHaptic() {
       // Haptics run through the button row and are skipped before initializeView has set it.
       if(mBottomControllerLayout != null) {
            int hapticFeedbackConstants = HapticFeedbackConstants.VIRTUAL_KEY;
            mBottomControllerLayout.performHapticFeedback(hapticFeedbackConstants);
        }
    }
    @Override
    public void runAfterWork() {
        Log.d(TAG,"runAfterWork");
        // Releases the click lock set by a capture tap.
        setCapturing(false);
    }

    private void sendMessage(int msg) {
        Message message = Message.obtain();
        message.what = msg;
        // arg1 is always 0 for these messages; handleMessage uses only what.
        message.arg1 = 0;
        mHandler.sendMessage(message);
    }

    private void sendMessageDelayed(int msg, long delay) {
        Message message = Message.obtain();
        message.what = msg;
        message.arg1 = 0;
        mHandler.sendMessageDelayed(message, delay);
    }

    void sendMessageDelayed(int msg, Object obj, long delay) {
        // Package-private variant that attaches an object, which handleMessage does not read.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(msg, obj), delay);
    }

    private static class MeasureHandler extends Handler {
        /**
         * A weak reference lets the fragment be collected while delayed messages are still queued.
         */
        private final WeakReference<MeasureArFragment> frag;
        private MeasureHandler(MeasureArFragment f) {
            frag = new WeakReference<>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            MeasureArFragment current = frag.get();
            // Messages that arrive after the fragment is gone are dropped.
            if (null != current) {
                current.handleMessage(msg);
            }
        }
    }

    private void handleMessage(Message msg) {
        switch(msg.what) {
            // Each case is one step of an animation chain: rescan goes dot, then scan 400 ms
            // later, and the hide case ends the scan with the end animation.
            case MEASURE_SHOW_SCAN_ANIMATION:
                Log.d(TAG,"MEASURE_SHOW_SCAN_ANIMATION");
                showScanAnimation();
                setShowScanning(true);
                break;
            case MEASURE_HIDE_SCAN_ANIMATION:
                Log.d(TAG,"MEASURE_HIDE_SCAN_ANIMATION");
                // Pausing as well as hiding stops the scan animation from running unseen.
                mScanAnimation.setVisibility(View.INVISIBLE);
                mScanAnimation.pauseAnimation();
                Animation showAnimation = AnimationUtils.loadAnimation(mContext, R.anim.measure_end_anim);
                showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        // Rendering pauses while the end animation plays and resumes in
                        // onAnimationEnd.
                        arCallback.stopRender();
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mCenterDot.setVisibility(View.INVISIBLE);
                        mCircleTransAnimation.setVisibility(View.INVISIBLE);
                        // Only after the end animation may distances show and a new rescan start.
                        isVisibleDistance = true;
                        setAvailableReScanning(true);
                        arCallback.startRender();
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mCircleTransAnimation.startAnimation(showAnimation);
                break;
            case MEASURE_SHOW_DOT_ANIMATION:
                Log.d(TAG,"MEASURE_SHOW_DOT_ANIMATION");
                showDotAnimation();
                // The add-point button fades in over 250 ms, is left dimmed at 0.2, and the scan
                // step follows 400 ms after that.
                Animation alphaAniCA = new AlphaAnimation(0f, 1f);
                alphaAniCA.setDuration(250);
                alphaAniCA.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mAddPointButton.setVisibility(View.VISIBLE);
                        mAddPointButton.setAlpha(0.2f);
                        sendMessageDelayed(MEASURE_SHOW_SCAN_ANIMATION,400);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                mAddPointButton.startAnimation(alphaAniCA);
                break;
            case MEASURE_SHOW_RESCAN_DOT_ANIMATION:
                Log.d(TAG,"MEASURE_SHOW_RESCAN_DOT_ANIMATION");
                showDotAnimation();
                // Rescan skips the button fade and moves to the scan step 400 ms after the dots.
                sendMessageDelayed(MEASURE_SHOW_RESCAN_ANIMATION, 400);
                break;
            case MEASURE_SHOW_RESCAN_ANIMATION:
                Log.d(TAG,"MEASURE_SHOW_RESCAN_ANIMATION");
                showScanAnimation();
                // Marks the rescan as running so that updateMeasurement posts the hide step once
                // scanning stops.
                setShowReScanning(true);
                break;
            case MEASURE_SHOW_HEIGHT_SMART_TIPS_TIMER:
                // Fired 100 ms after showBottomButton, by which time the anchor button can be
                // attached.
                checkShowSmartTips();
                break;
        }
    }
}

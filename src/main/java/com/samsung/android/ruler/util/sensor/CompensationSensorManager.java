/*
 * Turns accelerometer and magnetometer readings into a coarse device orientation (UP, LEFT, DOWN
 * or RIGHT) and reports changes to a single OnDeviceOrientationListener. onResume registers four
 * sensors at UI rate and onPause unregisters them. Each sensor event stores its values where they
 * are used and schedules a rate-limited log message, then rebuilds pitch and roll through
 * SensorManager.getRotationMatrix and getOrientation. A new orientation is chosen from those
 * angles, with dead zones that keep the previous value, and the listener is called only when it
 * differs from mDeviceOrientation. Rotation-vector and game-rotation-vector events only cause
 * logging and a recomputation from the latest stored readings.
 */
package com.samsung.android.ruler.util.sensor;

import android.com.samsung.sensorcompensation.RotationCompensation;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * 회전을 보상해주는 각종 계산, 이벤트 Listen
 *
 */
public class CompensationSensorManager implements SensorEventListener {
    
    private final String TAG = getClass().getSimpleName();
    
    /**
     * These values double as indices into DEVICE_ORIENTAION_NAME, and -1 means no orientation has
     * been decided yet.
     */
    public static final int DEVICE_UP       = 0;
    public static final int DEVICE_LEFT     = 1;
    public static final int DEVICE_DOWN     = 2;
    public static final int DEVICE_RIGHT    = 3;
    public static final int DEVICE_UNKNOWN = -1;
    
    private static final String[] DEVICE_ORIENTAION_NAME = new String[] { "UP", "LEFT", "DOWN", "RIGHT" };
    
    public static final int SENSOR_MODE_LIVEVIEW = 0;
    public static final int SENSOR_MODE_MAP  = 1;
    public static final int SENSOR_MODE_WEATHER = 2;
    
    public interface OnDeviceOrientationListener{
        public void onChanged(int currentDeviceOrientation);
    }
    
    public interface OnARListener{
        public void onChanged(float escaledA, float escaledAv, int accuracy, boolean isHighP, int currentDeviceOrientation);
    }
    
    private Context mContext;
    private int mSensorMode;
    private OnDeviceOrientationListener mOnDeviceOrientationListener;
    private OnARListener mOnARListener;
    
    
    private SensorManager mSensorManager;
    private Sensor mAccelerometer;
    private Sensor mMagneticField;
    private Sensor mVector;
    private Sensor mGameVector;
    /**
     * Each array holds the latest values from its sensor. Every event, whatever its sensor type,
     * recomputes the orientation from this pair.
     */
    private final float[] mAccelerometerReading = new float[3];
    private final float[] mMagnetometerReading = new float[3];
    private final float[] mRotationMatrix = new float[9];
    private final float[] mOrientationAngles = new float[3];
    /**
     * Stays -1 until an orientation is first decided. While it is -1, the early return in
     * onSensorChanged is skipped and the dead zones yield -1, so no callback fires until a clear
     * tilt is seen.
     */
    private int mDeviceOrientation = -1;
    
    private float[] mVectorValue = new float[4];
    private float[] mRotationMatrixFromVector = new float[9];
    private float[] mOrientationFromVector = new float[3];
    
    private float[] mGameVectorValue = new float[4];
    private float[] mRotationMatrixFromGameVector = new float[9];
    private float[] mOrientationFromGameVector = new float[3];
    
    private final float TH_TO_DOWN_ANGLE = 80;
    private final float TH_FROM_DOWN_ANGLE = 70;
    private final float TH_TO_UP_ANGLE = -45;
    private final float TH_FROM_UP_ANGLE = -35;
    
    private float mLocationAngle = 0;
    private float mLocationAngleVertical = 0;
    private float mLocationGameAngle = 0;
    
    private final float TH_PREVENT_ROTATION = 85;
    
    private boolean mNeedCalibrationMagnetic = false;
    private boolean mNeedCalibrationVector = false;
    private boolean mNeedCalibration = false;
    private int mAccuracyMagnetic = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
    private int mAccuracyVector = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
    private int mMinAccuracy = SensorManager.SENSOR_STATUS_ACCURACY_HIGH;
    
    RotationCompensation rotcomp = null;
    
    /**
     * Only the sensor service and a RotationCompensation object are set up here; no sensor is
     * registered until onResume.
     */
    public CompensationSensorManager(Context context){
        mSensorManager  = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        
        rotcomp = new RotationCompensation();
    }
    
    public void onResume() {
        Log.d(TAG, "onResume");
        
        // Unregistering first prevents repeated onResume calls from registering this listener
        // twice, and it clears any pending log messages.
        onPause();
        
        mAccelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        mMagneticField = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        mVector = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        mGameVector = mSensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR);
        // The registration results are only logged, and setup continues even when one of them
        // returns false.
        boolean resultRegisterAccel = mSensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_UI);
        boolean resultRegisterMag   = mSensorManager.registerListener(this, mMagneticField, SensorManager.SENSOR_DELAY_UI);
        boolean resultRegisterRV	= mSensorManager.registerListener(this, mVector, SensorManager.SENSOR_DELAY_UI);
        boolean resultRegisterGRV	= mSensorManager.registerListener(this, mGameVector, SensorManager.SENSOR_DELAY_UI);
        Log.d(TAG, "RegisterResult::Accelerometer: " + resultRegisterAccel + ", Magnetic: " + resultRegisterMag
         + ", RotationVector: " + resultRegisterRV + ", GameRotationVector: " + resultRegisterGRV);
        mSensorMode = SENSOR_MODE_LIVEVIEW;
        
        rotcomp.initialize();
        
        mNeedCalibration = false;
    }
    public void onPause() {
        mSensorManager.unregisterListener(this);
        mSensorMode = SENSOR_MODE_LIVEVIEW;
        // Removing queued messages stops log lines for sensors that are no longer registered from
        // appearing after the pause.
        mHandler.removeMessages(HANDLER_ACC);
        mHandler.removeMessages(HANDLER_MAG);
        mHandler.removeMessages(HANDLER_VEC);
        mHandler.removeMessages(HANDLER_GVEC);
    }
    
    private final int HANDLER_MAG = 1;
    private final int HANDLER_ACC = 2;
    private final int HANDLER_VEC = 3;
    private final int HANDLER_GVEC = 4;
    
    /**
     * Runs on the main looper and only logs. onSensorChanged posts each what code with a 3-second
     * delay and only when none is pending, so each sensor type is logged at most once per 3
     * seconds, however fast events arrive.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HANDLER_MAG:
                    Log.d(TAG, "onSensorChanged::Sensor.TYPE_MAGNETIC_FIELD");
                    break;
                case HANDLER_ACC:
                    Log.d(TAG, "onSensorChanged::Sensor.TYPE_ACCELEROMETER");
                    break;
                case HANDLER_VEC:
                    Log.d(TAG, "onSensorChanged::Sensor.TYPE_ROTATION_VECTOR");
                    break;
                case HANDLER_GVEC:
                    Log.d(TAG, "onSensorChanged::Sensor.TYPE_GAME_ROTATION_VECTOR");
                    break;
            }
        }
    };
    
    /**
     * Set on every event, including dead-zone results, so it can read -1 before any orientation
     * has been decided, whereas mDeviceOrientation changes only when the decided value changes.
     */
    private int currentDeviceOrientation = 0;
    /*
     * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
       if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, mAccelerometerReading, 0, mAccelerometerReading.length);
            if(!mHandler.hasMessages(HANDLER_ACC)){
                mHandler.sendEmptyMessageDelayed(HANDLER_ACC, 3 * 1000);
            }
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, mMagnetometerReading, 0, mMagnetometerReading.length);
            if(!mHandler.hasMessages(HANDLER_MAG)){
                mHandler.sendEmptyMessageDelayed(HANDLER_MAG, 3 * 1000);
            }
        } else if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR ) {
            if(!mHandler.hasMessages(HANDLER_VEC)){
                mHandler.sendEmptyMessageDelayed(HANDLER_VEC, 3 * 1000);
            }
        } else if (event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {
            if(!mHandler.hasMessages(HANDLER_GVEC)){
                mHandler.sendEmptyMessageDelayed(HANDLER_GVEC, 3 * 1000);
            }
        }
        
        if ( mDeviceOrientation > -1 && Math.abs(mOrientationFromVector[1]) > TH_PREVENT_ROTATION ) {
            return;
        }
        
        updateOrientationAngles();
        
        int newDeviceOrientation = 0;
        
        // getOrientation gives radians, with index 1 as pitch and index 2 as roll. A near-flat
        // pitch (under 0.3) lets roll decide: below -0.5 is LEFT and above 0.5 is RIGHT. Otherwise
        // pitch decides: below -0.5 is UP and above 0.5 is DOWN. Values between these thresholds
        // keep the previous orientation. For example, pitch 0.1 with roll -0.7 gives LEFT, pitch
        // -0.6 gives UP, and pitch 0.4 keeps the old value.
        if (Math.abs(mOrientationAngles[1]) < 0.3f) {
            if(mOrientationAngles[2] < -0.5f){
                newDeviceOrientation = DEVICE_LEFT;
            }else if(mOrientationAngles[2] > 0.5f){
                newDeviceOrientation = DEVICE_RIGHT;
            }else {
                newDeviceOrientation = mDeviceOrientation;
            }
        } else {
            if(mOrientationAngles[1] < -0.5f){
                newDeviceOrientation = DEVICE_UP;
            }else if(mOrientationAngles[1] > 0.5f){
                newDeviceOrientation = DEVICE_DOWN;
            }else {
                newDeviceOrientation = mDeviceOrientation;
            }
        }

        currentDeviceOrientation = newDeviceOrientation;
        // newDeviceOrientation is -1 only when it equals mDeviceOrientation, so inside this branch
        // it is always a valid index into DEVICE_ORIENTAION_NAME. The old value is checked before
        // it is looked up.
        if (mDeviceOrientation != newDeviceOrientation) {
            if(mDeviceOrientation > -1) {
                Log.d(TAG, "Orientation changed : " + DEVICE_ORIENTAION_NAME[mDeviceOrientation] + "-->" + DEVICE_ORIENTAION_NAME[newDeviceOrientation]);
            }
            mDeviceOrientation = newDeviceOrientation;
            
            if (mOnDeviceOrientationListener != null) {
                mOnDeviceOrientationListener.onChanged(mDeviceOrientation);
            }
        }
    }

    public int getCurrentDeviceOrientation(){
        return currentDeviceOrientation;
    }

    /**
     * Forgetting the last orientation means the next decided value reaches the listener even if it
     * equals the previous one, and the early return in onSensorChanged is bypassed until then.
     */
    public void initCurrentDeviceOrientation(){
        mDeviceOrientation = -1;
    }
    
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        if (sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            Log.i(TAG, "Magnetic Sensor Accuracy Changed: " + accuracy);
        }
        if (sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
            Log.i(TAG, "RotationVector Sensor Accuracy Changed: " + accuracy);
        }
    }
    
    /**
     * Only the stored accelerometer and magnetometer values are used, and no inclination matrix is
     * requested (null). The angles are then read from whatever mRotationMatrix holds.
     */
    public void updateOrientationAngles() {
        // Update rotation matrix, which is needed to update orientation angles.
        SensorManager.getRotationMatrix(mRotationMatrix, null, mAccelerometerReading, mMagnetometerReading);
        
        SensorManager.getOrientation(mRotationMatrix, mOrientationAngles);
    }

    /**
     * Only one listener is held, so a later call replaces it. Passing null stops callbacks,
     * because onSensorChanged checks for null before calling.
     */
    public void setOnDeviceOrientationListener(final OnDeviceOrientationListener l){
        mOnDeviceOrientationListener = l;
    }
    
    public void setOnARListener(final OnARListener l){
        mOnARListener = l;
    }
    
    public OnARListener getOnARListener(){
        return mOnARListener;
    }
}

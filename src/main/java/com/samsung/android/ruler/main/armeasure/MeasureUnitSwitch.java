/*
 * Custom pill-shaped two-way toggle that labels its halves centimeter (left) and inch (right) and
 * moves a rounded thumb between them. The thumb is the rectangle mSelectedRect. Touch handling
 * drags it with the finger or toggles it on a tap, and the draw pass paints from its current
 * position. Every settle goes through startSelectAnimation, which eases the thumb's left edge
 * between mMinTransX and mMaxTransX. Only when an animation ends without being cancelled does the
 * new side become mSelectedMode and get reported to the listener. onLayout must run before any
 * animation so that the travel range is known.
 */
package com.samsung.android.ruler.main.armeasure;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.PathInterpolator;

import androidx.annotation.Nullable;

import com.samsung.android.ruler.R;

public class MeasureUnitSwitch extends View {
    private static final String TAG = "MeasureUnitSwitch";

    private final float mRound = getResources().getDimension(R.dimen.mode_switch_round);
    private final float mTextSize = getResources().getDimension(R.dimen.mode_switch_text_size);
    private final float mMinMarginWidth = getResources().getDimension(R.dimen.mode_switch_margin_width);
    private String LeftSideText = getContext().getString(R.string.measure_unit_cm);
    private String RightSideText = getContext().getString(R.string.measure_unit_inch);

    /**
     * mSelectedMode is the committed side. mTargetMode is the side a running animation is heading
     * for and is reset to NONE when that animation ends, so onLayout places the thumb by the
     * target first and by the committed side second.
     */
    private SIDE mSelectedMode = SIDE.NONE;
    private SIDE mTargetMode = SIDE.NONE;
    private float mSelectedWidth = getResources().getDimension(R.dimen.mode_switch_selected_width);
    /**
     * Bounds of the thumb's left edge: the margin at the far left, and view width minus margin
     * minus thumb width at the far right, which onLayout computes.
     */
    private float mMinTransX = mMinMarginWidth;
    private float mMaxTransX = 0.0f;
    private Paint mBackgroundPaint = null;
    private Paint mBackgroundTextPaint = null;
    private Paint mForegroundPaint = null;
    private Paint mForegroundTextPaint = null;
    private Path mClipPath = null;
    private Bitmap mTextBitmap = null;
    private Canvas mTextCanvas = null;
    /**
     * Thumb rectangle in view coordinates. Dragging, animation and layout all change it, and
     * onDraw and hit testing read it.
     */
    private RectF mSelectedRect = null;

    private float mDownX;
    private float mDownY;
    private float mLastRawX = 0.0f;
    /**
     * Horizontal finger speed in pixels per second, smoothed over moves. Its sign decides the snap
     * side when a drag is released.
     */
    private float mAverageVelocity = 0.0f;
    private long mLastEventTime = 0;
    private boolean isScroll = false;//마지막 드래그 유효상태.
    /**
     * True when the current gesture began inside the thumb, which is required for dragging it.
     */
    private boolean isTouchSwitch = false;
    /**
     * Set by a cancel and cleared at each start, so onAnimationEnd can tell a completed animation
     * from an interrupted one.
     */
    private boolean isCancelAnimation = false;

    /**
     * Square of the system touch slop, so the drag test can compare dx*dx with it and skip a
     * square root.
     */
    private int mTouchSlopSquare;

    private ValueAnimator mExpandAnimator = null;

    public enum SIDE {
        NONE, LEFT, RIGHT;
    }

    public interface UnitSwitchListener {
        void onModeChanged(SIDE side);
    }

    private UnitSwitchListener mListener = null;

    public MeasureUnitSwitch(Context context) {
        super(context);
        init();
    }

    public MeasureUnitSwitch(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setUnitSwitchListener(UnitSwitchListener listener) {
        this.mListener = listener;
    }

    /**
     * Changes the side through the same animation as a touch, so the listener is also called when
     * this finishes and the side actually changes.
     */
    public void setMode(SIDE side, boolean reverse) {
        startSelectAnimation(side, reverse);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!changed) {
            return;
        }

        // Centers the fixed-height thumb vertically. For example, a 48 px view with a 40 px thumb
        // gives top 4.
        final int topPos = (int) ((getMeasuredHeight() - getResources().getDimension(R.dimen.mode_switch_selected_height)) / 2);


        mSelectedRect.top = topPos;
        mSelectedRect.bottom = mSelectedRect.top + getResources().getDimension(R.dimen.mode_switch_selected_height);

        mMinTransX = mMinMarginWidth;
        // The thumb is half of the view's width. For example, width 400 and margin 4 give a thumb
        // width of 200 and mMaxTransX = 400 - 4 - 200 = 196.
        mSelectedWidth = (right - left) / 2.0f;

        mMaxTransX = getMeasuredWidth() - mMinMarginWidth - mSelectedWidth;


        // A pending animation target wins over the committed side. When both are NONE, the else
        // branch puts the thumb on the right.
        if (mTargetMode == SIDE.LEFT) {
            mSelectedRect.right = mMinTransX + mSelectedWidth;
        } else if (mTargetMode == SIDE.RIGHT) {
            mSelectedRect.right = mMaxTransX + mSelectedWidth;
        } else {
            if (mSelectedMode == SIDE.LEFT) {
                mSelectedRect.right = mMinTransX + mSelectedWidth;
            } else {
                mSelectedRect.left = mMaxTransX;
                mSelectedRect.right = mSelectedRect.left + mSelectedWidth;
            }
        }
    }

    private void init() {
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setColor(Color.parseColor("#2e2e2e"));
        mBackgroundPaint.setAlpha(77);
        mBackgroundPaint.setAntiAlias(true);

        mForegroundPaint = new Paint();
        mForegroundPaint.setColor(Color.parseColor("#ffffff"));
        mForegroundPaint.setAlpha(204);
        mForegroundPaint.setAntiAlias(true);

        mBackgroundTextPaint = new Paint();
        mBackgroundTextPaint.setColor(Color.parseColor("#fafafa"));
        mBackgroundTextPaint.setAlpha(179);
        mBackgroundTextPaint.setTextAlign(Paint.Align.CENTER);
        mBackgroundTextPaint.setTypeface(Typeface.create("sec-roboto-light", Typeface.NORMAL));
        mBackgroundTextPaint.setTextSize(mTextSize);
        mBackgroundTextPaint.setAntiAlias(true);

        mForegroundTextPaint = new Paint();
        mForegroundTextPaint.setColor(Color.parseColor("#252525"));
        mForegroundTextPaint.setAlpha(204);
        mForegroundTextPaint.setTextAlign(Paint.Align.CENTER);
        mForegroundTextPaint.setTypeface(Typeface.create("sec-roboto-light", Typeface.BOLD));
        mForegroundTextPaint.setTextSize(mTextSize);
        mForegroundTextPaint.setAntiAlias(true);

        mSelectedRect = new RectF(mMinMarginWidth, 0, mMinMarginWidth + mSelectedWidth,
                getResources().getDimension(R.dimen.mode_switch_selected_height));
        mClipPath = new Path();

        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlopSquare = configuration.getScaledTouchSlop();
        // Squared once here; every ACTION_MOVE compares against this squared value.
        mTouchSlopSquare *= mTouchSlopSquare;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Baseline for vertical centering: half the height minus the midpoint of ascent (negative)
        // and descent, so the glyphs sit centered rather than resting on the middle line.
        float textOffset = (float) ((float) getHeight() / 2.0 - (mBackgroundTextPaint.descent() + mBackgroundTextPaint.ascent()) / 2.0);

        // Allocated on the first draw and again whenever the view size changes, otherwise reused.
        if (mTextBitmap == null || mTextBitmap.getWidth() != getWidth() || mTextBitmap.getHeight() != getHeight()) {
            mTextBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            mTextCanvas = null;
        }
        if (mTextCanvas == null) {
            mTextCanvas = new Canvas(mTextBitmap);
        }
        // Wipes the previous frame's labels, because the bitmap is reused between draws.
        mTextCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        mClipPath.reset();
        mClipPath.addRoundRect(mSelectedRect, mRound, mRound, Path.Direction.CCW);

        mTextCanvas.save();
        // Inside the thumb outline the labels use the dark bold paint. Outside it (the next block)
        // they use the light paint, so each label changes style exactly where the thumb edge
        // crosses it while the thumb moves.
        mTextCanvas.clipPath(mClipPath);
        mTextCanvas.drawText(LeftSideText, getWidth() * 0.25f, textOffset, mForegroundTextPaint);
        mTextCanvas.drawText(RightSideText, getWidth() * 0.75f, textOffset, mForegroundTextPaint);
        mTextCanvas.restore();

        mTextCanvas.save();
        mTextCanvas.clipOutPath(mClipPath);
        mTextCanvas.drawText(LeftSideText, getWidth() * 0.25f, textOffset, mBackgroundTextPaint);
        mTextCanvas.drawText(RightSideText, getWidth() * 0.75f, textOffset, mBackgroundTextPaint);
        mTextCanvas.restore();

        // Drawing order is track, then thumb, then the label bitmap, so the text sits above both
        // shapes.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), mRound, mRound, mBackgroundPaint);
        canvas.drawRoundRect(mSelectedRect, mRound, mRound, mForegroundPaint);
        canvas.drawBitmap(mTextBitmap, 0, 0, null);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                Log.w(TAG, "ACTION_DOWN::" + "Start");
                mLastRawX = event.getRawX();
                mLastEventTime = event.getEventTime();
                mAverageVelocity = 0.0f;

                mDownX = event.getRawX();
                mDownY = event.getRawY();

                Log.d(TAG, "onTouchDown::" + mDownX + ", " + mDownY + ", " + event.getX() + ", " + event.getY());

                // A press on the thumb stops any running animation and sets isScroll at once, so
                // the thumb follows the finger from where it stopped without waiting for the slop.
                if (mSelectedRect.contains(event.getX(), event.getY())) {
                    isTouchSwitch = true;
                    if (mExpandAnimator != null && mExpandAnimator.isStarted()) {
                        Log.w(TAG, "ACTION_DOWN::Stop ExpandAnimator");
                        mExpandAnimator.cancel();
                        isScroll = true;
                    }
                } else {
                    isTouchSwitch = false;
                    if (mExpandAnimator != null && mExpandAnimator.isStarted()) {
                        Log.w(TAG, "ACTION_DOWN::" + "Ignore Touch Event");
                        // A press outside the thumb while it is animating returns false, so the
                        // view takes no further events of this gesture and the animation finishes
                        // undisturbed.
                        return false;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // Skipped when no time has passed, which avoids dividing by zero. Speed is pixels
                // per millisecond times 1000. For example, 10 px in 20 ms gives 500 px/s, and from
                // an average of 0 the smoothed value becomes 0.75*0 + 0.25*500 = 125.
                if (event.getEventTime() - mLastEventTime > 0) {
                    float velocityPx =
                            (event.getRawX() - mLastRawX) / (event.getEventTime() - mLastEventTime) * 1000f;
                    mAverageVelocity = mAverageVelocity * 0.75f + velocityPx * 0.25f;
                }

                if (!isScroll) {
                    // Drag starts only after the horizontal travel passes the slop and is larger
                    // than the vertical travel. Once set, it stays set until UP or CANCEL.
                    float dx = (int) (event.getRawX() - mDownX);
                    if (dx * dx > mTouchSlopSquare) {
                        if (Math.abs(event.getRawX() - mDownX) > Math.abs(event.getRawY() - mDownY)) {
                            isScroll = true;
                        }
                    }
                }

                Log.d(TAG, "isScroll::" + isScroll + ", " + isTouchSwitch);

                float dx = event.getRawX() - mLastRawX;
                if (isScroll && isTouchSwitch) {
                    // Moves that would push the thumb past either margin pin it to the end stop
                    // instead. Otherwise the thumb moves by the delta since the last event, not
                    // since the press.
                    if (mSelectedRect.left + dx < mMinMarginWidth) {
                        mSelectedRect.left = mMinTransX;
                        mSelectedRect.right = mSelectedRect.left + mSelectedWidth;
                    } else if (mSelectedRect.right + dx > getMeasuredWidth() - mMinMarginWidth) {
                        mSelectedRect.left = mMaxTransX;
                        mSelectedRect.right = mSelectedRect.left + mSelectedWidth;
                    } else {
                        mSelectedRect.offset(dx, 0);
                    }
                    postInvalidate();
                }

                mLastRawX = event.getRawX();
                mLastEventTime = event.getEventTime();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                Log.w(TAG, "ACTION_CANCEL::" + isScroll);
                // An interrupted drag snaps to the side given by the sign of the smoothed
                // velocity.
                if (isScroll && isTouchSwitch) {
                    startSelectAnimation(SIDE.NONE, false);
                }
                isScroll = false;
                break;
            case MotionEvent.ACTION_UP:
                AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                if (accessibilityManager != null) {
                    Log.w(TAG, "ACTION_UP::" + isScroll + ", " + accessibilityManager.isEnabled());
                    // When accessibility is on, or the gesture was a tap outside the thumb, the
                    // switch toggles. A committed side of NONE goes to LEFT. A tap on the thumb
                    // with no drag does nothing.
                    if (accessibilityManager.isEnabled() || (!isScroll && !isTouchSwitch)) {
                        if (mSelectedMode == SIDE.LEFT) {
                            startSelectAnimation(SIDE.RIGHT, false);
                        } else {
                            startSelectAnimation(SIDE.LEFT, false);
                        }
                    } else {
                        // Releasing a drag snaps by velocity, as a cancel does.
                        if (isScroll && isTouchSwitch) {
                            startSelectAnimation(SIDE.NONE, false);
                        }
                    }
                }
                isScroll = false;
                break;
        }
        return true;
    }

    private void startSelectAnimation(final SIDE direction, boolean reverse) {
        // The old animator is cancelled before mTargetMode is set below. Its end callback clears
        // mTargetMode and, because it was cancelled, does not commit a mode, so the new target
        // written next is not overwritten.
        if (mExpandAnimator != null && mExpandAnimator.isStarted()) {
            mExpandAnimator.cancel();
        }

        // Current thumb position as a fraction of the travel, where 0 is the left end and 1 is the
        // right end. For example, with min 4 and max 196, a left edge of 100 gives 0.5.
        final float ratio = (mSelectedRect.left - mMinTransX) / (mMaxTransX - mMinTransX);
        final float duration;
        // LEFT is chosen explicitly, or when a snap (NONE) has zero or leftward velocity. Duration
        // scales with the distance left to travel at 500 ms for a full sweep. For example, ratio
        // 0.4 takes 200 ms to the left or 300 ms to the right.
        if (direction == SIDE.LEFT || (direction == SIDE.NONE && mAverageVelocity <= 0.0f)) {
            mExpandAnimator = ValueAnimator.ofFloat(ratio, 0);
            duration = 500 * ratio;
            mTargetMode = SIDE.LEFT;
            Log.d(TAG, "Start Animation to Left::"
                    + mAverageVelocity + ", ratio::" + ratio + ", duration::" + duration);
        } else {
            // With reverse set, the thumb animates toward ratio 0 while RIGHT is still recorded as
            // the target.
            if (reverse) {
                mExpandAnimator = ValueAnimator.ofFloat(ratio, 0);
                duration = 500 * ratio;
            } else {
                mExpandAnimator = ValueAnimator.ofFloat(ratio, 1);
                duration = 500 * (1f - ratio);
            }
            mTargetMode = SIDE.RIGHT;
            Log.d(TAG, "Start Animation to Right::"
                    + mAverageVelocity + ", ratio::" + ratio + ", duration::" + duration);
        }

        mExpandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float ratio = (float) animation.getAnimatedValue();
                // Turns the animated fraction back into a left edge and keeps the thumb width
                // fixed.
                final float leftPos = mMinTransX + (mMaxTransX - mMinTransX) * ratio;
                mSelectedRect.left = leftPos;
                mSelectedRect.right = mSelectedRect.left + mSelectedWidth;

                postInvalidate();
            }
        });
        mExpandAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                Log.d(TAG, "onAnimationStart");
                // Clears a cancel flag left by an earlier animator, so this run can commit its
                // mode.
                isCancelAnimation = false;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Log.d(TAG, "onAnimationEnd::" + mSelectedMode + " mTargetMode :" + mTargetMode);
                // The mode is committed and reported only after an uncancelled run that reaches a
                // real and different side, so the listener never hears repeats or interrupted
                // moves.
                if (!isCancelAnimation && mTargetMode != SIDE.NONE && mSelectedMode != mTargetMode) {
                    mSelectedMode = mTargetMode;
                    if (mListener != null) {
                        mListener.onModeChanged(mSelectedMode);
                    }
                }
                // Cleared in every case, so onLayout falls back to the committed side.
                mTargetMode = SIDE.NONE;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                Log.d(TAG, "onAnimationCancel");
                isCancelAnimation = true;
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                Log.d(TAG, "onAnimationRepeat");
            }
        });
        // Cubic Bezier easing that starts quickly and settles gently at the end.
        mExpandAnimator.setInterpolator(new PathInterpolator(0.33f, 0.00f, 0.1f, 1f));
        // The fractional milliseconds are truncated. When the thumb is already at the target the
        // duration is 0, and the animation finishes at once but still runs its end callback.
        mExpandAnimator.setDuration((long) duration);
        mExpandAnimator.start();
    }
}

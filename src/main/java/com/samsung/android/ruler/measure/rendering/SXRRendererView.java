/*
 * Builds the AR measuring screen as an SXR view drawn in three passes: the camera preview, the 3D
 * measurement objects, and the screen-space UI (the view finder dot and text). After each frame
 * the render-animation listener refreshes the color camera texture, then hands the inner
 * RendererInterface to the fragment's measurement view. That view calls the draw methods, and
 * sync() then attaches new primitives and hides unused ones. All primitive updates read the shared
 * 3D camera parameters set by setCameraParams. Touches pick nodes through the UI camera, and
 * picked pins are turned into pin or delete requests on the fragment.
 */
package com.samsung.android.ruler.measure.rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;

import com.samsung.android.ruler.R;
import com.samsung.android.ruler.measure.AppConstants;
import com.samsung.android.ruler.measure.ArCoreCamera;
import com.samsung.android.ruler.measure.FpsCounter;
import com.samsung.android.ruler.measure.Quaternion;
import com.samsung.android.ruler.measure.Vec3;
import com.samsung.android.ruler.measure.jni.AimCircle;
import com.samsung.android.ruler.measure.jni.BoundingBox;
import com.samsung.android.ruler.measure.jni.Circle;
import com.samsung.android.ruler.measure.jni.LineSegment;
import com.samsung.android.ruler.measure.jni.NativeInterface;
import com.samsung.android.ruler.measure.jni.Rectangle;
import com.samsung.android.ruler.measure.rendering.primitives.CenterPoint;
import com.samsung.android.ruler.measure.rendering.primitives.Pin;
import com.samsung.android.ruler.measure.rendering.primitives.SXRAimingCircle;
import com.samsung.android.ruler.measure.rendering.primitives.SXRBoundingBox;
import com.samsung.android.ruler.measure.rendering.primitives.SXRCircleEx;
import com.samsung.android.ruler.measure.rendering.primitives.SXRLine;
import com.samsung.android.ruler.measure.rendering.primitives.SXRPrimitive;
import com.samsung.android.ruler.measure.rendering.primitives.SXRRectangle;
import com.samsung.android.ruler.measure.rendering.utils.CameraParams;
import com.samsung.android.ruler.measure.rendering.utils.PrimitivePool;
import com.samsung.android.ruler.measure.rulerMeasureFragment;
import com.samsung.android.sxr.SXRAntiAliasing;
import com.samsung.android.sxr.SXRBitmapScreenshotListener;
import com.samsung.android.sxr.SXRContextConfiguration;
import com.samsung.android.sxr.SXRMatrix4f;
import com.samsung.android.sxr.SXRNode;
import com.samsung.android.sxr.SXRNodeCamera;
import com.samsung.android.sxr.SXRNodeText;
import com.samsung.android.sxr.SXRQuaternion;
import com.samsung.android.sxr.SXRRenderAnimationListener;
import com.samsung.android.sxr.SXRScene;
import com.samsung.android.sxr.SXRScreenshotOptions;
import com.samsung.android.sxr.SXRVector2f;
import com.samsung.android.sxr.SXRVector3f;
import com.samsung.android.sxr.SXRView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the pick listener of the primitive container, so taps that hit a pin reach onPick.
 */
public class SXRRendererView extends SXRView implements SXRNode.PickListener {

    private static final String TAG = SXRRendererView.class.getSimpleName();
    private static final String RENDERER_TAG = "SXRRenderer";

    /**
     * Owning fragment; it provides the camera texture, measurement view, device orientation and
     * object actions, and receives screenshots and debug bitmaps.
     */
    private final rulerMeasureFragment mFragment;
    private final SXRRendererContext mRendererContext;
    private final RendererInterface mRendererInterface;

    private SXRCameraPreview mCameraPreview;
    private CenterPoint mViewFinderPoint;
    private SXRNodeText mViewFinderText;
    private SXRNode mContainer;

    private SXRNodeCamera mPreviewCamera;
    private SXRNodeCamera m3DCamera;
    private SXRNodeCamera mUICamera;

    /**
     * Ticked once per finished frame in the render-animation listener.
     */
    private FpsCounter mFpsCounter = new FpsCounter(TAG, RENDERER_TAG);

    // Camera parameters (for any 3D camera).
    private final CameraParams m3DCameraParams = new CameraParams(10.0f, 10000.0f);

    public SXRRendererView(final rulerMeasureFragment fragment) {
        super(fragment.getActivity(), getContextConfiguration());

        mFragment = fragment;
        setContinuousRendering(true);

        // The text provider reads mFragment.mMeasurementView only when text is requested, so that
        // view need not exist yet while this constructor runs.
        mRendererContext = new SXRRendererContext(getContext(), new SXRRendererContext.DistanceTextProvider() {
            @Override
            public String createDistanceText(float distanceMm) {
                return mFragment.mMeasurementView.createDistanceText(distanceMm);
            }

            @Override
            public String createAreaText(float squareMillimeters) {
                return mFragment.mMeasurementView.createAreaText(squareMillimeters);
            }
        });

        // Order matters: initCameraPreview attaches to m3DCamera, RendererInterface needs
        // mContainer, and initViewFinder registers its nodes with mRendererInterface.
        initPreviewCamera();
        init3DCamera();
        initCameraPreview();
        initUICamera();
        initContainer();

        mRendererInterface = new RendererInterface(mRendererContext, mContainer);
        initViewFinder();

        get3DScene().setViewportUpdateListener(this::onViewportChanged);

        setRenderAnimationListener(new SXRRenderAnimationListener() {
            @Override
            public void onAnimationEnd() {
                mFpsCounter.update();

                // Until the fragment reports the color preview started, frames only count FPS and
                // nothing is updated or drawn.
                if (mFragment.isColorCameraPreviewStarted()) {
                    ArCoreCamera.Result info = update();
                    draw(info.poseTimestamp, info.focalDistance);
                }
            }
        });

        // Only ACTION_DOWN starts a pick, using raw screen coordinates against the UI camera;
        // returning false leaves the event unconsumed for other handlers.
        setOnTouchListener((v, event) -> {
            v.performClick();

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                get3DScene().pickNode(
                    mUICamera,
                        event.getRawX(),
                        event.getRawY(),
                        new SXRScene.PickingOptions(
                                2048L,
                                true
                        ),
                        null);
            }

            return false;
        });
    }

    /**
     * First pass (order 0): clears color and keeps depth, drawing nodes whose mask includes bit 1,
     * which is the mask given to the camera preview quad.
     */
    private void initPreviewCamera() {
        mPreviewCamera = new SXRNodeCamera();
        mPreviewCamera.setVisibilityMask(1L);
        mPreviewCamera.setRenderPassOrder(0);
        mPreviewCamera.setClearColor(true, 0);
        mPreviewCamera.setClearDepth(false);
        mPreviewCamera.setSortingMode(SXRNodeCamera.SortingMode.RenderingOrder);

        final SXRVector2f viewport = mPreviewCamera.getViewportSize();
        // Sets an initial transform from the current viewport; onViewportChanged repeats this with
        // the real size.
        updatePreviewCamera(viewport.x, viewport.y);

        get3DScene().addNode(mPreviewCamera);
    }

    /**
     * The view matrix looks from (0,0,1) toward the origin with +Y up, and its inverse is the
     * camera's world transform.
     */
    private void updatePreviewCamera(float width, float height) {
        final SXRMatrix4f viewMatrix = SXRMatrix4f.createLookAtRH(
                0f, 0f, 1f,
                0f, 0f, 0f,
                0f, 1f, 0f
        );
        final SXRMatrix4f worldTransform = viewMatrix.inverse();

        mPreviewCamera.setWorldTransform(worldTransform);
        mPreviewCamera.setViewport(0f, 0f, width, height);
    }


    /**
     * Second pass (order 1): reuses the scene's default camera, keeps the preview's color but
     * clears depth, so 3D objects are never hidden by preview depth.
     */
    private void init3DCamera() {
        m3DCamera = get3DScene().getCamera();
        m3DCamera.setVisibilityMask(196608L);
        m3DCamera.setRenderPassOrder(1);
        m3DCamera.setClearColor(false, Color.BLACK);
        m3DCamera.setClearDepth(true);
        m3DCamera.setSortingMode(SXRNodeCamera.SortingMode.RenderingOrder);
        m3DCamera.setFrustumCulling(true);
    }

    /**
     * Only the viewport changes here; projection and pose come from setCameraParams every frame.
     */
    private void update3DCamera(float width, float height) {
        m3DCamera.setViewport(0, 0, width, height);
    }

    /**
     * Third pass (order 2): draws over both earlier passes without clearing anything; mask 1792
     * (0x700) covers the 0x200 bit set on the view finder text.
     */
    private void initUICamera() {
        mUICamera = new SXRNodeCamera();
        mUICamera.setVisibilityMask(1792L);
        mUICamera.setRenderPassOrder(2);
        mUICamera.setClearColor(false, Color.BLACK);
        mUICamera.setClearDepth(false);
        mUICamera.setSortingMode(SXRNodeCamera.SortingMode.RenderingOrder);
        mUICamera.setFrustumCulling(true);

        final SXRVector2f viewport = mUICamera.getViewportSize();
        updateUICamera(viewport.x, viewport.y);

        get3DScene().addNode(mUICamera);
    }

    /**
     * Puts the camera 500 units from the z=0 plane with a vertical field of view of
     * 2*atan(height/1000), so the visible half height there is 500*height/1000 = height/2. For a
     * 2000 px tall view, fovY = 2*atan(2) and the plane shows exactly 2000 units, so one unit
     * equals one pixel. The rotation by pi about X makes +Y point down, matching screen
     * coordinates with the origin at the top left.
     */
    private void updateUICamera(float width, float height) {
        final float aspect = width / height;
        final float fovY = (float) (2.0 * Math.atan(height / 1000.0f));

        mUICamera.setProjection(SXRMatrix4f.createPerspectiveFovRH(fovY, aspect, 0.1f, 32000.0f));
        mUICamera.setRotation(SXRQuaternion.createRotationX((float) Math.PI));
        mUICamera.setPosition(width / 2.0f, height / 2.0f, -500.0f);
        mUICamera.setViewport(0, 0, width, height);
    }

    /**
     * Parent of all pooled primitives; the sync handler adds and removes nodes under it.
     */
    private void initContainer() {
        mContainer = new SXRNode();
        mContainer.setPickListener(this);
        get3DScene().addNode(mContainer);
    }

    @Override
    public boolean onPick(SXRNode sxrNode, SXRNode.PickResult pickResult) {
        if (pickResult != null) {
            final SXRNode node = pickResult.getNode();
            if (node != null && node.getTag() != null && node.getTag() instanceof Pin) {
                final Pin pin = (Pin)node.getTag();
                if (pin.getTag() != null && pin.getTag() instanceof SXRPrimitive) {
                    switch (pin.getState()) {
                        case PINNED:
                            mFragment.pinCurrentObject();
                            break;

                        case DELETE:
                            final SXRPrimitive target = (SXRPrimitive) pin.getTag();
                            mFragment.removeObject(target.getId());
                            break;

                        default:
                    }
                }
            }
        }

        return true;
    }

    /**
     * With the JNI preview flag set, each frame allocates a new 640x480 ARGB bitmap, fills it
     * natively and passes it to the fragment.
     */
    private void draw(final long poseTimestamp, final Float focalDistance) {
        if (rulerMeasureFragment.ENABLE_JNI_PREVIEW) {
            final Bitmap bitmap = Bitmap.createBitmap(
                    640,
                    480,
                    Bitmap.Config.ARGB_8888
            );

            NativeInterface.getDebugBitmap(bitmap);

            mFragment.setDebugBitmap(bitmap);
        }

        // The measurement view issues draw calls on mRendererInterface; sync() must follow so
        // primitives created or left unused this frame are handled.
        mFragment.mMeasurementView.draw(poseTimestamp, 0, 0, focalDistance, mRendererInterface);
        mRendererInterface.sync();
    }

    /**
     * Keeps all three passes and the view finder position in step with the new viewport size.
     */
    private void onViewportChanged(float width, float height) {
        updatePreviewCamera(width, height);
        update3DCamera(width, height);
        updateUICamera(width, height);
        updateViewFinder(width, height);
    }

    /**
     * Refreshes the color surface texture first, then the preview's texture transform, so the quad
     * uses the coordinates for the frame just received.
     */
    private ArCoreCamera.Result update() {
        ArCoreCamera.Result result = mFragment.updateColorSurfaceTexture();
        updateCameraPreview();
        return result;
    }

    private void updateCameraPreview() {
        mCameraPreview.updateTextureTransform(mFragment.getArCoreNormalizedTextureCoordinates());
    }

    /**
     * Requests 4x multisample anti-aliasing for the SXR context.
     */
    private static SXRContextConfiguration getContextConfiguration() {
        SXRContextConfiguration config = new SXRContextConfiguration();
        config.mAntiAliasing = SXRAntiAliasing.MS4X;
        return config;
    }

    private void initViewFinder() {
        final Context context = mFragment.getContext();
        // Both sizes come from dimension resources, in pixels, which match UI-camera units as
        // worked out in updateUICamera.
        float dotSize = context.getResources().getDimension(R.dimen.view_finder_size);

        mViewFinderPoint = new CenterPoint(mRendererContext, mRendererContext.getCentralDotColor(), dotSize);
        // Rendering order 1000 puts the dot and the text after everything else drawn in their
        // pass.
        mViewFinderPoint.setRenderingOrder(1000);
        get3DScene().addNode(mViewFinderPoint);
        mRendererInterface.setViewFinderPoint(mViewFinderPoint);

        mViewFinderText = new SXRNodeText();
        mViewFinderText.setColor(Color.CYAN);
        mViewFinderText.setTypeface(mRendererContext.getViewFinderTypeface());
        float fontSize = context.getResources().getDimension(R.dimen.measure_text_size);
        mViewFinderText.setTextSize(fontSize);
        // Pivot at the top and a Y scale of -1 undo the UI camera's flipped Y axis, so the text
        // reads upright and hangs from its position.
        mViewFinderText.setPivot(0f, 1f, 0f);
        mViewFinderText.setScale(1f, -1f, 1f);
        mViewFinderText.setSize(200f, fontSize);
        mViewFinderText.setRenderingOrder(1000);
        mViewFinderText.setVisibilityMask(512L);
        // Starts hidden; the measurement view shows it through getViewFinderText when needed.
        mViewFinderText.setVisibility(false);

        get3DScene().addNode(mViewFinderText);
        mRendererInterface.setViewFinderText(mViewFinderText);
    }

    /**
     * The dot and the text share one hot spot, computed as fractions of the viewport taken from
     * AppConstants.
     */
    private void updateViewFinder(float width, float height) {
        final float hotSpotX = width * AppConstants.AIM_POINT_Y;
        final float hotSpotY = height * AppConstants.AIM_POINT_X;

        if (mViewFinderPoint != null) {
            mViewFinderPoint.update(hotSpotX, hotSpotY);
        }

        if (mViewFinderText != null) {
            mViewFinderText.setPosition(hotSpotX, hotSpotY, 0);
        }
    }

    private void initCameraPreview() {
        // The fragment learns through surfaceCreated when the preview surface is ready.
        mCameraPreview = new SXRCameraPreview(mRendererContext, new SXRCameraPreview.PreviewListener() {
            @Override
            public void onPreviewAvailable() {
                mFragment.surfaceCreated();
            }
        });
        mCameraPreview.setVisibilityMask(1L);
        // The preview quad hangs under the 3D camera node, and its mask 1 puts it in the preview
        // pass only.
        m3DCamera.addNode(mCameraPreview);
    }

    @Override
    public void resume() {
        Log.d(TAG, "resume");
        // The preview resumes before SXR rendering restarts, and suspend reverses this order, so
        // frames never render while the preview is suspended.
        mCameraPreview.resume();
        super.resume();
    }

    @Override
    public void suspend() {
        Log.d(TAG, "suspend");
        super.suspend();
        mCameraPreview.suspend();
    }

    /**
     * Captures the whole view into a new bitmap of the view's size; the result arrives
     * asynchronously in onCompleted and goes to the fragment.
     */
    public void takeScreenshot() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);

        SXRScreenshotOptions options = new SXRScreenshotOptions();
        options.mArea = new Rect(0, 0, getWidth(), getHeight());
        // Leave the view finder text, the 3D objects and the UI out of the screenshot
        options.mVisibilityMask = ~(0x200L | 0x20000L | 0x400L);

        makeScreenShot(bitmap, options, new SXRBitmapScreenshotListener() {
            @Override
            public void onCompleted(Bitmap bitmap) {
                mFragment.screenshotTaken(bitmap);
            }
        });

    }

    /**
     * Texture the camera preview samples from, exposed for video capture.
     */
    public int getVideoCaptureTextureId() {
        return mCameraPreview.getTextureId();
    }

    /**
     * The drawing API given to the measurement view each frame, backed by one pool per primitive
     * kind and a single shared aiming circle.
     */
    private class RendererInterface implements SXRRendererInterface {
        private final SXRRendererContext mContext;
        private final SXRNode mContainer;

        private SXRAimingCircle mAimingCircle;
        /**
         * Set by getAimingCircle during a frame and cleared in sync; null at sync time means the
         * circle was not drawn this frame.
         */
        private SXRAimingCircle mCurrentAimingCircle;

        /**
         * Built with the looper of the thread constructing this view; sync posts the add and
         * remove work to it.
         */
        private Handler mHandler = new Handler();

        /**
         * Primitives waiting for the posted task: newly created ones that are not yet attached, or
         * attached ones that are to be removed.
         */
        private List<SXRPrimitive> mPrimitivesToSync = new ArrayList<>();

        private int mCurrentBubbleRenderingOrder = 2;

        /**
         * Each pool creates a primitive through createNew when it has none for a key, and queues
         * it so the next sync attaches it to mContainer.
         */
        private final PrimitivePool<SXRBoundingBox> mBoundingBoxPool = new PrimitivePool<SXRBoundingBox>() {
            @Override
            protected SXRBoundingBox createNew(boolean anchored) {
                SXRBoundingBox primitive = new SXRBoundingBox(mContext, anchored);
                mPrimitivesToSync.add(primitive);
                return primitive;
            }
        };

        private final PrimitivePool<SXRCircleEx> mCirclePool = new PrimitivePool<SXRCircleEx>() {
            @Override
            protected SXRCircleEx createNew(boolean anchored) {
                SXRCircleEx primitive = new SXRCircleEx(mContext, anchored);
                mPrimitivesToSync.add(primitive);
                return primitive;
            }
        };

        private final PrimitivePool<SXRRectangle> mRectanglePool = new PrimitivePool<SXRRectangle>() {
            @Override
            protected SXRRectangle createNew(boolean anchored) {
                SXRRectangle primitive = new SXRRectangle(mContext, anchored);
                mPrimitivesToSync.add(primitive);
                return primitive;
            }
        };

        private final PrimitivePool<SXRLine> mLinePool = new PrimitivePool<SXRLine>() {
            @Override
            protected SXRLine createNew(boolean anchored) {
                SXRLine primitive = new SXRLine(mContext, anchored);
                mPrimitivesToSync.add(primitive);
                return primitive;
            }
        };

        private CenterPoint mViewFinderPoint;
        private SXRNodeText mViewFinderText;

        private RendererInterface(SXRRendererContext context, SXRNode container) {
            mContext = context;
            mContainer = container;
        }

        /**
         * Call once per frame, after all draw calls: it hides the aiming circle if it was not
         * drawn, resets per-frame state and syncs each pool. It then hands the queued primitives
         * to the handler.
         */
        private void sync() {
            if (mCurrentAimingCircle == null) {
                // isInited guards the visibility call; a circle created this frame may not be
                // initialized yet.
                if (mAimingCircle != null && mAimingCircle.isInited()) {
                    mAimingCircle.setVisibility(false);
                }
            } else {
                mCurrentAimingCircle = null;
            }

            mCurrentBubbleRenderingOrder = 2;

            mBoundingBoxPool.sync();
            mCirclePool.sync();
            mRectanglePool.sync();
            mLinePool.sync();

            if (!mPrimitivesToSync.isEmpty()) {
                // avoiding concurrent modification of mPrimitivesToSync:
                final List<SXRPrimitive> primitives = mPrimitivesToSync;
                mPrimitivesToSync = new ArrayList<>();

                mHandler.post(() -> {
                    for (SXRPrimitive primitive : primitives) {
                        if (primitive != null) {
                            // A primitive with a parent is detached, one without a parent is added
                            // to the container; the same queue serves both directions.
                            final SXRNode parent = primitive.getParent();
                            if (parent != null) {
                                parent.removeNode(primitive);
                            } else {
                                mContainer.addNode(primitive);
                            }
                        }
                    }
                });
            }
        }



        @Override
        public SXRNodeText getViewFinderText() {
            return mViewFinderText;
        }

        @Override
        public CenterPoint getViewFinderPoint() {
            return mViewFinderPoint;
        }

        private void setViewFinderText(SXRNodeText text) {
            mViewFinderText = text;
        }

        private void setViewFinderPoint(CenterPoint point) {
            mViewFinderPoint = point;
        }

        /**
         * Looks up the primitive by the box's timestamp and anchored flag, and updates it only
         * once inited, so the first frames of a new primitive drop their data. The other draw
         * methods follow the same pattern.
         */
        @Override
        public void drawBoundingBox(BoundingBox boundingBox) {
            if (boundingBox != null) {
                SXRBoundingBox primitive = mBoundingBoxPool.get(boundingBox.getTimeStamp(), boundingBox.isAnchored());
                if (primitive.isInited()) {
                    primitive.update(boundingBox, m3DCameraParams);
                }
            }
        }

        @Override
        public void drawCircle(Circle circle) {
            if (circle != null) {
                SXRCircleEx primitive = mCirclePool.get(circle.getTimeStamp(), circle.isAnchored());
                if (primitive.isInited()) {
                    primitive.update(circle, m3DCameraParams);
                }
            }
        }

        @Override
        public void drawRectangle(Rectangle rectangle) {
            if (rectangle != null) {
                SXRRectangle primitive = mRectanglePool.get(rectangle.getTimeStamp(), rectangle.isAnchored());
                if (primitive.isInited()) {
                    primitive.update(rectangle, m3DCameraParams);
                }
            }
        }

        @Override
        public void drawLine(LineSegment line) {
            if (line != null) {
                SXRLine primitive = mLinePool.get(line.getTimeStamp(), line.isAnchored());
                if (primitive.isInited()) {
                    primitive.update(line, m3DCameraParams);
                }
            }
        }


        /**
         * Creates the single aiming circle on first use, hidden and queued for attachment, and
         * marks it as used this frame so sync keeps it visible.
         */
        private SXRAimingCircle getAimingCircle() {
            if (mAimingCircle == null) {
                mAimingCircle = new SXRAimingCircle(mContext);
                mAimingCircle.setVisibility(false);
                mPrimitivesToSync.add(mAimingCircle);
            }

            mCurrentAimingCircle = mAimingCircle;
            return mAimingCircle;
        }

        @Override
        public void drawAimingCircle(AimCircle aimCircle) {
            if (aimCircle != null) {
                SXRAimingCircle circle = getAimingCircle();
                if (circle.isInited()) {
                    // Visibility is turned on every frame it is drawn; sync turns it off on frames
                    // without a call.
                    circle.setVisibility(true);
                    circle.update(aimCircle, m3DCameraParams);
                }
            }
        }

        @Override
        public void setCameraParams(final Vec3 translation,
                                    final Quaternion rotation,
                                    float fx, float fy, float cx, float cy,
                                    float width, float height) {
            // The view matrix is a quarter turn about Z multiplied by the pose matrix built from
            // translation, rotation and unit scale.
            m3DCameraParams.view.set(SXRMatrix4f.createRotationZ((float) Math.PI / 2));
            m3DCameraParams.view.multiply(SXRMatrix4f.compose(
                    new SXRVector3f(translation.getX(), translation.getY(), translation.getZ()),
                    new SXRQuaternion(rotation.getX(), rotation.getY(), rotation.getZ(), rotation.getW()),
                    new SXRVector3f(1.0f, 1.0f, 1.0f)));

            m3DCameraParams.world.set(m3DCameraParams.view);
            m3DCameraParams.world.inverse();
            // The 3D pass renders with this transform, so the drawn scene and the primitives'
            // computations come from the same matrices.
            m3DCamera.setWorldTransform(m3DCameraParams.world);

            updateCameraProjection(fx, fy, cx, cy, width, height);
            m3DCamera.setProjection(m3DCameraParams.projection);

            // viewProjection = projection * view, so a point is taken to view space first and then
            // projected.
            m3DCameraParams.viewProjection.set(m3DCameraParams.projection);
            m3DCameraParams.viewProjection.multiply(m3DCameraParams.view);

            final SXRVector2f viewport = m3DCamera.getViewportSize();
            m3DCameraParams.viewport.x = viewport.x;
            m3DCameraParams.viewport.y = viewport.y;

            m3DCameraParams.deviceOrientation = mFragment.getDeviceOrientation();
        }

        /**
         * Turns pinhole intrinsics into a clip-space projection. With fx 500 and width 640, the X
         * scale is 1000/640 = 1.5625, and cx 320 gives (640-640)/640 = 0, so a centered principal
         * point adds no offset. The negative fy term flips Y between image and clip space. The
         * last row makes w equal view z, so visible points have positive z. For zNear 10 and zFar
         * 10000, z = 10 maps to depth (10010 - 20000)/9990 = -1 and z = 10000 maps to (10010*10000
         * - 200000)/(9990*10000) = 1.
         */
        private void updateCameraProjection(final float fx, final float fy,
                                            final float cx, final float cy,
                                            final float imageWidth, final float imageHeight) {
            final float zNear = m3DCameraParams.zNear;
            final float zFar = m3DCameraParams.zFar;

            m3DCameraParams.projection.set(
                    2.0f * fx / imageWidth,  0.0f,                     (2.0f * cx - imageWidth) / imageWidth, 0.0f,
                    0.0f,                    -2.0f * fy / imageHeight, (imageHeight - 2.0f * cy) / imageHeight,  0.0f,
                    0.0f,                    0.0f,                    (zFar + zNear) / (zFar - zNear),        -2 * zFar * zNear / (zFar - zNear),
                    0.0f,                    0.0f,                     1.0f,                                  0.0f
            );
        }
    }
}

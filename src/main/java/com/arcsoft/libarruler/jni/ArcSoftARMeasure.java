/*
 * Wraps a native AR measuring engine behind Java methods. Every public method except GetVersion
 * and createEngine first checks the handle m_ArcEng. If it is nonzero, the method passes it to the
 * matching private native method along with the caller's arguments and returns that int result,
 * where 0 is treated as success. While the handle is 0, the method skips the native call, logs an
 * error and returns 2. The native library is loaded once when the class is initialized. Beyond the
 * handle check, the Java code enforces no call order.
 */
package com.arcsoft.libarruler.jni;

import com.arcsoft.libarccommon.parameters.ASVLOFFSCREEN;
import com.arcsoft.libarccommon.utils.ArcLog;
import com.arcsoft.libarruler.parameters.ARCoreCameraImageInfo;
import com.arcsoft.libarruler.parameters.ArcSoftARAnchorInfo;
import com.arcsoft.libarruler.parameters.ArcSoftARMeasureInfo;
import com.arcsoft.libarruler.parameters.ArcSoftCoreInfo;

/**
 * ArcSoftARMeasure jni接口
 */
public class ArcSoftARMeasure {
    /**
     * Tag for every ArcLog error line written by this class, including the not-created messages
     * and the messages for native calls that return nonzero.
     */
    private static final String TAG = "ArcSoft_ArcSoftARMeasure";

    // 引擎句柄，为0时表示尚未创建
    private long m_ArcEng = 0;

    /**
     * Public int codes for callers. No shown method reads or returns any of these state constants.
     */
    public static final int AR_TRACKING_STATE_TRACKING      = 0;//跟踪中
    public static final int AR_TRACKING_STATE_PAUSED        = 1;//跟踪暂停

    public static final int AR_HITTEST_STATE_SUCCESS        = 0;//命中测试成功
    public static final int AR_HITTEST_STATE_FAILED         = 1;//命中测试失败

    public static final int AR_HUMAN_STATE_TRACKING         = 0;//人体跟踪中
    public static final int AR_HUMAN_STATE_PAUSED           = 1;//人体跟踪暂停

    /**
     * Shape codes 0 to 4. deleteShapeObject and pinShapeObject pass their int shapeType to native
     * code unchecked, so a value outside this range is not rejected on the Java side.
     */
    public static final int AR_SHAPETYPE_LINE               = 0;//尺子
    public static final int AR_SHAPETYPE_RECT               = 1;//矩形框
    public static final int AR_SHAPETYPE_CUBE               = 2;//立体框
    public static final int AR_SHAPETYPE_ELLIPSE            = 3;//椭圆形
    public static final int AR_SHAPETYPE_HUMANHEIGHT        = 4;//人体

    //加载测量库
    static {
        // Runs once, on first use of the class. If the library cannot be found, System.loadLibrary
        // throws UnsatisfiedLinkError here, and none of the native methods below can be called.
        System.loadLibrary("arc_arruler_jni");
    }

    /**
     * 添加当前命中点的锚点，通过UpdateAnchors给入的锚点
     * @return 错误代码
     */
    public int AddCurrentHitAnchorWithIndex(int hittestHandle) {
        // Guard pattern used by the wrappers: a nonzero handle forwards the call and returns the
        // native result unchanged. A zero handle skips native code entirely.
        if (0 != m_ArcEng) {
            return native_AddCurrentHitAnchorWithIndex(m_ArcEng, hittestHandle);
        }
        else {
            ArcLog.e(TAG, "native_AddCurrentHitAnchorWithIndex without create, res = 2");
            // 2 is the fixed code for the not-created path in every guarded wrapper. A native call
            // that itself returns 2 looks the same to the caller.
            return 2;
        }
    }

    /**
     * 获取版本
     * @return 版本信息
     */
    public String GetVersion() {
        // Takes no handle and has no guard, so it works before createEngine and after
        // destroyEngine as long as the library loaded.
        return native_GetVersion();
    }

    /**
     * 添加当前命中点的锚点
     * @return 错误代码
     */
    public int addCurrentHitAnchor() {
        // Native failures are returned but not logged here. Only some wrappers log a nonzero
        // native result.
        if (0 != m_ArcEng) {
            return native_AddCurrentHitAnchor(m_ArcEng);
        }
        else {
            ArcLog.e(TAG, "addCurrentHitAnchor without create, res = 2");
            return 2;
        }
    }

    /**
     * 清除吸附的平面上的点
     * @return 错误代码
     */
    public int clearSnapHitPoint() {
        if (0 != m_ArcEng) {
            return native_ClearSnapHitPoint(m_ArcEng);
        }
        else {
            ArcLog.e(TAG, "clearSnapHitPoint without create, res = 2");
            return 2;
        }
    }

    /**
     * 创建引擎
     */
    public int createEngine() {
        // Does not check m_ArcEng, so calling it while the handle is nonzero still reaches native
        // code. A nonzero result, for example 3, logs "CreateEngine error, res = 3" and returns 3.
        int result = native_CreateEngine();
        if (0 != result) {
            ArcLog.e(TAG, "CreateEngine error, res = " + result);
        }
        return result;
    }

    /**
     * 清空测量物体
     * @return 错误代码
     */
    public int deleteAllShapeObjects() {
        if (0 != m_ArcEng) {
            // Removes every measured shape in one call, with no shape type or index needed.
            return native_DeleteAllShapeObjects(m_ArcEng);
        }
        else {
            ArcLog.e(TAG, "deleteAllShapeObjects without create, res = 2");
            return 2;
        }
    }

    /**
     * 删除某个测量物体
     * @param shapeType 测量类型
     * @param shapeIndex  物体索引
     * @return 错误代码
     */
    public int deleteShapeObject(int shapeType, int shapeIndex) {
        if (0 != m_ArcEng) {
            // shapeIndex is passed through without a range check. Any bounds handling happens in
            // native code.
            return native_DeleteShapeObject(m_ArcEng, shapeType, shapeIndex);
        }
        else {
            ArcLog.e(TAG, "deleteShapeObject without create, res = 2");
            return 2;
        }
    }

    /**
     * 销毁引擎
     */
    public int destroyEngine() {
        if (0 != m_ArcEng) {
            // Reads the handle before clearing it, because the native call needs the old value.
            int result = native_DestroyEngine(m_ArcEng);
            // Cleared whatever the native result was, so a second destroyEngine or any later
            // guarded call takes the return-2 path instead of reusing the destroyed handle.
            m_ArcEng = 0;
            if (0 != result) {
                ArcLog.e(TAG, "DestroyEngine error, res = " + result);
            }
            return result;
        }
        else {
            ArcLog.e(TAG, "destroyEngine without create, res = 2");
            return 2;
        }
    }

    /**
     * 初始化
     */
    public int initialize() {
        if (0 != m_ArcEng) {
            // Unlike most wrappers, this one logs a nonzero native result before returning it, as
            // does uninitialize.
            int result = native_Initialize(m_ArcEng);
            if (0 != result) {
                ArcLog.e(TAG, "Initialize error, res = " + result);
            }
            return result;
        }
        else {
            ArcLog.e(TAG, "initialize without create, res = 2");
            return 2;
        }
    }

    /**
     * 固定某个测量物体
     * @param shapeType 测量类型
     * @param shapeIndex  物体索引
     * @return 错误代码
     */
    public int pinShapeObject(int shapeType, int shapeIndex) {
        if (0 != m_ArcEng) {
            // Same unchecked shapeType and shapeIndex handling as deleteShapeObject. A native
            // failure is returned without logging.
            return native_PinShapeObject(m_ArcEng, shapeType, shapeIndex);
        }
        else {
            ArcLog.e(TAG, "pinShapeObject without create, res = 2");
            return 2;
        }
    }

    /**
     * 处理深度数据
     * @param image 深度数据
     * @param timeStamp 时间戳
     * @return 错误代码
     */
    public int processDepth(ASVLOFFSCREEN image, long timeStamp) {
        if (0 != m_ArcEng) {
            // The timestamp is forwarded as given. This method does not order it or compare it
            // with earlier frames.
            return native_ProcessDepth(m_ArcEng, image, timeStamp);
        }
        else {
            ArcLog.e(TAG, "processDepth without create, res = 2");
            return 2;
        }
    }

    /**
     * 数据解析
     * @param image    Color数据
     * @param coreInfo 模型返回的坐标信息
     * @param measureInfo 输出参数
     * @return 错误代码
     */
    public int processImage(ASVLOFFSCREEN image, ArcSoftCoreInfo coreInfo, ArcSoftARMeasureInfo measureInfo) {
        if (0 != m_ArcEng) {
            // measureInfo is filled by the native call. If res is nonzero, for example 5, the log
            // reads "ArcSoftARMeasure, ProcessImage res = 5" and 5 is returned. The caller should
            // then not rely on measureInfo, because this method does not clear it.
            int result = native_ProcessImage(m_ArcEng, image, coreInfo, measureInfo);
            if (0 != result) {
                ArcLog.e(TAG, "ArcSoftARMeasure, ProcessImage res = " + result);
            }
            return result;
        }
        else {
            ArcLog.e(TAG, "processImage without create, res = 2");
            return 2;
        }
    }

    /**
     * 重置状态
     */
    public int resetStatus() {
        if (0 != m_ArcEng) {
            // Returns the native result without logging. It leaves m_ArcEng untouched, so the
            // engine remains usable afterwards.
            return native_ResetStatus(m_ArcEng);
        }
        else {
            ArcLog.e(TAG, "resetStatus without create, res = 2");
            return 2;
        }
    }

    /**
     * 设置 ARCore 的相机参数
     *
     * @param imageInfo            彩色图相机参数
     * @param depthImageInfo       深度图相机参数
     * @param depthFocalRotateType 深度图焦距方向
     * @return 错误代码
     */
    public int setARCoreCameraDepthParams(ARCoreCameraImageInfo imageInfo, ARCoreCameraImageInfo depthImageInfo, int depthFocalRotateType) {
        if (0 != m_ArcEng) {
            // depthFocalRotateType and both info objects go to native code unchecked. Nothing is
            // logged on failure.
            return native_SetARCoreCameraDepthParams(m_ArcEng, imageInfo, depthImageInfo, depthFocalRotateType);
        }
        else {
            ArcLog.e(TAG, "setARCoreCameraDepthParams without create, res = 2");
            return 2;
        }
    }

    /**
     * 设置 ARCore 的相机参数
     *
     * @param correctWidth    矫正后的图像宽高
     * @param correctHeight
     * @param fx              矫正后的图像相机内参
     * @param fy
     * @param cx
     * @param cy              主点位置
     * @return 错误代码
     */
    public int setARCoreCameraParams(int correctWidth,
                                           int correctHeight,
                                           float fx,
                                           float fy,
                                           float cx,
                                           float cy) {
        if (0 != m_ArcEng) {
            // All six values are forwarded as given, with no check that the sizes are positive or
            // the focal lengths nonzero.
            int res = native_SetARCoreCameraParams(m_ArcEng, correctWidth, correctHeight, fx, fy, cx, cy);
            if (0 != res) {
                ArcLog.e(TAG, "SetARCoreCameraParams error, res = " + res);
            }
            return res;
        }
        else {
            ArcLog.e(TAG, "setARCoreCameraParams without create, res = 2");
            return 2;
        }
    }

    /**
     * 设置图像裁剪框
     * @param clipRect 矩形框
     * @param screenOrientation  屏幕方向
     * @return 错误代码
     */
    public int setImageClipRect(float[] clipRect, int screenOrientation) {
        if (0 != m_ArcEng) {
            // The length of clipRect is not checked here, so the array is handed to native code
            // whatever its size.
            return native_SetImageClipRect(m_ArcEng, clipRect, screenOrientation);
        }
        else {
            ArcLog.e(TAG, "setImageClipRect without create, res = 2");
            return 2;
        }
    }

    /**
     * 设置测量模式
     * @param isMeasureMode true：测量状态，false：锚点跟踪状态
     * @return 错误代码
     */
    public int setMeasureMode(boolean isMeasureMode) {
        if (0 != m_ArcEng) {
            // A plain boolean switch with no logging. Calling it repeatedly with the same value
            // simply repeats the native call.
            return native_SetMeasureMode(m_ArcEng, isMeasureMode);
        }
        else {
            ArcLog.e(TAG, "setMeasureMode without create, res = 2");
            return 2;
        }
    }

    /**
     * 设置平面吸附时命中点
     * @param hitType  命中平面类型
     * @param x  点的屏幕坐标
     * @param y
     * @return 错误代码
     */
    public int setSnapHitPoint(int hitType, int x, int y) {
        if (0 != m_ArcEng) {
            // x and y are ints, so fractional touch coordinates must be converted by the caller
            // before this call.
            return native_SetSnapHitPoint(m_ArcEng, hitType, x, y);
        }
        else {
            ArcLog.e(TAG, "setSnapHitPoint without create, res = 2");
            return 2;
        }
    }

    /**
     * 设定ToF校正文件
     * @param lutType 校正表类型
     * @param lutFileContent 校正文件字节流
     * @param contentLength 字节流长度
     * @param version 校正文件版本
     * @return 错误代码
     */
    public int setTofCalibration(int lutType, byte[] lutFileContent, int contentLength, int version) {
        if (0 != m_ArcEng) {
            // contentLength travels separately from lutFileContent and is not compared with
            // lutFileContent.length here. Both values reach native code unchanged.
            int res = native_SetTofCalibration(m_ArcEng, lutType, lutFileContent, contentLength, version);
            if (0 != res) {
                ArcLog.e(TAG, "SetTofCalibration error, res = " + res);
            }
            return res;
        }
        else {
            ArcLog.e(TAG, "setTofCalibration without create, res = 2");
            return 2;
        }
    }

    /**
     * 设置 View 尺寸
     * @param surfaceWidth  surfaceView尺寸
     * @param surfaceHeight
     * @param screenOrientation 屏幕方向
     * @param scaleX
     * @param scaleY
     * @return 错误代码
     */
    public int setViewPortSize(int surfaceWidth, int surfaceHeight,
                        int screenOrientation, float scaleX, float scaleY) {
        if (0 != m_ArcEng) {
            // The five values are forwarded in declaration order, matching the native signature
            // below.
            return native_SetViewPortSize(m_ArcEng, surfaceWidth, surfaceHeight, screenOrientation,
                    scaleX, scaleY);
        }
        else {
            ArcLog.e(TAG, "setViewPortSize without create, res = 2");
            return 2;
        }
    }

    /**
     * 反初始化
     */
    public int uninitialize() {
        if (0 != m_ArcEng) {
            // Leaves m_ArcEng nonzero after uninitializing, so only destroyEngine moves the
            // wrapper onto the not-created path.
            int result = native_Uninitialize(m_ArcEng);
            if (0 != result) {
                ArcLog.e(TAG, "Uninitialize error, res = " + result);
            }
            return result;
        }
        else {
            ArcLog.e(TAG, "uninitialize without create, res = 2");
            return 2;
        }
    }

    /**
     * Arcore 数据
     * @param anchors 数据
     * @param anchorCount 数量
     * @return 错误代码
     */
    public int updateAnchors(ArcSoftARAnchorInfo[] anchors, int anchorCount) {
        if (0 != m_ArcEng) {
            // anchorCount is passed separately and is not compared with anchors.length here.
            return native_UpdateAnchors(m_ArcEng, anchors, anchorCount);
        }
        else {
            ArcLog.e(TAG, "updateAnchors without create, res = 2");
            return 2;
        }
    }

    /**************************************************** func ****************************************************/

    /**
     * 获取版本
     * @return 版本信息
     */
    private native String     native_GetVersion();

    /**
     * 添加当前命中点的锚点，通过UpdateAnchors给入的锚点
     * @param hittestHandle  给定锚点
     * @return 错误代码
     */
    private native int        native_AddCurrentHitAnchorWithIndex(long handle, int hittestHandle);

    /**
     * 添加当前命中点的锚点
     * @return 错误代码
     */
    private native int        native_AddCurrentHitAnchor(long handle);

    /**
     * 清除吸附的平面上的点
     * @return 错误代码
     */
    private native int        native_ClearSnapHitPoint(long handle);

    /**
     * 创建引擎
     */
    private native int        native_CreateEngine();

    /**
     * 清空测量物体
     * @return 错误代码
     */
    private native int        native_DeleteAllShapeObjects(long handle);

    /**
     * 删除某个测量物体
     * @param shapeType 测量类型
     * @param shapeIndex  物体索引
     * @return 错误代码
     */
    private native int        native_DeleteShapeObject(long handle, int shapeType, int shapeIndex);

    /**
     * 销毁引擎
     */
    private native int        native_DestroyEngine(long handle);

    /**
     * 初始化
     */
    private native int        native_Initialize(long handle);

    /**
     * 固定某个测量物体
     * @param shapeType 测量类型
     * @param shapeIndex  物体索引
     * @return 错误代码
     */
    private native int        native_PinShapeObject(long handle, int shapeType, int shapeIndex);

    /**
     * 处理深度数据
     * @param image 深度数据
     * @param timeStamp 时间戳
     * @return 错误代码
     */
    private native int        native_ProcessDepth(long handle, ASVLOFFSCREEN image, long timeStamp);

    /**
     * 数据解析
     * @param image    Color数据
     * @param coreInfo 模型返回的坐标信息
     * @param measureInfo 输出参数
     * @return 错误代码
     */
    private native int        native_ProcessImage(long handle, ASVLOFFSCREEN image, ArcSoftCoreInfo coreInfo, ArcSoftARMeasureInfo measureInfo);

    /**
     * 重置状态
     * @return 错误代码
     */
    private native int        native_ResetStatus(long handle);

    /**
     * 设置 ARCore 的相机参数
     *
     * @param imageInfo            彩色图相机参数
     * @param depthImageInfo       深度图相机参数
     * @param depthFocalRotateType 深度图焦距方向
     * @return 错误代码
     */
    private native int        native_SetARCoreCameraDepthParams(long handle, ARCoreCameraImageInfo imageInfo,
                                                               ARCoreCameraImageInfo depthImageInfo,
                                                               int depthFocalRotateType);

    /**
     * 设置 ARCore 的相机参数
     *
     * @param correctWidth       矫正后的图像宽高
     * @param correctHeight
     * @param fx                 矫正后的图像相机内参
     * @param fy
     * @param cx
     * @param cy                 主点位置
     * @return 错误代码
     */
    private native int        native_SetARCoreCameraParams(long handle, int correctWidth,
                                                                  int correctHeight,
                                                                  float fx,
                                                                  float fy,
                                                                  float cx,
                                                                  float cy);

    /**
     * From here on, the native declarations carry no javadoc. As with every native method except
     * native_GetVersion and native_CreateEngine, the engine handle comes first.
     */
    private native int        native_SetImageClipRect(long handle, float[] clipRect, int screenOrientation);

    private native int        native_SetMeasureMode(long handle, boolean isMeasureMode);

    private native int        native_SetSnapHitPoint(long handle, int hitType, int x, int y);

    /**
     * Receives the byte array and its stated length exactly as setTofCalibration passed them.
     */
    private native int        native_SetTofCalibration(long handle, int lutType, byte[] lutFileContent, int contentLength, int version);

    private native int        native_SetViewPortSize(long handle, int surfaceWidth, int surfaceHeight,
                                                     int screenOrientation, float scaleX, float scaleY);

    private native int        native_Uninitialize(long handle);

    /**
     * The last native entry point. It receives the anchor array and count exactly as updateAnchors
     * passed them.
     */
    private native int        native_UpdateAnchors(long handle, ArcSoftARAnchorInfo[] anchors, int anchorCount);

}

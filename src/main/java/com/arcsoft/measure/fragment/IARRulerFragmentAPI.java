package com.arcsoft.measure.fragment;

import java.nio.ByteBuffer;

/**
* 	应用程序主界面组件需要提供的API接口(每个应用APP需要独立组合这些方法和常量)
*/
public interface IARRulerFragmentAPI {
	
	/*深度滤波模式*/
	// 关闭滤波
	final int ARMEASURE_DEPTH_FILTER_DISABLED = 0;
	// 质量好的滤波模式
	final int ARMEASURE_DEPTH_FILTER_QUALITY_GOOD = 1;
	// 质量差的滤波模式
	final int ARMEASURE_DEPTH_FILTER_QUALITY_BAD = 2;
	
	/*异常错误*/
	// 成功
    static final int ERR_BASE = 0;
    // 无法打开RGB摄像头
    static final int ERROR_FAIL_TO_OPEN_COLOR_CAMERA = 1;
    // 无法打开Tof摄像头
    static final int ERROR_FAIL_TO_OPEN_TOF_CAMERA = 2;
    // 打开深度相机,校准操作错误
    static final int ERROR_FAIL_INVALID_CALIBRATION = 3;
    
	/*设备类型*/
	// 未知类型
	final int EQUIP_TYPE_UNKNOWN = 0;
	// A80
	final int EQUIP_TYPE_A80 = 1;
	// S10
	final int EQUIP_TYPE_S10 = 2;
	// N10
	final int EQUIP_TYPE_N10 = 3;
	// S11
	final int EQUIP_TYPE_S11 = 4;
	
    /*运行模式*/
	//normal RGB,没有深度信息 
	final int MODE_RGB = 0;
	
	//RGB and ToF
	final int MODE_RGB_TOF = 1;
	
	//RGB(with Motion Tracking)+Depth(with Points Cloud)
	final int MODE_RGB_MOTION_DEPTH = 2;
	
	// 事件码定义
    final static int EVENT_BASE = 1000;
    // Event Code： 更新界面UI中命令//更新角度
    final static int EVENT_UPDATE_STATUS = EVENT_BASE + 1;
    // Event Code： 更新当前深度数值
    final static int EVENT_UPDATE_DEPTH = EVENT_BASE + 2;
    // Event Code： 高度分析结果确定(当已检测到人体，处于准心范围内时，点击添加后弹出)
    final static int EVENT_PINNED_OBJECT_HEIGHT = EVENT_BASE + 3;
    // Event Code： 3D Box已固定
    final static int EVENT_PINNED_OBJECT_BOX3D = EVENT_BASE + 4;
    // Event Code： 矩形框(rectangle)已固定
    final static int EVENT_PINNED_OBJECT_RECTANGLE = EVENT_BASE + 5;
    // Event Code： 椭圆(Ellipse)已固定
    final static int EVENT_PINNED_OBJECT_ELLIPSE = EVENT_BASE + 6;
    // Event Code： 线段（Line） Cleared
    final static int EVENT_DELETED_OBJECT_LINE = EVENT_BASE + 7;
    // Event Code： 高度分析结果已经清除
    final static int EVENT_DELETED_OBJECT_HEIGHT = EVENT_BASE + 8;
    // Event Code： 3D Box数据已删除
    final static int EVENT_DELETED_OBJECT_BOX3D = EVENT_BASE + 9;
    // Event Code： 矩形框(rectangle)数据已删除
    final static int EVENT_DELETED_OBJECT_RECTANGLE = EVENT_BASE + 10;
    // Event Code： 椭圆(Ellipse)已删除
    final static int EVENT_DELETED_OBJECT_ELLIPSE = EVENT_BASE + 11;
    // Event Code: 开始第一个测量线段点
    final static int EVENT_FIRST_LINE_POINT = EVENT_BASE + 12;
    // Event Code: 开始第二个测量线段点
    final static int EVENT_SECOND_LINE_POINT = EVENT_BASE + 13;
    // Event Code： 3D Box创建
    final static int EVENT_NEW_OBJECT_BOX3D = EVENT_BASE + 14;
    // Event Code： 矩形框(rectangle)创建
    final static int EVENT_NEW_OBJECT_RECTANGLE = EVENT_BASE + 15;
    // Event Code： 椭圆(Ellipse)创建
    final static int EVENT_NEW_OBJECT_ELLIPSE = EVENT_BASE + 16;
    // Event Code： 高度分析结果
    final static int EVENT_HEIGHT_DETECTED = EVENT_BASE + 17;
    // Screenshot Code： 当前AR截屏图片内存码
    final static int SCREENSHOT_BASE = 2000;
    // Screenshot Code： 图片内存建议释放
    final static int SCREENSHOT_DONE = SCREENSHOT_BASE + 1;
	
	
    /**
     * 初始化回调接口
     */
	public interface IARRulerFragmentCallback {
        /**
         * Receives one of the ERROR_FAIL codes, 1 to 3; ERR_BASE, 0, stands for success. Like
         * every interface field, these codes are public static final whether or not the modifiers
         * are written.
         */
        void onError(int errorCode);
        /**
         * Receives EVENT_BASE plus an offset, for example EVENT_HEIGHT_DETECTED is 1000 + 17 =
         * 1017. Offsets must stay below 1000, since 1000 + 1000 would equal SCREENSHOT_BASE and
         * the two code families would overlap. Each new event needs an offset no other event uses.
         */
        void onEvent(int eventCode);
        void showAddButtonToast();
        /**
         * This interface does not define what i or the three string arguments mean; the
         * implementation and caller must agree on them.
         */
        void RunVoiceAssistant(int i, String mode, String arg1, String arg2, String arg3);
        /**
         * The interface fixes no image format or size for these bytes.
         */
        void onScreenshotTaken(byte[] data);
        void RestartFinishTimer();
    }
	
	/**
	 * 设置监听事件
	 * 
	 * @param UICallback IARRulerFragmentCallback
	 */
    public void setFragmentCallback(IARRulerFragmentCallback UICallback);
	/**
	 * 获取当前深度数值,用于实时更新获取单位米
	 * 
	 * @return 	float
	 */
	float getCurrentDepth();
    /**
     * 更新arget scan当前捕获到的表面(进行ray-cast/命中测试)
     * 
     * @param screenX float
     * @param screenY float
     */
    void updateCenterAimingPoint(float screenX, float screenY);
    /**
     * 全局初始化，key,设备类型，模式，引索，标定，角度等（只需初始化一次）,
     * 
     * @param appKey  app的License Key
     * @param equipType  EQUIP_TYPE_XXX  设备类型
     * @param mode MODE_XXX  类型
     * @param rotation int 旋转角度
     * (Surface.ROTATION_0 表示 0 度旋转。 Surface.ROTATION_90 表示 90 度旋转, Surface.ROTATION_180 表示 180 度旋转, Surface.ROTATION_270 表示 270 度旋转。)
     * @param legacyCalibrationData ELegacy方式的内参列表
     * @param calibDataWidth 标定数据偏移量：宽度
     * @param calibDataHeight 标定数据偏移量：高度
     * @param depthFilterMode ARMEASURE_DEPTH_FILTER_XXX 深度滤波模式
     */
    void init(String appKey, int equipType, int mode, int rotation, ByteBuffer legacyCalibrationData, int calibDataWidth, int calibDataHeight, int depthFilterMode);
    /**
     * 开始渲染AR,在显示OpenGL环境surface之前调用
     */
    void startRendering();
    /**
     * 停止渲染
     */
    void stopRendering();
    /**
     * 添加一个测量点为固定点，可以是中心点或线段的两个顶点
     */
    void addRulerPoint();
    /**
     * 
     * @return 是否有VIO检测能力
     */
    boolean hasMotionTracking();
    /**
     * 清除测量对象和状态
     */
    void resetObjects();
    /**
     * AR截屏
     */
    void takeScreenshot();
    /**
     * 设置测量的单位 true 公制（m/cm）, false: 英制（yard/inch）
     * 
     * @param b true 公制, false 英制
     */
    void setMeasureUnitSi(boolean b);
    /**
     * 获取测量的单位 true 公制（m/cm）, false: 英制（yard/inch）
     * 
     * @return true 公制, false 英制
     */
    boolean getMeasureUnitSi();
    /**
     * 是否检测到身体分析，显示高度信息测量和准心的状态。
     * @return 是否处于检测人体状态
     */
    boolean getIsSearchHuman();
}

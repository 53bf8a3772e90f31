package com.arcsoft.libarruler.parameters;

/**
 * Core信息结构体
 */
public class ArcSoftCoreInfo {
    // 时间戳
    public long m_Timestamp = 0;
    // ARCore Session/Frame 跟踪状态
    public int m_TrackingState = 1;
    // ARCoreCameraPose: position + quaternion = 7
    public float[] m_CameraPoseRaw = new float[7];
    // ARCorePointCloudArray个数
    public int m_PointCloudCount = 0;
    // ARCorePointCloudArray
    public float[] m_PointCloud = null;
    // ARCorePlaneArray个数
    public int m_PlaneCount = 0;
    // ARCorePlaneCenterArray
    public float[] m_PlaneCenterPosRaw = null;
    // ARCorePlanePolygonCount
    public int[] m_PlanePolygonCount = null;
    // ARCorePlanePolygonArray
    public float[] m_PlanePolygon = null;
    // ARCorePlanePointCloudId
    public int[] m_PointCloudId = null;
    // ARCoreProjectionMatrix
    public float[] m_ProjectionMatrix = new float[16];
    // ARCoreViewMatrix
    public float[] m_ViewMatrix = new float[16];

}

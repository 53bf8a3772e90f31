/*
 * Plain data holder for the screen-center hit test: a state code, the measured distance, and the
 * point count and coordinates for drawing its circle.
 */
package com.arcsoft.libarruler.parameters;

/**
 * 屏幕中心投射点击测量信息
 */
public class ArcsoftCenterHitInfo {
    public int miCenterHitTestState = 0;                        // 测量状态
    public float mfCenterHitDistance = 0f;                         // 屏幕中心返回的测量结果
    public int miCenterHitCircleVertexCount = 0;                            // 所用来画圆的点的个数
    public float[] mfaCenterHitCircleVertexXY = null;                       // 用来画圆的点
}

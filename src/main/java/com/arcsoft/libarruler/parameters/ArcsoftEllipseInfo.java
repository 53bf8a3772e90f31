/*
 * Plain data holder for one ellipse: a pinned flag, projected center coordinates, the point count
 * and coordinates used to draw it, and its radius and area.
 */
package com.arcsoft.libarruler.parameters;

/**
 * 圆形信息
 */
public class ArcsoftEllipseInfo {

    public boolean mbPinned = false;                                   // 是否已固定
    public float[] mfaEllipseCenterXY = null;                  // 三维信息转为二维显示数据
    public int miEllipseVertexCount = 0;                            // 用来画圆的点的个数
    public float[] mfaEllipseVertexXY = null;                    // 用来画圆的点
    public float mfEllipseRadius = 0f;                             // 半径
    public float mfEllipseArea = 0f;                               // 面积
}

/*
 * Plain data holder for one rectangle: a pinned flag, projected 2D vertices, the length of each
 * side and its area.
 */
package com.arcsoft.libarruler.parameters;

/**
 * 矩型框信息
 */
public class ArcsoftRectInfo {
    public boolean mbPinned = false;                                  // 是否已固定
    public float[] mfaRectVertexXY = null;                            // 三维信息转为二维显示数据
    public float[] mfaRectSideLength = null;                               // 每条边框长度
    public float mfRectArea = 0f;                                    // 矩形面积
}

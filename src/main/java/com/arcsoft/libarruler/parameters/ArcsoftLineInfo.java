/*
 * Plain data holder for one line segment: a pinned flag, its projected 2D endpoints and its
 * length.
 */
package com.arcsoft.libarruler.parameters;

/**
 * 线段信息
 */
public class ArcsoftLineInfo {
    public boolean mbPinned = false;                                   // 是否已固定
    public float[] mfaLineVertexXY = null;                     // 三维信息转为二维显示数据
    public float fLineLength = 0f;                             // 线段的长度
}

/*
 * Plain data holder for one cube: a pinned flag, projected 2D vertex coordinates, per-side
 * lengths, per-side and per-vertex flags for lying behind in the current view, and the volume.
 */
package com.arcsoft.libarruler.parameters;

/**
 * 立方体信息
 */
public class ArcsoftCubeInfo {

    public boolean mbPinned = false;                                   // 是否已固定
    public float[] mfaCubeVertexXY = null;                     // 三维信息转为二维显示数据
    public float[] mfaCubeSideLength = null;                               // 每条线段长度
    public boolean[] mbaCubeSideViewInBack = null;                      // 当前视角背面的立方体边
    public boolean[] mbaCubeVertexViewInBack = null;                    // 当前视角背面的立方体角点
    public int nVisibleNearestVertexIndex = 0;                           // 用于显示用户交互文字的顶点index.
    public float mfCubeVolume = 0f;                                           // 体积
}

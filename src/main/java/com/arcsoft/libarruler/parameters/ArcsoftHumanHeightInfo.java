/*
 * Plain data holder for a human height measurement: a head-search flag, endpoint coordinates, the
 * height, and point counts and coordinates for a bottom and a top circle.
 */
package com.arcsoft.libarruler.parameters;

/**
 * 人体信息
 */
public class ArcsoftHumanHeightInfo {
    public boolean bInSearchHumanHead = false;                         // 是否正在搜索人头
    public float[] mfaHumanHeightVertexXY = null;                  // 首尾起点
    public float mfHumanHeightLength = 0f;                              // 人体高度
    public int nBottomCircleVertexCount = 0;
    public int nTopCircleVertexCount = 0;
    public float[] pBottomCircleVertexXY = null;
    public float[] pTopCircleVertexXY = null;
}

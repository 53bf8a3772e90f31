/*
 * Holds an RGB camera frame's width and height plus four float values, all zero on construction.
 */
package com.arcsoft.libarruler.parameters;

/**
 * RGB摄像头帧信息
 */
public class ARCoreCameraImageInfo {
    public int imageWidth = 0;
    public int imageHeight = 0;

    public float fx = 0f;
    public float fy = 0f;
    public float cx = 0f;
    public float cy = 0f;

    public ARCoreCameraImageInfo() {

    }
}

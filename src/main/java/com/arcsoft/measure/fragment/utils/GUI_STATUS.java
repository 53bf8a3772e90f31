package com.arcsoft.measure.fragment.utils;

/**
 * 界面状态: 0 means tracking, hit or head found; anything else means not.
 */
public class GUI_STATUS {
    public int mTrackingStatus = 1;
    public int mHitTestStatus = 1;
    public int mHumanHeightStatus = 1;

    public GUI_STATUS() {
    }
}

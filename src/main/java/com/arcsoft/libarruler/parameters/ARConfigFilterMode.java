package com.arcsoft.libarruler.parameters;

/**
 * Same values, 0 to 2, as the ARMEASURE_DEPTH_FILTER constants in IARRulerFragmentAPI; change both
 * together.
 */
public class ARConfigFilterMode {
    public static final int ARMEASURE_DEPTH_FILTER_DISABLED            = 0x00; //Disable filter
    public static final int ARMEASURE_DEPTH_FILTER_QUALITY_GOOD        = 0x01; // Filter mode with good quality enabled
    public static final int ARMEASURE_DEPTH_FILTER_QUALITY_BAD         = 0x02; // Filter mode with poor quality enabled
}

package com.arcsoft.measure.fragment.utils;

/**
 * Whether the last frame held an unpinned shape of each detected kind.
 */
public class OBJECTS_STATUS {
    public boolean findNotPined3DBOX = false;
    public boolean findNotPinedELLIPSE = false;
    public boolean findNotPinedRECTANGLE = false;

    public OBJECTS_STATUS() {
    }

    public void reset() {
        findNotPined3DBOX = false;
        findNotPinedELLIPSE = false;
        findNotPinedRECTANGLE = false;
    }
}

/*
 * Exposes a fixed library version string through a static getter.
 */
package com.arcsoft.libarccommon.version;

public class ArcCommonVersion {
    private static final String VERSION = "ArcCommonVersion_1.0.0.1";
    public static String getVersion(){
        return VERSION;
    }
}

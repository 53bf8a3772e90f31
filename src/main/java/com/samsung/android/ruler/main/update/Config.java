/*
 * Holds a fixed, single-entry list of package names; Arrays.asList makes the list fixed-size.
 */
package com.samsung.android.ruler.main.update;

import java.util.Arrays;
import java.util.List;

public abstract class Config {
    public static final List<String> PACKAGE_LIST = Arrays.asList(
            "com.samsung.android.ruler"
    );
}

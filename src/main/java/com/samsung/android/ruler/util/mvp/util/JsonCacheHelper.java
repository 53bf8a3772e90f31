/*
 * Empty helper class with no members or behavior yet.
 */
package com.samsung.android.ruler.util.mvp.util;

public class JsonCacheHelper {
}

/*
 * Empty public class with no fields, methods or state.
 */
package com.samsung.android.ruler;

public class DataBindingInfo {
}

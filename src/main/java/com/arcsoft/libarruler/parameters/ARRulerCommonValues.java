/*
 * Empty class with no fields or methods, so it holds no values.
 */
package com.arcsoft.libarruler.parameters;

public class ARRulerCommonValues {
}

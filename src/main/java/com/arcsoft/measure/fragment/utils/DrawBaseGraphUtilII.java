/*
 * Geometry helpers for screen drawing: pulling a segment end back to the image rectangle,
 * point-to-point distance, and flattening float lists into plain arrays.
 */
package com.arcsoft.measure.fragment.utils;

import java.util.ArrayList;

public class DrawBaseGraphUtilII {

    /**
     * Moves b along the line from a to the first edge b lies beyond, testing left, right, top and
     * bottom in that order and clipping only once; e.g. a=(50,50) and b=(-50,150) give x=0 and
     * y=50-(-100*50)/100=100.
     */
    static public float[] findBoundPoint(float img_width, float img_height, float a_x, float a_y, float b_x, float b_y) {
        float[] resultPoint = new float[2];
        if (b_x < 0) {
            resultPoint[0] = 0;
            resultPoint[1] = (a_y - ((a_y - b_y) * a_x) / (a_x - b_x));
        } else if (b_x > img_width) {
            resultPoint[0] = img_width;
            resultPoint[1] = (a_y - (a_y - b_y) * (a_x - img_width) / (a_x - b_x));
        } else if (b_y < 0) {
            resultPoint[0] = (a_x - ((a_x - b_x) * a_y) / (a_y - b_y));
            resultPoint[1] = 0;
        } else if (b_y > img_height) {
            resultPoint[0] = (a_x - (a_x - b_x) * (a_y - img_height) / (a_y - b_y));
            resultPoint[1] = img_height;
        } else {
            resultPoint[0] = b_x;
            resultPoint[1] = b_y;
        }
        return resultPoint;
    }

    static public double distanceP2P(float[] a, float[] b) {
        return Math.sqrt((b[1] - a[1]) * (b[1] - a[1]) + (b[0] - a[0]) * (b[0] - a[0]));
    }

    public static float[] convertArrayList2Array(ArrayList<Float> arrayList) {
        float[] tmp = new float[arrayList.size()];
        int i = 0;
        for (Float t : arrayList) {
            tmp[i] = t.floatValue();
            i++;
        }
        return tmp;
    }

    /**
     * Takes only the first two values of each element, giving x0,y0,x1,y1,...; an element with
     * fewer than two values throws.
     */
    public static float[] convertfloatArrayList2Array(ArrayList<float[]> arrayList) {
        float[] tmp = new float[arrayList.size() * 2];
        int i = 0;
        for (float[] t : arrayList) {
            tmp[i++] = t[0];
            tmp[i++] = t[1];
        }
        return tmp;
    }

}

/*
 * Holds one calibration entry as stored and read by the database helper: a bin number with a mean,
 * a variance and a count. Fields are set only in the constructor and exposed through getters.
 */
package com.samsung.android.ruler.measure;

public class DepthOffset {
    /* private variables */
    private int bin;
    private float mean;
    private float variance;
    private int count;

    /* constructors */
    public DepthOffset(int bin, float mean, float variance, int count) {
        this.bin = bin;
        this.mean = mean;
        this.variance = variance;
        this.count = count;
    }

    /* get functions */
    public int getBin() {
        return bin;
    }

    public float getMean() { return mean; }

    public float getVariance() { return variance; }

    public int getCount() {
        return count;
    }
}

/*
 * Carries one frame's raw bytes together with its width, height, row stride, format code and
 * timestamp; the constructor keeps a reference to the given array rather than copying it.
 */
package com.arcsoft.measure.fragment.utils;

public class ImageInfo {
    public byte[] data ;              //图像数据（Y分量）
    public int imageWidth;          //图像数据宽度
    public int imageHeight;         //图像数据高度
    public int imageStride;         //Y分量数据stride
    public int imageFormat;         //图像数据格式，可选（FMT_NV12，FMT_GRAY_16）
    public long timestamp;    //数据时间戳

    public ImageInfo(byte[] data, int imageWidth, int imageHeight, int imageStride, int imageFormat, long timestamp){
        this.data = data;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.imageStride = imageStride;
        this.imageFormat = imageFormat;
        this.timestamp = timestamp;
    }

    public static final int FMT_NV12 = 0;       //未压缩YUV：NV21/NV12等
    public static final int FMT_GRAY_16 = 1;    //未压缩单通道测量精度数据，短整形（mm）

}

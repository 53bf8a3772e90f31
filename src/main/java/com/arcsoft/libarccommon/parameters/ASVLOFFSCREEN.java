package com.arcsoft.libarccommon.parameters;

/**
 * 图像数据结构体: an image handed to the engine, one buffer and one pitch per plane.
 */
public class ASVLOFFSCREEN {
    // 图像格式 (android.graphics.ImageFormat)
    public int u32PixelArrayFormat = 0;
    public int i32Width = 0;
    public int i32Height = 0;
    // 各平面数据
    public byte[][] ppu8Plane = new byte[4][];
    // 各平面行字节数
    public int[] pi32Pitch = new int[4];

    public ASVLOFFSCREEN() {
    }
}

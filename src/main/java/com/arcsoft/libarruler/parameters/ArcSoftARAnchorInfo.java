/*
 * Mutable anchor record whose index starts at -1 and whose 7- and 16-float arrays start
 * zero-filled.
 */
package com.arcsoft.libarruler.parameters;

public class ArcSoftARAnchorInfo {
	//锚点索引, 默认为-1
	public int mIndex = -1;
	
	//7个浮点数分别为(Tx,Ty,Tz,Qx,Qy,Qz,Qw),表示坐标变换矩阵的平移(3维)和旋转(四元数)
	public float[] mPose = new float[7];

	//4*4的变换矩阵
	public float[] mMatrix = new float[16];
	
	public ArcSoftARAnchorInfo() {
	}
}

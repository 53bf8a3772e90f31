package com.arcsoft.libarruler.parameters;

/**
 * AR 测量 结果通用类
 */
public class ArcSoftARMeasureInfo {
	// ARCore Session/Frame 跟踪状态
	public int arTrackingState = 1;
	
	public ArcSoftARMeasureInfo() {
		
	}
	
	/**
	 * centerHitInfo is created with the outer object, so unlike the per-shape arrays it starts
	 * non-null.
	 */
	public static class ArcSoftARCenterHitInfo {
		//测量中心点命中检测状态
		public int centerHitTestState = 1;
		/**
		 * Count starts at 0 while the array is null; set both together so readers never index past
		 * the array.
		 */
		public int miCenterHitCircleVertexCount = 0;
		// 用于显示场景测量的圆圈
		public float[] centerHitCircleVertexXY = null;
		public float centerHitDistance = 0f;

		public ArcSoftARCenterHitInfo() {
		}
	}

	// 均取智能线段测量常量
	public ArcSoftARCenterHitInfo centerHitInfo = new ArcSoftARCenterHitInfo();

	/*
	 * Line
	 */
	// 线段个数
	public int nLineCount = 0;

	public static class ArcSoftARLineInfo {
		// 用于记录是否已固定
		public boolean pinned = false;
		// 用于显示场景测量的线段, 起点终点
		public float[] vertexXY = null;
		// 测量线段的长度(单位: 米)
		public float length = 0f;

		public ArcSoftARLineInfo() {
		}
	}

	/**
	 * Null until filled; nLineCount is kept separately, so keep it equal to the filled length. The
	 * same holds for rects, cubes, ellipses and human heights.
	 */
	public ArcSoftARLineInfo[] linesInfo = null;
	
	/*
	 * Rect
	 */
	public int nRectCount = 0;
	public static class ArcSoftARRectInfo {
		// 用于记录是否已固定
		public boolean pinned = false;
		// 矩形的顶点
		public float[] vertexXY = null;
		// 从矩形顶点1(左下角)开始顺时针的相邻两个顶点之间的距离(米)
		public float[] slideLength = null;
		// 矩形面积 平方米
		public float area = 0f;

		public ArcSoftARRectInfo() {
		}
	}
	public ArcSoftARRectInfo[] rectsInfo = null;
	
	/*
	 * Cube
	 */
	public int nCubeCount = 0;
	public static class ArcSoftARCubeInfo {
		// 用于记录是否已固定
		public boolean pinned = false;
		// 存储8个顶点对应的3D坐标(米), 固定8个
		public float[] vertexXY = null;
		// 存储6个面对应的相邻边的长度(边长A， 边长B, 边长C, 顺序与slideViewInBack一致), 固定6个
	        // 1(底面)-2-3-4（第一面）
		public float[] slideLength = null;
		// 存储6个面在背面的标识(底面-后面-左面-前面-右面-顶面), 固定6个
		public boolean[] slideViewInBack = null;
		// 12条边的减倒线显示
        public boolean[] vertexViewInBack = null;
		// 底面1(0,1,2,3), 前面2(1,2,5,6), 左面4(4,0,7,3)，后面3(6,7,4,5), 右面5(2,1,6,5), 顶面6(3,2,6,7)
		// 长方体体积(立方米)
		public float volume = 0f;
		/**
		 * Defaults to 0, which is also a valid vertex index, so 0 does not mean none.
		 */
		public int visibleNearestVertexIndex = 0;

		public ArcSoftARCubeInfo() {
		}
	}
	public ArcSoftARCubeInfo[] cubesInfo = null;
	
	
	/*
	 * Ellipse
	 */
	public int nEllipseCount = 0;

	public static class ArcSoftAREllipseInfo {
		// 用于记录是否已固定
		public boolean pinned = false;
		// 椭圆中心点2D坐标(x, y)
		public float[] centerXY = null;
		// 椭圆边界顶点个数
		public int miEllipseVertexCount = 0;
		// 椭圆边界顶点集合
		public float[] vertexXY = null;
		// 半径
		public float radius = 0f;
		// 圆形面积 平方米
		public float area = 0f;

		public ArcSoftAREllipseInfo() {
		}
	}

	public ArcSoftAREllipseInfo[] ellipsesInfo = null;
	
	/*
	 * Human Height
	 */
	public int nHumanHeightCount = 0;
	/**
	 * Each circle's vertex count must match its array, as with the center-hit circle.
	 */
	public static class ArcSoftARHumanHeightInfo {
		// 身高检测中的'检测人头'状态标识
		public boolean inSearchHumanHead = false;  // true（检测人头-准心）, false （人头已找到）
		// 空间中圆柱体的中轴线的2D坐标
		public float[] vertexXY = null;
		// 圆柱体的长度(米)
		public float length = 0f;
		// 	底部圆的顶点个数
		public int nBottomCircleVertexCount = 0;
		// 	顶部圆的顶点个数
		public int nTopCircleVertexCount = 0;
		// 底部圆的顶点位置
		public float[] bottomCircleVertexXY = null;
		// 顶部圆的顶点位置
		public float[] topCircleVertexXY = null;

		public ArcSoftARHumanHeightInfo() {
		}
	}
	public ArcSoftARHumanHeightInfo[] humanHeightsInfo = null;
}

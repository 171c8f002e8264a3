package com.mm.common.utility;

import android.graphics.Point;

public class MathUtils {
	/**
	 * 获得两点间的长度
	 */
	public static int getLength(float x1, float y1, float x2, float y2) {
		// Truncated, so (0,0) to (3,4) gives 5.
		return (int) Math.sqrt(Math.pow((x1 - x2), 2) + Math.pow((y1 - y2), 2));
	}

	/**
	 * 根据起始点到终点的方向，以及长度，计算另一个点的坐标
	 * 
	 * @param p1
	 *            起始点
	 * @param p2
	 *            终点
	 * @param length
	 *            两点间长度
	 * @return 另一个点的坐标
	 */
	public static Point getBorderPoint(Point p1, Point p2, int length) {
		float radian = getRadian(p1, p2);
		int px = p1.x + (int) (length * Math.cos(radian));
		int py = p1.y + (int) (length * Math.sin(radian));

		return new Point(px, py);
	}

	/**
	 * 
	 * @param p1
	 *            起始点
	 * @param p2
	 *            终点
	 * @return 两点间的弧度
	 */
	public static float getRadian(Point p1, Point p2) {
		float xLenth = p2.x - p1.x;
		float yLenth = p2.y - p1.y;

		// acos spans 0..pi; negating when p2.y < p1.y extends it to -pi..pi. Equal points give
		// 0/0, hence NaN.
		float radian = (float) Math.acos(xLenth / (float) Math.sqrt(xLenth * xLenth + yLenth * yLenth));
		if (p2.y < p1.y) {
			radian = -radian;
		}
		return radian;
	}
}

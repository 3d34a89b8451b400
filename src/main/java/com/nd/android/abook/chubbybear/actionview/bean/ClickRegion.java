/*
 * An axis-aligned rectangle with half-open bounds; getScalableRegion builds a plain region from
 * its arguments unchanged.
 */
package com.nd.android.abook.chubbybear.actionview.bean;

/**
 * A rectangle in design coordinates, which touches are scaled back to.
 */
public class ClickRegion {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public ClickRegion(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public static ClickRegion getScalableRegion(float left, float top, float right, float bottom) {
		return new ClickRegion(left, top, right, bottom);
	}

	public boolean contains(float x, float y) {
		// The left and top edges are inside and the right and bottom edges outside, so with right
		// 100, x 100 misses.
		return x >= left && x < right && y >= top && y < bottom;
	}
}

/*
 * Text that moves vertically toward goal by velocity design units on each draw pass. velocity()
 * and reverse() only set the goal, and update() on the draw thread moves y toward it. The methods
 * are synchronized so that goal and y change together.
 */
package com.nd.android.abook.chubbybear.framedrawables;

import android.graphics.Bitmap;

import com.nd.android.abook.chubbybear.FrameDrawable;

/**
 * The page text. velocity() slides it from its coordinate along y to its target, reverse() slides
 * it back, by velocity each draw pass.
 */
public class TextVelocityFrameDrawable extends FrameDrawable {
	private float start;
	private float target;
	private int velocity;
	private float goal;

	public TextVelocityFrameDrawable(Bitmap bitmap, float x, float y, float target, int velocity) {
		super(new Bitmap[] { bitmap }, x, y, 0);

		this.start = this.goal = y;
		this.target = target;
		this.velocity = velocity;
	}

	public synchronized void velocity() {
		goal = target;
	}

	public synchronized void reverse() {
		goal = start;
	}

	@Override
	public synchronized void update() {
		if (y < goal) {
			y = Math.min(y + velocity, goal);
		} else if (y > goal) {
			// Clamped so the text stops exactly on goal: from y 600 toward 565 at velocity 20, the
			// passes give 580, then 565.
			y = Math.max(y - velocity, goal);
		}
	}

	/**
	 * The clamping makes this an exact match once the text arrives.
	 */
	public synchronized boolean stopUpdating() {
		return y == goal;
	}
}

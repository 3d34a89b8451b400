/*
 * Holds the bitmaps of one on-screen element and which of them is current. The draw thread calls
 * update() and then draw() on every pass. press() runs on the tapping thread and moves current to
 * the last picture and back. A still element has duration 0, so update() never changes its current
 * picture.
 */
package com.nd.android.abook.chubbybear;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * One picture, button or animation at design coordinates. The bitmaps come already scaled, so
 * only the position is scaled here.
 */
public class FrameDrawable {
	private static final long PRESSED_MS = 150;

	protected Bitmap[] bitmaps;
	protected float x;
	protected float y;
	/* the picture drawn now: for a button 0 normal, 1 pressed */
	protected volatile int current;
	/* ms each picture of an animation shows, 0 for a still picture */
	private int duration;
	/**
	 * This is 0 until an animation's first update, which sets current to 0 and starts the timing.
	 */
	private long shownAt;

	public FrameDrawable(Bitmap[] bitmaps, float x, float y, int duration) {
		this.bitmaps = bitmaps;
		this.x = x;
		this.y = y;
		this.duration = duration;
	}

	/**
	 * One draw pass: an animation moves on to its next picture once duration has passed.
	 */
	public void update() {
		long now = System.currentTimeMillis();

		if (duration > 0 && now - shownAt >= duration) {
			// With three pictures and duration 100, the first pass sets current to 0, and passes
			// at least 100 ms apart then give 1, 2, 0 and so on.
			current = (shownAt == 0) ? 0 : (current + 1) % bitmaps.length;
			shownAt = now;
		}
	}

	public void draw(Canvas canvas) {
		Bitmap bm = bitmaps[current];

		if (bm != null) {
			// For example, x 100 on a 720-pixel-wide screen (scale 1.5) draws at pixel 150.
			canvas.drawBitmap(bm, x * Global.SCALEWIDTH_OTHER, y * Global.SCALEHEIGHT, null);
		}
	}

	/**
	 * Shows the pressed picture for a moment, while the draw thread goes on drawing.
	 */
	public void press() {
		// For a two-picture button this is index 1; for a one-picture element it stays at index 0.
		current = bitmaps.length - 1;

		try {
			// The caller's thread blocks for 150 ms, so a callback's next step runs only after the
			// press ends.
			Thread.sleep(PRESSED_MS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		current = 0;
	}
}

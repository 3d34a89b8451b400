/*
 * Runs a render loop for the surface on its own thread. About every 40 ms, unless paused by
 * nexting(), it locks the canvas, clears it to black, updates and draws each registered frame,
 * then posts the canvas. The UI thread adds, removes or clears frames and sets the pause flag, and
 * the volatile flags and the list lock keep both threads consistent. stop() ends the loop only
 * after the current sleep finishes.
 */
package com.nd.android.abook.chubbybear;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The draw loop, on its own thread: each pass advances every frame and draws them in the order
 * they were added, until stop().
 */
public class DrawingRunnable implements Runnable {
	/**
	 * 40 ms between passes gives at most about 25 passes a second, and fewer when drawing takes
	 * time.
	 */
	private static final long PASS_MS = 40;

	private SurfaceHolder holder;
	/* the UI thread changes the list while this thread draws it, so every use holds its lock */
	private List<FrameDrawable> frames = new ArrayList<FrameDrawable>();

	private volatile boolean running = true;
	/**
	 * While true, run() skips drawPass but keeps sleeping, so frames neither update nor draw.
	 */
	private volatile boolean nexting;

	public DrawingRunnable(SurfaceHolder holder) {
		this.holder = holder;
	}

	public void run() {
		while (running) {
			if (!nexting) {
				drawPass();
			}

			try {
				// An interrupt is only printed and the loop goes on; only running ends it.
				Thread.sleep(PASS_MS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The frames advance even without a canvas, so animations that others wait on still end.
	 */
	private void drawPass() {
		Canvas canvas = holder.lockCanvas();

		synchronized (frames) {
			if (canvas != null) {
				canvas.drawColor(Color.BLACK);
			}

			for (FrameDrawable fd : frames) {
				fd.update();

				if (canvas != null) {
					fd.draw(canvas);
				}
			}
		}

		// Only a canvas that was actually locked is posted, because unlock must pair with a
		// successful lock.
		if (canvas != null) {
			holder.unlockCanvasAndPost(canvas);
		}
	}

	/* hold the loop while a page is rebuilt */
	public void nexting() {
		nexting = true;
	}

	public void nextingOk() {
		nexting = false;
	}

	public void emptyFrames() {
		synchronized (frames) {
			frames.clear();
		}
	}

	public void addFrameDrawable(FrameDrawable fd) {
		synchronized (frames) {
			frames.add(fd);
		}
	}

	public void removeFrameDrawable(FrameDrawable fd) {
		synchronized (frames) {
			frames.remove(fd);
		}
	}

	public void stop() {
		running = false;
	}
}

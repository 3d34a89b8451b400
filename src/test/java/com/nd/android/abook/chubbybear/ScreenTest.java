/*
 * Base for the screen tests: each test starts the host, show hands the activity's ContentView a
 * BitmapHolder as its surface, tap and swipe feed it touch events, and assertShows reads pixels
 * back from the posted frames. show must run first, since tap, swipe and assertShows use the view
 * it sets.
 */
package com.nd.android.abook.chubbybear;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.nd.android.abook.chubbybear.actionview.view.ContentView;

import host.BitmapHolder;
import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * A 480x800 screen, so design coordinates are pixels, that a user looks at and touches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public abstract class ScreenTest {
	protected ContentView view;
	protected BitmapHolder holder = new BitmapHolder(480, 800);

	@Before
	public void startHost() {
		Host.start();
	}

	protected static ContentView contentView(Activity activity) {
		// Assumes the content root's first child is the ContentView; any other view makes the cast
		// throw.
		return (ContentView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	/* the host creates the activity's surface, and its draw thread starts */
	protected void show(Activity activity) {
		view = contentView(activity);
		view.surfaceCreated(holder);
	}

	@After
	public void hide() {
		if (view != null) {
			view.surfaceDestroyed(holder);
		}
	}

	protected void tap(float x, float y) {
		// Only a down event is sent, with no up after it.
		view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	protected void swipe(float fromX, float toX) {
		// All three events share one down time and are 50 ms apart on the row y=400; swipe(400,
		// 100) passes through x=250.
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 400, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 400, 0));
	}

	/* the screen at x, y shows color, give or take JPEG's rounding */
	protected void assertShows(String color, int x, int y) throws InterruptedException {
		int expected = Color.parseColor(color);
		int actual = holder.shown().getPixel(x, y);
		// diff is the largest gap of the red, green and blue channels, with alpha ignored: #8B5A2B
		// against 0x8F5A28 gives max(4, 0, 3) = 4, which passes.
		int diff = Math.max(Math.abs(Color.red(expected) - Color.red(actual)), Math.max(
				Math.abs(Color.green(expected) - Color.green(actual)), Math.abs(Color.blue(expected) - Color.blue(actual))));

		assertTrue(color + " at " + x + "," + y + " is " + Integer.toHexString(actual), diff < 12);
	}
}

/*
 * Names the three uses of FrameDrawable. They differ only in how many bitmaps they hold and in
 * duration, and buttons and pictures both pass 0, so they never change picture on their own.
 */
package com.nd.android.abook.chubbybear.framedrawables;

import android.graphics.Bitmap;

import com.nd.android.abook.chubbybear.FrameDrawable;

public class FrameDrawableFactory {
	public static FrameDrawable createStatic(Bitmap bitmap, float x, float y) {
		// A one-element array, so press() on a still picture sets index 0 and resets it to 0.
		return new FrameDrawable(new Bitmap[] { bitmap }, x, y, 0);
	}

	/**
	 * bitmaps holds the normal picture, then the pressed one.
	 */
	public static FrameDrawable createButton(Bitmap[] bitmaps, float x, float y) {
		return new FrameDrawable(bitmaps, x, y, 0);
	}

	/**
	 * Each picture shows duration ms, then the next, round and round.
	 */
	public static FrameDrawable createAnimation(Bitmap[] bitmaps, float x, float y, int duration) {
		return new FrameDrawable(bitmaps, x, y, duration);
	}
}
